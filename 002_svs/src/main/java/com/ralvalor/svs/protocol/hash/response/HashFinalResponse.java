package com.ralvalor.svs.protocol.hash.response;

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
 * Hash Final 响应 API
 * <p/>
 */
public class HashFinalResponse extends ASN1Object {

    private ASN1Integer respValue;
    private ASN1OctetString hashValue;

    /**
     * The reply is a tagged object. A bare INTEGER inside means only the return code was sent, and
     * hashValue stays null. Otherwise a SEQUENCE holds the return code and then the hash value.
     * Any other shape throws ClassCastException.
     */
    public HashFinalResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();

        //只要返回码
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();

            int idx = 0;
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(idx++));
            this.hashValue = DEROctetString.getInstance(asn1Sequence.getObjectAt(idx++));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        vector.add(this.hashValue);
        return new DERSequence(vector);
    }

    /**
     * This is null when only the return code came back, so check isSuccess first.
     */
    public ASN1OctetString getHashValue() {
        return hashValue;
    }

    /**
     * A return code of 0 means success and any other value is failure.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
