/*
 * Decodes a tagged server reply into an error code and, when the reply is a sequence, the signed
 * message bytes, and can re-encode the pair as an untagged SEQUENCE. signedMessage stays null for
 * a code-only reply, so callers should check isSuccess before reading getSignedMessage.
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

public class SignMessageResponse extends ASN1Object {

    /** 错误码  **/
    private ASN1Integer respValue;
    /** 签名值 **/
    private ASN1OctetString signedMessage;

    public SignMessageResponse(ASN1Encodable instance) throws Exception {
        // The conversion to a primitive comes before the cast, so the underlying structure must be
        // tagged or a ClassCastException follows.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0,true));
        } else {
            // The sequence branch reads element 1 without a size check, so the sequence form must
            // carry at least two elements.
            ASN1Sequence derSequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(derSequence.getObjectAt(0));
            this.signedMessage = DEROctetString.getInstance(derSequence.getObjectAt(1));
        }

    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        vector.add(signedMessage);
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getSignedMessage() {
        return signedMessage;
    }

    /**
     * Reads the code each time it is called; a code of 0 means success.
     */
    public boolean isSuccess(){
        return respValue.getValue().intValue() == 0;
    }
}
