// Stand-in for the device framework's system-monitor bridge (not in the public SDK).
package android.app;

import android.util.Log;

public class SysMonitorFwBridge {
    private static final SysMonitorFwBridge sFactory = new SysMonitorFwBridge();
    private final StabUtil mStabUtil = new StabUtil();

    public static SysMonitorFwBridge getFactory() {
        return sFactory;
    }

    public StabUtil getStabUtil() {
        return mStabUtil;
    }

    /** Records hang-screen notifications; the device framework would start its hang handling. */
    public static class StabUtil {
        public volatile long lastLogFlag = -1;
        public volatile int hangCount;

        public void notifyHangScreen(int type, long logFlag, boolean a, boolean b, int c, Object extra) {
            Log.i("SysMonitorFwBridge", "notifyHangScreen type=" + type + " logFlag=" + logFlag);
            lastLogFlag = logFlag;
            hangCount++;
        }
    }
}
