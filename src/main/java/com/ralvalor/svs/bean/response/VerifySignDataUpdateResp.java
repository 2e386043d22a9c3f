/*
 * Maps a verification-update response to and from ASN.1, pairing a result INTEGER with a hash
 * field typed as a UTF8String rather than an OCTET STRING. The constructor reads only the INTEGER
 * out of a tagged object, either directly or as the first SEQUENCE element. toASN1Primitive emits
 * a DER SEQUENCE of respValue followed by hashValue. Because the hash is textual, it encodes with
 * the UTF8String tag.
 */
package com.ralvalor.svs.bean.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

public class VerifySignDataUpdateResp extends ASN1Object {

    private ASN1Integer respValue;
    /**
     * Typed as DERUTF8String, so callers supply the hash as a string, not as raw bytes.
     */
    private DERUTF8String hashValue;

    public VerifySignDataUpdateResp() {
    }

    public VerifySignDataUpdateResp(ASN1Encodable asn1Encodable) throws Exception {
        // Only the primitive form is cast, so a wrapper object whose encoding is tagged is also
        // accepted.
        DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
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
        v.add(hashValue);

        return new DERSequence(v);
    }



    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public DERUTF8String getHashValue() {
        return hashValue;
    }

    public void setHashValue(DERUTF8String hashValue) {
        this.hashValue = hashValue;
    }
}
