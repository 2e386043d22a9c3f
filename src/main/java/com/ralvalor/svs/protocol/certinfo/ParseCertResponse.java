/*
 * Decodes the certificate-parse response from a context-tagged ASN.1 value into a response code
 * and, on success, the certificate data. It can re-encode them as a plain sequence. A bare integer
 * inside the tag carries only the code; a sequence carries the code and then the data.
 */
package com.ralvalor.svs.protocol.certinfo;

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
 * 证书解析接口响应数据
 * <pre>
 * ParseCertResponse ::= SEQUENCE{
 *     respValue INTEGER,
 *     data OCTET STRING
 * }
 * </pre>
 */
public class ParseCertResponse extends ASN1Object {

    /**
     * 响应码 正常0 其他异常
     */
    private ASN1Integer respValue;
    /**
     * 证书信息
     */
    private ASN1OctetString data;

    public ParseCertResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        }else {
            ASN1Sequence sequence = (ASN1Sequence) derTaggedObject.getObject();

            int idx = 0;
            respValue = ASN1Integer.getInstance(sequence.getObjectAt(idx++));
            // Data is read only when the code is 0, so a failing response with trailing elements
            // keeps data null. Example: SEQUENCE {INTEGER 3, OCTET STRING} yields respValue 3 and
            // data null.
            if (isSuccess())
                data = DEROctetString.getInstance(sequence.getObjectAt(idx++));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        // data is null for failure responses, and is then left out.
        if (data != null) {
            vector.add(data);
        }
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

    /**
     * Relies on respValue being non-null; both constructor branches set it, but setRespValue(null)
     * would leave it null.
     */
    public boolean isSuccess(){
        return (this.respValue.getValue().intValue()) == 0;
    }
}
