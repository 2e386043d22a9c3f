/*
 * Decodes the reply to a hash initialisation from a DER tagged object into a result code and a
 * hash operation id, and re-encodes both as a plain DER SEQUENCE. The tagged content is either a
 * bare INTEGER or a SEQUENCE of code then id; getHashId and isSuccess read the parsed fields.
 */
package com.ralvalor.svs.protocol.hash.response;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * hash初始化，响应数据结构
 */
public class HashInitResponse extends ASN1Object {

    private ASN1Integer respValue; //导致命令失败的错误码（0为成功）
    private ASN1Integer hashId;    //Hash操作标识（只有错误码为0才有意义）

    @SuppressWarnings("unchecked")
    public HashInitResponse(ASN1Encodable params) throws Exception {
        DERTaggedObject dto = (DERTaggedObject) params.toASN1Primitive();

        if (dto.getObject() instanceof ASN1Integer) {
            // 错误码与hashId分别取自标签0和1
            this.respValue = ASN1Integer.getInstance(dto.getObjectParser(0, true));
            // Unlike the other replies here, the INTEGER branch also fills hashId, so both fields
            // are set after construction and toASN1Primitive adds hashId without a null check.
            this.hashId = ASN1Integer.getInstance(dto.getObjectParser(1, true));
        } else {
            ASN1Sequence sequence = (ASN1Sequence) dto.getObject();

            this.respValue = ASN1Integer.getInstance(sequence.getObjectAt(0));
            this.hashId = ASN1Integer.getInstance(sequence.getObjectAt(1));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.respValue);
        v.add(this.hashId);
        // The output carries no outer tag, so passing it straight back to the constructor fails
        // the DERTaggedObject cast.
        return new DERSequence(v);
    }


    public ASN1Integer getHashId() {
        return hashId;
    }
    
    /**
     * Only the code is checked; e.g. a code of 0 gives true and any other value gives false,
     * whatever hashId holds.
     */
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
