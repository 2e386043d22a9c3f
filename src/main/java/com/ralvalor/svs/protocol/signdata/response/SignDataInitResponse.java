/*
 * Decodes a reply that carries only a result code, read either from a bare INTEGER or from the
 * first element of a SEQUENCE inside a DER tagged object. It re-encodes the code as a one-element
 * DER SEQUENCE and offers a getter but no setter.
 */
package com.ralvalor.svs.protocol.signdata.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class SignDataInitResponse extends ASN1Object {

    private ASN1Integer respValue; //响应

    @SuppressWarnings("unchecked")
    public SignDataInitResponse(ASN1Encodable params) throws Exception {
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        // The branch depends on the type of the tagged content: an INTEGER is the code itself, and
        // anything else is cast to a sequence.
        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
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

    public ASN1Integer getRespValue() {
        return respValue;
    }

    /**
     * True only for a code of 0; e.g. a code of 3 returns false.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
