/*
 * Signing steps shared by the signing APIs. Each step sends one request over the session's socket
 * and reads the reply body from element index 2 of the returned sequence. Multi-part signing runs
 * signedDataInit, then signedDataUpdate per chunk, then signedDataFinal; singleSignedData does the
 * whole job in one request. A null reply raises ServiceException in every step.
 */
package com.ralvalor.svs.api;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signdata.request.SignDataFinalRequest;
import com.ralvalor.svs.protocol.signdata.request.SignDataInitRequest;
import com.ralvalor.svs.protocol.signdata.request.SignDataUpdateRequest;
import com.ralvalor.svs.protocol.signdata.request.SingleSignDataRequest;
import com.ralvalor.svs.protocol.signdata.response.SignDataFinalResponse;
import com.ralvalor.svs.protocol.signdata.response.SignDataInitResponse;
import com.ralvalor.svs.protocol.signdata.response.SignDataUpdateResponse;
import com.ralvalor.svs.protocol.signdata.response.SingleSignDataResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.ApiUtils;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Parameters are byte arrays and the result is a String.
 */
public abstract class BaseSignDataApi extends BaseExternalApi<byte[], String> {

    protected void signedDataInit(Session session,byte[] inData) throws Exception {

        // Checks the certificate's public key against the session's signature algorithm before
        // contacting the server. getSignCert throws when the session has no AppContext.
        if(!ApiUtils.checkPubKeyAlg(session.getSignAlg(),session.getSignCert())){
            throw new SOR_ParameterNotSupportedException("SOF_signData: pubkey can not match sign alg");
        }
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),new SignDataInitRequest(session, inData));
        if(sequence == null){
            throw new ServiceException("SOF_signData : init--- response is null");
        }
        SignDataInitResponse signDataInitResponse = new SignDataInitResponse(sequence.getObjectAt(2));
        if(signDataInitResponse == null || !signDataInitResponse.isSuccess()){
            throw new ServiceException("SOF_signData : init--- service internal error");
        }
    }



    protected void signedDataUpdate(Session session,byte[] inData,byte[] hash) throws Exception {
        // Sends the session's algorithm id, the caller's hash buffer and the chunk. A reply that
        // is not successful stops the sequence with ServiceException.
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(), new SignDataUpdateRequest(session.getSignAlg(), hash, inData));
        if(sequence == null){
            throw new ServiceException("SOF_signData : update--- response is null");
        }
        SignDataUpdateResponse signDataUpdateResponse = new SignDataUpdateResponse(sequence.getObjectAt(2));
        if(signDataUpdateResponse == null || !signDataUpdateResponse.isSuccess()){
            throw new ServiceException("SOF_signData : update--- service internal error");
        }
    }

    protected SignDataFinalResponse signedDataFinal(Session session,byte[] hash) throws Exception {
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(), new SignDataFinalRequest(session, hash));
        if(sequence == null){
            throw new ServiceException("SOF_signData : final--- response is null");
        }
        // Unlike init and update, the final reply is returned without checking its success, so the
        // caller must inspect it.
        return new SignDataFinalResponse(sequence.getObjectAt(2));
    }

    /*
    单包数据签名
     */
    protected byte[] singleSignedData(Session session,byte[] originData) throws Exception {

        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(), new SingleSignDataRequest(session, originData));
        if(sequence == null){
            throw new ServiceException("singleSignedData : response is null");
        }
        SingleSignDataResponse singleSignDataResponse = new SingleSignDataResponse(sequence.getObjectAt(2));
        if(singleSignDataResponse.isSuccess()){
            // Returns the raw signature bytes taken from the reply's octet string.
            return singleSignDataResponse.getSignature().getOctets();
        }else {
            throw new ServiceException("singleSignedData : service internal error");
        }
    }
    
}
