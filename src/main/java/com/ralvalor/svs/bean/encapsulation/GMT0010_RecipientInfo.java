/*
 * Builds and parses a key transport recipient info of four elements: a version, the issuer and
 * serial number identifying the recipient, a key encryption algorithm and an encrypted key. The
 * building constructor fixes the version at 1 and wraps the key bytes as an octet string. The
 * sequence constructor reads the four elements by position, and toASN1Primitive writes them as DER
 * in the same order.
 */
package com.ralvalor.svs.bean.encapsulation;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/*KeyTransRecipientInfo	::=	SEQUENCE
	{
		version	CMSVersion，
		recipientIdentifier KeyTransRecipientIdentifier，
		keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier	必选，此密钥加密算法用于加密EnvelopedData.recipientinfos中 encryptedKey字段的加密算法
		encryptedKey EncryptedKey，						使用EnvelopedData.recipientinfos.KeyEncryptionAlgorithmIdentifier字段中所指定算法加密后的会话密钥
	}*/

public class GMT0010_RecipientInfo extends ASN1Object {
	private ASN1Integer version;       
	private IssuerAndSerialNumber issuerAndSerialNumber;
	private AlgorithmIdentifier keyEncryptionAlgorithm;
	private ASN1OctetString encryptedKey;
	
	public GMT0010_RecipientInfo(IssuerAndSerialNumber issuerAndSerialNumber,AlgorithmIdentifier keyEncryptionAlgorithm,byte[] encryptedKey){
		this.version=new ASN1Integer(1);
		this.issuerAndSerialNumber=issuerAndSerialNumber;
		this.keyEncryptionAlgorithm=keyEncryptionAlgorithm;
		this.encryptedKey= new DEROctetString(encryptedKey);
	}
	
	/**
	 * Elements 0 and 3 are cast directly, so a non-integer version or a key that is not an octet
	 * string throws ClassCastException.
	 */
	public GMT0010_RecipientInfo(ASN1Sequence sequence) {
		this.version=(ASN1Integer) sequence.getObjectAt(0);
		this.issuerAndSerialNumber =IssuerAndSerialNumber.getInstance(sequence.getObjectAt(1));
		this.keyEncryptionAlgorithm=AlgorithmIdentifier.getInstance(sequence.getObjectAt(2));
		this.encryptedKey=(ASN1OctetString)sequence.getObjectAt(3);
	}
	
	/**
	 * Returns BouncyCastle's KeyTransRecipientInfo built from the sequence, not a
	 * GMT0010_RecipientInfo. An existing KeyTransRecipientInfo is returned as is, and null gives
	 * null.
	 */
	public static KeyTransRecipientInfo getInstance(Object obj) {
        if (obj instanceof KeyTransRecipientInfo) {
			return (KeyTransRecipientInfo)obj;
        } else if (obj != null) {
			return new KeyTransRecipientInfo(ASN1Sequence.getInstance(obj));
        } else {
            return null;
        }
    }

	public ASN1Integer getVersion() {
		return version;
	}

	/**
	 * Returns the issuer and serial number, the only recipient identifier form this class holds.
	 */
	public IssuerAndSerialNumber getRecipientIdentifier() {
		return issuerAndSerialNumber;
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public ASN1OctetString getEncryptedKey() {
		return encryptedKey;
	}	
	
	@Override
	public ASN1Primitive toASN1Primitive() {
    	// The field order matches the positions the sequence constructor reads, so its output
    	// parses back into equal fields.
    	ASN1EncodableVector vector = new ASN1EncodableVector();
    	vector.add(version);
    	vector.add(issuerAndSerialNumber);
    	vector.add(keyEncryptionAlgorithm);
		vector.add(encryptedKey);
		return new DERSequence(vector);
    }
}
