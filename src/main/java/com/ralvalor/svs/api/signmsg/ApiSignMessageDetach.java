/*
 * Signs data of any length as a detached signature by streaming it to the service in chunks of
 * MAX_ENC_BUFFER bytes. The first chunk goes in an init request, each later chunk goes in an
 * update request, and a final request returns the signature, which execute Base64-encodes. All
 * three kinds of request go over the session's socket in init, update, final order. The
 * constructor checks only that the signing algorithm is recognized and matches the certificate's
 * SM2 or non-SM2 family.
 */
package com.ralvalor.svs.api.signmsg;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signmsg.request.SignMessageFinalRequest;
import com.ralvalor.svs.protocol.signmsg.request.SignMessageInitRequest;
import com.ralvalor.svs.protocol.signmsg.request.SignMessageUpdateRequest;
import com.ralvalor.svs.protocol.signmsg.response.SignMessageFinalResponse;
import com.ralvalor.svs.protocol.signmsg.response.SignMessageInitResponse;
import com.ralvalor.svs.protocol.signmsg.response.SignMessageUpdateResponse;
import com.ralvalor.svs.socket.SocketFactory;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * ApiSignMessageDetach
 */
public class ApiSignMessageDetach extends BaseExternalApi<byte[], String> {

    Session session;

    public ApiSignMessageDetach(Session session) throws SOR_ParameterNotSupportedException {

        this.session = session;

        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException(
                    "SOF_signMessageDetach:sign alg is not support,please set signAlg for session");
        }

        // The family rule is the same as for attached signing: an SM2 certificate needs an SM2
        // algorithm, and a non-SM2 certificate needs a non-SM2 algorithm.
        boolean sm2Cert = CertUtils.isSm2(session.getSignCert());
        boolean sm2Alg = SignAlg.matchSm2Alg(session.getSignAlg());
        if (sm2Cert) {
            if (!sm2Alg) {
                throw new SOR_ParameterNotSupportedException(
                        "SOF_signMessageDetach: sign alg and cert do not match, cert is sm2,sign alg is not sm2");
            }
        } else {
            if (sm2Alg) {
                throw new SOR_ParameterNotSupportedException(
                        "SOF_signMessageDetach: sign alg and cert do not match, cert is rsa,sign alg is not rsa");
            }
        }

    }


    @Override
    public String execute(byte[]... bytes) throws Exception {

        byte[] content = bytes[0];
        // Empty input is rejected here, so the chunk loop always receives at least one byte.
        if (content == null || content.length <= 0) {
            throw new SOR_ParameterNotSupportedException("SOF_signMessageDetach:param is not support");
        }

        byte[] detachSignedMessage = signedMessageDetach(session, content);
        return Base64Utils.encode(detachSignedMessage);
    }

    @SuppressWarnings("all")
    public byte[] signedMessageDetach(Session session, byte[] inData) throws Exception {

        // A single zero-filled array of hashLength bytes is created here. The same array is passed
        // to every update request and to the final request.
        byte[] compute_hash = new byte[hashLength];
        byte[] inData_tmp;
        int index = 0;
        int length = inData.length;

        // length is the number of bytes still unsent, and index counts chunks, so each chunk
        // starts at index * MAX_ENC_BUFFER. With MAX_ENC_BUFFER = N and 2N+10 bytes, the loop
        // sends chunks of N, N and 10 bytes as init, update and update, then final.
        while (true) {

            // A remainder of exactly MAX_ENC_BUFFER still takes a full chunk. For input of exactly
            // 2N bytes, the loop sends two full chunks and then goes straight to final, never
            // sending an empty update.
            if (length >= MAX_ENC_BUFFER) {
                inData_tmp = new byte[MAX_ENC_BUFFER];
                System.arraycopy(inData, index * MAX_ENC_BUFFER, inData_tmp, 0, MAX_ENC_BUFFER);
            } else {
                inData_tmp = new byte[length];
                System.arraycopy(inData, index * MAX_ENC_BUFFER, inData_tmp, 0, length);
            }

            /**
             * 数据分段签名
             */
            if (index == 0) {
                // The first chunk always opens the signing sequence. A single-chunk input
                // therefore sends init and then final, with no update.
                signedMessageInit(session, inData_tmp);
            } else {
                signedMessageUpdate(session, inData_tmp, compute_hash);

            }
            // 最后一组
            if (length <= MAX_ENC_BUFFER) {
                SignMessageFinalResponse signMessageFinalResponse = signedMessageFinal(session, compute_hash);
                return signMessageFinalResponse.getSignature().getOctets();
            }
            index++;
            length -= MAX_ENC_BUFFER;
        }

    }

    /**
     * 原文信息编码初始化
     * @param session
     * @param inData
     * @throws Exception
     */
    private void signedMessageInit(Session session , byte[] inData) throws Exception {

        // The init request carries the whole session (certificate, algorithm and so on) together
        // with the first chunk.
        SignMessageInitRequest signMessageInitRequest = new SignMessageInitRequest(session, inData);
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(),
                signMessageInitRequest);
        if (response == null) {
            throw new ServiceException("SOF_signMessageDetach init : response is null");
        }
        // Like the other steps, the response body is the third element of the reply sequence. A
        // failure status becomes a ServiceException, which stops the chunk loop.
        SignMessageInitResponse signMessageInitResponse = new SignMessageInitResponse(response.getObjectAt(2));

        if (signMessageInitResponse == null || !signMessageInitResponse.isSuccess()) {
            throw new ServiceException("SOF_signMessageDetach init: service internal error");
        }
    }

    /**
     * 原文信息编码无限长摘要计算
     * @param session
     * @param inData
     * @param compute_hash
     * @throws Exception
     */
    private void signedMessageUpdate(Session session , byte[] inData, byte[] compute_hash) throws Exception {

        // An update needs only the signing algorithm, the shared hash array and the current chunk,
        // not the whole session.
        SignMessageUpdateRequest signMessageUpdateRequest = new SignMessageUpdateRequest(session.getSignAlg(),
                compute_hash, inData);
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(),
                signMessageUpdateRequest);
        if (response == null) {
            throw new ServiceException("SOF_signMessageDetach Update : response is null");
        }
        SignMessageUpdateResponse signMessageUpdateResponse = new SignMessageUpdateResponse(response.getObjectAt(2));

        if (signMessageUpdateResponse == null || !signMessageUpdateResponse.isSuccess()) {
            throw new ServiceException("SOF_signMessageDetach Update : service internal error");
        }
    }

    /**
     * 获取签名
     * @param session
     * @param compute_hash
     * @return
     * @throws Exception
     */
    private SignMessageFinalResponse signedMessageFinal(Session session, byte[] compute_hash) throws Exception {

        // The final request carries the session and the shared hash array. Its response holds the
        // signature as an octet string.
        SignMessageFinalRequest signMessageFinalRequest = new SignMessageFinalRequest(session, compute_hash);
        ASN1Sequence response = SocketFactory.processing(session.getSocketFd(), signMessageFinalRequest);
        if (response == null) {
            throw new ServiceException("SOF_signMessageDetach Final : response is null");
        }
        SignMessageFinalResponse signMessageFinalResponse = new SignMessageFinalResponse(response.getObjectAt(2));

        if (signMessageFinalResponse == null || !signMessageFinalResponse.isSuccess()) {
            throw new ServiceException("SOF_signMessageDetach Final : service internal error");
        }
        return signMessageFinalResponse;
    }
}
