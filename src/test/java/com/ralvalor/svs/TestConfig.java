package com.ralvalor.svs;

import com.ralvalor.svs.config.ConfigManager;

import svsstub.SvsStubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a client JSON config for the tests and loads it through ConfigManager, and starts the
 * stand-in SVS server (stubs/server) in-process on a free port.
 */
public class TestConfig {

    public static File trustDir;

    public static SvsStubServer standIn;

    /**
     * Starts the stand-in once and loads the policies sm2, rsa1024 and rsa2048 (its applications),
     * nosuchapp (an app it does not know) and badpassword (sm2 with a wrong password).
     */
    public static synchronized void loadStandIn() throws Exception {
        if (standIn == null) {
            standIn = new SvsStubServer(new File("stubs/server/apps.json"), 0);
        }
        load(policy("sm2", "sm2_app", "12345678") + "," + policy("rsa1024", "rsa1024_app", "12345678") + ","
                + policy("rsa2048", "rsa2048_app", "12345678") + "," + policy("nosuchapp", "no_such_app", "12345678")
                + "," + policy("badpassword", "sm2_app", "wrong"));
    }

    static String policy(String policy, String appName, String password) {
        return "\"" + policy + "\":{\"appName\":\"" + appName + "\",\"serverIp\":\"127.0.0.1\",\"serverPort\":"
                + standIn.getPort() + ",\"readTimeOut\":30,\"connTimeOut\":3000,\"passWd\":\"" + password + "\"}";
    }

    /**
     * applicationsJson is the body of the "applications" object; returns the config file loaded.
     */
    public static synchronized File load(String applicationsJson) throws Exception {
        if (trustDir == null) {
            trustDir = Files.createTempDirectory("svs-trust").toFile();
        }
        File config = File.createTempFile("svs-config", ".json");
        config.deleteOnExit();
        String json = "{\"certTrustPath\":\"" + trustDir.getAbsolutePath().replace("\\", "\\\\")
                + "\",\"applications\":{" + applicationsJson + "}}";
        Files.write(config.toPath(), json.getBytes(StandardCharsets.UTF_8));
        ConfigManager.configInitialization(config);
        return config;
    }
}
