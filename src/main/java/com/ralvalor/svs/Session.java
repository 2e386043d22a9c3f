/*
 * Holds the per-client state that API calls read from: the configuration and connected socket
 * given at construction, plus an AppContext, algorithm choices and flags set afterwards. Server
 * address, timeout, password, verify level and similar values are read from the configuration on
 * each call. Key index, certificates, issuers and serials come from the AppContext. That context
 * is only set by setAppContext, so the certificate and key getters need it first. The algorithm
 * getters return 0 until their setters run.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.alg.EncAlg;
import com.ralvalor.svs.alg.HashAlg;
import com.ralvalor.svs.alg.SignAlg;
import com.ralvalor.svs.config.ApplicationConfig;
import com.ralvalor.svs.execption.SOR_ParameterNotSupportedException;
import com.ralvalor.svs.protocol.response.AppContext;
import com.ralvalor.svs.utils.CertUtils;

import java.net.Socket;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * 封装client 上下文信息
 */
public class Session {
    // client configuration
    private ApplicationConfig applicationConfig;
    // connect socket fd
    private Socket socketFd;

    /**
     * Context from the server holding the key index, certificates, issuers and serials. It is null
     * until setAppContext runs, and while it is null the certificate and serial getters throw
     * SOR_ParameterNotSupportedException.
     */
    private AppContext appContext;

    private SignAlg signAlg;

    private EncAlg encAlg;

    public Session(ApplicationConfig applicationConfig, Socket socketFd) {
        this.applicationConfig = applicationConfig;
        this.socketFd = socketFd;

    }

    public Socket getSocketFd() {
        return socketFd;
    }

    public String getServerIP() {
        return applicationConfig.getServerIp();
    }

    public int getServerPort() {
        return applicationConfig.getServerPort();
    }

    public int getTimeOut() {
        return applicationConfig.getConnTimeOut();
    }

    /**
     * Reads the key index from the AppContext with no null check, so calling this before
     * setAppContext throws NullPointerException rather than SOR_ParameterNotSupportedException.
     */
    public int getPrivateKeyIndex() {
        return appContext.getKeyIndex().getValue().intValue();
    }

    public String getPrivateKeyPwd() {
        return applicationConfig.getPassWd();
    }

    public int getVerifyLevel() {
        return applicationConfig.getVerifyLevel();
    }

    public boolean isOcsp() {
        return applicationConfig.isOcspStatus();
    }

    public int getXmlType() {
        return applicationConfig.getXmlType();
    }

    // 判断是否时需要证书
    public boolean isCertReq() {
        // True only when the configured TSA certificate flag is exactly 0; any other value, e.g.
        // 1, yields false.
        return applicationConfig.getTsaCertReq() == 0;
    }


    public String getAppName() {
        return applicationConfig.getAppName();
    }

    public int getPrivateKeyPwdLength() {
        // Counts the UTF-16 chars of the configured password, not its encoded bytes; a null
        // password throws NullPointerException.
        return getPrivateKeyPwd().length();
    }

    public void setSignAlg(SignAlg signAlg) {
        this.signAlg = signAlg;
    }

    /**
     * Returns the algorithm's numeric id, or unknownAlg (0) when setSignAlg was never called or
     * was given null; e.g. SM3_SM2 gives 0x20201.
     */
    public long getSignAlg() {
        if (signAlg == null)
            return unknownAlg;
        else return signAlg.getAlgId();
    }

    public void setEncAlg(EncAlg encAlg) {
        this.encAlg = encAlg;
    }

    public long getEncAlg() {
        if (encAlg == null)
            return unknownAlg;
        return encAlg.getEncAlgId();
    }

    public String getSignID() {
        // Returns the same fixed 16-character value for every session, whatever the configuration
        // and context.
        return "1234567812345678";
    }

    public X500Name getSignIssuer() throws SOR_ParameterNotSupportedException {
        if (null == appContext)
            throw new SOR_ParameterNotSupportedException(" appContext is null,can not get Sign Issuer");
        return appContext.getSignIssuer();
    }

    public ASN1Integer getSignSerial() throws SOR_ParameterNotSupportedException {
        if (null == appContext)
            throw new SOR_ParameterNotSupportedException(" appContext is null,can not get Sign Serial");
        return appContext.getSignSerial();
    }

    public X500Name getEncIssuer() throws SOR_ParameterNotSupportedException {
        if (null == appContext)
            throw new SOR_ParameterNotSupportedException(" appContext is null,can not get Enc Issuer");
        return appContext.getEncIssuer();
    }

    public ASN1Integer getEncSerial() throws SOR_ParameterNotSupportedException {
        if (null == appContext)
            throw new SOR_ParameterNotSupportedException(" appContext is null,can not get Enc Cert SN");
        return appContext.getEncSerial();
    }

    public X509Certificate getSignCert() throws SOR_ParameterNotSupportedException {
        if (null == appContext)
            throw new SOR_ParameterNotSupportedException(" appContext is null,can not get Sign Cert");
        return appContext.getSignCert();
    }

    public X509Certificate getEncCert() throws SOR_ParameterNotSupportedException {
        if (null == appContext)
            throw new SOR_ParameterNotSupportedException(" appContext is null,can not get Enc Cert");
        return appContext.getEncCert();
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Starts at 1 for every new session until setVerifyType changes it.
     */
    private int verifyType = 1;

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    boolean isHashValue;

    public boolean isHashValue() {
        return isHashValue;
    }

    public void setHashValue(boolean hashValue) {
        isHashValue = hashValue;
    }

    /**
     * The key length comes from the signing certificate, so this throws when no AppContext has
     * been set.
     */
    public int getKeyBits() throws SOR_ParameterNotSupportedException {
        return CertUtils.getPublicKeyLength(this.getSignCert());
    }

    /**
     * Sentinel returned by the algorithm getters when no algorithm is set. Field initializers run
     * before the constructor body, so it is already 0 when any getter can be called.
     */
    int unknownAlg = 0;
    private HashAlg hashAlg;

    public void setHashAlg(HashAlg hashAlg) {
        this.hashAlg = hashAlg;
    }

    public long getHashAlg() {
        if(hashAlg == null){
            return unknownAlg;
        }else {
            return hashAlg.getAlgId();
        }
    }
}
