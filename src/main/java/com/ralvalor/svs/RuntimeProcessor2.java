/*
 * Measures signing throughput: the run's connection count, duration in minutes and payload size
 * are read from standard input, a config file is picked by operating system, and then one thread
 * per connection signs the same message again and again until the time is up. Each worker adds its
 * count of successful calls to the shared static total under a class lock and then counts down a
 * latch. The main thread waits on that latch and prints the total divided by the configured
 * duration in seconds. Config loading runs before any instance is obtained, and every thread is
 * built before any is started.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.config.ConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 服务端性能测试
 */

public class RuntimeProcessor2 {


    /**
     * Sum of successful signing calls from all workers. It is written only inside the block
     * synchronized on the class, and main reads it only after latch.await returns, which makes
     * each worker's additions before countDown visible to main.
     */
    static long totalCount = 0l;

    /**
     * Reads three integers in a fixed order: connection count, duration in minutes, then payload
     * choice.
     */
    public static void main(String args[]) throws Exception {
        Scanner scanner = new Scanner(System.in);
        System.out.println("输入连接数:");
        // Sets both the number of worker threads and the latch count; entering 10 gives 10
        // instances, 10 threads and a latch of 10.
        int sessionCount = scanner.nextInt();

        //配置文件初始化
        try {
            String os = System.getProperty("os.name");
            // The OS name is lowercased before the substring test, so a value like "Windows 10"
            // selects the first branch.
            boolean isWindows = os.toLowerCase().contains("win");

            if(isWindows){
                File file = new File("D:\\IdeaProjects\\svs-java-sdk-dev-next\\svs-java-sdk\\src\\test_config.json");
                // Each branch only picks a different file for the same initialization call.
                ConfigManager.configInitialization(file);
            }else{
                File file = new File("/home/testuser/svs_config.json");
                ConfigManager.configInitialization(file);
            }


        } catch (Exception e) {
            // A failed load only prints the message; the run goes on and the workers still call
            // the signing API.
            System.out.println("error :" + e.getMessage());
        }

        System.out.println("请为应用配置业务执行时间:");
        // Used in minutes: the worker loop limit is offset * 60 * 1000 ms and the rate divides by
        // offset * 60 seconds, so 2 gives a 120000 ms run and a divisor of 120.
        int offset = scanner.nextInt();

        System.out.println("请设置原数据长度 0 : 小于4096 1:大于或等于 4096");

        // Only 0 selects the short message; any other number selects the long one.
        int dataType = scanner.nextInt();

        // Holds the one payload read by every worker; it is set before any thread is created and
        // not changed afterwards.
        final AtomicReference<String> originText = new AtomicReference<>("");

        if (dataType == 0) {
            originText.set("hellowrold1234");
        } else {
            originText.set( "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456helloworld123456" +
                    "helloworld123456helloworld123456helloworld123456helloworld123456");
        }


        // Threads are stored here and started in a later loop, so all instances and threads exist
        // before any signing begins; HashMap iteration order does not follow creation order.
        Map<RealApi, Thread> itemMap = new HashMap<>();

        // The count equals the number of threads, so await returns only once every worker has
        // called countDown once.
        CountDownLatch latch = new CountDownLatch(sessionCount);

        for (int i = 0; i < sessionCount; i++) {
            // A fresh instance is requested on each pass with the same name, and its algorithm is
            // set before its thread is made, so no worker shares setup work with the signing loop.
            final RealApi realApi = SvsApi.SOF_getInstance("sdk_sm2_单");
            realApi.getSession().setSignAlg(SignAlg.SM3_SM2);
            // Each worker captures its own realApi, plus offset, originText and latch, which are
            // effectively final locals.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    int count = 0;
                    long start = System.currentTimeMillis();
                    // end starts at 0, so end - start is negative on the first check and the loop
                    // always runs at least one call.
                    long end = 0;

                    // The elapsed time is checked only between calls, so a call that is still
                    // running at the deadline finishes and the run can go slightly past the limit;
                    // with offset 1 the limit is 60000 ms.
                    while (end - start <= offset * 60 * 1000) {
                        try {
                            // getBytes uses the platform default charset, and every call signs the
                            // same bytes.
                            realApi.SOF_SignMessage(originText.get().getBytes());
                            // The count is taken after the call, so calls that throw are not
                            // included in the total.
                            count++;
                            // end is set after every call, so failing calls also end the run on
                            // time.
                            end = System.currentTimeMillis();
                        } catch (Exception e) {
                            // The timestamp is updated on failure as well, so repeated exceptions
                            // still let the loop reach its deadline instead of spinning forever.
                            end = System.currentTimeMillis();
                            e.printStackTrace();
                        }
                    }

                    // 先累加再计数，保证主线程读取时总数已完整
                    synchronized (RuntimeProcessor2.class) {
                        totalCount += count;
                    }

                    // Runs after the total has been updated, so by the time the last countDown
                    // releases main, every worker's count is already in the total.
                    latch.countDown();

                }
            });

            itemMap.put(realApi, thread);
        }

        for (Map.Entry<RealApi, Thread> entry : itemMap.entrySet()) {
            // Threads start one after another in this loop, so later threads begin slightly after
            // earlier ones while each still measures its own full duration.
            entry.getValue().start();
        }

        System.out.println("等待所有线程结束");
        // Blocks until every worker has left its loop and added its count.
        latch.await();
        // Integer division drops the fraction, and the divisor is the configured time rather than
        // the measured time: 120500 successful calls with offset 2 prints 120500 / 120 = 1004.
        System.out.println("tps:" + totalCount / (offset * 60));
    }
}
