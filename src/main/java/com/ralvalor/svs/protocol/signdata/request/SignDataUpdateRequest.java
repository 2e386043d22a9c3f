package com.ralvalor.svs.protocol.signdata.request;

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
 * signData_Update
 * SOF_SignDataUpdateReq     ::=  SEQUENCE {
 * signMethod    INTEGER,
 *              -- 签名算法标识, 依据协议与签名算法支持情况自定义
 *      	     hashValueLen  INTEGER,
 *              -- 杂凑值长度
 *      	     hashValue     OCTET STRING，
 *              -- 杂凑值
 *      	     inDataLen     INTEGER,
 *      	     inData        OCTET STRING
 *              -- 待签名原始数据
 * }
 */
public class SignDataUpdateRequest extends ASN1Object implements IRequest {

    private ASN1Integer signMethod;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;

    /**
     * signAlg goes straight into signMethod. Each array is sent with its byte length, e.g. a
     * 32-byte digest and 1024 bytes of inData give 32 and 1024. A null array throws
     * NullPointerException.
     */
    public SignDataUpdateRequest(long signAlg, byte[] digest, byte[] inData) {
        this.signMethod = new ASN1Integer(signAlg);
        this.hashValue = new DEROctetString(digest);
        this.hashValueLen = new ASN1Integer(digest.length);
        this.inData = new DEROctetString(inData);
        this.inDataLen = new ASN1Integer(inData.length);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Each length comes just before its value, as in SOF_SignDataUpdateReq; no tags are used,
        // so the receiver relies on position.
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
        return ApiMethodId.SIGN_DATA_UPDATE;
    }
}
