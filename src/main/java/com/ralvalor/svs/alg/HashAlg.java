/*
 * Assigns each supported digest a numeric id. find scans values() and returns null for an id with
 * no constant, which matchedHashAlg turns into false.
 */
package com.ralvalor.svs.alg;

public enum HashAlg {
    SM3(0x1L),
    SHA1(0x2L),
    SHA256(0x4L),
    SHA224(0x8L),
    SHA384(0xBL),
    SHA512(0xCL),
    MD5(0xEL)

    ;

    long algId;

    HashAlg(long algId) {
        this.algId = algId;
    }

    public long getAlgId() {
        return algId;
    }

    public static HashAlg find(long algId) {
        for (HashAlg alg : HashAlg.values()) {
            if (alg.getAlgId() == algId) {
                return alg;
            }
        }
        return null;
    }

    public static boolean matchedHashAlg(long algId) {
        if (find(algId) != null) {
            return true;
        }
        return false;
    }


}
