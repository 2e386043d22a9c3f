/*
 * Decodes the session interface response from a context-tagged ASN.1 value and exposes its
 * response code and optional application context. parse is the IResponse entry point: it takes the
 * decoded message sequence and builds the response from its third element. A bare integer inside
 * the tag carries only a code. A sequence carries the code followed by the context.
 */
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

/**
 * 会话接口响应数据
 * <pre>
 * SessionApiResponse ::= SEQUENCE {
 *     respValue          Integer,
 *     appContext         ApplicationContext OPTIONAL }
 * </pre>
 */
public class SessionApiResponse extends ASN1Object implements IResponse {

    /**
     * 响应数据 正常0 其他异常
     */
    private ASN1Integer respValue;
    /**
     * 字典数据 ApplicationContext
     */
    private AppContext appContext;

    public SessionApiResponse(ASN1Encodable data) throws Exception{
        DERTaggedObject derTaggedObject = (DERTaggedObject) data.toASN1Primitive();
        // Example: a tag wrapping INTEGER 0 gives respValue 0 and leaves appContext null; a tag
        // wrapping SEQUENCE {INTEGER 5, context} gives 5 and the parsed context.
        if (derTaggedObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        }else{
            ASN1Sequence sequence = (ASN1Sequence) derTaggedObject.getObject();

            int index = 0;
            respValue = ASN1Integer.getInstance(sequence.getObjectAt(index++));
            appContext = new AppContext((ASN1Sequence) sequence.getObjectAt(index++));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        try {
            // When appContext is null or cannot be re-encoded, the exception is printed and the
            // sequence holds only respValue.
            vector.add(ASN1Primitive.fromByteArray(appContext.getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DERSequence(vector);
    }

    public int getRespValue() {
        return respValue.getValue().intValue();
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /**
     * 当前接口是否响应成功
     * @return true:正常 false:异常
     */
    public boolean isSuccess(){
        // Any nonzero code, negative ones included, counts as failure; both constructor branches
        // set respValue, so it is present here.
        return (this.respValue.getValue().intValue()) == 0;
    }

    @Override
    public ASN1Object parse(ASN1Sequence sequence) throws Exception {
        // The response body is element 2 of the decoded sequence, as SvsApi.SOF_getInstance reads it.
        return new SessionApiResponse(sequence.getObjectAt(2));
    }
}
