/*
 * Runs a fixed number of ping attempts against one host through the native pinger and reduces them
 * to counts and round-trip statistics. executePingProbe calls PingNative.ping once per attempt and
 * keeps a running minimum, maximum and total over the positive results. It then calls exactly one
 * of the three PingProbeListener methods to report the outcome. All of this runs on the calling
 * thread, including a pause after each attempt, so the call blocks until every attempt and pause
 * has finished.
 */
package com.obderel.netdetect.Modules.PingProbe;

import android.os.SystemClock;

import com.obderel.netdetect.Utils.NetDetectLog;

public class PingProbe {

    private static final String TAG = "PingProbe";

    private final PingProbeListener mPingProbeListener;
    private final PingNative mPingNative;

    private final int mProbeCount;
    private final int mTimeout;

    public PingProbe(
            PingProbeListener listener,
            PingNative pingNative,
            int probeCount,
            int timeoutInMs) {
        mPingProbeListener = listener;
        mPingNative = pingNative;

        mProbeCount = probeCount;
        mTimeout = timeoutInMs;
    }

    /**
     * A positive return from PingNative.ping counts as a reply carrying its RTT, and zero or less
     * counts as a failed attempt carrying its error code.
     */
    public void executePingProbe(String hostIp) {
        int sendCount = 0;
        int receiveCount = 0;

        int totalRtt = 0;
        // These sentinels make the first positive RTT become both min and max. They reach the
        // listener only when at least one reply came back.
        int minRtt = Integer.MAX_VALUE;
        int maxRtt = Integer.MIN_VALUE;
        int avgRtt = 0;
        // This stays ERROR_CODE_UNKNOWN only if no attempt fails, which with no replies happens
        // only when probeCount is zero. Otherwise it holds the code of the last failed attempt: a
        // timeout followed by a socket failure reports ERROR_CODE_SOCKET_FAIL.
        int errorCode = PingResult.ERROR_CODE_UNKNOWN;
        for (int i = 0; i < mProbeCount; i++) {
            sendCount ++;
            int ping_rtt = mPingNative.ping(hostIp, mTimeout);
            if (ping_rtt > 0) {
                receiveCount ++;
                if (ping_rtt < minRtt) {
                    minRtt = ping_rtt;
                }
                if (ping_rtt > maxRtt) {
                    maxRtt = ping_rtt;
                }
                totalRtt += ping_rtt;
            } else {
                errorCode = ping_rtt;
            }
            // Sleeps 500 ms after every attempt, including the last one.
            SystemClock.sleep(500);
        }
        if (receiveCount > 0) {
            // Integer division truncates, so replies of 10 and 11 ms average to 10.
            avgRtt = totalRtt / receiveCount;
        }
        // Success needs every attempt answered. No replies, including a probeCount of zero, falls
        // through to the failure branch.
        if (receiveCount != 0 && receiveCount == sendCount) {
            NetDetectLog.d(TAG, "ping success, sendCount: " + sendCount + ", receiveCount: " + receiveCount + ", avgRtt: " + avgRtt + ", minRtt: " + minRtt + ", maxRtt: " + maxRtt);
            mPingProbeListener.onPingProbeSuccess(sendCount, receiveCount, avgRtt, minRtt, maxRtt);
        } else if (receiveCount != 0 && receiveCount < sendCount) {
            NetDetectLog.d(TAG, "ping partial success, sendCount: " + sendCount + ", receiveCount: " + receiveCount + ", avgRtt: " + avgRtt + ", minRtt: " + minRtt + ", maxRtt: " + maxRtt + ", errorCode: " + errorCode);
            // The listener takes avg, min, max in that order, which differs from PingResult's
            // factories.
            mPingProbeListener.onPingPartialSuccess(sendCount, receiveCount, avgRtt, minRtt, maxRtt, errorCode);
        } else {
            NetDetectLog.d(TAG, "ping failed, sendCount: " + sendCount + ", receiveCount: " + receiveCount + ", errorCode: " + errorCode);
            mPingProbeListener.onPingProbeFailure(sendCount, errorCode);
        }
    }

    public interface PingProbeListener {

        void onPingProbeSuccess(
                int sendCount,
                int receiveCount,
                int avgRtt,
                int minRtt,
                int maxRtt
        );

        void onPingPartialSuccess(
                int sendCount,
                int receiveCount,
                int avgRtt,
                int minRtt,
                int maxRtt,
                int errorCode
        );

        void onPingProbeFailure(
                int sendCount,
                int errorCode
        );

    }

}
