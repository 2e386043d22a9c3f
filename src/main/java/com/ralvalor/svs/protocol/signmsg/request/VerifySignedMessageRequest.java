/*
 * Builds the body of a signed-message verification request as a DER SEQUENCE. The constructor
 * wraps each argument once in a BouncyCastle ASN.1 type. toASN1Primitive then lays the fields out
 * in a fixed order: data length, original data, signed message and hash flag, followed by the four
 * output switches as context-tagged booleans [0] to [3]. getRequestBody returns the object itself,
 * so the request is encoded through toASN1Primitive, and apiCode supplies the operation id that
 * goes with it.
 */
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

public class VerifySignedMessageRequest extends ASN1Object implements IRequest {
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;
    private ASN1OctetString signedMessage;
    private ASN1Boolean hashFlag;
    private ASN1Boolean originalText;
    private ASN1Boolean certificateChain;
    private ASN1Boolean crl;
    private ASN1Boolean authenticationAttributes;


    /**
     *  VerifySignedMessageRequest构造函数
     * @param inDataLen 待验证的签名数据原始信息长度
     * @param inData 待验证的签名数据原始信息
     * @param signedMessage PKCS#7格式的签名数据集合
     * @param hashFlag   0-签名数据中的原文是 HASH 值；1-签名数据中的原文是原始数据
     * @param originalText  1-输出原文，0-不输出原文
     * @param certificateChain   1-输出证书链，0-不输出证书链
     * @param crl 1-输出证书对应的CRL，0-不输出证书对应的 CRL
     * @param authenticationAttributes  1-返回签名中的可鉴别属性，0-不返回
     */
    public VerifySignedMessageRequest(int inDataLen, byte[] inData, byte[] signedMessage, Boolean hashFlag,
                                      Boolean originalText, Boolean certificateChain, Boolean crl, Boolean authenticationAttributes){
        // The length is stored as given and is not checked against inData, so the caller must keep
        // the two values consistent.
        this.inDataLen=new ASN1Integer(inDataLen);
        this.inData=new DEROctetString(inData);
        this.signedMessage = new DEROctetString(signedMessage);
        // Each Boolean argument is unboxed, so a null flag makes the constructor throw a
        // NullPointerException before any encoding happens.
        this.hashFlag=ASN1Boolean.getInstance(hashFlag.booleanValue());
        this.originalText=ASN1Boolean.getInstance(originalText.booleanValue());
        this.certificateChain=ASN1Boolean.getInstance(certificateChain.booleanValue());
        this.crl = ASN1Boolean.getInstance(crl.booleanValue());
        this.authenticationAttributes=ASN1Boolean.getInstance(authenticationAttributes.booleanValue());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v=new ASN1EncodableVector();
        v.add(inDataLen);
        v.add(inData);
        v.add(signedMessage);
        v.add(hashFlag);
        // Implicit tagging (false) puts the context tag in place of the universal BOOLEAN tag, so
        // originalText = true encodes as 80 01 FF. The four switches share a type, so their tag
        // numbers, not only their positions, tell them apart in the encoding.
        v.add(new DERTaggedObject(false,0,originalText));
        v.add(new DERTaggedObject(false,1,certificateChain));
        v.add(new DERTaggedObject(false,2,crl));
        v.add(new DERTaggedObject(false,3,authenticationAttributes));

        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        // Returning this means the body and the request are one object, and any change to the
        // fields shows up in the encoded body.
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_SIGNED_MESSAGE;
    }
}
