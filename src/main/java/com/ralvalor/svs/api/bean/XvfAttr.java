/*
 * Holds the option values passed to XvfApi calls: certificate usage, the verify-by choice,
 * certificate checking level, public key type, padding, whether to include the timestamp server
 * certificate, and fixed lengths. Fields are static but not final.
 */
package com.ralvalor.svs.api.bean;

/**
 * Api接口参数相关常量定义
 */
public class XvfAttr {
	public static int XVF_CERT_USAGE_SIGN = 0x0;
	public static int XVF_CERT_USAGE_ENC = 0x1;
	public static int XVF_VERIFY_WITH_CERT = 0x00000001;
	public static int XVF_VERIFY_WITH_SERIAL = 0x00000002;
	/**
	 * The four checking levels form the range -1 to 2, from no check to strict (1) and lenient (2)
	 * modes.
	 */
	public static int XVF_VERIFY_CERT_OFF = -1;       // 不验证证书有效性
	public static int XVF_VERIFY_CERT_QOS0 = 0;       // 证书尽力而为验证
	public static int XVF_VERIFY_CERT_QOS1 = 1;       // 保守模式证书验证，不允许使用验证不了的证书
	public static int XVF_VERIFY_CERT_QOS2 = 2;       // 宽容模式证书验证，允许使用验证不了的证书
	public static int XVF_PUBKEY_TYPE_SM2 = 0;        //!< SM2
	public static int XVF_PUBKEY_TYPE_RSA = 1;        //!< rsa
	public static int XVF_PUBKEY_TYPE_ECDSA = 2;      //!< ECDSA
	public static int XVF_PADDING_TYPE_PKCS7 = 0x00000000;
	public static int XVF_NO_PADDING = 0x00000001;
	public static int XVF_WITH_TSSERVER_CERT = 0x00000000;
	public static int XVF_WITHOUT_TSSERVER_CERT = 0x00000001;
	public static int XVF_KEYVALUE_LEN = 8;	//密钥值长度
	public static int XVF_IV_LEN = 16;			//初始向量长度
	public static int XVF_APPNAME_MAX_LEN = 256;	// 应用名最大长度
}
