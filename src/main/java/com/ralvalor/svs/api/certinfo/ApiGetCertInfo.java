/*
 * Asks the service to parse a certificate and turns its answer into text. The constructor
 * validates and decodes the base64 certificate and checks the requested info type, so execute can
 * rely on both; execute sends a ParseCertRequest over the session's socket, unpacks the reply,
 * passes a failure code to ErrorBundle, and lets the matching CertInfoType render the returned
 * bytes.
 */
package com.ralvalor.svs.api.certinfo;

import com.ralvalor.svs.ErrorBundle;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.certinfo.ParseCertRequest;
import com.ralvalor.svs.protocol.certinfo.ParseCertResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.EmptyUtils;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * <功能简述>
 * <功能详细描述>
 *  从证书中获取信息
 *      int _export SOF_getCertInfo(const char *pbCert,
 int certInfoType,         // 证书信息类型
 char **ppCertInfo);      // 证书信息
 */
public class ApiGetCertInfo extends BaseExternalApi<Void, String> {

    Session session;

    int certInfoType;

    byte[] contentBytes;

    public ApiGetCertInfo(Session session, String certContent, int certInfoType) throws SOR_ParameterNotSupportedException {
        this.session = session;
        this.certInfoType = certInfoType;

        // Empty content is refused before the base64 check, and the type is checked only after
        // decoding, so a bad certificate is reported before an unsupported type.
        if (EmptyUtils.isEmpty(certContent)) {
            throw new SOR_ParameterNotSupportedException("SOF_getCertInfo:certContent's value is null");
        }
        checkBase64(certContent);
        contentBytes = Base64Utils.decode(certContent);

        if (!CertInfoType.isSupport(certInfoType)) {
            throw new SOR_ParameterNotSupportedException("SOF_getCertInfo:certInfoType's value is not support");
        }
    }

    @Override
    public String execute(Void... param) throws Exception {
        ParseCertRequest request = new ParseCertRequest(certInfoType, contentBytes);
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(), request);
        if (response == null) {
            throw new ServiceException("SOF_getCertInfo : response is null");
        }
        // The parse result sits in the third element, index 2, of the reply sequence.
        ParseCertResponse res = new ParseCertResponse(response.getObjectAt(2));
        if (res == null) {
            throw new ServiceException("SOF_getCertInfo : service internal error");
        }
        if (!res.isSuccess()) {
            // Hands the service's numeric error code to ErrorBundle to raise an exception.
            ErrorBundle.throwApiException(res.getRespValue().getValue().intValue());
        }
        byte[] encoded = res.getData().getOctets();
        CertInfoType certInfo = CertInfoType.matchType(certInfoType);
        return certInfo.parseInfo(encoded);
    }
}
