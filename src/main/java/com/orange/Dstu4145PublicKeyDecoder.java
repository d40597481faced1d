/*
 * Turns an X.509 SubjectPublicKeyInfo holding a DSTU 4145 key into a Bouncy Castle EC public key.
 * Domain parameters come from a named curve when one is given; otherwise they are built from the
 * explicit binary-field description. The key point is then decoded on that curve. For the
 * little-endian algorithm identifier, the key bytes and the explicit B and G values are reversed
 * before use.
 */
package com.orange;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ua.DSTU4145BinaryField;
import org.bouncycastle.asn1.ua.DSTU4145ECBinary;
import org.bouncycastle.asn1.ua.DSTU4145NamedCurves;
import org.bouncycastle.asn1.ua.DSTU4145Params;
import org.bouncycastle.asn1.ua.DSTU4145PointEncoder;
import org.bouncycastle.asn1.ua.UAObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;

public final class Dstu4145PublicKeyDecoder extends AsymmetricKeyConverter
{
    /**
     * Reverses in place by swapping from both ends. An odd length leaves the middle byte alone, so
     * 01 02 03 becomes 03 02 01, and an empty array is unchanged.
     */
    public static void reverseBytes(final byte[] data)
    {
        for (int i = 0; i < data.length / 2; ++i)
        {
            byte tmp = data[i];
            data[i] = data[(data.length - 1 - i)];
            data[(data.length - 1 - i)] = tmp;
        }
    }

    @Override
    public final AsymmetricKeyParameter decodePublicKey(
            final SubjectPublicKeyInfo subjectPublicKeyInfo,
            final Object defaultParams
    ) {
        final AlgorithmIdentifier algId = subjectPublicKeyInfo.getAlgorithm();
        final ASN1Primitive oid = algId.getAlgorithm();
        final DSTU4145Params dstuParams = DSTU4145Params.getInstance(algId.getParameters());

        ASN1OctetString keyEnc;
        try {
            keyEnc = (ASN1OctetString)subjectPublicKeyInfo.parsePublicKey();
        }
        catch (IOException ignored) {
            // Any parse failure surfaces as IllegalArgumentException, without the original
            // exception as its cause.
            throw new IllegalArgumentException("error recovering DSTU public key");
        }
        // Working on a copy keeps the reversal from changing the octets held by the parsed
        // structure.
        final byte[] keyEnc2 = Arrays.clone(keyEnc.getOctets());
        if (oid.equals(UAObjectIdentifiers.dstu4145le)) {
            reverseBytes(keyEnc2);
        }
        final ECDomainParameters parameters;
        if (dstuParams.isNamedCurve())
        {
            final ASN1ObjectIdentifier dstuOid = dstuParams.getNamedCurve();
            parameters = DSTU4145NamedCurves.getByOID(dstuOid);
        }
        else
        {
            final DSTU4145ECBinary b = dstuParams.getECBinary();
            final byte[] B = b.getB();
            if (oid.equals(UAObjectIdentifiers.dstu4145le)) {
                reverseBytes(B);
            }
            // Signum 1 reads B as unsigned, so a leading byte above 7F does not make it negative.
            final BigInteger bValue = new BigInteger(1, B);
            final DSTU4145BinaryField field = b.getField();
            // The curve is over GF(2^m), with reduction exponents k1 to k3 and coefficients a and
            // b.
            final ECCurve.F2m curve = new ECCurve.F2m(field.getM(), field.getK1(), field.getK2(), field.getK3(), b.getA(), bValue);
            byte[] g = b.getG();
            if (oid.equals(UAObjectIdentifiers.dstu4145le)) {
                reverseBytes(g);
            }
            final ECPoint p = DSTU4145PointEncoder.decodePoint(curve, g);
            parameters = new ECDomainParameters(curve, p, b.getN());
        }

        final ECPoint q = DSTU4145PointEncoder.decodePoint(parameters.getCurve(), keyEnc2);
        return new ECPublicKeyParameters(q, parameters);
    }
}
