/*
 * Returns the session's signing certificate as a Base64 string of its encoded form, after checking
 * that the session has an app name.
 */
package com.ralvalor.svs.api.getservercert;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.EmptyUtils;

public class ApiGetServerCertificate extends BaseExternalApi<Void,String> {

    Session session;
    public ApiGetServerCertificate(Session session){
        this.session = session;
    }

    @Override
    public String execute(Void... vs) throws Exception {

        if(EmptyUtils.isEmpty(session.getAppName()))
            throw new SOR_ParameterNotSupportedException("app name is null");

        // A null signing certificate throws NullPointerException here before the length check is
        // reached. The check itself rejects an empty encoding instead of returning an empty
        // string.
        byte[]  signCertBytes =session.getSignCert().getEncoded();
        if(null == signCertBytes || signCertBytes.length <= 0)
            throw new SOR_ParameterNotSupportedException("SOF_getServerCertificate---->signCertBytes is null");

        return Base64Utils.encode(signCertBytes);
    }
}
