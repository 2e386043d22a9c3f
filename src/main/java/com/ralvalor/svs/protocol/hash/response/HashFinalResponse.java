/*
 * Decodes the reply to a final hash step from a DER tagged object into a result code and an
 * optional hash octet string, and re-encodes them as a plain DER SEQUENCE. The constructor decides
 * between two forms: a bare INTEGER carrying only the code, or a SEQUENCE of the code followed by
 * the hash. isSuccess and getHashValue read the fields the constructor sets.
 */
package com.ralvalor.svs.protocol.hash.response;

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

public class HashFinalResponse extends ASN1Object {

    private ASN1Integer respValue;
    private ASN1OctetString hashValue;

    @SuppressWarnings("unchecked")
    public HashFinalResponse(ASN1Encodable params) throws Exception {
        // The argument must be a DER tagged object; anything else fails this cast with a
        // ClassCastException.
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码，没有Hash值
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
            // Any content that is not an INTEGER is taken as a SEQUENCE whose first element is the
            // code and whose second is the hash; a one-element sequence throws at getObjectAt(1).
            ASN1Sequence sequence = (ASN1Sequence) dto.getObject();

            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            this.hashValue = DEROctetString.getInstance(sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.respValue);
        // hashValue stays null after an error-only reply, so the output then holds just the code;
        // e.g. a tagged bare INTEGER 5 re-encodes as SEQUENCE { 5 }.
        if (this.hashValue != null) {
            v.add(this.hashValue);
        }
        return new DERSequence(v);
    }

    public ASN1OctetString getHashValue() {
        return hashValue;
    }
    
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
