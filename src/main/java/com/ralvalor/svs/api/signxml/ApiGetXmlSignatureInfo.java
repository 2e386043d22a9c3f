/*
 * Extracts one field from signed XML. XmlSignUtils.unMarshalXML parses the document into a map
 * keyed by integer field codes. The requested code is range-checked and the matching string is
 * returned.
 */
package com.ralvalor.svs.api.signxml;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.UnsupportedDetachOperationException;
import com.ralvalor.svs.utils.XmlSignUtils;

import java.util.Map;

/**
 * <p>Title: ApiGetXmlSignatureInfo</>
 */
public class ApiGetXmlSignatureInfo extends BaseExternalApi<String, String> {
    @Override
    public String execute(String ... params) throws Exception {
        nullPointerIntercept(params);
        String xmlSignedData = params[0];
        // params[1] is the field code; a non-numeric value throws NumberFormatException before the
        // XML is parsed.
        int type = Integer.parseInt(params[1]);
        // 解析XML 签名数据
        Map<Integer, String> result = XmlSignUtils.unMarshalXML(xmlSignedData);
        if( result.isEmpty() ){
            throw new ApiException("SOF_getXMLSignatureInfo : unMarshalXML error");
        }

        // Valid codes run from XML_ORIGIN_KEY to SIGN_ALG_KEY inclusive. This check runs after
        // parsing, so malformed XML is reported before a bad code.
        if(type < XmlSignUtils.XML_ORIGIN_KEY || type > XmlSignUtils.SIGN_ALG_KEY){
            throw new SOR_ParameterNotSupportedException("SOF_getXMLSignatureInfo : the value of type ("+type+") is unsupported");
        }
        String originXml = result.get(XmlSignUtils.XML_ORIGIN_KEY);
        // When the origin entry equals UNSUPPORTED_ORIGIN_XML, asking for the origin is refused as
        // a detached-signature case; other fields can still be read.
        if(type == XmlSignUtils.XML_ORIGIN_KEY && originXml.equals(XmlSignUtils.UNSUPPORTED_ORIGIN_XML)){
            throw new UnsupportedDetachOperationException("SOF_getXMLSignatureInfo: XML_DETACH can not supported");
        }

        return result.get(type);
    }
}
