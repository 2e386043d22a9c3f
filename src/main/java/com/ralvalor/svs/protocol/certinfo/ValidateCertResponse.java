/*
 * Decodes the certificate-validation response from a context-tagged ASN.1 value into a response
 * code and a certificate state code. A bare integer inside the tag carries only the code and
 * leaves state null. A sequence carries the code and then the state, and any further elements are
 * ignored.
 */
package com.ralvalor.svs.protocol.certinfo;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 证书验证接口响应数据
 * <pre>
 * ValidCertResponse ::= SEQUENCE{
 *     respValue ASN1Integer,
 *     stateCode ASN1Integer,
 *     ...
 * }
 * </pre>
 */
public class ValidateCertResponse extends ASN1Object {

    /**
     * 响应码 正常0 其他异常
     */
    private ASN1Integer respValue;
    /**
     * 证书状态
     */
    private ASN1Integer state;

    public ValidateCertResponse(ASN1Encodable instance) throws Exception{
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0, true));
        }else {
            ASN1Sequence sequence = (ASN1Sequence) derTaggedObject.getObject();

            int idx = 0;
            respValue = ASN1Integer.getInstance(sequence.getObjectAt(idx++));
            // The state is read whatever respValue holds, so the sequence must have at least two
            // elements.
            state = ASN1Integer.getInstance(sequence.getObjectAt(idx++));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(respValue);
        // A bare-integer response re-encodes as a one-element sequence.
        if (state != null) {
            vector.add(state);
        }
        return new DERSequence(vector);
    }

    /**
     * Works only after a sequence response; after a bare-integer response state is null and this
     * throws NullPointerException.
     */
    public int getStateCode(){
        return this.state.getValue().intValue();
    }

    public int getResValue(){
        return this.respValue.getValue().intValue();
    }

    public boolean isSuccess(){
        return (this.respValue.getValue().intValue()) == 0;
    }
}
