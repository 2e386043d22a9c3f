/*
 * Models the SM2 SignedData structure as a Bouncy Castle ASN1Object: version, digest algorithms,
 * inner content info, optional certificate and CRL sets, and signer infos. Instances come only
 * from getInstance, which parses a sequence through the private constructor. toASN1Primitive
 * writes the same fields back in the same order and with the same tags the constructor reads.
 * Apart from setVersion, fields change only through parsing.
 */
package com.ralvalor.svs.gmt;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * GM/T 0010中的SignedData类型对应实体类
 */
public class Sm2SignedData extends ASN1Object {

    /**
     * Defaults to 1; the parsing constructor overwrites it with the encoded version.
     */
    private ASN1Integer version = new ASN1Integer(1L);

    /**
     * 摘要算法列表
     */
    private ASN1Set digestAlgorithms;

    /**
     * 基础数据
     */
    private Sm2ContentInfo gmt0010ContentInfo;

    /**
     * 可选项，签名者使用{@link X509Certificate}证书类型，可放置多个(保存为x509格式)
     */
    private ASN1Set certificates;

    /**
     * 可选项，证书撤销列表
     */
    private ASN1Set crls;

    /**
     * 用户签名信息，保存多个签名信息{@link org.bouncycastle.asn1.cms.SignerInfo}
     */
    private ASN1Set signedInfos;

    /**
     * Elements are added in structure order: version, digest algorithms, content info,
     * certificates as implicit [0], crls as implicit [1], signer infos. Absent certificates or
     * crls are left out.
     */
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector dataV = new ASN1EncodableVector();
        dataV.add(version);
        dataV.add(digestAlgorithms);
        dataV.add(gmt0010ContentInfo);
        if (certificates != null) {
            dataV.add(new DERTaggedObject(false, 0, certificates));
        }
        if (crls != null) {
            dataV.add(new DERTaggedObject(false, 1, crls));
        }
        dataV.add(signedInfos);
        return new DERSequence(dataV);
    }

    public static Sm2SignedData getInstance(Object o) {
        if (o instanceof Sm2SignedData)
            return (Sm2SignedData) o;
        return o != null ? new Sm2SignedData(ASN1Sequence.getInstance(o)) : null;
    }

    private Sm2SignedData(ASN1Sequence seq) {
        // The first three elements are read by position and must be the version, a set of digest
        // algorithms and the content info; any other type there makes the cast or getInstance
        // throw.
        Enumeration e = seq.getObjects();
        version = ASN1Integer.getInstance(e.nextElement());
        digestAlgorithms = (ASN1Set) e.nextElement();
        gmt0010ContentInfo = Sm2ContentInfo
                .getInstance(e.nextElement());
        // Tagged [0] and [1] elements fill certificates and crls, and other tag numbers are
        // rejected. An untagged element becomes the signer-info set, and if several appear the
        // last one wins. Example: version, set, content, [0] set, set leaves crls null and
        // signedInfos as the final set.
        while (e.hasMoreElements()) {
            ASN1Primitive o = (ASN1Primitive) e.nextElement();
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject tagged = (ASN1TaggedObject) o;
                switch (tagged.getTagNo()) {
                    case 0:
                        // The false flag reads the set as implicitly tagged, matching the
                        // DERTaggedObject(false, 0, ...) written by toASN1Primitive.
                        certificates = ASN1Set.getInstance(tagged, false);
                        break;
                    case 1:
                        crls = ASN1Set.getInstance(tagged, false);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown tag value "
                                + tagged.getTagNo());
                }
            } else {
                signedInfos = (ASN1Set) o;
            }

        }
    }

    /**
     * Turns a certificate's DER encoding into an ASN.1 primitive, wrapping any failure in
     * CertificateEncodingException with the cause's text.
     */
    @SuppressWarnings("unused")
    private ASN1Primitive toASN1Object(X509Certificate cert)
            throws CertificateEncodingException {
        try {
            return new ASN1InputStream(cert.getEncoded()).readObject();
        } catch (Exception e) {
            throw new CertificateEncodingException(
                    "Exception while encoding certificate: " + e.toString());
        }
    }

    public ASN1Integer getVersion() {
        return version;
    }

    public void setVersion(ASN1Integer version) {
        this.version = version;
    }

    public Sm2ContentInfo getGmt0010ContentInfo() {
        return gmt0010ContentInfo;
    }

    public ASN1Set getCertificates() {
        return certificates;
    }

    public ASN1Set getSignedInfos() {
        return signedInfos;
    }
}
