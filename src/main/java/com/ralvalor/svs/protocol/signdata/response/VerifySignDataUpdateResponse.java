/*
 * Decodes a reply holding only a result code from a DER tagged object, either as a bare INTEGER or
 * as the first element of a SEQUENCE. It re-encodes the code as a one-element DER SEQUENCE, and a
 * setter allows the code to be replaced.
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

public class VerifySignDataUpdateResponse extends ASN1Object {

    private ASN1Integer respValue; //响应

    @SuppressWarnings("unchecked")
    public VerifySignDataUpdateResponse(ASN1Encodable params) throws Exception {
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        // An INTEGER content is the code itself; any other content is cast to a sequence, and a
        // non-sequence throws ClassCastException.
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
        // The output lacks the outer tag, so it cannot be passed back to the constructor as is.
        v.add(respValue);
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    /**
     * Reads the current code, so a setRespValue call changes the answer; e.g. a code of 1 returns
     * false.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
