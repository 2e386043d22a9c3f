package com.ralvalor.svs.utils;

import org.bouncycastle.util.encoders.Base64;

/**
 * 对 base64 进行封装 ， 方便更换 base64 和 统一 修改
 */
public class Base64Utils {


    /**
     * base64 编码
     *
     * @param bytes	需要编码的二进制数据
     * @return base64 编码形式的字符串
     */
    public static String encode(byte[] bytes){
        return Base64.toBase64String(bytes);
    }

    /**
     * base64 编码
     *
     * @param input 需要编码的字符串
     * @return base64 编码形式的字符串
     */
    public static String encode(String input){
        // Uses the platform default charset. encode(String) and decode2String round-trip text only
        // when both run under the same default.
        return Base64.toBase64String(input.getBytes());
    }

    /**
     * base64 的解码
     *
     * @param base64Str	base64 字符串
     * @return	解码后的二进制数据
     */
    public static byte[] decode(String base64Str){
        return Base64.decode(base64Str);
    }

    /**
     * base64 的解码
     *
     * @param base64Str	base64 字符串
     * @return	解码后的字符串
     */
    public static String decode2String(String base64Str){
        // Bytes are turned into text with the platform default charset.
        return new String(Base64.decode(base64Str));
    }


    /**
     * base64 的解码
     *
     * @param base64Str	base64 字节数组
     * @return	解码后的二进制数据
     */
    public static byte[] decode(byte[] base64Str){
        return Base64.decode(base64Str);
    }
}
