// Stand-in for the system account app's provider (com.obderel.common.account.provider): answers the account it holds.
package com.obderel.matrix.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obderel.matrix.platform.sdk.ones.account.AccountConst;
import com.obderel.matrix.platform.sdk.ones.account.AccountInfo;
import com.obderel.matrix.platform.sdk.ones.account.AccountInfoKt;

import java.util.HashMap;
import java.util.Map;

public class AccountProvider extends ContentProvider {
    public static final String AUTHORITY = AccountConst.AUTHORITY_ACCOUNT;

    private AccountInfo account = new AccountInfo();
    private HashMap<String, String> tokenMap = new HashMap<>();

    /**
     * Holds a signed-in account and tells listening apps, as the account app does after a login.
     * Robolectric hands a receiver that asks its senders for a permission only the broadcasts
     * sent with that same permission, so the broadcasts name it.
     */
    public synchronized void signIn(AccountInfo info, Map<String, String> tokens) {
        info.setLoginState(true);
        account = info;
        tokenMap = new HashMap<>(tokens);
        getContext().sendBroadcast(new Intent(AccountConst.ACTION_LOGIN), AccountConst.PERMISSION_ACCOUNT_STATE_CHANGED);
    }

    /** Back to a signed-out account, announced with the logout scene. */
    public synchronized void signOut(int scene) {
        account = new AccountInfo();
        account.setLogoutScene(scene);
        tokenMap = new HashMap<>();
        getContext().sendBroadcast(new Intent(AccountConst.ACTION_LOGOUT).putExtra(AccountConst.EXTRA_LOGOUT_SCENE, scene),
                AccountConst.PERMISSION_ACCOUNT_STATE_CHANGED);
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (AccountConst.METHOD_GET_ACCOUNT_INFO.equals(method)) {
            return AccountInfoKt.toBundle(account);
        }
        if (AccountConst.METHOD_GET_TOKEN_MAP.equals(method)) {
            Bundle result = new Bundle();
            result.putSerializable(AccountConst.KEY_TOKEN_MAP, new HashMap<>(tokenMap));
            return result;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
