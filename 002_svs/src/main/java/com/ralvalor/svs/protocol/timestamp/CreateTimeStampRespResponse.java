package com.ralvalor.svs.protocol.timestamp;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * TSCreateResp:= SeserNo INTEGER
 *
 *  UDS_TSResp := SEQ{
 *		TSRespValue int
 *		UDS_TSResp PbOctetString
 *   }
 */
public class CreateTimeStampRespResponse {

    private ASN1Integer respValue;
    private ASN1OctetString tsResp;

    /**
     * The tagged object holds one of two forms: a bare INTEGER with the reply code only, or a
     * SEQUENCE of the reply code and the TSResp octet string.
     */
    public CreateTimeStampRespResponse(ASN1Encodable instance) {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            try {
                // In the bare-code form the tsResp field stays null, so check getTsResp before
                // use.
                this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
            } catch (IOException ignored) {}
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            this.tsResp = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    /**
     * An already parsed response is returned as is, and a null input gives null.
     */
    public static CreateTimeStampRespResponse getInstance(Object obj) {
        if (obj instanceof CreateTimeStampRespResponse)
            return (CreateTimeStampRespResponse)obj;
        if (obj != null)
            return new CreateTimeStampRespResponse(ASN1Sequence.getInstance(obj));
        return null;
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getTsResp() {
        return tsResp;
    }

    public boolean isSuccess() {
        // A reply code of 0 means success, and any other value is a failure code.
        return this.respValue.getValue().intValue() == 0;
    }

}
