package com.ralvalor.svs.protocol.timestamp;

import java.io.IOException;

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
 *
 * PTRes::= SEQUENCE
 * {
 * 应答值         导入签名
 *  INTEGER --------------- OCTET STRING
 *  }
 *
 */
public class ParseTimeStampResponse extends ASN1Object {

    private ASN1Integer respValue;

    private ASN1OctetString data;

    /**
     * 第三个元素为标签对象：仅含应答值，或为应答值与数据组成的序列
     */
    public ParseTimeStampResponse(ASN1Sequence sequence) {
        // Elements 0 and 1 of the reply are not read here. Only the tagged object at index 2
        // carries the result.
        DERTaggedObject derTaggedObject = (DERTaggedObject) sequence.getObjectAt(2).toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            try {
                // In the code-only form there is no payload, so data stays null.
                this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
            } catch (IOException ignored) {}
        } else {
            // In the sequence form, element 0 is the reply code and element 1 is the imported
            // signature.
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            this.data = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        // Encodes as reply code then data, in the PTRes order.
        vector.add(this.respValue);
        vector.add(this.data);
        return new DERSequence(vector);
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

    public boolean isSuccess() {
        // 0 is success, and any other value is the server's failure code.
        return this.respValue.getValue().intValue() == 0;
    }

}
