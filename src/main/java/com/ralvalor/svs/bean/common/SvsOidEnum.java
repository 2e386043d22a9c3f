/*
 * Defines long algorithm codes for asymmetric, signature and symmetric algorithms, plus
 * AlgorithmIdentifier values for the SM1 and SM4 block cipher modes. getSymmOid translates a
 * symmetric mode code into the matching identifier, so that the identifier can be placed into
 * ASN.1 structures.
 */
package com.ralvalor.svs.bean.common;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * All members are static and none is final, so a caller may reassign a code or an identifier, and
 * getSymmOid compares against whatever value is current.
 */
public class SvsOidEnum {

    /* SM2非对称算法    */
    public static long SGD_SM2 			= 0x00000000 ;
    /*RSA算法    */
    public static long SGD_RSA 			= 0x00000001 ;

    /*使用SM3算法的RSA签名算法  */
    public static long SM3_RSA 			= 0x00010001 ;
    /*使用SHA1算法的RSA签名算法  */
    public static long SHA1_RSA 				= 0x00010002 ;
    /*使用SHA256算法的RSA签名算法 */
    public static long SHA256_RSA 	= 0x00010004 ;

    /* 使用SM3算法的ECC数字签名算法 */
    public static long SM3_SM2 		= 0x00020201 ;


    /*SM1算法ECB模式*/
    public static long SGD_SM1_ECB 		= 0x00000101 ;
    /*SM1算法CBC模式*/
    public static long SGD_SM1_CBC 		= 0x00000102 ;
    /*SM1算法CFB模式*/
    public static long SGD_SM1_CFB 		= 0x00000104 ;
    /*SM1算法OFB模式*/
    public static long SGD_SM1_OFB 		= 0x00000108 ;
    /*SM4算法ECB模式*/
    public static long SGD_SM4_ECB 		= 0x00000401 ;
    /*SM4算法CBC模式*/
    public static long SGD_SM4_CBC 		= 0x00000402 ;
    /*SM4算法CFB模式*/
    public static long SGD_SM4_CFB 		= 0x00000404 ;
    /*SM4算法OFB模式*/
    public static long SGD_SM4_OFB 		= 0x00000408 ;
    /*AES算法ECB模式*/
    public static long SGD_AES_ECB 		= 0x00001101 ;

    /**
     * Each identifier carries null parameters, so only the object identifier is written when it is
     * encoded. getSymmOid hands out these shared instances rather than new ones.
     */
    public static AlgorithmIdentifier SM1_ECB_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.101"),null);
    public static AlgorithmIdentifier SM1_CBC_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.102"),null);
    public static AlgorithmIdentifier SM1_CFB_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104"),null);
    public static AlgorithmIdentifier SM1_OFB_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.108"),null);
    public static AlgorithmIdentifier SM4_ECB_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.401"),null);
    public static AlgorithmIdentifier SM4_CBC_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.402"),null);
    public static AlgorithmIdentifier SM4_CFB_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.404"),null);
    public static AlgorithmIdentifier SM4_OFB_OID = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.408"),null);

    /**
     * Compares the code with ==, with one branch per SM1 or SM4 mode. SGD_SM4_CBC (0x00000402)
     * returns SM4_CBC_OID. Any other value, including SGD_AES_ECB, SGD_SM2 and the signature
     * codes, matches no branch and returns null, which the caller must handle.
     */
    public static AlgorithmIdentifier getSymmOid(long algo){
        AlgorithmIdentifier oid = null;
        if (algo ==	SGD_SM1_ECB ){
        	oid = SvsOidEnum.SM1_ECB_OID;
        }else if(algo ==	SGD_SM1_CBC ){
            oid = SvsOidEnum.SM1_CBC_OID;
        }else if(algo ==	SGD_SM1_CFB ){
            oid = SvsOidEnum.SM1_CFB_OID;
        }else if(algo ==	SGD_SM1_OFB ){
            oid = SvsOidEnum.SM1_OFB_OID;
        }else if(algo ==	SGD_SM4_ECB ){
            oid = SvsOidEnum.SM4_ECB_OID;
        }else if(algo ==	SGD_SM4_CBC ){
            oid = SvsOidEnum.SM4_CBC_OID;
        }else if(algo ==	SGD_SM4_CFB ){
            oid = SvsOidEnum.SM4_CFB_OID;
        }else if(algo ==	SGD_SM4_OFB ){
            oid = SvsOidEnum.SM4_OFB_OID;
        }
        return oid;
    }

}
