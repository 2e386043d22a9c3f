/*
 * Signs an XML string with the application's key and wraps the result as signed XML. The
 * constructor checks the session's app name and XML packing type, then stores the input. execute
 * checks that the stored XML is well-formed and signs its bytes through the inherited
 * ApiSignData.execute. It then passes the signature to XmlSignedVerifyUtils, which builds an
 * enveloped, enveloping or detached document according to session.getXmlType(). The arrays passed
 * to execute are not read; the data comes only from the constructor.
 */
package com.ralvalor.svs.api.signxml;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.signdata.ApiSignData;
import com.ralvalor.svs.execption.SOR_AppNotFoundException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.SOR_XmlEncodeException;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.EmptyUtils;
import com.ralvalor.svs.utils.XmlSignedVerifyUtils;

import java.io.StringReader;
import java.security.cert.X509Certificate;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 用应用私钥签名XML字符串
 */
public class ApiSignDataXml extends ApiSignData {

    /**
     * Held so execute can pass it to signedXml, which reads the signing certificate, algorithm and
     * XML type from it.
     */
    Session session;

    // xml original content.
    String origin;

    public ApiSignDataXml(Session session, String inData) throws Exception {
        super(session);
        this.session = session;
        // The app name is checked first, so a missing name is reported before the XML type or the
        // input are looked at.
        if(EmptyUtils.isEmpty(session.getAppName())) {
            throw new SOR_AppNotFoundException("app name is null");
        }
        // 解析xml封装方式
        ApiUtils.matchedXmlType(session.getXmlType());
        // 验证xml数据
        if(EmptyUtils.isEmpty(inData)) {
            throw new SOR_ParameterNotSupportedException("inData is null");
        }
        // Only stored here; well-formedness is checked later, in execute.
        this.origin = inData;
    }

    @Override
    public String execute(byte[] ... params) throws Exception{
        // 验证xml数据
        validateXml(this.origin);
        // getBytes() uses the platform default charset, so for non-ASCII XML the signed bytes
        // depend on the JVM's encoding.
        String signature = super.execute(this.origin.getBytes());
        return signedXml(session, origin, signature);
    }

    private void validateXml(String xml) throws SOR_XmlEncodeException {
        // only checks that the xml is well-formed; external entities and DTDs are not loaded
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The parsed document is discarded. Only a DocumentException or SAXException matters,
            // and both become SOR_XmlEncodeException.
            reader.read(new StringReader(xml));
        } catch (DocumentException | SAXException e) {
            throw new SOR_XmlEncodeException("SignXml: xml syntax error , please check your xml");
        }
    }

    /**
     * Chooses the packing from the session's XML type. It passes the certificate, algorithm,
     * original XML and signature to the matching XmlSignedVerifyUtils builder.
     */
    private String signedXml(Session session, String origin, String signature)
            throws SOR_ParameterNotSupportedException {
        //签名证书
        X509Certificate signCert = session.getSignCert();
        //签名算法
        long signAlg = session.getSignAlg();

        // xmlType 0 packs enveloped, 1 enveloping and 2 detached. Any other value throws
        // UnsupportedOperationException rather than the declared SOR exception.
        switch (session.getXmlType()) {
            case ApiUtils.XML_TYPE_ENVELOPED:
                return XmlSignedVerifyUtils.packetXMLEnveloped(signCert, origin, signAlg, signature);
            case ApiUtils.XML_TYPE_ENVELOPING:
                return  XmlSignedVerifyUtils.packetXMLEnveloping(signCert, origin, signAlg, signature);
            case ApiUtils.XML_TYPE_DETACH:
                return XmlSignedVerifyUtils.packetXMLDetached(signCert, origin, signAlg, signature);
            default:
                throw new UnsupportedOperationException("SOF_signDataXML: can not matched type (session xmlType)");
        }
    }
}
