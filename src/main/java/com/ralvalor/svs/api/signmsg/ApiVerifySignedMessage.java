/*
 * Verifies a Base64 signed message with the service. It decodes the input into a ContentInfo,
 * extracts the encapsulated content using either the SM2 or the standard CMS parser according to
 * the content-type OID, and recovers the original bytes from the first TLV of that content's DER
 * encoding. It then sends both the original bytes and the full signed message in one verify
 * request. It returns true on success; on failure it throws an exception mapped from the service's
 * error code, so it never returns false. The constructor rejects a session whose verify level
 * ApiUtils.verifyLevel does not accept.
 */
package com.ralvalor.svs.api.signmsg;

import com.ralvalor.svs.ErrorBundle;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_MessageEncodeException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.SOR_VerifySignDataException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.gmt.GMOid;
import com.ralvalor.svs.gmt.Sm2SignedData;
import com.ralvalor.svs.protocol.signmsg.request.VerifySignedMessageRequest;
import com.ralvalor.svs.protocol.signmsg.response.VerifySignedMessageResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.socket.Tlv;
import com.ralvalor.svs.socket.TlvTools;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.Base64Utils;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;

/**
 * 
 * SOF_VerifySignedMessage
 */

public class ApiVerifySignedMessage extends BaseExternalApi<String, Boolean> {

    Session session;

    public ApiVerifySignedMessage(Session session) throws SOR_ParameterNotSupportedException {

        this.session = session;

        if (!ApiUtils.verifyLevel(session.getVerifyLevel()))
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedMessage:verifyLevel 's value is not support");
    }

    @Override
    public Boolean execute(String... params) throws Exception {
        this.nullPointerIntercept(params);
        checkBase64(params[0]);
        byte[] signValue = Base64Utils.decode(params[0]);
        ContentInfo contentInfo = ContentInfo.getInstance(signValue);
        byte[] data;
        if (contentInfo == null){
            throw new SOR_MessageEncodeException("SOF_verifySignedMessage:signValue is unsupported,check the value of signValue");
        }
        // Any parse failure, including a signed message with no encapsulated content, is replaced
        // by SOR_ParameterNotSupportedException. The original exception is dropped.
        try {
            if (GMOid.signedData.getId().equals(contentInfo.getContentType().getId())) {
                Sm2SignedData gmt0010SignedData = Sm2SignedData.getInstance(contentInfo.getContent());
                // getEncoded yields the DER bytes of the content, including its outer tag and
                // length.
                data = gmt0010SignedData.getGmt0010ContentInfo().getContent().toASN1Primitive().getEncoded();
            } else {
                SignedData signedData = SignedData.getInstance(contentInfo.getContent());
                data = signedData.getEncapContentInfo().getContent().toASN1Primitive().getEncoded();
            }
        }catch (Exception e){
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedMessage: parse content info error, content may be is null");
    }
        if (data == null)
            throw new SOR_VerifySignDataException("SOF_verifySignedMessage: convert sign data error ");
        // The encoded content is turned into hex because TlvTools.unpack works on a hex string.
        String hex = TlvTools.bytesToHex(data);

        List<Tlv> tlvList = new ArrayList<>();
        tlvList = TlvTools.unpack(tlvList, hex);
        // The value of the first unpacked TLV becomes the original data. This means the outer tag
        // and length of the encoded content are not sent as original data.
        byte[] originData = tlvList.get(0).getValue();
        // The request carries the original length and bytes, the whole decoded signed message (not
        // the Base64 text), and the session's hash-value flag, followed by fixed option flags.
        VerifySignedMessageRequest request = new VerifySignedMessageRequest(
                originData.length,
                originData,
                signValue,
                session.isHashValue(),
                true,
                true,
                false,
                false
        );

        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(), request);
        if (response == null)
            throw new ServiceException("SOF_verifySignedMessage : response is null");

        // As in the signing calls, the response body is the third element of the reply sequence.
        VerifySignedMessageResponse verifySignedMessageResponse = new VerifySignedMessageResponse(response.getObjectAt(2));

        return parseResponse(verifySignedMessageResponse);

    }

    private boolean parseResponse(VerifySignedMessageResponse response) throws ApiException {
        if (response == null) {
            throw new ServiceException("SOF_verifySignedMessage : service internal error");
        }
        if (!response.isSuccess()) {
            // 通过错误码抛出异常
            ApiException exception = ErrorBundle.getException(response.getRespValue());
            if (exception == null) {
                throw new ServiceException("SOF_verifySignedMessage : service internal error");
            }
            throw exception;
        } else {
            return true;
        }
    }
}
