/*
 * Decodes a certificate-validation response holding a result INTEGER and an optional state
 * INTEGER, and encodes it back to DER. The tagged content is either a lone INTEGER, which leaves
 * state null, or a SEQUENCE whose elements 0 and 1 become respValue and state. Encoding emits the
 * result code and appends state only when it is non-null.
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

public class ValidateCertResp extends ASN1Object {

	private ASN1Integer respValue;

	private ASN1Integer state;

	public ValidateCertResp(ASN1Encodable asn1Encodable) throws Exception

	{
		DERTaggedObject tags = (DERTaggedObject) asn1Encodable.toASN1Primitive();
		if (tags.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(tags.getObjectParser(0, true));
		} else {
            ASN1Sequence seq = (ASN1Sequence) tags.getObject();
			this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
			
			// In the SEQUENCE branch the second element is mandatory and must be an INTEGER, or
			// getInstance throws.
			this.state = ASN1Integer.getInstance(seq.getObjectAt(1));
		}

	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(respValue);
		// With a null state the output is SEQUENCE { INTEGER }.
		if (state != null) {
			v.add(state);
		}
		return new DERSequence(v);
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}


	public ASN1Integer getState() {
		return state;
	}

	public void setState(ASN1Integer state) {
		this.state = state;
	}

}
