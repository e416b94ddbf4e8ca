/*
 * Holds one X25519 key pair made at construction and uses Tink's X25519 functions for key
 * generation and for the agreement; the private key has no getter and is used only inside
 * calculateAgreement.
 */
package com.valvatec.azerothprivacy.crypto.internal;

import com.google.crypto.tink.proto.EllipticCurveType;

import java.security.GeneralSecurityException;

/**
 * X25519 key pair; public keys are the 32-byte u-coordinate.
 */
public class X25519 extends ECDH {

    private final byte[] privateKey;
    private final byte[] publicKey;

    public X25519() throws GeneralSecurityException {
        privateKey = com.google.crypto.tink.subtle.X25519.generatePrivateKey();
        // The public key is derived once from the private key, so the two fields match for the
        // object's whole life.
        publicKey = com.google.crypto.tink.subtle.X25519.publicFromPrivate(privateKey);
    }

    @Override
    public EllipticCurveType getCurveType() {
        return EllipticCurveType.CURVE25519;
    }

    @Override
    public byte[] getLocalEcdhPublicKey() {
        // Returns the field itself, so callers must not write into the array.
        return publicKey;
    }

    @Override
    public byte[] calculateAgreement(byte[] peerPublicKey) throws GeneralSecurityException {
        return com.google.crypto.tink.subtle.X25519.computeSharedSecret(privateKey, peerPublicKey);
    }
}
