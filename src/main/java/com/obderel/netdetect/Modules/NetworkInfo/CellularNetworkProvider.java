/*
 * Builds a snapshot of the registered cell and hands it, with link details, to a listener. start
 * reads the cell data from TelephonyManager.getAllCellInfo and asks the LinkInfoProvider for link
 * details. It then calls the listener once on the calling thread, always passing null for the IP
 * details. getCellularInfo takes the first registered cell in the list and copies into a
 * CellularInfo the fields its radio technology offers. All other fields stay at zero, null or an
 * empty band array.
 */
package com.obderel.netdetect.Modules.NetworkInfo;

import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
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

import java.util.ArrayList;
import java.util.List;

public class CellularNetworkProvider {
    private static final String TAG = "CellularNetworkProvider";
    private final TelephonyManager mTelephonyManager;
    private final CellularNetworkListener mListener;
    private final IpInfoProvider mIpInfoProvider;
    private final LinkInfoProvider mLinkInfoProvider;


    /**
     * Receives one snapshot per start call; linkInfo is null when the link has no LinkProperties,
     * and ipInfo is always null from this class.
     */
    public interface CellularNetworkListener {
        void onCellularNetworkInfoReceived(NetworkInfoResult.CellularInfo cellularInfo, NetworkInfoResult.LinkInfo linkInfo, NetworkInfoResult.IpInfo ipInfo);
    }

    public CellularNetworkProvider(TelephonyManager telephonyManager, IpInfoProvider ipInfoProvider, LinkInfoProvider linkInfoProvider, CellularNetworkListener listener) {
        mTelephonyManager = telephonyManager;
        mListener = listener;
        mIpInfoProvider = ipInfoProvider;
        mLinkInfoProvider = linkInfoProvider;
    }

    public void start() {
        NetworkInfoResult.CellularInfo cellularInfo = getCellularInfo();
        NetworkInfoResult.LinkInfo linkInfo = mLinkInfoProvider.getLinkInfo();
        // No IP lookup runs here, so the listener must accept a null IpInfo.
        NetworkInfoResult.IpInfo ipInfo = null;
        mListener.onCellularNetworkInfoReceived(cellularInfo, linkInfo, ipInfo);
    }

