/*
 * Reads the error code from a tagged server reply and exposes it as an int through getRespValue,
 * with isSuccess testing it for zero. It does not extend ASN1Object, so it has no re-encoding.
 */
package com.ralvalor.svs.protocol.signmsg.response;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class VerifyTimeStampResponse {

    /** 错误码  **/
    private ASN1Integer respValue;

    public VerifyTimeStampResponse (ASN1Encodable instance) {
        // The argument is cast as it is, with no toASN1Primitive step, so it must itself be a
        // DERTaggedObject.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance;
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            try {
                this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0,true));
            } catch (IOException e) {
                // getObjectParser declares IOException; when it is thrown, the constructor returns
                // early and respValue stays null.
                return;
            }
        } else {
            ASN1Sequence derSequence = (ASN1Sequence) derTaggedObject.getObject();
            // In the sequence form, element 0 is the code and any later elements are ignored.
            this.respValue = ASN1Integer.getInstance(derSequence.getObjectAt(0));
        }
    }


    public int getRespValue() {
        return respValue.getValue().intValue();
    }

    public boolean isSuccess(){
        return respValue.getValue().intValue() == 0;
    }
}
