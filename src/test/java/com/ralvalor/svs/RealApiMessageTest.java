/*
 * JUnit tests of RealApi's signed messages, certificate info, certificate validation and XML
 * signatures against the test server that TestConfig.loadStandIn sets up before each test.
 * Sessions come from RealApiTest.open with a policy and a sign algorithm. The tampering cases
 * locate a known byte run with indexOf, flip one bit and expect refusal through assertRefused. The
 * CMS case also parses the returned ContentInfo and checks that Sm2SignedData encodes it again
 * unchanged.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.certinfo.CertInfoType;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.gmt.Sm2SignedData;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import svsstub.StubCa;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The signed-message, certificate and XML jobs of RealApi against the stand-in server.
 */
public class RealApiMessageTest {

    @Before
    public void standIn() throws Exception {
        TestConfig.loadStandIn();
    }

    /**
     * Passes only when the check throws an Exception; fail throws AssertionError, which is an
     * Error and so escapes the catch and fails the test.
     */
    private static void assertRefused(String what, Check check) {
        try {
            check.run();
            fail(what);
        } catch (Exception expected) {
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas can call the API methods
     * directly.
     */
    private interface Check {
        void run() throws Exception;
    }

    @Test
    public void signMessageVerifiesAndAChangedByteFails() throws Exception {
        // sm2 is paired with SM3_SM2 and rsa1024 with SHA256_RSA.
        for (String policy : new String[]{"sm2", "rsa1024"}) {
            RealApi api = RealApiTest.open(policy, policy.equals("sm2") ? SignAlg.SM3_SM2 : SignAlg.SHA256_RSA);
            byte[] data = "a message to sign".getBytes();
            String message = api.SOF_SignMessage(data);
            assertTrue(policy, api.SOF_verifySignedMessage(message));
            byte[] changed = Base64Utils.decode(message);
            // The signed text is carried inside the message, so indexOf finds it; flipping the low
            // bit of its first byte turns 'a' into '`'.
            int at = indexOf(changed, data);
            changed[at] ^= 1;
            assertRefused(policy + " a changed message verified",
                    () -> api.SOF_verifySignedMessage(Base64Utils.encode(changed)));
            api.close_socket();
        }
    }

    /**
     * Returns the first index where part occurs: in {1,2,3,2,3} with part {2,3} gives 1. An empty
     * part gives 0, and an absent part throws AssertionError so a test fails rather than using -1.
     */
    static int indexOf(byte[] in, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= in.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (in[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        throw new AssertionError("not found");
    }

    @Test
    public void infoFromSignedMessage() throws Exception {
        RealApi api = RealApiTest.open("sm2", SignAlg.SM3_SM2);
        byte[] data = "original text".getBytes();
        String message = api.SOF_SignMessage(data);
        // Info type 1 gives the original text, type 2 the signer certificate as DER bytes, and
        // type 3 the raw signature.
        assertArrayEquals(data, api.SOF_getInfoFromSignedMessage(message, (short) 1));
        assertArrayEquals(Base64Utils.decode(api.SOF_getServerCertificate()), api.SOF_getInfoFromSignedMessage(message, (short) 2));
        byte[] signature = api.SOF_getInfoFromSignedMessage(message, (short) 3);
        X509Certificate cert = CertUtils.base642Certificate(api.SOF_getServerCertificate());
        // The signature is checked outside the API with StubCrypto, using the signer's public key
        // and DEFAULT_ID over the original text.
        assertTrue(svsstub.StubCrypto.verify(svsstub.StubCrypto.SM3_SM2, svsstub.StubCrypto.publicKey(cert),
                svsstub.StubCrypto.DEFAULT_ID, data, signature));
        // the parsed signed data, with its certificates and without crls, encodes as it came
        ContentInfo contentInfo = ContentInfo.getInstance(Base64Utils.decode(message));
        assertArrayEquals(contentInfo.getContent().toASN1Primitive().getEncoded(ASN1Encoding.DER),
                Sm2SignedData.getInstance(contentInfo.getContent()).getEncoded(ASN1Encoding.DER));
        api.close_socket();
    }

    @Test
    public void signMessageDetachOnBinaryData() throws Exception {
        for (String policy : new String[]{"sm2", "rsa2048"}) {
            // sm2 is paired with SM3_SM2 and rsa2048 with SM3_RSA; the 5000 bytes come from a
            // Random seeded with 3, so they are the same on every run.
            RealApi api = RealApiTest.open(policy, policy.equals("sm2") ? SignAlg.SM3_SM2 : SignAlg.SM3_RSA);
            byte[] data = new byte[5000];
            new Random(3).nextBytes(data);
            String message = api.SOF_signMessageDetach(data);
            assertTrue(policy, api.SOF_verifySignedMessageDetach(data, message));
            byte[] wrong = data.clone();
            wrong[4500] ^= 1;
            // Changing byte 4500 of the detached data must make verification of the same message
            // fail.
            assertRefused(policy + " wrong data verified", () -> api.SOF_verifySignedMessageDetach(wrong, message));
            api.close_socket();
        }
    }

    @Test
    public void certInfo() throws Exception {
        RealApi api = SvsApi.SOF_getInstance("rsa1024");
        String cert = api.SOF_getServerCertificate();
        X509Certificate x509 = CertUtils.base642Certificate(cert);
        // Type 1 gives the version "3", type 2 the serial as lowercase hex from
        // BigInteger.toString(16), type 49 the subject text, and type 54 notAfter as yyyy-MM-dd.
        assertEquals("3", api.SOF_getCertInfo(cert, 1));
        assertEquals(x509.getSerialNumber().toString(16), api.SOF_getCertInfo(cert, 2));
        assertEquals("rsa1024_app sign", api.SOF_getCertInfo(cert, 49));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(x509.getNotAfter()), api.SOF_getCertInfo(cert, 54));
        // an RSA key's algorithm parameters are NULL, so no curve id follows
        assertTrue(api.SOF_getCertInfo(cert, 8).startsWith("算法id:1.2.840.113549.1.1.1 算法标识id: 公钥值:"));
        // a private key usage period with its notAfter bound only
        Date notAfter = new Date();
        // An OCTET STRING wrapping a sequence that holds only implicit [1] notAfter, so the
        // expected text ends with an empty NotBefore.
        byte[] period = new DEROctetString(new DERSequence(new DERTaggedObject(false, 1, new DERGeneralizedTime(notAfter))).getEncoded()).getEncoded();
        assertEquals("NotAfter:" + new SimpleDateFormat("yyyy-MM-dd").format(notAfter) + "NotBefore:",
                CertInfoType.PRIVATE_KEY_VALID_DATE.parseInfo(period));
        // Type 3 must be refused, as must type 18, which asks for a field this certificate does
        // not carry.
        assertRefused("info type 3 was accepted", () -> api.SOF_getCertInfo(cert, 3));
        // a field the certificate lacks: the subject key identifier
        assertRefused("a missing field was answered", () -> api.SOF_getCertInfo(cert, 18));
        String keyUsage = api.SOF_getCertInfoByOid(cert, "2.5.29.15");
        assertEquals(new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation).toString(), keyUsage);
        assertRefused("an absent extension was answered", () -> api.SOF_getCertInfoByOid(cert, "2.5.29.14"));
        api.close_socket();
    }

    @Test
    public void validateCert() throws Exception {
        RealApi api = SvsApi.SOF_getInstance("sm2");
        // The server's own certificate yields 1, one from an unknown issuer -1, and an expired one
        // from the known CA -2.
        assertEquals(1, api.SOF_validateCert(api.SOF_getServerCertificate()));
        KeyPair other = StubCa.generate("SM2", 0);
        long now = System.currentTimeMillis();
        X500Name otherCa = new X500Name("CN=Other CA");
        // Self-signed under CN=Other CA and valid from one second ago for one day, so only its
        // issuer is wrong.
        X509Certificate foreign = StubCa.issue(otherCa, new X500Name("CN=foreign"), other.getPublic(), other.getPrivate(),
                new Date(now - 1000), new Date(now + 86400000L), false, KeyUsage.digitalSignature);
        assertEquals(-1, api.SOF_validateCert(Base64Utils.encode(foreign.getEncoded())));
        StubCa ca = TestConfig.standIn.ca;
        // Named with the CA's subject and signed with the CA's private key, valid from three days
        // ago to one day ago, so only its dates are wrong.
        X509Certificate expired = StubCa.issue(new X500Name(ca.caCert.getSubjectX500Principal().getName()),
                new X500Name("CN=expired"), other.getPublic(), ca.caKeys.getPrivate(),
                new Date(now - 3 * 86400000L), new Date(now - 86400000L), false, KeyUsage.digitalSignature);
        assertEquals(-2, api.SOF_validateCert(Base64Utils.encode(expired.getEncoded())));
        api.close_socket();
    }

    @Test
    public void xmlSignaturesOfBothTypes() throws Exception {
        String xml = "<order><id>42</id><item>tea</item></order>";
        // The XML type is set on the sm2 config item before the session is opened, so each pass
        // signs in one of the two forms.
        for (int xmlType = 0; xmlType <= 1; xmlType++) {
            ConfigManager.getConfigItem("sm2").setXmlType(xmlType);
            RealApi api = RealApiTest.open("sm2", SignAlg.SM3_SM2);
            String signed = api.SOF_signDataXML(xml);
            assertTrue("xmlType " + xmlType, api.SOF_verifySignedDataXML(signed));
            assertEquals(api.SOF_getServerCertificate(), api.SOF_getXMLSignatureInfo(signed, (short) 4));
            assertTrue(api.SOF_getXMLSignatureInfo(signed, (short) 1).contains("<item>tea</item>"));
            // Changes the signed item's value; the next assertion confirms the text really
            // changed.
            String tampered = signed.replace("<item>tea</item>", "<item>ink</item>");
            assertFalse(tampered.equals(signed));
            boolean verified;
            // A refusal by exception counts the same as a false result.
            try {
                verified = api.SOF_verifySignedDataXML(tampered);
            } catch (Exception refused) {
                verified = false;
            }
            assertFalse("xmlType " + xmlType + " a tampered value verified", verified);
            api.close_socket();
        }
    }
}
