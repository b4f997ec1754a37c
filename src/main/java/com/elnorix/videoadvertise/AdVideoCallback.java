package com.elnorix.videoadvertise;

/**
 * 广告播放结果
 */
public interface AdVideoCallback {
    void onPlaySuccess(int code, String msg);

    void onPlayFail(int code, String msg);
}
