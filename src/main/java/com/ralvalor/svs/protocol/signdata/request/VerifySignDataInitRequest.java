/*
 * Builds the first step of a multi-step signature check with the same element layout as the
 * signing init request: algorithm, public key [0], signer ID length [1], signer ID [2], data
 * length and data. The public key comes from the certificate passed in rather than from the
 * session, while the algorithm and signer ID still come from the session. The object is sent under
 * VERIFY_SIGNED_DATA_INIT.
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

public class VerifySignDataInitRequest extends ASN1Object implements IRequest {

    private ASN1Integer signMethod;
    private ASN1OctetString signerPublicKey;
    private ASN1Integer signerIDLen;
    private ASN1OctetString signerID;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;

    public VerifySignDataInitRequest(Session session, X509Certificate certificate, byte[] originData) {


        this.signMethod = new ASN1Integer(session.getSignAlg());
        this.inData = new DEROctetString(originData);
        this.inDataLen = new ASN1Integer(originData.length);
        this.signerPublicKey = new DEROctetString(certificate.getPublicKey().getEncoded());
        // getSignID is called twice, so both calls must return the same string for the length to
        // match the ID octets. The count is in UTF-8 bytes.
        this.signerIDLen = new ASN1Integer(session.getSignID().getBytes(StandardCharsets.UTF_8).length);
        this.signerID = new DEROctetString(session.getSignID().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_SIGNED_DATA_INIT;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(signMethod);
        // false selects implicit tagging, so [0], [1] and [2] replace the OCTET STRING and INTEGER
        // tags of the values they carry.
        vector.add(new DERTaggedObject(false, 0, signerPublicKey));
        vector.add(new DERTaggedObject(false, 1, signerIDLen));
        vector.add(new DERTaggedObject(false, 2, signerID));
        vector.add(inDataLen);
        vector.add(inData);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }
}
