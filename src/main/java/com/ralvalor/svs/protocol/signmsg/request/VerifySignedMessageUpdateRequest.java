/*
 * Builds an update request of a verification exchange from a raw algorithm code, a hash value with
 * its length and a data chunk with its length. It uses the same five-element layout as the signing
 * update request. It reads nothing from a session, so each instance carries everything its round
 * needs.
 */
package com.ralvalor.svs.protocol.signmsg.request;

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
 * SOF_VerifySignedMessageUpdate(SOR_SIGNMETHOD enSignMethod, unsigned int uiHashValueLen, unsigned const char* pucHashValue, unsigned int uiInDataLen, unsigned const char* pucInData)
 * 分散验证签名，将需要验证的多组数据的HASH值逐个提交，供最终验证时使用，这个函数可以被一个线程多次调用，完成多组数据
 * 的HASH验证工作。
 */
public class VerifySignedMessageUpdateRequest extends ASN1Object implements IRequest {
    //签名算法
    private ASN1Integer signMethod;

    //参与签名HASH值的长度
    private ASN1Integer hashValueLen;

    //HASH数据
    private ASN1OctetString hashValue;

    //参与签名数据的长度
    private ASN1Integer inDataLen;

    //参与签名的数据
    private ASN1OctetString inData;

    public VerifySignedMessageUpdateRequest(long signMethod, byte[] hashValue, byte[] inData) {
        this.signMethod = new ASN1Integer(signMethod);
        this.inData = new DEROctetString(inData);
        this.inDataLen = new ASN1Integer(inData.length);
        this.hashValue = new DEROctetString(hashValue);
        // The lengths are taken from the arrays, so they always match the octet strings: a 20-byte
        // hash with 1024 bytes of data encodes INTEGER 20 and INTEGER 1024.
        this.hashValueLen = new ASN1Integer(hashValue.length);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // All five elements keep their universal tags without context tagging, so only their
        // position tells the two INTEGER lengths apart.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signMethod);
        v.add(hashValueLen);
        v.add(hashValue);
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_SIGNED_MESSAGE_UPDATE;
    }

}
