/*
 * Decodes a reply from a DER tagged object into a result code and, in the SEQUENCE form, a hash
 * octet string, then re-encodes them as a plain DER SEQUENCE. The constructor picks the form by
 * the type of the tagged content. Setters can replace either field later, and toASN1Primitive and
 * isSuccess read the current values.
 */
package com.ralvalor.svs.protocol.signdata.response;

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

public class VerifySignDataInitResponse extends ASN1Object {

    private ASN1Integer respValue; //响应
    private ASN1OctetString hashValue; //hash

    @SuppressWarnings("unchecked")
    public VerifySignDataInitResponse(ASN1Encodable params) throws Exception {
        // A non-tagged input fails this cast with ClassCastException.
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码，没有hash
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
            // In the SEQUENCE form the code is element 0 and the hash is element 1; a sequence
            // shorter than two elements throws at getObjectAt(1).
            ASN1Sequence sequence = (ASN1Sequence) dto.getObject();

            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            this.hashValue = DEROctetString.getInstance(sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        // hashValue is null after an error-only reply or after setHashValue(null), and the output
        // is then SEQUENCE { code } alone.
        if (hashValue != null) {
            v.add(hashValue);
        }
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

    /**
     * Only the code decides the result; e.g. a code of 0 with no hash still returns true.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
