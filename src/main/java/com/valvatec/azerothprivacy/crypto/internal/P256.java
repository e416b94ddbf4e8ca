/*
 * Wraps one NIST P-256 key pair, made when the object is built, behind the ECDH contract using
 * Tink's EllipticCurves helpers. The public key goes out as a 65-byte uncompressed point: 1 prefix
 * byte, then 32 bytes each for X and Y. calculateAgreement expects the peer's key in that same
 * form.
 */
package com.valvatec.azerothprivacy.crypto.internal;

import com.google.crypto.tink.proto.EllipticCurveType;
import com.google.crypto.tink.subtle.EllipticCurves;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

/**
 * NIST P-256 key pair; public keys travel as uncompressed points (04 || X || Y).
 */
public class P256 extends ECDH {

    private final KeyPair keyPair;

    public P256() throws GeneralSecurityException {
        keyPair = EllipticCurves.generateKeyPair(EllipticCurves.CurveType.NIST_P256);
    }

    @Override
    public EllipticCurveType getCurveType() {
        return EllipticCurveType.NIST_P256;
    }

    @Override
    public byte[] getLocalEcdhPublicKey() {
        try {
            return EllipticCurves.pointEncode(EllipticCurves.CurveType.NIST_P256,
                    EllipticCurves.PointFormatType.UNCOMPRESSED, ((ECPublicKey) keyPair.getPublic()).getW());
        } catch (GeneralSecurityException e) {
            // The checked failure becomes unchecked so the method keeps ECDH's signature, which
            // declares no exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] calculateAgreement(byte[] peerPublicKey) throws GeneralSecurityException {
        // Peer bytes in any other encoding, compressed points included, make this throw
        // GeneralSecurityException before an agreement is computed.
        ECPublicKey peer = EllipticCurves.getEcPublicKey(EllipticCurves.CurveType.NIST_P256,
                EllipticCurves.PointFormatType.UNCOMPRESSED, peerPublicKey);
        return EllipticCurves.computeSharedSecret((ECPrivateKey) keyPair.getPrivate(), peer.getW());
    }
}
