/*
 * Builds the closing message of a multi-part decryption. It carries only the key ID, tags itself
 * with the final-decrypt API code and serves as its own request body.
 */
package com.ralvalor.svs.protocol.encryptdata.request;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;

public class MultiDecryptDataFinalRequest extends ASN1Object implements IRequest {
    private ASN1Integer keyID;

    public MultiDecryptDataFinalRequest(long keyID) {
        this.keyID = new ASN1Integer(keyID);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.keyID);
        // Unlike the sibling requests, which use a SEQUENCE, this one wraps its single key ID in a
        // DER SET.
        return new DERSet(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.DECRYPT_DATA_REQ_FINAL;
    }
}
