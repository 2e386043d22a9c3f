/*
 * Asks the remote service over the session's socket for random data and returns it Base64-encoded.
 * The requested value must lie between minSeed and maxSeed, and maxSeed defaults to MAX_ENC_BUFFER
 * from the base class. A null response or an unsuccessful status throws ServiceException.
 */
package com.ralvalor.svs.api.random;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.random.RandomRequest;
import com.ralvalor.svs.protocol.random.RandomResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;

import org.bouncycastle.asn1.ASN1Sequence;

public class ApiGenRandom extends BaseExternalApi<Short, String> {

    Session session;
    /**
     * These are inclusive bounds for the requested value. Because the value is a short, it can
     * never exceed 32767, whatever maxSeed holds.
     */
    int minSeed =1;
    int maxSeed =MAX_ENC_BUFFER;
    public ApiGenRandom(Session session) {
        this.session = session;
    }


    @Override
    public String execute(Short... shorts) throws Exception {

        // The first argument, named seed, is the value sent in RandomRequest. For example, 16
        // passes the range check and is sent unchanged, while 0 or a negative value is rejected
        // before any network call.
        short seed = shorts[0];
        if(seed< minSeed || seed >maxSeed)
            throw new SOR_ParameterNotSupportedException("the seed of random is not support");

        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),new RandomRequest(seed));

        if(sequence == null)
            throw new ServiceException("genRandom : response is null");

        RandomResponse randomResponse = new RandomResponse(sequence.getObjectAt(2));
        if(!randomResponse.isSuccess())
            throw new ServiceException("genRandom: service internal error");

        // Only the octets of the response's data are encoded, so the caller receives the raw
        // random bytes in Base64 form.
        return Base64Utils.encode(randomResponse.getData().getOctets());
    }
}
