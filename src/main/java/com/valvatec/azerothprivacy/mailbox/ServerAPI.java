/*
 * Wraps the mailbox server's HTTP endpoints for the SDK's mailbox code: register, the three enroll
 * stages, PIN check, device revoke, reset, status query and secret-key fetch. Each method builds a
 * request, either a Gson-serialized param object, a hand-built JsonObject, or a query string. It
 * sends the request through the network client from HttpUtil, parses the reply into one of the
 * nested response types, and throws AzerothMailboxServerException when base_resp carries a nonzero
 * status code. The class keeps no state between calls and enforces no call order; the enroll
 * stages are linked only through the one-time keys each response hands back for the next stage.
 */
package com.valvatec.azerothprivacy.mailbox;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.NetworkClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.log.AzerothLog;
import com.valvatec.azerothprivacy.mailbox.exception.AzerothMailboxServerException;
import com.valvatec.azerothprivacy.util.HttpUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

class ServerAPI {

    private static final String CONTENT_TYPE = "application/json";

    private static final String TAG = "AzerothMailboxServerAPI";

    /**
     * One shared Gson serves both request serialization and reply parsing in every method; Gson
     * instances are thread-safe, so concurrent calls may share it.
     */
    private static final Gson gson = new Gson();

    ServerAPI() {
    }

