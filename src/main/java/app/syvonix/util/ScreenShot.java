package app.syvonix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

public class ScreenShot {
	public static boolean shotByDialog(Context c, Dialog mDialog) {
		boolean bResult = false;
		Window dialogWindow = mDialog.getWindow();
		View view = dialogWindow.getDecorView();
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(false);
		Bitmap bm = view.getDrawingCache();
		try {
			MediaStore.Images.Media.insertImage(c.getContentResolver(), bm, "all the", "this my des");
			bResult = true;
		} catch (Exception e) {
			bResult = false;
		}
		view.destroyDrawingCache();
		return bResult;
	}

	public static boolean shot(Context c) {
		View view = ((Activity) c).getWindow().getDecorView();
		view.buildDrawingCache();
		view.setDrawingCacheEnabled(false);
		Bitmap bm = view.getDrawingCache();
		boolean bResult = false;
		try {
			MediaStore.Images.Media.insertImage(c.getContentResolver(), bm, "all the", "this my des");
			bResult = true;
		} catch (Exception e) {
			bResult = false;
		}
		view.destroyDrawingCache();
		return bResult;
	}
}
