/*
 * Decodes a timestamp-creation response from a tagged ASN.1 object into a result code and, when
 * present, the encoded timestamp response. The tagged content is either a bare INTEGER or a
 * SEQUENCE of INTEGER then OCTET STRING, and the constructor picks the branch by the inner type.
 */
package com.ralvalor.svs.protocol.timestamp;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * TSCreateResp:= SeserNo INTEGER
 *
 *  UDS_TSResp := SEQ{
 *		TSRespValue int
 *		UDS_TSResp PbOctetString
 *   }
 */
public class CreateTimeStampRespResponse {
	private ASN1Integer respValue;

	private ASN1OctetString tsResp;// 仅当标记对象为序列时才有

	public CreateTimeStampRespResponse(ASN1Encodable asn1Encodable) {
		DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable
				.toASN1Primitive();
		if (derTaggedObject.getObject() instanceof ASN1Integer) {// 只有响应值
			try {
				// If parsing fails here, the constructor returns with both fields still null.
				respValue = ASN1Integer.getInstance(derTaggedObject
						.getObjectParser(0, true));
			} catch (IOException e) {
				return;
			}
		} else {
			// Any content that is not an INTEGER is taken as a sequence, so other types fail this
			// cast.
			ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject
					.getObject();
			respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
			tsResp = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
		}

	}

	public static CreateTimeStampRespResponse getInstance(Object obj) {
		if (obj instanceof CreateTimeStampRespResponse)
			return (CreateTimeStampRespResponse) obj;
		// Any other object is taken as the tagged response body, as the constructor reads it.
		if (obj != null)
			return new CreateTimeStampRespResponse((ASN1Encodable) obj);
		return null;
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public ASN1OctetString getTsResp() {
		return tsResp;
	}

	/**
	 * A code of 0 gives true; any other code gives false.
	 */
	public boolean isSuccess() {
		return respValue.getValue().intValue() == 0;
	}

}
