/*
 * Maps each supported symmetric cipher mode to a numeric id and, through its own createOid, to an
 * ASN.1 AlgorithmIdentifier. The SM1 and SM4 constants take their OIDs from GMOid, while AES_ECB
 * builds its OID from a literal string. Lookups by id scan values() in declaration order.
 */
package com.ralvalor.svs.alg;

import com.ralvalor.svs.gmt.GMOid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public enum EncAlg {
    SM1_ECB(0x101L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sm1_ecb);
        }
    },
    SM1_CBC(0x102L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sm1_cbc);
        }
    },
    SM1_OFB(0x108L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sm1_ofb128);
        }
    },
    SM1_CFB(0x104L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sm1_cfb128);
        }
    },
    SM4_ECB(0x401L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sms4_ecb);
        }
    },
    SM4_CBC(0x402L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sms4_cbc);
        }
    },
    SM4_OFB(0x408L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sms4_ofb128);
        }
    },
    SM4_CFB(0x404L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(GMOid.sms4_cfb128);
        }
    },
    AES_ECB(0x1101L) {
        public AlgorithmIdentifier createOid() {
            return new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.1"));
        }
    },
    ;

    /**
     * Set only by the constructor and compared directly; if two constants shared an id, find would
     * return the one declared first.
     */
    long encAlgId;

    EncAlg(long encAlgId) {
        this.encAlgId = encAlgId;
    }

    public abstract AlgorithmIdentifier createOid();

    /**
     * Linear scan by id; returns null for an unknown id such as 0, which callers must handle.
     */
    public static EncAlg find(long algId) {
        for (EncAlg alg : EncAlg.values()) {
            if (alg.encAlgId == algId) {
                return alg;
            }
        }
        return null;
    }

    public static boolean matchEncAlg(long algId) {
        return find(algId) != null;
    }

    public long getEncAlgId() {
        return encAlgId;
    }

    /**
     * True for every id except the three ECB ids, unknown ids included: wrapIv(0x402) and
     * wrapIv(0) give true, while wrapIv(0x401) gives false.
     */
    public static boolean wrapIv(long algId) {
        if (algId != EncAlg.SM1_ECB.getEncAlgId() && algId != EncAlg.SM4_ECB.getEncAlgId() && EncAlg.AES_ECB.getEncAlgId() != algId) {
            return true;
        }
        return false;
    }
}
