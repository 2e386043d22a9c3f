/*
 * Builds the opening message of a multi-part decryption from the Session. It carries the private
 * key index, that key's password as UTF-8 bytes, the encrypted symmetric key, the session's
 * algorithm code and a padding type fixed at 0. An IV is added only when EncAlg.wrapIv accepts
 * that algorithm. toASN1Primitive emits these fields as a DER SEQUENCE in that order, with the IV
 * last.
 */
package com.ralvalor.svs.protocol.encryptdata.request;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class MultiDecryptDataInitRequest extends ASN1Object implements IRequest {
    private ASN1Integer keyIndex;
    private ASN1OctetString keyValue;
    private ASN1OctetString encKey;
    private ASN1Integer encAlg;
    private ASN1OctetString iv;
    private ASN1Integer paddingType;

    public MultiDecryptDataInitRequest(Session session, byte[] encKey, byte[] iv ) {
        this.keyIndex = new ASN1Integer(session.getPrivateKeyIndex());
        this.keyValue = new DEROctetString(session.getPrivateKeyPwd().getBytes(StandardCharsets.UTF_8));
        this.encKey = new DEROctetString(encKey);
        this.encAlg = new ASN1Integer(session.getEncAlg());
        this.paddingType = new ASN1Integer(0);
        // When the algorithm does not wrap an IV, the iv argument is never read and the field
        // stays null, so the encoding leaves it out.
        if (EncAlg.wrapIv(session.getEncAlg())){
            this.iv = new DEROctetString(iv);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.keyIndex);
        v.add(this.keyValue);
        v.add(this.encKey);
        v.add(this.encAlg);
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
        return ApiMethodId.DECRYPT_DATA_REQ_INIT;
    }
}
