/*
 * Decodes a reply holding only a result code from a DER tagged object, either as a bare INTEGER or
 * as the first element of a SEQUENCE, and re-encodes it as a one-element DER SEQUENCE.
 * getRespValue returns the code as a Java int, and isSuccess checks it against 0.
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

public class VerifySignedDataResponse extends ASN1Object {

    private ASN1Integer respValue; //响应

    @SuppressWarnings("unchecked")
    public VerifySignedDataResponse(ASN1Encodable params) throws Exception {
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
            // Any elements after the code are ignored and are lost on re-encoding.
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
     * Unwraps the BigInteger code to a Java int; e.g. an encoded INTEGER 0 returns 0, the value
     * isSuccess treats as success.
     */
    public int getRespValue() {
        return respValue.getValue().intValue();
    }

    public boolean isSuccess() {
        // Returns false instead of throwing when respValue is null; otherwise true only for a code
        // of 0.
        return this.respValue != null && this.respValue.getValue().intValue() == 0;
    }
}
