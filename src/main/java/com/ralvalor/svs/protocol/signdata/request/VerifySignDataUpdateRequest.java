/*
 * Builds the middle step of a multi-step signature check: a DER SEQUENCE of the session's
 * algorithm, a digest with its length, and a block of data with its length, all untagged and in
 * the declared order. Only the algorithm comes from the session; the digest and data are supplied
 * on each call. The object is sent under VERIFY_SIGNED_DATA_UPDATE.
 */
package com.ralvalor.svs.protocol.signdata.request;

import com.ralvalor.svs.Session;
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
 * 验签 update
 * SOF_SignedDataUpdateReq  ::=  SEQUENCE {
 *      signMethod    INTEGER,
 *      -- 签名算法标识, 依据协议与签名算法支持情况自定义
 *      hashValueLen  INTEGER,
 *      -- 杂凑值长度
 *      hashValue     OCTET STRING，
 *      -- 杂凑值
 *      inDataLen     INTEGER,
 *      inData        OCTET STRING
 *      -- 待验签原始数据
 * }
 */
public class VerifySignDataUpdateRequest extends ASN1Object implements IRequest {
    private ASN1Integer signMethod;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;

    public VerifySignDataUpdateRequest(Session svsSession, byte[] digest, byte[] originData) {
        this.signMethod = new ASN1Integer(svsSession.getSignAlg());
        this.hashValue = new DEROctetString(digest);
        // Each length is the byte count of the array given, e.g. a 20-byte digest with 512 bytes
        // of data gives 20 and 512. A null array throws NullPointerException.
        this.hashValueLen = new ASN1Integer(digest.length);
        this.inData = new DEROctetString(originData);
        this.inDataLen = new ASN1Integer(originData.length);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order follows the definition above, with hashValueLen before hashValue and inDataLen
        // before inData.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);
        vector.add(this.hashValueLen);
        vector.add(this.hashValue);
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
        return ApiMethodId.VERIFY_SIGNED_DATA_UPDATE;
    }
}
