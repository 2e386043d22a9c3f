/*
 * Holds a two-field ASN.1 request for parsing a timestamp response: an integer interface type and
 * the response text as an OCTET STRING. It is encoded as a DER SEQUENCE in that order. The setters
 * let callers replace either field after construction. It does not implement IRequest, so it
 * carries no API code of its own.
 */
package com.ralvalor.svs.protocol.timestamp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 *
 * PTR::= SEQUENCE
 *  {
 *  接口类型     未签名TSResp
 *  INTEGER --------------- OCTET STRING
 *  ● 0     时间戳应答响应
 *  ● 1     VS-USBKey时间戳响应证书
 *  }
 */
public class ParseTimeStampRequest extends ASN1Object {

    private ASN1Integer type;

    private ASN1OctetString tsResp;

    public ParseTimeStampRequest(int type, String timeStampResponse) {
        this.type = new ASN1Integer(type);
        // getBytes() with no argument uses the platform default charset, so the bytes sent can
        // differ between machines for non-ASCII text.
        this.tsResp = new DEROctetString(timeStampResponse.getBytes());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Type comes first and the response second, matching the PTR layout.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.type);
        vector.add(this.tsResp);
        return new DERSequence(vector);
    }

    public ASN1Integer getType() {
        return type;
    }

    public void setType(ASN1Integer type) {
        this.type = type;
    }

    public ASN1OctetString getTsResp() {
        return tsResp;
    }

    public void setTsResp(ASN1OctetString tsResp) {
        this.tsResp = tsResp;
    }
}
