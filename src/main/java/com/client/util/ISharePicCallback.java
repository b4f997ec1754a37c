package com.client.util;

import java.io.File;

/**
 * 分享图片写好后的回调
 */
public interface ISharePicCallback {
    void getPicFile(File file);
}
