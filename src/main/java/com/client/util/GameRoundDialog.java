/*
 * Shows a full-screen dialog whose layout and image view are looked up by name through
 * ResourceUtil, and fills the view with the elnorix_start_image.jpg asset. The caller shows the
 * dialog and later calls onSplashStop to dismiss it.
 */
package com.client.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;

import app.syvonix.util.ResourceUtil;

public class GameRoundDialog extends Dialog {

    private ImageView iv_bg;

    private Bitmap bit;

    private Context context;

    public GameRoundDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept for the name-based resource lookups and the asset access in onCreate.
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
        // Any failure to open or decode the asset is swallowed, and the image view is left empty.
        try {
            InputStream inputStream = this.context.getAssets().open("elnorix_start_image.jpg");
            bit = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            iv_bg.setImageBitmap(bit);
        } catch (Exception exception) {
        }
    }

    public void onSplashStop() {
        dismiss();
    }
}
