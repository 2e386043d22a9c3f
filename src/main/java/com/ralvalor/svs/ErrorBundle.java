/*
 * Maps each numeric service error code to a message and an exception object, and turns a code into
 * either a message string or a thrown exception. The static block fills one shared HashMap once,
 * when the class is initialised, and getMessage, getException and throwApiException only read it.
 * Most codes map to a plain ApiException. The expiry, not-yet-valid, revocation, verify-call
 * failure, missing-app and missing-root codes map to specific subclasses, which callers can catch
 * by type.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_AppNotFoundException;
import com.ralvalor.svs.execption.SOR_CertHasExpiredException;
import com.ralvalor.svs.execption.SOR_CertInvalidException;
import com.ralvalor.svs.execption.SOR_CertNotYetValidException;
import com.ralvalor.svs.execption.SOR_CertRevokedException;
import com.ralvalor.svs.execption.SOR_VerifySignDataException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.utils.EmptyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码与对应异常的映射
 */
public final class ErrorBundle {

    /**
     * Codes run consecutively from 0x04000001 to 0x04000019 and then jump to 0x04000020. Values in
     * the gap, such as 0x0400001a, have no entry and fall through to the fallbacks below. Only the
     * public constants can be named from outside this package.
     */
    static final int GM_ERROR_CERT_ID = 0x04000001;// 错误的证书标识
    static final int GM_ERROR_CERT_INFO_TYPE = 0x04000002;// 错误的证书信息类型
    static final int GM_ERROR_SERVER_CONNECT = 0x04000003;// CRL或OCSP服务器无法连接
    static final int GM_ERROR_SIGN_METHOD = 0x04000004;// 签名算法类型错误
    static final int GM_ERROR_KEY_INDEX = 0x04000005;// 签名者私钥索引值错误
    static final int GM_ERROR_KEY_VALUE = 0x04000006;// 签名者私钥权限标识码错误
    public static final int GM_ERROR_CERT = 0x04000007;// 证书非法或服务器内部存在
    static final int GM_ERROR_CERT_DECODE = 0x04000008;// 证书解码错误
    public static final int GM_ERROR_CERT_INVALID_AF = 0x04000009;// 证书过期
    public static final int GM_ERROR_CERT_INVALID_BF = 0x0400000a;// 证书尚未生效
    public static final int GM_ERROR_CERT_REMOVED = 0x0400000b;// 证书已被吊销
    public static final int GM_INVALID_SIGNATURE = 0x0400000c;// 签名无效
    static final int GM_INVALID_DATA_FORMAT = 0x0400000d;// 数据格式错误
    static final int GM_SYSTEM_FAILURE = 0x0400000e;// 系统内部错误
    static final int GM_INVALID_ARGUMENT = 0x0400000f;// 请求参数错误
    static final int GM_INVALID_KEY_INDEX = 0x04000010;// 无效的签名者私钥索引值
    static final int GM_ERROR_CALL_SEQUENCE = 0x04000011;// 错误的接口调用顺序
    static final int GM_ERROR_VERIFY_CALL = 0x04000012; // 验证签名接口调用失败
    static final int GM_ERROR_COMPARE_HASH = 0x04000013;// 验证签名失败(哈希值不匹配)
    static final int GM_ERROR_APP_NOT_EXIST = 0x04000014;// 指定应用不存在
    static final int GM_ERROR_CERT_NOT_EXIST = 0x04000015;// 指定证书不存在
    static final int GM_ERROR_CERT_INFO_NOT_EXIST = 0x04000016;// 指定的证书信息不存在
    public static final int GM_ERROR_HOST_IP = 0x04000017;// 非法的远端地址
    static final int GM_OCSP_INVALID_OR_EMPTY = 0x04000018;// OCSP配置非法或者为空
    static final int GM_TS_INVALID_SIGNATURE = 0x04000019;// 时间戳验证签名无效
    public static final int GM_ERROR_NOTFOUND_ROOT_CERT = 0x04000020;// 没有找到根证书

    /**
     * Holds one exception instance per code, created once. getException and throwApiException
     * return that same stored instance on every call rather than building a new one.
     */
    static final Map<Integer, ApiException> bundles = new HashMap<Integer, ApiException>();

