package com.ralvalor.svs.protocol.certinfo;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class ValidateCertResponse extends ASN1Object {

    /**
     * 返回值
     */
    private ASN1Integer respValue;

    /**
     * 证书状态
     */
    private ASN1Integer state;

    /**
     * Expects the tagged body taken from SvsResponse; any other element fails the cast.
     */
    public ValidateCertResponse(ASN1Encodable asn1Encodable) throws Exception {

        DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable.toASN1Primitive();

        // 准备解码返回结果，先判断返回的类型，如果返回的类型是整数，则代表只有一个错误码；如果是多个返回值，则需要解码成序列去处理
        if (derTaggedObject.getObject() instanceof ASN1Integer){
            // Error-only reply: state stays null, so getStateCode throws NullPointerException.
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            // Unlike ParseCertResponse, state is read whatever the code is, so item 1 must always
            // be present.
            this.state = ASN1Integer.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();

        vector.add(this.respValue);
        vector.add(this.state);
        return new DERSequence(vector);
    }

    public int getStateCode (){
        return this.state.getValue().intValue();
    }

    public int getResValue(){
        return this.respValue.getValue().intValue();
    }

    /**
     * Zero is the only success code.
     */
    public boolean isSuccess (){
        return this.respValue.getValue().intValue() == 0;
    }
}
