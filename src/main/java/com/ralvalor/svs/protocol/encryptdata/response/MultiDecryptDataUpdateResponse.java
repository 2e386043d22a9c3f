/*
 * Parses the update reply of a multi-packet decryption into a status code, the recovered plaintext
 * and an optional IV. The tagged content is either a bare INTEGER, meaning only a status came
 * back, or a SEQUENCE read left to right with a running index. Plaintext and IV are read only when
 * the status is zero, so on an error reply both getters return null.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 多包解密操作结果Update响应
 *
 */
public class MultiDecryptDataUpdateResponse {


    /**
     * 响应码
     */
    private ASN1Integer respValue;

    /**
     * 明文
     */
    private ASN1OctetString plaintext;

    /**
     * 初始化向量
     */
    private ASN1OctetString iv;

    public MultiDecryptDataUpdateResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();

        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) derTaggedObject.getObject();
            ASN1Encodable[] params = sequence.toArray();
            int index = 0;

            // 响应码
            respValue = ASN1Integer.getInstance(params[index++]);

            // respValue must be assigned first because isSuccess reads it. A successful sequence
            // with only one element makes params[index++] throw ArrayIndexOutOfBoundsException.
            if (this.isSuccess()) {
                // 明文
                ASN1TaggedObject asn1TaggedObjectPlaintext = DERTaggedObject.getInstance(params[index++]);
                plaintext = ASN1OctetString.getInstance(asn1TaggedObjectPlaintext.getObjectParser(asn1TaggedObjectPlaintext.getTagNo(), true));

                // 检查参数是否包含iv
                if (params.length == 3) {
                    ASN1TaggedObject asn1TaggedObjectIv = DERTaggedObject.getInstance(params[index++]);
                    ASN1Encodable obj = asn1TaggedObjectIv.getObjectParser(asn1TaggedObjectIv.getTagNo(), true);
                    iv = DEROctetString.getInstance(obj);

                }

            }

        }


    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getPlaintext() {
        return plaintext;
    }

    public ASN1OctetString getIv() {
        return iv;
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }
}
