/*
 * Parses the reply to a one-shot decryption into a status code and the plaintext, and can
 * re-encode them as an untagged DER sequence. A bare INTEGER content carries only the status. A
 * SEQUENCE carries the status at position 0 and, when that status is zero, a tagged plaintext at
 * position 1.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 单包解密操作结果响应
 *
 */
public class SingleDecryptDataResponse extends ASN1Object {


    /**
     * 响应码
     */
    private ASN1Integer respValue;

    /**
     * 明文
     */
    private ASN1OctetString plainData;

    public SingleDecryptDataResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(derObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) derObject.getObject();

            //响应码
            respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));

            // Plaintext is read only on a zero status, so an error reply leaves plainData null.
            if (this.isSuccess()) {
                DERTaggedObject derPlaintext = (DERTaggedObject) sequence.getObjectAt(1);
                plainData = DEROctetString.getInstance(derPlaintext.getObject());

            }

        }

    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector asn1Items = new ASN1EncodableVector();

        // The status always comes first, so a successful reply encodes as status then plaintext.
        asn1Items.add(respValue);
        if (plainData != null) {
            asn1Items.add(plainData);
        }

        return new DERSequence(asn1Items);

    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    /**
     * Call only after isSuccess returns true: on an error reply plainData is null and this throws
     * NullPointerException.
     */
    public byte[] getPlainData() {
        return plainData.getOctets();
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }
}
