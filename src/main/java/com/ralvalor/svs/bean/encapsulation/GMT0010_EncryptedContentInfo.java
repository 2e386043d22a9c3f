/*
 * Builds and parses an EncryptedContentInfo made of a content type, a symmetric algorithm, the
 * encrypted bytes and two share-info octet strings. The byte-and-string constructor wraps its
 * inputs as octet strings, and the sequence constructor reads them back by position.
 * toASN1Primitive writes a five-element DER sequence with implicit tags [0] to [2].
 */
package com.ralvalor.svs.bean.encapsulation;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class GMT0010_EncryptedContentInfo extends ASN1Object {
	/*
	EncryptedContentInfo::= SEQUENCE
	{
		ContentType ContentType,                   根据具体应用确定
		content-encryption AlgorithmIdentifier,    此对称加密算法用于加密EnvelopedData.encryptedContentInfo中encrypted-content字段
		encrypted-content [0] IMPLICIT OCTET STRING,		使用content-encryption字段指定的加密算法，加密后的内容
		sharedInfo1[1] OCTET STRING OPTIONAL,     导出密钥时可能使用的共享信息
		sharedInfo2[2] OCTET STRING OPTIONAL      导出密钥时可能使用的共享信息
	}
	*/
	private AlgorithmIdentifier contentType;
	private AlgorithmIdentifier contentencryption;
	private ASN1OctetString encryptedcontent;
	/**
	 * Null after parsing a sequence of fewer than five elements; the building constructor always
	 * sets it.
	 */
	private ASN1OctetString shareInfo1;
	private ASN1OctetString shareInfo2;
	
	/**
	 * Wraps the ciphertext and the UTF-8 bytes of both share-info strings. A null string throws
	 * NullPointerException from getBytes, so each string must be non-null.
	 */
	public GMT0010_EncryptedContentInfo(AlgorithmIdentifier contentType,AlgorithmIdentifier symmencMethod,byte[] encryptedcontent,String shareInfo1,String shareInfo2){
		this.contentType = contentType;
		this.contentencryption = symmencMethod;
		this.encryptedcontent = new DEROctetString(encryptedcontent);
		this.shareInfo1 = new DEROctetString(shareInfo1.getBytes(StandardCharsets.UTF_8));
		this.shareInfo2 = new DEROctetString(shareInfo2.getBytes(StandardCharsets.UTF_8));
	}
	
	public GMT0010_EncryptedContentInfo(ASN1Sequence instance) throws Exception {
		// Re-encodes and re-reads the sequence, then reads the elements by position; the two
		// share-info fields, elements 3 and 4, only when both are present. Fewer than three
		// elements throws.
		ASN1InputStream input = new ASN1InputStream(instance.toASN1Primitive().getEncoded());

		// readObject returns null when there is nothing to read; the constructor then returns with
		// every field still null.
		ASN1Primitive primitive = input.readObject();
	
		if(primitive == null) {
			return;
		} else {
			ASN1Sequence sequence = (ASN1Sequence)primitive;
			this.contentType = AlgorithmIdentifier.getInstance(sequence.getObjectAt(0));
			this.contentencryption = AlgorithmIdentifier.getInstance(sequence.getObjectAt(1));
			// The encrypted content is the inner object of the [0] tagged element at index 2.
			ASN1TaggedObject taggedContent = DERTaggedObject.getInstance(sequence.getObjectAt(2));
			this.encryptedcontent = DEROctetString.getInstance(taggedContent.getObject()); 
			// Needs more than four elements. A five-element sequence fills both share-info fields
			// from indices 3 and 4, while a four-element one leaves both null.
			if (sequence.size() > 4) {
				this.shareInfo1 = DEROctetString.getInstance(DERTaggedObject.getInstance(sequence.getObjectAt(3)).getObject());
				this.shareInfo2 = DEROctetString.getInstance(DERTaggedObject.getInstance(sequence.getObjectAt(4)).getObject());
			}
		}
	}
	
	/**
	 * Returns the same instance when given one and null for null; anything else is parsed as a
	 * sequence.
	 */
	public static GMT0010_EncryptedContentInfo getInstance(Object obj) throws Exception {
            if (obj instanceof GMT0010_EncryptedContentInfo) {
                return (GMT0010_EncryptedContentInfo) obj;
            } else if (obj != null) {
                return new GMT0010_EncryptedContentInfo(ASN1Sequence.getInstance(obj));
            } else {
                return null;
            }
        }

	/**
     * Return a basic ASN.1 object representation.
     * @return ASN1Primitive
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
    	ASN1EncodableVector vector = new ASN1EncodableVector();
    	vector.add(contentType);
    	vector.add(contentencryption);
    	// All five elements are always written. Output passed back to the sequence constructor
    	// therefore has size 5 and gets both share-info fields back.
    	vector.add(new DERTaggedObject(false, 0, encryptedcontent));  // [0] IMPLICIT
    	vector.add(new DERTaggedObject(false, 1, shareInfo1));  // [1] IMPLICIT
    	vector.add(new DERTaggedObject(false, 2, shareInfo2));  // [2] IMPLICIT
        return new DERSequence(vector);
    }

	public AlgorithmIdentifier getContentType() {
		return contentType;
	}

	public void setContentType(AlgorithmIdentifier contentType) {
		this.contentType = contentType;
	}

	public AlgorithmIdentifier getContentencryption() {
		return contentencryption;
	}

	public void setContentencryption(AlgorithmIdentifier contentencryption) {
		this.contentencryption = contentencryption;
	}

	public ASN1OctetString getEncryptedcontent() {
		return encryptedcontent;
	}

	public void setEncryptedcontent(ASN1OctetString encryptedcontent) {
		this.encryptedcontent = encryptedcontent;
	}

	public ASN1OctetString getShareInfo1() {
		return shareInfo1;
	}

	public void setShareInfo1(ASN1OctetString shareInfo1) {
		this.shareInfo1 = shareInfo1;
	}

	public ASN1OctetString getShareInfo2() {
		return shareInfo2;
	}

	public void setShareInfo2(ASN1OctetString shareInfo2) {
		this.shareInfo2 = shareInfo2;
	}
}
