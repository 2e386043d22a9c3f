/*
 * Verifies signed XML. XmlSignUtils.unMarshalXML splits the document into a map holding the
 * packing type, certificate, signature value and original XML. The inherited verifySignedData or
 * verifySignedDataMulti then checks the signature with the embedded certificate. Unparseable input
 * returns false rather than throwing, and detached signatures are refused.
 */
package com.ralvalor.svs.api.signxml;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.signdata.ApiVerifySignedData;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.UnsupportedDetachOperationException;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;
import com.ralvalor.svs.utils.XmlSignUtils;

import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * 验证<br>
 * <p>Title: ApiVerifySignedDataXml</>
 */
public class ApiVerifySignedDataXml extends ApiVerifySignedData {

    Session session;

    public ApiVerifySignedDataXml(Session session) throws SOR_ParameterNotSupportedException {
        super(session);
        this.session = session;
    }

    @Override
    public Boolean execute(String ... params) throws Exception {
        // check param
        nullPointerIntercept(params);
        String xmlSignedData = params[0];
        // 解析XML 签名数据
        Map<Integer, String> result = XmlSignUtils.unMarshalXML(xmlSignedData);
        // An empty map from unMarshalXML is reported as a failed verification, not as an
        // exception.
        if( result.isEmpty() ){
            return false;
        }
        String type = result.get(XmlSignUtils.ENVELOPED_TYPE_KEY);
        // 分离签名不支持验签
        if(type.equals("2")){
            throw new UnsupportedDetachOperationException("SOF_verifySignedDataXML: XML_DETACH can not " +
                    "supported");
        }
        String cert = result.get(XmlSignUtils.SIGNATURE_CERT_KEY);
        String signatureValue = result.get(XmlSignUtils.SIGNATURE_VALUE_KEY);
        String origin = result.get(XmlSignUtils.XML_ORIGIN_KEY);
        X509Certificate certificate = CertUtils.convert2Certificate( Base64Utils.decode(cert) );
        // Originals longer than MAX_ENC_BUFFER characters take the multi-part verification path;
        // shorter ones use the single call.
        if(origin.length()> MAX_ENC_BUFFER){
            return this.verifySignedDataMulti(session, certificate, origin, signatureValue);
        }else{
            return this.verifySignedData(session, certificate, origin, signatureValue);
        }

    }

}
