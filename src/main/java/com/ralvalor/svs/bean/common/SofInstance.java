/*
 * Holds the settings of one connection to a server: the socket, server address, port and timeout,
 * a key index and value, an application name, signing and encryption algorithm codes, the signing
 * and encryption certificates with their issuer and serial number, an error code, a verify level
 * and an OCSP flag. Callers fill the fields through setters and read them back through getters.
 * Nothing here opens the socket or derives one field from another. CheckoutIpPort checks the
 * address, port and timeout, either from the fields or from its arguments, and reports the first
 * bad one as a negative code.
 */
package com.ralvalor.svs.bean.common;

import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * Only the default constructor exists, so every field starts as null, 0 or false. Calling
 * CheckoutIpPort() on a fresh instance therefore returns -1 at once, because serverIP is still
 * null.
 */
public class SofInstance {
    /*************************************************
     * 密码机连接会话
     ***************************************************/
    private Socket xSession;
    /*************************************************
     * 密码机IP地址
     ***************************************************/
    private String serverIP;
    /*************************************************
     * 密码机端口号
     ***************************************************/
    private int serverPort;
    /*************************************************
     * 密码机超时时长
     ***************************************************/
    private int timeOut;
    /*************************************************
     * 密钥索引
     ***************************************************/
    private int keyIndex;
    /*************************************************
     *密钥值
     ***************************************************/
    private String keyValue;
    /*************************************************
     *密钥值长度
     ***************************************************/
    private int keyValueLen;
    /*************************************************
     *appName
     ***************************************************/
    private String appName;
    /*************************************************
     *签名算法
     ***************************************************/
    private long signMethod;
    /*************************************************
     * 加密算法
     ***************************************************/
    private long encMethod;
    /*************************************************
     * 签名证书的keyID
     ***************************************************/
    private String signID;
    /*************************************************
     * 签名证书的签发者
     ***************************************************/
    private X500Name signIssuer;
    /*************************************************
     * 签名证书的序列号
     ***************************************************/
    private ASN1Integer signSerial;
    /*************************************************
     * 加密证书的签发者
     ***************************************************/
    private X500Name encIssuer;
    /*************************************************
     * 加密证书的序列号
     ***************************************************/
    private ASN1Integer encSerial;
    /*************************************************
     * 签名证书
     ***************************************************/
    private X509Certificate signCert;
    /*************************************************
     * 加密证书
     ***************************************************/
    private X509Certificate encCert;
    /*************************************************
     *错误代码
     ***************************************************/
    private long errCode;
    /**
     * Stored and returned exactly as set; no method in this class checks or uses its value.
     */
    private int verifylevel;
    /**
     * Read through getOcsp rather than an isOcsp accessor, and false until set.
     */
    private boolean ocsp;

    /*************************************************
     * function：检测密码机IP、端口号和超时时长是否正确
     * return值:
     *    Zero（0）	成功，无错误
     *    -1		IP格式错误
     *    -2		端口号错误
     *    -3		超时时长错误
     ***************************************************/
    public int CheckoutIpPort(){
        // A null address returns the same -1 as a malformed one, so the code alone does not tell
        // the two apart.
        if(getServerIP()==null) {
            System.out.println("serverIP is NULL, please check serverIP!");
            return -1;
        }

        String pattern = "((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(getServerIP());
        if(!m.matches()){
            System.out.println("IP format is error, IP is "+getServerIP());
            return -1;
        }

        // Valid ports run from 1 to 65534: 8080 passes, while 0, any negative value and 65535
        // return -2.
        if( (getServerPort()<=0)||(getServerPort()>=65535)){
            System.out.println("serverPort is error, plase check serverPort!, port is "+getServerPort());
            return -2;
        }

        // Zero passes this check, and only a negative timeout returns -3. The checks run in this
        // order and stop at the first failure, so a bad address together with a bad port yields
        // -1.
        if(getTimeOut()<0){
            System.out.println("server timeout must more then 0, but timeout is "+getTimeOut());
            return -3;
        }

        return 0;
    }

    /**
     * Runs the same three checks on its arguments instead of the fields and leaves the fields
     * untouched. The Integer arguments are unboxed in the comparisons, so once the address check
     * has passed, a null port or timeout throws NullPointerException.
     */
    public int CheckoutIpPort(String serverhost,Integer serverport,Integer timeout){
        if(serverhost==null) {
            System.out.println("serverIP is NULL, please check serverIP!");
            return -1;
        }

        String pattern = "((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(serverhost);
        if(!m.matches()){
            System.out.println("IP format is error, IP is "+serverhost);
            return -1;
        }

        if( (serverport<=0)||(serverport>=65535)){
            System.out.println("serverPort is error, plase check serverPort!, port is "+serverport);
            return -2;
        }

        if(timeout<0){
            System.out.println("server timeout must more then 0, but timeout is "+timeout);
            return -3;
        }

        return 0;
    }

    /**
     * The class never opens, reads from or closes this socket; it only keeps the reference a
     * caller set.
     */
    public Socket getxSession() {
        return xSession;
    }

    public void setxSession(Socket xSession) {
        this.xSession = xSession;
    }

    public String getServerIP() {
        return serverIP;
    }

    /**
     * Stored without any check; the value is only tested when CheckoutIpPort() is called.
     */
    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public int getKeyValueLen() {
        return keyValueLen;
    }

    public void setKeyValueLen(int keyValueLen) {
        this.keyValueLen = keyValueLen;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(long signMethod) {
        this.signMethod = signMethod;
    }

    public long getEncMethod() {
        return encMethod;
    }

    public void setEncMethod(long encMethod) {
        this.encMethod = encMethod;
    }

    public String getSignID() {
        return signID;
    }

    public void setSignID(String signID) {
        this.signID = signID;
    }

    public X500Name getSignIssuer() {
        return signIssuer;
    }

    public void setSignIssuer(X500Name signIssuer) {
        this.signIssuer = signIssuer;
    }

    public ASN1Integer getSignSerial() {
        return signSerial;
    }

    public void setSignSerial(ASN1Integer signSerial) {
        this.signSerial = signSerial;
    }

    public X500Name getEncIssuer() {
        return encIssuer;
    }

    public void setEncIssuer(X500Name encIssuer) {
        this.encIssuer = encIssuer;
    }

    public ASN1Integer getEncSerial() {
        return encSerial;
    }

    public void setEncSerial(ASN1Integer encSerial) {
        this.encSerial = encSerial;
    }

    public X509Certificate getSignCert() {
        return signCert;
    }

    public void setSignCert(X509Certificate signCert) {
        this.signCert = signCert;
    }

    public X509Certificate getEncCert() {
        return encCert;
    }

    public void setEncCert(X509Certificate encCert) {
        this.encCert = encCert;
    }

    public long getErrCode() {
        return errCode;
    }

    public void setErrCode(long errCode) {
        this.errCode = errCode;
    }

    public int getVerifylevel() {
        return verifylevel;
    }

    public void setVerifylevel(int verifylevel) {
        this.verifylevel = verifylevel;
    }

    public boolean getOcsp() {
        return ocsp;
    }

    public void setOcsp(boolean ocsp) {
        this.ocsp = ocsp;
    }
}
