/*
 * Builds the closing message of a multi-part encryption. It carries the symmetric key ID, a last
 * plaintext chunk and an optional IV, encoded as a DER SEQUENCE. Unlike the update request, the
 * plaintext and IV go in implicitly tagged fields [0] and [1].
 */
package com.ralvalor.svs.protocol.encryptdata.request;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class MultiEncryptDataFinalRequest extends ASN1Object implements IRequest {
    private ASN1Integer symKeyID;
    private ASN1OctetString plaintext;
    private ASN1OctetString iv;

    public MultiEncryptDataFinalRequest(long symKeyID, byte[] plaintext, ASN1OctetString iv) {
        this.symKeyID = new ASN1Integer(symKeyID);
        // A null plaintext is sent as an empty octet string, so a final call with no remaining
        // data still encodes field [0].
        if (null != plaintext) {
            this.plaintext = new DEROctetString(plaintext);
        } else {
            this.plaintext = new DEROctetString(new byte[0]);
        }
        this.iv = iv;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.symKeyID);
        v.add(new DERTaggedObject(false, 0, this.plaintext));
        // Field [1] is written only for a non-null, non-empty IV. Otherwise the field is left out
        // and the current IV value is logged.
        if(null!=this.iv && this.iv.getOctets().length>0){
            v.add(new DERTaggedObject(false, 1, this.iv));
        }else {
            Log.print("-------------------construct data final req ,iv is :"+this.iv);
        }

        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.ENCRYPT_DATA_REQ_FINAL;
    }
}
