/*
 * Holds a verification-init response with a result INTEGER and an OCTET STRING hash, and converts
 * it to and from ASN.1. Decoding unwraps a tagged object and keeps only the integer, taken either
 * from a bare INTEGER or from element 0 of a SEQUENCE. Encoding places both fields into a DER
 * SEQUENCE in the order respValue, hashValue, without checking either for null.
 */
package com.ralvalor.svs.bean.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class VerifySignDataInitResp extends ASN1Object {
    private ASN1Integer respValue;

    private ASN1OctetString hashValue;



    public VerifySignDataInitResp() {
    }

    public VerifySignDataInitResp(ASN1Encodable asn1Encodable) throws Exception {
        DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
        // The instanceof test picks the shape, a tagged INTEGER or a tagged SEQUENCE. A tagged
        // value of any other type fails the cast below.
        if (tags.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(tags.getObjectParser(0, true));
        } else {
            ASN1Sequence seq = (ASN1Sequence) tags.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        // hashValue is filled only through setHashValue, since decoding never assigns it.
        v.add(hashValue);

        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getHashValue() {
        return hashValue;
    }

    public void setHashValue(ASN1OctetString hashValue) {
        this.hashValue = hashValue;
    }
}
