/*
 * Part of the stand-in SVS server (see SvsStubServer): session keys for SM4 (ECB, CBC, CFB, OFB)
 * and AES_ECB with PKCS#7 padding, wrapped by SM2 or RSA (PKCS#1 v1.5) encryption, and
 * time-stamps.
 */
package svsstub;

import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;

public class StubEnvelopes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final AtomicLong TS_SERIAL = new AtomicLong();

    /** The stand-in's time-stamp policy. */
    private static final ASN1ObjectIdentifier TSA_POLICY = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.99.1");

    /** The EncAlg ids the stand-in serves: SM4 ECB/CBC/CFB/OFB and AES_ECB; SM1 has no public implementation. */
    static boolean supported(int alg) {
        return alg == 0x401 || alg == 0x402 || alg == 0x404 || alg == 0x408 || alg == 0x1101;
    }

    static boolean ecb(int alg) {
        return alg == 0x401 || alg == 0x1101;
    }

    static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** A padded cipher for the EncAlg id, with the IV for the modes that take one. */
    static BufferedBlockCipher cipher(int alg, byte[] key, byte[] iv, boolean forEncryption) throws StubConnection.Refused {
        if (!supported(alg)) {
            throw new StubConnection.Refused(StubConnection.INVALID_ARGUMENT);
        }
        BlockCipher engine = alg == 0x1101 ? new AESEngine() : new SM4Engine();
        BlockCipher mode = alg == 0x402 ? new CBCBlockCipher(engine) : alg == 0x404 ? new CFBBlockCipher(engine, 128)
                : alg == 0x408 ? new OFBBlockCipher(engine, 128) : engine;
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(mode, new PKCS7Padding());
        cipher.init(forEncryption, ecb(alg) ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
        return cipher;
    }

    /** Runs data through the cipher, with doFinal (the padding) when last. */
    static byte[] process(BufferedBlockCipher cipher, byte[] data, boolean last) throws Exception {
        byte[] out = new byte[last ? cipher.getOutputSize(data.length) : cipher.getUpdateOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        if (last) {
            length += cipher.doFinal(out, length);
        }
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }

    /** SM2 encryption for an EC key, RSA PKCS#1 v1.5 otherwise. */
    static byte[] wrap(AsymmetricKeyParameter publicKey, byte[] key) throws Exception {
        if (publicKey instanceof ECKeyParameters) {
            SM2Engine engine = new SM2Engine();
            engine.init(true, new ParametersWithRandom(publicKey, RANDOM));
            return engine.processBlock(key, 0, key.length);
        }
        AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSABlindedEngine());
        rsa.init(true, new ParametersWithRandom(publicKey, RANDOM));
        return rsa.processBlock(key, 0, key.length);
    }

    static byte[] unwrap(AsymmetricKeyParameter privateKey, byte[] wrapped) throws StubConnection.Refused {
        try {
            if (privateKey instanceof ECKeyParameters) {
                SM2Engine engine = new SM2Engine();
                engine.init(false, privateKey);
                return engine.processBlock(wrapped, 0, wrapped.length);
            }
            AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSABlindedEngine());
            rsa.init(false, privateKey);
            return rsa.processBlock(wrapped, 0, wrapped.length);
        } catch (Exception e) {
            throw new StubConnection.Refused(StubConnection.DECRYPT_FAILED);
        }
    }

    /**
     * A granted TimeStampResp for the request: a TSTInfo with its imprint and nonce, signed by the
     * application's key as a SignedData token, with the signer certificate when certReq.
     */
    static byte[] timeStamp(TimeStampReq request, long method, StubCa.App app) throws Exception {
        ASN1ObjectIdentifier policy = request.getReqPolicy() != null ? request.getReqPolicy() : TSA_POLICY;
        ASN1Integer nonce = request.getNonce();
        TSTInfo info = new TSTInfo(policy, request.getMessageImprint(), new ASN1Integer(TS_SERIAL.incrementAndGet()),
                new ASN1GeneralizedTime(new Date()), null, null, nonce, null, null);
        byte[] content = info.getEncoded(ASN1Encoding.DER);
        byte[] signature = StubConnection.sign(method, app, StubCrypto.DEFAULT_ID, content);
        boolean withCert = request.getCertReq() != null && request.getCertReq().isTrue();
        ContentInfo token = StubMessages.signedData(method, app.signCert, withCert, PKCSObjectIdentifiers.id_ct_TSTInfo,
                content, signature);
        return new TimeStampResp(new PKIStatusInfo(PKIStatus.granted), token).getEncoded(ASN1Encoding.DER);
    }
}
