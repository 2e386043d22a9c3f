/*
 * Decodes a tagged server reply that carries only an error code, whether the code arrives as a
 * bare INTEGER or as the first element of a SEQUENCE. The code is exposed through getRespValue and
 * isSuccess, and toASN1Primitive re-encodes it as a one-element SEQUENCE.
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

public class SignMessageUpdateResponse extends ASN1Object {

    /** 错误码  **/
    private ASN1Integer respValue;


    public SignMessageUpdateResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        // The bare-INTEGER test picks the code-only form, and every other tagged content is cast
        // as a SEQUENCE.
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0,true));
        } else {
            ASN1Sequence derSequence = (ASN1Sequence) derTaggedObject.getObject();
            // Only element 0 is kept, and any further elements in the sequence are ignored.
            this.respValue = ASN1Integer.getInstance(derSequence.getObjectAt(0));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    /**
     * Replacing the code changes what isSuccess reports and what toASN1Primitive encodes.
     */
    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }
    public boolean isSuccess(){
        return respValue.getValue().intValue() == 0;
    }
}
