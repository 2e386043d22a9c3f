/*
 * Decodes the common response envelope from a SEQUENCE by position (version, response type, body
 * and time) and re-encodes the same four fields in that order. Lombok's @Getter generates the
 * accessors callers use to reach each field.
 */
package com.ralvalor.svs.protocol;

import lombok.Getter;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/***
 * SVS返回基类
 */
@Getter
public class SvsResponse extends ASN1Object {

    /**
     * 版本号
     */
    private ASN1Integer version;

    /**
     * 返回类型
     */
    private ASN1Integer respType;

    /**
     * 返回体
     */
    private ASN1Object responseBody;

    /**
     * 请求时间
     */
    private ASN1GeneralizedTime generalizedTime;

    /**
     * 采用SEQUENCE解析ASN1Sequence里的4个对象
     * @param instance 解码对象
     */
    public SvsResponse(ASN1Sequence instance) {
        // Fields are read by index, so a sequence with fewer than four elements throws from
        // getObjectAt, and a wrong type at index 0, 1 or 3 throws from getInstance.
        this.version = ASN1Integer.getInstance(instance.getObjectAt(0));
        this.respType = ASN1Integer.getInstance(instance.getObjectAt(1));
        // The body is kept as decoded, with no tag unwrapping and no check beyond the cast, so an
        // IResponse parser has to interpret it.
        this.responseBody = (ASN1Object) instance.getObjectAt(2);
        this.generalizedTime = ASN1GeneralizedTime.getInstance(instance.getObjectAt(3));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.version);
        vector.add(this.respType);
        vector.add(this.responseBody);
        vector.add(this.generalizedTime);
        return new DERSequence(vector);
    }
}
