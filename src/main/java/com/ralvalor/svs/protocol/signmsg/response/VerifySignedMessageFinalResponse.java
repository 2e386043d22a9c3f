/*
 * Decodes a tagged server reply down to its error code and exposes that code through getRespValue
 * and isSuccess. The code may arrive as a bare INTEGER or as the first element of a SEQUENCE, and
 * re-encoding yields an untagged one-element SEQUENCE.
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

public class VerifySignedMessageFinalResponse extends ASN1Object {
    /** 错误码  **/
    private ASN1Integer respValue;


    public VerifySignedMessageFinalResponse(ASN1Encodable instance) throws Exception {
        // Converting to the primitive first allows an already parsed object to be passed, but the
        // result must still be tagged or the cast throws ClassCastException.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0,true));
        } else {
            ASN1Sequence derSequence = (ASN1Sequence) derTaggedObject.getObject();
            // Any elements after the code are skipped.
            this.respValue = ASN1Integer.getInstance(derSequence.getObjectAt(0));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The output carries no tag, so re-encoding does not reproduce the tagged form the
        // constructor read.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }
    public boolean isSuccess(){
        return respValue.getValue().intValue() == 0;
    }
}
