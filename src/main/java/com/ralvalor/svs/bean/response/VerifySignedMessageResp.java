/*
 * Holds a verify-signed-message response that carries only a result integer, read from a tagged
 * ASN.1 value and written back as a one-element DER SEQUENCE.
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

/**
 * signedMessage验签返回值.
 */
public class VerifySignedMessageResp extends ASN1Object {

    private ASN1Integer respValue;
	
	public VerifySignedMessageResp(ASN1Encodable obj) throws Exception {
		DERTaggedObject tags = (DERTaggedObject) obj.toASN1Primitive();
		// Accepts either a bare INTEGER inside the tag or a SEQUENCE whose first element is the
		// INTEGER; other content, or an untagged input, throws ClassCastException.
		if(tags.getObject() instanceof ASN1Integer){
        	respValue = ASN1Integer.getInstance(tags.getObjectParser(0, true));
		}else{
	        ASN1Sequence seq = (ASN1Sequence) tags.getObject();
	        respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
		}
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector( );
		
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
