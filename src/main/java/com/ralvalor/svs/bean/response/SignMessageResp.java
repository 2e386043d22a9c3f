/*
 * Wraps a message-signing response made of a result INTEGER and an optional OCTET STRING holding
 * the signed message. A tagged bare INTEGER yields just the code. A tagged SEQUENCE yields the
 * code from element 0 and the signed message from element 1. Encoding writes a DER SEQUENCE of the
 * code, plus the message when it is non-null. There is no no-argument constructor, so instances
 * come only from decoding.
 */
package com.ralvalor.svs.bean.response;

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

public class SignMessageResp extends ASN1Object {

	private ASN1Integer respValue;

	private ASN1OctetString signedMessage;

	public SignMessageResp(ASN1Encodable asn1Encodable) throws Exception {
		DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
		if (tags.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(tags.getObjectParser(0, true));
		} else {
            ASN1Sequence seq = (ASN1Sequence) tags.getObject();
            respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            // DEROctetString.getInstance returns an ASN1OctetString for an OCTET STRING element
            // and throws IllegalArgumentException for other types. In this branch the second
            // element is required.
            signedMessage = (ASN1OctetString) DEROctetString.getInstance(
                    seq.getObjectAt(1));
		}
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		
		ASN1EncodableVector vector = new ASN1EncodableVector();
			vector.add(respValue);
			if (signedMessage != null) {
				vector.add(signedMessage);
			}
		return new DERSequence(vector);
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}

	public ASN1OctetString getSignedMessage() {
		return signedMessage;
	}

	public void setSignedMessage(ASN1OctetString signedMessage) {
		this.signedMessage = signedMessage;
	}
}
