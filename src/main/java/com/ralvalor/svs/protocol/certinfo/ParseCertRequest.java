/*
 * Builds the PARSE_CERT request body: a SEQUENCE of the requested information type followed by the
 * certificate's DER structure. The raw bytes become an X509Certificate at construction, where a
 * conversion failure surfaces as SOR_CertEncodeException; encoding re-serialises the certificate
 * each time.
 */
package com.ralvalor.svs.protocol.certinfo;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.execption.SOR_CertEncodeException;
import com.ralvalor.svs.protocol.IRequest;
import com.ralvalor.svs.utils.CertUtils;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

public class ParseCertRequest extends ASN1Object implements IRequest {

    /**
     * 信息类型
     */
    private ASN1Integer infoType;

    /**
     * 证书
     */
    private X509Certificate cert;

    public ParseCertRequest(Integer infoType, byte[] certInfo) throws SOR_CertEncodeException {
        // infoType is unboxed, so a null Integer throws NullPointerException.
        this.infoType = new ASN1Integer(infoType.intValue());
        this.cert = CertUtils.convert2Certificate(certInfo);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.infoType);
        // If re-encoding fails, the error is only logged and the SEQUENCE is returned holding
        // infoType alone.
        try {
            vector.add(ASN1Primitive.fromByteArray(this.cert.getEncoded()));
        }catch (Exception e){
            Log.print(e.getMessage());
        }
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.PARSE_CERT;
    }
}
