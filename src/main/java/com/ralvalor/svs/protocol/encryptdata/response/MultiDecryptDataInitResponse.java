/*
 * Parses the init reply of a multi-packet decryption. The input is a tagged object whose content
 * is either a bare INTEGER status or a SEQUENCE of the status and an optional tagged key ID. The
 * key ID octets are read as hex and turned into an integer, and isSuccess then tests the status
 * against zero.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Hex;

/**
 * 多包解密操作结果Init响应
 *
 */
public class MultiDecryptDataInitResponse {


    /**
     * 响应码
     */
    private ASN1Integer respValue;

    /**
     * 对称密钥ID
     */
    private ASN1Integer symKeyID;


    public MultiDecryptDataInitResponse(ASN1Encodable instance) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) derTaggedObject.getObject();
            ASN1Encodable[] params = sequence.toArray();
            int index = 0;
            respValue = ASN1Integer.getInstance(params[index++]);
            // The key ID is read whenever the sequence has exactly two elements, without checking
            // the status. A one-element sequence leaves symKeyID null.
            if (params.length == 2) {
                // 对称密钥ID
                ASN1TaggedObject contextSpecificSymKeyID = DERTaggedObject.getInstance(params[index++]);
                ASN1Encodable obj = contextSpecificSymKeyID.getObjectParser(contextSpecificSymKeyID.getTagNo(), true);
                String id = Hex.toHexString(ASN1OctetString.getInstance(obj).getOctets());
                // Octets 01 02 give hex "0102" and ID 258. Empty octets, or a value above
                // Integer.MAX_VALUE, make parseInt throw NumberFormatException.
                symKeyID = new ASN1Integer(Integer.parseInt(id, 16));
            }
        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1Integer getSymKeyID() {
        return symKeyID;
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }
}
