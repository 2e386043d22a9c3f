/*
 * Returns one of the session's two certificates, Base64-encoded, chosen by a usage code. SIGNATURE
 * (1) selects the signing certificate and ENCRYPT (2) selects the encryption certificate. A
 * missing certificate raises SOR_CertEncodeException, and any other code raises
 * SOR_ParameterNotSupportedException.
 */
package com.ralvalor.svs.api.getservercert;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_CertEncodeException;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.Base64Utils;

import java.security.cert.Certificate;

public class ApiGetServerCertificateByUsage extends BaseExternalApi<Short, String> {

    public static final short ENCRYPT = 2;

    public static final short SIGNATURE = 1;

    Session session;
    public ApiGetServerCertificateByUsage(Session session){
        this.session =session;
    }

    @Override
    public String execute(Short... shorts) throws Exception {
        // Only the first argument is read. It is unboxed, so a null Short fails with
        // NullPointerException and an empty argument array fails with
        // ArrayIndexOutOfBoundsException, both before any certificate lookup.
        short type = shorts[0];
        String retString =null;

        // For example, execute((short) 2) encodes getEncCert() and execute((short) 1) encodes
        // getSignCert().
        if(type == ENCRYPT ){
            Certificate enc = session.getEncCert();
            if(null == enc)
                throw new SOR_CertEncodeException("encrypt certificate is null");

            retString = Base64Utils.encode(enc.getEncoded());
        }else if(type == SIGNATURE){
            Certificate sign = session.getSignCert();
            if(sign == null)
                throw new SOR_CertEncodeException("sign certificate is null");

            retString = Base64Utils.encode(sign.getEncoded());
        }else{
            // Any value other than SIGNATURE (1) or ENCRYPT (2) ends up here.
            throw new SOR_ParameterNotSupportedException("the param of short type is not support");
        }

        return retString;
    }
}
