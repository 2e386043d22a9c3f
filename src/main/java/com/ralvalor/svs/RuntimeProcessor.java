/*
 * Runs a console load test of data signing against the service. main reads the application name,
 * algorithm code, source text, connection count, run time in minutes and per-call pause from
 * standard input, then passes a JSON file at a fixed path to ConfigManager.configInitialization.
 * It then creates one RealApi per connection, sets the chosen algorithm on each session and gives
 * each instance a thread that keeps signing the source text until the run time has passed. The
 * static fields carry these settings from main into the threads.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.config.ConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * main writes every static setting before any worker starts, and Thread.start makes those writes
 * visible to the workers, which only read them.
 */
public class RuntimeProcessor {
    /**
     * 建立连接的应用名
     */
    static String sessionName = "";
    /**
     * 待签名数据
     */
    static String originText = "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456";
    /**
     * 签名算法标识
     */
    static long algCode = SignAlg.SM3_SM2.getAlgId();
    /**
     * 签名算法
     */
    static SignAlg signAlg = SignAlg.find(algCode);

    /**
     * 业务执行时间(分钟)
     */
    static long timeOffset = 5;
    /**
     * 每次执行业务后的休眠时间(毫秒)
     */
    static long wait = 0;


    /**
     * Input is read in a fixed order: a name token, an integer algorithm code, a text token, then
     * three integers. A non-integer where an integer is expected makes nextInt throw, which ends
     * main.
     */
    public static void main(String[] args) throws Exception {
        Scanner scanner = new Scanner(System.in);
        System.out.println("index 2 : algCode default code is SM3_SM2");
        System.out.println("index 3 : originText default originText's length is 4096");
        System.out.println("index 4 : connectNum ");
        System.out.println("index 5 : timeOffset ");
        System.out.println("请输入建立连接的应用名:");
        // next returns one whitespace-delimited token, so an application name containing spaces is
        // cut at the first space.
        sessionName = scanner.next();
        if ("".equals(sessionName) || null == sessionName) {
            System.out.println("应用名必填");
            System.exit(0);
        }
        System.out.println("请为应用配置算法:");
        // When SignAlg.find returns null, SM3_SM2 is used instead, though algCode keeps the number
        // that was typed.
        algCode = scanner.nextInt();
        signAlg = SignAlg.find(algCode);
        if (signAlg == null) {
            signAlg = SignAlg.SM3_SM2;
        }
        System.out.println("请为应用配置源数据:");
        // Only the first token is taken, so typing hello world signs just hello.
        String inputText = scanner.next();
        if (!"".equals(inputText) && inputText.length() > 0) {
            originText = inputText;
        }
        System.out.println("请为应用配置socket连接数:");
        long connectNum = scanner.nextInt();
        // Zero or negative counts are raised to 1; for example, -3 still starts one worker.
        if (connectNum <= 0) {
            connectNum = 1;
        }

        System.out.println("请为应用配置业务执行时间:");
        // Both branches store the entered number of minutes. For example, 5 gives a loop limit of
        // 5 * 60 * 1000 = 300000 ms.
        int offset = scanner.nextInt();
        if (offset == 0) {
            timeOffset = 0;
        } else {
            timeOffset = offset;
        }


        System.out.println("请为应用配置执行业务休眠时间:");
        int timeWait = scanner.nextInt();
        // Zero or negative input keeps the default pause of 0 ms.
        if (timeWait > 0) {
            wait = timeWait;
        }

        try {
            // A failure here is only printed and main carries on, so the workers still start.
            File file = new File("D:\\IdeaProjects\\svs-java-sdk-dev-next\\svs-java-sdk\\src\\test_config.json");
            ConfigManager.configInitialization(file);
        } catch (Exception e) {
            System.out.println("error :" + e.getMessage());
        }

        // Each put replaces any thread already stored under an equal key, so one thread starts per
        // distinct RealApi key.
        Map<RealApi, Thread> itemMap = new HashMap<>();
        for (int i = 0; i < connectNum; i++) {
            RealApi realApi = SvsApi.SOF_getInstance(sessionName);
            realApi.getSession().setSignAlg(signAlg);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // start is taken when the worker begins running, not when main created it, so
                    // each worker measures its own run time.
                    long start = System.currentTimeMillis();
                    long end = 0L;
                    // end stays 0 until the first call returns, so with any non-negative run time
                    // the first check passes and every worker attempts at least one signature.
                    while (end - start <= timeOffset * 60 * 1000) {
                        try {
                            // Each thread uses its own RealApi, so the synchronized lock on
                            // SOF_signData does not serialise different workers. getBytes uses the
                            // platform default charset.
                            realApi.SOF_signData(originText.getBytes());
                            // end is refreshed after every call, so failing calls also end the
                            // run on time.
                            end = System.currentTimeMillis();
                            // The pause follows only successful calls, so after an exception the
                            // next attempt starts at once. An interrupt during sleep is caught
                            // below, and the loop keeps going.
                            Thread.sleep(wait);
                        } catch (Exception e) {
                            end = System.currentTimeMillis();
                            e.printStackTrace();
                        }
                    }

                }
            });

            itemMap.put(realApi, thread);
        }

        for (Map.Entry<RealApi, Thread> entry : itemMap.entrySet()) {

            // Threads start only after every instance has been created and configured, so session
            // setup does not overlap the signing load. main then returns while the non-daemon
            // workers keep the JVM running.
            entry.getValue().start();
        }
    }

}
