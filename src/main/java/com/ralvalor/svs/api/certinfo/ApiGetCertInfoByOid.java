/*
 * Extracts one extension from a base64 X.509 certificate by its dotted OID string and renders it
 * as text. The certificate is decoded, its TBS part reparsed with BouncyCastle to reach the
 * extensions, and the extension's raw value dispatched by OID: subject directory attributes are
 * formatted by hand, key usage goes through BouncyCastle, other standard extensions go through the
 * matching sun.security.x509 class and its toString, and any remaining OID is returned as hex.
 * Exceptions raised inside the parsing block are rethrown as SOR_CertEncodeException.
 */
package com.ralvalor.svs.api.certinfo;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_CertEncodeException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.security.cert.X509Certificate;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectDirectoryAttributes;
import org.bouncycastle.asn1.x509.TBSCertificate;

import sun.security.pkcs11.wrapper.Functions;
import sun.security.x509.AuthorityInfoAccessExtension;
import sun.security.x509.AuthorityKeyIdentifierExtension;
import sun.security.x509.BasicConstraintsExtension;
import sun.security.x509.CRLDistributionPointsExtension;
import sun.security.x509.CRLNumberExtension;
import sun.security.x509.CRLReasonCodeExtension;
import sun.security.x509.CertificateIssuerExtension;
import sun.security.x509.CertificatePoliciesExtension;
import sun.security.x509.DeltaCRLIndicatorExtension;
import sun.security.x509.ExtendedKeyUsageExtension;
import sun.security.x509.FreshestCRLExtension;
import sun.security.x509.InhibitAnyPolicyExtension;
import sun.security.x509.InvalidityDateExtension;
import sun.security.x509.IssuerAlternativeNameExtension;
import sun.security.x509.IssuingDistributionPointExtension;
import sun.security.x509.NameConstraintsExtension;
import sun.security.x509.PolicyConstraintsExtension;
import sun.security.x509.PolicyMappingsExtension;
import sun.security.x509.PrivateKeyUsageExtension;
import sun.security.x509.SubjectAlternativeNameExtension;
import sun.security.x509.SubjectInfoAccessExtension;
import sun.security.x509.SubjectKeyIdentifierExtension;

/**
 * <功能简述>
 * <功能详细描述>
 *    int SOF_getCertInfoByOid(const char *pInCert, const char *inOidstr, char **pOutInfo);
 *
 */
public class ApiGetCertInfoByOid extends BaseExternalApi<String, String> {

    /**
     * Expected argument count: certificate, then OID.
     */
    int paramNumber = 2;

