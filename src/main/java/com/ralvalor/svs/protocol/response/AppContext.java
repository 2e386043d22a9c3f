/*
 * Parses a DER sequence describing an application's key context into a key pair index, a signing
 * certificate with its issuer and serial, and, when present, the matching encryption certificate,
 * issuer and serial. It can also encode part of that context back. The constructor reads elements
 * by position, so the sequence order is a hard precondition. The static block must have registered
 * the Bouncy Castle provider first, because certificate parsing asks for the "BC" provider by
 * name. Encoding writes only the index, issuers and serials and never the certificates, so parsing
 * and then encoding does not reproduce the input.
 */
package com.ralvalor.svs.protocol.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 应用上下文：密钥对索引、签名证书信息，以及可选的加密证书信息
 */
public class AppContext extends ASN1Object {

    /**
     * Index of the key pair, taken from element 0 of the parsed sequence and always written first
     * by toASN1Primitive.
     */
    private ASN1Integer keyIndex;
    /**
     * Parsed from element 1 and kept only in memory; toASN1Primitive never writes it.
     */
    private X509Certificate signCert;
    private X500Name signIssuer;
    private ASN1Integer signSerial;

    /**
     * The three encryption fields stay null unless the parsed sequence has more than five
     * elements, and toASN1Primitive uses their nullness to decide whether to write them.
     */
    private X509Certificate encCert;
    private X500Name encIssuer;
    private ASN1Integer encSerial;

    static {
        try {
            // Runs once per class load. The constructor's CertificateFactory lookup by the name
            // "BC" depends on this registration, so a failure here is only printed and shows up
            // later as a provider exception in the constructor.
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AppContext(ASN1Sequence seq) throws Exception {
        int size = seq.size();

        // keyIndex
        keyIndex = ASN1Integer.getInstance(seq.getObjectAt(0));

        // 签名证书 x509
        byte[] signCertEncoded = seq.getObjectAt(1).toASN1Primitive().getEncoded();
        // One factory instance parses both the signing and the encryption certificate.
        CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
        // Element 1 is re-encoded to DER bytes so the JCA factory can parse it as a whole X.509
        // certificate; bytes that are not a certificate make generateCertificate throw.
        InputStream inStream_sign = new ByteArrayInputStream(signCertEncoded);
        signCert = (X509Certificate) cf.generateCertificate(inStream_sign);
        // 签名者证书颁发机构
        signIssuer = X500Name.getInstance(seq.getObjectAt(2));
        // Elements 2 and 3 are read untagged, unlike their encryption counterparts below, which
        // sit inside context tags.
        signSerial = ASN1Integer.getInstance(seq.getObjectAt(3));
        // 加密证书、加密者证书颁发机构、加密者证书序列号
        if (size > 5) {
            // Elements 4 to 6 are each wrapped in a tag. getInstance(tagged, true) unwraps an
            // explicit tag to reach the certificate sequence, the Name and the INTEGER; the tag
            // numbers themselves are not checked.
            ASN1TaggedObject tagged = DERTaggedObject.getInstance(seq.getObjectAt(4));
            ASN1Sequence encCertSequence = ASN1Sequence.getInstance(tagged, true);
            byte[] encCertEncoded = encCertSequence.toASN1Primitive().getEncoded();
            InputStream inStream_enc = new ByteArrayInputStream(encCertEncoded);
            encCert = (X509Certificate) cf.generateCertificate(inStream_enc);

            // 加密证书颁发机构
            tagged = DERTaggedObject.getInstance(seq.getObjectAt(5));
            encIssuer = X500Name.getInstance(tagged, true);
            // 加密者证书序列号
            tagged = DERTaggedObject.getInstance(seq.getObjectAt(6));
            encSerial = ASN1Integer.getInstance(tagged, true);
        }

    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Writes keyIndex, signIssuer, signSerial, encIssuer and encSerial in that order as one
        // DER SEQUENCE; without the encryption certificate elements the last two are left out.
        ASN1EncodableVector v = new ASN1EncodableVector();
        // 密钥对索引
        v.add(this.keyIndex);
        // 签名者证书颁发机构
        v.add(this.signIssuer);
        v.add(this.signSerial);
        // Each optional field is checked on its own, so setting only one of them writes a
        // four-element sequence.
        if (this.encIssuer != null) {
            v.add(this.encIssuer);
        }
        if (this.encSerial != null) {
            v.add(this.encSerial);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(ASN1Integer keyIndex) {
        this.keyIndex = keyIndex;
    }

    public X500Name getSignIssuer() {
        return signIssuer;
    }

    public void setSignIssuer(X500Name signIssuer) {
        this.signIssuer = signIssuer;
    }

    public ASN1Integer getSignSerial() {
        return signSerial;
    }

    public void setSignSerial(ASN1Integer signSerial) {
        this.signSerial = signSerial;
    }

    public X500Name getEncIssuer() {
        return encIssuer;
    }

    public void setEncIssuer(X500Name encIssuer) {
        this.encIssuer = encIssuer;
    }

    public ASN1Integer getEncSerial() {
        return encSerial;
    }

    public void setEncSerial(ASN1Integer encSerial) {
        this.encSerial = encSerial;
    }

    public X509Certificate getSignCert() {
        return signCert;
    }

    public void setSignCert(X509Certificate signCert) {
        this.signCert = signCert;
    }

    public X509Certificate getEncCert() {
        return encCert;
    }

    public void setEncCert(X509Certificate encCert) {
        this.encCert = encCert;
    }

    @Override
    public String toString() {
        // Prints the index, issuers and serials but neither certificate.
        return "GMT0029_RelateAppContext{" +
                "keyIndex=" + keyIndex.toString() +
                ", signIssuer=" + signIssuer.toString() +
                ", signSerial=" + signSerial.toString() +
                ", encIssuer=" + encIssuer +
                ", encSerial=" + encSerial +
                '}';
    }
}
