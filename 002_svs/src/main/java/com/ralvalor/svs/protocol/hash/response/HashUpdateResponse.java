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
 * Hash Update 响应 API
 * <p/>
 */
public class HashUpdateResponse extends ASN1Object {

    private ASN1Integer respValue;

    /**
     * Only a return code is read. It may come as a bare INTEGER under the tag or as the first
     * element of a SEQUENCE, and both forms are accepted. Any other content throws
     * ClassCastException.
     */
    public HashUpdateResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();

        //只要返回码
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();

            int idx = 0;
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(idx++));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        return new DERSequence(vector);
    }

    /**
     * A return code of 0 means success and any other value is failure.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0 ;
    }
}
