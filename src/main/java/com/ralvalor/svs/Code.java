package com.ralvalor.svs;

/**
 * 返回码定义
 */
public interface Code {

    /**
     * 返回码相关
     */
    int OK = 0;
    /**
     * Neither OK nor SUCCESS is read by the classes here.
     */
    int SUCCESS = 1;
    /**
     * 公钥算法类型 (SM2)
     */
    int PUBLIC_KEY_TYPE_SM2 = 0;
    /**
     * 公钥算法类型 （RSA）
     */
    int PUBLIC_KEY_TYPE_RSA = 1;

    /**
     * sm2_sm3 ,  xml 签名方式标识
     */
    String SM2_SM3_XML = "http://127.0.0.1/2001/04/xmldsig-more#sm2-sm3";
    /**
     * rsa_sm3 ,  xml 签名方式标识
     */
    String RSA_SM3_XML = "http://127.0.0.1/2001/04/xmldsig-more#rsa-sm3";
    /**
     * rsa_sha256 ,  xml 签名方式标识
     */
    String RSA_SHA256_XML = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

    /**
     * Digest-only identifier: unlike the three signature-method identifiers above, it names no key
     * algorithm.
     */
    String SM3_XML = "http://127.0.0.1/2001/04/xmldsig-more#sm3";

    /**
     * RSA 算法属性
     */
    String RSA_FLAG = "RSA";
    /**
     * ECC 算法属性
     */
    String ECC_FLAG = "EC";


}
