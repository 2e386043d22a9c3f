/*
 * Builds the final step of a multi-step signature check: a DER SEQUENCE with the session's
 * algorithm, verify type and level, the signer certificate, its serial in hex text, a digest with
 * its length, and the signature. The certificate is held as a Java object and converted to ASN.1
 * only at encode time, under implicit tag [1]. The type carries implicit tag [0]. The object is
 * its own body, sent under VERIFY_SIGNED_DATA_FINAL.
 */
package com.ralvalor.svs.protocol.signdata.request;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateEncodingException;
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
 * 验签 final
 * SOF_VerifySignedDataFinalReq       ::=   SEQUENCE {
 *      signMethod    INTEGER,
 *      -- 签名算法标识, 依据协议与签名算法支持情况自定义
 *      type[0]       INTEGER,
 *      -- 验证签名类型
 *      cert[1]       Certificate, -- DER格式证书信息
 *      certSN        OCTET STRING,
 *      hashValueLen  INTEGER,
 *      -- 杂凑值长度
 *      hashValue     OCTET STRING，
 *      -- 杂凑值
 *      signature     OCTET STRING,
 *      verifyLevel   INTEGER
 * }
 */
public class VerifySignDataFinalRequest extends ASN1Object implements IRequest {

    private ASN1Integer signMethod;
    private ASN1Integer type;
    /**
     * Kept as the JCA object and re-encoded on every toASN1Primitive call.
     */
    private X509Certificate cert;
    private ASN1OctetString certSN;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1OctetString signature;
    private ASN1Integer verifyLevel;


    public VerifySignDataFinalRequest(Session svsSession, X509Certificate cert, byte[] digest, byte[] signatureData) {
        signMethod = new ASN1Integer(svsSession.getSignAlg());
        type = new ASN1Integer(svsSession.getVerifyType());
        this.cert = cert;
        // The serial is sent as lowercase hexadecimal text without leading zeros, then as UTF-8
        // bytes: serial 4096 becomes "1000", four octets. A negative serial gains a leading minus
        // sign.
        String certSNStr = cert.getSerialNumber().toString(16);
        certSN = new DEROctetString(certSNStr.getBytes(StandardCharsets.UTF_8));
        hashValue = new DEROctetString(digest);
        // The length is the digest's byte count as given; it is not checked against signMethod.
        hashValueLen = new ASN1Integer(digest.length);
        this.signature = new DEROctetString(signatureData);
        verifyLevel = new ASN1Integer(svsSession.getVerifyLevel());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);
        vector.add(new DERTaggedObject(false,0,this.type));
        try {
            // The certificate's DER is parsed back into a primitive so it can sit inside the tag.
            // Because the tagging is implicit, [1] replaces the certificate's outer SEQUENCE tag.
            vector.add(new DERTaggedObject(false, 1, ASN1Primitive.fromByteArray(this.cert.getEncoded())));
        } catch (IOException | CertificateEncodingException e) {
        }
        // Unlike type and cert, certSN and the fields after it are untagged and identified by
        // position.
        vector.add(this.certSN);
        vector.add(this.hashValueLen);
        vector.add(this.hashValue);
        vector.add(this.signature);
        vector.add(this.verifyLevel);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_SIGNED_DATA_FINAL;
    }
}
