/*
 * Looks up the encryption algorithm for the numeric code in the first argument and stores it on
 * the session given to the constructor. If the lookup returns null, it throws
 * SOR_ParameterNotSupportedException and leaves the session unchanged.
 */
package com.ralvalor.svs.api.session;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;

/**
 * @title: 设置加密算法 <br>
 */
public class ApiSetEncryptMethod extends BaseExternalApi<Long, Void> {

    Session session;

    public ApiSetEncryptMethod(Session session) {
        this.session = session;
    }

    @Override
    public Void execute(Long... longs) throws Exception {
        // Only the first argument is read and any others are ignored. An empty argument array
        // fails at this index.
        EncAlg encAlg = EncAlg.find(longs[0]);
        if (encAlg != null) {
            session.setEncAlg(encAlg);
        } else {
            throw new SOR_ParameterNotSupportedException("encMethod is not support");
        }
        return null;
    }
}
