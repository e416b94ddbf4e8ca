// Stand-in for the agile logger library's config (no registry serves the library).
package com.obderel.android.agilelogger;

import android.content.Context;
import android.util.Log;

public class ALogConfig {
    final Context context;
    final int level;
    final String logDirPath;
    final int maxDirSize;
    final int logFileExpDays;

    private ALogConfig(Builder b) {
        context = b.context;
        level = b.level;
        logDirPath = b.logDirPath;
        maxDirSize = b.maxDirSize;
        logFileExpDays = b.logFileExpDays;
    }

    public static class Builder {
        private final Context context;
        private int level = Log.DEBUG;
        private String logDirPath;
        private int maxDirSize;
        private int logFileExpDays;

        public Builder(Context context) {
            this.context = context;
        }

        /** Lines are written synchronously here; the flag is accepted for the caller's sake. */
        public Builder setOffloadMainThreadWrite(boolean offload) {
            return this;
        }

        /** Plain text only. */
        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        /** Plain text only. */
        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setLogDirPath(String logDirPath) {
            this.logDirPath = logDirPath;
            return this;
        }

        public Builder setMaxDirSize(int maxDirSize) {
            this.maxDirSize = maxDirSize;
            return this;
        }

        public Builder setLogFileExpDays(int logFileExpDays) {
            this.logFileExpDays = logFileExpDays;
            return this;
        }

        public ALogConfig build() {
            return new ALogConfig(this);
        }
    }
}
