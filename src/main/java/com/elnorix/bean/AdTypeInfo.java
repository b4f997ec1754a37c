package com.elnorix.bean;

/**
 * 要播放的广告：各类型的广告位
 */
public class AdTypeInfo {
    private String video = "";
    private String banner = "";
    private String insert = "";

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getInsert() {
        return insert;
    }

    public void setInsert(String insert) {
        this.insert = insert;
    }
}
