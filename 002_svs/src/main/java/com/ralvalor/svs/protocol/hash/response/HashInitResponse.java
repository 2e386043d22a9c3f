package com.ralvalor.svs.protocol.hash.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * Hash Init 响应 API
 * <p/>
 */
public class HashInitResponse extends ASN1Object {

    private ASN1Integer respValue;
    private ASN1Integer hashId;

    /**
     * The reply is either a bare INTEGER return code under the tag, or a SEQUENCE holding the
     * return code and then hashId. Any other shape throws ClassCastException.
     */
    public HashInitResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();

        //只要返回码
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true)) ;
            this.hashId = ASN1Integer.getInstance(derTaggedObject.getObjectParser(1, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();

            int idx = 0;
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(idx++));
            this.hashId = ASN1Integer.getInstance(asn1Sequence.getObjectAt(idx++));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        vector.add(this.hashId);
        return new DERSequence(vector);
    }

    /**
     * Pass this ID to the Update and Final requests of the same hash process.
     */
    public ASN1Integer getHashId() {
        return hashId;
    }

    /**
     * A return code of 0 means success and any other value is failure.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
