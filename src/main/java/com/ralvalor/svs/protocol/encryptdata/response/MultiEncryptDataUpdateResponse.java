/*
 * Parses the update reply of a multi-packet encryption into a status code, a ciphertext block and
 * an IV, and re-encodes the filled fields as an untagged DER sequence. It reads fixed positions
 * rather than counting elements. Whether an IV follows is decided from the encryption mode passed
 * in, through EncAlg.wrapIv.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import com.ralvalor.svs.alg.EncAlg;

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

public class MultiEncryptDataUpdateResponse extends ASN1Object {

    private ASN1Integer respValue;

    private ASN1OctetString ciphertext;

    private ASN1OctetString iv;

    public MultiEncryptDataUpdateResponse(int encryptMode, ASN1Encodable instance) throws Exception {
        DERTaggedObject derObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(derObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) derObject.getObject();

            //响应码
            respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));

            if (this.isSuccess()) {
                // Each item after the status is cast to DERTaggedObject, and its inner object is
                // taken as the octet string. Any other item type throws ClassCastException.
                DERTaggedObject derTaggedItem = (DERTaggedObject) sequence.getObjectAt(1);
                ciphertext = DEROctetString.getInstance(derTaggedItem.getObject());

                // When wrapIv is true for the mode, the sequence must have a third element or
                // getObjectAt throws; otherwise iv stays null.
                if (EncAlg.wrapIv(encryptMode)) {
                    derTaggedItem = (DERTaggedObject) sequence.getObjectAt(2);
                    iv = DEROctetString.getInstance(derTaggedItem.getObject());
                }
            }

        }

    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Output holds the status, then ciphertext and IV only if they are set, so an error reply
        // encodes as a one-element sequence.
        ASN1EncodableVector asn1Items = new ASN1EncodableVector();

        asn1Items.add(respValue);
        if (ciphertext != null) {
            asn1Items.add(ciphertext);
        }
        if (iv != null) {
            asn1Items.add(iv);
        }

        return new DERSequence(asn1Items);

    }


    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getCipherText() {
        return ciphertext;
    }

    public ASN1OctetString getIv() {
        return iv;
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }


}
