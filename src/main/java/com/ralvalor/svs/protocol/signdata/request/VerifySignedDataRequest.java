/*
 * Builds a one-shot signature check request: a DER SEQUENCE of verify type, the signer certificate
 * under implicit tag [0], its serial as hex text under implicit tag [1], the signed data with its
 * length, the signature, and the verify level. Unlike the other requests here, it carries no
 * algorithm identifier. The certificate is converted to ASN.1 only when toASN1Primitive runs, and
 * the object is its own body, sent under VERIFY_SIGNED_DATA.
 */
package com.ralvalor.svs.protocol.signdata.request;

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
 * 单步验签
 * SOF_VerifySignedDataReq               ::=  SEQUENCE {
 *      type          INTEGER,
 *       -- 验证签名类型
 *       cert[0]       Certificate, --证书原始信息
 *       certSN [1]    OCTET STRING,
 *       -- 证书SN
 *       inDataLen INTEGER,
 *       -- 原文长度, 单位BYTE
 *       inData    OCTET STRING,
 *       -- 签名原文
 *       signature OCTET STRING,
 *       verifyLevel            INTEGER
 *       }
 */
public class VerifySignedDataRequest extends ASN1Object implements IRequest {

    private ASN1Integer type;
    private X509Certificate cert;
    private ASN1OctetString certSN;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;
    private ASN1OctetString signature;
    private ASN1Integer verifyLevel;


    public VerifySignedDataRequest(Session svsSession, X509Certificate cert, byte[] originData, byte[] signatureValue) {

        type = new ASN1Integer(svsSession.getVerifyType());
        this.cert = cert;
        // The serial becomes lowercase hex text in UTF-8, so serial 255 becomes "ff", two octets;
        // the receiver gets text, not an INTEGER.
        String certSN = cert.getSerialNumber().toString(16);
        this.certSN = new DEROctetString(certSN.getBytes(StandardCharsets.UTF_8));
        inDataLen = new ASN1Integer(originData.length);
        inData = new DEROctetString(originData);
        this.signature = new DEROctetString(signatureValue);
        verifyLevel = new ASN1Integer(svsSession.getVerifyLevel());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.type);
        try {
            // The DER certificate is parsed back into a primitive and tagged implicitly, so [0]
            // replaces its SEQUENCE tag.
            vector.add(new DERTaggedObject(false, 0, ASN1Primitive.fromByteArray(this.cert.getEncoded())));
        } catch (Exception e) {

        }

        // Here certSN is tagged [1], while the multi-step final request sends its certSN untagged.
        vector.add(new DERTaggedObject(false, 1, this.certSN));
        vector.add(this.inDataLen);
        vector.add(this.inData);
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
        return ApiMethodId.VERIFY_SIGNED_DATA;
    }
}
