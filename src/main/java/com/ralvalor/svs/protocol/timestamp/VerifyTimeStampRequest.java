/*
 * Builds the body of a timestamp-verification request. The constructor takes the response bytes,
 * reads the signing algorithm and verify level from the session and, when asked, the session's
 * signing certificate. toASN1Primitive writes a DER SEQUENCE of three or four elements: the
 * fourth, the certificate, appears only when one was stored. getRequestBody and apiCode let the
 * transport send it as VERIFY_TIMESTAMP_REQ.
 */
package com.ralvalor.svs.protocol.timestamp;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.protocol.IRequest;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * VTR:=SEQUENCE
 *  {
 *  TSResp      OCTER STRING
 *  SignAlg     INTEGER
 *  VerifyLevel INTEGER
 *  SignCert    Certificate OPTIONAL
 *  }
 */
public class VerifyTimeStampRequest extends ASN1Object implements IRequest {

    private ASN1OctetString tsResp;
    private ASN1Integer signAlg;

    /**
     * 验证等级：
     *
     * ● 0：不验证证书链。验证时间戳等级的可选值。
     * ● 1：验证可信链。VS-CA / Root-CA都要验（包括控件签发证书链）。控件签发的私钥签名 & CA签发的私钥签名都验证。
     * ● 2：验证CRL。VS-CA证书的CRL检查。
     */
    private ASN1Integer verifyLevel;

    private X509Certificate cert;

    /**
     * attachCert decides whether the session's signing certificate is sent as the optional
     * SignCert.
     */
    public VerifyTimeStampRequest(byte[] tsResp, Session session, boolean attachCert) throws SOR_ParameterNotSupportedException {
        this.tsResp = new DEROctetString(tsResp);
        this.signAlg = new ASN1Integer(session.getSignAlg());
        this.verifyLevel = new ASN1Integer(session.getVerifyLevel());
        // When attachCert is false, cert stays null and the optional SignCert field is left out of
        // the encoding.
        if (attachCert)
            this.cert = session.getSignCert();
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.tsResp);
        vector.add(this.signAlg);
        vector.add(this.verifyLevel);
        // The certificate is re-parsed from its DER encoding into an ASN.1 primitive. If that
        // throws, the exception is dropped and the SEQUENCE is built with only the first three
        // fields.
        try {
            if (this.cert != null)
                vector.add(ASN1Primitive.fromByteArray(this.cert.getEncoded()));
        } catch (Exception ignore) {}
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_TIMESTAMP_REQ;
    }
}
