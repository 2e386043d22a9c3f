/*
 * Wraps any IRequest in the common request envelope and DER-encodes it as a SEQUENCE of version,
 * request type, tagged body and creation time. The constructor reads the body and the method
 * number once, so setRequest later changes the body but not the tag number it is encoded under.
 */
package com.ralvalor.svs.protocol;

import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * SVS请求基类
 */
public class SvsRequest extends ASN1Object {
    
    /**
     * 版本号
     */
    private ASN1Integer version;
    
    /**
     * 请求类型
     */
    private ASN1Integer reqType;
    
    /**
     * 请求体
     */
    private ASN1Object request;
    
    /**
     * 请求时间
     */
    private ASN1GeneralizedTime generalizedTime;
    
    /**
     * 设置默认版本号为：0，请求时间为：当前时间
     */
    public SvsRequest(IRequest request) {
        this.version = new ASN1Integer(0L);
        this.reqType = new ASN1Integer(request.apiCode().value());
        this.request = request.getRequestBody();
        // The timestamp is fixed when the envelope is built, not each time it is encoded.
        this.generalizedTime = new ASN1GeneralizedTime(new Date());
    }
    
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.version);
        vector.add(this.reqType);
        // The body gets an implicit tag (false means not explicit) whose number equals reqType, so
        // a method value of 5 yields tag [5] in place of the body's own universal SEQUENCE tag;
        // the receiver must use that number to know the body's type.
        vector.add(new DERTaggedObject(false, reqType.getValue().intValue(), this.request.toASN1Primitive()));
        vector.add(this.generalizedTime);
        return new DERSequence(vector);
    }

    public ASN1Object getRequest() {
        return request;
    }

    public void setRequest(ASN1Object request) {
        this.request = request;
    }
}
