package com.valvatec.azerothprivacy.crypto.internal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a response with SHA-256 and compares the digest with the expected hash in constant time,
 * returning false instead of throwing if SHA-256 is unavailable.
 */
public class Hash {
    public static boolean isEqual(byte[] response, byte[] hash) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] responseHash = md.digest(response);
            return MessageDigest.isEqual(responseHash, hash);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            return false;
        }
    }

}
