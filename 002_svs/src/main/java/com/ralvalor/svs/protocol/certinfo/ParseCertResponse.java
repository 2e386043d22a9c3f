package com.ralvalor.svs.protocol.certinfo;

import lombok.Getter;
import lombok.Setter;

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

@Getter
@Setter
public class ParseCertResponse extends ASN1Object {

    /**
     * 返回值
     */
    private ASN1Integer respValue;

    /**
     * 证书相关数据
     */
    private ASN1OctetString data;

    public ParseCertResponse(ASN1Encodable asn1Encodable) throws Exception {

        // Expects the tagged body taken from SvsResponse; any other element fails the cast.
        DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable.toASN1Primitive();

        // 准备解码返回结果，先判断返回的类型，如果返回的类型是整数，则代表只有一个错误码；如果是多个返回值，则需要解码成序列去处理
        if (derTaggedObject.getObject() instanceof ASN1Integer){
            // A bare INTEGER means an error code only, so data stays null.
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            // data is read only when the code is 0, so a failed reply may leave out item 1.
            if(isSuccess()){
                this.data = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
            }
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();

        vector.add(this.respValue);
        vector.add(this.data);
        return new DERSequence(vector);
    }

    /**
     * Zero is the only success code.
     */
    public boolean isSuccess (){
        return this.respValue.getValue().intValue() == 0;
    }
}
