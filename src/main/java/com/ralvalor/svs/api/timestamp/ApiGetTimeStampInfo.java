/*
 * Reads one field out of a Base64-encoded time-stamp response: the generation time, the signature
 * value or the first embedded certificate. execute checks the field code and decodes the Base64
 * text. parseTimeStamp then fills a map with all three fields, keyed by the codes held in the
 * three int fields, and the requested entry is returned. SM2 signed data (GMOid.signedData) and
 * standard PKCS#7 SignedData tokens each get their own parsing branch. Only a status of 0 is
 * accepted.
 */
package com.ralvalor.svs.api.timestamp;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_MessageEncodeException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.gmt.GMOid;
import com.ralvalor.svs.gmt.Sm2SignedData;
import com.ralvalor.svs.gmt.Sm2SignerInfo;
import com.ralvalor.svs.utils.Base64Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;

/**
 * <p>Title: ApiGetTimeStampInfo</>
 */
public class ApiGetTimeStampInfo extends BaseExternalApi<String, String> {

    /**
     * Field codes accepted as params[1]: 1 is the generation time, 2 the Base64 signature value, 3
     * the Base64 signer certificate.
     */
    int timeStampKey = 1;

    int timeStampSignKey = 2;

    int timeStampSignCertKey = 3;

    public ApiGetTimeStampInfo() {
    }

    @Override
    public String execute(String ... params) throws Exception {
        nullPointerIntercept(params);
        String timeStampData = params[0];
        checkBase64(timeStampData);
        // A non-numeric code throws NumberFormatException. The code is checked before the token is
        // decoded, so an unknown code is rejected without parsing.
        int infoType = Integer.parseInt(params[1]);
        // 校验类型
        if(infoType != timeStampKey
                && infoType != timeStampSignKey
                && infoType != timeStampSignCertKey) {
            throw new SOR_ParameterNotSupportedException("the session of XmlType field is not support ");
        }
        // All three fields are computed on every call, even though only one is returned.
        Map<Integer, String> result = parseTimeStamp(Base64Utils.decode(timeStampData));
        return result.get(infoType);
    }

    private Map<Integer, String> parseTimeStamp(byte[] timeStampResponse) throws Exception {
        Map<Integer, String> result = new HashMap<>();
        TimeStampResp response = TimeStampResp.getInstance(timeStampResponse);

            if (response == null) {
                throw new SOR_MessageEncodeException("GetTimeStampInfo:  parse timeStamp error");
            }
            // PKIStatus 0 is "granted". Any other value, including 1 "grantedWithMods", ends in an
            // ApiException.
            int status = response.getStatus().getStatus().intValue();

            if (status==0) {

                //判断签名加密方式
                if (response.getTimeStampToken().getContentType().equals(GMOid.signedData)) {
                    // On the SM2 path the TSTInfo is read from getGmt0010ContentInfo() rather than
                    // a CMS encapsulated content. Signer infos and certificates also come from
                    // Sm2SignedData.
                    Sm2SignedData signData = Sm2SignedData.getInstance(response.getTimeStampToken().getContent());
                    //解析tstinfo数据
                    //TSTInfo ::= SEQUENCE  {
                    //        version                      INTEGER  { v1(1) },
                    //        policy                         TSAPolicyId,
                    //        messageImprint        MessageImprint,
                    //          -- MUST have the same value as the similar field in
                    //          -- TimeStampReq
                    //        serialNumber             INTEGER,
                    //         -- Time-Stamping users MUST be ready to accommodate integers
                    //         -- up to 160 bits.
                    //        genTime                     GeneralizedTime,
                    //        accuracy                 Accuracy                 OPTIONAL,
                    //        ordering                  BOOLEAN                  DEFAULT FALSE,
                    //        nonce                        INTEGER                  OPTIONAL,
                    //          -- MUST be present if the similar field was present
                    //          -- in TimeStampReq.  In that case it MUST have the same value.
                    //        tsa                             [0] GeneralName          OPTIONAL,
                    //        extensions                 [1] IMPLICIT Extensions  OPTIONAL  }
                    byte[] tstInfoData = signData.getGmt0010ContentInfo().getContent().getOctets();
                    // The content octets hold a TSTInfo laid out as in the ASN.1 above; only
                    // genTime is taken from it.
                    ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(tstInfoData);
                    TSTInfo tstInfo = TSTInfo.getInstance(asn1Sequence);
                    // Date.toString() formats the time in the JVM's default time zone, so the same
                    // token can read differently on hosts in different zones.
                    String time = tstInfo.getGenTime().getDate().toString();
                    // 解析时间字段
                    result.put(timeStampKey, time);

                    // Only the first signer is read; for a token with several signers, the first
                    // one's signature is returned.
                    byte[] signValue = Sm2SignerInfo.getInstance(signData.getSignedInfos().getObjectAt(0))
                            .getEncryptedDigest().getOctets();
                    result.put(timeStampSignKey, Base64Utils.encode(signValue));
                    // 解析证书
                    wrapCert(result, signData.getCertificates());
                } else if (response.getTimeStampToken().getContentType().equals(PKCSObjectIdentifiers.signedData)) {
                    // On the standard CMS path the TSTInfo is the encapsulated content, wrapped in
                    // an OCTET STRING that must be unwrapped before parsing.
                    SignedData signedData = SignedData.getInstance(response.getTimeStampToken().getContent());
                    ContentInfo contentInfo = signedData.getEncapContentInfo();
                    ASN1OctetString content = DEROctetString.getInstance(contentInfo.getContent());
                    ASN1Sequence tstInfoSequence = ASN1Sequence.getInstance(content.getOctets());
                    TSTInfo tstInfo = TSTInfo.getInstance(tstInfoSequence);
                    String time = tstInfo.getGenTime().getDate().toString();
                    result.put(timeStampKey, time);
                    byte[] signValue = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0))
                            .getEncryptedDigest().getOctets();
                    result.put(timeStampSignKey, Base64Utils.encode(signValue));
                    wrapCert(result, signedData.getCertificates());
                } else {
                    throw  new SOR_ParameterNotSupportedException("SOF_getTimeStampInfo: can not matched contentType by oid ");
                }
            } else {
                throw new ApiException("SOF_getTimeStampInfo:TimeStampResp parse exception");
            }

        return result;

    }

    /**
     * Stores the first certificate's encoding under timeStampSignCertKey, or an empty string when
     * the token has none. Both signed-data branches call it, so field 3 is present after every
     * successful parse.
     */
    private void wrapCert(Map<Integer, String> result, ASN1Set certificates) throws IOException {
        if (certificates!=null && certificates.size()>0) {
            byte[] cert = certificates.getObjectAt(0).toASN1Primitive().getEncoded();
            result.put(timeStampSignCertKey, Base64Utils.encode(cert));
        } else {
            result.put(timeStampSignCertKey, "");
        }
    }
}
