/*
 * Checks how ConfigManager handles a file that cannot be loaded and a policy that is not
 * configured. Each test first loads a valid config through TestConfig, so the failure cases are
 * checked against known values.
 */
package com.ralvalor.svs.config;

import com.ralvalor.svs.SvsApi;
import com.ralvalor.svs.TestConfig;
import com.ralvalor.svs.execption.SOR_InitException;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ConfigManagerTest {

    @Test
    public void missingFileIsRefusedAndKeepsTheLoadedConfig() throws Exception {
        TestConfig.load("\"p\":{\"serverIp\":\"127.0.0.1\",\"serverPort\":9000,\"passWd\":\"pw\",\"connTimeOut\":1500}");
        try {
            // The failed load must throw SOR_InitException and leave the config loaded just before
            // in place, which the asserts below read back.
            ConfigManager.configInitialization(new File("/nonexistent/svs-config.json"));
            fail("a missing file was accepted");
        } catch (SOR_InitException expected) {
        }
        ApplicationConfig item = ConfigManager.getConfigItem("p");
        assertEquals(9000, item.getServerPort());
        assertEquals(1500, item.getConnTimeOut());
        // The trust path comes back as TestConfig wrote it: the absolute path with its backslashes
        // unescaped by the JSON parser.
        assertEquals(TestConfig.trustDir.getAbsolutePath(), ConfigManager.getCertTrustPath());
    }

    @Test
    public void unknownPolicyIsRefused() throws Exception {
        TestConfig.load("\"p\":{\"serverIp\":\"127.0.0.1\",\"serverPort\":9000,\"passWd\":\"pw\"}");
        // The lookup gives null for an unknown name, while SOF_getInstance turns that case into an
        // SOR_InitException whose message contains "not found".
        assertNull(ConfigManager.getConfigItem("unknown"));
        try {
            SvsApi.SOF_getInstance("unknown");
            fail("an unknown policy was accepted");
        } catch (SOR_InitException expected) {
            assertTrue(expected.getMessage().contains("not found"));
        }
    }
}
