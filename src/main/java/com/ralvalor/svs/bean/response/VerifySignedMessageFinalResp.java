/*
 * Decodes and encodes the final response of signed-message verification, which carries only a
 * result INTEGER. Input must be a tagged object whose content is that INTEGER or a SEQUENCE led by
 * it; other elements are ignored. For encoding, an instance is built with the no-argument
 * constructor plus setRespValue, and toASN1Primitive wraps the code in a one-element DER SEQUENCE.
 */
package com.ralvalor.svs.bean.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class VerifySignedMessageFinalResp extends ASN1Object {

	private ASN1Integer respValue;

	public VerifySignedMessageFinalResp() {

	}

	public VerifySignedMessageFinalResp(ASN1Encodable asn1Encodable) throws Exception {
		DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
		if (tags.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(tags.getObjectParser(0, true));
		} else {
            ASN1Sequence seq = (ASN1Sequence) tags.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
		}
	}

	@Override
	public ASN1Primitive toASN1Primitive() {

		ASN1EncodableVector v = new ASN1EncodableVector();
		// Example: a respValue of 0 encodes as SEQUENCE { INTEGER 0 }, without the tag that the
		// constructor expects on input.
		v.add(respValue);

		return new DERSequence(v);
	}


	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}

}
