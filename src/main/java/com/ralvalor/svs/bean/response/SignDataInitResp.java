/*
 * Holds a signing-init response, an INTEGER result code plus an OCTET STRING hash, and converts it
 * to and from ASN.1. Decoding takes a tagged object whose content is either a bare INTEGER or a
 * SEQUENCE that starts with one. Only the integer is read, so hashValue stays null until
 * setHashValue is called. Encoding writes both fields into a DER SEQUENCE in field order. The
 * output is an untagged SEQUENCE, so to read it back with the constructor it must first be wrapped
 * in a tagged object.
 */
package com.ralvalor.svs.bean.response;

import java.security.Security;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignDataInitResp extends ASN1Object {

    private ASN1Integer respValue;

    private ASN1OctetString hashValue;

    static {
        try {
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SignDataInitResp() {
    }

    public SignDataInitResp(ASN1Encodable asn1Encodable) throws Exception {
        // The cast throws ClassCastException unless the input's primitive form is a DER tagged
        // object. The tag number itself is never checked.
        DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
        if (tags.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(tags.getObjectParser(0, true));
        } else {
            // Otherwise the tagged content must be a SEQUENCE whose first element is the INTEGER.
            // Later elements are ignored.
            ASN1Sequence seq = (ASN1Sequence) tags.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        v.add(hashValue);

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
}
