/*
 * Part of the stand-in SVS server (see SvsStubServer): signed messages (a ContentInfo with a
 * SignedData: GM/T 0010 OIDs for SM2, PKCS#7 for RSA) and the certificate fields PARSE_CERT gives.
 */
package svsstub;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

public class StubMessages {

    /** GM/T 0010 data and signedData content types. */
    static final ASN1ObjectIdentifier GM_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
    static final ASN1ObjectIdentifier GM_SIGNED_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");

    /** The extension behind each PARSE_CERT info type 17 to 27. */
    private static final ASN1ObjectIdentifier[] EXTENSIONS = {Extension.authorityKeyIdentifier,
            Extension.subjectKeyIdentifier, Extension.keyUsage, Extension.privateKeyUsagePeriod,
            Extension.certificatePolicies, Extension.policyMappings, Extension.basicConstraints,
            Extension.policyConstraints, Extension.extendedKeyUsage, Extension.cRLDistributionPoints,
            new ASN1ObjectIdentifier("2.16.840.1.113730.1.1")};

    /**
     * DER ContentInfo with a SignedData over content (detached when content is null), signed by
     * cert's key with signature; certificates[0] is cert.
     */
    static byte[] signedMessage(long method, X509Certificate cert, byte[] content, byte[] signature) throws Exception {
        return signedData(method, cert, true, null, content, signature).getEncoded(ASN1Encoding.DER);
    }

    /**
     * The ContentInfo of a SignedData whose encapsulated content has the type given (the data
     * type when null), with cert in certificates when withCert.
     */
    static ContentInfo signedData(long method, X509Certificate cert, boolean withCert, ASN1ObjectIdentifier contentType,
                                  byte[] content, byte[] signature) throws Exception {
        boolean sm2 = method == StubCrypto.SM3_SM2;
        ASN1ObjectIdentifier digest = method == StubCrypto.SHA1_RSA ? OIWObjectIdentifiers.idSHA1
                : method == StubCrypto.SHA256_RSA ? NISTObjectIdentifiers.id_sha256 : GMObjectIdentifiers.sm3;
        AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(digest);
        AlgorithmIdentifier signatureAlgorithm = sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign)
                : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        Certificate certificate = Certificate.getInstance(cert.getEncoded());
        SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(certificate.getIssuer(),
                certificate.getSerialNumber().getValue())), digestAlgorithm, (ASN1Set) null, signatureAlgorithm,
                new DEROctetString(signature), (ASN1Set) null);
        ContentInfo encapsulated = new ContentInfo(contentType != null ? contentType : sm2 ? GM_DATA : PKCSObjectIdentifiers.data,
                content == null ? null : new DEROctetString(content));
        SignedData signedData = new SignedData(new DERSet(digestAlgorithm), encapsulated,
                withCert ? new DERSet(certificate) : null, null, new DERSet(signerInfo));
        return new ContentInfo(sm2 ? GM_SIGNED_DATA : PKCSObjectIdentifiers.signedData, signedData);
    }

    static SignedData signedData(byte[] message) {
        return SignedData.getInstance(ContentInfo.getInstance(message).getContent());
    }

    static byte[] signature(SignedData signedData) {
        return SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets();
    }

    /**
     * The DER of the certificate field that api/certinfo/CertInfoType expects for infoType; null
     * when the certificate lacks it.
     */
    static ASN1Encodable certInfo(Certificate cert, int infoType) throws StubConnection.Refused {
        Extensions extensions = cert.getTBSCertificate().getExtensions();
        switch (infoType) {
            case 1: return cert.getVersion();
            case 2: return cert.getSerialNumber();
            case 5: return cert.getIssuer();
            case 6: return new DERSequence(new ASN1Encodable[]{cert.getStartDate(), cert.getEndDate()});
            case 7: return cert.getSubject();
            case 8: return cert.getSubjectPublicKeyInfo();
            case 9: return extensions;
            case 28: // the first extension that none of the types 17 to 27 names
                for (ASN1ObjectIdentifier oid : extensions == null ? new ASN1ObjectIdentifier[0] : extensions.getExtensionOIDs()) {
                    if (!java.util.Arrays.asList(EXTENSIONS).contains(oid)) {
                        return extensions.getExtension(oid).getExtnValue();
                    }
                }
                return null;
            case 33: return text(cert.getIssuer(), BCStyle.CN);
            case 34: return text(cert.getIssuer(), BCStyle.O);
            case 35: return text(cert.getIssuer(), BCStyle.OU);
            case 49: return text(cert.getSubject(), BCStyle.CN);
            case 50: return text(cert.getSubject(), BCStyle.O);
            case 51: return text(cert.getSubject(), BCStyle.OU);
            case 52: return text(cert.getSubject(), BCStyle.EmailAddress);
            case 53: return cert.getStartDate();
            case 54: return cert.getEndDate();
            default:
                if (infoType >= 17 && infoType <= 27) {
                    Extension extension = extensions == null ? null : extensions.getExtension(EXTENSIONS[infoType - 17]);
                    return extension == null ? null : extension.getExtnValue();
                }
                throw new StubConnection.Refused(StubConnection.CERT_INFO_TYPE);
        }
    }

    /** The UTF-8 text of a name's first attribute of that type, as an OCTET STRING. */
    private static ASN1Encodable text(X500Name name, ASN1ObjectIdentifier type) {
        RDN[] rdns = name.getRDNs(type);
        if (rdns.length == 0) {
            return null;
        }
        return new DEROctetString(((ASN1String) rdns[0].getFirst().getValue()).getString()
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
