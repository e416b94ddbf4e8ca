package com.valvatec.azerothprivacy.crypto.internal;

import com.google.crypto.tink.proto.EllipticCurveType;

import java.security.GeneralSecurityException;

/**
 * A local key pair for one elliptic-curve Diffie-Hellman agreement.
 */
public abstract class ECDH {

    public abstract EllipticCurveType getCurveType();

    public abstract byte[] getLocalEcdhPublicKey();

    /**
     * Returns the 32-byte shared secret with the peer's public key.
     */
    public abstract byte[] calculateAgreement(byte[] peerPublicKey) throws GeneralSecurityException;
}
