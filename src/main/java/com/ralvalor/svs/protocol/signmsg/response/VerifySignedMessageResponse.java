/*
 * Decodes a tagged server reply down to its error code and can re-encode it as an untagged
 * one-element SEQUENCE. Unlike the other response types, getRespValue returns the code as a Java
 * int rather than as the ASN.1 INTEGER.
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
 *  VerifySignedMessageResponse 响应类初始化
 */
public class VerifySignedMessageResponse extends ASN1Object {
    /** 错误码  **/
    private ASN1Integer respValue;


    public VerifySignedMessageResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        // Picks between the code-only form, a bare INTEGER, and the sequence form, whose element 0
        // is the code.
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
        vector.add(respValue);
        return new DERSequence(vector);
    }

    /**
     * BigInteger.intValue keeps only the low 32 bits, so this int is exact only for codes within
     * the int range.
     */
    public int getRespValue() {
        return respValue.getValue().intValue();
    }
    public boolean isSuccess(){
        return respValue.getValue().intValue() == 0;
    }
}
