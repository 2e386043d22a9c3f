/*
 * Stand-in for the maker's gmssl crypto library, which no registry serves: the plain SHA1 digest,
 * computed by BouncyCastle, for running and testing the SDK here.
 */
package com.ralvalor.pki.gmssl.crypto.utils;

import org.bouncycastle.crypto.digests.SHA1Digest;

public class GMSSLSHA1DigestUtils {

    public static byte[] digest(byte[] data) {
        SHA1Digest digest = new SHA1Digest();
        digest.update(data, 0, data.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }
}
