package os.teatracker;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Static facade: every method delegates to the single shared TeaHandler.
 */
public class TeaAgent {

    /**
     * init tea session
     */
    public static void init(final Context context, final TeaConfig teaConfig) {
        TeaHandler.getTeaHandler().init(context, teaConfig);
    }

    /**
     * enable or disable ET for the given app
     *
     * @param appId   other app's id
     * @param isOpen  open or not
     */
    public static void setEnableET(String appId, boolean isOpen) {
        // Needs no app id, unlike the event methods, so it can be called before init.
        TeaHandler.getTeaHandler().setEnableET(appId,isOpen);
    }
    /**
     * common event
     *
     * @param eventName event name
     * @param param     params
     */
    public static void onEvent(final String eventName, final JSONObject param) {
        // Throws IllegalArgumentException until init has supplied a TeaConfig with a non-empty app
        // id.
        enforceAppId();
        // The event wraps what TeaUtil.copy returns rather than the caller's object. Its timestamp
        // is taken here, at call time.
        TeaHandler.getTeaHandler().onEvent(new TeaEvent(eventName, TeaUtil.copy(param)));
    }

    /**
     * system event
     *
     * @param eventName event name
     * @param param     params
     */
    public static void onSysEvent(final String eventName, final JSONObject param) {
        enforceAppId();
        TeaHandler.getTeaHandler().onSysEvent(new TeaEvent(eventName, TeaUtil.copy(param)));
    }

    /**
     * instant event
     *
     * @param eventName event name
     * @param param     params
     */
    public static void onInstantEvent(final String eventName, final JSONObject param) {
        enforceAppId();
        // Instant events use the same onEvent path. They differ only in the isInstant flag.
        TeaHandler.getTeaHandler().onEvent(new TeaEvent(eventName, TeaUtil.copy(param), true));
    }

    public static void onCustomIdEvent(final String eventName, final JSONObject param) {
    }

    /**
     * Fails on a null config, and on a null or empty app id.
     */
    private static void enforceAppId() {
        TeaConfig teaConfig = TeaHandler.getTeaHandler().getTeaConfig();
        if (teaConfig == null || TextUtils.isEmpty(teaConfig.getAppId())) {
            throw new IllegalArgumentException("You must first call method init to provide an appId via TeaConfig param.");
        }
    }

    /**
     * get the device id
     */
    public static String getDeviceId() {
        // The id getters skip the app-id check and can be called before init.
        return TeaHandler.getTeaHandler().getDeviceId();
    }

    public static String getTeaTrackerDid() {
        return TeaHandler.getTeaHandler().getTeaTrackerDid();
    }

    public static String getInstallId() {
        return TeaHandler.getTeaHandler().getInstallId();
    }

    public static String getUDID() {
        return TeaHandler.getTeaHandler().getUDID();
    }

    public static String getOaid() {
        return TeaHandler.getTeaHandler().getOaid();
    }

    public static String getSerialNumber() {
        return TeaHandler.getTeaHandler().getSerialNumber();
    }

    public static String getImei() { return TeaHandler.getTeaHandler().getImei();}

    public static String getMeid() {return TeaHandler.getTeaHandler().getMeid();}

    /**
     * Register the event listener
     */
    public static void addTeaListener(final TeaListener teaListener) {
        TeaHandler.getTeaHandler().addTeaListener(teaListener);
    }

    /**
     * Remove a registered event listener.
     */
    public static void removeTeaListener(final TeaListener teaListener) {
        TeaHandler.getTeaHandler().removeTeaListener(teaListener);
    }

    /**
     * Set the app status change listener.
     * <br>current status please refer to AppState class, change status using appstate_type,details refer to {@link AppState}
     * <br>permission: os.permission.appstate.change,  <br>action: os.appstate.change.action
     */
    public static void setAppStateListener(AppStateListener appStateListener) {
        TeaHandler.getTeaHandler().setAppStateListener(appStateListener);
    }

    private static void enforceNonMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This method can not be called from the main application thread");
        }
    }

    public interface TeaListener {

        void onDeviceIdLoaded(String deviceId);

        void onInstallIdLoaded(String installId);
    }

    public interface AppStateListener {
        void onGetAppState(AppState appState);
    }

    /**
     * Like setPrivacyPolicyConfirmed below, this needs no app id.
     */
    public static void setAbSDKVersion(String versions) {
        TeaHandler.getTeaHandler().setAbSDKVersion(versions);
    }

    public static void setPrivacyPolicyConfirmed(boolean confirm) {
        TeaHandler.getTeaHandler().setPrivacyPolicyConfirmed(confirm);
    }
}
