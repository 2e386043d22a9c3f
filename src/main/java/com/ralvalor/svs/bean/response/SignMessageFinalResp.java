/*
 * Decodes and re-encodes a final message-signing response made of a result INTEGER and an optional
 * signature OCTET STRING. The constructor casts its argument straight to DERTaggedObject without
 * first calling toASN1Primitive, so callers must pass the tagged object itself. When the tagged
 * content is a SEQUENCE, both elements are read. Encoding writes the integer and, if present, the
 * signature.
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

public class SignMessageFinalResp extends ASN1Object {

	private ASN1Integer respValue;

	private ASN1OctetString signature;

	public SignMessageFinalResp(ASN1Encodable asn1Encodable) throws Exception

	{

		// Throws ClassCastException for any other ASN1Encodable, including a wrapper object whose
		// primitive form is tagged.
		DERTaggedObject tags = (DERTaggedObject) asn1Encodable;

		if (tags.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(tags.getObjectParser(0, true));
		} else {
            ASN1Sequence seq = (ASN1Sequence) tags.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
            // Element 1 must exist and be an OCTET STRING. A one-element sequence makes
            // getObjectAt throw, and a different type makes getInstance throw
            // IllegalArgumentException.
            this.signature = (ASN1OctetString) DEROctetString
                    .getInstance(seq.getObjectAt(1));
		}

	}

	@Override
	public ASN1Primitive toASN1Primitive() {

		
		ASN1EncodableVector v = new ASN1EncodableVector();

			v.add(respValue);
			if (signature != null) {
				v.add(signature);
			}
		

		return new DERSequence(v);

	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}

	public ASN1OctetString getSignature() {
		return signature;
	}

	public void setSignature(ASN1OctetString signature) {
		this.signature = signature;
	}


}
