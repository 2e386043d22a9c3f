/*
 * Signs a file's contents with the session's sign algorithm and returns the Base64 signature. The
 * constructor needs an app name, a supported sign algorithm and a non-empty path. execute ignores
 * its arguments and reads the file into the inherited buffer. The first piece goes as an init and
 * later pieces as updates; at end of stream a final request is sent and its signature is encoded.
 */
package com.ralvalor.svs.api.signfile;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.api.BaseSignDataApi;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.SOR_ReadFileException;
import com.ralvalor.svs.execption.ServiceException;
import com.ralvalor.svs.protocol.signdata.response.SignDataFinalResponse;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.EmptyUtils;
import com.ralvalor.svs.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * @title: File签名实现 <br>
 */
public class ApiSignFile extends BaseSignDataApi {
    Session session;
    String filePath;

    public ApiSignFile(Session session, String filePath) throws SOR_ParameterNotSupportedException {
        if (EmptyUtils.isEmpty(session.getAppName())) {
            throw new SOR_ParameterNotSupportedException(" app name must not be null");
        }
        if (!SignAlg.matchSignAlg(session.getSignAlg())) {
            throw new SOR_ParameterNotSupportedException("call the method of to set SignAlg(session obj)");
        }
        if (EmptyUtils.isEmpty(filePath)) {
            throw new SOR_ParameterNotSupportedException(" file path can not be null");
        }
        this.session = session;
        this.filePath = filePath;
    }

    @Override
    public String execute(byte[]... inDatas) throws Exception {
        SignDataFinalResponse response;
        File file = new File(filePath);
        // Only existence is checked. A path that exists but can't be read fails when the stream is
        // opened below, outside the try, so the finally doesn't run for it.
        if (!file.exists()) {
            throw new SOR_ReadFileException("this file can not read or file is not exist");
        }
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        try {
            do {
                // Each piece is cut to the number of bytes actually read with Arrays.copyOf, so a
                // short last read sends no leftover bytes from the previous piece.
                readLength = bis.read(buffer, 0, buffer.length);
                if (readLength != -1) {
                    if (packNum == 0) {
                        this.signedDataInit(session, Arrays.copyOf(buffer, readLength));
                    } else {
                        this.signedDataUpdate(session, Arrays.copyOf(buffer, readLength), hash);
                    }
                } else {
                    // read returns -1 at end of stream, so an empty file reaches this branch first
                    // and sends the final request with no init.
                    response = this.signedDataFinal(session, hash);
                    if (response != null && response.isSuccess()) {
                        return Base64Utils.encode(response.getSignature().getOctets());
                    } else {
                        throw new ServiceException("SOF_signData : final--- service internal error");
                    }
                }
                packNum++;
            } while (true);
        } finally {
            // The finally closes the stream on every exit from the try, including the return from
            // the final branch.
            FileUtils.close(bis);
        }
    }
}
