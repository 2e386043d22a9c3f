/*
 * Signs up to MAX_ENC_BUFFER bytes in a single request to the signing service over the session's
 * socket, and returns the signed message it produces as Base64. The constructor checks the session
 * once: the app name must be present, a signing certificate must exist, and the signing algorithm
 * must be recognized and belong to the same family as the certificate. execute then checks only
 * the data length before sending.
 */
package com.ralvalor.svs.api.signmsg;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signmsg.request.SignMessageRequest;
import com.ralvalor.svs.protocol.signmsg.response.SignMessageResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;
import com.ralvalor.svs.utils.EmptyUtils;

import java.security.cert.Certificate;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * 
 * SOF_SignMessage
 */
public class ApiSignMessage extends BaseExternalApi<byte[], String>{

    Session session;

    public ApiSignMessage(Session session) throws SOR_ParameterNotSupportedException {
        this.session = session;

        if(EmptyUtils.isEmpty(session.getAppName())){
            throw new SOR_ParameterNotSupportedException("SOF_SignMessage:appName is null");
        }

        Certificate signCert = session.getSignCert();
        if (signCert == null) {
            throw new SOR_ParameterNotSupportedException("SOF_SignMessage:sign cert is not exist");
        }

        if (!SignAlg.matchSignAlg(session.getSignAlg())){
            throw new SOR_ParameterNotSupportedException("SOF_SignMessage:sign alg is not support,please set signAlg for session");
        }

        // Rules for certificate and algorithm: an SM2 certificate with a non-SM2 algorithm is
        // rejected, and a non-SM2 (RSA) certificate with an SM2 algorithm is rejected. Only
        // matching pairs pass.
        boolean sm2Cert = CertUtils.isSm2(session.getSignCert());
        boolean sm2Alg = SignAlg.matchSm2Alg(session.getSignAlg());
        if (sm2Cert){
            if (!sm2Alg){
                throw new SOR_ParameterNotSupportedException("SOF_SignMessage: sign alg and cert do not match, cert is sm2,sign alg is not sm2");
            }
        } else {
            if (sm2Alg){
                throw new SOR_ParameterNotSupportedException("SOF_SignMessage: sign alg and cert do not match, cert is rsa,sign alg is not rsa");
            }
        }
    }

    @Override
    public String execute(byte[]... bytes) throws Exception {
        // Only the first vararg is used, and any further arrays are ignored. Empty input and input
        // longer than MAX_ENC_BUFFER are both rejected.
        byte[] originData = bytes[0];
		// 空指针处理
		if (originData == null ||originData.length <=0  || originData.length > MAX_ENC_BUFFER) {
			throw new SOR_ParameterNotSupportedException(
					"SOF_SignMessage : param is not support ,check the value of "
							+ "params , originData.length can not greater than 4096");
		}

        return signMessage(session,originData);
    }


    private String signMessage(Session session, byte[] inData) throws Exception {
        /**
         *  构建报文
         */
        SignMessageRequest signMessageRequest = new SignMessageRequest(session,inData,true,true, false,false);
        // The request is sent on the session's socket, and the reply comes back as an ASN.1
        // sequence. A null reply means no usable response.
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(),
                signMessageRequest);
        // 空指针处理
        if (response == null) {
			throw new ServiceException("signMessage : response is null");
		}
        // The response body is taken from the third element (index 2) of the reply sequence.
        SignMessageResponse signMessageResponse = new SignMessageResponse(response.getObjectAt(2));

        if (signMessageResponse == null || !signMessageResponse.isSuccess()) {
            throw new ServiceException("signMessage : service internal error");
        }
        // The service returns the signed message as an octet string, and its bytes are
        // Base64-encoded for the caller.
        return Base64Utils.encode(signMessageResponse.getSignedMessage().getOctets());
    }
}
