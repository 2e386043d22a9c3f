/*
 * Builds XML-DSig style Signature markup around a signature value computed elsewhere, in
 * enveloped, enveloping or detached form. Each public method parses or creates a dom4j document
 * and calls packetSignatureElement. That method appends SignedInfo, SignatureValue, KeyInfo from
 * the certificate, an optional Object holding the original root, and two 0/1 flag elements.
 * SignedInfo holds the canonicalization method, the signature method, and a Reference whose digest
 * it computes over the original XML. The SignAlg id decides both the SignatureMethod URI and the
 * digest algorithm, and each helper that needs the original tree parses the XML again.
 */
package com.ralvalor.svs.utils;

import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA1DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA256DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM3DigestUtils;
import com.ralvalor.svs.alg.SignAlg;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlSignedVerifyUtils {

    /**
     * Parses XML text without resolving external entities or loading external DTDs.
     */
    private static Document parseXml(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // Wrapping the SAXException lets callers handle a parser setup failure and malformed
            // input through the one DocumentException type.
            throw new DocumentException(e.getMessage(), e);
        }
        return reader.read(new StringReader(text));
    }

    private static Element setCanonicalizationMethod(Element signedInfo) {
        Element canonicalizationMethod = signedInfo.addElement("CanonicalizationMethod");
        // The same exclusive-canonicalization URI is written again as the Reference transform in
        // setReference.
        canonicalizationMethod.addAttribute("Algorithm","http://www.w3.org/2001/10/xml-exc-c14n#");
        return canonicalizationMethod;
    }


    private static Element setSignatureMethod(Element signedInfo, long signMethod) {
        Element signatureMethod = signedInfo.addElement("SignatureMethod");
        // Ids are compared with == against SignAlg values; for the two ECDSA ids and any unlisted
        // id the element is returned with no Algorithm attribute.
        if(signMethod == SignAlg.SM3_SM2.getAlgId()){
            signatureMethod.addAttribute("Algorithm","http://127.0.0.1/2001/04/xmldsig-more#sm2-sm3");
        }else if(signMethod == SignAlg.SM3_RSA.getAlgId()){
            signatureMethod.addAttribute("Algorithm","http://127.0.0.1/2001/04/xmldsig-more#rsa-sm3");
        }else if(signMethod == SignAlg.SHA1_RSA.getAlgId()){
            signatureMethod.addAttribute("Algorithm","http://www.w3.org/2000/09/xmldsig#rsa-sha1");
        }else if(signMethod == SignAlg.SHA256_RSA.getAlgId()){
            signatureMethod.addAttribute("Algorithm","http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
        }else if(signMethod == SignAlg.SHA1_ECDSA.getAlgId()){
            // ECDSA: no algorithm attribute is set
        }else if(signMethod == SignAlg.SHA256_ECDSA.getAlgId()){
            // ECDSA: no algorithm attribute is set
        }
        return signatureMethod;
    }

    private static Element setReference(Element signedInfo,String originXML,long signMethod) throws Exception{
        Element reference = signedInfo.addElement("Reference");
        // An empty URI refers to the document being signed.
        reference.addAttribute("URI","");
        Element transforms = reference.addElement("Transforms");
        Element transform = transforms.addElement("Transform");
        transform.addAttribute("Algorithm","http://www.w3.org/2001/10/xml-exc-c14n#");
        Element digestMethod = reference.addElement("DigestMethod");
        Element digestValue = reference.addElement("DigestValue");
        // The digest follows the hash half of the algorithm id: both SM3 ids use SM3, SHA1_RSA
        // uses SHA-1 and SHA256_RSA uses SHA-256; other ids leave DigestMethod and DigestValue
        // empty.
        if(signMethod == SignAlg.SM3_SM2.getAlgId() ||signMethod == SignAlg.SM3_RSA.getAlgId() ){
            digestMethod.addAttribute("Algorithm","http://127.0.0.1/2001/04/xmldsig-more#sm3");
            // The digest is taken over the UTF-8 bytes of originXML exactly as passed, so two
            // inputs differing only in whitespace or attribute quoting give different DigestValue
            // text.
            byte[] digest = GMSSLSM3DigestUtils.digest(originXML.getBytes(StandardCharsets.UTF_8));
            digestValue.addText(Base64Utils.encode(digest));
        }else if(signMethod == SignAlg.SHA1_RSA.getAlgId()){
            digestMethod.addAttribute("Algorithm","http://www.w3.org/2000/09/xmldsig#sha1");
            byte[] digest = GMSSLSHA1DigestUtils.digest(originXML.getBytes(StandardCharsets.UTF_8));
            digestValue.addText(Base64Utils.encode(digest));
        }else if(signMethod == SignAlg.SHA256_RSA.getAlgId()){
            digestMethod.addAttribute("Algorithm","http://www.w3.org/2001/04/xmlenc#sha256");
            byte[] digest = GMSSLSHA256DigestUtils.digest(originXML.getBytes(StandardCharsets.UTF_8));
            digestValue.addText(Base64Utils.encode(digest));
        }else if(signMethod == SignAlg.SHA1_ECDSA.getAlgId()){
            // ECDSA: no digest is set
        }else if(signMethod == SignAlg.SHA256_ECDSA.getAlgId()){
            // ECDSA: no digest is set
        }
        return reference;
    }


    private static Element setSignValue(Element signature,String signValue) {
        Element signatureValue = signature.addElement("SignatureValue");
        signatureValue.addText(signValue);
        return signatureValue;
    }


    private static Element setKeyInfo(Element signature, X509Certificate x509Certificate) {
        Element keyInfo = signature.addElement("KeyInfo");
        Element keyValue = keyInfo.addElement("KeyValue");
        // The branch is chosen by the key's algorithm name; any key not named "EC" reaches the RSA
        // branch, where the cast on the exponent line throws ClassCastException unless the key
        // implements RSAPublicKey.
        if("EC".equals(x509Certificate.getPublicKey().getAlgorithm())){
            Element eccKeyValue = keyValue.addElement("ECKeyValue");
            Element namedCurve= eccKeyValue.addElement("NamedCurve");
            // The curve URI is fixed, so every EC key gets this OID whatever curve it actually
            // uses.
            namedCurve.addAttribute(QName.get("URI"),"sm2:oid:1.2.156.10197.6.1.4.2.2");
            Element publicKey= eccKeyValue.addElement("PublicKey");
            try {
                // PublicKey holds the Base64 DER of the whole certificate; if encoding fails the
                // stack trace is printed and the element stays empty.
                publicKey.addText(Base64Utils.encode(x509Certificate.getEncoded()));
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
        }else{
            Element rsaKeyValue= keyValue.addElement("RSAKeyValue");
            Element modulus= rsaKeyValue.addElement("Modulus");
           try {
               // As in the EC branch, Modulus receives the Base64 DER of the whole certificate,
               // and an encoding failure leaves it empty.
               modulus.addText(Base64Utils.encode(x509Certificate.getEncoded()));
           } catch (CertificateEncodingException e) {
               e.printStackTrace();
           }
            Element exponent= rsaKeyValue.addElement("Exponent");
            // toByteArray gives the big-endian two's-complement form, so the common exponent 65537
            // becomes bytes 01 00 01 and encodes as "AQAB".
            exponent.addText(Base64Utils.encode(((RSAPublicKey) x509Certificate.getPublicKey()).getPublicExponent().toByteArray()));
        }
        return keyInfo;
    }


    private static Element setOriginXML(Element signature,String originXML) {
        try {
            Element object = signature.addElement("Object");
            // The Object element is appended before parsing, so on a parse failure it stays in the
            // tree empty while the method returns null.
            Document document = parseXml(originXML);
            Element rootElement = document.getRootElement();
            // The root from this separate parse is moved under Object, so the output embeds the
            // original tree as elements, not as escaped text.
            object.add(rootElement);
            return object;
        } catch (DocumentException e) {
            return null;
        }
    }


    private static Element packetSignatureElement(long signMethod, Document document,String signValue,
                                                   X509Certificate x509Certificate,boolean excludeOrigin, String originXML) {
        Element signature = document.addElement("Signature");
        // xmlns is added as a plain attribute on an element created without a namespace, so the
        // serialized tag carries the XML-DSig namespace declaration.
        signature.addAttribute("xmlns","http://www.w3.org/2000/09/xmldsig#");
        Element signedInfo = signature.addElement("SignedInfo");
        setCanonicalizationMethod(signedInfo);
        setSignatureMethod(signedInfo,signMethod);
        try {
            // If computing the digest throws, null is returned, but the partly built Signature
            // with its SignedInfo stays attached to document.
            setReference(signedInfo,originXML,signMethod);
        } catch (Exception e) {
            return null;
        }
        setSignValue(signature,signValue);
        setKeyInfo(signature,x509Certificate);
        // Only the enveloping form passes false here; the enveloped and detached forms omit the
        // Object copy.
        if(!excludeOrigin) {
            setOriginXML(signature, originXML);
        }
        // The two flag elements always come last, after KeyInfo and any Object.
        includeXmlHeader(signature,originXML);
        includeXmlNameSpace(signature,originXML);
        return signature;
    }

    private static void includeXmlHeader(Element signature,String originXML) {
        Element xmlHeader = signature.addElement("IncludeXmlHeader");
        // Only this exact prefix counts: a declaration with single quotes, another encoding, or
        // leading whitespace yields "0".
        if(originXML.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
            xmlHeader.setText("1");
        }else{
            xmlHeader.setText("0");
        }

    }

    private static void includeXmlNameSpace(Element signature,String originXML) {
        Element nameSpaceHeader= signature.addElement("IncludeXmlNameSpace");
        try{
            // The input is parsed once more here; if that fails the exception is swallowed and
            // IncludeXmlNameSpace is left with no text.
            Document originDocument = parseXml(originXML);
            Element root = originDocument.getRootElement();
            Namespace nameSpace = root.getNamespace();
            // A root in no namespace has an empty URI, giving "0"; a root such as <a
            // xmlns="urn:x">, or a prefixed root, gives "1".
            if(nameSpace != null && !EmptyUtils.isEmpty(nameSpace.getURI())) {
                nameSpaceHeader.setText("1");
            }else{
                nameSpaceHeader.setText("0");
            }
        }catch(Exception e){

        }
    }


    public static String packetXMLEnveloped(X509Certificate x509Certificate, String originXML, long signMethod,
                                        String signValue) {
        try {
            Document document = parseXml(originXML);
            Element rootElement = document.getRootElement();
            Document newDocument = DocumentHelper.createDocument();
            // The Signature is built as the root of a fresh document with excludeOrigin true,
            // since the original content will already surround it.
            Element signature = packetSignatureElement(signMethod, newDocument, signValue, x509Certificate, true, originXML);
            // Appending it as the last child of the original root gives the enveloped form, and
            // the whole original document is then serialized; any failure prints the trace and
            // returns null.
            rootElement.add(signature);
            return document.asXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String packetXMLEnveloping(X509Certificate x509Certificate,String originXML, long signMethod,String signValue){
        Document document = DocumentHelper.createDocument();
        // Here the Signature is the root of the output and carries the original XML inside Object.
        packetSignatureElement(signMethod, document, signValue, x509Certificate, false,originXML);
        return document.asXML();
    }

    public static String packetXMLDetached(X509Certificate x509Certificate,String originXML, long signMethod,String signValue){
        Document document = DocumentHelper.createDocument();
        // Same structure as the enveloping form but without Object, so the output holds only the
        // digest of the original content, not the content itself.
        packetSignatureElement(signMethod, document, signValue, x509Certificate, true,originXML);
        return document.asXML();
    }
}
