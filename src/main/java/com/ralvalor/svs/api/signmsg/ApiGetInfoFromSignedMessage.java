/*
 * Extracts one item from a Base64 signed message: the original content, the first certificate, or
 * the first signer's signature value. params[0] is the signed message and params[1] is the item
 * selector, which must be 1 to 3. The content-type OID of the outer ContentInfo decides how the
 * inner structure is parsed: standard CMS SignedData, or Sm2SignedData (the national-standard
 * structure). Both parsers return the same three kinds of item.
 */
package com.ralvalor.svs.api.signmsg;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_MessageEncodeException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.gmt.GMOid;
import com.ralvalor.svs.gmt.Sm2SignedData;
import com.ralvalor.svs.gmt.Sm2SignerInfo;
import com.ralvalor.svs.utils.Base64Utils;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * ApiGetInfoFromSignedMessage
 *
 */
public class ApiGetInfoFromSignedMessage extends BaseExternalApi<String,byte[]> {

    /**
     * 参数组值的顺序
     */
    private final static int ORIGIN = 1;
    /**
     * ORIGIN, SIGN_CERT and SIGN_VALUE are the selector values accepted in params[1]. The range
     * check uses ORIGIN as the lowest and SIGN_VALUE as the highest.
     */
    private final static int SIGN_CERT = 2;
    private final static int SIGN_VALUE = 3;


    @SuppressWarnings("all")
	@Override
    public byte[] execute(String... params) throws Exception {

        nullPointerIntercept(params);
        String signedMessage = params[0];
        checkBase64(params[0]);

        // Integer.parseInt throws NumberFormatException on a non-numeric selector, before any
        // decoding is done.
        int type = Integer.parseInt(params[1]);
        if (type > SIGN_VALUE || type < ORIGIN) {
            throw new SOR_ParameterNotSupportedException(
                    "the range of type is [1,3]");
        }

        byte[] realMessage = Base64Utils.decode(signedMessage);
        ContentInfo contentInfo = ContentInfo.getInstance(realMessage);
        if (contentInfo == null) {
            throw new SOR_MessageEncodeException(
                    "ApiGetInfoFromSignedMessage:signMessage is unsupported,check the value of signMessage");
        }
        ASN1Encodable realSignData = contentInfo.getContent();


        // OIDs are compared by their dotted-string id. Any content type other than the SM2
        // signedData OID is treated as standard CMS.
        if (!contentInfo.getContentType().getId().equals(
                GMOid.signedData.getId())) {
            // 非国密标准
            SignedData signedData = SignedData.getInstance(realSignData);
            if (type == ORIGIN) {
                // The encapsulated content is read as an OCTET STRING, and its raw octets are
                // returned without the ASN.1 tag and length.
                return DEROctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets();
            } else if (type == SIGN_CERT) {
                // Only the first certificate in the set is returned, as its DER encoding.
                return signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
            } else {
                // 只获取SignerInfo中的第一个
                SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
                // getEncryptedDigest holds the signer's signature bytes, returned raw and not
                // Base64-encoded.
                return signerInfo.getEncryptedDigest().getOctets();
            }
        } else {
            // 国密标准
            Sm2SignedData gmt0010SignedData = Sm2SignedData
                    .getInstance(realSignData);
            if (type == ORIGIN) {
                return DEROctetString.getInstance(gmt0010SignedData.getGmt0010ContentInfo().getContent()).getOctets();
            } else if (type == SIGN_CERT) {
                return gmt0010SignedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded();
            } else {
                Sm2SignerInfo signerInfo = Sm2SignerInfo
                        .getInstance(gmt0010SignedData.getSignedInfos()
                                .getObjectAt(0));
                return signerInfo.getEncryptedDigest().getOctets();
            }
        }
    }
}
