package com.obderel.matrix.platform.sdk.ones;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int log_switcher = 2131296775;
        public static final int x86_support = 2131297271;

        private id() {
        }
    }

    public static final class layout {
        public static final int network_ttnet_inner_debug_activity = 2131492981;
        public static final int cushion_activity = com.obderel.common.res.R.layout.cushion_activity;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755048;
        public static final int hours_ago = 2131755187;
        public static final int just_now = 2131755192;
        public static final int minutes_ago = 2131755236;
        public static final int sdk_account_log_in_internet_error = 2131755407;

        private string() {
        }
    }
}
