/*
 * Deletes one named trust-list file from the configured trust directory, refusing names that
 * resolve outside it; every failure is reported as SOR_ReadFileException.
 */
package com.ralvalor.svs.api.certificate;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_ReadFileException;

import java.io.File;
import java.io.IOException;

/**
 * <功能简述>
 * <功能详细描述>
 *       int SOF_delCertTrustList(const char* ctlAltName);
 * <删除信任列表>
 *
 */
public class ApiDelCertTrustList extends BaseExternalApi<String, Boolean> {

    @Override
    public Boolean execute(String... param) throws ApiException {
        nullPointerIntercept(param[0]);

        String rootPath = ConfigManager.getCertTrustPath();
        File file = new File(rootPath + File.separator + param[0]);
        try {
            // Rejects names such as ../x that resolve outside the directory; an IOException while
            // resolving paths is reported the same way.
            if (!isUnderRoot(rootPath, file)) {
                throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName is invalid!");
            }
        } catch (IOException e) {
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName is invalid!");
        }
        if (!file.exists()) {
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName is not exist!");
        }
        try {
            // Yields false, not an exception, when the file system refuses to delete.
            return file.delete();
        } catch (Exception e) {
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName delete error!");
        }
    }

    private static boolean isUnderRoot(String rootPath, File file) throws IOException {
        // Canonical form resolves .. and symbolic links, and the added trailing separator stops
        // root /data/ctl from matching sibling /data/ctl2/x.
        String base = new File(rootPath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
