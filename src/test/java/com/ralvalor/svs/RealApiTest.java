/*
 * JUnit tests of RealApi sessions: opening by app name, setting sign and encrypt methods, reading
 * server certificates, random bytes, hashing, signing data and files, a wrong key password, and
 * closing the socket, all against the test server set up by TestConfig.loadStandIn before each
 * test. open and text are package-level helpers that RealApiMessageTest also uses. Each test that
 * opens a session closes its socket at the end, and closeSocketEndsTheSession checks that a closed
 * session answers no more calls.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.alg.HashAlg;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.execption.SOR_AppNotFoundException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.io.File;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Random;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The session, random, hash and sign/verify jobs of RealApi against the stand-in server.
 */
public class RealApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void standIn() throws Exception {
        TestConfig.loadStandIn();
    }

    /**
     * Opens a session for the policy and sets its sign algorithm, in that order, before any
     * signing call.
     */
    static RealApi open(String policy, SignAlg signAlg) throws Exception {
        RealApi api = SvsApi.SOF_getInstance(policy);
        api.SOF_setSignMethod(signAlg.getAlgId());
        return api;
    }

    /**
     * Lowercase letters from a Random seeded by the length, one per loop, so text(100) is the same
     * 100 characters on every run.
     */
    static String text(int length) {
        StringBuilder builder = new StringBuilder();
        Random random = new Random(length);
        while (builder.length() < length) {
            builder.append((char) ('a' + random.nextInt(26)));
        }
        return builder.toString();
    }

    @Test
    public void getInstanceRefusesAnAppTheServerDoesNotKnow() throws Exception {
        try {
            // A name the server does not know must throw SOR_AppNotFoundException from getInstance
            // itself.
            SvsApi.SOF_getInstance("nosuchapp");
            fail("an unknown app was accepted");
        } catch (SOR_AppNotFoundException expected) {
        }
    }

    @Test
    public void signAndEncryptMethodsAreSetAndUnsupportedCodesRefused() throws Exception {
        RealApi api = SvsApi.SOF_getInstance("sm2");
        api.SOF_setSignMethod(SignAlg.SM3_SM2.getAlgId());
        api.SOF_setEncryptMethod(EncAlg.SM4_CBC.getEncAlgId());
        // SM3_SM2 reads back as 0x20201 and SM4_CBC as 0x402.
        assertEquals(0x20201L, api.SOF_getSignMethod());
        assertEquals(0x402L, api.SOF_getEncryptMethod());
        try {
            api.SOF_setSignMethod(0x12345L);
            fail("an unsupported sign method was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        }
        try {
            api.SOF_setEncryptMethod(0x999L);
            fail("an unsupported encrypt method was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        }
        // The refused codes must leave the methods set earlier in place.
        assertEquals(0x20201L, api.SOF_getSignMethod());
        assertEquals(0x402L, api.SOF_getEncryptMethod());
        api.close_socket();
    }

    @Test
    public void serverCertificatesByUsage() throws Exception {
        RealApi api = SvsApi.SOF_getInstance("rsa2048");
        String sign = api.SOF_getServerCertificate();
        // Usage 1 returns the same certificate as SOF_getServerCertificate, while usage 2 returns
        // a different one.
        assertEquals(sign, api.SOF_getServerCertificateByUsage((short) 1));
        String enc = api.SOF_getServerCertificateByUsage((short) 2);
        assertNotEquals(sign, enc);
        // Index 0 of getKeyUsage is digitalSignature and index 2 is keyEncipherment, so the two
        // certificates serve signing and encryption.
        assertTrue(CertUtils.base642Certificate(sign).getKeyUsage()[0]);
        assertTrue(CertUtils.base642Certificate(enc).getKeyUsage()[2]);
        assertEquals(2048, CertUtils.getPublicKeyLength(CertUtils.base642Certificate(sign)));
        try {
            api.SOF_getServerCertificateByUsage((short) 3);
            fail("usage 3 was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        }
        api.close_socket();
    }

    @Test
    public void genRandom() throws Exception {
        RealApi api = SvsApi.SOF_getInstance("sm2");
        // Two 1024-byte draws must have the right length and differ, and a length of 4097 must be
        // refused.
        byte[] first = Base64Utils.decode(api.SOF_genRandom((short) 1024));
        assertEquals(1024, first.length);
        assertFalse(Arrays.equals(first, Base64Utils.decode(api.SOF_genRandom((short) 1024))));
        try {
            api.SOF_genRandom((short) 4097);
            fail("a length over 4096 was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        }
        api.close_socket();
    }

    @Test
    public void hashMatchesBouncyCastle() throws Exception {
        RealApi api = SvsApi.SOF_getInstance("rsa1024");
        String data = text(5000);
        // The hash algorithm is set on the session, and SOF_hash must equal the Base64 of
        // BouncyCastle's digest of the same bytes.
        api.getSession().setHashAlg(HashAlg.SHA256);
        assertEquals(Base64Utils.encode(digest(new SHA256Digest(), data)), api.SOF_hash(data));
        api.getSession().setHashAlg(HashAlg.SM3);
        assertEquals(Base64Utils.encode(digest(new SM3Digest(), data)), api.SOF_hash(data));
        api.close_socket();
    }

    private static byte[] digest(Digest digest, String data) {
        // getBytes uses the platform charset; text() produces only ASCII letters, so the bytes
        // come out the same either way.
        byte[] bytes = data.getBytes();
        digest.update(bytes, 0, bytes.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    @Test
    public void signDataVerifiesAndAChangedTextFails() throws Exception {
        // SM3_SM2 runs on the sm2 policy and each RSA algorithm on rsa1024.
        for (SignAlg alg : new SignAlg[]{SignAlg.SM3_SM2, SignAlg.SM3_RSA, SignAlg.SHA1_RSA, SignAlg.SHA256_RSA}) {
            RealApi api = open(alg == SignAlg.SM3_SM2 ? "sm2" : "rsa1024", alg);
            String cert = api.SOF_getServerCertificate();
            // short data in one request, long data in init/update/final
            for (String data : new String[]{text(100), text(10000)}) {
                String signature = api.SOF_signData(data.getBytes());
                assertTrue(alg + " " + data.length(), api.SOF_verifySignedData(cert, data, signature));
                // Replaces the first character with 'b' and keeps the signature from the original
                // text.
                String changed = "b" + data.substring(1);
                try {
                    api.SOF_verifySignedData(cert, changed, signature);
                    fail(alg + " a changed text verified");
                } catch (Exception expected) {
                }
            }
            api.close_socket();
        }
    }

    @Test
    public void signFileVerifiesAsFileAndAsData() throws Exception {
        for (String policy : new String[]{"sm2", "rsa2048"}) {
            RealApi api = open(policy, policy.equals("sm2") ? SignAlg.SM3_SM2 : SignAlg.SHA256_RSA);
            String content = text(5000);
            File file = folder.newFile();
            // Written as UTF-8, and the ASCII content means these bytes equal content.getBytes(),
            // so the file signature must also verify as a data signature.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            String cert = api.SOF_getServerCertificate();
            String signature = api.SOF_signFile(file.getPath());
            assertTrue(api.SOF_verifySignedFile(cert, file.getPath(), signature));
            assertTrue(api.SOF_verifySignedData(cert, content, signature));
            // Rewriting the first character makes the file differ from what was signed.
            Files.write(file.toPath(), ("x" + content.substring(1)).getBytes(StandardCharsets.UTF_8));
            try {
                api.SOF_verifySignedFile(cert, file.getPath(), signature);
                fail(policy + " a changed file verified");
            } catch (Exception expected) {
            }
            api.close_socket();
        }
    }

    @Test
    public void wrongKeyPasswordIsRefused() throws Exception {
        // The badpassword policy must fail once signing starts; any exception counts as a refusal.
        RealApi api = open("badpassword", SignAlg.SM3_SM2);
        try {
            api.SOF_signData("data".getBytes());
            fail("a wrong key password was accepted");
        } catch (Exception expected) {
        }
        api.close_socket();
    }

    @Test
    public void closeSocketEndsTheSession() throws Exception {
        RealApi api = open("sm2", SignAlg.SM3_SM2);
        X509Certificate cert = CertUtils.base642Certificate(api.SOF_getServerCertificate());
        // A working session is confirmed first, so the later failure comes from closing the
        // socket.
        assertTrue(CertUtils.isSm2(cert));
        api.close_socket();
        // After closing, the session's socket reports closed, and any further call must throw.
        assertTrue(api.getSession().getSocketFd().isClosed());
        try {
            api.SOF_genRandom((short) 16);
            fail("a closed session answered");
        } catch (Exception expected) {
        }
    }
}