    static {
        // Keys are boxed with new Integer, but lookups with a plain int still match because
        // Integer keys compare by value.
        bundles.put(new Integer(GM_ERROR_CERT_ID), new ApiException("错误的证书标识"));
        bundles.put(new Integer(GM_ERROR_CERT_INFO_TYPE), new ApiException("错误的证书信息类型"));
        bundles.put(new Integer(GM_ERROR_SERVER_CONNECT), new ApiException("CRL或OCSP服务器无法连接"));
        bundles.put(new Integer(GM_ERROR_SIGN_METHOD), new ApiException("签名算法类型错误"));
        bundles.put(new Integer(GM_ERROR_KEY_INDEX), new ApiException("签名者私钥索引值错误"));
        bundles.put(new Integer(GM_ERROR_KEY_VALUE), new ApiException("签名者私钥权限标识码错误"));
        bundles.put(new Integer(GM_ERROR_CERT), new ApiException("证书非法或服务器内部存在"));
        bundles.put(new Integer(GM_ERROR_CERT_DECODE), new ApiException("证书解码错误"));
        bundles.put(new Integer(GM_ERROR_CERT_INVALID_AF), new SOR_CertHasExpiredException("证书过期"));
        bundles.put(new Integer(GM_ERROR_CERT_INVALID_BF), new SOR_CertNotYetValidException("证书尚未生效"));
        bundles.put(new Integer(GM_ERROR_CERT_REMOVED), new SOR_CertRevokedException("证书已被吊销"));
        bundles.put(new Integer(GM_INVALID_SIGNATURE), new ApiException("签名无效"));
        bundles.put(new Integer(GM_INVALID_DATA_FORMAT), new ApiException("数据格式错误"));
        bundles.put(new Integer(GM_SYSTEM_FAILURE), new ApiException("系统内部错误"));
        bundles.put(new Integer(GM_INVALID_ARGUMENT), new ApiException("请求参数错误"));
        bundles.put(new Integer(GM_INVALID_KEY_INDEX), new ApiException("无效的签名者私钥索引值"));
        bundles.put(new Integer(GM_ERROR_CALL_SEQUENCE), new ApiException("错误的接口调用顺序"));
        bundles.put(new Integer(GM_ERROR_VERIFY_CALL), new SOR_VerifySignDataException("验证签名接口调用失败"));
        bundles.put(new Integer(GM_ERROR_COMPARE_HASH), new ApiException("验证签名失败(哈希值不匹配)"));
        bundles.put(new Integer(GM_ERROR_APP_NOT_EXIST), new SOR_AppNotFoundException("指定应用不存在"));
        bundles.put(new Integer(GM_ERROR_CERT_NOT_EXIST), new ApiException("指定证书不存在"));
        bundles.put(new Integer(GM_ERROR_CERT_INFO_NOT_EXIST), new ApiException("指定的证书信息不存在"));
        bundles.put(new Integer(GM_ERROR_HOST_IP), new ApiException("非法的远端地址"));
        bundles.put(new Integer(GM_OCSP_INVALID_OR_EMPTY), new ApiException("OCSP配置非法或者为空"));
        // Shares its message with GM_INVALID_SIGNATURE, so getMessage returns the same text for
        // both codes and only the code tells them apart.
        bundles.put(new Integer(GM_TS_INVALID_SIGNATURE), new ApiException("签名无效"));
        bundles.put(new Integer(GM_ERROR_NOTFOUND_ROOT_CERT), new SOR_CertInvalidException("没有找到根证书"));

    }

    /**
     * Returns the stored exception's message, or the fixed text unmatched info message when the
     * code has no entry or EmptyUtils.isEmpty rejects the stored message. For example, 0x0400000b
     * gives 证书已被吊销 and 0x0400001a gives the fallback.
     */
    public static String getMessage(int errorCode) {
        ApiException codeException = bundles.get(errorCode);
        if (codeException == null) {
            return "unmatched info message";
        }
        String infoMsg = codeException.getMessage();
        if (EmptyUtils.isEmpty(infoMsg)) {
            return "unmatched info message";
        } else {
            return infoMsg;
        }
    }

    /**
     * Returns null for a code with no entry, unlike getMessage, which substitutes text, so callers
     * must check the result before using it.
     */
    public static ApiException getException(int errorCode) {
        return bundles.get(errorCode);
    }

    /**
     * Always throws: the mapped exception for a known code, otherwise a new ServiceException with
     * a fixed message, so this call never returns normally.
     */
    public static void throwApiException(int errorCode) throws ApiException{
        ApiException apiException = getException(errorCode);
        if (apiException != null) {
            throw apiException;
        }
        throw new ServiceException("response code is unmatched error exception");
    }


}
