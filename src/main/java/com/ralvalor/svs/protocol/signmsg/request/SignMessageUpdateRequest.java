/*
 * Builds an update request of a signing exchange that carries no key material: the algorithm, a
 * hash value and a chunk of input data, each byte array preceded by its length. It takes the
 * algorithm as a raw long and reads no session, so the caller must supply the same code used
 * elsewhere in the exchange.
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
 * SOF_SignMessageUpdate(SOR_SIGNMETHOD enSignMethod, unsigned int uiHashValueLen, unsigned const char* pucHashValue, unsigned int uiInDataLen, unsigned const char* pucInData)
 * 调用签名更新（多数）函数，将分散的数据逐一进行签名更新。
 */
public class SignMessageUpdateRequest extends ASN1Object implements IRequest {
    //签名算法
    private ASN1Integer signMethod;

    //参与签名HASH值的长度
    private ASN1Integer hashValueLen;

    //HASH数据
    private ASN1OctetString hashValue;

    //参与签名的数据长度
    private ASN1Integer inDataLen;

    //参与签名的数据
    private ASN1OctetString inData;

    public SignMessageUpdateRequest(long signAlg, byte[] hash, byte[] inData) {
        this.signMethod = new ASN1Integer(signAlg);
        this.inData = new DEROctetString(inData);
        // Both lengths come from the arrays, so an empty array encodes as INTEGER 0 with an empty
        // OCTET STRING, and a null array fails no later than its length read.
        this.inDataLen = new ASN1Integer(inData.length);
        this.hashValue = new DEROctetString(hash);
        this.hashValueLen = new ASN1Integer(hash.length);
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        // The hash pair comes before the data pair here, the reverse of the constructor's
        // assignment order; only the order of these adds affects the encoding.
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
        return ApiMethodId.SIGN_MESSAGE_UPDATE;
    }
}
