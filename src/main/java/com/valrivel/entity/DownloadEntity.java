/*
 * Plain holder for one download task: a type, a URL, a state code and a byte count, each read and
 * written only through its getter and setter.
 */
package com.valrivel.entity;

/**
 * 下载任务：caozuo 0开始 1进度 2完成 3失败，xiazaichangdu 已下载字节数
 */
public class DownloadEntity {
    private String type;
    private String downloadurl;
    private int caozuo;
    /**
     * Kept as a long, so byte counts above Integer.MAX_VALUE fit.
     */
    private long xiazaichangdu;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public int getCaozuo() {
        return caozuo;
    }

    public void setCaozuo(int caozuo) {
        this.caozuo = caozuo;
    }

    public long getXiazaichangdu() {
        return xiazaichangdu;
    }

    public void setXiazaichangdu(long xiazaichangdu) {
        this.xiazaichangdu = xiazaichangdu;
    }
}
