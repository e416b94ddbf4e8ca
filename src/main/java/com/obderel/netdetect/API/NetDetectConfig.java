/*
 * Holds the settings for network detection as public fields that are filled only through Builder,
 * since the constructor is private. Builder starts from defaults for log level, HTTPS use, probe
 * URLs, timeouts, DNS type and ping count. Callers override each default with chained setters, and
 * build copies the current values into a new config. The three URL defaults are read from the
 * system property named by PROBE_URL_PROPERTY when the Builder is created, so setting the property
 * afterwards does not affect existing builders. setDnsType is the only setter that translates or
 * checks its input; every other setter stores its argument unchanged.
 */
package com.obderel.netdetect.API;

import android.net.DnsResolver;

public class NetDetectConfig {
    public static final String TAG = "NetDetectConfig";
    private static final String DEFAULT_HTTPS_PROBE_URL = "https://connectivitycheck.example/generate_204";
    private static final String DEFAULT_HTTP_PROBE_URL = "http://connectivitycheck.example/generate_204";
    private static final int DEFAULT_HTTP_PROBE_TIMEOUT = 10 * 1000; // 10s
    private static final int DEFAULT_DNS_RESOLVE_TIMEOUT = 10 * 1000; // 10s
    private static final String DEFAULT_DNS_RESOLVE_URL = "http://connectivitycheck.example/generate_204";
    /**
     * Setting that replaces the three default URLs above, e.g. a probe server on this machine.
     */
    public static final String PROBE_URL_PROPERTY = "netdetect.probe.url";
    private static final int DEFAULT_PING_PROBE_COUNT = 3;
    private static final int DEFAULT_PING_PROBE_TIMEOUT = 5 * 1000; // 5s
    private static final int DEFAULT_IP_PROBE_TIMEOUT = 5 * 1000; // 5s

    public int logLevel;
    public boolean useHttps;
    public String httpsProbeUrl;
    public String httpProbeUrl;
    public int httpProbeTimeout;
    public int dnsResolveTimeout;
    public int dnsType;
    public String hostUrl;
    public int pingProbeCount;
    public int pingProbeTimeout;
    public int ipProbeTimeout;

    private NetDetectConfig() {
    }

    public static class Builder {
        private int mLogLevel;
        private boolean mUseHttps;
        private String mHttpsProbeUrl;
        private String mHttpProbeUrl;
        private int mHttpProbeTimeout;
        private int mDnsResolveTimeout;
        private int mDnsType; // DNS record type: 0 auto, 1 A, 28 AAAA
        private String mHostUrl;
        private int mPingProbeCount;
        private int mPingProbeTimeout;
        private int mIpProbeTimeout;

        public Builder() {
            mLogLevel = NetDetectConstant.LOG_LEVEL_DEBUG;
            mUseHttps = true;
            // When the property is set, this URL, the HTTP URL and the host URL all take its
            // single value whatever their scheme; when it is absent each keeps its own default.
            mHttpsProbeUrl = System.getProperty(PROBE_URL_PROPERTY, DEFAULT_HTTPS_PROBE_URL);
            mHttpProbeUrl = System.getProperty(PROBE_URL_PROPERTY, DEFAULT_HTTP_PROBE_URL);
            mHttpProbeTimeout = DEFAULT_HTTP_PROBE_TIMEOUT;
            mDnsResolveTimeout = DEFAULT_DNS_RESOLVE_TIMEOUT;
            mDnsType = NetDetectConstant.TYPE_AUTO;
            mHostUrl = System.getProperty(PROBE_URL_PROPERTY, DEFAULT_DNS_RESOLVE_URL);
            mPingProbeCount = DEFAULT_PING_PROBE_COUNT;
            mPingProbeTimeout = DEFAULT_PING_PROBE_TIMEOUT;
            mIpProbeTimeout = DEFAULT_IP_PROBE_TIMEOUT;
        }

        /**
         * No range check is made: values outside the LOG_LEVEL constants are stored as given.
         */
        public Builder setLogLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }


        public Builder setUseHttps(boolean useHttps) {
            mUseHttps = useHttps;
            return this;
        }

        public Builder setHttpsProbeUrl(String httpsProbeUrl) {
            mHttpsProbeUrl = httpsProbeUrl;
            return this;
        }

        public Builder setHttpProbeUrl(String httpProbeUrl) {
            mHttpProbeUrl = httpProbeUrl;
            return this;
        }

        public Builder setHttpProbeTimeout(int httpProbeTimeout) {
            mHttpProbeTimeout = httpProbeTimeout;
            return this;
        }

        public Builder setDnsResolveTimeout(int dnsResolveTimeout) {
            mDnsResolveTimeout = dnsResolveTimeout;
            return this;
        }

        /**
         * Maps the NetDetectConstant family codes to DnsResolver record types. setDnsType(2)
         * stores TYPE_AAAA, which is 28, and setDnsType(1) stores TYPE_A. Anything else, including
         * 0 or a raw 28, becomes TYPE_AUTO, so callers must pass TYPE_V4 or TYPE_V6 rather than
         * record types.
         */
        public Builder setDnsType(int dnsType) {
            if (dnsType == NetDetectConstant.TYPE_V4) {
                mDnsType = DnsResolver.TYPE_A;
            } else if (dnsType == NetDetectConstant.TYPE_V6) {
                mDnsType = DnsResolver.TYPE_AAAA;
            } else {
                mDnsType = NetDetectConstant.TYPE_AUTO;
            }
            return this;
        }

        public Builder setHostUrl(String hostUrl) {
            mHostUrl = hostUrl;
            return this;
        }

        /**
         * The count is not checked, so zero or negative counts are stored as given.
         */
        public Builder setPingProbeCount(int pingProbeCount) {
            mPingProbeCount = pingProbeCount;
            return this;
        }

        public Builder setPingProbeTimeout(int pingProbeTimeout) {
            mPingProbeTimeout = pingProbeTimeout;
            return this;
        }

        public Builder setIpProbeTimeout(int ipProbeTimeout) {
            mIpProbeTimeout = ipProbeTimeout;
            return this;
        }

        /**
         * Each call makes a new config, so a Builder can be reused, and setters called afterwards
         * do not change configs already built.
         */
        public NetDetectConfig build() {
            NetDetectConfig netDetectConfig = new NetDetectConfig();
            netDetectConfig.logLevel = mLogLevel;
            netDetectConfig.useHttps = mUseHttps;
            netDetectConfig.httpsProbeUrl = mHttpsProbeUrl;
            netDetectConfig.httpProbeUrl = mHttpProbeUrl;
            netDetectConfig.httpProbeTimeout = mHttpProbeTimeout;
            netDetectConfig.dnsResolveTimeout = mDnsResolveTimeout;
            netDetectConfig.dnsType = mDnsType;
            netDetectConfig.hostUrl = mHostUrl;
            netDetectConfig.pingProbeCount = mPingProbeCount;
            netDetectConfig.pingProbeTimeout = mPingProbeTimeout;
            netDetectConfig.ipProbeTimeout = mIpProbeTimeout;
            return netDetectConfig;
        }
    }

}
