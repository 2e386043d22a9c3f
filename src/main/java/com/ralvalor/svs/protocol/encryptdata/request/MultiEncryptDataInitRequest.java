/*
 * Builds the opening message of a multi-part encryption. It carries the recipient public key as
 * SubjectPublicKeyInfo, a numeric key type, the symmetric algorithm code and a padding type fixed
 * at 0, encoded as a DER SEQUENCE in that order. One constructor derives the key type and the key
 * info from a java.security.PublicKey; the other takes both ready-made.
 */
package com.ralvalor.svs.protocol.encryptdata.request;

import com.ralvalor.svs.Code;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;
import com.ralvalor.svs.utils.CertUtils;

import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class MultiEncryptDataInitRequest extends ASN1Object implements IRequest {
    private SubjectPublicKeyInfo encPubkey;
    private ASN1Integer pubkeyType;
    private ASN1Integer symAlgo;
    private ASN1Integer paddingType;

    /**
     * The key type is chosen by testing RSA first, then SM2, and falls back to 2 for any other
     * key. The SubjectPublicKeyInfo is parsed from the key's standard encoded form returned by
     * getEncoded().
     */
    public MultiEncryptDataInitRequest(PublicKey publicKey, long symAlgo) {

        this.paddingType = new ASN1Integer(0);

        // key type codes: 1 = RSA, 0 = SM2, 2 = other ECC
        if (CertUtils.isRsa(publicKey)) {
            this.pubkeyType = new ASN1Integer(Code.PUBLIC_KEY_TYPE_RSA);
        } else if (CertUtils.isSm2(publicKey)) {
            this.pubkeyType = new ASN1Integer(Code.PUBLIC_KEY_TYPE_SM2);
        } else {
            this.pubkeyType = new ASN1Integer(2);
        }

        this.encPubkey = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
        this.symAlgo = new ASN1Integer(symAlgo);

    }

    /**
     * The caller supplies the key type code directly, and nothing checks it against the given key
     * info.
     */
    public MultiEncryptDataInitRequest(SubjectPublicKeyInfo encPubkey, long pubkeyType, long symAlgo) {
        this.encPubkey = encPubkey;
        this.pubkeyType = new ASN1Integer(pubkeyType);
        this.symAlgo = new ASN1Integer(symAlgo);
        this.paddingType = new ASN1Integer(0);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.encPubkey);
        v.add(this.pubkeyType);
        v.add(this.symAlgo);
        v.add(this.paddingType);
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.ENCRYPT_DATA_REQ_INIT;
    }
}
