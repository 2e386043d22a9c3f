/*
 * Checks a Base64-encoded certificate with the signing server and maps the reply to an integer: 1
 * means valid, and a negative value names the failure. execute runs the inherited input checks,
 * decodes params[0] into an X509 certificate and sends a ValidateCertRequest over the session's
 * socket, carrying the session's OCSP flag. It then reads the reply's third element. With OCSP on,
 * the OCSP state code decides the result; with it off, the server's result code does.
 */
package com.ralvalor.svs.api.validatecert;

import com.ralvalor.svs.ErrorBundle;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.certinfo.ValidateCertRequest;
import com.ralvalor.svs.protocol.certinfo.ValidateCertResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * 验证证书<br>
 * 
 * 对证书链及证书有效期的验证
 *
 */
public class ApiValidateCert extends BaseExternalApi<String, Integer> {

    /**
     * Negative results that execute returns. A valid certificate gives 1, and any code not mapped
     * below gives UNKNOWN (-6).
     */
    private static final int CERT_UN_TRUSTED = -1;
    private static final int CERT_INVALID_AF = -2;
    private static final int CERT_REVOKED = -3;
    private static final int CERT_INVALID_BF = -5;
    private static final int UNKNOWN = -6;


    /**
     * Supplies the socket descriptor and the OCSP flag used for each request.
     */
    Session session;

    public ApiValidateCert(Session session){
        this.session = session;
    }


    @Override
    public Integer execute(String... params) throws Exception {
        /*1. 入参校验*/
        nullPointerIntercept(params);
        // params[0] must be Base64 text of the encoded certificate; execute reads no other
        // parameter.
        checkBase64(params[0]);

        /* 2. 证书转换 */
        X509Certificate x509Certificate = CertUtils.convert2Certificate(Base64Utils.decode(params[0]));

        /* 3. 发送验证证书请求*/
		ASN1Sequence response = SocketFactory.processing(session.getSocketFd(), new ValidateCertRequest(x509Certificate, session.isOcsp()));
		if (response == null) {
			throw new ServiceException("SOF_validateCert : response is null");
		}
		// The validation result is read only from index 2 of the reply sequence.
		ValidateCertResponse validateCertResponse = new ValidateCertResponse(response.getObjectAt(2));

        /* 4. 处理返回 */
        if (session.isOcsp()) {
        	if (validateCertResponse.isSuccess()) {
            	int certState = validateCertResponse.getStateCode();
            	switch(certState){
            		case 0:
            			return 1;
            		case 1:
            			return CERT_REVOKED;
            		default:
            			return UNKNOWN;
            	}
        	} else {
        		// A failed OCSP check throws the exception ErrorBundle maps to the server's result
        		// code, or a generic ServiceException when it maps none.
        		ApiException exception = ErrorBundle.getException(validateCertResponse.getResValue());
        		if (exception != null) {
        			throw exception;
        		} else {
        			throw new ServiceException("SOF_validateCert : service internal error");
        		}
        	}
        } else {
            // Without OCSP, the result code itself carries the verdict: for example
            // GM_ERROR_CERT_INVALID_AF gives -2, and an unlisted code gives -6.
            int resValue = validateCertResponse.getResValue();
            switch(resValue){
                case 0:
                    return 1;
        		case ErrorBundle.GM_ERROR_NOTFOUND_ROOT_CERT:
                    return CERT_UN_TRUSTED;
        		case ErrorBundle.GM_ERROR_CERT_INVALID_AF:
                    return CERT_INVALID_AF;
        		case ErrorBundle.GM_ERROR_CERT_REMOVED:
                    return CERT_REVOKED;
        		case ErrorBundle.GM_ERROR_CERT_INVALID_BF:
                    return CERT_INVALID_BF;
                default:
                    return UNKNOWN;
            }
        }
    }
}