    private NetworkInfoResult.CellularInfo getCellularInfo() {
        // These defaults are what the result carries for any field the chosen technology doesn't
        // fill, and for all fields when no registered cell is found.
        int networkState = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        int networkLevel = 0;
        String mcc = null;
        long cid = 0;
        int lac = 0;
        int longitude = 0;
        int latitude = 0;
        int rssi = 0;
        int rscp = 0;
        int ss_rsrp = 0;
        int ss_rsrq = 0;
        int ss_sinr = 0;
        int fcn = 0;
        int bandwidth = 0;
        int[] bands = {};

        // getAllCellInfo can return null; an empty list makes the loop end at once, giving the
        // all-default result.
        List<CellInfo> cellInfoList = mTelephonyManager.getAllCellInfo();
        if (cellInfoList == null) {
            cellInfoList = new ArrayList<>();
        }
        for (CellInfo cellInfo : cellInfoList) {
            // Only the first registered cell is used; the break below ends the loop even when that
            // cell matches none of the branches, leaving every value at its default.
            if (cellInfo.isRegistered()) {
                if (cellInfo instanceof CellInfoNr) {
                    // 5G
                    CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;

                    // The casts are needed because CellInfoNr returns the general
                    // CellSignalStrength and CellIdentity types.
                    CellSignalStrengthNr cellSignalStrength = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                    CellIdentityNr cellIdentity = (CellIdentityNr) cellInfoNr.getCellIdentity();
                    // networkState holds this method's own technology codes, one per branch: 1
                    // GSM, 2 CDMA, 3 LTE, 4 WCDMA, 5 TD-SCDMA, 6 NR, with NETWORK_TYPE_UNKNOWN
                    // when no branch runs.
                    networkState = 6;
                    networkLevel = cellSignalStrength.getLevel();
                    // Values the modem doesn't report come back as CellInfo.UNAVAILABLE and are
                    // copied through unchanged.
                    ss_rsrp = cellSignalStrength.getSsRsrp();
                    ss_rsrq = cellSignalStrength.getSsRsrq();
                    ss_sinr = cellSignalStrength.getSsSinr();
                    // The NR cell identity is a long, which is why cid is long for all
                    // technologies.
                    cid = cellIdentity.getNci();
                    lac = cellIdentity.getTac();
                    fcn = cellIdentity.getNrarfcn();
                    bands = cellIdentity.getBands();
                    mcc = cellIdentity.getMccString();
                } else if (cellInfo instanceof CellInfoLte) {
                    // 4G
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    CellSignalStrengthLte cellSignalStrength = cellInfoLte.getCellSignalStrength();
                    CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                    networkState = 3;
                    networkLevel = cellSignalStrength.getLevel();
                    // For LTE, getDbm goes into rssi, RSRP into ss_rsrp and RSSNR into ss_sinr,
                    // while ss_rsrq stays 0.
                    rssi = cellSignalStrength.getDbm();
                    ss_rsrp = cellSignalStrength.getRsrp();
                    ss_sinr = cellSignalStrength.getRssnr();
                    cid = cellIdentity.getCi();
                    lac = cellIdentity.getTac();
                    fcn = cellIdentity.getEarfcn();
                    // bandwidth is filled only on this LTE path and is 0 for all other
                    // technologies.
                    bandwidth = cellIdentity.getBandwidth();
                    mcc = cellIdentity.getMccString();
                    bands = cellIdentity.getBands();
                } else if (cellInfo instanceof CellInfoWcdma) {
                    // 3G
                    CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                    CellSignalStrengthWcdma cellSignalStrength = cellInfoWcdma.getCellSignalStrength();
                    CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                    networkState = 4;
                    networkLevel = cellSignalStrength.getLevel();
                    // WCDMA's getDbm is stored as rscp, and rssi stays 0 on this path.
                    rscp = cellSignalStrength.getDbm();
                    cid = cellIdentity.getCid();
                    fcn = cellIdentity.getUarfcn();
                    mcc = cellIdentity.getMccString();
                    lac = cellIdentity.getLac();
                } else if (cellInfo instanceof CellInfoTdscdma) {
                    // 3G
                    CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
                    CellSignalStrengthTdscdma cellSignalStrength = cellInfoTdscdma.getCellSignalStrength();
                    CellIdentityTdscdma cellIdentity = cellInfoTdscdma.getCellIdentity();
                    networkState = 5;
                    networkLevel = cellSignalStrength.getLevel();
                    // TD-SCDMA fills both rssi from getDbm and rscp from getRscp.
                    rssi = cellSignalStrength.getDbm();
                    rscp = cellSignalStrength.getRscp();
                    cid = cellIdentity.getCid();
                    fcn = cellIdentity.getUarfcn();
                    mcc = cellIdentity.getMccString();
                    lac = cellIdentity.getLac();
                } else if (cellInfo instanceof CellInfoCdma) {
                    // CDMA
                    CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                    CellSignalStrengthCdma cellSignalStrength = cellInfoCdma.getCellSignalStrength();
                    CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
                    networkState = 2;
                    networkLevel = cellSignalStrength.getLevel();
                    rssi = cellSignalStrength.getDbm();
                    // CDMA sets only cid, rssi and the base station position; mcc stays null, and
                    // lac and fcn stay 0.
                    cid = cellIdentity.getBasestationId();
                    latitude = cellIdentity.getLatitude();
                    longitude = cellIdentity.getLongitude();
                } else if (cellInfo instanceof CellInfoGsm) {
                    // 2G
                    CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                    CellSignalStrengthGsm cellSignalStrength = cellInfoGsm.getCellSignalStrength();
                    CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
                    networkState = 1;
                    networkLevel = cellSignalStrength.getLevel();
                    rssi = cellSignalStrength.getDbm();
                    cid = cellIdentity.getCid();
                    fcn = cellIdentity.getArfcn();
                    mcc = cellIdentity.getMccString();
                    lac = cellIdentity.getLac();
                }
                break;
            }
        }
        return new NetworkInfoResult.CellularInfo(networkState, networkLevel, mcc, cid, lac, longitude, latitude, fcn, bandwidth, bands, rssi, rscp, ss_rsrp, ss_rsrq, ss_sinr);
    }
}
