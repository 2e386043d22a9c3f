/*
 * Verifies a detached signature by streaming the content to the service over the session socket in
 * chunks of MAX_ENC_BUFFER bytes. The constructor validates the sign alg and the Base64 signed
 * message. execute decodes the message, takes its certificate and checks the key algorithm before
 * any request is sent. It then runs init with the first chunk and the public key, one update per
 * later chunk, and final with the certificate and the whole decoded message. Each step throws
 * ServiceException when the response is null or reports failure, so execute either returns true or
 * throws.
 */
package com.ralvalor.svs.api.signmsg;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.gmt.ContentInfoUtils;
import com.ralvalor.svs.protocol.signmsg.request.VerifySignedMessageFinalRequest;
import com.ralvalor.svs.protocol.signmsg.request.VerifySignedMessageInitRequest;
import com.ralvalor.svs.protocol.signmsg.request.VerifySignedMessageUpdateRequest;
import com.ralvalor.svs.protocol.signmsg.response.VerifySignedMessageFinalResponse;
import com.ralvalor.svs.protocol.signmsg.response.VerifySignedMessageInitResponse;
import com.ralvalor.svs.protocol.signmsg.response.VerifySignedMessageUpdateResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;
import com.ralvalor.svs.utils.EmptyUtils;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * ApiVerifySignedMessageDetach
 */
public class ApiVerifySignedMessageDetach extends BaseExternalApi<byte[], Boolean> {

    /**
     * Set only after the constructor's checks pass. It supplies the sign alg and socket descriptor
     * to every request.
     */
    Session session;

    /**
     * Kept as Base64 text and decoded again on each execute call.
     */
    String signedMessage;

    /**
     * The signed message is checked for emptiness and Base64 form here, so execute can decode it
     * without checking again.
     */
    public ApiVerifySignedMessageDetach(Session session, String signedMessage) throws SOR_ParameterNotSupportedException {

        // Checked first, so an unsupported alg is reported before the signed message is examined.
        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException(
                    "SOF_verifySignedMessageDetach:sign alg is not support,please set signAlg for session");
        }

        if (EmptyUtils.isEmpty(signedMessage)){
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedMessageDetach:signed message is null");
        }
        checkBase64(signedMessage);

