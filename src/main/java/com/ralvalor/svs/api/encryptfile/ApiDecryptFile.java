/*
 * Decrypts a file whose content is an envelope string: it reads the source file as text, passes
 * that text with a certificate serial number to ApiDecryptData, and writes the recovered bytes to
 * the destination path. The constructor checks the session's app name and encryption algorithm up
 * front, so execute can rely on both being set.
 */
package com.ralvalor.svs.api.encryptfile;

import com.ralvalor.svs.Session;
import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.api.encryptdata.ApiDecryptData;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.utils.EmptyUtils;
import com.ralvalor.svs.utils.FileUtils;

public class ApiDecryptFile extends BaseExternalApi<String,Boolean> {
    Session session;
    public ApiDecryptFile(Session session)throws SOR_ParameterNotSupportedException {

        this.session =session;

        if(EmptyUtils.isEmpty(session.getAppName()))
            throw new SOR_ParameterNotSupportedException("SOF_decryptFile:appName is null");

        if(! EncAlg.matchEncAlg(session.getEncAlg()))
            throw new SOR_ParameterNotSupportedException("SOF_decryptFile:enc alg is not support,please set encAlg for session");
    }

    @Override
    public Boolean execute(String... params) throws Exception {
        nullPointerIntercept(params);

        // Parameters are positional: certificate serial number, then source path, then destination
        // path.
        String certSN = params[0];
        String srcPath = params[1];
        String distPath = params[2];

        FileUtils.fileIsExist(srcPath);
        // The destination is handled before decryption starts, so this call runs even when
        // decryption later fails.
        FileUtils.deleteFile(distPath,false);

        String content = FileUtils.readFile2String(srcPath);

        byte[] originData = new ApiDecryptData(session).execute(certSN,content);
        // A null or empty plaintext is reported as false and no destination file is written.
        if(null == originData || originData.length <= 0)
            return false;

        return FileUtils.write2File(originData,distPath);
    }
}
