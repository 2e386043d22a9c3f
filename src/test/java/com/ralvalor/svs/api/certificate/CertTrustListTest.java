/*
 * Stores, lists, reads and deletes certificate trust lists through SvsApi, and checks that bad
 * names and bad content are refused. The lists live as files in TestConfig.trustDir, which the
 * config loaded before each test names as certTrustPath, so the tests check the directory itself
 * as well as the API's answers.
 */
package com.ralvalor.svs.api.certificate;

import com.ralvalor.svs.SvsApi;
import com.ralvalor.svs.TestConfig;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.Base64Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CertTrustListTest {

    private final SvsApi svs = new SvsApi();

    @Before
    public void loadConfig() throws Exception {
        // Only the certTrustPath this load writes matters here; the one policy is there because a
        // config needs an applications object.
        TestConfig.load("\"local\":{\"serverIp\":\"127.0.0.1\",\"serverPort\":1,\"passWd\":\"x\"}");
    }

    @Test
    public void setListGetDelete() throws Exception {
        String content = Base64Utils.encode("trust list one");
        assertTrue(svs.SOF_setCertTrustList("ctlA", content));
        assertTrue(svs.SOF_setCertTrustList("ctlB", Base64Utils.encode("two")));
        String names = svs.SOF_getCertTrustListAltNames();
        // Wrapping the list in @ on both sides makes "@ctlA@" match only a whole name between @
        // separators, including the first and last names.
        assertTrue(names, ("@" + names + "@").contains("@ctlA@") && names.contains("ctlB"));
        assertEquals(content, svs.SOF_getCertTrustList("ctlA"));
        assertTrue(svs.SOF_delCertTrustList("ctlA"));
        assertTrue(svs.SOF_delCertTrustList("ctlB"));
        // Deleting a list must remove its file, named after the list, from the trust directory.
        assertFalse(new File(TestConfig.trustDir, "ctlA").exists());
        assertFalse(svs.SOF_getCertTrustListAltNames().contains("ctlA"));
    }

    @Test
    public void refusesNamesOutsideTheTrustDirAndContentThatIsNotBase64() throws Exception {
        String content = Base64Utils.encode("x");
        try {
            svs.SOF_setCertTrustList("../escaped", content);
            fail("a name outside the trust directory was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        }
        // "../escaped" would resolve to this file in the trust directory's parent, so the refusal
        // must happen before anything is written.
        assertFalse(new File(TestConfig.trustDir.getParentFile(), "escaped").exists());
        try {
            svs.SOF_setCertTrustList("plain", "not base64 !!");
            fail("content that is not Base64 was accepted");
        } catch (SOR_ParameterNotSupportedException expected) {
        }
        // Content that fails Base64 decoding must leave no file behind.
        assertFalse(new File(TestConfig.trustDir, "plain").exists());
    }
}