    /**
     * Sends the RegisterParam to /mailbox/register and returns the parsed reply, whose mailboxID
     * and mailboxSK fields carry the new mailbox; it throws on transport failure or a nonzero
     * server status.
     */
    RegisterResp register(RegisterParam registerParam) throws CommonHttpException, AzerothMailboxServerException {
        String reqURL = getReqURL("/mailbox/register");

        // the request carries the auth token, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/register param");

        String respBodyStr = HttpUtil.getNetworkClient().post(reqURL, toJsonBytes(registerParam), false, CONTENT_TYPE, true);
        // the response carries the mailbox secret key, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/register resp received");

        RegisterResp resp = gson.fromJson(respBodyStr, RegisterResp.class);
        // A reply with no base_resp object is treated as success, and only a nonzero status_code
        // throws. For example, {"base_resp":{"status_code":7,"status_message":"x"}} raises the
        // exception with code 7 and message "x".
        if (resp.baseResp != null) {
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
        return resp;
    }

    /**
     * Stage three of enrollment: posts the EnrollParam and returns the reply holding the mailbox
     * id and mailbox secret key.
     */
    EnrollResp enroll(EnrollParam enrollParam) throws CommonHttpException, AzerothMailboxServerException {
        String reqURL = getReqURL("/mailbox/enroll/stage_three");

        AzerothLog.printDebugLog(TAG, "/mailbox/enroll/stage_three param:" + gson.toJson(enrollParam));

        byte[] reqBytes = toJsonBytes(enrollParam);
        String respBodyStr = HttpUtil.getNetworkClient().post(reqURL, reqBytes, false, CONTENT_TYPE, true);
        // the response carries the mailbox secret key, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/enroll/stage_three resp received");

        EnrollResp resp = gson.fromJson(respBodyStr, EnrollResp.class);
        if (resp.baseResp != null) {
            //错误
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
        return resp;
    }

    /**
     * Stage two of enrollment: sends uid, mailbox key id, device id and signature, and returns the
     * encrypted entropy array plus the one-time key that the response names for stage three.
     */
    GetEncryptedEntropyResp getEncryptedEntropy(long userID, String mailboxKeyID, long deviceID, String signature) throws CommonHttpException, AzerothMailboxServerException {
        String reqURL = getReqURL("/mailbox/enroll/stage_two");
        // The body is assembled field by field rather than from a param class, so the JSON keys
        // are the literal strings below and must match what the server expects.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", userID);
        jsonObject.addProperty("mailbox_key_id", mailboxKeyID);
        jsonObject.addProperty("device_id", deviceID);
        jsonObject.addProperty("signature", signature);

        AzerothLog.printDebugLog(TAG, "/mailbox/enroll/stage_two param:" + jsonObject);
        String respBodyStr = HttpUtil.getNetworkClient().post(reqURL, jsonObject.toString().getBytes(StandardCharsets.UTF_8), false, CONTENT_TYPE, true);

        // the response carries a one-time secret key, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/enroll/stage_two resp received");

        GetEncryptedEntropyResp resp = gson.fromJson(respBodyStr, GetEncryptedEntropyResp.class);
        if (resp.baseResp != null) {
            //错误
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
        return resp;
    }

    /**
     * Stage one of enrollment: authenticates with auth id and token, and returns the encrypted
     * recovery code plus the one-time key that the response names for stage two.
     */
    GetEncryptedRecoveryCodeResp getEncryptedRecoveryCode(long userID, String authID, String authToken, long deviceID) throws CommonHttpException, AzerothMailboxServerException {
        String reqURL = getReqURL("/mailbox/enroll/stage_one");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", userID);
        jsonObject.addProperty("auth_id", authID);
        jsonObject.addProperty("auth_token", authToken);
        jsonObject.addProperty("device_id", deviceID);

        // the request carries the auth token, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/enroll/stage_one param");
        String respBodyStr = HttpUtil.getNetworkClient().post(reqURL, jsonObject.toString().getBytes(StandardCharsets.UTF_8), false, CONTENT_TYPE, true);

        // the response carries a one-time secret key, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/enroll/stage_one resp received");

        GetEncryptedRecoveryCodeResp resp = gson.fromJson(respBodyStr, GetEncryptedRecoveryCodeResp.class);
        if (resp.baseResp != null) {
            //错误
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
        return resp;
    }

    /**
     * Has no return value: a normal return means the server accepted the PIN auth, and any
     * rejection surfaces as AzerothMailboxServerException.
     */
    void verifyPIN(long userID, String authID, String authToken, long deviceID) throws CommonHttpException, AzerothMailboxServerException {
        String reqURL = getReqURL("/mailbox/pin_auth");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", userID);
        jsonObject.addProperty("auth_id", authID);
        jsonObject.addProperty("auth_token", authToken);
        jsonObject.addProperty("device_id", deviceID);

        // the request carries the auth token, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/pin_auth param");
        String respBodyStr = HttpUtil.getNetworkClient().post(reqURL, jsonObject.toString().getBytes(StandardCharsets.UTF_8), false, CONTENT_TYPE, true);

        AzerothLog.printDebugLog(TAG, "/mailbox/pin_auth resp:" + respBodyStr);

        PINAuthResp resp = gson.fromJson(respBodyStr, PINAuthResp.class);
        if (resp.baseResp != null) {
            //错误
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
    }

    /**
     * Asks the server to revoke revokedDeviceID on behalf of the current device. The request is
     * bound by nonce, timestamp and signature; success is signalled only by returning without an
     * exception.
     */
    void revoke(long userID, long revokedDeviceID, String currentDeviceMac, long nonce, long timestamp, String signature) throws AzerothMailboxServerException, CommonHttpException {
        String reqURL = getReqURL("/mailbox/revoke");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", userID);
        jsonObject.addProperty("revoke_device_id", revokedDeviceID);
        jsonObject.addProperty("current_device_mac", currentDeviceMac);
        jsonObject.addProperty("nonce", nonce);
        jsonObject.addProperty("timestamp", timestamp);
        jsonObject.addProperty("signature", signature);

        AzerothLog.printDebugLog(TAG, "/mailbox/revoke param:" + jsonObject);
        String respBodyStr = HttpUtil.getNetworkClient().post(reqURL, jsonObject.toString().getBytes(StandardCharsets.UTF_8), false, CONTENT_TYPE, true);

        AzerothLog.printDebugLog(TAG, "/mailbox/revoke resp:" + respBodyStr);

        RevokeResp resp = gson.fromJson(respBodyStr, RevokeResp.class);
        if (resp.baseResp != null) {
            //错误
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
    }

    /**
     * Posts the ResetParam and returns the reply holding a mailbox id and mailbox secret key,
     * using the same status check as register.
     */
    ResetResp reset(ResetParam resetParam)
            throws CommonHttpException, AzerothMailboxServerException {
        String reqURL = getReqURL("/mailbox/reset");

        // the request carries the auth token, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/reset param");

        byte[] reqBytes = toJsonBytes(resetParam);
        String respBodyStr = HttpUtil.getNetworkClient().post(reqURL, reqBytes, false, CONTENT_TYPE, true);

        // the response carries the mailbox secret key, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/reset resp received");

        ResetResp resp = gson.fromJson(respBodyStr, ResetResp.class);
        if (resp.baseResp != null) {
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
        return resp;
    }

    /**
     * Queries the mailbox state with a GET and converts the numeric status in the reply to a
     * Status value.
     */
    Status getStatus(long userID, String mailboxID, String deviceMAC) throws CommonHttpException, AzerothMailboxServerException {
        StringBuilder sb = new StringBuilder();
        sb.append(getReqURL("/mailbox/status"));
        sb.append("?");
        sb.append("uid=");
        sb.append(userID);
        sb.append("&");
        sb.append("device_mac=");
        // Uri.encode percent-encodes the MAC and mailbox id so that characters such as '&' or '='
        // cannot break the query string; uid is a long and needs no encoding.
        sb.append(Uri.encode(deviceMAC));
        sb.append("&");
        sb.append("mailbox_id=");
        sb.append(Uri.encode(mailboxID));
        String reqURL = sb.toString();

        AzerothLog.printDebugLog(TAG, "request " + reqURL);
        String respBodyStr = null;
        try {
            NetworkClient.ReqContext reqContext = new NetworkClient.ReqContext();
            // Unlike the POST methods, the GET calls pass a ReqContext with addCommonParams set
            // and an empty header map.
            reqContext.addCommonParams = true;
            respBodyStr = HttpUtil.getNetworkClient().get(reqURL, new HashMap<>(), reqContext);
        } catch (CommonHttpException e) {
            // A CommonHttpException from the client is rethrown unchanged so its status code is
            // kept.
            throw e;
        } catch (Exception e) {
            // Any other exception is wrapped as CommonHttpException with code 0 and the original
            // exception's text, so callers only handle the two declared exception types.
            throw new CommonHttpException(0, e.toString());
        }
        AzerothLog.printDebugLog(TAG, "/mailbox/status resp:" + respBodyStr);

        QueryMailboxStatusResp resp = gson.fromJson(respBodyStr, QueryMailboxStatusResp.class);
        if (resp.baseResp != null) {
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }

        // Server codes 1 to 5 map in order onto ACTIVE, UNREGISTERED, UNENROLLED, SUSPENDED and
        // INVALID.
        switch (resp.status) {
            case 1:
                return Status.ACTIVE;
            case 2:
                return Status.UNREGISTERED;
            case 3:
                return Status.UNENROLLED;
            case 4:
                return Status.SUSPENDED;
            case 5:
                return Status.INVALID;
            default:
                // Any other code, including 0 when the reply has no status field, falls back on
                // the caller's own values. With mailboxID "m1" and deviceMAC "d1" the result is
                // ACTIVE; if either is null or empty, the result is UNREGISTERED.
                AzerothLog.printErrorLog(TAG, "unrecognized status: " + resp.status);
                if (!TextUtils.isEmpty(mailboxID) && !TextUtils.isEmpty(deviceMAC)) {
                    return Status.ACTIVE;
                } else {
                    return Status.UNREGISTERED;
                }
        }
    }

    /**
     * Fetches the mailbox secret key for the user with the same GET and error wrapping as
     * getStatus, and returns only the mailbox_sk string, which is null when the reply lacks that
     * field.
     */
    String getMailboxSK(long userID) throws CommonHttpException, AzerothMailboxServerException {
        StringBuilder sb = new StringBuilder();
        sb.append(getReqURL("/mailbox/sk"));
        sb.append("?");
        sb.append("uid=");
        sb.append(userID);
        String reqURL = sb.toString();

        AzerothLog.printDebugLog(TAG, "request " + reqURL);
        String respBodyStr = null;
        try {
            NetworkClient.ReqContext reqContext = new NetworkClient.ReqContext();
            reqContext.addCommonParams = true;
            respBodyStr = HttpUtil.getNetworkClient().get(reqURL, new HashMap<>(), reqContext);
        } catch (CommonHttpException e) {
            throw e;
        } catch (Exception e) {
            throw new CommonHttpException(0, e.toString());
        }
        // the response carries the mailbox secret key, so its body is not logged
        AzerothLog.printDebugLog(TAG, "/mailbox/sk resp received");

        QueryMailboxSKResp resp = gson.fromJson(respBodyStr, QueryMailboxSKResp.class);
        if (resp.baseResp != null) {
            if (resp.baseResp.StatusCode != 0) {
                throw new AzerothMailboxServerException(resp.baseResp.StatusCode, resp.baseResp.StatusMessage);
            }
        }
        return resp.mailboxSK;
    }

    /**
     * Status envelope shared by every response type. Every method treats status_code 0 as success,
     * and because an int defaults to 0 when the key is missing, a base_resp without status_code
     * also passes.
     */
    static class BaseResp {
        @SerializedName("status_code")
        int StatusCode;
        @SerializedName("status_message")
        String StatusMessage;
    }

    /**
     * Carries only the status envelope, since verifyPIN returns nothing else.
     */
    static class PINAuthResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
    }

    static class GetEncryptedEntropyResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        /**
         * Arrives in the stage-two reply; the server names it for use in stage three.
         */
        @SerializedName("one_time_sk_for_enroll_s3")
        String sk2;
        /**
         * One encrypted entropy string per array element, kept as given by the server.
         */
        @SerializedName("entropy_enc")
        String[] entropyEnc;
    }

    static class GetEncryptedRecoveryCodeResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        /**
         * Arrives in the stage-one reply; the server names it for use in stage two.
         */
        @SerializedName("one_time_sk_for_enroll_s2")
        String sk1;
        @SerializedName("recovery_code_enc")
        String recoveryCodeEnc;
    }

    /**
     * EnrollResp, ResetResp and RegisterResp have identical fields but stay separate types, each
     * one parsed by its own endpoint method.
     */
    static class EnrollResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        @SerializedName("mailbox_id")
        String mailboxID;
        @SerializedName("mailbox_sk")
        String mailboxSK;
    }

    static class ResetResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        @SerializedName("mailbox_id")
        String mailboxID;
        @SerializedName("mailbox_sk")
        String mailboxSK;
    }

    static class RegisterResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        @SerializedName("mailbox_id")
        String mailboxID;
        @SerializedName("mailbox_sk")
        String mailboxSK;
    }

    static class RevokeResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        @SerializedName("revoked_device_id")
        String revokedDeviceID;
    }

