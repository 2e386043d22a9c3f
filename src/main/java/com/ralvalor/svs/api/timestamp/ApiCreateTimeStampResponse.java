/*
 * Obtains a time-stamp response from the signing server for a Base64 time-stamp request. The
 * constructor requires an app name and a recognised signature algorithm. execute decodes the
 * request, and createTimeStampResponse sends it over the session's socket as a
 * CreateTimeStampRespRequest. It then unwraps the reply and returns the response bytes
 * Base64-encoded.
 */
package com.ralvalor.svs.api.timestamp;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.timestamp.CreateTimeStampRespRequest;
import com.ralvalor.svs.protocol.timestamp.CreateTimeStampRespResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.EmptyUtils;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * <p>Title: ApiCreateTimeStampResponse</>
 */
public class ApiCreateTimeStampResponse extends BaseExternalApi<String, String> {

    Session session;

    // constructor
    public ApiCreateTimeStampResponse(Session session) throws SOR_ParameterNotSupportedException {
        this.session = session;
        if(EmptyUtils.isEmpty(session.getAppName())) {
            throw new SOR_ParameterNotSupportedException("SOF_createTimeStampResponse:appName is null");
        }
        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException("SOF_createTimeStampResponse:sign alg is not support," +
                    "please set signAlg for session");
        }
    }

    @Override
    public String execute(String ... params) throws Exception {
        nullPointerIntercept(params);
        // The text is validated before decoding, so bad Base64 is rejected here rather than inside
        // Base64Utils.decode.
        checkBase64(params[0]);
        byte[] timeStampRequest = Base64Utils.decode(params[0]);
        return createTimeStampResponse(session, timeStampRequest);
    }

    private String createTimeStampResponse(Session session, byte[] timeStampRequest) throws Exception {
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),
                new CreateTimeStampRespRequest(timeStampRequest, session));

        if(sequence == null){
            throw new ServiceException("SOF_createTimeStampResponse : response is null");
        }
        CreateTimeStampRespResponse createTimeStampRespResponse =
                new CreateTimeStampRespResponse(sequence.getObjectAt(2));
        // Any unsuccessful status maps to one generic ServiceException. The server's response
        // value is not looked up, unlike in ApiVerifyTimeStamp.parseResponse.
        if(createTimeStampRespResponse == null || !createTimeStampRespResponse.isSuccess()) {
            throw new ServiceException("SOF_createTimeStampResponse : service internal error");
        }
        // getTsResp() carries the encoded time-stamp response as an octet string; its raw bytes
        // are what the caller gets back in Base64.
        return Base64Utils.encode(createTimeStampRespResponse.getTsResp().getOctets());
    }

}
