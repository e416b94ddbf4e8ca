/*
 * Holds the outcome of one quality check: a network kind, an overall level, an error code and
 * message, and at most one detail record, either Wi-Fi or cellular. Callers start with the static
 * create() and then call createWifiQualityResult or createCellularQualityResult. Those return a
 * separate new result rather than filling the one they are called on. failed() builds an error
 * result with no detail record. The integer constants are the shared vocabulary the evaluators use
 * for technology, Wi-Fi band and quality level.
 */
package com.obderel.netdetect.Modules.NetworkQuality;

import com.obderel.netdetect.Utils.CodeConverter;

public class NetworkQualityResult {
    public static final int ERROR_CODE_UNKNOWN = 0;
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 1; // network not connected

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_GSM = 1;
    public static final int TYPE_CDMA = 2;
    public static final int TYPE_LTE = 3;
    public static final int TYPE_WCDMA = 4;
    public static final int TYPE_TDSCDMA = 5;
    public static final int TYPE_NR = 6;

    public static final int BAND_UNKNOWN = 0;
    public static final int BAND_24_GHZ = 1;
    public static final int BAND_5_GHZ = 2;
    public static final int BAND_6_GHZ = 3;

    /**
     * Quality levels rise with the value, so a larger number means a better link. 0 covers both a
     * missing reading and a reading below the lowest threshold.
     */
    public static final int NETWORK_QUALITY_UNKNOWN = 0;
    public static final int NETWORK_QUALITY_POOR = 1;
    public static final int NETWORK_QUALITY_MODERATE = 2;
    public static final int NETWORK_QUALITY_GOOD = 3;
    public static final int NETWORK_QUALITY_GREAT = 4;

    /**
     * The factory methods below set 1 for Wi-Fi and 2 for cellular; failed() stores whatever the
     * caller passes.
     */
    public int networkType;
    public int level; // network quality level
    /**
     * The factory methods fill only one of these two; the other stays null, and toString prints
     * null for it.
     */
    private WifiNetworkQuality wifiNetworkQuality;
    private CellularNetworkQuality cellularNetworkQuality;
    public int errorCode;
    public String errorMsg;

    public NetworkQualityResult() {}

