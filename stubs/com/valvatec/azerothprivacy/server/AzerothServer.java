// Stand-in for the privacy SDK's key-agreement, device-key and mailbox servers: plain HTTP on 127.0.0.1.
package com.valvatec.azerothprivacy.server;

import com.google.crypto.tink.subtle.EllipticCurves;
import com.google.crypto.tink.subtle.X25519;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers what the SDK's clients expect (JSON, HTTP 200; HTTP 400 for a bad request):
 * <ul>
 * <li>POST with ProtoVersion 20240308 (X25519) or 20241022 (P-256, uncompressed points): ECDH with a fresh
 * server key; returns KeyVersion, ExpectExpiryTime, SharedKeyHash (SHA-256 of the secret), ServerPK, ServerCert
 * and Signature over cert || ServerPK || hash || version (8 bytes LE) || expiry (8 bytes LE).</li>
 * <li>POST with ProtoVersion 20241009 (device sign key): checks ClientSignature over X||Y || uid || did (LE) with
 * ClientPK, returns UID, DeviceID, Http_code, ServerCert, KeyVersion, ExpectExpiryTime and ServerSignature over
 * cert || version || expiry.</li>
 * <li>GET /mailbox/status: no mailbox is ever registered here, so status 2 (unregistered).</li>
 * </ul>
 * Certificates chain to the test root in res/raw/{online,boe}_server_pk.
 */
public class AzerothServer {
    private static final int PROTO_X25519 = 20240308;
    private static final int PROTO_P256 = 20241022;
    private static final int PROTO_DEVICE_SIGN_KEY = 20241009;
    private static final long KEY_LIFETIME_SECONDS = 7 * 24 * 3600L;
    // signing certificate issued by the test root, and its EC P-256 private key (PKCS#8)
    private static final String SERVER_CERT = "MIIBLDCB0gICB9EwCgYIKoZIzj0EAwIwGjEYMBYGA1UEAwwPTG9jYWwgdGVzdCByb290MCAXDTI2MTIxNzA1MTQ0MFoYDzIxMjYxMTIzMDUxNDQwWjAnMSUwIwYDVQQDDBxMb2NhbCBrZXkgYWdyZWVtZW50IHN0YW5kLWluMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAERDydEIGJVDVAUeShzEHL1aH7mTvDBa0s/hd3P8Rl5A6excJ/3Q8yw01pXJyGaLq3c4hPzvn9iXphp7rI/6hMtzAKBggqhkjOPQQDAgNJADBGAiEA52ta4dpemOBKdni44SKyLacdrv/gnL0CX2bwtpn4/qwCIQCmZoXVKyNkFeHgqrSqs6UcJ57GsVzlm7ibJhjzr2OOfg==";
    private static final String SERVER_KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgirO75hsSXhwUoDGP0g4qeERxORVsjZwBYo+6Td3OBoShRANCAAREPJ0QgYlUNUBR5KHMQcvVofuZO8MFrSz+F3c/xGXkDp7Fwn/dDzLDTWlcnIZourdziE/O+f2JemGnusj/qEy3";

    private final AtomicLong mKeyVersion = new AtomicLong(System.currentTimeMillis() / 1000);
    private HttpServer mServer;
    private volatile ECPublicKey mDeviceKey;

