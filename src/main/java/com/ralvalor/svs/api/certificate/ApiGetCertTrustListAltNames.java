/*
 * Lists the names of the plain files in the configured trust directory as one @-separated string,
 * failing if that path is missing or not a directory.
 */
package com.ralvalor.svs.api.certificate;

import com.ralvalor.svs.api.BaseExternalApi;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.execption.ApiException;
import com.ralvalor.svs.execption.SOR_ReadFileException;

import java.io.File;

/**
 * <功能简述>
 * <功能详细描述>
 *       int SOF_getCertTrustListAltNames(char** ctlAltName);
 * <获取所有可信列表别称(以@分割)>
 *
 */
public class ApiGetCertTrustListAltNames extends BaseExternalApi<Void, String> {

    String separator = "@";

    @Override
    public String execute(Void... voids) throws ApiException {
        String certTrustPath = ConfigManager.getCertTrustPath();

        File certFileDir = new File(certTrustPath);
        if (!certFileDir.exists() || !certFileDir.isDirectory()) {
            throw new SOR_ReadFileException("SOF_getCertTrustListAltNames : CertTrustListAltName is not exist or not a dir");
        }
        StringBuffer buffer = new StringBuffer();
        File[] listFiles = certFileDir.listFiles();
        for (File file : listFiles) {
            // Subdirectories are skipped; File.listFiles gives no ordering guarantee, so name
            // order may vary between calls.
            if (file.isFile()) {
                buffer.append(file.getName());
                buffer.append(separator);
            }
        }
        String s = buffer.toString();
        // Drops the final separator: files a and b give a@b@, returned as a@b; an empty directory
        // returns the empty string.
        if (s.endsWith(separator)) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
