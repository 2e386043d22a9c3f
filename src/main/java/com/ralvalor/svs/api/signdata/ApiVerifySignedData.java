/*
 * Verifies a Base64 signature over string data against a Base64-encoded X.509 certificate, using
 * the session's sign algorithm. execute needs exactly three arguments, in the order certificate,
 * data, signature. It checks their encoding and the session's verify level, decodes the
 * certificate and checks its public key against the algorithm. Data whose bytes fit in
 * MAX_ENC_BUFFER are sent in one VerifySignedDataRequest. Longer data are streamed as an init,
 * updates and a final request, using the inherited buffer and hash fields. Every path ends in
 * parseResponse.
 */
package com.ralvalor.svs.api.signdata;

import com.ralvalor.svs.ErrorBundle;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseVerifySignDataApi;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signdata.request.VerifySignedDataRequest;
import com.ralvalor.svs.protocol.signdata.response.VerifySignDataInitResponse;
import com.ralvalor.svs.protocol.signdata.response.VerifySignDataUpdateResponse;
import com.ralvalor.svs.protocol.signdata.response.VerifySignedDataResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;

public class ApiVerifySignedData extends BaseVerifySignDataApi {

    Session session;
    /**
     * execute rejects any call whose argument count differs from this value.
     */
    int paramLength = 3;

    /**
     * 验签算法由session决定
     * @param session
     * @throws SOR_ParameterNotSupportedException
     */
    public ApiVerifySignedData(Session session) throws SOR_ParameterNotSupportedException {
        this.session = session;
        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedData:sign alg is not support,please set signAlg for session");
        }
    }

    @Override
    public Boolean execute(String... inDatas) throws Exception {
        nullPointerIntercept(inDatas);

        if (inDatas.length != paramLength){
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedData: the number of params is incorrect");
        }

        String encodedCertificate = inDatas[0];
        String inData = inDatas[1];
        String signedData = inDatas[2];

        // The verify level is checked in the same condition, so an unsupported level is reported
        // with the Base64 message.
        if(!ApiUtils.isBase64(encodedCertificate)||!ApiUtils.isBase64(signedData)
                || !ApiUtils.verifyLevel(session.getVerifyLevel())) {
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedData: ensure certificate or signedData has been base64 ");
        }
        byte[] certSource = Base64Utils.decode(encodedCertificate);
        X509Certificate cert = CertUtils.convert2Certificate(certSource);
        // The certificate's public-key type is checked against the session's sign algorithm before
        // any data is sent.
        ApiUtils.checkPubKeyAlg(session.getSignAlg(), cert);
        // The threshold compares the platform-default bytes of the string, the bytes that
        // verifySignedDataMulti chunks.
        long inDataLength = inData.getBytes().length;

        if (inDataLength > MAX_ENC_BUFFER) {
            return verifySignedDataMulti(session, cert, inData, signedData);
        }else{
            return verifySignedData(session, cert, inData, signedData);
        }
    }

    /**
     * Follows the same chunk loop as signing. Pass 0 sends an init carrying the certificate, and
     * later passes send updates. The final request carries the certificate, the shared hash and
     * the signature. A null or unsuccessful init or update response stops the run with
     * ServiceException before the final request.
     */
    protected boolean verifySignedDataMulti(Session session, X509Certificate x509Cert, String inData, String signedData) throws Exception {
        int totalLength  = inData.getBytes().length;
        int available = totalLength;
        int loop = 0;

        while (available >= MAX_ENC_BUFFER) {
            buffer = new byte[MAX_ENC_BUFFER];
            // inData.getBytes() encodes the whole string again on each pass. The offset
            // loop*MAX_ENC_BUFFER counts bytes, not characters.
            System.arraycopy(inData.getBytes(), loop*MAX_ENC_BUFFER, buffer, 0, MAX_ENC_BUFFER);
            if(loop == 0){
                VerifySignDataInitResponse verifySignDataInitResponse = verifySignedDataInit(session, x509Cert, buffer);
                if(verifySignDataInitResponse == null || !verifySignDataInitResponse.isSuccess()){
                    throw new ServiceException("SOF_verifySignedData : init--- service internal error");
                }
            }else{
                VerifySignDataUpdateResponse verifySignDataUpdateResponse = verifySignedDataUpdate(session, buffer, hash);
                if(verifySignDataUpdateResponse == null || !verifySignDataUpdateResponse.isSuccess()){
                    throw new ServiceException("SOF_verifySignedData : update--- service internal error");
                }
            }
            // This is reached only when the byte length is an exact multiple of MAX_ENC_BUFFER, so
            // the final request goes out without an empty tail.
            if(available <= MAX_ENC_BUFFER){
                VerifySignedDataResponse verifySignDataFinalResponse = verifySignedDataFinal(session, x509Cert, hash, signedData);
                return parseResponse(verifySignDataFinalResponse);
            }
            available -= MAX_ENC_BUFFER;
            loop++;
        }

        // For a length of MAX_ENC_BUFFER+10, the loop makes one init pass and leaves available at
        // 10; this 10-byte tail then goes as an update.
        buffer = new byte[available];
        System.arraycopy(inData.getBytes(), loop*MAX_ENC_BUFFER, buffer, 0, available);
        if(loop == 0){
            VerifySignDataInitResponse verifySignDataInitResponse = verifySignedDataInit(session, x509Cert, buffer);
            if(verifySignDataInitResponse == null || !verifySignDataInitResponse.isSuccess()){
                throw new ServiceException("SOF_verifySignedData : init--- service internal error");
            }
        }else{
            VerifySignDataUpdateResponse verifySignDataUpdateResponse = verifySignedDataUpdate(session, buffer, hash);
            if(verifySignDataUpdateResponse == null || !verifySignDataUpdateResponse.isSuccess()){
                throw new ServiceException("SOF_verifySignedData : update--- service internal error");
            }
        }
        VerifySignedDataResponse verifySignDataFinalResponse = verifySignedDataFinal(session, x509Cert, hash, signedData);
        return parseResponse(verifySignDataFinalResponse);
    }

    /**
     * Single-request path: the signature is Base64-decoded here, and the data are sent as their
     * platform-default bytes.
     */
    protected boolean verifySignedData(Session session, X509Certificate x509Certificate, String inData, String signedData) throws Exception {
        byte[] storeX509Base64 = Base64Utils.decode(signedData);
        ASN1Sequence asn1Sequence = SocketFactory.processing(session.getSocketFd(),
                new VerifySignedDataRequest(session, x509Certificate, inData.getBytes(), storeX509Base64));

        if (asn1Sequence == null) {
            throw new ServiceException("verifySignedData : response is null");
        }

        // The response body is read from element 2 of the returned ASN.1 sequence.
        VerifySignedDataResponse response = new VerifySignedDataResponse(asn1Sequence.getObjectAt(2));
        return parseResponse(response);
    }

    /**
     * A null response becomes ServiceException. An unsuccessful one is handed, with its response
     * value, to ErrorBundle.throwApiException. Otherwise the method returns true.
     */
    private boolean parseResponse(VerifySignedDataResponse response) throws ApiException {
        if (response == null) {
            throw new ServiceException("verifySignedData : service internal error");
        }

        if (!response.isSuccess()) {
            ErrorBundle.throwApiException(response.getRespValue());
        }
        return true;
    }
}