    private static class QueryMailboxStatusResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        @SerializedName("mailbox_id")
        String mailboxID;
        /**
         * Raw numeric state, interpreted only by the switch in getStatus.
         */
        @SerializedName("status")
        int status;
        @SerializedName("uid")
        String uid;
    }

    private static class QueryMailboxSKResp {
        @SerializedName("base_resp")
        BaseResp baseResp;
        @SerializedName("mailbox_sk")
        String mailboxSK;
    }

    /**
     * Request body for enroll stage three; Gson writes each field under its SerializedName key, so
     * the Java field names never reach the server.
     */
    static class EnrollParam {
        @SerializedName("uid")
        long userID;
        @SerializedName("device_id")
        long deviceID;
        @SerializedName("device_mac_key_id")
        String deviceMACKeyID;
        @SerializedName("pub_device_key")
        String pubDeviceKey;
        @SerializedName("device_mac")
        String deviceMAC;
        /**
         * Serialized under the key "signature", the same key RegisterParam uses.
         */
        @SerializedName("signature")
        String paramSignature;

        EnrollParam(long userID, long deviceID, String deviceMACKeyID, String pubDeviceKey, String deviceMAC, String paramSignature) {
            this.userID = userID;
            this.deviceID = deviceID;
            this.deviceMACKeyID = deviceMACKeyID;
            this.pubDeviceKey = pubDeviceKey;
            this.deviceMAC = deviceMAC;
            this.paramSignature = paramSignature;
        }
    }

    /**
     * Request body for /mailbox/reset. It has the same fields as RegisterParam, but in place of
     * the single signature it sends a signature_pk and a signature_hmac, together with a nonce and
     * timestamp.
     */
    static class ResetParam {
        @SerializedName("uid")
        long userID;
        @SerializedName("device_id")
        long deviceID;
        @SerializedName("auth_id")
        String authID;
        @SerializedName("auth_token")
        String authToken;
        @SerializedName("recovery_code_enc")
        String encryptedRecoveryCode;
        @SerializedName("pub_device_key")
        String pubDeviceKey;
        @SerializedName("device_mac_key_id")
        String deviceMACKeyID;
        @SerializedName("device_mac")
        String deviceMAC;
        @SerializedName("mailbox_key_id")
        String mailboxKeyID;
        /**
         * A single string here, whereas GetEncryptedEntropyResp receives entropy_enc as an array.
         */
        @SerializedName("entropy_enc")
        String encryptedEntropy;
        @SerializedName("signature_pk")
        String signaturePK;
        @SerializedName("nonce")
        long nonce;
        @SerializedName("timestamp")
        long timestamp;
        @SerializedName("signature_hmac")
        String signatureHMAC;

        public ResetParam(long userID, long deviceID,
                          String authID, String authToken,
                          String recoveryCodeEnc,
                          String pubDeviceKey, String deviceMACKeyID,
                          String deviceMAC, String mailboxKeyID,
                          String encryptedEntropy,
                          String signaturePK,
                          long nonce,
                          long timestamp,
                          String signatureHMAC) {
            this.userID = userID;
            this.deviceID = deviceID;
            this.authID = authID;
            this.authToken = authToken;
            this.encryptedRecoveryCode = recoveryCodeEnc;
            this.pubDeviceKey = pubDeviceKey;
            this.deviceMACKeyID = deviceMACKeyID;
            this.deviceMAC = deviceMAC;
            this.mailboxKeyID = mailboxKeyID;
            this.encryptedEntropy = encryptedEntropy;
            this.signaturePK = signaturePK;
            this.nonce = nonce;
            this.timestamp = timestamp;
            this.signatureHMAC = signatureHMAC;
        }
    }

    /**
     * Request body for /mailbox/register. It combines the stage-one credentials (auth id and
     * token) with the device key material and the encrypted recovery code and entropy.
     */
    static class RegisterParam {
        @SerializedName("uid")
        long userID;
        @SerializedName("device_id")
        long deviceID;
        @SerializedName("auth_id")
        String authID;
        @SerializedName("auth_token")
        String authToken;
        @SerializedName("recovery_code_enc")
        String encryptedRecoveryCode;
        @SerializedName("pub_device_key")
        String pubDeviceKey;
        @SerializedName("device_mac_key_id")
        String deviceMACKeyID;
        @SerializedName("device_mac")
        String deviceMAC;
        @SerializedName("mailbox_key_id")
        String mailboxKeyID;
        @SerializedName("entropy_enc")
        String encryptedEntropy;
        @SerializedName("signature")
        String paramSignature;

        public RegisterParam(long userID, long deviceID, String authID, String authToken, String recoveryCodeEnc, String pubDeviceKey, String deviceMACKeyID, String deviceMAC, String mailboxKeyID, String encryptedEntropy, String paramSignature) {
            this.userID = userID;
            this.deviceID = deviceID;
            this.authID = authID;
            this.authToken = authToken;
            this.encryptedRecoveryCode = recoveryCodeEnc;
            this.pubDeviceKey = pubDeviceKey;
            this.deviceMACKeyID = deviceMACKeyID;
            this.deviceMAC = deviceMAC;
            this.mailboxKeyID = mailboxKeyID;
            this.encryptedEntropy = encryptedEntropy;
            this.paramSignature = paramSignature;
        }
    }

    /**
     * Prefixes the path with serviceHost from the SDK config, read on every call so a config
     * change affects the next request. The two are joined with no separator, and every path passed
     * here starts with '/'.
     */
    private String getReqURL(String uri) {
        return AzerothPrivacy.getSdkConfig().mailboxConfig.serviceHost + uri;
    }

    /**
     * Serializes with the shared Gson and encodes as UTF-8. Gson's default settings omit null
     * fields, so an unset String parameter is left out of the body rather than sent as null.
     */
    private byte[] toJsonBytes(Object obj) {
        return gson.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }
}
