/*
 * Builds a one-shot encryption request. It carries the recipient public key info, its key type
 * code, the symmetric algorithm code, the plaintext, a padding type fixed at 0 and an IV, encoded
 * as a DER SEQUENCE in that order.
 */
package com.ralvalor.svs.protocol.encryptdata.request;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class SingleEncryptDataRequest extends ASN1Object implements IRequest {
    private SubjectPublicKeyInfo encPubkey;
    private ASN1Integer pubkeyType;
    private ASN1Integer symAlgo;
    private ASN1OctetString data;
    private ASN1Integer paddingType;
    private ASN1OctetString iv;

    /**
     * pubkeyType is taken as given, and nothing checks it against encPubkey.
     */
    public SingleEncryptDataRequest(SubjectPublicKeyInfo encPubkey, long pubkeyType, long symAlgo, byte[] data, byte[] iv) {
        this.encPubkey = encPubkey;
        this.pubkeyType = new ASN1Integer(pubkeyType);
        this.symAlgo = new ASN1Integer(symAlgo);
        this.data = new DEROctetString(data);
        this.paddingType = new ASN1Integer(0);
        // Unlike the other requests, the IV is wrapped here with no null check or algorithm test.
        // It is also appended unconditionally, so every encoding contains an IV field.
        this.iv = new DEROctetString(iv);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.encPubkey);
        v.add(this.pubkeyType);
        v.add(this.symAlgo);
        v.add(this.data);
        v.add(this.paddingType);
        v.add(this.iv);
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SINGLE_ENCRYPT_DATA_REQ;
    }
}
