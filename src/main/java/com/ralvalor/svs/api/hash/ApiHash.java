/*
 * Computes a hash of a string on a remote service in three round trips over the session's socket.
 * The init request carries the hash algorithm, the signing certificate's public key and the
 * session's sign ID, and returns a hash ID. The update request sends the data under that ID, and
 * the final request returns the hash value. The calls must run in that order, because update and
 * final both use the ID from init. The constructor requires an app name, a signing certificate and
 * a supported hash algorithm, so the helpers read them without further checks, and execute returns
 * the Base64 of the returned hash octets.
 */
package com.ralvalor.svs.api.hash;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.HashAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.hash.request.HashFinalRequest;
import com.ralvalor.svs.protocol.hash.request.HashInitRequest;
import com.ralvalor.svs.protocol.hash.request.HashUpdateRequest;
import com.ralvalor.svs.protocol.hash.response.HashFinalResponse;
import com.ralvalor.svs.protocol.hash.response.HashInitResponse;
import com.ralvalor.svs.protocol.hash.response.HashUpdateResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;
import com.ralvalor.svs.utils.EmptyUtils;

import java.security.PublicKey;
import java.security.cert.Certificate;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class ApiHash extends BaseExternalApi<String, String> {
    Session session;
    public ApiHash(Session session)throws SOR_ParameterNotSupportedException {
        this.session = session;

        if(EmptyUtils.isEmpty(session.getAppName()))
            throw new SOR_ParameterNotSupportedException("SOF_hash:appName is null");

        Certificate signCert = session.getSignCert();
        if(signCert == null)
            throw new SOR_ParameterNotSupportedException("SOF_hash:sign cert is not exist");

        if(!HashAlg.matchedHashAlg(session.getHashAlg()))
            throw new SOR_ParameterNotSupportedException("SOF_hash:hash alg is not support,please set hashAlg for session");
    }

    @Override
    public String execute(String... params) throws Exception {
        nullPointerIntercept(params);

        String originData = params[0];

        // The whole input is sent in a single update, so each execute call opens exactly one hash
        // ID on the service.
        int hashInitId = hashInit(session);

        hashUpdate(session,hashInitId,originData);

        HashFinalResponse hashFinalResponse = hashFinal(session,hashInitId);

        return Base64Utils.encode(hashFinalResponse.getHashValue().getOctets());
    }

    private int hashInit(Session session) throws Exception {

        // The key's encoded form is parsed into a BouncyCastle SubjectPublicKeyInfo, which is the
        // ASN.1 structure the init request carries.
        PublicKey publicKey = CertUtils.getPublicKey(session.getSignCert());

        HashInitRequest hashInitRequest = new HashInitRequest(session.getHashAlg(),
                SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()),session.getSignID());

        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),hashInitRequest);

        if(sequence == null)
            throw new ServiceException("hashInit : response is null");
        // The response body is read from element 2 of the returned sequence, the same position
        // used by update, final and the random API.
        HashInitResponse hashInitResponse = new HashInitResponse(sequence.getObjectAt(2) );

        if(hashInitResponse != null && hashInitResponse.isSuccess()){
            // The hash ID comes from an ASN.1 integer through intValue, which keeps only the low
            // 32 bits if the service sends a larger value.
            return hashInitResponse.getHashId().getValue().intValue();
        }else{
            throw new ServiceException("hashInit : service internal error");
        }

    }

    private void hashUpdate(Session session,int hashId,String originData) throws Exception {

        // getBytes() uses the platform default charset, so the bytes sent for hashing depend on
        // that setting for text outside plain ASCII.
        HashUpdateRequest hashUpdateRequest = new HashUpdateRequest(hashId,session.getHashAlg(),originData.getBytes());

        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),hashUpdateRequest);

        if(sequence == null)
            throw new ServiceException("hashUpdate : response is null");
        final HashUpdateResponse hashUpdateResponse = new HashUpdateResponse(sequence.getObjectAt(2));

        if(hashUpdateResponse != null && hashUpdateResponse.isSuccess()){
            return;
        }else{
            throw new ServiceException("hashUpdate : service internal error");
        }
    }

    private HashFinalResponse hashFinal(Session session,int hashId) throws Exception {


        HashFinalRequest hashFinalRequest = new HashFinalRequest(hashId,session.getHashAlg());
        ASN1Sequence sequence = SocketFactory.processing(session.getSocketFd(),hashFinalRequest);

        if(sequence == null)
            throw new ServiceException("hashFinal : response is null");
        final HashFinalResponse hashFinalResponse = new HashFinalResponse(sequence.getObjectAt(2));

        // The successful final response is returned whole so execute can read its hash value. A
        // failure at any step throws ServiceException, and the remaining requests are not sent.
        if(hashFinalResponse != null && hashFinalResponse.isSuccess()){
            return hashFinalResponse;
        }else{
            throw new ServiceException("hashFinal : service internal error");
        }
    }
}
