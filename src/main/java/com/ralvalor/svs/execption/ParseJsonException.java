/*
 * Prefixes the message with fixed parse-json-config text before ApiException logs it.
 */
package com.ralvalor.svs.execption;

/***
 * 解析配置文件引发的异常
 * 
 *
 */
public class ParseJsonException extends ApiException {
    public ParseJsonException(String msg) {
        super("parse json config error cause by: " + msg);
    }
}