    public NetworkQualityResult(int networkType, int level, int errorCode, String errorMsg) {
        this.networkType = networkType;
        this.level = level;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public WifiNetworkQuality getWifiNetworkQuality() {
        return wifiNetworkQuality;
    }

    public CellularNetworkQuality getCellularNetworkQuality() {
        return cellularNetworkQuality;
    }

    public void setWifiNetworkQuality(WifiNetworkQuality wifiNetworkQuality) {
        this.wifiNetworkQuality = wifiNetworkQuality;
    }

    public void setCellularNetworkQuality(CellularNetworkQuality cellularNetworkQuality) {
        this.cellularNetworkQuality = cellularNetworkQuality;
    }

    /**
     * This is an instance method, so it can construct the inner WifiNetworkQuality, which needs an
     * enclosing instance. That instance is the receiver, not the returned result, and the
     * receiver's own fields are left unchanged. The returned result carries error code 0 and an
     * empty message.
     */
    public NetworkQualityResult createWifiQualityResult(int level, int throughput, int jitter,
                                                        float jitterWeight, int band, int rssi,
                                                        int txLinkSpeed, int rxLinkSpeed) {
        // network type 1: Wi-Fi
        NetworkQualityResult result = new NetworkQualityResult(1,
                level, ERROR_CODE_UNKNOWN, "");
        WifiNetworkQuality wifiNetworkQuality =
                new WifiNetworkQuality(throughput, jitter, jitterWeight, band, rssi,
                        txLinkSpeed, rxLinkSpeed);
        result.setWifiNetworkQuality(wifiNetworkQuality);
        return result;
    }

    /**
     * Follows the Wi-Fi factory's pattern: a new result with the given level, plus a cellular
     * detail record whose fields are stored as passed.
     */
    public NetworkQualityResult createCellularQualityResult(int level, int type,
                                                            int rssi, int rscp, int rsrp, int rsrq,
                                                            int sinr) {
        // network type 2: cellular
        NetworkQualityResult result = new NetworkQualityResult(2,
                level, ERROR_CODE_UNKNOWN, "");
        CellularNetworkQuality cellularNetworkQuality =
                new CellularNetworkQuality(type, rssi, rscp, rsrp, rsrq, sinr);
        result.setCellularNetworkQuality(cellularNetworkQuality);
        return result;
    }

    /**
     * Builds an error result with level unknown and no detail record; the message text comes from
     * CodeConverter for the given code.
     */
    public static NetworkQualityResult failed(int networkType, int errorCode) {
        return new NetworkQualityResult(networkType, NetworkQualityResult.NETWORK_QUALITY_UNKNOWN,
                errorCode, CodeConverter.convertNetworkQualityErrorCode(errorCode));
    }

    public static NetworkQualityResult create() {
        return new NetworkQualityResult();
    }

    @Override
    public String toString() {
        // The network type is rendered through CodeConverter, while the level is printed as its
        // raw integer.
        return "NetworkQualityResult = {\n    NetworkType: "
                + CodeConverter.convertNetDetectType(networkType)
                + "\n    Level: " + level
                + "\n    WifiNetworkQuality: "
                + (wifiNetworkQuality == null ? null : wifiNetworkQuality.toString())
                + "\n    CellularNetworkQuality: "
                + (cellularNetworkQuality == null ? null : cellularNetworkQuality.toString())
                + "\n    ErrorCode: " + errorCode
                + "\n    ErrorMsg: " + errorMsg
                + "\n}";
    }

    /**
     * Wi-Fi details as reported by WiFiQualityEvaluator; the graded level lives on the outer
     * result, not here.
     */
    public class WifiNetworkQuality {
        public int throughput; // Mbps
        public int jitter;
        /**
         * The weight WiFiQualityEvaluator applies to jitter when it derives the jitter-adjusted
         * throughput it grades.
         */
        public float jitterWeight;
        public int band; // BAND_24_GHZ | BAND_5_GHZ | BAND_6_GHZ | BAND_UNKNOWN
        public int rssi; // dBm, invalid: -127
        public int txLinkSpeed; // Mbps (-1: unknown)
        public int rxLinkSpeed; // Mbps (-1: unknown)

        public WifiNetworkQuality(int throughput, int jitter, float jitterWeight, int band,
                                  int rssi, int txLinkSpeed, int rxLinkSpeed) {
            this.throughput = throughput;
            this.jitter = jitter;
            this.jitterWeight = jitterWeight;
            this.band = band;
            this.rssi = rssi;
            this.txLinkSpeed = txLinkSpeed;
            this.rxLinkSpeed = rxLinkSpeed;
        }

        @Override
        public String toString() {
            return "{\n        Throughput: " + throughput
                    + "\n        Jitter: " + jitter
                    + "\n        JitterWeight: " + jitterWeight
                    + "\n        Band: " + band
                    + "\n        rssi: " + rssi
                    + "\n        txLinkSpeed: " + txLinkSpeed
                    + "\n        rxLinkSpeed: " + rxLinkSpeed
                    + "\n    }";
        }
    }

    /**
     * Cellular readings; CellularQualityEvaluator leaves at 0 any field that a given technology
     * does not report.
     */
    public class CellularNetworkQuality {
        public int type; // TYPE_NR | TYPE_LTE | TYPE_WCDMA | TYPE_TDSCDMA | TYPE_CDMA | TYPE_GSM | TYPE_UNKNOWN
        public int rssi;
        public int rscp;
        public int rsrp;
        public int rsrq;
        public int sinr;

        public CellularNetworkQuality(int type, int rssi, int rscp,
                                      int rsrp, int rsrq, int sinr) {
            this.type = type;
            this.rssi = rssi;
            this.rscp = rscp;
            this.rsrp = rsrp;
            this.rsrq = rsrq;
            this.sinr = sinr;
        }

        @Override
        public String toString() {
            return "{\n        Type: " + CodeConverter.convertCellularType(type)
                    + "\n        Rssi: " + rssi
                    + "\n        Rscp: " + rscp
                    + "\n        Rsrp: " + rsrp
                    + "\n        Rsrq: " + rsrq
                    + "\n        Sinr: " + sinr
                    + "\n    }";
        }
    }
}
