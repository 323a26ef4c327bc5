/*
 * Plain holder for one version's details: a numeric id, a version text, a type, a description, a
 * download URL and an intro URL. Each is read through a getter, and all but the id are written
 * through a setter.
 */
package com.valrivel.entity;

/**
 * 版本信息
 */
public class Version {
    /**
     * With no setter, this stays 0 unless it is set by other means.
     */
    private int version_id;
    private String version_no;
    private String type;
    private String des;
    private String download_url;
    private String intro_Url;

    public int getVersion_id() {
        return version_id;
    }

    public String getVersion_no() {
        return version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getIntro_Url() {
        return intro_Url;
    }

    public void setIntro_Url(String intro_Url) {
        this.intro_Url = intro_Url;
    }
}
