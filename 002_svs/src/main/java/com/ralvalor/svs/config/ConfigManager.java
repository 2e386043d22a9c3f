package com.ralvalor.svs.config;

import com.alibaba.fastjson.JSON;
import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.execption.SOR_InitException;
import com.ralvalor.svs.utils.EmptyUtils;
import com.ralvalor.svs.utils.FileUtils;

import java.io.File;

/**
 * Holds one parsed JSON config for the whole process. configInitialization must run before the
 * getters, which otherwise throw SOR_InitException.
 */
public class ConfigManager {


    private static Config cacheConfig;


    /**
     * 初始化，读取指定的 json 配置文件
     *
     * @param file
     * @throws SOR_InitException
     */
    public static void configInitialization(File file) throws SOR_InitException {
        // A null file fails here with a NullPointerException, not SOR_InitException.
        if (!file.exists()) {
            throw new SOR_InitException("json file is not found");
        }
        try {
            String result = FileUtils.readFile2String(file);
            // If reading or parsing fails, cacheConfig keeps whatever an earlier call loaded.
            cacheConfig = JSON.parseObject(result, Config.class);
            Log.print("parse json content -----success");
        } catch (Exception e) {
            // All read and parse errors map to this one message, and the cause is not attached.
            throw new SOR_InitException("parse json file error");
        }
    }


    /**
     * 读取证书信任列表路径，或者找到信任列表
     *
     * @return
     * @throws SOR_InitException
     */
    public static String getCertTrustPath() throws SOR_InitException{
        if (cacheConfig == null) {
            throw new SOR_InitException("cacheConfig has not been initialized, " +
                    "call to configInitialization(file) must be first");
        }
        return cacheConfig.getCertTrustPath();
    }


    public static ApplicationConfig getConfigItem(String policyName) throws SOR_InitException {
        if (EmptyUtils.isEmpty(policyName)){
            throw new SOR_InitException("param key must be not null," +
                    "call to configInitialization(file) must be first");
        }
        // A config that has no applications is also reported as uninitialized.
        if (cacheConfig == null || cacheConfig.getApplications() == null
                || cacheConfig.getApplications().isEmpty()){
            throw new SOR_InitException("cacheConfig has not been initialized," +
                    "call to configInitialization(file) must be first");
        }
        // Returns null when no application is configured under policyName.
        return cacheConfig.getApplications().get(policyName);
    }
}
