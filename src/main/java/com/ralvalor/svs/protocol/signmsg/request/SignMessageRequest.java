/*
 * Builds a one-shot signing request with the session algorithm, key index, UTF-8 key password, the
 * data and its length, and then five flags that shape the result. The hash flag comes from the
 * session. The original-text, certificate-chain, CRL and authentication-attribute flags are
 * choices the caller passes in. toASN1Primitive writes the first six elements as plain DER values
 * and the last four as BOOLEANs implicitly tagged [0] to [3].
 */
package com.ralvalor.svs.protocol.signmsg.request;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * SOF_SignMessage(SOR_SIGNMETHOD enSignMethod, unsigned int uiKeyIndex, LPCSTR szKeyValue, unsigned int uiInDataLen, unsigned const char* pucInData, SOR_BOOL bHashFlag, SOR_BOOL　bOriginalText, SOR_BOOL bCertificateChain, SOR_BOOL bCRL, SOR_BOOL bAuthenticationAttributes)
 * 调用签名函数，使用指定的私钥对需要签名的数据进行签名和打包，当输入的数据是原文数据时，将对数据的HASH值进行签名；
 */
public class SignMessageRequest extends ASN1Object implements IRequest {

    private ASN1Integer signMethod;
    private ASN1Integer keyIndex;
    private ASN1OctetString keyValue;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;
    /**
     * Only this flag is read from the session, through isHashValue; the four after it come
     * straight from constructor arguments.
     */
    private ASN1Boolean hashFlag;
    private ASN1Boolean originalText;
    private ASN1Boolean certificateChain;
    private ASN1Boolean crl;
    private ASN1Boolean authenticationAttributes;


    public SignMessageRequest(Session sessionInfo,
                              byte[] msg,
                              boolean originalText,
                              boolean certChain,
                              boolean isCrl,
                              boolean authAttributes) {
        this.signMethod = new ASN1Integer(sessionInfo.getSignAlg());
        this.keyIndex = new ASN1Integer(sessionInfo.getPrivateKeyIndex());
        // A null password in the session throws a NullPointerException here.
        this.keyValue = new DEROctetString(sessionInfo.getPrivateKeyPwd().getBytes(StandardCharsets.UTF_8));
        this.inData = new DEROctetString(msg);
        // The length is taken from msg itself, so an empty message encodes as INTEGER 0 with an
        // empty OCTET STRING.
        this.inDataLen = new ASN1Integer(msg.length);
        // ASN1Boolean.getInstance(boolean) returns the shared TRUE or FALSE constant, which DER
        // encodes as a single content byte, 0xFF or 0x00.
        this.hashFlag = ASN1Boolean.getInstance(sessionInfo.isHashValue());
        this.originalText = ASN1Boolean.getInstance(originalText);
        this.certificateChain = ASN1Boolean.getInstance(certChain);
        this.crl = ASN1Boolean.getInstance(isCrl);
        this.authenticationAttributes =  ASN1Boolean.getInstance(authAttributes);
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(signMethod);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(inDataLen);
        v.add(inData);
        v.add(hashFlag);
        // Implicit tags replace the BOOLEAN tag. The order is [0] originalText, [1]
        // certificateChain, [2] crl, [3] authenticationAttributes, and each tag number is fixed on
        // its own line, not by position.
        v.add(new DERTaggedObject(false, 0,originalText));
        v.add(new DERTaggedObject(false, 1,certificateChain));
        v.add(new DERTaggedObject(false, 2,crl));
        v.add(new DERTaggedObject(false, 3,authenticationAttributes));
        return new DERSequence(v);
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.SIGN_MESSAGE;
    }
}
