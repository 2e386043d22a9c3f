/*
 * Builds the first step of multi-step signing: a DER SEQUENCE with the session's algorithm, the
 * signing certificate's encoded public key, the signer ID with its length, and the raw data with
 * its length. Three fields carry implicit context tags [0] to [2] and the rest are untagged.
 * toASN1Primitive writes them in the declared order, and the object is its own request body, sent
 * under SIGN_DATA_INIT.
 */
package com.ralvalor.svs.protocol.signdata.request;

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
import org.bouncycastle.asn1.DERTaggedObject;

/**
 *  signData_Init  应⽤服务器初始化签名操作
 * SOF_SignDataInitRequest      ::=  SEQUENCE {
 *      signMethod  INTEGER,
 *       -- 签名方法标识, 依据协议与签名算法支持情况自定义
 *      signerPublicKey[0] OCTET STRING ,
 *      signerIDLen[1] INTEGER,
 *      signerID[2] OCTET STRING,
 *       -- 签名者公钥, 注意算法类型和签名方法标识需统一
 *      inDataLen   INTEGER,
 *      inData      OCTET STRING
 *      -- 待签名原始数据
 * }
 */
public class SignDataInitRequest extends ASN1Object implements IRequest {
    private ASN1Integer signMethod;
    private ASN1OctetString signerPublicKey;
    private ASN1Integer signerIDLen;
    private ASN1OctetString signerID;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;

    /**
     * originData is the raw data, sent whole as inData with its byte length; the signer ID and
     * public key come from the session.
     */
    public SignDataInitRequest(Session session, byte[] originData)
            throws SOR_ParameterNotSupportedException {
        signMethod = new ASN1Integer(session.getSignAlg());
        inData = new DEROctetString(originData);
        inDataLen = new ASN1Integer(originData.length);
        String signID = session.getSignID();
        signerID = new DEROctetString(signID.getBytes(StandardCharsets.UTF_8));
        // The length counts UTF-8 bytes, not characters: an ID of four ASCII letters gives 4,
        // while a two-character Chinese ID gives 6.
        signerIDLen = new ASN1Integer(signerID.getOctets().length);
        // The key is sent as opaque octets in its standard encoded form, SubjectPublicKeyInfo for
        // keys taken from X.509 certificates.
        signerPublicKey = new DEROctetString(session.getSignCert().getPublicKey().getEncoded());
    }


    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SIGN_DATA_INIT;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(signMethod);
        // Passing false makes each tag implicit: the context tag replaces the inner OCTET STRING
        // or INTEGER tag instead of wrapping it, so the receiver must know each tagged field's
        // type.
        vector.add(new DERTaggedObject(false, 0, signerPublicKey));
        vector.add(new DERTaggedObject(false, 1, signerIDLen));
        vector.add(new DERTaggedObject(false, 2, signerID));
        vector.add(inDataLen);
        vector.add(inData);
        return new DERSequence(vector);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }
}
