/*
 * Decodes a tagged server reply into an error code and an optional hash value, and can re-encode
 * them. Loading the class first registers the BouncyCastle provider with the JCA. hashValue stays
 * null both for a code-only reply and for a one-element sequence, so callers of getHashValue must
 * handle null.
 */
package com.ralvalor.svs.protocol.signmsg.response;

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

public class SignMessageInitResponse extends ASN1Object  {

    /** 错误码  **/
    private ASN1Integer respValue;
    /** 哈希值 **/
    private ASN1OctetString hashValue;

    static{
        // Runs once, when the class is loaded. Security.addProvider leaves an already registered
        // provider in place, and any exception is printed and swallowed so that class loading
        // still succeeds.
        try {
            Security.addProvider(new BouncyCastleProvider());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SignMessageInitResponse(ASN1Encodable instance) throws Exception {
        // The encodable is converted to its primitive form before the cast, so an already parsed
        // object is accepted as long as the underlying structure is tagged.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();

        // The code-only form is a bare INTEGER, and the sequence form carries the code first and
        // then, when the server sends it, the hash value.
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0,true));
        } else {
            ASN1Sequence derSequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(derSequence.getObjectAt(0));
            if (derSequence.size() > 1) {
                // ASN1OctetString.getInstance throws IllegalArgumentException if the second
                // element is not an OCTET STRING.
                this.hashValue = ASN1OctetString.getInstance(derSequence.getObjectAt(1));
            }
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Encodes an untagged SEQUENCE of code and hash value; a missing hash value is left out.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        if (hashValue != null) {
            vector.add(hashValue);
        }
        return new DERSequence(vector);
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
    public boolean isSuccess(){
        // Example: a reply with code 0 gives true, and a reply with code 1 gives false.
        return respValue.getValue().intValue() == 0;
    }
}
