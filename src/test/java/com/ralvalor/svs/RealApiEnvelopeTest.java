/*
 * JUnit tests drive RealApi's envelope encryption and time-stamp calls against the test server
 * that TestConfig.loadStandIn sets up before each test. Each test opens a session by policy name,
 * sets an encrypt or sign algorithm, runs a round trip or a refusal, and then closes the socket.
 * Payloads come from a Random seeded by their length, so each size yields the same bytes on every
 * run. The time-stamp test finds the token signature inside a response with
 * RealApiMessageTest.indexOf and flips one bit to check that tampering is refused.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.bean.encapsulation.GMT0010_EnvelopedData;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.gmt.Sm2EnvelopedData;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The envelope and time-stamp jobs of RealApi against the stand-in server.
 */
public class RealApiEnvelopeTest {

    /**
     * Gives each test its own directory, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs before every test, so each starts from the configuration loaded by
     * TestConfig.loadStandIn.
     */
    @Before
    public void standIn() throws Exception {
        TestConfig.loadStandIn();
    }

    /**
     * Opens a session for the policy and sets the symmetric algorithm that later encrypt calls
     * use.
     */
    private static RealApi open(String policy, EncAlg encAlg) throws Exception {
        RealApi api = SvsApi.SOF_getInstance(policy);
        api.SOF_setEncryptMethod(encAlg.getEncAlgId());
        return api;
    }

    /**
     * Seeding with the length means data(64) is the same 64 bytes on every run.
     */
    private static byte[] data(int length) {
        byte[] data = new byte[length];
        new Random(length).nextBytes(data);
        return data;
    }

    /**
     * Decimal serial of the usage-2 certificate, the same certificate the envelopes in these tests
     * are made for; it is what the decrypt calls are given.
     */
    private static String encSerial(RealApi api) throws Exception {
        return CertUtils.base642Certificate(api.SOF_getServerCertificateByUsage((short) 2)).getSerialNumber().toString();
    }

    @Test
    public void encryptDataRoundTrips() throws Exception {
        // Two policies times two SM4 modes give four pairings, each opened as its own session.
        for (String policy : new String[]{"sm2", "rsa2048"}) {
            for (EncAlg alg : new EncAlg[]{EncAlg.SM4_CBC, EncAlg.SM4_ECB}) {
                RealApi api = open(policy, alg);
                String encCert = api.SOF_getServerCertificateByUsage((short) 2);
                // one request, and init/update/final with parts of the envelope over 4112 bytes
                for (int length : new int[]{100, 10000}) {
                    byte[] plain = data(length);
                    String envelope = api.SOF_encryptData(encCert, plain);
                    // The envelope must decrypt to exactly the original bytes when the encryption
                    // certificate's serial is passed.
                    assertArrayEquals(policy + " " + alg + " " + length, plain, api.SOF_decryptData(encSerial(api), envelope));
                }
                // Closed inside the loop because every pairing opened its own session.
                api.close_socket();
            }
        }
    }

