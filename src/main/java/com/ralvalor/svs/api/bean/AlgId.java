/*
 * Holds the integer codes that the native API uses to name symmetric ciphers with their modes,
 * digests, signature schemes and certificate fields to read. These fields are public static but
 * not final, so they are not compile-time constants. They cannot serve as switch case labels, and
 * an assignment anywhere changes them for every caller.
 */
package com.ralvalor.svs.api.bean;

/**
 * 算法标识及证书信息项常量
 */
public class AlgId {
	/**
	 * 对称加密算法:SM1
	 */
	public static int SGD_SM1_ECB = 0x00000101;//<! SM1/ECB
	/**
	 * The mode sits in the low byte as a single bit (ECB 1, CBC 2, CFB 4, OFB 8), and the same
	 * pattern repeats for SM4 and every AES group below.
	 */
	public static int SGD_SM1_CBC = 0x00000102;//<! SM1/CBC
	public static int SGD_SM1_CFB = 0x00000104;//<! SM1/CFB
	public static int SGD_SM1_OFB = 0x00000108;//<! SM1/OFB

	/**
	 * 对称加密算法:SM4
	 */
	public static int SGD_SM4_ECB = 0x00000401;
	public static int SGD_SM4_CBC = 0x00000402;
	public static int SGD_SM4_CFB = 0x00000404;
	public static int SGD_SM4_OFB = 0x00000408;
	/**
	 * 对称加密算法
	 */
	public static int SGD_AES_ECB = 0x00001101;
	public static int SGD_AES_CBC = 0x00001102;
	public static int SGD_AES_CFB = 0x00001104;
	public static int SGD_AES_OFB = 0x00001108;
	/**
	 * The second byte differs between key sizes: 0x11 for plain AES, 0x12 for AES192 and 0x14 for
	 * AES256, while the mode bits stay the same.
	 */
	public static int SGD_AES192_ECB = 0x00001201;
	public static int SGD_AES192_CBC = 0x00001202;
	public static int SGD_AES192_CFB = 0x00001204;
	public static int SGD_AES192_OFB = 0x00001208;
	public static int SGD_AES256_ECB = 0x00001401;
	public static int SGD_AES256_CBC = 0x00001402;
	public static int SGD_AES256_CFB = 0x00001404;
	public static int SGD_AES256_OFB = 0x00001408;
	/**
	 * 杂凑算法
	 */
	public static int SGD_SM3 = 0x00000001;          //!< SM3
	public static int SGD_SHA1 = 0x00000002;        //!< SHA1
	public static int SGD_SHA256 = 0x00000004;      //!< SHA-256 [FIPS 180-2]
	public static int SGD_SHA224 = 0x00000008;
	/**
	 * SHA384 and SHA512 break the 1, 2, 4, 8 single-bit series and use 0x11 and 0x12, so these
	 * codes cannot be combined as bit flags.
	 */
	public static int SGD_SHA384 = 0x00000011;
	public static int SGD_SHA512 = 0x00000012;
	/**
	 * 签名算法
	 */
	public static int SGD_SM3_RSA = 0x00010001;      //!< SM3/RSA
	/**
	 * Each RSA code is 0x00010000 plus the matching digest code. For example, SHA1_RSA is
	 * 0x00010000 + SGD_SHA1 (0x2) = 0x00010002.
	 */
	public static int SGD_SHA1_RSA = 0x00010002;        //!< SHA1/RSA
	public static int SGD_SHA256_RSA = 0x00010004;   //!< SHA-256/RSA
	public static int SGD_SHA224_RSA = 0x00010008;
	public static int SGD_SHA384_RSA = 0x00010011;
	public static int SGD_SHA512_RSA = 0x00010012;
	/**
	 * SM3_SM2 does not follow the 0x0001xxxx pattern of the RSA codes.
	 */
	public static int SGD_SM3_SM2 = 0x00020201;      //!< SM3/SM2
	/**
	 * 证书信息项
	 */
	public static int SGD_CERT_VERSION = 0x00000001;																							// 证书版本
	/**
	 * The certificate item codes fall into ranges: 0x01–0x09 for whole fields (3 and 4 are
	 * unused), 0x11–0x1C for extensions, 0x21–0x23 for issuer name parts and 0x31–0x36 for subject
	 * parts and validity bounds.
	 */
	public static int SGD_CERT_SERIAL = 0x00000002;																								// 证书序列号
	public static int SGD_CERT_ISSUER = 0x00000005;																								// 证书颁发者
	public static int SGD_CERT_VALID_TIME = 0x00000006;																						// 证书有效期
	public static int SGD_CERT_SUBJECT = 0x00000007;																							// 证书拥有者
	public static int SGD_CERT_DER_PUBLIC_KEY = 0x00000008;																				// 证书公钥信息
	public static int SGD_CERT_DER_EXTENSIONS = 0x00000009;																				// 证书扩展项信息
	public static int SGD_EXT_AUTHORITYKEYIDENTIFIER_INFO = 0x00000011;														//==（密钥标识符） 颁发者密钥标识符
	public static int SGD_EXT_SUBJECTKEYIDENTIFIER_INFO = 0x00000012;														//使用者密钥标识符
	public static int SGD_EXT_KEYUSAGE_INFO = 0x00000013;																					//==（密钥用法） 密钥用法
	public static int SGD_EXT_PRIVATEKEYUSAGEPERIOD_INFO = 0x00000014;														//私有密钥有效期
	public static int SGD_EXT_CERTIFICATEPOLICIES_INFO = 0x00000015;															//证书策略
	public static int SGD_EXT_POLICYMAPPINGS_INFO = 0x00000016;																		//策略映射
	public static int SGD_EXT_BASICCONSTRAINTS_INFO = 0x00000017;																	//==（基本限制） 基本限制
	public static int SGD_EXT_POLICYCONSTRAINTS_INFO = 0x00000018;																//策略限制
	public static int SGD_EXT_EXTKEYUSAGE_INFO = 0x00000019;																			//==（扩展密钥用法） 增强密钥用法
	public static int SGD_EXT_CRLDISTRIBUTIONPOINTS_INFO = 0x0000001A;														//（CRL分发点） CRL分发点
	public static int SGD_EXT_NETSCAPE_CERT_TYPE_INFO = 0x0000001B;															// netscape属性
	public static int SGD_EXT_SELFDEFINED_EXTENSION_INFO = 0x0000001C;														// 自定义项
	public static int SGD_CERT_ISSUER_CN = 0x00000021;																						// 颁发者CN
	public static int SGD_CERT_ISSUER_O = 0x00000022;																							// 颁发者O
	public static int SGD_CERT_ISSUER_OU = 0x00000023;																						// 颁发者OU
	public static int SGD_CERT_SUBJECT_CN = 0x00000031;																						// 使用者CN
	public static int SGD_CERT_SUBJECT_O = 0x00000032;																						// 使用者O
	public static int SGD_CERT_SUBJECT_OU = 0x00000033;																						// 使用者OU
	public static int SGD_CERT_SUBJECT_EMAIL = 0x00000034;																				// 使用者Email
	public static int SGD_CERT_NOTBEFORE_TIME = 0x00000035;																				// 有效期起始时间
	public static int SGD_CERT_NOTAFTER_TIME = 0x00000036;																				// 有效期终止时间
}
