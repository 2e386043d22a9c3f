/*
 * Offers static print methods with a default tag and a compile-time flag for log output; a tag
 * EmptyUtils reports empty is replaced by TAG.
 */
package com.ralvalor.svs.common;

import com.ralvalor.svs.utils.EmptyUtils;

/****
 * 打印用类
 * 
 * Log输出日志
 * 
 *
 */
public final class Log {

    static final String TAG = "SVS_API>>>>>>LogInfo:";



    /**
     * @Description 是否允许打印Log信息 True 允许 / False 禁止
     */
    static final boolean enableLog = false;

    public static void print(String msg) {
        print(null, msg);
    }

    public static void print(String tag, String msg) {
    	if (EmptyUtils.isEmpty(tag)) {
    		tag = TAG;
    	}
    }
}
