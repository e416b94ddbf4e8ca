/*
 * Requests a fresh cell-info snapshot from the telephony service and turns the first registered
 * cell into a quality level plus raw signal readings for a listener. start() issues the request,
 * and the platform's callback lands in getCellSignalInfo. That method reads the values for the
 * cell's technology and grades RSRP through updateLevelWithMeasure, but only for NR and LTE; every
 * other technology is reported as poor whatever its readings. Each callback produces exactly one
 * listener call, even when no registered cell is found.
 */
package com.obderel.netdetect.Modules.NetworkQuality;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.obderel.netdetect.Utils.NetDetectLog;

import java.util.List;

public class CellularQualityEvaluator {
    private static final String TAG = "CellularQualityEvaluator";
    private final CellularQualityListener mListener;

    private final TelephonyManager mTelephonyManager;

    /**
     * RSRP floors in dBm, ascending: index 0 is the floor for poor and index 3 the floor for
     * great. For example, an NR reading of -120 is below -115 but at least -125, so it grades as
     * moderate.
     */
    private int[] mRsrpNrThresholds = {-135, -125, -115, -105};
    private int[] mRsrpLteThresholds = {-128, -118, -108,  -98};

    public CellularQualityEvaluator(TelephonyManager telephonyManager, CellularQualityListener listener) {
        mTelephonyManager = telephonyManager;
        mListener = listener;
    }

    public void start() {
        // Runnable::run executes the callback directly on whichever thread the telephony service
        // delivers it on, so getCellSignalInfo and the listener run there rather than on the
        // caller's thread.
        mTelephonyManager.requestCellInfoUpdate(Runnable::run,
                new TelephonyManager.CellInfoCallback() {
                    @Override
                    public void onCellInfo(List<CellInfo> cellInfos) {
                        getCellSignalInfo(cellInfos);
                    }
                });
    }

    private void getCellSignalInfo(List<CellInfo> cellInfos) {
        // These defaults stay zero when the list is empty or holds no registered cell, which
        // reports level 0 (unknown) and type 0 (unknown). Values a technology does not supply,
        // such as rssi for NR, also stay zero.
        int level = 0;
        int type = 0;
        int rssi = 0;
        int rscp = 0;
        int rsrp = 0;
        int rsrq = 0;
        int rsnr = 0;
        for (CellInfo cellInfo: cellInfos) {
            // Neighbour cells the device is not registered on are skipped, so only a serving cell
            // is graded.
            if (!cellInfo.isRegistered()) {
                continue;
            }

            if (cellInfo instanceof CellInfoNr) {
                CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                CellSignalStrengthNr nr =
                        (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                rsrp = nr.getSsRsrp();
                rsrq = nr.getSsRsrq();
                rsnr = nr.getSsSinr();
                type = NetworkQualityResult.TYPE_NR;
                level = updateLevelWithMeasure(rsrp, mRsrpNrThresholds);
            } else if (cellInfo instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                CellSignalStrengthLte lte = cellInfoLte.getCellSignalStrength();
                rssi = lte.getDbm();
                rsrp = lte.getRsrp();
                rsrq = lte.getRsrq();
                rsnr = lte.getRssnr();
                type = NetworkQualityResult.TYPE_LTE;
                level = updateLevelWithMeasure(rsrp, mRsrpLteThresholds);
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                CellSignalStrengthWcdma wcdma = cellInfoWcdma.getCellSignalStrength();
                rscp = wcdma.getDbm();
                type = NetworkQualityResult.TYPE_WCDMA;
                // This technology has no thresholds, so the level is fixed at poor whatever rscp
                // reads.
                level = NetworkQualityResult.NETWORK_QUALITY_POOR;
            } else if (cellInfo instanceof CellInfoTdscdma) {
                CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
                CellSignalStrengthTdscdma tdscdma = cellInfoTdscdma.getCellSignalStrength();
                rssi = tdscdma.getDbm();
                rscp = tdscdma.getRscp();
                type = NetworkQualityResult.TYPE_TDSCDMA;
                level = NetworkQualityResult.NETWORK_QUALITY_POOR;
            } else if (cellInfo instanceof CellInfoCdma) {
                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                CellSignalStrengthCdma cdma = cellInfoCdma.getCellSignalStrength();
                rssi = cdma.getDbm();
                type = NetworkQualityResult.TYPE_CDMA;
                level = NetworkQualityResult.NETWORK_QUALITY_POOR;
            } else if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                CellSignalStrengthGsm gsm = cellInfoGsm.getCellSignalStrength();
                rssi = gsm.getDbm();
                type = NetworkQualityResult.TYPE_GSM;
                level = NetworkQualityResult.NETWORK_QUALITY_POOR;
            }
            // only the first registered cell is evaluated
            break;
        }

        NetDetectLog.d(TAG, "onCellInfo: level=" + level
                + ", type=" + type
                + ", rssi=" + rssi
                + ", rscp=" + rscp
                + ", rsrp=" + rsrp
                + ", rsrq=" + rsrq
                + ", sinr=" + rsnr);
        // Called once per callback, synchronously on the callback thread.
        mListener.onCellularQualityReceived(level, type, rssi, rscp, rsrp, rsrq, rsnr);
    }

    /**
     * Grades a reading against four ascending thresholds, highest first. Integer.MAX_VALUE is the
     * platform's marker for an unavailable value and maps to unknown, and anything below t[0] also
     * falls through to unknown. With the LTE table, -110 fails -98 and -108 and meets -118, giving
     * moderate; -130 meets none and stays unknown.
     */
    private int updateLevelWithMeasure(int measure, int[] t) {
        int level = NetworkQualityResult.NETWORK_QUALITY_UNKNOWN;
        if (measure == Integer.MAX_VALUE) {
            level = NetworkQualityResult.NETWORK_QUALITY_UNKNOWN;
        } else if (measure >= t[3]) {
            level = NetworkQualityResult.NETWORK_QUALITY_GREAT;
        } else if (measure >= t[2]) {
            level = NetworkQualityResult.NETWORK_QUALITY_GOOD;
        } else if (measure >= t[1]) {
            level = NetworkQualityResult.NETWORK_QUALITY_MODERATE;
        } else if (measure >= t[0]) {
            level = NetworkQualityResult.NETWORK_QUALITY_POOR;
        }
        return level;
    }

    public interface CellularQualityListener {
        void onCellularQualityReceived(int level, int type, int rssi, int rscp,
                                       int rsrp, int rsrq, int rsnr);
    }
}
