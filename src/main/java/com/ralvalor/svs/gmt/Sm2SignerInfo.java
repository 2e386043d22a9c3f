package com.ralvalor.svs.gmt;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * GM/T 0010中的SignerInfo项目对应实体类型，与CMS SignerInfo结构相同
 */
public class Sm2SignerInfo extends ASN1Object {

    private SignerInfo signerInfo;

    private Sm2SignerInfo(SignerInfo signerInfo) {
        this.signerInfo = signerInfo;
    }

    /**
     * Returns the same object if it already has this type, null for null, and otherwise parses it
     * as a CMS SignerInfo.
     */
    public static Sm2SignerInfo getInstance(Object o) {
        if (o instanceof Sm2SignerInfo)
            return (Sm2SignerInfo) o;
        return o != null ? new Sm2SignerInfo(SignerInfo.getInstance(o)) : null;
    }

    public ASN1Primitive toASN1Primitive() {
        return signerInfo.toASN1Primitive();
    }

    /**
     * 签名值
     */
    public ASN1OctetString getEncryptedDigest() {
        return signerInfo.getEncryptedDigest();
    }
}
