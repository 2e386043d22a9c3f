/*
 * Represents a message-signing init response, a result INTEGER and an OCTET STRING hash, with
 * ASN.1 decoding and DER encoding. Decoding accepts a tagged object holding either the INTEGER
 * alone or a SEQUENCE led by it, and never fills hashValue. Encoding always writes two entries,
 * respValue then hashValue, so the hash has to come from setHashValue.
 */
package com.ralvalor.svs.bean.response;

import java.security.Security;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignMessageInitResp extends ASN1Object {

	
	private ASN1Integer respValue;
	
	private ASN1OctetString hashValue;
	
	static {
		try {
			Security.addProvider(new BouncyCastleProvider());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SignMessageInitResp(){}
     
	public SignMessageInitResp(ASN1Encodable asn1Encodable)throws Exception
	{
		DERTaggedObject tags = (DERTaggedObject)asn1Encodable.toASN1Primitive();
		if(tags.getObject() instanceof ASN1Integer){
            respValue = (ASN1Integer)ASN1Integer.getInstance(tags.getObjectParser(0, true));
		}else{
            // Non-integer content must be a SEQUENCE, otherwise this cast throws
            // ClassCastException.
            ASN1Sequence seq = (ASN1Sequence) tags.getObject();
            this.respValue = ASN1Integer.getInstance(seq.getObjectAt(0));
		}
		
		
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The order of these adds fixes the wire order: result code first, hash second.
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
