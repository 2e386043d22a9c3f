/*
 * Loads a JSON configuration file into a static Config and answers lookups from that cached
 * instance. configInitialization must run first, because both getters throw SOR_InitException
 * while the cache is null. A later call replaces the cached value for every caller.
 */
package com.ralvalor.svs.config;

import com.alibaba.fastjson.JSON;
import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.execption.SOR_InitException;
import com.ralvalor.svs.utils.EmptyUtils;
import com.ralvalor.svs.utils.FileUtils;

import java.io.File;

/**
 * 配置文件管理
 * 所有配置项都从json文件中读取
 */
public class ConfigManager {
	// 静态缓存配置文件实体类
	private static Config cacheConfig;

    /**
     * 初始化配置文件类
     * @param file
     * @throws SOR_InitException
     */
	public static void configInitialization(File file) throws SOR_InitException {
		// A missing file is rejected before any read, so the cache keeps whatever it held before.
		if (!file.exists()) throw new SOR_InitException("json file is not found");
		try {
			// Any failure while reading or parsing becomes one SOR_InitException carrying a fixed
			// message.
			String result = FileUtils.readFile2String(file);
            cacheConfig = JSON.parseObject(result, Config.class);
			Log.print("parse json content -----success");
		} catch (Exception e) {
			throw new SOR_InitException("parse json file error");
		}
	}

    /**
     * 读取证书链路径
     * @return
     * @throws SOR_InitException
     */
	public static String getCertTrustPath() throws SOR_InitException {
        if (cacheConfig == null)
            throw new SOR_InitException("cacheConfig has not been initialized, call to configInitialization(file) must be first");
        return cacheConfig.getCertTrustPath();
	}

    /**
     * 读取指定配置项
     * @param policyName
     * @return
     * @throws SOR_InitException
     */
	public static ApplicationConfig getConfigItem(String policyName) throws SOR_InitException {
        if (EmptyUtils.isEmpty(policyName))
            throw new SOR_InitException("param key must be not null,call to configInitialization(file) must be first");
        // An empty or absent applications map counts as uninitialized, so after loading a file
        // without applications every lookup throws.
        if (cacheConfig == null || cacheConfig.getApplications() == null || cacheConfig.getApplications().isEmpty())
            throw new SOR_InitException("cacheConfig has not been initialized,call to configInitialization(file) must be first");
        // A policy name that is not in the map returns null rather than throwing.
        return cacheConfig.getApplications().get(policyName);
	}
}