    @Test
    public void decryptDataRefusesAnotherSerial() throws Exception {
        RealApi api = open("sm2", EncAlg.SM4_CBC);
        String envelope = api.SOF_encryptData(api.SOF_getServerCertificateByUsage((short) 2), data(64));
        // The serial of the signing certificate, not the encryption one, so decryption must throw
        // SOR_ParameterNotSupportedException.
        String signSerial = CertUtils.base642Certificate(api.SOF_getServerCertificate()).getSerialNumber().toString();
        try {
            api.SOF_decryptData(signSerial, envelope);
            fail("a serial that is not the application's was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        }
        api.close_socket();
    }

    @Test
    public void sm2EnvelopeEncodesAsItWasParsed() throws Exception {
        RealApi api = open("sm2", EncAlg.SM4_CBC);
        ContentInfo envelope = ContentInfo.getInstance(Base64Utils.decode(
                api.SOF_encryptData(api.SOF_getServerCertificateByUsage((short) 2), data(64))));
        // Parsing the envelope content into Sm2EnvelopedData and encoding it again must give the
        // same DER bytes as the content as received.
        assertArrayEquals(envelope.getContent().toASN1Primitive().getEncoded(ASN1Encoding.DER),
                Sm2EnvelopedData.getInstance(envelope.getContent()).getEncoded(ASN1Encoding.DER));
        // the GMT0010 classes, with the recipient set under an explicit tag
        ASN1Sequence enveloped = ASN1Sequence.getInstance(envelope.getContent());
        // Rebuilds the three-element sequence with element 1, the recipient set, wrapped in
        // explicit tag 0; the parse must find one recipient and an encrypted content info equal to
        // element 2.
        GMT0010_EnvelopedData tagged = GMT0010_EnvelopedData.getInstance(new DERSequence(new ASN1Encodable[]{
                enveloped.getObjectAt(0), new DERTaggedObject(true, 0, enveloped.getObjectAt(1)), enveloped.getObjectAt(2)}));
        assertEquals(1, tagged.getRecipientInfos().size());
        assertArrayEquals(enveloped.getObjectAt(2).toASN1Primitive().getEncoded(ASN1Encoding.DER),
                tagged.getEncryptedContentInfo().getEncoded(ASN1Encoding.DER));
        api.close_socket();
    }

    @Test
    public void sm1IsRefusedByTheServer() throws Exception {
        // SOF_setEncryptMethod takes SM1_CBC here without complaint; only the later encrypt call
        // must throw ApiException.
        RealApi api = open("sm2", EncAlg.SM1_CBC);
        try {
            api.SOF_encryptData(api.SOF_getServerCertificateByUsage((short) 2), data(64));
            fail("SM1 was answered");
        } catch (ApiException expected) {
        }
        api.close_socket();
    }

    @Test
    public void encryptFileRoundTrips() throws Exception {
        // A 9000-byte file goes through file encryption and decryption and must come back byte for
        // byte.
        RealApi api = open("rsa1024", EncAlg.SM4_CBC);
        File source = folder.newFile();
        // Only paths are built for the envelope and target; the encrypt and decrypt calls create
        // the files.
        File envelope = new File(folder.getRoot(), "envelope");
        File target = new File(folder.getRoot(), "plain");
        byte[] plain = data(9000);
        Files.write(source.toPath(), plain);
        assertTrue(api.SOF_encryptFile(api.SOF_getServerCertificateByUsage((short) 2), source.getPath(), envelope.getPath()));
        assertTrue(api.SOF_decryptFile(encSerial(api), envelope.getPath(), target.getPath()));
        assertArrayEquals(plain, Files.readAllBytes(target.toPath()));
        api.close_socket();
    }

    @Test
    public void timeStamps() throws Exception {
        // sm2 is paired with SM3_SM2 and rsa1024 with SHA256_RSA.
        for (String policy : new String[]{"sm2", "rsa1024"}) {
            RealApi api = SvsApi.SOF_getInstance(policy);
            api.SOF_setSignMethod(policy.equals("sm2") ? SignAlg.SM3_SM2.getAlgId() : SignAlg.SHA256_RSA.getAlgId());
            String text = "time-stamped text";
            String request = api.SOF_createTimeStampRequest(text.getBytes());
            // The built request must ask for the signer certificate to be returned, with certReq
            // set to true.
            assertTrue(TimeStampReq.getInstance(Base64Utils.decode(request)).getCertReq().isTrue());
            String response = api.SOF_createTimeStampResponse(request);
            // The response must verify for the text it was made from, while any other text must
            // throw ApiException.
            assertTrue(policy, api.SOF_verifyTimeStamp(text, response));
            try {
                api.SOF_verifyTimeStamp("other text", response);
                fail(policy + " other data verified");
            } catch (ApiException expected) {
            }
            // Info type 3 gives the server certificate, type 1 text containing the current year,
            // and type 2 the token signature used below.
            assertEquals(api.SOF_getServerCertificate(), api.SOF_getTimeStampInfo(response, (short) 3));
            assertTrue(api.SOF_getTimeStampInfo(response, (short) 1).contains(String.valueOf(java.time.Year.now().getValue())));
            String signature = api.SOF_getTimeStampInfo(response, (short) 2);
            // a changed token signature fails on the server with 0x04000019
            byte[] tampered = Base64Utils.decode(response);
            byte[] signatureBytes = Base64Utils.decode(signature);
            // Points at the last byte of the signature inside the response: a 64-byte signature
            // found at index 100 gives at = 163.
            int at = RealApiMessageTest.indexOf(tampered, signatureBytes) + signatureBytes.length - 1;
            tampered[at] ^= 1;
            // The untampered response carries status 0, so the later refusal comes from the
            // changed signature and not from the status.
            assertEquals(TimeStampResp.getInstance(Base64Utils.decode(response)).getStatus().getStatus().intValue(), 0);
            try {
                api.SOF_verifyTimeStamp(text, Base64Utils.encode(tampered));
                fail(policy + " a changed signature verified");
            } catch (ApiException expected) {
                assertEquals("签名无效", expected.getMessage());
            }
            api.close_socket();
        }
    }

    @Test
    public void verifyTimeStampRefusesAVerifyLevelOutOfRange() throws Exception {
        // The response is made before the verify level changes, so only SOF_verifyTimeStamp meets
        // level 3 and must throw SOR_ParameterNotSupportedException.
        RealApi api = SvsApi.SOF_getInstance("sm2");
        api.SOF_setSignMethod(SignAlg.SM3_SM2.getAlgId());
        String response = api.SOF_createTimeStampResponse(api.SOF_createTimeStampRequest("x".getBytes()));
        ConfigManager.getConfigItem("sm2").setVerifyLevel(3);
        try {
            api.SOF_verifyTimeStamp("x", response);
            fail("verify level 3 was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        } finally {
            // The level goes back to 0 whether or not the call throws, so the changed config item
            // does not outlive this test.
            ConfigManager.getConfigItem("sm2").setVerifyLevel(0);
        }
        api.close_socket();
    }
}
