/*
 * Stand-in for the maker's gmssl crypto library, which no registry serves: the plain SM3 digest,
 * computed by BouncyCastle, for running and testing the SDK here.
 */
package com.ralvalor.pki.gmssl.crypto.utils;

import org.bouncycastle.crypto.digests.SM3Digest;

public class GMSSLSM3DigestUtils {

    public static byte[] digest(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }
}
