/*
 * Returns the content of one named trust-list file, read through FileUtils after the name is
 * confirmed to resolve inside the configured trust directory and to exist.
 */
package com.ralvalor.svs.api.certificate;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.execption.SOR_ReadFileException;
import com.ralvalor.svs.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * <功能简述> 获取信任列表
 * <功能详细描述>
 *       int SOF_getCertTrustList(const char* ctlAltName, char* ctlContent);
 *
 */
public class ApiGetCertTrustList extends BaseExternalApi<String, String> {

    @Override
    public String execute(String... param) throws Exception {
        nullPointerIntercept(param);

        // Exactly one argument, the list name, is accepted.
        if (1 != param.length) {
            throw new SOR_ParameterNotSupportedException("check the number of the params");
        }

        String rootPath = ConfigManager.getCertTrustPath();
        File file = new File(rootPath + File.separator + param[0]);

        // An IOException from path resolution propagates unwrapped, unlike the delete API which
        // converts it.
        if (!isUnderRoot(rootPath, file)) {
            throw new SOR_ParameterNotSupportedException("SOF_getCertTrustList : ctlAltName is invalid");
        }

        if (!file.exists()) {
            throw new SOR_ReadFileException("SOF_getCertTrustList : ctlAltName is not exist or dist file is not found");
        }

        return FileUtils.readFile2String(file);
    }

    private static boolean isUnderRoot(String rootPath, File file) throws IOException {
        // An empty name resolves to the root itself, /data/ctl without a trailing separator, so it
        // fails the startsWith test against /data/ctl/.
        String base = new File(rootPath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
