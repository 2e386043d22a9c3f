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
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public class StubConnection implements Runnable {

    // ErrorBundle codes
    static final int SIGN_METHOD = 0x04000004, KEY_INDEX = 0x04000005, KEY_VALUE = 0x04000006,
            CERT_DECODE = 0x04000008, EXPIRED = 0x04000009, NOT_YET_VALID = 0x0400000A,
            INVALID_SIGNATURE = 0x0400000C, SYSTEM_FAILURE = 0x0400000E, INVALID_ARGUMENT = 0x0400000F,
            CALL_SEQUENCE = 0x04000011, APP_NOT_EXIST = 0x04000014, NO_ROOT = 0x04000020;

    /** A request the server refuses, with its ErrorBundle code. */
    static class Refused extends Exception {
        final int code;

        Refused(int code) {
            super(Integer.toHexString(code));
            this.code = code;
        }
    }

    /** An init/update/final run: its sign method, signer key and ID, and the data so far. */
    private static class MultiPart {
        long method;
        SubjectPublicKeyInfo key;
        byte[] id;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubCa ca;
    private final Socket socket;

    /** Open multi-part runs, by the request id of their init. */
    private final Map<Integer, MultiPart> runs = new HashMap<>();
    private final Map<Integer, Digest> hashes = new HashMap<>();
    private int nextHashId = 1;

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
                    reply = fields == null ? new ASN1Integer(0) : success(fields);
                } catch (Refused refused) {
                    reply = new ASN1Integer(refused.code);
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

    private static ASN1Encodable success(ASN1Encodable[] fields) {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(0));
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
            case 7: { // SIGN_DATA_FINAL: signMethod, keyIndex, keyValue, hashValueLen, hashValue
                MultiPart run = finish(type - 2);
                StubCa.App app = keyOwner(body.getObjectAt(1), body.getObjectAt(2));
                if (!run.key.equals(SubjectPublicKeyInfo.getInstance(app.signKeys.getPublic().getEncoded()))) {
                    throw new Refused(KEY_INDEX);
                }
                return new ASN1Encodable[]{new DEROctetString(sign(run.method, app, run.id, run.data.toByteArray()))};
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

    private static byte[] sign(long method, StubCa.App app, byte[] id, byte[] data) throws Exception {
        AsymmetricKeyParameter key = StubCrypto.privateKey(app.signKeys.getPrivate());
        if (StubCrypto.signer(method, key, true, id) == null) {
            throw new Refused(SIGN_METHOD);
        }
        return StubCrypto.sign(method, key, id, data);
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
