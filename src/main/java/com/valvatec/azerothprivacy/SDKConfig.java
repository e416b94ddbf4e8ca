/*
 * Groups three nested configuration holders: one for monitor URLs, one for key-agreement URLs and
 * one for a mailbox host. Each holder has only public string fields and two constructors, and no
 * value is checked or normalized.
 */
package com.valvatec.azerothprivacy;

public class SDKConfig {
    public SDKMonitorConfig sdkMonitorConfig;
    public KeyAgreementConfig keyAgreementConfig;
    public MailboxConfig mailboxConfig;

    /**
     * Leaves all three sections null, so callers must check each one before use.
     */
    public SDKConfig() {
    }

    public SDKConfig(SDKMonitorConfig sdkMonitorConfig, KeyAgreementConfig keyAgreementConfig, MailboxConfig mailboxConfig) {
        this.sdkMonitorConfig = sdkMonitorConfig;
        this.keyAgreementConfig = keyAgreementConfig;
        this.mailboxConfig = mailboxConfig;
    }

    /**
     * Holds a config URL and a default report URL as plain strings.
     */
    public static class SDKMonitorConfig {
        public String configURL;
        public String defaultReportURL;

        public SDKMonitorConfig() {
        }

        public SDKMonitorConfig(String configURL, String defaultReportURL) {
            this.configURL = configURL;
            this.defaultReportURL = defaultReportURL;
        }
    }

    /**
     * Holds two key-agreement URL strings, keyAgreementURL and aKeyAgreementURL, set
     * independently.
     */
    public static class KeyAgreementConfig {
        public String keyAgreementURL;
        public String aKeyAgreementURL;

        public KeyAgreementConfig() {
        }

        public KeyAgreementConfig(String keyAgreementURL, String aKeyAgreementURL) {
            this.keyAgreementURL = keyAgreementURL;
            this.aKeyAgreementURL = aKeyAgreementURL;
        }
    }

    /**
     * Holds one service host string for the mailbox section.
     */
    public static class MailboxConfig {
        public String serviceHost;

        public MailboxConfig() {
        }

        public MailboxConfig(String serviceHost) {
            this.serviceHost = serviceHost;
        }
    }
}
