/*
 * Decodes a signing reply from a DER tagged object into a result code and, in the SEQUENCE form, a
 * signature octet string. It re-encodes them as a plain DER SEQUENCE and exposes both through
 * read-only getters.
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

public class SingleSignDataResponse extends ASN1Object {

    private ASN1Integer respValue;
    private ASN1OctetString signature;

    public SingleSignDataResponse(ASN1Encodable params) throws Exception {
        // The input must be a DERTaggedObject whose content is either a bare INTEGER code or a
        // SEQUENCE of code then signature; other shapes throw from a cast or getInstance.
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 仅返回错误码，没有签名
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) dto.getObject();

            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            this.signature = DEROctetString.getInstance(sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        // signature is null after an error-only reply and is then left out, so the sequence has
        // one element.
        if (this.signature != null) {
            vector.add(this.signature);
        }
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getSignature() {
        return signature;
    }

    /**
     * The null check makes this return false instead of throwing when respValue is null; otherwise
     * only a code of 0 returns true.
     */
    public boolean isSuccess() {
        return this.respValue != null && this.respValue.getValue().intValue() == 0;
    }
}
