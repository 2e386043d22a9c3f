/*
 * Parses the reply to a one-shot encryption into a status code, the ciphertext, the symmetric key
 * used and an optional IV. A bare INTEGER content carries only the status. A SEQUENCE carries the
 * status at position 0 and, when it is zero, tagged items at fixed positions 1, 2 and 3. Whether
 * position 3 is read depends on EncAlg.wrapIv for the algorithm passed in, not on the sequence
 * length.
 */
package com.ralvalor.svs.protocol.encryptdata.response;

import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.common.Log;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 单包加密操作结果响应
 *
 */
public class SingleEncryptDataResponse {


    /**
     * 响应码
     */
    private ASN1Integer respValue;

    /**
     * 密文
     */
    private ASN1OctetString cipherText;

    /**
     * 对称密钥
     */
    private ASN1OctetString symKey;
    /**
     * 初始化向量
     */
    private ASN1OctetString iv;

    public SingleEncryptDataResponse(int encryptAlg, ASN1Encodable instance) throws Exception {
        DERTaggedObject derObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(derObject.getObjectParser(0, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) derObject.getObject();

            //响应码
            respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));

            // A successful sequence needs at least three elements, status, ciphertext and key, or
            // getObjectAt throws. Each of these items must be a DER tagged object.
            if (this.isSuccess()) {
                DERTaggedObject derTaggedItem = (DERTaggedObject) sequence.getObjectAt(1);
                cipherText = DEROctetString.getInstance(derTaggedItem.getObject());

                derTaggedItem = (DERTaggedObject) sequence.getObjectAt(2);
                symKey = DEROctetString.getInstance(derTaggedItem.getObject());

                if (EncAlg.wrapIv(encryptAlg)) {
                    derTaggedItem = (DERTaggedObject) sequence.getObjectAt(3);
                    iv = DEROctetString.getInstance(derTaggedItem.getObject());
                }
            }else {
                // A nonzero status is only logged; all three octet fields stay null, so callers
                // must check isSuccess.
                Log.print("single encrypt data resp error");
            }

        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    public ASN1OctetString getSymKey() {
        return symKey;
    }

    public ASN1OctetString getIv() {
        return iv;
    }

    public boolean isSuccess() {
        return respValue.getValue().intValue() == 0;
    }


}
