package com.ralvalor.svs.gmt;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;

/**
 * GM/T 0010中的RecipientInfo项目对应实体类型
 * <pre>
 * KeyTransRecipientInfo ::= SEQUENCE {
 *          version CMSVersion,
 *          recipientIdentifier KeyTransRecipientIdentifier,
 *          keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
 *          encryptedKey EncryptedKey }
 * </pre>
 */
public class Sm2RecipientInfo extends ASN1Object {

    private KeyTransRecipientInfo keyTransRecipientInfo;

    private Sm2RecipientInfo(KeyTransRecipientInfo keyTransRecipientInfo) {
        this.keyTransRecipientInfo = keyTransRecipientInfo;
    }

    /**
     * Returns the same object if it already has this type, null for null, and otherwise parses it
     * as a key transport recipient.
     */
    public static Sm2RecipientInfo getInstance(Object o) {
        if (o instanceof Sm2RecipientInfo)
            return (Sm2RecipientInfo) o;
        return o != null ? new Sm2RecipientInfo(KeyTransRecipientInfo.getInstance(o)) : null;
    }

    public ASN1Primitive toASN1Primitive() {
        return keyTransRecipientInfo.toASN1Primitive();
    }

    /**
     * 加密后的会话密钥
     */
    public ASN1OctetString getEncryptedKey() {
        return keyTransRecipientInfo.getEncryptedKey();
    }
}