    @Override
    public String execute(String... param) throws Exception {
        nullPointerIntercept(param);
        // Checked before indexing so a short array cannot reach param[1].
        if (paramNumber != param.length) {
            throw new SOR_ParameterNotSupportedException("SOF_getCertInfoByOid: the number of params is incorrect");
        }
        String cert = param[0];
        String oid = param[1];

        checkBase64(cert);
        // Certificate decoding happens outside the try below, so its exceptions are not rewrapped
        // as SOR_CertEncodeException.
        X509Certificate x509Certificate = CertUtils.convert2Certificate(Base64Utils.decode(param[0]));
        //1、获取证书的扩展
        try {
            //1.1 将证书转码为TBSCertificate
            byte[] tbsCertBytes = x509Certificate.getTBSCertificate();
            // Reparsing the DER TBS bytes with BouncyCastle gives the Extensions lookup by OID
            // used next.
            TBSCertificate tbsCertificate = TBSCertificate.getInstance(tbsCertBytes);

            Extensions extensions = tbsCertificate.getExtensions();
            // A certificate without any extensions block, such as a version 1 certificate, cannot
            // satisfy any OID.
            if (extensions == null) {
                throw new SOR_CertEncodeException("parse the certification error, all of the extension is null");
            }

            //2、根据oid找到对应的extension的值
            ASN1ObjectIdentifier extOid = new ASN1ObjectIdentifier(oid);
            // A malformed OID string makes the ASN1ObjectIdentifier constructor throw, which the
            // catch turns into SOR_CertEncodeException; a well-formed but absent OID gives null
            // here.
            Extension extension = extensions.getExtension(extOid);
            if (extension == null || extension.getExtnValue()==null) {
                throw new SOR_CertEncodeException("the oid of Extension is not found or in cert of Extensions not contain of the oid");
            }
            // extValue is the content of the extnValue OCTET STRING, that is the DER encoding of
            // the extension value itself, which every branch below parses.
            byte[] extValue = extension.getExtnValue().getOctets();

            // Each branch tests equality with a distinct OID constant, so branch order does not
            // affect the result.
            if (extOid.equals(Extension.subjectDirectoryAttributes)) {
                StringBuffer result = new StringBuffer();
                // Each attribute becomes id:<type OID>value:<hex of its first value's DER>; with
                // only the semicolon between entries, e.g. one attribute of type 1.2.3 gives
                // id:1.2.3value:<hex>; and further values of a multi-valued attribute are not
                // shown.
                SubjectDirectoryAttributes subjectDirectoryAttributes = SubjectDirectoryAttributes.getInstance(extValue);
                Vector<Attribute> attributes = subjectDirectoryAttributes.getAttributes();
                for (Attribute attribute : attributes) {
                    result.append("id:");
                    result.append(attribute.getAttrType().getId());
                    result.append("value:");
                    // An attribute with an empty value set throws here and is reported through the
                    // catch below.
                    result.append(Functions.toHexString(attribute.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
                    result.append(";");
                }
                // An empty attribute sequence yields the empty string.
                return result.toString();
            } else if (extOid.equals(Extension.subjectKeyIdentifier)) {
                // The sun.security.x509 extension classes take the criticality flag and the raw
                // DER value, decode it, and describe it through toString.
                SubjectKeyIdentifierExtension subKeyIdExt = new SubjectKeyIdentifierExtension(extension.isCritical(),  extValue);
                return subKeyIdExt.toString();
            } else if (extOid.equals(Extension.keyUsage)) {
                // Reads key usage from the whole Extensions collection instead of extValue; the
                // extension was just found, so this is not null.
                KeyUsage keyUsage = KeyUsage.fromExtensions(extensions);
                return keyUsage.toString();
            } else if (extOid.equals(Extension.privateKeyUsagePeriod)) {
                // Holds the optional notBefore and notAfter times bounding private key use.
                PrivateKeyUsageExtension privateKeyUsageExtension = new PrivateKeyUsageExtension(extension.isCritical(), extValue);
                return privateKeyUsageExtension.toString();
            } else if (extOid.equals(Extension.subjectAlternativeName)) {
                SubjectAlternativeNameExtension subjectAltName = new SubjectAlternativeNameExtension(extension.isCritical(), extValue);
                return subjectAltName.toString();
            } else if (extOid.equals(Extension.issuerAlternativeName)) {
                IssuerAlternativeNameExtension issuerAltName = new IssuerAlternativeNameExtension(extension.isCritical(), extValue);
                return issuerAltName.toString();
            } else if (extOid.equals(Extension.basicConstraints)) {
                // Reports the CA flag and the optional path length constraint.
                BasicConstraintsExtension basicConstraintsExtension = new BasicConstraintsExtension(extension.isCritical(), extValue);
                return basicConstraintsExtension.toString();
            } else if (extOid.equals(Extension.cRLNumber)) {
                // CRL and CRL entry extensions are handled too, so the same call can read OIDs
                // normally found in CRLs rather than certificates.
                CRLNumberExtension crlNumberExtension = new CRLNumberExtension(extension.isCritical(), extValue);
                return crlNumberExtension.toString();
            } else if (extOid.equals(Extension.reasonCode)) {
                // Decodes the CRL entry revocation reason.
                CRLReasonCodeExtension reasonCodeExtension = new CRLReasonCodeExtension(extension.isCritical(), extValue);
                return reasonCodeExtension.toString();
            } else if (extOid.equals(Extension.instructionCode)) {
                // 块字节，无法解析
                return "the value of oid can not parsed ";
            } else if (extOid.equals(Extension.invalidityDate)) {
                InvalidityDateExtension invalidityDateExtension = new InvalidityDateExtension(extension.isCritical(), extValue);
                return invalidityDateExtension.toString();
            } else if (extOid.equals(Extension.deltaCRLIndicator)) {
                DeltaCRLIndicatorExtension deltaCrlIndicatorExtension = new DeltaCRLIndicatorExtension(extension.isCritical(), extValue);
                return deltaCrlIndicatorExtension.toString();
            } else if (extOid.equals(Extension.issuingDistributionPoint)) {
                IssuingDistributionPointExtension issueDistPoint = new IssuingDistributionPointExtension(extension.isCritical(), extValue);
                return issueDistPoint.toString();
            } else if (extOid.equals(Extension.certificateIssuer)) {
                CertificateIssuerExtension certificateIssuerExtension = new CertificateIssuerExtension(extension.isCritical(), extValue);
                return certificateIssuerExtension.toString();
            } else if (extOid.equals(Extension.nameConstraints)) {
                // Renders the permitted and excluded name subtrees.
                NameConstraintsExtension nameConstraintsExtension = new NameConstraintsExtension(extension.isCritical(), extValue);
                return nameConstraintsExtension.toString();
            } else if (extOid.equals(Extension.cRLDistributionPoints)) {
                // Lists the distribution points from which CRLs for this certificate can be
                // obtained.
                CRLDistributionPointsExtension crlDistributionPointsExtension = new CRLDistributionPointsExtension(extension.isCritical(), extValue);
                return crlDistributionPointsExtension.toString();
            } else if (extOid.equals(Extension.certificatePolicies)) {
                // Lists the policy OIDs with any qualifiers.
                CertificatePoliciesExtension certificatePolicies = new CertificatePoliciesExtension(extension.isCritical(), extValue);
                return certificatePolicies.toString();
            } else if (extOid.equals(Extension.policyMappings)) {
                // Lists issuer-domain to subject-domain policy pairs.
                PolicyMappingsExtension policyMappingsExtension = new PolicyMappingsExtension(extension.isCritical(), extValue);
                return policyMappingsExtension.toString();
            } else if (extOid.equals(Extension.authorityKeyIdentifier)) {
                // Shows the key identifier and, if present, the issuer name and serial of the
                // issuing CA's key.
                AuthorityKeyIdentifierExtension authKeyId = new AuthorityKeyIdentifierExtension(extension.isCritical(), extValue);
                return authKeyId.toString();
            } else if (extOid.equals(Extension.policyConstraints)) {
                // Shows the requireExplicitPolicy and inhibitPolicyMapping skip counts.
                PolicyConstraintsExtension policyConstraintsExtension = new PolicyConstraintsExtension(extension.isCritical(), extValue);
                return policyConstraintsExtension.toString();
            } else if (extOid.equals(Extension.extendedKeyUsage)) {
                // Lists the extended key usage purpose OIDs.
                ExtendedKeyUsageExtension keyUsageExtension = new ExtendedKeyUsageExtension(extension.isCritical(), extValue);
                return keyUsageExtension.toString();
            } else if (extOid.equals(Extension.freshestCRL)) {
                FreshestCRLExtension freshestCrlExtension = new FreshestCRLExtension(extension.isCritical(), extValue);
                return freshestCrlExtension.toString();
            } else if (extOid.equals(Extension.inhibitAnyPolicy)) {
                // Number of further certificates in a path before anyPolicy stops being honored.
                InhibitAnyPolicyExtension inhibitAnyPolicyExtension = new InhibitAnyPolicyExtension(extension.isCritical(), extValue);
                return inhibitAnyPolicyExtension.toString();
            } else if (extOid.equals(Extension.authorityInfoAccess)) {
                // Lists access methods and locations such as OCSP responders or CA issuer URIs.
                AuthorityInfoAccessExtension authorityInfoAccessExtension = new AuthorityInfoAccessExtension(extension.isCritical(), extValue);
                return authorityInfoAccessExtension.toString();
            } else if (extOid.equals(Extension.subjectInfoAccess)) {
                SubjectInfoAccessExtension subjectInfoAccessExtension = new SubjectInfoAccessExtension(extension.isCritical(), extValue);
                return subjectInfoAccessExtension.toString();
            } else {
                // Fallback for any OID not matched above, including private or unknown extensions:
                // the raw value bytes as hex.
                return Functions.toHexString(extValue);
            }
        } catch (Exception e) {
            // Also catches the SOR_CertEncodeException thrown inside the block, rewrapping it with
            // the same message.
            throw new SOR_CertEncodeException(e.getMessage());
        }
    }
}
