/*
 * Part of the stand-in SVS server (see SvsStubServer): signatures, digests and certificate checks,
 * done by BouncyCastle.
 */
package svsstub;

import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

public class StubCrypto {

    public static final long SM3_RSA = 0x10001, SHA1_RSA = 0x10002, SHA256_RSA = 0x10004, SM3_SM2 = 0x20201;

    /** SM2 signer ID that the SDK sends (Session.getSignID). */
    public static final byte[] DEFAULT_ID = "1234567812345678".getBytes();

    private static final SecureRandom RANDOM = new SecureRandom();

    public static AsymmetricKeyParameter privateKey(PrivateKey key) throws Exception {
        return PrivateKeyFactory.createKey(key.getEncoded());
    }

    public static AsymmetricKeyParameter publicKey(SubjectPublicKeyInfo key) throws Exception {
        return PublicKeyFactory.createKey(key);
    }

    public static AsymmetricKeyParameter publicKey(X509Certificate cert) throws Exception {
        return PublicKeyFactory.createKey(cert.getPublicKey().getEncoded());
    }

    /**
     * A signer for the SDK's sign method: SM3_SM2 on an EC key (with the signer ID), or one of the
     * three RSA methods (PKCS#1 v1.5) on an RSA key; null when method and key do not match.
     */
    public static Signer signer(long method, AsymmetricKeyParameter key, boolean forSigning, byte[] id) {
        Signer signer;
        if (key instanceof ECKeyParameters) {
            if (method != SM3_SM2) {
                return null;
            }
            signer = new SM2Signer();
            signer.init(forSigning, new ParametersWithID(forSigning ? new ParametersWithRandom(key, RANDOM) : key, id));
            return signer;
        }
        if (method == SM3_RSA) {
            signer = new RSADigestSigner(new SM3Digest(), GMObjectIdentifiers.sm3);
        } else if (method == SHA1_RSA) {
            signer = new RSADigestSigner(new SHA1Digest());
        } else if (method == SHA256_RSA) {
            signer = new RSADigestSigner(new SHA256Digest());
        } else {
            return null;
        }
        signer.init(forSigning, key);
        return signer;
    }

    /**
     * The sign method of a signature made by key: SM3_SM2 for an EC key; for RSA, the one whose
     * digest the DigestInfo inside the signature names; 0 when it can't be told.
     */
    public static long methodOf(AsymmetricKeyParameter key, byte[] signature) {
        if (key instanceof ECKeyParameters) {
            return SM3_SM2;
        }
        try {
            PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
            rsa.init(false, key);
            ASN1ObjectIdentifier digest = DigestInfo.getInstance(rsa.processBlock(signature, 0, signature.length))
                    .getAlgorithmId().getAlgorithm();
            if (digest.equals(GMObjectIdentifiers.sm3)) {
                return SM3_RSA;
            } else if (digest.equals(OIWObjectIdentifiers.idSHA1)) {
                return SHA1_RSA;
            } else if (digest.equals(NISTObjectIdentifiers.id_sha256)) {
                return SHA256_RSA;
            }
        } catch (Exception e) {
            // not an RSA signature of this key
        }
        return 0;
    }

    public static boolean verify(long method, AsymmetricKeyParameter key, byte[] id, byte[] data, byte[] signature) {
        Signer signer = signer(method, key, false, id);
        if (signer == null) {
            return false;
        }
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature);
    }

    /** The SDK's HashAlg ids; null for an unknown one. */
    public static Digest digest(long hashAlg) {
        switch ((int) hashAlg) {
            case 0x1: return new SM3Digest();
            case 0x2: return new SHA1Digest();
            case 0x4: return new SHA256Digest();
            case 0x8: return new SHA224Digest();
            case 0xB: return new SHA384Digest();
            case 0xC: return new SHA512Digest();
            case 0xE: return new MD5Digest();
            default: return null;
        }
    }

    public static byte[] digest(Digest digest, byte[] data) {
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    /** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), which SM2 hashes before the data. */
    public static byte[] z(ECPublicKeyParameters key, byte[] id) {
        SM3Digest digest = new SM3Digest();
        int bits = id.length * 8;
        digest.update((byte) (bits >> 8));
        digest.update((byte) bits);
        digest.update(id, 0, id.length);
        ECDomainParameters params = key.getParameters();
        for (ECFieldElement element : new ECFieldElement[]{params.getCurve().getA(), params.getCurve().getB(),
                params.getG().getAffineXCoord(), params.getG().getAffineYCoord(),
                key.getQ().getAffineXCoord(), key.getQ().getAffineYCoord()}) {
            byte[] encoded = element.getEncoded();
            digest.update(encoded, 0, encoded.length);
        }
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    /**
     * 0 when the certificate chains to the stand-in's CA and is within its dates; else the
     * ErrorBundle code: 0x04000020 no root, 0x0400000A not yet valid, 0x04000009 expired.
     */
    public static int certState(StubCa ca, Certificate cert) {
        try {
            X509CertificateHolder holder = new X509CertificateHolder(cert);
            if (!holder.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(ca.caCert))) {
                return StubConnection.NO_ROOT;
            }
        } catch (Exception e) {
            return StubConnection.NO_ROOT;
        }
        Date now = new Date();
        if (now.before(cert.getStartDate().getDate())) {
            return StubConnection.NOT_YET_VALID;
        }
        if (now.after(cert.getEndDate().getDate())) {
            return StubConnection.EXPIRED;
        }
        return 0;
    }

    /**
     * The certificate check of a verification per verifyLevel: -1 none; 1 (conservative) every
     * fault; 0 and 2 let a certificate that does not chain to the CA pass.
     */
    public static int checkLevel(StubCa ca, Certificate cert, int verifyLevel) {
        if (verifyLevel < 0) {
            return 0;
        }
        int state = certState(ca, cert);
        return state == StubConnection.NO_ROOT && verifyLevel != 1 ? 0 : state;
    }
}
