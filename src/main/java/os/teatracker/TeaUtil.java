/*
 * Static helpers that read Android system properties through reflection, derive a debug flag from
 * two of them, deep-copy a JSONObject, and read the tracker app id from the application's manifest
 * meta-data. The property and meta-data readers log their failures and return null or the given
 * default instead of throwing.
 */
package os.teatracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaUtil {

    public static final String TEATRACKER_APP_ID = "teatracker_app_id";
    static boolean isTrackerGranted(Context context) {
        return true;
    }

    // 通过why 来查看系统属性值
    public static String getProperty(String why) {
        try {
            // android.os.SystemProperties 是隐藏类，非对外开放api，无法直接调用
            // 所以要通过反射来调用
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            // SystemProperties.get is static, hence the null receiver; any reflection failure
            // below yields null.
            return (String) get.invoke(null, why);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TeaConfig.TAG, "getProperty failed!", e);
            return null;
        }
    }

    public static int getPropertyInt(String why, int defaultValue) {
        try {
            // android.os.SystemProperties 是隐藏类，非对外开放api，无法直接调用
            // 所以要通过反射来调用
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getDeclaredMethod("getInt",String.class,int.class);
            getInt.setAccessible(true);
            // The cast unboxes the Integer returned by invoke; the default is passed to the
            // platform call and is also returned when reflection fails.
            return (int) getInt.invoke(null,why,defaultValue);
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TeaConfig.TAG, "getPropertyInt failed!", e);
            return defaultValue;
        }
    }

    public static boolean isSystemDebuggable() {
        // True for a userdebug build, otherwise only when persist.sys.tealog.enable is "1"; a null
        // from a failed getProperty compares unequal, giving false.
        boolean debuggable = "userdebug".equals(getProperty("ro.build.type"));
        if (!debuggable) {
            debuggable = "1".equals(getProperty("persist.sys.tealog.enable")); // 1 enable
        }
        return debuggable;
    }

    /**
     * 通过序列化方法复制JSONObject
     */
    static JSONObject copy(JSONObject obj) {
        if (obj != null) {
            try {
                // Round-tripping through text builds a separate tree, so changes to nested objects
                // or arrays in the copy do not reach the source. Null input or a parse failure
                // returns null, and the source is logged only when DEBUG is on.
                return new JSONObject(obj.toString());
            } catch (JSONException e) {
                Log.e(TeaConfig.TAG,
                        "Failed to copy Tea json obj" + (TeaConfig.DEBUG ? " from " + obj : "."));
            }
        }
        return null;
    }

    /**
     * Returns null when the key is missing, when neither read yields a value, or when the package
     * lookup throws.
     */
    public static String getAppId(Context context) {
        String appId = null;
        try {
            PackageInfo appInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.applicationInfo.metaData != null
                    && appInfo.applicationInfo.metaData.containsKey(TEATRACKER_APP_ID)) {
                // A numeric manifest value such as "12345" is stored in meta-data as an Integer,
                // so getString returns null and the int is read next, turning 12345 into "12345".
                // An int of 0 counts as unset and leaves null.
                appId = appInfo.applicationInfo.metaData.getString(TEATRACKER_APP_ID, null);
                if (TextUtils.isEmpty(appId)) {
                    int intId = appInfo.applicationInfo.metaData.getInt(TEATRACKER_APP_ID, 0);
                    if (intId != 0) {
                        appId = String.valueOf(intId);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TeaConfig.TAG, "get package info error!", e);
        } catch (Exception e) {
            Log.e(TeaConfig.TAG, e.toString());
        }
        return appId;
    }
}
