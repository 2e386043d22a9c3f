/*
 * Builds the first request of a verification exchange from the session's algorithm and signer id,
 * a public key passed in by the caller, and the original data. The layout matches the signing init
 * request: the same six elements in the same order, with the public key, id length and id under
 * implicit tags [0] to [2]. Here the key comes from an argument instead of the session's
 * certificate.
 */
package com.ralvalor.svs.protocol.signmsg.request;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * SOF_VerifySignedMessageInit(SOR_SIGNMETHOD enSignMethod, unsigned int uiInDataLen, unsigned const char* pucInData, SOR_CERTID stSignerCertID, SOR_RAWCERT stSignerCert, DWORD dwCertCount, SOR_CACHETYPE enCacheType)
 * 填写签名端唯一标识信息，如果签名端证书不存于服务器内部，还要传送签名端的证书；服务器收到这些信息后，将这些信息和
 * 随后传过来的相关信息一并加以缓存供以后查询或运算使用
 */
public class VerifySignedMessageInitRequest extends ASN1Object implements IRequest {

    //签名算法
    private ASN1Integer signMethod;

    //参与签名的数据长度
    private ASN1Integer inDataLen;

    //原文数据
    private ASN1OctetString inData;

    //签名者唯一标识
    private ASN1OctetString signerID;

    //签名唯一标识ID长度
    private ASN1Integer signerIDLen;

    //签名者公钥
    private ASN1OctetString signerPublicKey;

    /**
     * @param inData          待验签数据
     * @param signerPublicKey 签名公钥
     */
    public VerifySignedMessageInitRequest(Session sessionInfo,
                                          byte[] inData,
                                          PublicKey signerPublicKey) {
        this.signMethod = new ASN1Integer(sessionInfo.getSignAlg());
        this.inData = new DEROctetString(inData);
        this.inDataLen = new ASN1Integer(inData.length);
        // The key's encoded form is sent, not the Java object; a null key throws a
        // NullPointerException here.
        this.signerPublicKey = new DEROctetString(signerPublicKey.getEncoded());
        this.signerID = new DEROctetString(sessionInfo.getSignID().getBytes(StandardCharsets.UTF_8));
        // The length counts UTF-8 bytes after encoding: an ASCII id of 8 characters gives 8, and
        // each Chinese character adds 3.
        this.signerIDLen = new ASN1Integer(this.signerID.getOctets().length);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signMethod);
        // These context-tagged elements are present in every encoding, because the constructor
        // sets all three fields.
        v.add(new DERTaggedObject(false, 0,signerPublicKey));
        v.add(new DERTaggedObject(false, 1,signerIDLen));
        v.add(new DERTaggedObject(false, 2,signerID));
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.VERIFY_SIGNED_MESSAGE_INIT;
    }

}
