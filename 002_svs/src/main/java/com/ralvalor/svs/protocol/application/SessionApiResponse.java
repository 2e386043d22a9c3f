package com.ralvalor.svs.protocol.application;

import com.ralvalor.svs.protocol.IResponse;
import com.ralvalor.svs.protocol.response.AppContext;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class SessionApiResponse extends ASN1Object implements IResponse {

    /**
     * 返回值
     */
    private ASN1Integer respValue;

    /**
     * 上下文
     */
    private AppContext appContext;

    /**
     * Expects the tagged body taken from SvsResponse; any other element fails the cast.
     */
    public SessionApiResponse(ASN1Encodable asn1Encodable) throws Exception {
        DERTaggedObject derTaggedObject = (DERTaggedObject) asn1Encodable.toASN1Primitive();
        // 准备解码返回结果，先判断返回的类型，如果返回的类型是整数，则代表只有一个错误码；如果是多个返回值，则需要解码成序列去处理
        if (derTaggedObject.getObject() instanceof ASN1Integer){
            // Error-only reply: just a result code, so appContext stays null.
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        } else {
            // Full reply: item 0 is the result code, item 1 the context sequence.
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            this.appContext = new AppContext((ASN1Sequence) asn1Sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        // With an error-only reply appContext is null; the failure is caught and printed, and the
        // sequence holds the code alone.
        try {
            vector.add(ASN1Primitive.fromByteArray(this.appContext.getEncoded()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return new DERSequence(vector);
    }

    public int getRespValue (){
        return respValue.getValue().intValue();
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /**
     * Zero is the only success code.
     */
    public boolean isSuccess(){
        return this.respValue.getValue().intValue() == 0;
    }

    @Override
    public ASN1Object parse(ASN1Sequence response) throws Exception {
        return new SessionApiResponse(response);
    }
}
