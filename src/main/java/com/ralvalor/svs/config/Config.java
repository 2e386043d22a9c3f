/*
 * Plain holder for a whole parsed JSON configuration, filled and read only through its setters and
 * getters, with no validation of its own.
 */
package com.ralvalor.svs.config;

import java.io.Serializable;
import java.util.Map;

/**
 * 配置文件实体类：json 配置文件整体解析到此类
 */
public class Config implements Serializable {

    private String certTrustPath;   //证书信任列表路径

    private Map<String, ApplicationConfig> applications;    //策略名称与应用配置

    public String getCertTrustPath() {
        return certTrustPath;
    }

    public void setCertTrustPath(String certTrustPath) {
        this.certTrustPath = certTrustPath;
    }

    /**
     * Returns the map itself, so changes made through it are seen by this object.
     */
    public Map<String, ApplicationConfig> getApplications() {
        return applications;
    }

    public void setApplications(Map<String, ApplicationConfig> applications) {
        this.applications = applications;
    }
}
