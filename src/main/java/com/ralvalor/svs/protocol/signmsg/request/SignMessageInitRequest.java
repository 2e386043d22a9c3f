/*
 * Builds the first request of a signing exchange. It carries the signer's encoded public key and
 * signer id instead of a key index and password, plus the message itself. The constructor reads
 * the algorithm, signing certificate and id from the session and sets every field. toASN1Primitive
 * lays them out as a DER sequence in which the key, id length and id carry implicit context tags
 * [0] to [2].
 */
package com.ralvalor.svs.protocol.signmsg.request;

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
 * SOF_SignMessageInit(SOR_SIGNMETHOD enSignMethod, unsigned int uiKeyIndex, LPCSTR szKeyValue, SOR_CERT stSignerCert, SOR_CERTID stSignerCertID, DWORD dwCertCount, SOR_CACHETYPE enCacheType)
 * 调用签名初始化函数，指定签名算法和私钥，为单独的签名操作做好准备；
 */
public class SignMessageInitRequest extends ASN1Object implements IRequest {
    //签名算法
    private ASN1Integer signMethod;

    //签名者公钥
    private ASN1OctetString signerPublicKey;

    //签名唯一标识ID长度
    private ASN1Integer signerIDLen;

    //签名唯一标识ID
    private ASN1OctetString signerID;

    //参与签名的数据长度
    private ASN1Integer inDataLen;

    //参与签名的数据
    private ASN1OctetString inData;

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    public SignMessageInitRequest(Session sessionInfo, byte[] msg) throws SOR_ParameterNotSupportedException {
        this.signMethod = new ASN1Integer(sessionInfo.getSignAlg());
        this.inData = new DEROctetString(msg);
        this.inDataLen = new ASN1Integer(msg.length);
        // Sends the public key's encoded form from the session's signing certificate, not the
        // certificate itself.
        this.signerPublicKey = new DEROctetString(sessionInfo.getSignCert().getPublicKey().getEncoded());
        this.signerID = new DEROctetString(sessionInfo.getSignID().getBytes(StandardCharsets.UTF_8));
        // The length counts UTF-8 bytes, not characters: an id of two Chinese characters gives 6.
        this.signerIDLen = new ASN1Integer(this.signerID.getOctets().length);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signMethod);
        // With false the tagging is implicit, so the OCTET STRING tag is replaced by context tag
        // [0] and the contents stay unchanged; the next two lines do the same with [1] and [2].
        v.add(new DERTaggedObject(false, 0, signerPublicKey));
        v.add(new DERTaggedObject(false, 1, signerIDLen));
        v.add(new DERTaggedObject(false, 2, signerID));
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }


    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SIGN_MESSAGE_INIT;
    }
}
