/*
 * Stores base64 trust-list content under a given name in the configured trust directory. The name
 * must resolve inside that directory; a missing file is created, an existing one deleted, and
 * FileUtils.write2File then writes the content and supplies the result.
 */
package com.ralvalor.svs.api.certificate;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.SOR_WriteFileException;
import com.ralvalor.svs.utils.ApiUtils;
import com.ralvalor.svs.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * <功能简述>
 * <功能详细描述>
 * 设置信任列表
 * <p>
 * int SOF_setCertTrustList(const char* ctlAltName, const char* ctlContent);
 * ctlAltName：信任列表别名
 * ctlContent：信任列表内容
 */
public class ApiSetCertTrustList extends BaseExternalApi<String, Boolean> {

    int paramLength = 2;

    @Override
    public Boolean execute(String... param) throws Exception {
        nullPointerIntercept(param);
        // The length test runs first, so a single argument never reaches param[1]; content that is
        // not base64 is refused before any file is touched.
        if (paramLength != param.length || !ApiUtils.isBase64(param[1])) {
            throw new SOR_ParameterNotSupportedException("SOF_setCertTrustList: check the number of params, or ensure the ctlContent is base64 value");
        }
        String aliasName = param[0];
        String ctlContent = param[1];
        String rootPath = ConfigManager.getCertTrustPath();
        File file = new File(rootPath + File.separator + aliasName);
        if (!isUnderRoot(rootPath, file)) {
            throw new SOR_ParameterNotSupportedException("SOF_setCertTrustList: ctlAltName is invalid");
        }
        if (!file.exists()) {
            try {
                // A failure to create the file is rethrown as SOR_WriteFileException carrying the
                // original message.
                file.createNewFile();
            } catch (IOException e) {
                throw new SOR_WriteFileException(e.getMessage());
            }
        } else {
            file.delete();
        }
        return FileUtils.write2File(ctlContent, file);
    }

    private static boolean isUnderRoot(String rootPath, File file) throws IOException {
        // Same containment rule as the get and delete APIs: canonical paths, with a trailing
        // separator on the root.
        String base = new File(rootPath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
