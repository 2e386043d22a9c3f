/*
 * Assigns each signature algorithm a numeric id and offers lookups by id. find returns the
 * constant or null, matchSignAlg reports whether one exists, and the family checks compare against
 * fixed constants.
 */
package com.ralvalor.svs.alg;

public enum SignAlg {
    SM3_RSA(0x10001L),
    SHA1_RSA(0x10002L),
    SHA256_RSA(0x10004L),

    SM3_SM2(0x20201L),
    SHA1_ECDSA(0x40002L),
    SHA256_ECDSA(0x40004L),;

    long algId;

    SignAlg(long algId) {
        this.algId = algId;
    }

    public long getAlgId() {
        return algId;
    }

    /**
     * Only the three *_RSA ids pass. The ECDSA ids pass matchSignAlg but neither family check.
     */
    public static boolean matchRSAAlg(long algId) {
        if (algId == SignAlg.SM3_RSA.getAlgId() || algId == SignAlg.SHA1_RSA.getAlgId() || algId == SignAlg.SHA256_RSA.getAlgId()) {
            return true;
        }
        return false;
    }

    public static boolean matchSm2Alg(long algId) {
        if (algId == SignAlg.SM3_SM2.getAlgId()) {
            return true;
        }
        return false;
    }

    //是否支持的签名算法
    public static boolean matchSignAlg(long algId) {
        return find(algId) != null;
    }

    public static SignAlg find(long algId) {
        for (SignAlg sign : SignAlg.values()) {
            if (sign.algId == algId) {
                return sign;
            }
        }
        return null;
    }

}
