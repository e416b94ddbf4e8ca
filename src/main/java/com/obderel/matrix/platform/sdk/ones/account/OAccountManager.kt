/*
 * Singleton that fetches account info and a token map from a content provider through call(),
 * caches them, and re-fetches both on login, logout and account-info events. A cache is filled
 * lazily on the first read, and each refresh replaces it. Reads and blocking refreshes are
 * synchronized on the object, so a lazy fill never overlaps a refresh. Async variants refresh on a
 * private HandlerThread, then deliver the result on the main looper. init() calls the superclass
 * startListen and primes both caches; each event refreshes both before it is forwarded to
 * registered listeners.
 */
package com.obderel.matrix.platform.sdk.ones.account

import android.content.ContentProviderClient
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.obderel.matrix.platform.sdk.ones.account.api.IAccountManager
import com.obderel.matrix.platform.sdk.ones.account.api.IAccountStatusListener
import com.obderel.matrix.platform.sdk.ones.account.api.IUpdateAccountInfoCallback
import com.obderel.matrix.platform.sdk.ones.account.api.IUpdateTokenMapCallback
import com.obderel.matrix.platform.sdk.ones.account.log.OLog
import java.util.concurrent.CopyOnWriteArraySet

/**
 * account manager
 */
object OAccountManager : AccountStatusListener(), IAccountManager {

    private const val TAG = "AccountSDK_OAccountManager"

    /**
     * Null only before the first update, because every path through updateAccountInfo assigns a
     * non-null value, so the later !! reads hold; volatile so main-thread callbacks see writes
     * made on the background thread.
     */
    @Volatile
    private var mAccountInfo: AccountInfo? = null
    /**
     * Same rule as mAccountInfo: after any updateXttTokenMap call it holds a map, empty on
     * failure.
     */
    @Volatile
    private var mTokenMap: Map<String, String>? = null
    /**
     * Duplicate registrations are ignored.
     */
    private val mAccountStatusListenerSet = CopyOnWriteArraySet<IAccountStatusListener>()
    private val mCallbackHandler = Handler(Looper.getMainLooper())
    /**
     * Started once when the object initializes and never quit, so it serves every async refresh
     * for the life of the process.
     */
    private val mAsyncHandler: Handler =
        HandlerThread("OAccountManager").let {
            it.start()
            Handler(it.looper)
        }

    /**
     * 初始化
     */
    override fun init() {
        startListen()
        // Runs after startListen so the first fetch and listener notification follow the listener
        // setup.
        onAccountInfoUpdate()
    }

    override fun isLogin(): Boolean {
        return accountInfo().loginState
    }

    override fun logoutScene(): Int {
        return accountInfo().logoutScene
    }

    override fun innerToken(): String {
        return accountInfo().innerSSOToken
    }

    /**
     * Synchronized so two threads racing on an empty cache fetch only once.
     */
    @Synchronized
    override fun accountInfo(): AccountInfo {
        if (mAccountInfo == null) {
            updateAccountInfo()
        }
        return mAccountInfo!!
    }

    @Synchronized
    override fun updateAccountInfo() {
        val applicationContext = AppGlobals.applicationContext
        // A fresh client is acquired for each fetch and released in finally, even when call
        // throws.
        var providerClient: ContentProviderClient? = null
        try {
            val result: Bundle?
            providerClient = applicationContext.contentResolver
                .acquireUnstableContentProviderClient(AccountConst.AUTHORITY_ACCOUNT)
            // If the authority cannot be resolved, providerClient is null, result is null, and the
            // cache gets a default AccountInfo with a warning.
            result = providerClient?.call(AccountConst.AUTHORITY_ACCOUNT, AccountConst.METHOD_GET_ACCOUNT_INFO, null, null)
            if (result != null) {
                mAccountInfo = AccountInfo().fromBundle(result)
            } else {
                mAccountInfo = AccountInfo()
                OLog.w(TAG, "getAccountInfo: result is null")
            }
        } catch (e: Exception) {
            // Any failure still leaves a default AccountInfo, so accountInfo() and its callers get
            // defaults instead of an exception.
            mAccountInfo = AccountInfo()
            OLog.e(TAG, "getAccountInfo: ", e)
        } finally {
            providerClient?.close()
        }
        OLog.d(TAG, "updateAccountInfo: $mAccountInfo")
    }

