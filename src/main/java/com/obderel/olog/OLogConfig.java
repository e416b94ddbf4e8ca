/*
 * Holds logger settings, created only through Builder, which requires a Context and picks a
 * size-cap default from the build type. OLog.init reads the result, then overwrites level, size
 * cap and expiry with preference values through the public setters before passing it to ALog.
 */
package com.obderel.olog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

public class OLogConfig {
    private Context mContext;
    private boolean mReport = false;
    private int mLevel = Log.DEBUG;
    private boolean mSaveToDisk = true;
    /**
     * Null unless set on the builder; passed to ALog as the log directory unchanged.
     */
    private String mLogDirPath;
    private int mMaxDirSize;
    private int mLogFileExpDays = 14;

    /**
     * Private, so instances come only from Builder.build.
     */
    private OLogConfig() {

    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean isReport() {
        return mReport;
    }

    public void setReport(boolean report) {
        mReport = report;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public boolean isSaveToDisk() {
        return mSaveToDisk;
    }

    public void setSaveToDisk(boolean saveToDisk) {
        mSaveToDisk = saveToDisk;
    }

    public String getLogDirPath() {
        return mLogDirPath;
    }

    public void setLogDirPath(String logDirPath) {
        mLogDirPath = logDirPath;
    }

    public int getMaxDirSize() {
        return mMaxDirSize;
    }

    public void setMaxDirSize(int maxDirSize) {
        mMaxDirSize = maxDirSize;
    }

    public int getLogFileExpDays() {
        return mLogFileExpDays;
    }

    public void setLogFileExpDays(int logFileExpDays) {
        mLogFileExpDays = logFileExpDays;
    }

    public static class Builder {
        private Context mContext;
        private boolean mReport = false;
        private int mLevel = Log.DEBUG;
        private boolean mSaveToDisk = true;
        private String mLogDirPath;
        private int mMaxDirSize;
        private int mLogFileExpDays = 14;

        /**
         * Throws RuntimeException on a null context. The application context is stored when
         * available, so the config does not keep a short-lived Context such as an Activity alive.
         */
        public Builder(Context ctx) {
            if (ctx == null) {
                throw new RuntimeException("context must not be null");
            }

            Context appCtx = ctx.getApplicationContext();
            mContext = appCtx != null ? appCtx : ctx;
            // Default size cap is 30 * 1024 * 1024 = 31457280 on userdebug builds and 20 * 1024 *
            // 1024 = 20971520 otherwise; setMaxDirSize replaces it.
            mMaxDirSize = isUserdebugVersion() ? 30 * 1024 * 1024 : 20 * 1024 * 1024;
        }

        public Builder setReport(boolean report) {
            mReport = report;
            return this;
        }

        public Builder setLevel(int level) {
            mLevel = level;
            return this;
        }

        public Builder setSaveToDisk(boolean saveToDisk) {
            mSaveToDisk = saveToDisk;
            return this;
        }

        public Builder setLogDirPath(String logDirPath) {
            mLogDirPath = logDirPath;
            return this;
        }

        public Builder setMaxDirSize(int maxDirSize) {
            mMaxDirSize = maxDirSize;
            return this;
        }

        public Builder setLogFileExpDays(int logFileExpDays) {
            mLogFileExpDays = logFileExpDays;
            return this;
        }

        /**
         * Copies every builder field into a new instance, so later builder calls do not change
         * configs that were already built.
         */
        public OLogConfig build() {
            OLogConfig oLogConfig = new OLogConfig();
            oLogConfig.setContext(mContext);
            oLogConfig.setReport(mReport);
            oLogConfig.setLevel(mLevel);
            oLogConfig.setSaveToDisk(mSaveToDisk);
            oLogConfig.setLogDirPath(mLogDirPath);
            oLogConfig.setMaxDirSize(mMaxDirSize);
            oLogConfig.setLogFileExpDays(mLogFileExpDays);
            return oLogConfig;
        }

        private boolean isAppInDebug(Context context) {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        private boolean isUserdebugVersion() {
            // Build.TYPE is the platform build type string; only the exact value userdebug counts.
            return Build.TYPE.equals("userdebug");
        }
    }
}
