/*
 * Parses the init reply of a multi-packet encryption, which on success carries the generated
 * symmetric key, its numeric ID and an optional IV, and can write those fields back out as a plain
 * DER sequence. The constructor reads a tagged object whose content is either a bare INTEGER
 * status or a SEQUENCE walked with a running index. Only the sequence form with a zero status
 * fills the other fields. toASN1Primitive emits whichever fields were filled, in the order status,
 * key, ID, IV.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import com.ralvalor.svs.common.Log;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Hex;

public class MultiEncryptDataInitResponse extends ASN1Object {

    /**
     * Status code from the server; zero means success, as tested by isSuccess.
     */
    private ASN1Integer respValue;

    private ASN1OctetString symKey;

    /**
     * Derived from the hex form of the received octets, so octets 00 10 give ID 16.
     */
    private ASN1Integer symKeyID;

    /**
     * Set only when a successful sequence has four elements.
     */
    private ASN1OctetString iv;

    public MultiEncryptDataInitResponse(ASN1Encodable instance) throws IOException {
        DERTaggedObject derObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(derObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) derObject.getObject();
            ASN1Encodable[] params = sequence.toArray();
            int index = 0;

            // 响应码
            respValue = ASN1Integer.getInstance(params[index++]);
            // On success the sequence needs at least three elements, status, key and ID. Fewer
            // make params[index++] throw ArrayIndexOutOfBoundsException.
            if (this.isSuccess()) {
                ASN1TaggedObject asn1TaggedObject = DERTaggedObject.getInstance(params[index++]);
                symKey = ASN1OctetString.getInstance(asn1TaggedObject.getObjectParser(asn1TaggedObject.getTagNo(), true));
                asn1TaggedObject = DERTaggedObject.getInstance(params[index++]);
                ASN1Encodable obj  = asn1TaggedObject.getObjectParser(asn1TaggedObject.getTagNo(), true);
                String id = Hex.toHexString(ASN1OctetString.getInstance(obj).getOctets());
                // An ID wider than eight hex digits, or above Integer.MAX_VALUE, makes parseInt
                // throw NumberFormatException, which the constructor does not catch.
                symKeyID = new ASN1Integer(Integer.parseInt(id, 16));
                if (params.length == 4) {
                    asn1TaggedObject = DERTaggedObject.getInstance(params[index++]);
                    obj = asn1TaggedObject.getObjectParser(asn1TaggedObject.getTagNo(), true);
                    iv = DEROctetString.getInstance(obj);

                }
            }else {
                Log.print("----MultiEncryptDataInit---- code is not  zero--------");
            }

        }

    }

    /**
     * Writes an untagged sequence of the four fields, so the output differs in shape from the
     * tagged input it was parsed from. Fields the response did not carry are left out.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector asn1AllParams = new ASN1EncodableVector();

        // 响应码
        asn1AllParams.add(respValue);

        // 对称密钥
        if (symKey != null) {
            asn1AllParams.add(symKey);
        }

        // 对称密钥ID
        if (symKeyID != null) {
            asn1AllParams.add(symKeyID);
        }

        // 初始化向量
        if (iv != null) {
            asn1AllParams.add(iv);
        }

        // 返回上面的所有参数
        return new DERSequence(asn1AllParams);


    }


    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getSymKey() {
        return symKey;
    }

    public ASN1OctetString getIv() {
        return iv;
    }


    public ASN1Integer getSymKeyID() {
        return symKeyID;
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }
}
