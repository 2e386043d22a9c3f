/*
 * Models a signing-update response, a result INTEGER with an optional OCTET STRING hash, and maps
 * it to and from ASN.1. The constructor unwraps a tagged object and reads only the integer, either
 * directly or as the first SEQUENCE element. toASN1Primitive emits a DER SEQUENCE of the integer,
 * followed by the hash only when one has been set. An instance decoded from input therefore
 * encodes as a one-element sequence.
 */
package com.ralvalor.svs.bean.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class SignDataUpdateResp extends ASN1Object {

	private ASN1Integer respValue;

	private ASN1OctetString hashValue;

	public SignDataUpdateResp() {

	}

	public SignDataUpdateResp(ASN1Encodable asn1Encodable) throws Exception {
		DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
		// A tagged bare INTEGER means the input carries only the result code.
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
			v.add(respValue);
			// A null hash is skipped, so with no hash the output is SEQUENCE { INTEGER }.
			if (hashValue != null) {
				v.add(hashValue);
			}

		return new DERSequence(v);
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}

	public ASN1OctetString getHashValue() {
		return hashValue;
	}

	public void setHashValue(ASN1OctetString hashValue) {
		this.hashValue = hashValue;
	}

}
