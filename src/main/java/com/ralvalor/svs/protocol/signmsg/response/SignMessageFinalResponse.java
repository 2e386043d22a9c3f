/*
 * Decodes a tagged server reply into an error code and, when the reply is a sequence, a signature
 * octet string. The constructor does all the parsing. toASN1Primitive re-encodes the two fields as
 * an untagged SEQUENCE, and isSuccess reads the code.
 */
package com.ralvalor.svs.protocol.signmsg.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 *  SignMessageFinalResponse响应类初始化
 */
public class SignMessageFinalResponse extends ASN1Object  {

    /** 错误码  **/
    private ASN1Integer respValue;
    /** 签名值 **/
    private ASN1OctetString signature;


    public SignMessageFinalResponse(ASN1Encodable asn1Encodable) throws Exception {
        // The argument is cast directly, without a toASN1Primitive step, so it must already be a
        // DERTaggedObject; any other encodable fails with a ClassCastException.
        DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable;
        // A tagged bare INTEGER means the reply carries only the code, and signature stays null.
        // Otherwise the tagged content must be a SEQUENCE whose element 0 is the code and element
        // 1 the signature.
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0,true));
        } else {
            ASN1Sequence derSequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(derSequence.getObjectAt(0));
            // Element 1 is read without a size check, so a sequence reply must hold at least two
            // elements or getObjectAt throws.
            this.signature = DEROctetString.getInstance(derSequence.getObjectAt(1));
        }

    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        vector.add(signature);
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getSignature() {
        return signature;
    }

    public void setSignature(ASN1OctetString signature) {
        this.signature = signature;
    }

    /**
     * Zero is the success code; any other value, negative ones included, counts as failure.
     */
    public boolean isSuccess(){
        return respValue.getValue().intValue() == 0;
    }
}
