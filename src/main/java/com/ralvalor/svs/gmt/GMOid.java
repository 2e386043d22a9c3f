/*
 * Defines SM2 object identifiers as interned constants under one arc and adds them to the
 * library's GM identifier set. ContentInfoUtils compares signedData and envelopedData against a
 * ContentInfo's content type to choose the SM2 path, and uses envelopedData and encryptedData when
 * building SM2 envelopes.
 */
package com.ralvalor.svs.gmt;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;

/***
 * 国密OID
 * 
 * 定义国密和我司的一些OID常量
 */
public interface GMOid extends GMObjectIdentifiers {
	/**
	 * sm2
	 */
	static final ASN1ObjectIdentifier sm2 = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2").intern();

	static final ASN1ObjectIdentifier data = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1").intern();

	static final ASN1ObjectIdentifier signedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2").intern();

	static final ASN1ObjectIdentifier envelopedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3").intern();

	static final ASN1ObjectIdentifier signedAndEnvelopedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.4").intern();

	static final ASN1ObjectIdentifier encryptedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.5").intern();

	static final ASN1ObjectIdentifier keyAgreementInfo = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.6").intern();
}
