/*
 * Builds a one-shot decryption request. It carries the private key index and password, the
 * symmetric algorithm code, the encrypted symmetric key, the ciphertext, a padding type fixed at 0
 * and an optional trailing IV. These are encoded as a DER SEQUENCE in that order.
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

public class SingleDecryptDataRequest extends ASN1Object implements IRequest {
    private ASN1Integer keyIndex;
    private ASN1OctetString passWord;
    private ASN1Integer symAlgo;
    private ASN1OctetString symKey;
    private ASN1OctetString cipherText;
    private ASN1OctetString iv;
    private ASN1Integer paddingType;


    /**
     * symKey, cipherText and iv are stored as passed, and a null iv omits the IV field. keyIndex
     * is an Integer, so a null value fails when it is unboxed. The password is converted with
     * String.getBytes() and thus the platform default charset, whereas the multi-part init request
     * uses UTF-8.
     */
    public SingleDecryptDataRequest(Integer keyIndex, String passWord, long encAlg, ASN1OctetString symKey, ASN1OctetString cipherText, ASN1OctetString iv) {
        this.keyIndex = new ASN1Integer(keyIndex);
        this.passWord = new DEROctetString(passWord.getBytes());
        this.symAlgo = new ASN1Integer(encAlg);
        this.symKey = symKey;
        this.cipherText = cipherText;
        this.paddingType = new ASN1Integer(0);
        this.iv = iv;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.keyIndex);
        v.add(this.passWord);
        v.add(this.symAlgo);
        v.add(this.symKey);
        v.add(this.cipherText);
        v.add(this.paddingType);
        if (this.iv != null) {
            v.add(this.iv);
        }
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SINGLE_DECRYPT_DATA_REQ;
    }
}
