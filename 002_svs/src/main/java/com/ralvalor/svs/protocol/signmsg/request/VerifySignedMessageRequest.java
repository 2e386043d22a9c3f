package com.ralvalor.svs.protocol.signmsg.request;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 验证签名函数，验证签名函数对所有需要验证的数据进行验证
 * SOF_VerifySignedMessage(SOR_SIGNMETHOD enSignMethod, SOR_VERIFYTYPE enVerifyType, SOR_CERT stSignerCert, SOR_CERTID stSignerCertID, unsigned int uiSignedMessageLen, unsigned const char *pucSignedMessage, SIGNEDDATA *pSignedData)
 */
public class VerifySignedMessageRequest extends ASN1Object implements IRequest {

    //参与签名原文的长度
    private ASN1Integer inDataLen;

    //参与签名原文
    private ASN1OctetString inData;

    /**
     * The signed message to check, sent untagged right after the data.
     */
    private ASN1OctetString signedMessage;

    private ASN1Boolean hashFlag;
    private ASN1Boolean originalText;
    private ASN1Boolean certificateChain;
    private ASN1Boolean crl;
    private ASN1Boolean authenticationAttributes;

    /**
     * No Session and no algorithm are used. inDataLen is sent as given, not computed from inData,
     * so the caller must keep it equal to inData.length, e.g. 10 for a 10-byte array.
     */
    public VerifySignedMessageRequest(int inDataLen,
                                      byte[] inData,
                                      byte[] signedMessage,
                                      Boolean hashFlag,
                                      Boolean originalText,
                                      Boolean certificateChain,
                                      Boolean crl,
                                      Boolean authenticationAttributes) {
        this.inDataLen = new ASN1Integer(inDataLen);
        this.inData = new DEROctetString(inData);
        this.signedMessage = new DEROctetString(signedMessage);
        this.hashFlag = ASN1Boolean.getInstance(hashFlag);
        this.originalText = ASN1Boolean.getInstance(originalText);
        this.certificateChain = ASN1Boolean.getInstance(certificateChain);
        this.crl = ASN1Boolean.getInstance(crl);
        this.authenticationAttributes =  ASN1Boolean.getInstance(authenticationAttributes);
    }

    /**
     * Data length, data, signed message and hashFlag are untagged. The four option flags follow
     * under implicit tags [0] to [3], the same numbers SignMessageRequest uses for those flags.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(inDataLen);
        v.add(inData);
        v.add(signedMessage);
        v.add(hashFlag);
        v.add(new DERTaggedObject(false, 0,originalText));
        v.add(new DERTaggedObject(false, 1,certificateChain));
        v.add(new DERTaggedObject(false, 2,crl));
        v.add(new DERTaggedObject(false, 3,authenticationAttributes));
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_SIGNED_MESSAGE;
    }

}
