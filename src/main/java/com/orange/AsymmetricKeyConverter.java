package com.orange;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * Turns the SubjectPublicKeyInfo of one key algorithm into Bouncy Castle key parameters;
 * defaultParams stands in where the key names none.
 */
public abstract class AsymmetricKeyConverter {
    public abstract AsymmetricKeyParameter decodePublicKey(SubjectPublicKeyInfo keyInfo, Object defaultParams);
}
