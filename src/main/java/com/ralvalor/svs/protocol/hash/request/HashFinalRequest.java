/*
 * Builds the closing request of a hash session as a DER SEQUENCE of two INTEGERs, the session id
 * and then the algorithm identifier, and labels it with the final-hash method code; the object
 * serves as its own request body.
 */
package com.ralvalor.svs.protocol.hash.request;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * Hash Final 请求 API
 *
 */
public class HashFinalRequest extends ASN1Object implements IRequest {

    // 每次完整Hash 过程返回唯一ID
    private ASN1Integer hashId;

    // Hash算法标识
    private ASN1Integer hashAlg;


    public HashFinalRequest(int hashId,long hashAlg) {
        this.hashId = new ASN1Integer(hashId);
        this.hashAlg = new ASN1Integer(hashAlg);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(hashId);
        vector.add(hashAlg);
        // The order is fixed, with hashId first and hashAlg second; swapping the add calls changes
        // which field the receiver reads in each position.
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.HASH_FINAL_REQ;
    }
}
