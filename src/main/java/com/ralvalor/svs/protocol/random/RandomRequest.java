/*
 * Builds a random-number request as a DER SEQUENCE with one INTEGER seed, labels it with the
 * random-generation method code, and serves as its own request body.
 */
package com.ralvalor.svs.protocol.random;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * 随机数请求 API
 * <p/>
 * <p/>
 */
public class RandomRequest extends ASN1Object implements IRequest {

    // 生成随机数种子
    private ASN1Integer seed;

    public RandomRequest(short seed) {
        // The short widens to long, so seeds range from -32768 to 32767; for example, 300 encodes
        // as the two content octets 01 2C.
        this.seed = new ASN1Integer(seed);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(seed);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.GEN_RANDOM_REQ;
    }
}