        // Fields are assigned only after every check has passed, so a rejected argument leaves no
        // partly built object.
        this.session = session;
        this.signedMessage = signedMessage;
    }

    @Override
    public Boolean execute(byte[]... bytes) throws Exception {

        // Runs before bytes[0] is read, so the argument array is screened before decoding or any
        // socket traffic.
        nullPointerIntercept(bytes);

        byte[] signMessage = Base64Utils.decode(signedMessage);
        // The certificate comes from the signed message itself. Its public key is sent with init,
        // and its key algorithm must match the session's sign alg.
        X509Certificate certificate = ContentInfoUtils.parseCert(signMessage);
        PublicKey publicKey = CertUtils.getPublicKey(certificate);

        // A failed check throws here, before init, so nothing is sent to the service for a key
        // that does not fit the alg.
        if (!ApiUtils.checkPubKeyAlg(session.getSignAlg(),certificate)){
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedMessageDetach: pubkey can not match sign alg");
        }

        byte[] inData = bytes[0];
        byte[] inData_tmp;
        // inDataLen counts the bytes not yet sent. The current chunk starts at offset index *
        // MAX_ENC_BUFFER.
        int inDataLen = inData.length;
        int index = 0;
        byte[] compute_hash = new byte[hashLength];

        // Same chunked init/update/final scheme as ApiSignMessageDetach, with a fixed chunk size
        // of 4096. For example, 9000 bytes give chunks of 4096, 4096 and 808: init, update,
        // update, final.
        while (true) {

            // A remainder of exactly MAX_ENC_BUFFER takes this branch and also meets the final
            // condition below. Input of exactly one buffer gives init, then final, with no update.
            if (inDataLen >= MAX_ENC_BUFFER) {
                inData_tmp = new byte[MAX_ENC_BUFFER];
                System.arraycopy(inData, index * MAX_ENC_BUFFER, inData_tmp, 0, MAX_ENC_BUFFER);
            } else {
                inData_tmp = new byte[inDataLen];
                System.arraycopy(inData, index * MAX_ENC_BUFFER, inData_tmp, 0, inDataLen);
            }

            // Only the first chunk goes through init, the only step that carries the public key.
            if (index == 0) {

                verifySignedMessageInit(session, inData_tmp, publicKey);

            } else {

                verifySignedMessageUpdate(session, inData_tmp, compute_hash);
            }


            // The last chunk, with at most 4096 bytes remaining, returns the final result and ends
            // the loop.
            if (inDataLen <= MAX_ENC_BUFFER)
                return verifySignedMessageFinal(session, certificate, compute_hash, signMessage);

            // The loop ends only through the return above. Each pass either returns or advances by
            // exactly one chunk.
            index++;
            inDataLen -= MAX_ENC_BUFFER;
        }


    }

    private void verifySignedMessageInit(Session session, byte[] inData, PublicKey publicKey) throws Exception {

        // The request bundles the session, the first chunk and the signer's public key taken from
        // the signed message.
        VerifySignedMessageInitRequest request = new VerifySignedMessageInitRequest(session,inData,publicKey);
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(), request);
        if (response == null) {
            throw new ServiceException("SOF_verifySignedMessageDetach---init : response is null");
        }

        // The result body is the third element of the response sequence.
        VerifySignedMessageInitResponse verifySignedMessageInitResponse = new VerifySignedMessageInitResponse(response.getObjectAt(2));
        if (verifySignedMessageInitResponse == null || !verifySignedMessageInitResponse.isSuccess()) {
            throw new ServiceException("SOF_verifySignedMessageDetach---init : service internal error");
        }
    }


    private void verifySignedMessageUpdate(Session session, byte[] inData, byte[] compute_hash) throws Exception {

        // Update takes only the sign alg from the session, plus the shared hash buffer and this
        // chunk. It relies on init having already been sent on the same socket.
        VerifySignedMessageUpdateRequest signedMessageUpdateRequest = new VerifySignedMessageUpdateRequest(session.getSignAlg(),
                compute_hash,inData);
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(), signedMessageUpdateRequest);
        if (response == null) {
            throw new ServiceException("SOF_verifySignedMessageDetach---update : response is null");
        }

        VerifySignedMessageUpdateResponse verifySignedMessageUpdateResponse = new VerifySignedMessageUpdateResponse(response.getObjectAt(2));

        if (verifySignedMessageUpdateResponse == null || !verifySignedMessageUpdateResponse.isSuccess()) {
            throw new ServiceException("SOF_verifySignedMessageDetach---update : service internal error");
        }
    }

    /**
     * Returns true only on success and throws otherwise, so false is never returned. execute
     * passes the whole decoded signed message as signature.
     */
    public boolean verifySignedMessageFinal(Session session, X509Certificate certificate, byte[] hashValue,
                                            byte[] signature) throws Exception {

        // Final gets the certificate, the same hash buffer passed to every update, and the full
        // decoded signed message.
        VerifySignedMessageFinalRequest request = new VerifySignedMessageFinalRequest(session,certificate,hashValue,
                signature);
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(), request);
        if (response == null) {
            throw new ServiceException("SOF_verifySignedMessageDetach---final : response is null");
        }
        VerifySignedMessageFinalResponse verifySignedMessageFinalResponse = new VerifySignedMessageFinalResponse(response.getObjectAt(2));

        if (verifySignedMessageFinalResponse == null || !verifySignedMessageFinalResponse.isSuccess()) {
            throw new ServiceException("SOF_verifySignedMessageDetach---final : service internal error");
        }
        return verifySignedMessageFinalResponse.isSuccess();
    }

}
