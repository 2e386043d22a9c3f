/*
 * Turns the DER bytes of one certificate field into display text, chosen by a numeric field id.
 * Each constant stores a fixed id and overrides parseInfo. A caller first looks up a constant with
 * matchType or isSupport, then passes that field's encoded bytes to parseInfo. The extension
 * constants first unwrap an OCTET STRING, then parse its contents with Bouncy Castle or with the
 * JDK's internal sun.security.x509 extension classes. Some constants report a failure as the text
 * "parse error" or by printing a stack trace, while the others catch nothing.
 */
package com.ralvalor.svs.api.certinfo;

import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.utils.TimeUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyMappings;
import org.bouncycastle.asn1.x509.PrivateKeyUsagePeriod;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Hex;

import sun.security.pkcs11.wrapper.Functions;
import sun.security.x509.CertificatePoliciesExtension;
import sun.security.x509.ExtendedKeyUsageExtension;
import sun.security.x509.PolicyConstraintsExtension;

/**
 * 支持的证书解析字段类型
 *
 */
public enum CertInfoType {

    /**
     * The version INTEGER is zero-based, so 0 gives "1" and 1 gives "2". Any other value,
     * including a negative or larger one, gives "3"; a v3 certificate stores 2 and shows "3".
     */
    CERT_VERSION(1) {
        @Override
        public String parseInfo(byte[] param) {
            int i = ASN1Integer.getInstance(param).getValue().intValue();
            if (i == 0) {
                return String.valueOf(1);
            } else if (i == 1) {
                return String.valueOf(2);
            }
            return String.valueOf(3);
        }
    },
    CERT_SERIAL(2) {
        @Override
        public String parseInfo(byte[] param) {
            // The serial is printed as lowercase hex with no leading zeros, so 255 gives "ff". A
            // negative value keeps its minus sign.
            return ASN1Integer.getInstance(param).getValue().toString(16);
        }
    },
    CERT_ISSUER(5) {
        @Override
        public String parseInfo(byte[] param) {
            // The name is rendered in X500Name's default string form. String.valueOf turns a null
            // result from getInstance into the text "null".
            return String.valueOf(X500Name.getInstance(param));
        }
    },
    CERT_VALID_TIME(6) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1Sequence sequence = DERSequence.getInstance(param);
            // Both bounds must be UTCTime. A GeneralizedTime element, which the X.509 profile uses
            // for dates from 2050 on, makes ASN1UTCTime.getInstance throw.
            ASN1UTCTime notBeforeTime = ASN1UTCTime.getInstance(sequence.getObjectAt(0));
            ASN1UTCTime notAfterTime = ASN1UTCTime.getInstance(sequence.getObjectAt(1));
            StringBuilder certPeriod = new StringBuilder();
            // If a conversion throws, the stack trace is printed and the text built so far is
            // returned, so the output can end right after a label.
            try {
                certPeriod.append("开始时间:");
                certPeriod.append(TimeUtils.convert2LocaleTime(notBeforeTime.getDate()));
                certPeriod.append(" 结束时间:");
                certPeriod.append(TimeUtils.convert2LocaleTime(notAfterTime.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return certPeriod.toString();
        }
    },
    CERT_SUBJECT(7) {
        @Override
        public String parseInfo(byte[] param) {
            // Renders the same way as CERT_ISSUER, including "null" for a null result.
            return String.valueOf(X500Name.getInstance(param));
        }
    },
    CERT_PUBLIC_KEY_INFO(8) {
        @Override
        public String parseInfo(byte[] param) {
            SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(param);
            StringBuilder result = new StringBuilder();

            AlgorithmIdentifier algId = publicKeyInfo.getAlgorithm();
            result.append("算法id:");
            result.append(algId.getAlgorithm().getId());
            result.append(" 算法标识id:");
            // The parameters are printed when they are an OBJECT IDENTIFIER, such as a named curve.
            // The NULL or absent parameters of an RSA key leave the id empty.
            ASN1ObjectIdentifier algOid = algId.getParameters() instanceof ASN1ObjectIdentifier
                    ? ASN1ObjectIdentifier.getInstance(algId.getParameters()) : null;

            if (algOid != null) {
                result.append(algOid.getId());
            }
            result.append(" 公钥值:");
            String pubKey = Functions.toHexString(publicKeyInfo.getPublicKeyData().getOctets());
            result.append(pubKey);
            return result.toString();
        }
    },
    CERT_EXTENSION_INFO(9) {
        @Override
        public String parseInfo(byte[] param) {
            StringBuilder result = new StringBuilder();
            // Only the extension OIDs are listed, each followed by CRLF, in the order
            // Extensions.oids() yields them. Values and criticality are not shown.
            Extensions extensions = Extensions.getInstance(param);
            Enumeration enumeration = extensions.oids();
            ASN1ObjectIdentifier extension;

            while (enumeration.hasMoreElements()) {
                extension = (ASN1ObjectIdentifier) enumeration.nextElement();

                result.append(extension.getId());
                result.append("\r\n");
            }
            return result.toString();
        }
    },
    CERT_ISSUER_KEY_OID(17) {
        @Override
        public String parseInfo(byte[] param) {
            // The param is the extension's extnValue OCTET STRING, and its contents are the DER
            // AuthorityKeyIdentifier.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            AuthorityKeyIdentifier authorityKeyIdentifier = AuthorityKeyIdentifier.getInstance(realByte.getOctets());
            BigInteger serialNo = authorityKeyIdentifier.getAuthorityCertSerialNumber();
            byte[] keyIds = authorityKeyIdentifier.getKeyIdentifier();
            GeneralNames names = authorityKeyIdentifier.getAuthorityCertIssuer();
            StringBuilder buffer = new StringBuilder();
            // Each optional part appears only when present, in the order serial, key id, issuer
            // names. An identifier that holds only a key id gives "keyId:<hex>; ".
            if (serialNo != null) {
                buffer.append("serialNo:" + serialNo.toString(16) + "; ");
            }
            if (keyIds != null) {
                buffer.append("keyId:" + Functions.toHexString(keyIds) + "; ");
            }
            if (names != null) {
                buffer.append(names.toString());
            }
            return buffer.toString();
        }
    },
    CERT_OWNER_KEY_OID(18) {
        @Override
        public String parseInfo(byte[] param) {
            // The unwrapping matches CERT_ISSUER_KEY_OID. The result is empty when
            // getKeyIdentifier returns null.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            org.bouncycastle.asn1.x509.SubjectKeyIdentifier subjectKeyIdentifier =
                    SubjectKeyIdentifier.getInstance(realByte.getOctets());
            byte[] subKeyId = subjectKeyIdentifier.getKeyIdentifier();
            StringBuilder buffer = new StringBuilder();
            if (subKeyId != null) {
                buffer.append("使用者密钥标识符:" + Functions.toHexString(subKeyId) + "; ");
            }
            return buffer.toString();
        }
    },
    KEY_USE(19) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            KeyUsage keyUsage = KeyUsage.getInstance(realByte.getOctets());

            // The bit string bytes are hex-encoded in lowercase. A value with only
            // digitalSignature set, the top bit of the first byte, shows as "80".
            return new String(Hex.encode(keyUsage.getBytes()));
        }
    },

    PRIVATE_KEY_VALID_DATE(20) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            PrivateKeyUsagePeriod keyUsagePeriod = PrivateKeyUsagePeriod.getInstance(realByte.getOctets());

            StringBuilder buffer = new StringBuilder();
            // The output puts NotAfter before NotBefore, with no separator between the two parts.
            // Both bounds are optional, and an absent one leaves its part empty.
            buffer.append("NotAfter:");
            // Each bound has its own try, so a failed conversion of NotAfter still lets the
            // NotBefore label and value be appended.
            try {
                if (keyUsagePeriod.getNotAfter() != null) {
                    buffer.append(TimeUtils.convert2LocaleTime(keyUsagePeriod.getNotAfter().getDate()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            buffer.append("NotBefore:");
            try {
                if (keyUsagePeriod.getNotBefore() != null) {
                    buffer.append(TimeUtils.convert2LocaleTime(keyUsagePeriod.getNotBefore().getDate()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return buffer.toString();
        }
    },
    CERT_POLICY(21) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);

            try {
                // The JDK constructor takes the criticality flag and then the encoded value. False
                // is passed every time, whatever the certificate marks.
                CertificatePoliciesExtension certificatePolicies = new CertificatePoliciesExtension(false, realByte.getOctets());

                return certificatePolicies.toString();
            } catch (IOException e) {
                // An IOException is logged and falls through to the fixed "parse error" result.
                Log.print("parse CertificatePoliciesExtension error");
            }
            return "parse error";
        }
    },
    POLICY_MAPPING(22) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            PolicyMappings policyMappings = PolicyMappings.getInstance(realByte.getOctets());

            // String.valueOf yields "null" if getInstance returns null.
            return String.valueOf(policyMappings);
        }
    },
    BASIC_LIMIT(23) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            // The text comes from BasicConstraints.toString, which shows the cA flag and any path
            // length.
            BasicConstraints basicConstraints = BasicConstraints.getInstance(realByte.getOctets());

            return basicConstraints.toString();
        }
    },
    POLICY_LIMIT(24) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            try {
                // Same pattern as CERT_POLICY: the internal JDK class, a false criticality flag,
                // and "parse error" on IOException.
                PolicyConstraintsExtension policyConstraintsExtension = new PolicyConstraintsExtension(false, realByte.getOctets());

                return policyConstraintsExtension.toString();
            } catch (IOException e) {
                Log.print("parse PolicyConstraintsExtension error");
            }
            return "parse error";
        }
    },
    KEY_USAGE_EXT(25) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            try {
                // The text is the internal JDK extension's toString, which lists the purpose OIDs.
                ExtendedKeyUsageExtension keyUsageExtension = new ExtendedKeyUsageExtension(false, realByte.getOctets());

                return keyUsageExtension.toString();
            } catch (IOException e) {
                Log.print("parse ExtendedKeyUsageExtension error");
            }
            return "parse error";
        }
    },
    CRL_PUBLISH_POINT(26) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            // CRLDistPoint.getInstance parses the unwrapped contents as a SEQUENCE of distribution
            // points.
            CRLDistPoint crlDistPoint = CRLDistPoint.getInstance(realByte.getOctets());

            return crlDistPoint.toString();
        }
    },
    NETSCAPE_CERT_TYPE(27) {
        @Override
        public String parseInfo(byte[] param) {
            // Id 27 is known, so isSupport reports true, yet this constant never reads param and
            // always returns "unsupported".
            return "unsupported";
        }
    },
    // 获取用户自定扩展域
    SELF_DEFINED_EXTENSION_INFO(28) {
        @Override
        public String parseInfo(byte[] param) {
            // The raw extension value is returned as lowercase hex with no further decoding.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            return Hex.toHexString(realByte.getOctets());
        }
    },
    CERT_ISSUER_CN(33) {
        @Override
        public String parseInfo(byte[] param) {
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            // getInstance returns null only for null input, and malformed bytes throw instead. The
            // string is decoded with the JVM default charset, so non-ASCII names depend on that
            // setting.
            if (realByte == null) {
                Log.print("CERT_ISSUER_CN : parse error");
                return "parse error";
            }
            return new String(realByte.getOctets());
        }
    },
    CERT_ISSUER_O(34) {
        @Override
        public String parseInfo(byte[] param) {
            // Works exactly like CERT_ISSUER_CN, with its own label in the log line.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            if (realByte == null) {
                Log.print("CERT_ISSUER_O : parse error");
                return "parse error";
            }
            return new String(realByte.getOctets());
        }
    },
    CERT_ISSUER_OU(35) {
        @Override
        public String parseInfo(byte[] param) {
            // Works exactly like CERT_ISSUER_CN, with its own label in the log line.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            if (realByte == null) {
                Log.print("CERT_ISSUER_OU : parse error");
                return "parse error";
            }
            return new String(realByte.getOctets());
        }
    },
    CERT_SUBJECT_CN(49) {
        @Override
        public String parseInfo(byte[] param) {
            // Works exactly like CERT_ISSUER_CN, using the same default-charset decoding.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            if (realByte == null) {
                Log.print("CERT_SUBJECT_CN : parse error");
                return "parse error";
            }
            return new String(realByte.getOctets());
        }
    },
    CERT_SUBJECT_O(50) {
        @Override
        public String parseInfo(byte[] param) {
            // Works exactly like CERT_ISSUER_CN, with its own label in the log line.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            if (realByte == null) {
                Log.print("CERT_SUBJECT_O : parse error");
                return "parse error";
            }
            return new String(realByte.getOctets());
        }
    },
    CERT_SUBJECT_OU(51) {
        @Override
        public String parseInfo(byte[] param) {
            // Works exactly like CERT_ISSUER_CN, with its own label in the log line.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            if (realByte == null) {
                Log.print("CERT_SUBJECT_OU : parse error");
                return "parse error";
            }
            return new String(realByte.getOctets());
        }
    },
    CERT_SUBJECT_EMAIL(52) {
        @Override
        public String parseInfo(byte[] param) {
            // Works exactly like CERT_ISSUER_CN, and the bytes are decoded with the default
            // charset.
            ASN1OctetString realByte = DEROctetString.getInstance(param);
            if (realByte == null) {
                Log.print("CERT_SUBJECT_EMAIL : parse error");
                return "parse error";
            }
            return new String(realByte.getOctets());
        }
    },
    CERT_NOT_BEFORE_TIME(53) {
        @Override
        public String parseInfo(byte[] param) {
            // The param is a single UTCTime.
            try {
                return TimeUtils.convert2LocaleTime(ASN1UTCTime.getInstance(param).getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // On a ParseException the current moment is returned in Date.toString's format rather
            // than through convert2LocaleTime, so the text does not reflect the certificate.
            return new Date().toString();
        }
    },
    CERT_NOT_AFTER_TIME(54) {
        @Override
        public String parseInfo(byte[] param) {
            try {
                // Same handling as CERT_NOT_BEFORE_TIME, including returning the current time on a
                // ParseException.
                return TimeUtils.convert2LocaleTime(ASN1UTCTime.getInstance(param).getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return new Date().toString();
        }
    }

    ;

    /**
     * The ids are not contiguous: 1, 2, 5–9, 17–28, 33–35 and 49–54. Lookup depends on each id
     * being unique; if two were equal, the one declared first would win.
     */
    private int typeId;

    private CertInfoType(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Each constant reads param either as the field's own DER encoding or as the extnValue OCTET
     * STRING wrapping it, and different constants expect different forms.
     */
    public abstract String parseInfo(byte[] param);

    public static boolean isSupport(int typeId) {
        // Returns true exactly when matchType finds a constant with this id.
        return matchType(typeId) != null;
    }

    public static CertInfoType matchType(int typeId) {
        // A linear scan over values(), which returns a new array on each call, picks the first
        // constant whose id matches. An unknown id such as 3 returns null.
        CertInfoType[] certInfoTypes = CertInfoType.values();
        for (CertInfoType certInfoType : certInfoTypes) {
            if (certInfoType.typeId == typeId) {
                return certInfoType;
            }
        }
        return null;
    }

    public int getTypeId() {
        // The same id that matchType compares against.
        return typeId;
    }


}
