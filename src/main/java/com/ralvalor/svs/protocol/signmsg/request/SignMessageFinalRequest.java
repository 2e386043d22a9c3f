/*
 * Builds the last request of a signing exchange as a DER sequence of five untagged elements: the
 * session's signing algorithm, the private key index, the key password as UTF-8 octets, the hash
 * length and the hash bytes. The constructor fixes every field. The request returns itself as its
 * body and reports SIGN_MESSAGE_FINAL as its method id.
 */
package com.ralvalor.svs.protocol.signmsg.request;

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
 * SOF_SignMessageFinal(SOR_SIGNMETHOD enSignMethod, unsigned int uiKeyIndex, LPCSTR szKeyValue, unsigned int uiHashValueLen, unsigned const char* pucHashValue)
 * 调用签名最终函数，将需要签名的数据的HASH数据进行签名和打包；此函数也可用于制作数字信封等特殊用途的数据；
 */
public class SignMessageFinalRequest extends ASN1Object implements IRequest {

    //签名算法
    private ASN1Integer signMethod;

    //密钥索引值
    private ASN1Integer keyIndex;

    //密钥值
    private ASN1OctetString keyValue;

    //参与签名HASH值的长度
    private ASN1Integer hashValueLen;

    //HASH数据
    private ASN1OctetString hashValue;

    public SignMessageFinalRequest(Session sessionInfo, byte[] hashData) {
        this.signMethod = new ASN1Integer(sessionInfo.getSignAlg());
        this.keyIndex = new ASN1Integer(sessionInfo.getPrivateKeyIndex());
        String pwd = sessionInfo.getPrivateKeyPwd();

        // A null password from the session makes getBytes throw a NullPointerException here,
        // before any field after keyIndex is set.
        this.keyValue = new DEROctetString(pwd.getBytes(StandardCharsets.UTF_8));
        this.hashValue = new DEROctetString(hashData);
        // The length comes from the array itself, so it always matches the octet string; a 32-byte
        // hash encodes as INTEGER 32.
        this.hashValueLen = new ASN1Integer(hashData.length);
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        // Element order is the wire layout, so reordering these adds changes the encoding.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signMethod);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(hashValueLen);
        v.add(hashValue);
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        // Encoding the returned object calls toASN1Primitive, which rebuilds the DER sequence from
        // the fields on every call.
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SIGN_MESSAGE_FINAL;
    }
}
