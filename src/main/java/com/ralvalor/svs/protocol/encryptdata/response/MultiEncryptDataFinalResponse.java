/*
 * Parses the final reply of a multi-packet encryption into a status code, the last ciphertext
 * block and an optional IV. A bare INTEGER content gives the status only. A SEQUENCE gives the
 * status first, then tagged items that are read in order only when the status is zero. A nonzero
 * status in a sequence is logged and leaves cipherText and iv null.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import com.ralvalor.svs.common.Log;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 多包加密操作结果Final响应
 *
 */
public class MultiEncryptDataFinalResponse {


    /**
     * 响应码
     */
    private ASN1Integer respValue;

    /**
     * 密文
     */
    private ASN1OctetString cipherText;

    /**
     * 初始化向量
     */
    private ASN1OctetString iv;


    public MultiEncryptDataFinalResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) derTaggedObject.getObject();
            ASN1Encodable[] params = sequence.toArray();
            int index = 0;
            respValue = ASN1Integer.getInstance(params[index++]);
            // The status is read before this check because isSuccess depends on it. The ciphertext
            // sits at position 1 and must be present on success.
            if (this.isSuccess()) {
                ASN1TaggedObject asn1TaggedObjectCiphertext = DERTaggedObject.getInstance(params[index++]);
                cipherText = ASN1OctetString.getInstance(asn1TaggedObjectCiphertext.getObjectParser(asn1TaggedObjectCiphertext.getTagNo(), true));
                // A three-element sequence carries the IV at position 2; with two elements iv
                // stays null.
                if (params.length == 3) {
                    ASN1TaggedObject asn1TaggedObjectIv = DERTaggedObject.getInstance(params[index++]);
                    iv = ASN1OctetString.getInstance(asn1TaggedObjectIv.getObjectParser(asn1TaggedObjectIv.getTagNo(), true));
                }

            } else {
                Log.print("----MultiEncryptData-Final---- code is not  zero--------");
            }

        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    public ASN1OctetString getIv() {
        return iv;
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }
}
