// Stand-in for the device-id providers of the system (content://os.teatracker, content://com.obderel.idprovider): answers the ids it holds.
package os.teatracker.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class DeviceIdProvider extends ContentProvider {
    public static final String AUTHORITY = "os.teatracker";
    public static final String OAID_AUTHORITY = "com.obderel.idprovider";

    /** Call method -> key of the answer bundle. */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("getDeviceId", "key_device_info");
        KEYS.put("getUDID", "key_client_udid");
        KEYS.put("getSn", "key_client_sn");
        KEYS.put("getImei", "key_client_imei");
        KEYS.put("getMeid", "key_client_meid");
        KEYS.put("getAndroidId", "key_client_androidId");
        KEYS.put("request_oaid", "oaid");
    }

    private final Map<String, String> ids = new HashMap<>();

    /** Holds an id answered for the call method; a new device id is announced to observers. */
    public void setId(String method, String value) {
        synchronized (ids) {
            ids.put(method, value);
        }
        if ("getDeviceId".equals(method)) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/getDeviceId"), null);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String key = KEYS.get(method);
        if (key == null) {
            return null;
        }
        Bundle result = new Bundle();
        synchronized (ids) {
            result.putString(key, ids.get(method));
        }
        return result;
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
