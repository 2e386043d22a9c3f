/*
 * Models the outer response envelope: version, response type, a body and a GeneralizedTime, read
 * by position from a SEQUENCE. The body is kept as an undecoded ASN1Object, so interpreting it
 * according to respType is left to the caller. toASN1Primitive rebuilds a DER SEQUENCE in the same
 * order, giving the same four-element shape that the constructor reads.
 */
package com.ralvalor.svs.bean.response;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class SvsResponse extends ASN1Object {

	private ASN1Integer version;

	private ASN1Integer respType;

	private ASN1Object responseBody;

	private ASN1GeneralizedTime generalizedTime;

	/**
	 * Elements are taken at indexes 0 to 3. A shorter sequence throws, and any extra elements are
	 * ignored.
	 */
	public SvsResponse(ASN1Sequence sequence) {
        this.version = ASN1Integer.getInstance(sequence.getObjectAt(0));
        this.respType = ASN1Integer.getInstance(sequence.getObjectAt(1));
        // A plain cast rather than getInstance, so the body keeps whatever concrete type the
        // parser produced, such as a tagged object.
        this.responseBody = (ASN1Object) sequence.getObjectAt(2);
        this.generalizedTime = ASN1GeneralizedTime
                .getInstance(sequence.getObjectAt(3));
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(version);
			v.add(respType);
			v.add(responseBody);
			v.add(generalizedTime);
		return new DERSequence(v);
	}

	public ASN1Integer getVersion() {
		return version;
	}

	public ASN1Integer getRespType() {
		return respType;
	}

	public ASN1Object getResponseBody() {
		return responseBody;
	}

	public ASN1GeneralizedTime getGeneralizedTime() {
		return generalizedTime;
	}

}
