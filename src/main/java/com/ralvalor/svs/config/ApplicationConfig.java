/*
 * Serializable holder of connection and verification settings, each read and written through its
 * own getter and setter. No value is checked or shared beyond the instance, so callers must set
 * every value they rely on before use.
 */
package com.ralvalor.svs.config;

import java.io.Serializable;

/**
 * 配置类：用来初始化与签名验签服务建立 socket 链接的各个参数
 */
public class ApplicationConfig implements Serializable {
    private String appName;      //应用名称
    private String serverIp;    //服务的ip地址
    private int serverPort;      //与服务建立链接的端口
    /**
     * The only field with a non-zero default; the other ints start at 0, ocspStatus at false and
     * the strings at null.
     */
    private int readTimeOut = 3;     //读取服务返回流的超时时间
    private int connTimeOut;    //与服务建立链接的超时时间
    private String passWd;  //密码
    private int verifyLevel;    //验证等级
    private boolean ocspStatus;    //是否开启ocsp撤销状态验证
    private int xmlType;        //xml签名类型
    private int tsaCertReq;     //tsa证书请求
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * Stored as given, so a negative port or one above 65535 is kept unchanged.
     */
    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    public String getPassWd() {
        return passWd;
    }

    public void setPassWd(String passWd) {
        this.passWd = passWd;
    }

    public int getVerifyLevel() {
        return verifyLevel;
    }

    public void setVerifyLevel(int verifyLevel) {
        this.verifyLevel = verifyLevel;
    }

    public boolean isOcspStatus() {
        return ocspStatus;
    }

    public void setOcspStatus(boolean ocspStatus) {
        this.ocspStatus = ocspStatus;
    }


    public int getXmlType() {
        return xmlType;
    }

    public void setXmlType(int xmlType) {
        this.xmlType = xmlType;
    }

    public int getTsaCertReq() {
        return tsaCertReq;
    }

    public void setTsaCertReq(int tsaCertReq) {
        this.tsaCertReq = tsaCertReq;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    /**
     * Replaces the default of 3 with any int, zero or negative included.
     */
    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    @Override
    public String toString() {
        // Writes a header line ending in CRLF, then only appName, serverIp, serverPort and
        // verifyLevel on one line; passWd is left out, and a null string prints as "null".
        return "session info:\r\n" +
                "appName : " + appName +
                " serverIp : " + this.serverIp +
                " serverPort : " + this.serverPort +
                " verifyLevel : " + this.verifyLevel;
    }
}
