package com.orange;

import org.bouncycastle.math.ec.rfc7748.X25519;

import java.security.SecureRandom;

/**
 * An X25519 key agreement with a card server: this side's public key goes in the first request,
 * and the secret shared with the server's public key (hashed by the caller) keys the exchange.
 */
public final class KeyExchange {
    private final byte[] privateKey = new byte[X25519.SCALAR_SIZE];

    public KeyExchange() {
        X25519.generatePrivateKey(new SecureRandom(), privateKey);
    }

    public byte[] generatePublicKey() {
        byte[] publicKey = new byte[X25519.POINT_SIZE];
        X25519.generatePublicKey(privateKey, 0, publicKey, 0);
        return publicKey;
    }

    /**
     * A peer key that is missing, is not 32 bytes long, or agrees on the all-zero value agrees on
     * nothing: the secret is then random, known to no one.
     */
    public byte[] computeSharedSecret(byte[] peerPublicKey) {
        byte[] secret = new byte[X25519.POINT_SIZE];
        if (peerPublicKey == null || peerPublicKey.length != X25519.POINT_SIZE
                || !X25519.calculateAgreement(privateKey, 0, peerPublicKey, 0, secret, 0)) {
            new SecureRandom().nextBytes(secret);
        }
        return secret;
    }
}
