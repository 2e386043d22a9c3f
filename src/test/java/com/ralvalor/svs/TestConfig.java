package com.ralvalor.svs;

import com.ralvalor.svs.config.ConfigManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a client JSON config for the tests and loads it through ConfigManager.
 */
public class TestConfig {

    public static File trustDir;

    /**
     * applicationsJson is the body of the "applications" object.
     */
    public static synchronized void load(String applicationsJson) throws Exception {
        if (trustDir == null) {
            trustDir = Files.createTempDirectory("svs-trust").toFile();
        }
        File config = File.createTempFile("svs-config", ".json");
        config.deleteOnExit();
        String json = "{\"certTrustPath\":\"" + trustDir.getAbsolutePath().replace("\\", "\\\\")
                + "\",\"applications\":{" + applicationsJson + "}}";
        Files.write(config.toPath(), json.getBytes(StandardCharsets.UTF_8));
        ConfigManager.configInitialization(config);
    }
}
