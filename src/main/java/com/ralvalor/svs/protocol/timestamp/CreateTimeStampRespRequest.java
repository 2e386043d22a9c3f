/*
 * Builds the body of a request asking the server to create and sign a timestamp response. The
 * constructor wraps the raw timestamp request bytes and copies the signing algorithm, key bits,
 * private key index and private key password from the session. toASN1Primitive emits the five
 * values as one DER SEQUENCE, and getRequestBody hands this object to the transport under the
 * CREATE_TIMESTAMP_RESP_REQ code.
 */
package com.ralvalor.svs.protocol.timestamp;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.protocol.IRequest;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 上层创建并签名TSResp
 * TSResp::=SEQUENCE{
 *  TSReq       Octet String
 *  --------------------------
 *  SignAlg     INTEGER
 *  keyIndex    INTEGER
 *  keyBits     INTEGER
 *  KeyValue    octetstring
 *  }
 */
public class CreateTimeStampRespRequest extends ASN1Object implements IRequest {

    private ASN1OctetString tsReq;
    private ASN1Integer signAlg;
    private ASN1Integer keyIndex;
    private ASN1Integer keyBits;
    private ASN1OctetString keyValue;

    public CreateTimeStampRespRequest(byte[] tsReq, Session session) throws SOR_ParameterNotSupportedException {
        this.tsReq = new DEROctetString(tsReq);
        this.keyBits = new ASN1Integer(session.getKeyBits());
        this.signAlg = new ASN1Integer(session.getSignAlg());
        this.keyIndex = new ASN1Integer(session.getPrivateKeyIndex());
        // The password is sent as its UTF-8 bytes inside an OCTET STRING, so non-ASCII characters
        // take several bytes each.
        this.keyValue = new DEROctetString(session.getPrivateKeyPwd().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The add order fixes the field order of the encoded SEQUENCE and must match the TSResp
        // layout above: TSReq, SignAlg, keyIndex, keyBits, KeyValue.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.tsReq);
        vector.add(this.signAlg);
        vector.add(this.keyIndex);
        vector.add(this.keyBits);
        vector.add(this.keyValue);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        // The object is itself the ASN.1 body, so the transport encodes it through
        // toASN1Primitive.
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.CREATE_TIMESTAMP_RESP_REQ;
    }
}
