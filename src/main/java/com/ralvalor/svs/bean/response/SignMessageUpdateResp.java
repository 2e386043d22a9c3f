/*
 * Carries a message-signing update response with a result INTEGER and an OCTET STRING hash. The
 * decoding constructor reads only the integer from a tagged object, whether the tagged content is
 * the INTEGER itself or a SEQUENCE beginning with it. toASN1Primitive writes respValue then
 * hashValue into a DER SEQUENCE with no presence check on either.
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

public class SignMessageUpdateResp extends ASN1Object {

	private ASN1Integer respValue;

	private ASN1OctetString hashValue;

	public SignMessageUpdateResp() {

	}

	public SignMessageUpdateResp(ASN1Encodable asn1Encodable) throws Exception {
		DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
		if (tags.getObject() instanceof ASN1Integer) {
            // Both branches leave hashValue null; it is only ever set through setHashValue.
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
			v.add(hashValue);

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
