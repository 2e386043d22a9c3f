/*
 * Builds the final step of multi-step signing: a DER SEQUENCE holding the session's signing
 * algorithm, private key index and key password, plus a digest and its byte length. The session
 * supplies everything except the digest, and every field is fixed at construction. toASN1Primitive
 * emits the fields in the declared ASN.1 order, and getRequestBody returns the object itself for
 * sending under SIGN_DATA_FINAL.
 */
package com.ralvalor.svs.protocol.signdata.request;

import com.ralvalor.svs.Session;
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

/**
 *  signData_Final
 * SOF_SignDataFinalReq     ::=  SEQUENCE {
 *      signMethod   INTEGER,
 *       -- 签名算法标识, 依据协议与签名算法支持情况自定义
 *      keyIndex     INTEGER,
 *      -- 私钥索引
 *      keyValue     OCTET STRING,
 *      -- 私钥保护口令
 *      hashValueLen INTEGER,
 *      -- 杂凑值长度
 *      hashValue    OCTET STRING
 *      -- 杂凑值
 * }
 */
public class SignDataFinalRequest extends ASN1Object implements IRequest {

    private ASN1Integer signMethod;
    private ASN1Integer keyIndex;
    private ASN1OctetString keyValue;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;

    public SignDataFinalRequest(Session session, byte[] hashValue) {

        signMethod = new ASN1Integer(session.getSignAlg());
        int privateKeyIndex = session.getPrivateKeyIndex();
        keyIndex = new ASN1Integer(privateKeyIndex);

        String privateKeyPwd = session.getPrivateKeyPwd();
        // The password is sent as its UTF-8 bytes, so a non-ASCII character adds more than one
        // byte; a null password throws NullPointerException here.
        keyValue = new DEROctetString(privateKeyPwd.getBytes(StandardCharsets.UTF_8));
        this.hashValue = new DEROctetString(hashValue);
        // The length is the byte count of the digest as given, e.g. 32 for a 32-byte digest;
        // nothing checks it against signMethod.
        hashValueLen = new ASN1Integer(hashValue.length);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The elements carry no tags, so the order must match the SOF_SignDataFinalReq definition
        // above.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(signMethod);
        vector.add(keyIndex);
        vector.add(keyValue);
        vector.add(hashValueLen);
        vector.add(hashValue);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SIGN_DATA_FINAL;
    }
}
