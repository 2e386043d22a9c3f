/*
 * Represents EnvelopedData as a version, a set of recipient infos and a
 * GMT0010_EncryptedContentInfo. The building constructor fixes the version at 1. The sequence
 * constructor and getInstance parse the three elements by position and hand the last one to
 * GMT0010_EncryptedContentInfo.getInstance. toASN1Primitive writes them back as a BER sequence.
 */
package com.ralvalor.svs.bean.encapsulation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERSequence;

/**
 * <pre>
 * EnvelopedData ::= SEQUENCE {
 *          version Version,
 *          recipientInfos RecipientInfos,
 *          encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class GMT0010_EnvelopedData
    extends ASN1Object
{
    private ASN1Integer version;
    private ASN1Set recipientInfos;
    private GMT0010_EncryptedContentInfo encryptedContentInfo;


	/**
	 * The version is always 1 here; the recipient set and the content info are stored as given.
	 */
	public GMT0010_EnvelopedData(ASN1Set recipientInfos,GMT0010_EncryptedContentInfo encryptedContentInfo){
		this.version=new ASN1Integer(1);
		this.recipientInfos=recipientInfos;
		this.encryptedContentInfo=encryptedContentInfo;
	}
	
	public GMT0010_EnvelopedData(ASN1Sequence sequence) throws Exception {  // EnvelopedData ::= SEQUENCE
		// Reads by position. Element 0 must be an ASN1Integer or the cast throws
		// ClassCastException. Element 1 goes through ASN1Set.getInstance, unwrapped first when it is
		// tagged. Element 2 is parsed as GMT0010_EncryptedContentInfo.
		this.version = (ASN1Integer)sequence.getObjectAt(0);
		ASN1Encodable recipients = sequence.getObjectAt(1);
        // A tagged recipient set is unwrapped to its inner object, so both a plain SET and one
        // under a tag are accepted.
        if(recipients instanceof ASN1TaggedObject) {
            recipients = ((ASN1TaggedObject)recipients).getObject();
        }
        this.recipientInfos=ASN1Set.getInstance(recipients);
        // Any parse failure inside GMT0010_EncryptedContentInfo surfaces from this constructor as
        // an Exception.
        this.encryptedContentInfo = GMT0010_EncryptedContentInfo.getInstance(sequence.getObjectAt(2));
    }
    
    /**
     * Unwraps the tag according to the explicit flag, then parses the inner sequence.
     */
    public static GMT0010_EnvelopedData getInstance(ASN1TaggedObject taggedObject, boolean explicit) throws Exception {
		return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
	}

 	/**
 	 * Returns the same instance when given one and null for null; anything else is parsed as a
 	 * sequence.
 	 */
 	public static GMT0010_EnvelopedData getInstance(Object obj) throws Exception {
        if (obj instanceof GMT0010_EnvelopedData) {
            return (GMT0010_EnvelopedData) obj;
        } else if (obj != null) {
            return new GMT0010_EnvelopedData(ASN1Sequence.getInstance(obj));
        } else {
            return null;
        }
    }

	public ASN1Integer getVersion() {
		return version;
	}

	public void setVersion(ASN1Integer version) {
		this.version = version;
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	public void setRecipientInfos(ASN1Set recipientInfos) {
		this.recipientInfos = recipientInfos;
	}

	public GMT0010_EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public void setEncryptedContentInfo(GMT0010_EncryptedContentInfo encryptedContentInfo) {
		this.encryptedContentInfo = encryptedContentInfo;
	}

	/**
     * <pre>
     * EnvelopedData ::= SEQUENCE {
     *          version Version,
     *          recipientInfos RecipientInfos,
     *          encryptedContentInfo EncryptedContentInfo }
     * </pre>
     * @return ASN1Primitive
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(version);
        // The set is written untagged, which the parsing constructor reads without the unwrap
        // step.
        vector.add(recipientInfos);
        // Encoded through GMT0010_EncryptedContentInfo.toASN1Primitive, so it always carries all
        // five of its elements.
        vector.add(encryptedContentInfo);
        return new BERSequence(vector);
    }
}
