package com.valvatec.azerothprivacy.mailbox;

import com.valvatec.azerothprivacy.AppInfo;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.ensure.EnsureInstance;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.util.GlobalThreadExecutor;

import java.nio.charset.StandardCharsets;

/**
 * Entry point of the mailbox: keeps the current user's mailbox status in step with the server.
 */
public class AzerothMailboxService {
    private static final String TAG = "AzerothMailboxService";
    static final String ALIAS_MAILBOX_ID = "mailbox_id";
    static final String ALIAS_DEVICE_MAC = "device_mac";

    private static volatile AzerothMailboxService instance;

    private final ServerAPI serverAPI = new ServerAPI();
    // built on first use: it needs the AndroidKeyStore
    private KeyStore keyStore;
    private Status status;

    /**
     * Null until the SDK is initialised with a mailbox host.
     */
    public static AzerothMailboxService getInstance() {
        if (instance == null && AzerothPrivacy.getSdkConfig() != null
                && AzerothPrivacy.getSdkConfig().mailboxConfig != null) {
            synchronized (AzerothMailboxService.class) {
                if (instance == null) {
                    instance = new AzerothMailboxService();
                }
            }
        }
        return instance;
    }

    /**
     * Queries the server status of the stored mailbox off the caller's thread.
     */
    public void asyncCheckStatusChanges() {
        GlobalThreadExecutor.execute(this::checkStatusChanges);
    }

    private synchronized void checkStatusChanges() {
        AppInfo appInfo = AzerothPrivacy.getAppInfo();
        if (appInfo == null || appInfo.isUserIDEmpty()) {
            return;
        }
        try {
            if (keyStore == null) {
                keyStore = new KeyStore();
            }
            byte[] mailboxID = keyStore.getInfo(ALIAS_MAILBOX_ID);
            byte[] deviceMAC = keyStore.getInfo(ALIAS_DEVICE_MAC);
            if (mailboxID == null || deviceMAC == null) {
                // no mailbox registered on this device
                return;
            }
            Status newStatus = serverAPI.getStatus(Long.parseLong(appInfo.userID),
                    new String(mailboxID, StandardCharsets.UTF_8), new String(deviceMAC, StandardCharsets.UTF_8));
            if (newStatus != status) {
                AzerothLog.printInfoLog(TAG, "mailbox status " + status + " -> " + newStatus);
                status = newStatus;
            }
        } catch (Exception e) {
            AzerothLog.printErrorLog(TAG, "check status changes error", e);
            EnsureInstance.get().ensureNotReachHere(e, "mailbox check status exception", Common.getCommonDebugData());
        }
    }
}
