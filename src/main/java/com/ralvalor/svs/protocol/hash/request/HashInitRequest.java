/*
 * Builds the opening request of a hash session: a DER SEQUENCE holding the algorithm INTEGER, then
 * the signer public key and the signer identity as implicitly tagged context fields [0] and [1],
 * labelled with the init-hash method code. Unlike the update and final requests, it carries no
 * session id.
 */
package com.ralvalor.svs.protocol.hash.request;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * Hash Init 请求 API
 * <p/>
 */
public class HashInitRequest extends ASN1Object implements IRequest {

    // Hash算法标识
    private ASN1Integer hashAlg;

    // 签名者公钥。SubjectPublicKeyInfo类型
    private SubjectPublicKeyInfo signerPublicKey;

    // 签名者身份标识
    private ASN1OctetString signerID;

    public HashInitRequest(long hashAlg, SubjectPublicKeyInfo signerPublicKey, String signerID) {
        this.hashAlg = new ASN1Integer(hashAlg);
        this.signerPublicKey = signerPublicKey;
        // The identity string is stored as its UTF-8 bytes, so non-ASCII characters take several
        // octets, and a null string throws NullPointerException here.
        this.signerID = new DEROctetString(signerID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(hashAlg);
        // With the explicit flag false, the tag [0] replaces the key's own SEQUENCE tag, and the
        // field stays constructed.
        vector.add(new DERTaggedObject(false,0,signerPublicKey));
        vector.add(new DERTaggedObject(false, 1, signerID));
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.HASH_INIT_REQ;
    }
}
