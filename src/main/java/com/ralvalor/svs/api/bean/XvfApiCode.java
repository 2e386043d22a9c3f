/*
 * Lists the int status codes that XvfApi's native methods return, with 0 meaning success and each
 * other value naming a failure. All fields are final compile-time constants, so they can be used
 * as switch labels when a caller maps a returned status.
 */
package com.ralvalor.svs.api.bean;

import java.io.Serializable;

/**
 * Api接口返回错误码
 */
public class XvfApiCode implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int GM_SUCCESS = 0;									// 操作成功
	/**
	 * Most codes are this base plus a small offset. For example, GM_INVALID_ARGUMENT is 0x04000000
	 * + 0x0F.
	 */
	public static final int GM_ERROR_BASE = 0x04000000;							// 错误码基准值
	public static final int GM_ERROR_CERT_ID = 0x04000001;					// 证书ID错误
	public static final int GM_ERROR_CERT_INFO_TYPE = 0x04000002;	// 证书项类型错误
	public static final int GM_ERROR_SERVER_CONNECT = 0x04000003;	// 与服务器连接失败
	public static final int GM_ERROR_SIGN_METHOD = 0x04000004;			// 签名方式错误
	public static final int GM_ERROR_KEY_INDEX = 0x04000005;				// 密钥索引错误
	public static final int GM_ERROR_KEY_VALUE = 0x04000006;				// 密钥值错误
	public static final int GM_ERROR_CERT = 0x04000007;							// 用户证书错误
	public static final int GM_ERROR_CERT_DECODE = 0x04000008;			// 用户证书解码失败
	public static final int GM_ERROR_CERT_INVALID_AF = 0x04000009;	// 证书无效
	/**
	 * These five codes use the prefix 0x01000000 instead of GM_ERROR_BASE. A test like (code &
	 * GM_ERROR_BASE) != 0 is false for them (0x0100000A & 0x04000000 = 0), so compare against each
	 * code exactly.
	 */
	public static final int GM_ERROR_CERT_INVALID_BF = 0x0100000A;	// 证书无效
	public static final int GM_ERROR_CERT_REMOVED = 0x0100000B;			// 证书被吊销
	public static final int GM_INVALID_SIGNATURE = 0x0100000C;				// 无效电子签名
	public static final int GM_INVALID_DATA_FORMAT = 0x0100000D;			// 无效数据格式
	public static final int GM_SYSTEM_FAILURE = 0x0100000E;						// 系统异常
	public static final int GM_INVALID_ARGUMENT = 0x0400000F;					// 参数错误
	public static final int GM_INVALID_KEY_INDEX = 0x04000010; 				// 无效的密钥索引
	public static final int GM_ERROR_CALL_SEQUENCE = 0x04000011; 			// 函数调用顺序错误
	public static final int GM_ERROR_VERIFY_CALL = 0x04000012; 				// 签名验证函数内部错误
	public static final int GM_ERROR_COMPARE_HASH = 0x04000013; 			// 比较哈希值错误
	public static final int GM_ERROR_APP_NOT_EXIST = 0x04000014; 		// 不存在的应用
	public static final int GM_ERROR_CERT_NOT_EXIST = 0x04000015; 		// 证书不存在
	public static final int GM_ERROR_CERT_INFO_NOT_EXIST = 0x04000016;// 证书项不存在
	public static final int GM_ERROR_HOST_IP = 0x04000017;						// Host与IP不匹配
	public static final int GM_OCSP_INVALID_OR_EMPTY = 0x04000018;		// OCSP为空/无效
	public static final int GM_TS_INVALID_SIGNATURE = 0x04000019;			// 时间戳签名无效
	public static final int GM_ERROR_NOFOUND_ROOT_CERT = 0x0400001A;		// 未找到根证书
	public static final int GM_ERROR_MEM = 0x0400001B;         // 内存分配失败
	public static final int GM_ERROR_CONFIG = 0x0400001C;            // 相关配置错误
	public static final int GM_ERROR_INTER = 0x0400001D;             // 内部错误
	public static final int GM_ERROR_CONN = 0x0400001E;              // 网络连接发生错误
	public static final int GM_ERROR_SEND = 0x0400001F;              // 网络发送发生错误
	public static final int GM_ERROR_RECV = 0x04000020;              // 网络接收发生错误
	public static final int GM_ERROR_TIMEOUT = 0x04000021;           // 操作超时
	public static final int GM_ERROR_ENCODE = 0x04000022;            // 编码错误
	public static final int GM_ERROR_DECODE = 0x04000023;            // 解码错误
	public static final int GM_ALG_NOTSUPPORT = 0x04000024;						// 算法不支持
	public static final int GM_ERROR_TMS_STATUS = 0x04000025;         // TMS时间戳返回错误码
}
