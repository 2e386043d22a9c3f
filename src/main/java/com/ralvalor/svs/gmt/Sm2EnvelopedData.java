/*
 * Models the EnvelopedData structure as a Bouncy Castle ASN.1 object that is either built from its
 * parts or parsed from a sequence, then re-encoded as a DER sequence. Parsing reads positions 0 to
 * 2 in order, while building fixes the version. toASN1Primitive writes the three fields back in
 * that same order.
 */
package com.ralvalor.svs.gmt;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;

/**
 * GM/T 0010中的EnvelopedData类型对应实体类
 * <pre>
 * EnvelopedData ::= SEQUENCE {
 *          version Version,
 *          recipientInfos RecipientInfos,
 *          encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class Sm2EnvelopedData extends ASN1Object {

    private ASN1Integer version;

    private ASN1Set recipientInfos;

    private Sm2EncryptedContentInfo encryptedContentInfo;

    /**
     * Building form: version is always 1.
     */
    public Sm2EnvelopedData(ASN1Set recipientInfos, Sm2EncryptedContentInfo encryptedContentInfo) {
        this.version = new ASN1Integer(1);
        this.recipientInfos = recipientInfos;
        this.encryptedContentInfo = encryptedContentInfo;
    }

    /**
     * Elements are read by position only, so a sequence shorter than three elements fails and
     * extra elements are ignored.
     */
    private Sm2EnvelopedData(ASN1Sequence sequence) throws Exception {
        this.version = ASN1Integer.getInstance(sequence.getObjectAt(0));
        this.recipientInfos = ASN1Set.getInstance(sequence.getObjectAt(1));
        this.encryptedContentInfo = Sm2EncryptedContentInfo.getInstance(sequence.getObjectAt(2));
    }

    /**
     * Returns the same object if it already has this type, null for null, and otherwise parses it
     * as a sequence.
     */
    public static Sm2EnvelopedData getInstance(Object o) throws Exception {
        if (o instanceof Sm2EnvelopedData)
            return (Sm2EnvelopedData) o;
        return o != null ? new Sm2EnvelopedData(ASN1Sequence.getInstance(o)) : null;
    }

    /**
     * The field order matches the parsing constructor, so an encoded object parses back to the
     * same fields.
     */
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(version);
        vector.add(recipientInfos);
        vector.add(encryptedContentInfo);
        return new DERSequence(vector);
    }

    public ASN1Set getRecipientInfos() {
        return recipientInfos;
    }

    public Sm2EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }
}
