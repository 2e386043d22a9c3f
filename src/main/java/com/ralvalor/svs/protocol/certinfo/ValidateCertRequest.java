/*
 * Builds the VALIDATE_CERT request body: a SEQUENCE of the certificate's DER structure followed by
 * the OCSP flag. The certificate is kept as given and is only encoded when toASN1Primitive runs.
 */
package com.ralvalor.svs.protocol.certinfo;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

public class ValidateCertRequest extends ASN1Object implements IRequest {

    /***
     * 证书
     */
    private X509Certificate cert;

    /**
     * OCSP标识
     */
    private ASN1Boolean ocsp;

    public ValidateCertRequest(X509Certificate cert, boolean ocsp) {
        this.cert = cert;
        // getInstance(boolean) returns the shared TRUE or FALSE constant.
        this.ocsp = ASN1Boolean.getInstance(ocsp);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        try {
            // The certificate's DER bytes are parsed back into a primitive so the certificate
            // nests as a structure; on failure the stack trace is printed and only the flag is
            // encoded.
            vector.add(ASN1Primitive.fromByteArray(this.cert.getEncoded()));
        }catch (Exception e){
            e.printStackTrace();
        }
        vector.add(this.ocsp);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VALIDATE_CERT;
    }
}
