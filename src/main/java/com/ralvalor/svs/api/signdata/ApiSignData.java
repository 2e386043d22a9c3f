/*
 * Signs a byte array with the session's algorithm and certificate and returns the signature
 * Base64-encoded. The constructor checks the session up front. Input of at most MAX_ENC_BUFFER
 * bytes uses the inherited single-request signing. Longer input is sent as an init request, a run
 * of updates and a final request, all sharing one hash array.
 */
package com.ralvalor.svs.api.signdata;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseSignDataApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signdata.response.SignDataFinalResponse;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;
import com.ralvalor.svs.utils.EmptyUtils;

public class ApiSignData extends BaseSignDataApi {

    Session session;


    /**
     * 签名算法由session决定
     * @param session
     * @throws SOR_ParameterNotSupportedException
     */
    public ApiSignData(Session session) throws Exception {
        this.session = session;
        if(EmptyUtils.isEmpty(session.getAppName())){
            throw new SOR_ParameterNotSupportedException("SOF_signData:appName is null");
        }
        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException("SOF_signData:sign alg is not support,please set signAlg for session");
        }
        // The certificate and the algorithm must agree: an SM2 certificate needs an SM2 sign
        // algorithm, and any other certificate needs a non-SM2 one. The session's algorithm must
        // therefore be set before this object is built.
        boolean isCertSM2 = CertUtils.isSm2(session.getSignCert());
        boolean isSignAlgSM2 = SignAlg.matchSm2Alg(session.getSignAlg());
        if (isCertSM2) {
            if (!isSignAlgSM2) {
                throw new SOR_ParameterNotSupportedException("SOF_signData: sign alg and cert do not match, cert is sm2,sign alg is not sm2");
            }
        } else {
            if (isSignAlgSM2) {
                throw new SOR_ParameterNotSupportedException("SOF_signData: sign alg and cert do not match, cert is rsa,sign alg is not rsa");
            }
        }
    }

    @Override
    public String execute(byte[] ... inDatas) throws Exception {
        nullPointerIntercept(inDatas);
        byte[] inData = inDatas[0];
        // Input of exactly MAX_ENC_BUFFER bytes still goes in a single request; only strictly
        // longer input is split into chunks.
        if (inData.length > MAX_ENC_BUFFER) {
                return Base64Utils.encode(signedDataMulti(this.session,inData));
            }else{
                byte[] signedDataSingle = singleSignedData(this.session, inData);
                return Base64Utils.encode(signedDataSingle);
            }
    }

    /**
     * execute calls this only for input longer than MAX_ENC_BUFFER, so the loop runs at least
     * once. For a length of 2*MAX_ENC_BUFFER+100: pass 0 sends the init, pass 1 sends an update
     * and leaves available at 100, and the 100-byte tail then goes as an update before the final
     * request.
     */
    protected byte[] signedDataMulti(Session session, byte[] inData) throws Exception {
        SignDataFinalResponse response;
        int totalLength  = inData.length;
        int available = totalLength;
        byte[] buffer =null;

        byte[] hash = new byte[hashLength];
        int loop = 0;

        // sign in 4096-byte chunks: first chunk inits, later chunks update, last one finalizes
        while (available >= MAX_ENC_BUFFER) {
            buffer = new byte[MAX_ENC_BUFFER];
            System.arraycopy(inData, loop*MAX_ENC_BUFFER, buffer, 0, MAX_ENC_BUFFER);
            if (0 == loop) {
                signedDataInit(session, buffer);
            } else {
                signedDataUpdate(session, buffer, hash);
            }
            // This branch fires only when the length is an exact multiple of MAX_ENC_BUFFER. For
            // 2*MAX_ENC_BUFFER, pass 1 sees available equal to MAX_ENC_BUFFER, finalizes and
            // returns, so no empty tail is sent.
            if (available <= MAX_ENC_BUFFER) {
                response = signedDataFinal(session, hash);
                if (response != null && response.isSuccess()) {
                    return response.getSignature().getOctets();
                } else {
                    throw new ServiceException("SOF_signData : final--- service internal error");
                }
            }
            available -= MAX_ENC_BUFFER;
            loop++;
        }

        buffer = new byte[available];
        System.arraycopy(inData, loop*MAX_ENC_BUFFER, buffer, 0, available);
        // loop is still 0 here only when the method gets fewer than MAX_ENC_BUFFER bytes; the
        // whole input then goes in the init request.
        if (loop == 0) {
            signedDataInit(session, buffer);
        } else {
            signedDataUpdate(session, buffer, hash);
        }
        response = signedDataFinal(session, hash);
        if (response != null&& response.isSuccess()) {
            return response.getSignature().getOctets();
        } else {
            throw new ServiceException("SOF_signData : final--- service internal error");
        }
    }

}
