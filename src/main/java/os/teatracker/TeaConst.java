package os.teatracker;

import android.net.Uri;

public class TeaConst {


    /**
     * 统计内建事件
     */
    public static final String SYS_APP_ID = "568726";

    public static final String PUBLIC_KEY_APP_DISPLAY_NAME = "display_name";

    public static final String PUBLIC_KEY_PKG_NAME = "package_name";

    public static final String PUBLIC_KEY_APP_VERSION = "app_version";

    public static final String PUBLIC_KEY_APP_VERSION_CODE = "app_version_code";

    public static final Uri OAID_AUTHORITY_URI = Uri.parse("content://com.obderel.idprovider");

    public static final Uri EVENT_DATA_AUTHORITY_URI = Uri.parse("content://os.teatracker/event_data");


    /**
     * ACTIVITY_SWITCH is the only value, with ordinal 0.
     */
    public enum DataId {
        ACTIVITY_SWITCH
    }

    public static final Uri AUTHORITY_URI = Uri.parse("content://os.teatracker");

    public static final String METHOD_GET_DEVICE_ID = "getDeviceId";


    public static final String METHOD_GET_OAID = "request_oaid";

    public static final String METHOD_GET_SN = "getSn";

    public static final String METHOD_GET_IMEI = "getImei";

    public static final String METHOD_GET_MEID = "getMeid";

    public static final String METHOD_GET_ANDROID_ID = "getAndroidId";

    public static final Uri URI_DEVICE_ID = Uri.parse(AUTHORITY_URI + "/" + METHOD_GET_DEVICE_ID);

    public static final String KEY_DEVICE_ID = "key_device_info";

    public static final String METHOD_GET_UDID = "getUDID";

    public static final String KEY_CLIENT_OAID = "oaid";

    public static final String KEY_CLIENT_SN = "key_client_sn";

    public static final String KEY_CLIENT_IMEI = "key_client_imei";

    public static final String KEY_CLIENT_MEID = "key_client_meid";

    public static final String KEY_CLIENT_ANDROID_ID = "key_client_androidId";

    public static final String KEY_CLIENT_UDID = "key_client_udid";

    public static final String DATA_KEY_ID = "_id";

    public static final String DATA_KEY_TIMESTAMP = "timestamp";

    public static final String DATA_KEY_CONTENT = "content";

    public static final String DATA_KEY_DATA_ID = "data_id";

    //监听app 状态
    public static final String APP_STATE_ACTION = "os.appstate.change.action";

    public static final String APP_STATE_TYPE = "appstate_type";

    /**
     * The receiver parses this extra as JSON to build an AppState, and it also stores the same raw
     * string on that AppState.
     */
    public static final String APP_STATE_PARAMS = "appstate_params";

    public static final String APP_STATE_PERMISSION = "os.permission.appstate.change";

    public static final String MESSAGE_KEY_EVENT = "key_event";

    public static final String MESSAGE_KEY_INSTANT = "key_instant";

    /**
     * The MESSAGE_ID_ values 101, 102 and 103 are plain ints with no enum to enforce uniqueness,
     * so each new id must differ from the others.
     */
    public static final int MESSAGE_ID_NEW_EVENTS = 101;

    public static final int MESSAGE_ID_SET_AB_SDK_VERSION = 102;

    public static final String MESSAGE_KEY_AB_SDK_VERSION = "key_ab_sdk_version";

    public static final int MESSAGE_ID_PRIVACY_POLICY_CONFIRMED = 103;

    public static final String MESSAGE_KEY_PRIVACY_POLICY_CONFIRMED = "key_privacy_confirmed";

    public static final String MESSAGE_KEY_TIMESTAMP = "key_timestamp";

    public static final String MESSAGE_KEY_APP_ID = "key_app_id";

    public static final String MESSAGE_KEY_PARAMS = "key_params";

    public static final String MESSAGE_KEY_DATA = "key_data";
}
