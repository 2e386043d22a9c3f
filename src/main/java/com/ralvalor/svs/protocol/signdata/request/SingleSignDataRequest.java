/*
 * Builds a one-shot signing request: a DER SEQUENCE of algorithm, private key index, key password,
 * data length and the data itself, all untagged. One constructor takes each value directly, and
 * the other pulls the algorithm, index and password from a session. Both produce the same layout,
 * which toASN1Primitive encodes and which is sent under SIGN_DATA.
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
 * 单步签名
 * SOF_SingleSignDataReq  ::=  SEQUENCE {
 *      signMethod   INTEGER,
 *      -- 签名算法标识, 依据协议与签名算法支持情况自定义
 *      keyIndex     INTEGER,
 *       -- 私钥索引
 *      keyValue     OCTET STRING,
 *      -- 私钥保护口令
 *      inDataLen    INTEGER,
 *      -- 原文长度, 单位BYTE
 *      inData       OCTET STRING
 *      -- 签名原文
 * }
 */
public class SingleSignDataRequest extends ASN1Object implements IRequest {

    private ASN1Integer signMethod;
    private ASN1Integer keyIndex;
    private ASN1OctetString keyValue;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;

    /**
     * The password is encoded as UTF-8, and inDataLen is the array's byte count, e.g. 100 for 100
     * bytes of indata. A null keyValue or indata throws NullPointerException.
     */
    public SingleSignDataRequest(long signMethod, int keyIndex, String keyValue, byte[] indata) {
        this.signMethod = new ASN1Integer(signMethod);
        this.keyIndex = new ASN1Integer(keyIndex);
        this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));
        this.inDataLen = new ASN1Integer(indata.length);
        this.inData = new DEROctetString(indata);
    }

    /**
     * Fills the same fields as the direct constructor, taking signMethod, keyIndex and keyValue
     * from the session.
     */
    public SingleSignDataRequest(Session session, byte[] originData) {
        this.signMethod = new ASN1Integer(session.getSignAlg());
        this.keyIndex = new ASN1Integer(session.getPrivateKeyIndex());
        this.keyValue = new DEROctetString(session.getPrivateKeyPwd().getBytes(StandardCharsets.UTF_8));
        this.inData = new DEROctetString(originData);
        this.inDataLen = new ASN1Integer(originData.length);
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        // No tags separate the elements, so the receiver tells them apart only by position; the
        // order must follow the definition above.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);
        vector.add(this.keyIndex);
        vector.add(this.keyValue);
        vector.add(this.inDataLen);
        vector.add(this.inData);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SIGN_DATA;
    }
}
