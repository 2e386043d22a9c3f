/*
 * Encrypts a file into an envelope string for the holder of a Base64-encoded certificate, using
 * the session's encryption algorithm, which the constructor checks. execute first validates the
 * certificate encoding and prepares the source and destination paths. It then measures the source
 * through a buffered stream and rejects an empty source. Finally it reads the whole file into
 * memory, hands it to ApiEncryptData, and writes the returned envelope text to the destination.
 */
package com.ralvalor.svs.api.encryptfile;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.api.encryptdata.ApiEncryptData;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.SOR_ReadFileException;
import com.ralvalor.svs.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ApiEncryptFile extends BaseExternalApi<String,Boolean> {
    Session session;
    public ApiEncryptFile(Session session)throws SOR_ParameterNotSupportedException {
        this.session =session;

        if(! EncAlg.matchEncAlg(session.getEncAlg()))
            throw new SOR_ParameterNotSupportedException("SOF_encryptFile:enc alg is not support,please set encAlg for session");
    }

    @Override
    public Boolean execute(String... params) throws Exception {
        nullPointerIntercept(params);

        // Parameters are positional: Base64 certificate, then source path, then destination path.
        // The certificate is checked before any file is touched.
        String encodeCert = params[0];
        checkBase64(encodeCert);

        String srcPath = params[1];
        String distPath = params[2];

        // 1.判断源文件是否存在,如果不存在,返回错误
        FileUtils.fileIsExist(srcPath);

        // 2.判断目的文件是否存在,如果存在,删除文件
        FileUtils.deleteFile(distPath,false);

        // 3.读取原文件长度
        BufferedInputStream bufferedInputStream= null;
        int totalLength = 0;
        try{
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(srcPath)));
            // available() on a freshly opened file stream is taken as the file size. Any failure
            // while opening is rethrown as SOR_ReadFileException. The finally block passes the
            // stream, which is still null if opening failed, to FileUtils.close.
            totalLength = bufferedInputStream.available();
        }catch (Exception e){
            throw new SOR_ReadFileException("the path of src file is error ");
        }finally {
            FileUtils.close(bufferedInputStream);
        }

        // 4.判断原文件的大小是否超过MAX_ENC_BUFFER
        if(totalLength > MAX_ENC_BUFFER){
            byte[] plainData =FileUtils.readFile2Byte(srcPath);
            String envelop = new ApiEncryptData(session,plainData).execute(encodeCert);

            return FileUtils.write2File(envelop,distPath);
        }else if(totalLength == 0){
            throw new SOR_ReadFileException("file content is null");
        }

        // 5.读取文件中的数据
        byte[] plainData = FileUtils.readFile2Byte(srcPath);

        // 6.加密数据
        String envelopData = new ApiEncryptData(session,plainData).execute(encodeCert);

        return FileUtils.write2File(envelopData,distPath);
    }
}
