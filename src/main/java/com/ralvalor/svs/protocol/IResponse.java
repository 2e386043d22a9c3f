/*
 * Turns a decoded response SEQUENCE into a typed ASN.1 object and may throw.
 */
package com.ralvalor.svs.protocol;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

public interface IResponse<R extends ASN1Object> {
    R parse(ASN1Sequence response) throws Exception;
}
