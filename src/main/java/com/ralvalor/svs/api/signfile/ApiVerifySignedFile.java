/*
 * Verifies a Base64 signature over a file's contents against a Base64-encoded certificate and the
 * session's sign algorithm. execute takes exactly three arguments: certificate, file path and
 * signature. It checks both encodings, checks the certificate's key against the algorithm and
 * confirms the file exists. It then streams the file through the inherited buffer as an init,
 * updates and a final request sharing the inherited hash, and returns true when the final response
 * succeeds.
 */
package com.ralvalor.svs.api.signfile;

import com.ralvalor.svs.ErrorBundle;
import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseVerifySignDataApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.SOR_ReadFileException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signdata.response.VerifySignDataInitResponse;
import com.ralvalor.svs.protocol.signdata.response.VerifySignDataUpdateResponse;
import com.ralvalor.svs.protocol.signdata.response.VerifySignedDataResponse;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;
import com.ralvalor.svs.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class ApiVerifySignedFile extends BaseVerifySignDataApi {

    Session session;

    /**
     * execute rejects any argument count other than this value.
     */
    int paramLength = 3;

    public ApiVerifySignedFile(Session session) throws SOR_ParameterNotSupportedException {
        this.session = session;
        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedFile:sign alg is not support,please set signAlg for session");
        }
    }

    @Override
    public Boolean execute(String... inDatas) throws Exception {
        nullPointerIntercept(inDatas);
        if (inDatas.length != paramLength) {
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedFile: the number of params is incorrect");
        }
        String encodedCertificate = inDatas[0];
        String inDataPath = inDatas[1];
        String signedData = inDatas[2];

        // Only the certificate and the signature are checked for Base64; the file path is used as
        // given.
        if (!ApiUtils.isBase64(encodedCertificate) || !ApiUtils.isBase64(signedData)) {
            throw new SOR_ParameterNotSupportedException("SOF_verifySignedFile: ensure certificate or signedData has been base64 ");
        }

        byte[] certSource = Base64Utils.decode(encodedCertificate);
        X509Certificate x509Cert = CertUtils.convert2Certificate(certSource);

        ApiUtils.checkPubKeyAlg(session.getSignAlg(), x509Cert);

        File file = new File(inDataPath);
        if (!file.exists()) {
            throw new SOR_ReadFileException("this file can not read or file is not exist");
        }
        BufferedInputStream bis = null;


        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // packNum is local to this call, so each execution sends an init for its first piece.
            int packNum = 0;
            do {
                readLength = bis.read(buffer, 0, buffer.length);
                if (readLength != -1) {
                    // A null or unsuccessful init or update response aborts with ServiceException
                    // before the final request is sent.
                    if (packNum == 0) {
                        VerifySignDataInitResponse verifySignDataInitResponse = this.verifySignedDataInit(session, x509Cert, Arrays.copyOf(buffer, readLength));
                        if (verifySignDataInitResponse == null || !verifySignDataInitResponse.isSuccess()) {
                            throw new ServiceException("SOF_verifySignedFile : init--- service internal error");
                        }
                    } else {
                        VerifySignDataUpdateResponse verifySignDataUpdateResponse = this.verifySignedDataUpdate(session, Arrays.copyOf(buffer, readLength), hash);
                        if (verifySignDataUpdateResponse == null || !verifySignDataUpdateResponse.isSuccess()) {
                            throw new ServiceException("SOF_verifySignedFile : update--- service internal error");
                        }
                    }
                    packNum++;
                } else {
                    // End of stream. For an empty file this is the first pass, so the final
                    // request is sent with no init or update before it.
                    VerifySignedDataResponse verifySignDataFinalResponse = this.verifySignedDataFinal(session, x509Cert, hash, signedData);
                    if (verifySignDataFinalResponse == null) {
                        throw new ServiceException("SOF_verifySignedFile : final--- service internal error response is null");
                    }

                    // A null final response was already turned into ServiceException above. A
                    // failed one is handed, with its response value, to
                    // ErrorBundle.throwApiException.
                    if (!verifySignDataFinalResponse.isSuccess()) {
                        ErrorBundle.throwApiException(verifySignDataFinalResponse.getRespValue());
                    }
                    return true;
                }
            } while (readLength >= 0);
        } catch (Exception e) {
            // Any exception, including read errors, is rethrown unchanged once the finally has
            // run.
            throw e;
        } finally {
            // bis is declared before the try so that the finally can reach it; it is still null if
            // opening the stream failed.
            FileUtils.close(bis);
        }

        return true;
    }
}
