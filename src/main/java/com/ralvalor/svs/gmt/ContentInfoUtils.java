/*
 * Builds and takes apart CMS enveloped-data messages in two variants, SM2 and RSA, and extracts a
 * certificate from signed data. packEncryptedData wraps an already encrypted key and ciphertext
 * for one recipient and returns Base64 text. getDataCipher, getSymmKey and getIv each parse raw
 * envelope bytes on their own through getContentInfo. When packing, the certificate's key type
 * picks the variant; when parsing, the ContentInfo content type does, compared with the GMOid SM2
 * identifiers or the PKCS identifiers.
 */
package com.ralvalor.svs.gmt;

import com.ralvalor.svs.execption.SOR_DecryptDataException;
import com.ralvalor.svs.execption.SOR_Pkcs7EncodeException;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.io.IOException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Holds only static helpers and no fields, so its methods can be called in any order.
 */
public class ContentInfoUtils {

    /**
     * Key and data must already be encrypted; nothing here encrypts. encryptModeOid supplies only
     * its algorithm OID and its own parameters are replaced by iv, so the IV travels in the
     * content-encryption algorithm parameters, where getIv reads it back.
     */
    public static String packEncryptedData(X509Certificate x509Certificate
            ,byte[] encryptedKey
            ,byte[] cipherData
            ,ASN1OctetString iv
            ,AlgorithmIdentifier encryptModeOid) throws IOException{

        // Both branches identify the recipient by the certificate's issuer name and serial number.
        IssuerAndSerialNumber issuerAndSerialNumber = buildIssuerAndSerialNumber(x509Certificate);
        RecipientIdentifier recipientIdentifier = buildRecipientIdentifier(issuerAndSerialNumber);
        ASN1OctetString encryptedKeyValue = new DEROctetString(encryptedKey);
        AlgorithmIdentifier contentEncryptionAlgorithm
                = new AlgorithmIdentifier(encryptModeOid.getAlgorithm(),iv);

        //判断系统国际版国密版
        if (CertUtils.isSm2(x509Certificate)) {
            //keyEncAlgo algo for value of keyEncryption
            AlgorithmIdentifier encryptAlgOid = new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt);
            // The SM2 branch marks key transport as sm2encrypt, types the content
            // GMOid.encryptedData and the outer ContentInfo GMOid.envelopedData, which is what
            // isSm2ContentInfo matches when parsing.
            KeyTransRecipientInfo keyTransRecipientInfo = buildKeyTransRecipientInfo(recipientIdentifier, encryptAlgOid, encryptedKeyValue);
            RecipientInfo recipientInfo = buildRecipientInfo(keyTransRecipientInfo);
            ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
            // Exactly one recipient is added; getSymmKey reads recipient index 0 and relies on
            // this.
            recipientInfos.add(recipientInfo);

            // contentEncryption algo
            Sm2EncryptedContentInfo encryptedContentInfo = new Sm2EncryptedContentInfo(new AlgorithmIdentifier(GMOid.encryptedData)
                    , contentEncryptionAlgorithm
                    , cipherData
                    , "", "");

            Sm2EnvelopedData envelopedData = new Sm2EnvelopedData(new DERSet(recipientInfos), encryptedContentInfo);
            ContentInfo contentInfo = new ContentInfo(GMOid.envelopedData, envelopedData.toASN1Primitive());
            // Returns Base64 of the ContentInfo encoding, not raw bytes, so callers must decode it
            // before passing it to the getters below.
            return Base64Utils.encode(contentInfo.getEncoded());
        } else {
            //keyEncAlgo algo for value of keyEncryption
            AlgorithmIdentifier encryptAlgOid = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
            KeyTransRecipientInfo keyTransRecipientInfo = buildKeyTransRecipientInfo(recipientIdentifier, encryptAlgOid, encryptedKeyValue);
            RecipientInfo recipientInfo = buildRecipientInfo(keyTransRecipientInfo);

            ASN1EncodableVector recipientInfos = new ASN1EncodableVector();
            recipientInfos.add(recipientInfo);

            // contentEncryption algo
            EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(PKCSObjectIdentifiers.encryptedData
                    , contentEncryptionAlgorithm
                    , new DEROctetString(cipherData));

            // Writes no originator info and an empty set of unprotected attributes.
            EnvelopedData envelopedData = new EnvelopedData(null, new DERSet(recipientInfos), encryptedContentInfo, new DERSet());
            ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.envelopedData, envelopedData.toASN1Primitive());
            return Base64Utils.encode(contentInfo.getEncoded());
        }
    }


    /**
     * Pairs the certificate's issuer name with its serial number to form the CMS recipient
     * identifier.
     */
    private static IssuerAndSerialNumber buildIssuerAndSerialNumber(X509Certificate x509Certificate){
        return new IssuerAndSerialNumber(X500Name.getInstance(x509Certificate.getIssuerDN())
                , x509Certificate.getSerialNumber());
    }

    private static RecipientIdentifier buildRecipientIdentifier(IssuerAndSerialNumber issuerAndSerialNumber){
        return new RecipientIdentifier(issuerAndSerialNumber);
    }

    /**
     * Combines recipient, key-encryption algorithm and encrypted key into a key-transport entry,
     * the only recipient form built here.
     */
    private static KeyTransRecipientInfo buildKeyTransRecipientInfo(RecipientIdentifier recipientIdentifier
            , AlgorithmIdentifier encryptAlgOid
            , ASN1OctetString encryptedKeyValue){

        return new KeyTransRecipientInfo(recipientIdentifier, encryptAlgOid
                , encryptedKeyValue);
    }

    /**
     * Wraps the key-transport entry in the RecipientInfo choice that the recipient set holds.
     */
    private static RecipientInfo buildRecipientInfo(KeyTransRecipientInfo keyTransRecipientInfo){
        return new RecipientInfo(keyTransRecipientInfo);
    }


    /**
     * 获取 envelopedData
     *
     * @param envelope
     * @return
     * @throws Exception
     */
    private static ContentInfo getContentInfo(byte[] envelope)
            throws SOR_DecryptDataException {
        // pkcs7封包数据转化成ContentInfo
        try{
            // A parse error and a null result both surface as SOR_DecryptDataException with the
            // same message, so callers see a single error type.
            ContentInfo contentInfo = ContentInfo.getInstance(envelope);
            if(contentInfo == null){
                throw new SOR_DecryptDataException("getContentInfo error");
            }
            return contentInfo;
        }catch (Exception e){
            throw new SOR_DecryptDataException("getContentInfo error");
        }
    }

    /**
     * @Title: isSm2ContentInfo
     * @Description: 验证 OID 是否为 SM2
     * @param contentInfo
     * @return boolean
     */
    private static boolean isSm2ContentInfo(ContentInfo contentInfo){
        // Compares dotted OID strings, so only the exact GMOid.envelopedData value matches.
        ASN1ObjectIdentifier pkcs7Id = contentInfo.getContentType();
        return GMOid.envelopedData.getId().equals(pkcs7Id.getId());
    }

    /**
     * @Title: isRsaContentInfo
     * @Description: 验证 OID 是否为 RSA
     * @param contentInfo
     * @return boolean
     */
    private static boolean isRsaContentInfo(ContentInfo contentInfo) {
        // Same string comparison, against the PKCS envelopedData identifier.
        ASN1ObjectIdentifier pkcs7Id = contentInfo.getContentType();
        return PKCSObjectIdentifiers.envelopedData.getId().equals(pkcs7Id.getId());
    }


    /**
     * Returns the ciphertext octets of the envelope's encrypted content; any content type other
     * than the two envelopedData OIDs raises SOR_DecryptDataException.
     */
    public static byte[] getDataCipher(byte[] envelope) throws Exception{
        // pkcs7封包数据转化成ContentInfo
        ContentInfo contentInfo = getContentInfo(envelope);
        if (isSm2ContentInfo(contentInfo)) {
            // 解析信封数据
            Sm2EnvelopedData gmt0010EnvelopedData = Sm2EnvelopedData.getInstance(contentInfo.getContent());
            // 调用信封原文信息
            Sm2EncryptedContentInfo gmt0010EncryptedContentInfo = gmt0010EnvelopedData.getEncryptedContentInfo();
            // 获取密文
            return gmt0010EncryptedContentInfo.getEncryptedContent().getOctets();
        } else if (isRsaContentInfo(contentInfo)) {
            EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());
            // 调用信封原文信息
            EncryptedContentInfo encryptedContentInfo = envelopedData.getEncryptedContentInfo();
            // 获取密文
            return encryptedContentInfo.getEncryptedContent().getOctets();
        } else {
            throw new SOR_DecryptDataException("getContentInfo unmatched oid");
        }
    }

    /**
     * Returns the still-encrypted symmetric key of recipient 0 only, matching the single-recipient
     * envelopes that packEncryptedData builds; any later recipients are ignored.
     */
    public static byte[] getSymmKey(byte[] envelope) throws Exception{
        // pkcs7封包数据转化成ContentInfo
        ContentInfo contentInfo = getContentInfo(envelope);
        //判断系统国际版国密版
        if (isSm2ContentInfo(contentInfo)) {
            // 获取密钥数据
            Sm2EnvelopedData gmt0010EnvelopedData = Sm2EnvelopedData.getInstance(contentInfo.getContent());
            // 获取接收者信息
            Sm2RecipientInfo gmt0010RecipientInfo = Sm2RecipientInfo.getInstance(gmt0010EnvelopedData.getRecipientInfos().getObjectAt(0));
            //获取加密后的密钥数据
            return gmt0010RecipientInfo.getEncryptedKey().getOctets();
        } else if (isRsaContentInfo(contentInfo)) {
            // In the RSA path, recipient 0 is read as a key-transport entry.
            EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());
            // 获取接收者信息
            KeyTransRecipientInfo keyTransRecipientInfo = KeyTransRecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjectAt(0));

            return keyTransRecipientInfo.getEncryptedKey().getOctets();
        } else {
            throw new SOR_DecryptDataException("getContentInfo unmatched oid");
        }

    }

    /**
     * Reads the IV from the parameters of the content-encryption algorithm, where
     * packEncryptedData placed it.
     */
    public static byte[] getIv(byte[] envelope) throws Exception{
        // pkcs7封包数据转化成ContentInfo
        ContentInfo contentInfo = getContentInfo(envelope);
        if (isSm2ContentInfo(contentInfo)) {
            // 解析信封数据
            Sm2EnvelopedData gmt0010EnvelopedData = Sm2EnvelopedData.getInstance(contentInfo.getContent());
            // 调用信封原文信息
            Sm2EncryptedContentInfo gmt0010EncryptedContentInfo = gmt0010EnvelopedData.getEncryptedContentInfo();
            // 获取算法和iv
            AlgorithmIdentifier ivAlg = gmt0010EncryptedContentInfo.getContentEncryption();
            ASN1OctetString ivData = DEROctetString.getInstance(ivAlg.getParameters());

            // When getInstance yields no octet string, a zero-length array is returned instead of
            // null.
            if (ivData == null) {
                return "".getBytes();
            }
            // 返回iv
            return ivData.getOctets();
        } else if (isRsaContentInfo(contentInfo)) {
            EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());
            // 调用信封原文信息
            EncryptedContentInfo encryptedContentInfo = envelopedData.getEncryptedContentInfo();

            AlgorithmIdentifier ivAlg  = encryptedContentInfo.getContentEncryptionAlgorithm();
            ASN1OctetString ivData = DEROctetString.getInstance(ivAlg.getParameters());
            // Same fallback as the SM2 path: with no IV parameters, a zero-length array is
            // returned.
            if (ivData == null) {
                return "".getBytes();
            }
            // 返回iv
            return ivData.getOctets();
        } else {
            throw new SOR_DecryptDataException("getContentInfo unmatched oid");
        }
    }


    /**
     * 从签名数据中取出证书，兼容国密/国际
     * @param signedMessage
     * @return
     * @throws Exception
     */
    public static X509Certificate parseCert (byte[] signedMessage) throws Exception{

        // Returns the first certificate in the signed data's certificate set, rebuilt from its
        // encoded bytes; any other certificates are ignored.
        ContentInfo contentInfo = ContentInfo.getInstance(signedMessage);
        // A null ContentInfo raises SOR_Pkcs7EncodeException. After that, content type
        // GMOid.signedData selects the SM2 parser, and every other type is read as standard
        // SignedData.
        if (contentInfo == null) {
            throw new SOR_Pkcs7EncodeException("message convert to contentInfo error");
        }
        // 判断是国密版还是国际版
        if (contentInfo.getContentType().getId()
                .equals(GMOid.signedData.getId())) {
            //获取签名数据字段
            ASN1Encodable realSignMsg = contentInfo.getContent();

            // 解析字段
            Sm2SignedData gmt0010SignedData = Sm2SignedData.getInstance(realSignMsg);
            // 返回证书
            return CertUtils.convert2Certificate(gmt0010SignedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded());
        } else {
            // 获取签名数据字段
            ASN1Encodable realSignMsg = contentInfo.getContent();

            // 解析字段
            SignedData signedData = SignedData.getInstance(realSignMsg);
            // 返回证书
            return CertUtils.convert2Certificate(signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded());
        }
    }


}
