/*
 * Builds a request that feeds one chunk of data into a hash session. It is encoded as a DER
 * SEQUENCE of the session id, the algorithm identifier and the data as an OCTET STRING, and
 * labelled with the update-hash method code. Each update carries the same id and algorithm fields
 * as the final request.
 */
package com.ralvalor.svs.protocol.hash.request;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * Hash Update 请求 API
 */
public class HashUpdateRequest extends ASN1Object implements IRequest {

    // 每次完整Hash 过程返回唯一ID
    private ASN1Integer hashId;

    // Hash算法标识
    private ASN1Integer hashAlg;

    // 待Hash的数据
    private ASN1OctetString data;


    public HashUpdateRequest(int hashId,long hashAlg,byte[] inData) {
        this.hashId = new ASN1Integer(hashId);
        this.hashAlg = new ASN1Integer(hashAlg);
        // The bytes are wrapped as given, and an empty array encodes as a zero-length OCTET
        // STRING, 04 00.
        this.data = new DEROctetString(inData);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(hashId);
        vector.add(hashAlg);
        vector.add(data);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.HASH_UPDATE_REQ;
    }
}
