/*
 * Decodes the third element of a response sequence, a tagged object, into a result code and
 * optional data. The constructor reads a bare INTEGER as a code only, and a SEQUENCE as the code
 * followed by an OCTET STRING. The setters can replace either value before toASN1Primitive encodes
 * them.
 */
package com.ralvalor.svs.protocol.timestamp;

import java.io.IOException;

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

/**
 *
 * PTRes::= SEQUENCE
 * {
 * 应答值         导入签名
 *  INTEGER --------------- OCTET STRING
 *  }
 *
 */
public class ParseTimeStampResponse extends ASN1Object {
	private ASN1Integer respValue;

	private ASN1OctetString data;// 仅当标记对象为序列时才有

	public ParseTimeStampResponse(ASN1Sequence asn1Sequence) {
		// 第三个元素为带标记的响应内容
		ASN1Encodable asn1Encodable = asn1Sequence.getObjectAt(2);
		DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable
				.toASN1Primitive();
		if (derTaggedObject.getObject() instanceof ASN1Integer) {// 只有响应值
			try {
				// A parse failure returns early and leaves both fields null.
				respValue = ASN1Integer.getInstance(derTaggedObject
						.getObjectParser(0, true));
			} catch (IOException e) {
				return;
			}
		} else {
			// Element 0 is the code and element 1 the data.
			ASN1Sequence sequence = (ASN1Sequence) derTaggedObject.getObject();
			respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
			data = DEROctetString.getInstance(sequence.getObjectAt(1));
		}
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		// Only the code and, if set, the data are written, without the tag or the outer sequence's
		// first two elements, so a code-only response encodes as SEQUENCE { INTEGER }.
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(respValue);
		if (data != null) {
			vector.add(data);
		}
		return new DERSequence(vector);
	}

	public ASN1Integer getRespValue() {
		return respValue;
	}

	public void setRespValue(ASN1Integer respValue) {
		this.respValue = respValue;
	}

	public ASN1OctetString getData() {
		return data;
	}

	public void setData(ASN1OctetString data) {
		this.data = data;
	}

	/**
	 * Only a code of exactly 0 counts as success.
	 */
	public boolean isSuccess() {
		return respValue.getValue().intValue() == 0;
	}
}
