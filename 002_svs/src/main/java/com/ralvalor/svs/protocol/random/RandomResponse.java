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

/**
 * 随机数响应 API
 * <p/>
 */
public class RandomResponse extends ASN1Object {

    private ASN1Integer respValue;
    private ASN1OctetString data;

    /**
     * A bare INTEGER under the tag means only the return code came back, and data stays null.
     * Otherwise the SEQUENCE holds the return code and then the random bytes. Any other shape
     * throws ClassCastException.
     */
    public RandomResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();

        //只要返回码
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();

            int idx = 0;
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(idx++));
            this.data = DEROctetString.getInstance(asn1Sequence.getObjectAt(idx++));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        vector.add(this.data);
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    /**
     * The setters replace the parsed fields directly, with no checks.
     */
    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    /**
     * This is null when only the return code was received, so check isSuccess first.
     */
    public ASN1OctetString getData() {
        return data;
    }

    public void setData(ASN1OctetString data) {
        this.data = data;
    }

    /**
     * A return code of 0 means success. This throws NullPointerException if respValue was set to
     * null.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
