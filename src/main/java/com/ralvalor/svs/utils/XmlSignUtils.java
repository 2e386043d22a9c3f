/*
 * Splits a signed XML message into a map keyed by the integer constants below: the signature
 * layout code, the original XML, the digest and signature values, the public key text and the two
 * Algorithm attribute values. unMarshalXML parses the input with DOCTYPE refused and chooses the
 * layout from the root element. packCommonXmlValue then reads the Signature subtree, and the
 * original XML is rebuilt. appendXmlHeader and removeXmlNameSpace adjust that text according to
 * flags carried inside Signature. asXml is a separate pretty-printer for one element.
 */
package com.ralvalor.svs.utils;

import com.ralvalor.svs.common.Log;
import com.ralvalor.svs.execption.SOR_XmlEncodeException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;

/**
 * xml拆分工具类，将xml拆分为kv对存储及xml签名报文转换为xml原文
 */
public class XmlSignUtils {

    /**
     * Map keys for unMarshalXML's result; the layout code stored under 1000 is the text "0", "1"
     * or "2".
     */
    public final static int ENVELOPED_TYPE_KEY = 1000;
    public final static int XML_ORIGIN_KEY = 1;
    public final static int DIGEST_VALUE_KEY = 2;
    public final static int SIGNATURE_VALUE_KEY =3;
    public final static int SIGNATURE_CERT_KEY = 4;
    public final static int DIGEST_ALG_KEY = 5;
    public final static int SIGN_ALG_KEY =6;


    /**
     * Local element names looked up inside the signature subtree.
     */
    final static String SIGNATURE_INFO_TAG = "Signature";
    final static String DIGEST_VALUE_TAG = "DigestValue";
    final static String SIGNATURE_VALUE_TAG = "SignatureValue";
    final static String DIGEST_ALG_TAG = "DigestMethod";
    final static String SIGN_ALG_TAG="SignatureMethod";
    final static String SIGNED_INFO_TAG ="SignedInfo";
    final static String REFERENCE_INFO_TAG = "Reference";
    final static String KEY_INFO_TAG = "KeyInfo";
    final static String KEY_VALUE_TAG = "KeyValue";
    final static String EC_KEY_TAG = "ECKeyValue";
    final static String PUBLIC_KEY_TAG = "PublicKey";
    final static String RSA_KEY_TAG = "RSAKeyValue";
    final static String RSA_PUBLIC_KEY_TAG = "Modulus";
    final static String OBJECT_KEY_TAG = "Object";


    /**
     * IncludeXmlHeader and IncludeXmlNameSpace are child elements of Signature whose text, "1" or
     * "0", controls how the original XML is rebuilt.
     */
    public final static String  XML_HEADER_TAG = "IncludeXmlHeader";
    public final static String  XML_NAMESPACE_HEADER_TAG = "IncludeXmlNameSpace";
    public final static String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public final static String  XML_INCLUDE = "1";
    public final static String  XML_EXCLUDE = "0";
    public final static String  DEFAULT_ATTR_KEY = "xmlns";
    public final static String DEFAULT_ATTR_VALUE = "http://www.w3.org/2000/09/xmldsig#";

    /**
     * Stored as the original XML when the message has no Object element to take it from.
     */
    public final static String UNSUPPORTED_ORIGIN_XML = "unsupported_origin_xml";

    /**
     * 校验xml内容是否合法
     * @param xmlSignedData
     * @return
     */
    private static Document validateXml(String xmlSignedData) throws SOR_XmlEncodeException {
        // The feature setting and the parse share one try, so a rejected DOCTYPE, malformed text
        // or a null string all become the same SOR_XmlEncodeException.
        try{
            SAXReader saxReader = new SAXReader();
            // 禁止 DOCTYPE 声明，防止外部实体注入
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return saxReader.read(new StringReader(xmlSignedData));
        }catch (Exception e){
            throw new SOR_XmlEncodeException("please check the value of xmlSignedData");

        }
    }

    /**
     * 对签名xml报文进行解析，获取原始xml内容，签名值，数字证书签名信息等
     * @param xmlSignedData
     * @return
     * @throws Exception
     */
    public static Map<Integer,String> unMarshalXML(String xmlSignedData) throws Exception {
        Map<Integer,String> result = new HashMap<Integer,String>();
        Document document =validateXml(xmlSignedData);
        Element root =document.getRootElement();
        // Looked up before the layout is known, but used only when the root itself is Signature.
        Element object = root.element(OBJECT_KEY_TAG);
        Element signature = null;
        //判定是否以signature为根节点
        if(root.getQName().getName().equals(SIGNATURE_INFO_TAG)){
            signature = root;
            if(object == null){
                //全量以势表单方式对原文进行签名暂不支持
                result.put(ENVELOPED_TYPE_KEY, 2+"");  //解析得到全量以势表单对象
                packCommonXmlValue(signature,result);
                result.put(XML_ORIGIN_KEY, UNSUPPORTED_ORIGIN_XML);
            }else{
                result.put(ENVELOPED_TYPE_KEY, 1+"");  //解析得到部分以势表单方式对原文进行签名
                packCommonXmlValue(signature,result);
                //取Object下的第一个子元素作为原文
                DefaultElement defaultElement = (DefaultElement) object.elements().get(0);
                String xmlContent = defaultElement.asXML();
                //判定是否在原文首部添加xml头文件
                xmlContent = appendXmlHeader(signature, xmlContent);
                //判定是否去除默认命名空间
                xmlContent = removeXmlNameSpace(signature, xmlContent);
                result.put(XML_ORIGIN_KEY,xmlContent);
            }
        }else{
            //xml与签名xml合在一起对指定节点对原文进行签名
            result.put(ENVELOPED_TYPE_KEY, 0+"");
            // A root with no Signature child yields null here, which packCommonXmlValue rejects
            // with SOR_XmlEncodeException. Signature is then detached so the serialized root holds
            // only the original content, while its flags are still read from the detached element.
            signature = root.element(SIGNATURE_INFO_TAG);
            //对包含签名信息的数据项进行提取
            packCommonXmlValue(signature,result);
            //剥离签名项，得到原文的xml document对象
            root.remove(signature);
            //获取原文内容
            String xmlContent = root.asXML();
            //判定是否在原文首部添加xml头文件
            xmlContent = appendXmlHeader(signature, xmlContent);
            //判定是否去除默认命名空间
            xmlContent = removeXmlNameSpace(signature, xmlContent);
            result.put(XML_ORIGIN_KEY,xmlContent);
        }
        return result;
    }


