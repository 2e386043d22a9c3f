/*
 * Verification steps shared by the verify APIs: init with the signer's certificate, update per
 * data chunk, and final with the hash and signature. Each step sends one request over the session
 * socket and throws ServiceException on a null reply. Otherwise it returns the reply body at
 * element index 2 without checking its success, which leaves that check to the caller.
 */
package com.ralvalor.svs.api;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signdata.request.VerifySignDataFinalRequest;
import com.ralvalor.svs.protocol.signdata.request.VerifySignDataInitRequest;
import com.ralvalor.svs.protocol.signdata.request.VerifySignDataUpdateRequest;
import com.ralvalor.svs.protocol.signdata.response.VerifySignDataInitResponse;
import com.ralvalor.svs.protocol.signdata.response.VerifySignDataUpdateResponse;
import com.ralvalor.svs.protocol.signdata.response.VerifySignedDataResponse;
import com.ralvalor.svs.socket.SocketFactory;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.encoders.Base64;

/**
 * Parameters are Strings and the result is a Boolean.
 */
public abstract class BaseVerifySignDataApi  extends BaseExternalApi<String,Boolean> {

    protected VerifySignDataInitResponse verifySignedDataInit(Session session,X509Certificate signCert,byte[] inData) throws Exception {
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),new VerifySignDataInitRequest(session,  signCert, inData));
        if(sequence == null){
            throw new ServiceException("verifySignedDataInit : response is null");
        }
        return new VerifySignDataInitResponse(sequence.getObjectAt(2));
    }

    protected VerifySignDataUpdateResponse verifySignedDataUpdate(Session session,byte[] inData,byte[] hash) throws Exception {
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),new VerifySignDataUpdateRequest(session, hash, inData));
        if(sequence == null){
            throw new ServiceException("verifySignedDataUpdate : response is null");
        }
        return new VerifySignDataUpdateResponse(sequence.getObjectAt(2));
    }

    protected VerifySignedDataResponse verifySignedDataFinal(Session session,X509Certificate signCert,byte[] hashValue,String signature) throws Exception {
        // The signature arrives as Base64 text and is decoded before the request is built, so
        // malformed input fails here before anything is sent.
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),new VerifySignDataFinalRequest(session,signCert,hashValue,Base64.decode(signature)));
        if(sequence == null){
            throw new ServiceException("verifySignedDataFinal : response is null");
        }
        return new VerifySignedDataResponse(sequence.getObjectAt(2));
    }

}
