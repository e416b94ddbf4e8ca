/*
 * Holds the tracker settings, filled through the Builder or the public setters. TeaAgent checks
 * these settings and hands them to the handler. The debug flag and the log tag are static, so
 * setting them on any instance or builder changes them for every config in the process. The app id
 * can be set only from this package or through the Builder, and TeaAgent's event methods throw
 * while it is empty.
 */
package os.teatracker;

import android.text.TextUtils;

import java.util.Map;

/**
 * tracker configuration
 */
public class TeaConfig {
    /**
     * Starts from TeaUtil.isSystemDebuggable when the class loads, and any later
     * setTeaTrackerDebugEnabled call overwrites it.
     */
    public static boolean DEBUG = TeaUtil.isSystemDebuggable();
    static String TAG = "CommonLog";
    private String appId;

    private String appName;
    private String channel;
    /**
     * whether to keep the tea service connected
     */
    private boolean keepTeaServiceConnected;
    private Map<String, Object> globalParams;

    public void setTeaTrackerDebugEnabled(boolean debug) {
        DEBUG = debug;
    }

    public void setTeaTrackerDebugTag(String debugTag) {
        // A null or empty tag is ignored, which keeps the previous tag.
        if (!TextUtils.isEmpty(debugTag)) {
            TAG = debugTag;
        }
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() { return channel;}

    /**
     * ATTENTION:This method is internal, DO NOT use.
     */
    public boolean isKeepTeaServiceConnected() {
        return keepTeaServiceConnected;
    }

    /**
     * ATTENTION:This method is internal, DO NOT use.
     */
    public void setKeepTeaServiceConnected(boolean keepTeaServiceConnected) {
        this.keepTeaServiceConnected = keepTeaServiceConnected;
    }

    /**
     * The map is kept by reference, so later changes the caller makes to it show up here.
     */
    public void setGlobalParams(Map<String, Object> globalParams) {
        this.globalParams = globalParams;
    }

    public Map<String, Object> getGlobalParams() {
        return globalParams;
    }

    @Override
    public String toString() {
        return "TeaConfig{" +
                "keepTeaServiceConnected=" + keepTeaServiceConnected +
                '}';
    }

    public static final class Builder {
        /**
         * build returns this same object, so setter calls made after build still change the
         * returned config, and repeated build calls all return one shared instance.
         */
        private final TeaConfig mTeaConfig;

        public Builder() {
            mTeaConfig = new TeaConfig();
        }

        public Builder setTeaTrackerDebugEnabled(boolean debug) {
            mTeaConfig.setTeaTrackerDebugEnabled(debug);
            return this;
        }

        public Builder setTeaTrackerDebugTag(String debugTag) {
            mTeaConfig.setTeaTrackerDebugTag(debugTag);
            return this;
        }

        public Builder setAppId(String appId) {
            mTeaConfig.setAppId(appId);
            return this;
        }


        public Builder setKeepTeaServiceConnected(boolean keepTeaServiceConnected) {
            mTeaConfig.setKeepTeaServiceConnected(keepTeaServiceConnected);
            return this;
        }

        public Builder setGlobalParams(Map<String, Object> globalParams) {
            mTeaConfig.setGlobalParams(globalParams);
            return this;
        }

        public Builder setAppName(String appName){
            mTeaConfig.setAppName(appName);
            return this;
        }

        public Builder setChannel(String channel){
            mTeaConfig.setChannel(channel);
            return this;
        }
        public TeaConfig build() {
            return mTeaConfig;
        }


    }
}
