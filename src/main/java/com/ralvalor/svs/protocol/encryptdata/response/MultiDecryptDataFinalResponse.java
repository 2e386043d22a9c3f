/*
 * Parses the final reply of a multi-packet decryption, which carries only a status code, and
 * reports whether that code is zero.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 多包解密操作结果Final响应
 *
 */
public class MultiDecryptDataFinalResponse {


    /**
     * 响应码
     */
    private ASN1Integer respValue;


    public MultiDecryptDataFinalResponse(ASN1Encodable instance) throws Exception {
        // The cast throws ClassCastException unless the primitive is a DER tagged object. Content
        // other than a bare INTEGER leaves respValue null.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            // 结果码
            respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }
}
