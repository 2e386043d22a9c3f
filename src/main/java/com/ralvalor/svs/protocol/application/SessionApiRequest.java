/*
 * Builds the RELATE_APP_REQ request body: a one-element SEQUENCE holding the application name as
 * UTF-8 bytes in an OCTET STRING. The object returns itself as the body, so SvsRequest encodes
 * this object directly.
 */
package com.ralvalor.svs.protocol.application;

import com.ralvalor.svs.common.ApiMethodId;
import com.ralvalor.svs.protocol.IRequest;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class SessionApiRequest extends ASN1Object implements IRequest {

    /**
     * 应用名
     */
    private ASN1OctetString appName;

    public SessionApiRequest(String appName) {
        // The byte length depends on the characters: "ab" gives 2 bytes, while one CJK character
        // gives 3; a null name throws NullPointerException here.
        this.appName = new DEROctetString(appName.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.appName);
        return new DERSequence(vector);
    }

    public ASN1OctetString getAppName() {
        return appName;
    }

    public void setAppName(ASN1OctetString appName) {
        this.appName = appName;
    }

    @Override
    public ASN1Object getRequestBody() {
        return this;
    }

    @Override
    public ApiMethodId apiCode() {
        return ApiMethodId.RELATE_APP_REQ;
    }
}
