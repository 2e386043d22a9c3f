/*
 * Static guards for signature requests: an XML signature type code must be one of three constants,
 * strings are tested as decimal or padded Base64 text, hex text becomes bytes, and a key's
 * algorithm family is matched against a signature algorithm id. The methods share no state.
 */
package com.ralvalor.svs.utils;

import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

public class ApiUtils {

    public final static int  XML_TYPE_ENVELOPED   = 0;
    public final static int  XML_TYPE_ENVELOPING  = 1;
    public final static int  XML_TYPE_DETACH      = 2;

    /**
     * Returns true or throws; it never returns false.
     */
    public static boolean matchedXmlType(int type) throws SOR_ParameterNotSupportedException {

        if (type != XML_TYPE_ENVELOPED && type != XML_TYPE_ENVELOPING
                && type != XML_TYPE_DETACH) {
            throw new SOR_ParameterNotSupportedException("the session of XmlType field is not support ");
        }
        return true;
    }

    public static boolean isNumeric(String str){
        // "-3.5" and "12." match; "+1" and ".5" do not.
        String pattern = "-?[0-9]+\\.?[0-9]*";
        return Pattern.matches(pattern,str);
    }

    public static boolean isBase64(String str){

        // Needs at least one four-character group, with padding only at the end: "QUI=" matches,
        // while "QUI" and the empty string do not.
        String pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(pattern,str);
    }

    public  static byte[] hex2byte(String hs) {
        // Each hex pair fills one byte, so "0aff" gives {0x0a, (byte)0xff}; an odd length makes
        // substring throw.
        byte[] bytes = new byte[hs.length() / 2];
        int tt = hs.length();
        for (int i = 0; i <= tt - 1; i += 2) {
            String ts = hs.substring(i, i + 2);
            int valInt = Integer.parseInt(ts, 16);
            bytes[i / 2] = (byte) valInt;
        }

        return bytes;

    }

    public static boolean checkPubKeyAlg(long alg, X509Certificate cert)throws SOR_ParameterNotSupportedException {

        if(null == cert){
            throw new SOR_ParameterNotSupportedException("check PubKeyAlg : cert is null");
        }

        PublicKey pubKey = cert.getPublicKey();

        return checkPubKeyAlg(alg, pubKey);
    }

    public static boolean checkPubKeyAlg(long alg, PublicKey pubKey)throws SOR_ParameterNotSupportedException {
        if(pubKey == null){
            return false;
        }

        // Any non-RSA key, not just SM2, is checked against the SM2 ids; a null key returns false
        // and a mismatch throws.
        if("RSA".equals(pubKey.getAlgorithm())){
            if(SignAlg.matchRSAAlg(alg)){
                return true;
            }
        }else {
            if(SignAlg.matchSm2Alg(alg)){
                return true;
            }
        }

        throw  new SOR_ParameterNotSupportedException("pubkey is unmatched sign alg");
    }

    public static boolean verifyLevel(int level){
        // Accepts -1 through 2 inclusive.
        if(level<-1 || level>2){
            return false;
        }else {
            return true ;
        }
    }

}
