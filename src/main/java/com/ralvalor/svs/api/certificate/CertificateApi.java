/*
 * Exposes the four trust-list operations as a lazily created singleton; each call builds a fresh
 * API object, so no state is kept between calls.
 */
package com.ralvalor.svs.api.certificate;

/**
 * <功能简述>
 * <功能详细描述>
 * 证书相关API
 */
public class CertificateApi {

    public boolean SOF_setCertTrustList(String ctlAltName, String ctlContent) throws Exception {
        return new ApiSetCertTrustList().execute(ctlAltName, ctlContent);
    }


    public String SOF_getCertTrustListAltNames() throws Exception {
        return new ApiGetCertTrustListAltNames().execute();
    }

    public String SOF_getCertTrustList(String ctlAltName) throws Exception {
        return new ApiGetCertTrustList().execute(ctlAltName);
    }

    public boolean SOF_delCertTrustList(String ctlAltName) throws Exception {
        return new ApiDelCertTrustList().execute(ctlAltName);
    }

    private CertificateApi() {

    }

    public static CertificateApi getInstance() {
        return CertificateApiHolder.INSTANCE;
    }

    /**
     * The holder idiom defers creating INSTANCE until getInstance first runs, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class CertificateApiHolder {
        static final CertificateApi INSTANCE = new CertificateApi();
    }
}