    public static String asXml(Element body){
        // Indented output with trimmed text, and empty elements written as open/close pairs, e.g.
        // <a/> as <a></a>.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        format.setTrimText(true);
        format.setExpandEmptyElements(true);
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out,format);
        try {
            writer.write(body);
            writer.flush();
        } catch (IOException e) {
            // On a write error the trace is printed and whatever reached the buffer is returned.
            e.printStackTrace();
        }
        return out.toString();
    }


    /**
     * 判断原文xml是否需要添加xml头  如果是则添加
     * @param signature
     * @param xmlContent
     * @return
     */
    private static String appendXmlHeader(Element signature,String xmlContent){
        // Only the text "1" prepends the UTF-8 declaration; a missing IncludeXmlHeader element
        // makes getText throw NullPointerException.
        Element xmlHeader = signature.element(XML_HEADER_TAG);
        if(XML_INCLUDE.equals(xmlHeader.getText())){
            xmlContent = XML_HEADER + xmlContent;
            Log.print("append xml header to content success");
        }else{
            Log.print("origin xml content exclude xml header");
        }
        return xmlContent;
    }

    /**
     * 判断原文xml是否需要去除命名空间  如果是则去除
     * @param signature
     * @param xmlContent
     * @return
     */
    private static String removeXmlNameSpace(Element signature,String xmlContent){
        Element xmlNameSpace = signature.element(XML_NAMESPACE_HEADER_TAG);
        if(XML_EXCLUDE.equals(xmlNameSpace.getText())){
            // With text "0", removes each default xmlns attribute for the XML-DSig namespace
            // together with its leading whitespace, so <Doc xmlns="..."> becomes <Doc>; prefixed
            // declarations such as xmlns:ds stay, because the pattern needs xmlns= directly.
            xmlContent = xmlContent.replaceAll("\\s+"+DEFAULT_ATTR_KEY+"=\""+DEFAULT_ATTR_VALUE+"\"", "");
            Log.print("xml remove extra xml namespace");
        }else{
            Log.print("origin xml content include xml namespace");
        }
        return xmlContent;
    }

    /**
     * 获取签名报文中存在的摘要值、签名值、数字证书等值
     * @param root
     * @param result
     * @throws SOR_XmlEncodeException
     */
    private static void packCommonXmlValue(Element root,Map<Integer,String> result) throws SOR_XmlEncodeException {
        // Only a null root is checked; a missing SignedInfo, Reference, KeyInfo or value element
        // surfaces as NullPointerException.
        if(root == null){
            throw new SOR_XmlEncodeException("check xml style");
        }
        //获取原文摘要值
        Element signedInfo = root.element(SIGNED_INFO_TAG);
        Element reference = signedInfo.element(REFERENCE_INFO_TAG);
        Element digestValue = reference.element(DIGEST_VALUE_TAG);
        result.put(DIGEST_VALUE_KEY, digestValue.getText());

        //获取数字签名值
        Element signatureValue = root.element(SIGNATURE_VALUE_TAG);
        result.put(SIGNATURE_VALUE_KEY,signatureValue.getText());
        //获取数字证书
        Element keyInfo = root.element(KEY_INFO_TAG);
        Element keyValue = keyInfo.element(KEY_VALUE_TAG);
        Element ecKeyValue = keyValue.element(EC_KEY_TAG);
        // The EC branch is taken when ECKeyValue is present; otherwise the RSA Modulus text is
        // stored under the same key.
        if(ecKeyValue == null){
            Element rsaKeyValue = keyValue.element(RSA_KEY_TAG);
            Element publicKeyValue = rsaKeyValue.element(RSA_PUBLIC_KEY_TAG);
            result.put(SIGNATURE_CERT_KEY, publicKeyValue.getText());
        }else{
            Element publicKeyValue = ecKeyValue.element(PUBLIC_KEY_TAG);
            result.put(SIGNATURE_CERT_KEY,publicKeyValue.getText());
        }
        //获取数字签名摘要算法标识
        Element digestMethod = reference.element(DIGEST_ALG_TAG);

        // Algorithm ids come from attributes: the digest method from Reference, the signature
        // method from SignedInfo.
        result.put(DIGEST_ALG_KEY,digestMethod.attribute("Algorithm").getValue());

        //获取数字签名算法标识
        Element signMethod = signedInfo.element(SIGN_ALG_TAG);
        result.put(XmlSignUtils.SIGN_ALG_KEY, signMethod.attribute("Algorithm").getText());
    }
}
