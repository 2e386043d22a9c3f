/*
 * Models a ContentInfo as an ASN.1 object: a content type held as an AlgorithmIdentifier, plus
 * optional content carried under an explicit [0] tag. Instances come either from the public
 * constructor or from getInstance, which parses a sequence. toASN1Primitive writes the same layout
 * back in BER.
 */
package com.ralvalor.svs.bean.encapsulation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class GMT0010_ContentInfo extends ASN1Object {
    private AlgorithmIdentifier contentType;
    private ASN1Encodable content;

    /**
     * Stores both arguments as given. A null content makes toASN1Primitive leave out the tagged
     * element.
     */
    public GMT0010_ContentInfo(AlgorithmIdentifier signeddatatype,ASN1Encodable signeddata){
        this.contentType = signeddatatype;
        this.content = signeddata;
    }

    /**
     * Returns the same instance when given one and null for null. Otherwise it parses the object
     * as a sequence, which throws if the object is not one.
     */
    public static GMT0010_ContentInfo getInstance(Object obj) {
        if(obj instanceof GMT0010_ContentInfo) {
            return (GMT0010_ContentInfo)obj;
        } else if(obj != null) {
            return new GMT0010_ContentInfo(ASN1Sequence.getInstance(obj));
        } else {
            return null;
        }
    }

    public static GMT0010_ContentInfo getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
    }

    public GMT0010_ContentInfo(ASN1Sequence sequence) {
        // A sequence of one or two elements is accepted; zero, three or more elements throw
        // IllegalArgumentException.
        if(sequence.size() >= 1 && sequence.size() <= 2) {
            this.contentType = AlgorithmIdentifier.getInstance(sequence.getObjectAt(0));
            if(sequence.size() > 1) {
                // The cast throws ClassCastException when the second element is not tagged.
                ASN1TaggedObject taggedContent = (ASN1TaggedObject)sequence.getObjectAt(1);
                // Only an explicit [0] tag is accepted; a [1] tag or an implicit [0] throws.
                if(taggedContent.isExplicit() && taggedContent.getTagNo() == 0) {
                    this.content = taggedContent.getObject();
                } else {
                    throw new IllegalArgumentException("Bad tag for \'content\'");
                }
            }

        } else {
            throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
        }
    }

    public ASN1Encodable getContent() {
        return content;
    }

    public AlgorithmIdentifier getContentType() {
        return contentType;
    }

    public void setContentType(AlgorithmIdentifier contentType) {
        this.contentType = contentType;
    }

    /**
     * <pre>
     *  ContentInfo ::= SEQUENCE {
     *          contentType ContentType,
     *          content
     *          [0] EXPLICIT ANY DEFINED BY contentType }
     * </pre>
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.contentType);
        if(this.content != null) {
            // This BERTaggedObject constructor makes an explicit tag, the form the sequence
            // constructor expects, so the output parses back.
            vector.add(new BERTaggedObject(0, this.content));
        }

        return new BERSequence(vector);
    }
}
