/*
 * Models the SM2 enveloped content structure as a Bouncy Castle ASN1Object: two algorithm
 * identifiers, the encrypted bytes and two share-info octet strings. Objects are built either from
 * raw values or by parsing a sequence. toASN1Primitive writes them back as a DER sequence whose
 * last three elements carry implicit tags 0, 1 and 2. getInstance returns an existing instance as
 * is, or parses anything ASN1Sequence.getInstance can read.
 */
package com.ralvalor.svs.gmt;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * GM/T 0010中的EnvelopedContentInfo项目对应实体类型
 */
public class Sm2EncryptedContentInfo extends ASN1Object {

	private AlgorithmIdentifier contentType;

    private AlgorithmIdentifier contentEncryption;

    private ASN1OctetString encryptedContent;

	private ASN1OctetString shareInfo1;

	private ASN1OctetString shareInfo2;

	/**
	 * Both share-info strings must be non-null, since getBytes is called on them; each is stored
	 * as its UTF-8 bytes, so "ab" becomes the two-octet string 0x61 0x62.
	 */
	public Sm2EncryptedContentInfo(AlgorithmIdentifier contentOID, AlgorithmIdentifier symmencMethod, byte[] encryptedContent, String shareInfo1, String shareInfo2) {
		this.contentType = contentOID;
        this.contentEncryption = symmencMethod;
        this.encryptedContent = new DEROctetString(encryptedContent);
        this.shareInfo1 = new DEROctetString(shareInfo1.getBytes(StandardCharsets.UTF_8));
        this.shareInfo2 = new DEROctetString(shareInfo2.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The sequence is re-encoded and read back; an empty stream leaves every field null. Element 2
	 * must be a tagged object wrapping an octet string; the two share-info fields, elements 3 and
	 * 4, are read the same way when both are present.
	 */
	public Sm2EncryptedContentInfo(ASN1Sequence instance) throws Exception {
		// Encoding the input to DER and reading it back gives a freshly decoded sequence, separate
		// from the object passed in.
		ASN1InputStream asn1InputStream = new ASN1InputStream(instance.toASN1Primitive().getEncoded());
		Object obj = asn1InputStream.readObject();
        if (obj == null) return;
        ASN1Sequence asn1Sequence = (ASN1Sequence) obj;
        this.contentType = AlgorithmIdentifier.getInstance(asn1Sequence.getObjectAt(0));
        this.contentEncryption = AlgorithmIdentifier.getInstance(asn1Sequence.getObjectAt(1));
        this.encryptedContent = DEROctetString.getInstance(DERTaggedObject.getInstance(asn1Sequence.getObjectAt(2)).getObject());
        // A sequence of only three or four elements leaves both share-info fields null.
        if (asn1Sequence.size() > 4) {
            this.shareInfo1 = DEROctetString.getInstance(DERTaggedObject.getInstance(asn1Sequence.getObjectAt(3)).getObject());
            this.shareInfo2 = DEROctetString.getInstance(DERTaggedObject.getInstance(asn1Sequence.getObjectAt(4)).getObject());
        }

	}

    public static Sm2EncryptedContentInfo getInstance(Object obj) throws Exception {
        if (obj instanceof Sm2EncryptedContentInfo)
            return (Sm2EncryptedContentInfo) obj;
        // Null input yields null, and input that cannot be read as a sequence makes
        // ASN1Sequence.getInstance throw.
        return obj != null ? new Sm2EncryptedContentInfo(ASN1Sequence.getInstance(obj)) : null;
    }

	/**
	 * Implicit tagging (explicit flag false) puts the context tag in place of each octet string's
	 * own tag, giving the tagged elements at positions 2 to 4 that the parsing constructor
	 * unwraps.
	 */
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(this.contentType);
		vector.add(this.contentEncryption);
		vector.add(new DERTaggedObject(false, 0, this.encryptedContent));
		vector.add(new DERTaggedObject(false, 1, this.shareInfo1));
		vector.add(new DERTaggedObject(false, 2, this.shareInfo2));
		return new DERSequence(vector);
	}

    public ASN1OctetString getEncryptedContent() {
        return encryptedContent;
    }

	public AlgorithmIdentifier getContentEncryption() {
		return contentEncryption;
	}


}
