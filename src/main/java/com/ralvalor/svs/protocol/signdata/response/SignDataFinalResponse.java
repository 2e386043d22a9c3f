/*
 * Decodes a signing reply from a DER tagged object into a result code and, in the SEQUENCE form, a
 * signature octet string, then re-encodes them as a plain DER SEQUENCE. The constructor chooses
 * the form by checking whether the tagged content is a bare INTEGER. Setters may replace either
 * field afterwards, and toASN1Primitive and isSuccess use the current values.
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

public class SignDataFinalResponse extends ASN1Object {

    private ASN1Integer respValue; //响应
    private ASN1OctetString signature; //签名

    @SuppressWarnings("unchecked")
    public SignDataFinalResponse(ASN1Encodable params) throws Exception {
        // The cast requires a DERTaggedObject; any other encoding, such as an untagged SEQUENCE,
        // throws ClassCastException here.
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码，没有签名
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) dto.getObject();

            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            // Element 1 must be an OCTET STRING, otherwise getInstance throws
            // IllegalArgumentException; a sequence holding only the code throws at getObjectAt(1).
            this.signature = DEROctetString.getInstance(sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        // The signature is omitted when null, so an error-only reply re-encodes as SEQUENCE { code
        // }.
        if (signature != null) {
            v.add(signature);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getSignature() {
        return signature;
    }

    public void setSignature(ASN1OctetString signature) {
        this.signature = signature;
    }

    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
