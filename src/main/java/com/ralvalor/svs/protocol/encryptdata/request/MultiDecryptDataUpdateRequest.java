/*
 * Builds one middle message of a multi-part decryption. It holds a key ID and a chunk of
 * ciphertext, encoded as a DER SEQUENCE, and appends an IV only when the session's algorithm
 * passes EncAlg.wrapIv.
 */
package com.ralvalor.svs.protocol.encryptdata.request;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class MultiDecryptDataUpdateRequest extends ASN1Object implements IRequest {
    private ASN1Integer keyID;
    private ASN1OctetString cipherText;
    private ASN1OctetString iv;

    /**
     * The session is consulted only for its algorithm code, and the key ID is taken exactly as
     * given. The iv array is read only when wrapIv returns true; otherwise it is ignored and no IV
     * field is encoded.
     */
    public MultiDecryptDataUpdateRequest(Session session, long keyID, byte[] cipherText,byte[] iv) {
        this.keyID = new ASN1Integer(keyID);
        this.cipherText = new DEROctetString(cipherText);
        if (EncAlg.wrapIv(session.getEncAlg())) {
            this.iv = new DEROctetString(iv);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.keyID);
        v.add(this.cipherText);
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
        return ApiMethodId.DECRYPT_DATA_REQ_UPDATE;
    }
}
