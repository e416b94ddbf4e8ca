/*
 * Loads and checks the certificates used to verify server signatures, keeping them in two static
 * fields shared by every caller. getRootCert picks a bundled root certificate by the host of the
 * configured key agreement URL, parses it and caches it. verifyCert parses a base64 certificate
 * from the server, stores it as the signing certificate and checks that the root's public key
 * signed it. verifySignature then checks an ECDSA SHA-256 signature against that stored
 * certificate. The calls must run in this order, since each later one reads a field an earlier one
 * sets.
 */
package com.valvatec.azerothprivacy.crypto.internal;

import android.content.Context;
import android.util.Base64;

import com.valvatec.azerothprivacy.AzerothPrivacy;
import com.valvatec.azerothprivacy.R;
import com.valvatec.azerothprivacy.log.AzerothLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Objects;

/**
 * 工具类, 读取证书以及验证证书
 */
public class Cert {
    // 用于生成CA证书的对象， X.509类型的证书
    public static final String X509_TYPE = "X.509";
    // 根证书
    private static X509Certificate rootCert = null;
    // 服务端下发的二级证书，用于验证签名
    private static X509Certificate signCert = null;

    /**
     * 获取根证书的实例
     *
     * @param context Android Context
     * @return 根证书
     * @throws GeneralSecurityException 出现问题
     */
    public static X509Certificate getRootCert(Context context) throws GeneralSecurityException {
        // Cached after the first successful load; a failed load leaves it null, so the next call
        // tries again.
        if (rootCert != null) {
            return rootCert;
        }
        try {
            // Only the two known hosts are accepted. Any other host, or a URL that fails to parse,
            // ends in GeneralSecurityException, because MalformedURLException is an IOException
            // and is wrapped below.
            URL APP_URL_CONFIG = new URL(AzerothPrivacy.getSdkConfig().keyAgreementConfig.aKeyAgreementURL);

            int resId;
            if (Objects.equals(APP_URL_CONFIG.getHost(), Online_HOST)) {
                resId = R.raw.online_server_pk;
            } else if (Objects.equals(APP_URL_CONFIG.getHost(), Demo_HOST)) {
                resId = R.raw.boe_server_pk;
            } else {
                throw new GeneralSecurityException("key agreement config is invalid" + AzerothPrivacy.getSdkConfig().keyAgreementConfig.aKeyAgreementURL);
            }
            String rootCertStr;
            // The raw resource holds the certificate as base64 text, which is read in full,
            // decoded and then parsed as X.509.
            try (InputStream inputStream = context.getResources().openRawResource(resId)) {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                rootCertStr = new String(buffer, StandardCharsets.UTF_8);
            }
            byte[] certBytes = Base64.decode(rootCertStr, Base64.DEFAULT);
            CertificateFactory cf = CertificateFactory.getInstance(X509_TYPE);
            InputStream iis = new ByteArrayInputStream(certBytes);
            rootCert = (X509Certificate) cf.generateCertificate(iis);
            AzerothLog.printDebugLog("CRYPTO", "num iis" + rootCert.getSerialNumber().toString(10));
            return rootCert;
        } catch (IOException exception) {
            // Wrapping keeps GeneralSecurityException as the method's only checked exception.
            throw new GeneralSecurityException(exception);
        }

    }

    /**
     * 验证证书
     *
     * @return 验证是否成功
     */
    public static boolean verifyCert(String signStr) {
        // The shared signing certificate is replaced before the check, so it changes even when
        // verification fails; a malformed string throws RuntimeException from the parser instead
        // of returning false.
        signCert = parseServerCertLevelII(signStr);
        try {

            AzerothLog.printDebugLog("crypto", "root cert_sn is " + rootCert.getSerialNumber().toString());
            AzerothLog.printDebugLog("crypto", "sign cert_sn is " + signCert.getSerialNumber().toString());

            // verify throws if the root's key did not sign this certificate, so only a normal
            // return counts as success.
            signCert.verify(rootCert.getPublicKey());
            return true;
        } catch (CertificateException | NoSuchAlgorithmException | SignatureException | InvalidKeyException |
                 NoSuchProviderException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Checks sig, a base64 signature, over info using the certificate stored by the last
     * verifyCert call. It returns false when the signature does not match and throws
     * RuntimeException for a malformed signature or an unusable key.
     */
    public static boolean verifySignature(String sig, byte[] info) {
        try {
            Signature sign = Signature.getInstance("SHA256withECDSA");
            sign.initVerify(signCert.getPublicKey());
            sign.update(info);
            return sign.verify(Base64.decode(sig, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    private static X509Certificate parseServerCertLevelII(String serverCertLevelII) {
        try {
            byte[] certBytes = Base64.decode(serverCertLevelII, Base64.DEFAULT);
            CertificateFactory cf = CertificateFactory.getInstance(X509_TYPE);
            InputStream iis = new ByteArrayInputStream(certBytes);
            return (X509Certificate) cf.generateCertificate(iis);
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hosts compared with the key agreement URL's host to choose the bundled root certificate.
     */
    private static final String Demo_HOST = "key-agreement-test.example";
    private static final String Online_HOST = "key-agreement.example";

}
