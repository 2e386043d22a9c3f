/*
 * Decodes a tagged server reply down to its error code, taken from a bare INTEGER or from element
 * 0 of a SEQUENCE. The setter lets the code be replaced after parsing, and both isSuccess and the
 * re-encoded SEQUENCE follow the current value.
 */
package com.ralvalor.svs.protocol.signmsg.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 *  VerifySignedMessageInitResponse 响应类初始化
 */
public class VerifySignedMessageInitResponse extends ASN1Object {
    /** 错误码  **/
    private ASN1Integer respValue;


    public VerifySignedMessageInitResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        // A bare INTEGER inside the tag is the code-only form; anything else must be a SEQUENCE
        // that begins with the code.
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0,true));
        } else {
            ASN1Sequence derSequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(derSequence.getObjectAt(0));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        // Encodes only the code, as an untagged one-element SEQUENCE.
        vector.add(respValue);
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    /**
     * A value set here is what isSuccess and toASN1Primitive use from then on.
     */
    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }
    public boolean isSuccess(){
        return respValue.getValue().intValue() == 0;
    }
}
