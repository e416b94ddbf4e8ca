/*
 * Declares the contract a handler fulfils for events, configuration, listeners and device
 * identifiers, and exposes one shared TeaHandler instance through getTeaHandler. TeaAgent and the
 * app-state receiver reach each of these operations through that single instance.
 */
package os.teatracker;

import android.content.Context;

abstract class BaseHandler {

    public static BaseHandler getTeaHandler() {
        return InstanceHolder.sTeaHandler;
    }

    public abstract void onEvent(TeaEvent event);

    public abstract void onSysEvent(TeaEvent event);

    public abstract void onQuit();

    abstract Context getContext();

    public abstract void init(Context context, TeaConfig config);

    abstract TeaConfig getTeaConfig();

    public abstract void setAppStateListener(TeaAgent.AppStateListener appStateListener);

    public abstract void addTeaListener(TeaAgent.TeaListener teaListener);

    public abstract void removeTeaListener(TeaAgent.TeaListener teaListener);

    public abstract TeaAgent.AppStateListener getAppStateListener();

    public abstract void setEnableET(String hostAid,boolean enableET);

    public abstract void setAbSDKVersion(String abSDKVersion);

    public abstract void setPrivacyPolicyConfirmed(boolean privacyPolicyConfirmed);

    public abstract Boolean isPrivacyPolicyConfirmed();

    public abstract String getInstallId();

    public abstract String getTeaTrackerDid();

    public abstract String getDeviceId();

    public abstract String getAbSDKVersion();

    public abstract String getOaid();

    public abstract String getSerialNumber();

    public abstract String getImei();

    public abstract String getMeid();

    public abstract String getUDID();

    /**
     * This holder class is initialised only on the first getTeaHandler call, so the instance is
     * created lazily, and JVM class initialisation makes that creation happen exactly once across
     * threads.
     */
    private static class InstanceHolder {

        public static final TeaHandler sTeaHandler = new TeaHandler();
    }
}
