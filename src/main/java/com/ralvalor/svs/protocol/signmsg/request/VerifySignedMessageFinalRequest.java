/*
 * Builds the last request of a verification exchange from the algorithm, the verify type from the
 * session, the signer's certificate, the certificate's serial number as hex text, the hash and the
 * signature. Unlike the other requests, it keeps the certificate as an X509Certificate and turns
 * it into ASN.1 only when toASN1Primitive runs. The full certificate is embedded under implicit
 * tag [1], next to the type under implicit tag [0].
 */
package com.ralvalor.svs.protocol.signmsg.request;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * SOF_VerifySignedMessageFinal(SOR_SIGNMETHOD enSignMethod, SOR_VERIFYTYPE enVerifyType, SOR_CERT stSignerCert, SOR_CERTID stSignerCertID, unsigned int uiHashLen, unsigned const char *pucHashValue, unsigned int uiSignedMessageLen, unsigned char *pucSignedMessage);
 * 调用验证签名最终函数，验证签名最终函数完成HASH值验证工作并生成签名结果；用户调用此函数，必须确定已经调用了相对应的验证签名更新函数
 */
public class VerifySignedMessageFinalRequest extends ASN1Object implements IRequest {

    //签名算法
    private ASN1Integer signMethod;

    //签名验证类型
    private ASN1Integer type;

    //签名者证书
    private X509Certificate cert;

    //签名者证书序列号
    private ASN1OctetString certSN;

    //参与签名HASH值的长度
    private ASN1Integer hashValueLen;

    //HASH数据
    private ASN1OctetString hashValue;

    //待验证签名的数据
    private ASN1OctetString signature;

    public VerifySignedMessageFinalRequest(Session sessionInfo,
                                           X509Certificate cert,
                                           byte[] hashValue,
                                           byte[] signature){
        this.signMethod = new ASN1Integer(sessionInfo.getSignAlg());
        this.type = new ASN1Integer(sessionInfo.getVerifyType());
        this.cert = cert;
        // The serial is written as lowercase hexadecimal text without leading zeros and then
        // converted to UTF-8 bytes, not stored as the integer's own bytes: serial 4096 becomes
        // "1000", four octets.
        this.certSN = new DEROctetString(cert.getSerialNumber().toString(16).getBytes(StandardCharsets.UTF_8));
        this.hashValueLen = new ASN1Integer(hashValue.length);
        this.hashValue = new DEROctetString(hashValue);
        // The signature gets no length field, unlike the hash.
        this.signature = new DEROctetString(signature);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signMethod);
        v.add(new DERTaggedObject(false, 0,type));
        try {
            // The certificate's DER is parsed back into a primitive so it can be tagged; under
            // implicit tagging its outer SEQUENCE tag becomes constructed [1]. If getEncoded or
            // parsing throws, the exception is dropped and the sequence is built without this
            // element.
            v.add(new DERTaggedObject(false, 1,ASN1Primitive.fromByteArray(cert.getEncoded())));
        } catch (Exception ignore) {
        }
        v.add(certSN);
        v.add(hashValueLen);
        v.add(hashValue);
        v.add(signature);
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_SIGNED_MESSAGE_FINAL;
    }
}
