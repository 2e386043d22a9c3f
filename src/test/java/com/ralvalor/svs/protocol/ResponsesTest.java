package com.ralvalor.svs.protocol;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.TestConfig;
import com.ralvalor.svs.api.session.SessionApi;
import com.ralvalor.svs.protocol.application.SessionApiRequest;
import com.ralvalor.svs.protocol.application.SessionApiResponse;
import com.ralvalor.svs.protocol.certinfo.ParseCertResponse;
import com.ralvalor.svs.protocol.certinfo.ValidateCertResponse;
import com.ralvalor.svs.protocol.encryptdata.response.MultiEncryptDataInitResponse;
import com.ralvalor.svs.protocol.response.AppContext;
import com.ralvalor.svs.protocol.signmsg.response.SignMessageInitResponse;
import com.ralvalor.svs.protocol.timestamp.CreateTimeStampRespResponse;
import com.ralvalor.svs.socket.SocketFactory;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Response bodies as the server sends them: [respType] EXPLICIT (code | SEQUENCE { code, ... }).
 */
public class ResponsesTest {

    /**
     * One field is tagged as is; several are wrapped in a SEQUENCE first. For example body(13,
     * code, hash) gives [13] EXPLICIT SEQUENCE { code, hash }, and body(1, code) gives [1]
     * EXPLICIT code.
     */
    private static DERTaggedObject body(int type, ASN1Encodable... fields) {
        return new DERTaggedObject(true, type, fields.length == 1 ? fields[0] : new DERSequence(fields));
    }

    @Test
    public void sessionReplyParsesAndItsContextWithoutEncryptionCertEncodes() throws Exception {
        TestConfig.loadStandIn();
        Session session = new SessionApi().execute("sm2");
        // The reply frame is a sequence whose element 2 is the tagged body; the constructor takes
        // that body and parse takes the whole frame.
        ASN1Sequence reply = SocketFactory.processing(session.getSocketFd(), new SessionApiRequest(session.getAppName()));
        session.getSocketFd().close();
        SessionApiResponse parsed = (SessionApiResponse) new SessionApiResponse(reply.getObjectAt(2)).parse(reply);
        assertTrue(parsed.isSuccess());
        assertTrue(parsed.getAppContext().getSignCert().getSubjectX500Principal().getName().contains("sm2_app"));

        // the four elements of a context that carries no encryption certificate
        ASN1Sequence context = (ASN1Sequence) ((ASN1Sequence) ((DERTaggedObject) reply.getObjectAt(2)).getObject()).getObjectAt(1);
        // Only the first four elements of the server's context are kept, dropping the encryption
        // certificate fields that follow them; the re-encoded context must then have three
        // elements, and toString must show encIssuer as null.
        AppContext signOnly = new AppContext(new DERSequence(new ASN1Encodable[]{context.getObjectAt(0),
                context.getObjectAt(1), context.getObjectAt(2), context.getObjectAt(3)}));
        assertEquals(3, ASN1Sequence.getInstance(signOnly.getEncoded()).size());
        assertTrue(signOnly.toString().contains("encIssuer=null"));
    }

    @Test
    public void repliesWithOnlyACodeEncodeTheCode() throws Exception {
        // The value matters only as a nonzero code; each response built from a code-only body must
        // encode as SEQUENCE { code }.
        ASN1Integer code = new ASN1Integer(0x04000016);
        byte[] codeOnly = new DERSequence(code).getEncoded();
        // Tags 1, 2 and 26 are the respType each of these classes is built from.
        ASN1Object[] replies = {new ParseCertResponse(body(1, code)), new ValidateCertResponse(body(2, code)),
                new MultiEncryptDataInitResponse(body(26, code))};
        for (ASN1Object reply : replies) {
            assertArrayEquals(reply.getClass().getSimpleName(), codeOnly, reply.getEncoded());
        }
    }

    @Test
    public void signMessageInitKeepsTheHashValue() throws Exception {
        // A nonzero first byte makes the returned copy distinguishable from an all-zero array.
        byte[] hash = new byte[32];
        hash[0] = 7;
        SignMessageInitResponse withHash = new SignMessageInitResponse(body(13, new ASN1Integer(0), new DEROctetString(hash)));
        assertArrayEquals(hash, withHash.getHashValue().getOctets());
        // With a hash, the response encodes as two elements, code and hash; without one,
        // getHashValue gives null.
        assertEquals(2, ASN1Sequence.getInstance(withHash.getEncoded()).size());
        assertNull(new SignMessageInitResponse(body(13, new ASN1Integer(0))).getHashValue());
    }

    @Test
    public void createTimeStampFactoryReadsTheTaggedBody() throws Exception {
        // The factory takes the tagged body directly; code 0 with a token gives isSuccess true,
        // and a code of 5 alone gives false.
        CreateTimeStampRespResponse granted = CreateTimeStampRespResponse.getInstance(
                body(24, new ASN1Integer(0), new DEROctetString(new byte[]{1, 2})));
        assertTrue(granted.isSuccess());
        assertArrayEquals(new byte[]{1, 2}, granted.getTsResp().getOctets());
        assertFalse(CreateTimeStampRespResponse.getInstance(body(24, new ASN1Integer(5))).isSuccess());
    }
}
