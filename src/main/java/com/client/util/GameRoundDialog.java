package com.client.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import app.syvonix.util.ResourceUtil;

public class GameRoundDialog extends Dialog {

    private static ImageView iv_bg;

    private static Bitmap bit;

    private Context context;

    public GameRoundDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public GameRoundDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this.context, "elnorix_show_flash_activity"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_bg = (ImageView) findViewById(ResourceUtil.getId(this.context, "iv_show_bg"));
        try {
            bit = BitmapFactory.decodeStream(this.context.getAssets().open("elnorix_start_image.jpg"));
            iv_bg.setImageBitmap(bit);
        } catch (Exception exception) {
        }
    }

    public void onSplashStop() {
        dismiss();
    }
}