    /** Listens on 127.0.0.1; port 0 picks a free one. */
    public synchronized void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** "http://127.0.0.1:<port>", the value of the SDK's azeroth.server.url setting. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The device sign key last registered (ProtoVersion 20241009), null before. */
    public ECPublicKey deviceKey() {
        return mDeviceKey;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JsonObject resp;
            if (exchange.getRequestURI().getPath().endsWith("/mailbox/status")) {
                resp = mailboxStatus();
            } else {
                JsonObject req = JsonParser.parseString(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                int proto = req.get("ProtoVersion").getAsInt();
                resp = proto == PROTO_DEVICE_SIGN_KEY ? deviceSignKey(req) : keyAgreement(req, proto);
            }
            send(exchange, 200, resp.toString());
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private JsonObject keyAgreement(JsonObject req, int proto) throws GeneralSecurityException {
        byte[] clientPK = Base64.getMimeDecoder().decode(req.get("ClientPK").getAsString());
        byte[] serverPK;
        byte[] secret;
        if (proto == PROTO_X25519) {
            byte[] priv = X25519.generatePrivateKey();
            serverPK = X25519.publicFromPrivate(priv);
            secret = X25519.computeSharedSecret(priv, clientPK);
        } else if (proto == PROTO_P256) {
            KeyPair kp = EllipticCurves.generateKeyPair(EllipticCurves.CurveType.NIST_P256);
            serverPK = EllipticCurves.pointEncode(EllipticCurves.CurveType.NIST_P256,
                    EllipticCurves.PointFormatType.UNCOMPRESSED, ((ECPublicKey) kp.getPublic()).getW());
            ECPoint peer = EllipticCurves.pointDecode(EllipticCurves.CurveType.NIST_P256,
                    EllipticCurves.PointFormatType.UNCOMPRESSED, clientPK);
            secret = EllipticCurves.computeSharedSecret((ECPrivateKey) kp.getPrivate(), peer);
        } else {
            throw new IllegalArgumentException("ProtoVersion " + proto);
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret);
        long version = mKeyVersion.incrementAndGet();
        long expiry = System.currentTimeMillis() / 1000 + KEY_LIFETIME_SECONDS;
        byte[] cert = Base64.getDecoder().decode(SERVER_CERT);
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.writeBytes(cert);
        signed.writeBytes(serverPK);
        signed.writeBytes(hash);
        signed.writeBytes(le(version, expiry));
        JsonObject resp = new JsonObject();
        resp.addProperty("KeyVersion", version);
        resp.addProperty("ExpectExpiryTime", expiry);
        resp.addProperty("SharedKeyHash", b64(hash));
        resp.addProperty("ServerPK", b64(serverPK));
        resp.addProperty("ServerCert", SERVER_CERT);
        resp.addProperty("Signature", b64(sign(signed.toByteArray())));
        return resp;
    }

    private JsonObject deviceSignKey(JsonObject req) throws GeneralSecurityException {
        long uid = req.get("UID").getAsLong();
        long did = req.get("DeviceID").getAsLong();
        byte[] point = Base64.getMimeDecoder().decode(req.get("ClientPK").getAsString());
        if (point.length != 64) {
            throw new IllegalArgumentException("ClientPK");
        }
        ECPublicKey clientKey = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
                new ECPoint(new BigInteger(1, java.util.Arrays.copyOfRange(point, 0, 32)),
                        new BigInteger(1, java.util.Arrays.copyOfRange(point, 32, 64))),
                EllipticCurves.getNistP256Params()));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(clientKey);
        verifier.update(point);
        verifier.update(le(uid, did));
        if (!verifier.verify(Base64.getMimeDecoder().decode(req.get("ClientSignature").getAsString()))) {
            throw new GeneralSecurityException("ClientSignature");
        }
        mDeviceKey = clientKey;
        long version = mKeyVersion.incrementAndGet();
        long expiry = System.currentTimeMillis() / 1000 + KEY_LIFETIME_SECONDS;
        byte[] cert = Base64.getDecoder().decode(SERVER_CERT);
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.writeBytes(cert);
        signed.writeBytes(le(version, expiry));
        JsonObject resp = new JsonObject();
        resp.addProperty("UID", uid);
        resp.addProperty("DeviceID", did);
        resp.addProperty("Http_code", 200);
        resp.addProperty("ServerCert", SERVER_CERT);
        resp.addProperty("KeyVersion", version);
        resp.addProperty("ExpectExpiryTime", expiry);
        resp.addProperty("ServerSignature", b64(sign(signed.toByteArray())));
        return resp;
    }

    private static JsonObject mailboxStatus() {
        JsonObject base = new JsonObject();
        base.addProperty("status_code", 0);
        base.addProperty("status_message", "");
        JsonObject resp = new JsonObject();
        resp.add("base_resp", base);
        resp.addProperty("status", 2);
        return resp;
    }

    private static byte[] sign(byte[] data) throws GeneralSecurityException {
        PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_KEY)));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(key);
        signer.update(data);
        return signer.sign();
    }

    private static byte[] le(long first, long second) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(first).putLong(second).array();
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
