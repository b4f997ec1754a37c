package com.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载分享图片
 */
public class DownloadPicUtil {

    /**
     * 图片下载完成后在主线程处理
     */
    public interface DownLoadPostHandler {
        void PostHandler(Bitmap bitmap);
    }

    public static class NetServiceTask implements Runnable {
        private final String url;
        private final DownLoadPostHandler handler;

        public NetServiceTask(String url, DownLoadPostHandler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handler.PostHandler(bitmap);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("SHLog", "download share image failed: " + e.getMessage());
            }
        }
    }
}
