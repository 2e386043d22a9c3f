package com.ralvalor.svs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The load drivers as a user runs them: standard input answers their prompts, and their config is
 * the Windows path that on Linux is a file of that name in the working directory. Its policies
 * sm2 and sdk_sm2_单 point at the stand-in with a wrong key password, so every signing call fails.
 */
public class RuntimeProcessorTest {

    private static final File CONFIG = new File("D:\\IdeaProjects\\svs-java-sdk-dev-next\\svs-java-sdk\\src\\test_config.json");

    private File kept;

    private interface Main {
        void run() throws Exception;
    }

    @Before
    public void failingConfig() throws Exception {
        TestConfig.loadStandIn();
        if (CONFIG.exists()) {
            kept = File.createTempFile("test_config", ".json");
            Files.copy(CONFIG.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File config = TestConfig.load(TestConfig.policy("sm2", "sm2_app", "wrong") + ","
                + TestConfig.policy("sdk_sm2_单", "sm2_app", "wrong"));
        Files.copy(config.toPath(), CONFIG.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void restore() throws Exception {
        if (kept != null) {
            Files.move(kept.toPath(), CONFIG.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.delete(CONFIG.toPath());
        }
    }

    /**
     * Runs main in a thread group of its own, the threads it starts included; true when all of
     * them ended within ten seconds.
     */
    private static boolean endsInTime(String input, Main main) throws Exception {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        ThreadGroup group = new ThreadGroup("driver");
        new Thread(group, () -> {
            try {
                main.run();
            } catch (Exception ignored) {
                // RuntimeProcessor2 divides by the run time of 0 minutes at its end
            }
        }).start();
        long end = System.currentTimeMillis() + 10000;
        while (group.activeCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.setIn(in);
        return group.activeCount() == 0;
    }

    @Test
    public void runsEndOnTimeWhenEverySigningCallFails() throws Exception {
        assertTrue("RuntimeProcessor", endsInTime("sm2 131585 hello 1 0 0", () -> RuntimeProcessor.main(new String[0])));
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            assertTrue("RuntimeProcessor2", endsInTime("1 0 0", () -> RuntimeProcessor2.main(new String[0])));
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
