/*
 * Looks up the signature algorithm for the numeric code in the first argument and stores it on the
 * session. The sign and verify classes check that algorithm in their constructors. An unrecognised
 * code throws SOR_ParameterNotSupportedException.
 */
package com.ralvalor.svs.api.session;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;

/**
 * @title: 签名算法设置 <br>
 */
public class ApiSetSignMethod extends BaseExternalApi<Long, Void> {
    Session session;

    public ApiSetSignMethod(Session session) {
        this.session = session;
    }

    @Override
    public Void execute(Long... longs) throws Exception {
        // The session's algorithm changes only when the lookup returns a value, and only the first
        // argument is used.
        SignAlg signAlg = SignAlg.find(longs[0]);
        if (signAlg != null) {
            session.setSignAlg(signAlg);
        } else {
            throw new SOR_ParameterNotSupportedException("signMethod is not support");
        }
        return null;
    }
}
