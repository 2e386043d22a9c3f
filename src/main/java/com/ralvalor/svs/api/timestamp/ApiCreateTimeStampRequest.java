/*
 * Builds an RFC 3161 time-stamp request for the given data and returns it Base64-encoded. The
 * constructor rejects sessions whose signature algorithm SignAlg does not recognise. execute
 * hashes the first input with the digest tied to that algorithm. It wraps the hash with
 * BouncyCastle's TimeStampRequestGenerator and asks for the TSA certificate when
 * session.isCertReq() is set.
 */
package com.ralvalor.svs.api.timestamp;

import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA1DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA256DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM3DigestUtils;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.Base64Utils;

import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;

/**
 * <p>Title: ApiCreateTimeStampRequest</>
 */
public class ApiCreateTimeStampRequest extends BaseExternalApi<byte[], String> {

    Session session;

    public ApiCreateTimeStampRequest(Session session) throws SOR_ParameterNotSupportedException {
        this.session = session;
        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException("SOF_createTimeStampRequest:sign alg is not support," +
                    "please set signAlg for session");
        }
    }

    @Override
    public String execute(byte[]... bytes) throws Exception {
        nullPointerIntercept(bytes);
        // Only bytes[0] is hashed; any further arrays are ignored.
        byte[] timeRequest = buildTimeStampRequest(bytes[0], SignAlg.find(session.getSignAlg()));
        return Base64Utils.encode(timeRequest);
    }

    private byte[] buildTimeStampRequest(byte[] inData, SignAlg signMethod)
            throws Exception {

        TimeStampRequestGenerator timeStampRequest = new TimeStampRequestGenerator();
        timeStampRequest.setCertReq(session.isCertReq());

        switch (signMethod) {
            // Both SM3 algorithms hash with SM3 whatever the key type, because the request carries
            // only the message imprint, not a signature.
            case SM3_SM2:
            case SM3_RSA:
                return timeStampRequest.generate(TSPAlgorithms.SM3,
                        GMSSLSM3DigestUtils.digest(inData)).getEncoded();
            case SHA1_RSA:
                return timeStampRequest.generate(TSPAlgorithms.SHA1,
                        GMSSLSHA1DigestUtils.digest(inData)).getEncoded();
            case SHA256_RSA:
                return timeStampRequest.generate(TSPAlgorithms.SHA256,
                        GMSSLSHA256DigestUtils.digest(inData)).getEncoded();
            // Reached when SignAlg.find returns a constant not listed above. This surfaces as
            // UnsupportedOperationException, not the SOR exception the constructor throws.
            default:
                throw new UnsupportedOperationException("SOF_createTimeStampRequest: sign alg is unsupported");
        }
    }
}
