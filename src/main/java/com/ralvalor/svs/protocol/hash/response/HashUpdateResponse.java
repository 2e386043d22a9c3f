/*
 * Decodes the reply to a hash update step, which carries only a result code. The code comes from a
 * DER tagged object holding either a bare INTEGER or a SEQUENCE that starts with it, and is
 * re-encoded as a one-element DER SEQUENCE.
 */
package com.ralvalor.svs.protocol.hash.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class HashUpdateResponse extends ASN1Object {

    private ASN1Integer respValue;

    @SuppressWarnings("unchecked")
    public HashUpdateResponse(ASN1Encodable params) throws Exception {
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
            // Only the first element is read; any further elements are ignored and are dropped on
            // re-encoding.
            ASN1Sequence sequence = (ASN1Sequence) dto.getObject();

            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        return new DERSequence(v);
    }

    /**
     * True only for a code of 0; e.g. a code of 2 returns false.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
