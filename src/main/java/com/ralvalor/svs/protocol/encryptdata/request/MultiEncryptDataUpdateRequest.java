/*
 * Builds one middle message of a multi-part encryption. It holds the symmetric key ID and a
 * plaintext chunk, plus an IV when one is present, encoded as an untagged DER SEQUENCE.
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

public class MultiEncryptDataUpdateRequest extends ASN1Object implements IRequest {
    private ASN1Integer symKeyID;
    private ASN1OctetString plaintext;
    private ASN1OctetString iv;

    public MultiEncryptDataUpdateRequest(long symKeyID, byte[] plaintext, ASN1OctetString iv) {
        this.symKeyID = new ASN1Integer(symKeyID);
        // Unlike the final request, a null plaintext gets no empty-array fallback here. The iv
        // object is stored as passed.
        this.plaintext = new DEROctetString(plaintext);
        this.iv = iv;
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.symKeyID);
        v.add(this.plaintext);
        // The IV is appended only when it is non-null and non-empty. An empty IV counts as absent,
        // and a log line is written instead.
        if(null!=this.iv && this.iv.getOctets().length>0){
            v.add(this.iv);
        }else {
            Log.print("no wrapper iv field");
        }

        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.ENCRYPT_DATA_REQ_UPDATE;
    }
}
