/*
 * Wraps the ContentInfo of a GM/T 0010 SignedData. getInstance parses an ASN.1 sequence into a
 * content type and an optional content, toASN1Primitive rebuilds the same shape, and getContent
 * returns the original data, or null for a detached signature.
 */
package com.ralvalor.svs.gmt;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * GM/T 0010中SignedData内的ContentInfo项目对应实体类型
 * <pre>
 * ContentInfo ::= SEQUENCE {
 *     contentType OBJECT IDENTIFIER,
 *     content     [0] EXPLICIT OCTET STRING OPTIONAL }
 * </pre>
 */
public class Sm2ContentInfo extends ASN1Object {

    private ASN1ObjectIdentifier contentType;

    /**
     * 原文，分离式签名时为空
     */
    private ASN1OctetString content;

    private Sm2ContentInfo(ASN1Sequence sequence) {
        this.contentType = ASN1ObjectIdentifier.getInstance(sequence.getObjectAt(0));
        // A one-element sequence is the detached case and leaves content null; a second element
        // must be the [0] tag, or the cast throws ClassCastException.
        if (sequence.size() > 1) {
            this.content = ASN1OctetString.getInstance((ASN1TaggedObject) sequence.getObjectAt(1), true);
        }
    }

    public static Sm2ContentInfo getInstance(Object o) {
        if (o instanceof Sm2ContentInfo)
            return (Sm2ContentInfo) o;
        return o != null ? new Sm2ContentInfo(ASN1Sequence.getInstance(o)) : null;
    }

    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(contentType);
        // Leaving out a null content lets a detached signature encode again as a one-element
        // sequence.
        if (content != null) {
            vector.add(new DERTaggedObject(true, 0, content));
        }
        return new DERSequence(vector);
    }

    public ASN1OctetString getContent() {
        return content;
    }
}
