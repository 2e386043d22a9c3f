/*
 * Part of the stand-in SVS server (see SvsStubServer): one client connection, read one request
 * frame at a time, with the state of its multi-part requests.
 */
package svsstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public class StubConnection implements Runnable {

    // ErrorBundle codes
    static final int CERT_INFO_TYPE = 0x04000002, CERT_INFO_NOT_EXIST = 0x04000016, SIGN_METHOD = 0x04000004, KEY_INDEX = 0x04000005, KEY_VALUE = 0x04000006,
            CERT_DECODE = 0x04000008, EXPIRED = 0x04000009, NOT_YET_VALID = 0x0400000A,
            INVALID_SIGNATURE = 0x0400000C, DECRYPT_FAILED = 0x0400000D, TS_INVALID_SIGNATURE = 0x04000019, SYSTEM_FAILURE = 0x0400000E, INVALID_ARGUMENT = 0x0400000F,
            CALL_SEQUENCE = 0x04000011, APP_NOT_EXIST = 0x04000014, NO_ROOT = 0x04000020;

    /** A request the server refuses, with its ErrorBundle code and any fields that follow it. */
    static class Refused extends Exception {
        final int code;
        final ASN1Encodable[] fields;

        Refused(int code, ASN1Encodable... fields) {
            super(Integer.toHexString(code));
            this.code = code;
            this.fields = fields;
        }
    }

    /** An init/update/final run: its sign method, signer key and ID, and the data so far. */
    private static class MultiPart {
        long method;
        SubjectPublicKeyInfo key;
        byte[] id;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    /** A session key of ENCRYPT/DECRYPT_DATA_REQ_INIT, with its cipher and the IV it began with. */
    private static class SymKey {
        int alg;
        byte[] key;
        byte[] iv;
        BufferedBlockCipher cipher;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubCa ca;
    private final Socket socket;

    /** Open multi-part runs, by the request id of their init. */
    private final Map<Integer, MultiPart> runs = new HashMap<>();
    private final Map<Integer, Digest> hashes = new HashMap<>();
    private int nextHashId = 1;
    private final Map<Integer, SymKey> symKeys = new HashMap<>();
    private int nextSymKeyId = 1;

    StubConnection(StubCa ca, Socket socket) {
        this.ca = ca;
        this.socket = socket;
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            ASN1InputStream in = new ASN1InputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            ASN1Primitive request;
            while ((request = in.readObject()) != null) {
                ASN1Sequence frame = ASN1Sequence.getInstance(request);
                int type = ASN1Integer.getInstance(frame.getObjectAt(1)).getValue().intValue();
                ASN1Encodable reply;
                try {
                    ASN1Sequence body = ASN1Sequence.getInstance((ASN1TaggedObject) frame.getObjectAt(2), false);
                    ASN1Encodable[] fields = handle(type, body);
                    reply = fields == null ? new ASN1Integer(0) : reply(0, fields);
                } catch (Refused refused) {
                    reply = refused.fields.length == 0 ? new ASN1Integer(refused.code) : reply(refused.code, refused.fields);
                } catch (Exception e) {
                    reply = new ASN1Integer(INVALID_ARGUMENT);
                }
                out.write(SvsStubServer.frame(type, reply));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static ASN1Encodable reply(int code, ASN1Encodable[] fields) {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(code));
        for (ASN1Encodable field : fields) {
            vector.add(field);
        }
        return new DERSequence(vector);
    }

    /**
     * The fields that follow respValue in a successful reply; null for a bare code 0.
     */
    private ASN1Encodable[] handle(int type, ASN1Sequence body) throws Exception {
        switch (type) {
            case 1: { // PARSE_CERT: infoType, cert
                ASN1Encodable info = StubMessages.certInfo(Certificate.getInstance(body.getObjectAt(1)), intOf(body.getObjectAt(0)));
                if (info == null) {
                    throw new Refused(CERT_INFO_NOT_EXIST);
                }
                return new ASN1Encodable[]{new DEROctetString(info.toASN1Primitive().getEncoded(ASN1Encoding.DER))};
            }
            case 2: { // VALIDATE_CERT: cert, ocsp; with ocsp the state is 0 good (nothing is revoked here)
                int state = StubCrypto.certState(ca, Certificate.getInstance(body.getObjectAt(0)));
                if (state != 0) {
                    throw new Refused(state, new ASN1Integer(state));
                }
                return new ASN1Encodable[]{new ASN1Integer(0)};
            }
            case 3: { // SIGN_DATA: signMethod, keyIndex, keyValue, inDataLen, inData
                StubCa.App app = keyOwner(body.getObjectAt(1), body.getObjectAt(2));
                return new ASN1Encodable[]{new DEROctetString(sign(longOf(body.getObjectAt(0)), app,
                        StubCrypto.DEFAULT_ID, octets(body.getObjectAt(4))))};
            }
            case 4: { // VERIFY_SIGNED_DATA: type, [0] cert, [1] certSN, inDataLen, inData, signature, verifyLevel
                Certificate cert = Certificate.getInstance(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(1), false));
                AsymmetricKeyParameter key = StubCrypto.publicKey(cert.getSubjectPublicKeyInfo());
                byte[] signature = octets(body.getObjectAt(5));
                verify(StubCrypto.methodOf(key, signature), key, StubCrypto.DEFAULT_ID, octets(body.getObjectAt(4)), signature);
                checkCert(cert, intOf(body.getObjectAt(6)));
                return new ASN1Encodable[0];
            }
            case 5: case 8: case 13: case 16: { // ..._INIT: signMethod, [0] key, [1] idLen, [2] id, inDataLen, inData
                MultiPart run = new MultiPart();
                run.method = longOf(body.getObjectAt(0));
                run.key = SubjectPublicKeyInfo.getInstance(ASN1OctetString.getInstance((ASN1TaggedObject) body.getObjectAt(1), false).getOctets());
                run.id = ASN1OctetString.getInstance((ASN1TaggedObject) body.getObjectAt(3), false).getOctets();
                run.data.write(octets(body.getObjectAt(5)));
                runs.put(type, run);
                return type == 8 ? new ASN1Encodable[]{new DEROctetString(new byte[0])} : new ASN1Encodable[0];
            }
            case 6: case 9: case 14: case 17: // ..._UPDATE: signMethod, hashValueLen, hashValue, inDataLen, inData
                run(type - 1).data.write(octets(body.getObjectAt(4)));
                return new ASN1Encodable[0];
            case 7: case 15: { // SIGN_DATA_FINAL, SIGN_MESSAGE_FINAL: signMethod, keyIndex, keyValue, hashValueLen, hashValue
                MultiPart run = finish(type - 2);
                StubCa.App app = keyOwner(body.getObjectAt(1), body.getObjectAt(2));
                if (!run.key.equals(SubjectPublicKeyInfo.getInstance(app.signKeys.getPublic().getEncoded()))) {
                    throw new Refused(KEY_INDEX);
                }
                byte[] signature = sign(run.method, app, run.id, run.data.toByteArray());
                return new ASN1Encodable[]{new DEROctetString(type == 7 ? signature
                        : StubMessages.signedMessage(run.method, app.signCert, null, signature))};
            }
            case 11: { // SIGN_MESSAGE: signMethod, keyIndex, keyValue, inDataLen, inData, hashFlag, [0]..[3]
                StubCa.App app = keyOwner(body.getObjectAt(1), body.getObjectAt(2));
                long method = longOf(body.getObjectAt(0));
                byte[] data = octets(body.getObjectAt(4));
                byte[] signature = sign(method, app, StubCrypto.DEFAULT_ID, data);
                return new ASN1Encodable[]{new DEROctetString(StubMessages.signedMessage(method, app.signCert, data, signature))};
            }
            case 12: { // VERIFY_SIGNED_MESSAGE: inDataLen, inData, signedMessage, hashFlag, [0]..[3]
                SignedData signedData = StubMessages.signedData(octets(body.getObjectAt(2)));
                AsymmetricKeyParameter key = StubCrypto.publicKey(
                        Certificate.getInstance(signedData.getCertificates().getObjectAt(0)).getSubjectPublicKeyInfo());
                byte[] signature = StubMessages.signature(signedData);
                verify(StubCrypto.methodOf(key, signature), key, StubCrypto.DEFAULT_ID, octets(body.getObjectAt(1)), signature);
                return new ASN1Encodable[0];
            }
            case 18: { // VERIFY_SIGNED_MESSAGE_FINAL: signMethod, [0] type, [1] cert, certSN, hashValueLen, hashValue, signature
                MultiPart run = finish(type - 2);
                verify(run.method, StubCrypto.publicKey(run.key), run.id, run.data.toByteArray(),
                        StubMessages.signature(StubMessages.signedData(octets(body.getObjectAt(6)))));
                return new ASN1Encodable[0];
            }
            case 10: { // VERIFY_SIGNED_DATA_FINAL: signMethod, [0] type, [1] cert, certSN, hashValueLen, hashValue, signature, verifyLevel
                MultiPart run = finish(type - 2);
                verify(run.method, StubCrypto.publicKey(run.key), run.id, run.data.toByteArray(), octets(body.getObjectAt(6)));
                checkCert(Certificate.getInstance(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(2), false)),
                        intOf(body.getObjectAt(7)));
                return new ASN1Encodable[0];
            }
            case 19: { // RELATE_APP_REQ: appName
                StubCa.App app = ca.findByName(new String(octets(body.getObjectAt(0)), StandardCharsets.UTF_8));
                if (app == null) {
                    throw new Refused(APP_NOT_EXIST);
                }
                Certificate sign = Certificate.getInstance(app.signCert.getEncoded());
                Certificate enc = Certificate.getInstance(app.encCert.getEncoded());
                return new ASN1Encodable[]{new DERSequence(new ASN1Encodable[]{new ASN1Integer(app.keyIndex), sign,
                        sign.getIssuer(), sign.getSerialNumber(), new DERTaggedObject(true, 0, enc),
                        new DERTaggedObject(true, 1, enc.getIssuer()), new DERTaggedObject(true, 2, enc.getSerialNumber())})};
            }
            case 21: { // GEN_RANDOM_REQ: seed (the length)
                int length = intOf(body.getObjectAt(0));
                if (length < 1 || length > 4096) {
                    throw new Refused(INVALID_ARGUMENT);
                }
                byte[] random = new byte[length];
                RANDOM.nextBytes(random);
                return new ASN1Encodable[]{new DEROctetString(random)};
            }
            case 24: { // CREATE_TIMESTAMP_RESP_REQ: tsReq, signAlg, keyIndex, keyBits, keyValue
                StubCa.App app = keyOwner(body.getObjectAt(2), body.getObjectAt(4));
                return new ASN1Encodable[]{new DEROctetString(StubEnvelopes.timeStamp(
                        TimeStampReq.getInstance(octets(body.getObjectAt(0))), longOf(body.getObjectAt(1)), app))};
            }
            case 25: { // VERIFY_TIMESTAMP_REQ: tsResp, signAlg, verifyLevel, signCert OPTIONAL
                SignedData token = SignedData.getInstance(TimeStampResp.getInstance(octets(body.getObjectAt(0)))
                        .getTimeStampToken().getContent());
                Certificate cert = Certificate.getInstance(token.getCertificates() != null && token.getCertificates().size() > 0
                        ? token.getCertificates().getObjectAt(0) : body.getObjectAt(3));
                AsymmetricKeyParameter key = StubCrypto.publicKey(cert.getSubjectPublicKeyInfo());
                byte[] signature = StubMessages.signature(token);
                if (!StubCrypto.verify(StubCrypto.methodOf(key, signature), key, StubCrypto.DEFAULT_ID,
                        octets(token.getEncapContentInfo().getContent()), signature)) {
                    throw new Refused(TS_INVALID_SIGNATURE);
                }
                checkCert(cert, intOf(body.getObjectAt(2)));
                return new ASN1Encodable[0];
            }
            case 26: { // ENCRYPT_DATA_REQ_INIT: encPubkey, pubkeyType, symAlgo, paddingType
                SymKey symKey = newSymKey(intOf(body.getObjectAt(2)), null, true);
                int id = nextSymKeyId++;
                symKeys.put(id, symKey);
                return withIv(symKey, symKey.iv, new DERTaggedObject(true, 0, new DEROctetString(StubEnvelopes.wrap(
                        StubCrypto.publicKey(SubjectPublicKeyInfo.getInstance(body.getObjectAt(0))), symKey.key))), keyId(1, id));
            }
            case 27: { // ENCRYPT_DATA_REQ_UPDATE: symKeyID, plaintext, iv OPTIONAL
                SymKey symKey = symKey(body, false);
                byte[] out = StubEnvelopes.process(symKey.cipher, octets(body.getObjectAt(1)), false);
                return withIv(symKey, lastBlock(out, symKey.iv), new DERTaggedObject(true, 0, new DEROctetString(out)));
            }
            case 28: { // ENCRYPT_DATA_REQ_FINAL: symKeyID, [0] plaintext, [1] iv OPTIONAL
                SymKey symKey = symKey(body, true);
                byte[] out = StubEnvelopes.process(symKey.cipher,
                        ASN1OctetString.getInstance((ASN1TaggedObject) body.getObjectAt(1), false).getOctets(), true);
                return new ASN1Encodable[]{new DERTaggedObject(true, 0, new DEROctetString(out))};
            }
            case 29: { // DECRYPT_DATA_REQ_INIT: keyIndex, keyValue, encKey, encAlg, paddingType, iv OPTIONAL
                StubCa.App app = keyOwner(body.getObjectAt(0), body.getObjectAt(1));
                byte[] key = StubEnvelopes.unwrap(StubCrypto.privateKey(app.encKeys.getPrivate()), octets(body.getObjectAt(2)));
                SymKey symKey = new SymKey();
                symKey.alg = intOf(body.getObjectAt(3));
                symKey.key = key;
                symKey.iv = body.size() > 5 ? octets(body.getObjectAt(5)) : null;
                symKey.cipher = StubEnvelopes.cipher(symKey.alg, key, symKey.iv, false);
                int id = nextSymKeyId++;
                symKeys.put(id, symKey);
                return new ASN1Encodable[]{keyId(0, id)};
            }
            case 30: { // DECRYPT_DATA_REQ_UPDATE: keyID, cipherText, iv OPTIONAL
                SymKey symKey = symKey(body, false);
                byte[] cipherText = octets(body.getObjectAt(1));
                // the client sends 4112-byte parts: a shorter one is the last, whose padding goes
                boolean last = cipherText.length < 4112;
                byte[] out = StubEnvelopes.process(symKey.cipher, cipherText, last);
                return withIv(symKey, lastBlock(cipherText, symKey.iv), new DERTaggedObject(true, 0, new DEROctetString(out)));
            }
            case 31: // DECRYPT_DATA_REQ_FINAL: keyID
                symKey(body, true);
                return null;
            case 32: { // SINGLE_ENCRYPT_DATA_REQ: encPubkey, pubkeyType, symAlgo, data, paddingType, iv
                SymKey symKey = newSymKey(intOf(body.getObjectAt(2)), octets(body.getObjectAt(5)), true);
                byte[] out = StubEnvelopes.process(symKey.cipher, octets(body.getObjectAt(3)), true);
                return withIv(symKey, symKey.iv, new DERTaggedObject(true, 0, new DEROctetString(out)),
                        new DERTaggedObject(true, 1, new DEROctetString(StubEnvelopes.wrap(
                                StubCrypto.publicKey(SubjectPublicKeyInfo.getInstance(body.getObjectAt(0))), symKey.key))));
            }
            case 33: { // SINGLE_DECRYPT_DATA_REQ: keyIndex, passWord, symAlgo, symKey, cipherText, paddingType, iv
                StubCa.App app = keyOwner(body.getObjectAt(0), body.getObjectAt(1));
                byte[] key = StubEnvelopes.unwrap(StubCrypto.privateKey(app.encKeys.getPrivate()), octets(body.getObjectAt(3)));
                byte[] iv = body.size() > 6 ? octets(body.getObjectAt(6)) : new byte[0];
                byte[] out = StubEnvelopes.process(StubEnvelopes.cipher(intOf(body.getObjectAt(2)), key,
                        iv.length == 0 ? null : iv, false), octets(body.getObjectAt(4)), true);
                return new ASN1Encodable[]{new DERTaggedObject(true, 0, new DEROctetString(out))};
            }
            case 34: { // HASH_INIT_REQ: hashAlg, [0] signerPublicKey, [1] signerID
                Digest digest = StubCrypto.digest(longOf(body.getObjectAt(0)));
                if (digest == null) {
                    throw new Refused(INVALID_ARGUMENT);
                }
                SubjectPublicKeyInfo key = SubjectPublicKeyInfo.getInstance(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(1), false));
                AsymmetricKeyParameter publicKey = StubCrypto.publicKey(key);
                if (longOf(body.getObjectAt(0)) == 0x1 && publicKey instanceof ECPublicKeyParameters) {
                    byte[] z = StubCrypto.z((ECPublicKeyParameters) publicKey,
                            ASN1OctetString.getInstance((ASN1TaggedObject) body.getObjectAt(2), false).getOctets());
                    digest.update(z, 0, z.length);
                }
                hashes.put(nextHashId, digest);
                return new ASN1Encodable[]{new ASN1Integer(nextHashId++)};
            }
            // Only the hashId and data fields are used; the hashAlg field is not read, so the
            // digest chosen at HASH_INIT_REQ is used whatever algorithm an update names.
            case 35: { // HASH_UPDATE_REQ: hashId, hashAlg, data
                byte[] data = octets(body.getObjectAt(2));
                hash(body).update(data, 0, data.length);
                return new ASN1Encodable[0];
            }
            case 36: { // HASH_FINAL_REQ: hashId, hashAlg
                Digest digest = hash(body);
                hashes.remove(intOf(body.getObjectAt(0)));
                return new ASN1Encodable[]{new DEROctetString(StubCrypto.digest(digest, new byte[0]))};
            }
            default:
                throw new Refused(INVALID_ARGUMENT);
        }
    }

    /** The application whose key index this is, once its password (keyValue) is right. */
    private StubCa.App keyOwner(ASN1Encodable keyIndex, ASN1Encodable keyValue) throws Refused {
        StubCa.App app = ca.findByIndex(intOf(keyIndex));
        if (app == null) {
            throw new Refused(KEY_INDEX);
        }
        if (!app.password.equals(new String(octets(keyValue), StandardCharsets.UTF_8))) {
            throw new Refused(KEY_VALUE);
        }
        return app;
    }

    /** Signs with the application's key; refuses a sign method that does not fit that key. */
    static byte[] sign(long method, StubCa.App app, byte[] id, byte[] data) throws Exception {
        Signer signer = StubCrypto.signer(method, StubCrypto.privateKey(app.signKeys.getPrivate()), true, id);
        if (signer == null) {
            throw new Refused(SIGN_METHOD);
        }
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    /** A new random session key for alg, with iv (or a random one) for the modes that take one. */
    private static SymKey newSymKey(int alg, byte[] iv, boolean forEncryption) throws Refused {
        SymKey symKey = new SymKey();
        symKey.alg = alg;
        symKey.key = StubEnvelopes.randomBytes(16);
        symKey.iv = StubEnvelopes.ecb(alg) ? null : iv != null && iv.length == 16 ? iv : StubEnvelopes.randomBytes(16);
        symKey.cipher = StubEnvelopes.cipher(alg, symKey.key, symKey.iv, forEncryption);
        return symKey;
    }

    /** The session key a request names by its first field; released when remove. */
    private SymKey symKey(ASN1Sequence body, boolean remove) throws Refused {
        int id = intOf(body.getObjectAt(0));
        SymKey symKey = remove ? symKeys.remove(id) : symKeys.get(id);
        if (symKey == null) {
            throw new Refused(CALL_SEQUENCE);
        }
        return symKey;
    }

    /** fields, then [n] EXPLICIT iv for the modes that have one. */
    private static ASN1Encodable[] withIv(SymKey symKey, byte[] iv, ASN1Encodable... fields) {
        if (symKey.iv == null) {
            return fields;
        }
        ASN1Encodable[] all = java.util.Arrays.copyOf(fields, fields.length + 1);
        all[fields.length] = new DERTaggedObject(true, fields.length, new DEROctetString(iv));
        return all;
    }

    /** A key id as [tag] EXPLICIT OCTET STRING of its big-endian bytes. */
    private static ASN1Encodable keyId(int tag, int id) {
        return new DERTaggedObject(true, tag, new DEROctetString(java.math.BigInteger.valueOf(id).toByteArray()));
    }

    private static byte[] lastBlock(byte[] data, byte[] fallback) {
        return data.length >= 16 ? java.util.Arrays.copyOfRange(data, data.length - 16, data.length) : fallback;
    }

    private static void verify(long method, AsymmetricKeyParameter key, byte[] id, byte[] data, byte[] signature) throws Refused {
        if (!StubCrypto.verify(method, key, id, data, signature)) {
            throw new Refused(INVALID_SIGNATURE);
        }
    }

    private void checkCert(Certificate cert, int verifyLevel) throws Refused {
        int state = StubCrypto.checkLevel(ca, cert, verifyLevel);
        if (state != 0) {
            throw new Refused(state);
        }
    }

    private MultiPart run(int initType) throws Refused {
        MultiPart run = runs.get(initType);
        if (run == null) {
            throw new Refused(CALL_SEQUENCE);
        }
        return run;
    }

    private MultiPart finish(int initType) throws Refused {
        MultiPart run = run(initType);
        runs.remove(initType);
        return run;
    }

    private Digest hash(ASN1Sequence body) throws Refused {
        Digest digest = hashes.get(intOf(body.getObjectAt(0)));
        if (digest == null) {
            throw new Refused(CALL_SEQUENCE);
        }
        return digest;
    }

    static int intOf(ASN1Encodable value) {
        return ASN1Integer.getInstance(value).getValue().intValue();
    }

    static long longOf(ASN1Encodable value) {
        return ASN1Integer.getInstance(value).getValue().longValue();
    }

    static byte[] octets(ASN1Encodable value) {
        return ASN1OctetString.getInstance(value).getOctets();
    }
}
