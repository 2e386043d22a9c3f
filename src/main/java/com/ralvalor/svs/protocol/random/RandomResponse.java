/*
 * Decodes a random-data reply from a DER tagged object into a result code and, in the SEQUENCE
 * form, the random bytes as an octet string, then re-encodes them as a plain DER SEQUENCE. Setters
 * let callers replace either field after parsing. toASN1Primitive and isSuccess read whatever
 * values are current at the time of the call.
 */
package com.ralvalor.svs.protocol.random;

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

public class RandomResponse extends ASN1Object {

    private ASN1Integer respValue;

    private ASN1OctetString data;

    @SuppressWarnings("unchecked")
    public RandomResponse(ASN1Encodable params) throws Exception {
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码，没有随机数
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
            // Non-INTEGER content must be a SEQUENCE of at least two elements, code then octet
            // string; otherwise the cast, getObjectAt(1) or getInstance throws.
            ASN1Sequence sequence = (ASN1Sequence) dto.getObject();

            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            this.data = DEROctetString.getInstance(sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        // data is null after an error-only reply or after setData(null), and is then left out,
        // giving a one-element sequence.
        if (data != null) {
            v.add(data);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getData() {
        return data;
    }

    public void setData(ASN1OctetString data) {
        this.data = data;
    }

    /**
     * Reads the current code, so setRespValue changes the result; e.g. setting an INTEGER 0 makes
     * this return true.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