    override fun updateAccountInfoAsync(callback: IUpdateAccountInfoCallback?) {
        mAsyncHandler.post {
            updateAccountInfo()

            // Reads the field when this runnable runs on the main thread, so a refresh finishing
            // in between delivers the newer value.
            mCallbackHandler.post { callback?.onResult(mAccountInfo!!) }
        }
    }

    @Synchronized
    override fun xttTokenMap(): Map<String, String> {
        if (mTokenMap == null) {
            updateXttTokenMap()
        }
        return mTokenMap!!
    }

    @Synchronized
    override fun updateXttTokenMap() {
        val applicationContext = AppGlobals.applicationContext
        var providerClient: ContentProviderClient? = null
        try {
            val result: Bundle?
            providerClient = applicationContext.contentResolver
                .acquireUnstableContentProviderClient(AccountConst.AUTHORITY_ACCOUNT)
            result = providerClient?.call(AccountConst.AUTHORITY_ACCOUNT, AccountConst.METHOD_GET_TOKEN_MAP, null, null)
            if (result != null) {
                // If the key is missing, null fails this cast; the exception is caught below and
                // an empty map is stored.
                mTokenMap = result.getSerializable(AccountConst.KEY_TOKEN_MAP) as Map<String, String>
            } else {
                mTokenMap = HashMap()
                OLog.w(TAG, "getXttTokenMap: result is null")
            }
        } catch (e: Exception) {
            mTokenMap = HashMap()
            OLog.e(TAG, "getXttTokenMap: ", e)
        } finally {
            providerClient?.close()
        }
        OLog.d(TAG, "updateXttTokenMap: $mTokenMap")
    }

    override fun updateXttTokenMapAsync(callback: IUpdateTokenMapCallback?) {
        mAsyncHandler.post {
            updateXttTokenMap()

            mCallbackHandler.post { callback?.onResult(mTokenMap!!) }
        }
    }

    override fun addAccountStatusListener(accountStatusListener: IAccountStatusListener) {
        // Uses the same lock as the dispatch loops, so an add waits until any dispatch in progress
        // finishes.
        synchronized(mAccountStatusListenerSet) {
            mAccountStatusListenerSet.add(accountStatusListener)
        }
    }

    override fun removeAccountStatusListener(accountStatusListener: IAccountStatusListener) {
        synchronized(mAccountStatusListenerSet) {
            mAccountStatusListenerSet.remove(accountStatusListener)
        }
    }

    /**
     * Order matters: caches are refreshed before listeners run, so a listener calling
     * accountInfo() sees the new state.
     */
    override fun onLogin() {
        super.onLogin()
        onAccountInfoUpdate()

        synchronized(mAccountStatusListenerSet) {
            for (listener in mAccountStatusListenerSet) {
                listener.onLogin()
            }
        }
    }

    override fun onLogout(logoutScene: Int) {
        super.onLogout(logoutScene)
        onAccountInfoUpdate()

        synchronized(mAccountStatusListenerSet) {
            for (listener in mAccountStatusListenerSet) {
                listener.onLogout(logoutScene)
            }
        }
    }

    /**
     * Both fetches and the listener calls run on the thread that delivered the event.
     */
    override fun onAccountInfoUpdate() {
        super.onAccountInfoUpdate()
        updateAccountInfo()
        updateXttTokenMap()

        synchronized(mAccountStatusListenerSet) {
            for (listener in mAccountStatusListenerSet) {
                listener.onAccountInfoUpdate()
            }
        }
    }
}
