/*
 * Makes and shares QR images. createQRCodeWithLogo encodes text with ZXing at high error
 * correction and paints a scaled logo over the centre, and mergeBitmap draws one image centred
 * over another. saveImageToGallery writes a bitmap as a PNG under the app's external pictures
 * folder and hands the file to a callback. originalShareImage sends a file to the system share
 * chooser, using a MediaStore content Uri from getImageContentUri on Android 7.0 and later.
 */
package com.client.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class QrCodeShareUtil {

    /**
     * Half the logo's side in pixels; each createQRCodeWithLogo call overwrites it with a tenth of
     * the width, so concurrent calls share one value.
     */
    private static int IMAGE_HALFWIDTH = 50;

    // 生成中间带logo的二维码
    public static Bitmap createQRCodeWithLogo(String content, int QR_WIDTH, Bitmap logoBitmap)
    {
        try {
            int QR_HEIGHT = QR_WIDTH;

            // E.g. width 500 gives a half-width of 50, so the logo covers about a 100-pixel square
            // at the centre; error correction level H lets the code still scan with those modules
            // covered.
            IMAGE_HALFWIDTH = QR_WIDTH / 10;//设置中间插入logo的大小

            //设置一些参数
            Hashtable<EncodeHintType,Object> hst = new Hashtable<EncodeHintType,Object>();

            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//字符编码
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//二维码容错率
            hst.put(EncodeHintType.MARGIN, 1);//边框大小

            QRCodeWriter writer=new QRCodeWriter();
            //下面by矩阵的形式返回生成的二维码
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            //二维码宽高
            int matrixWidth = matrix.getWidth();
            // QRCodeWriter scales the code to fill the requested size, so the loop below can read
            // matrix.get(x, y) once per pixel.
            int matrixHeight = matrix.getHeight();

            //中间位置
            int middleW=matrixWidth / 2 ;
            int middleH= matrixHeight / 2;

            //处理logo 让二维码中间小logo大小合适
            Matrix m = new Matrix();
            // Scales the logo to 2 × IMAGE_HALFWIDTH on each side, e.g. a 200 by 100 logo at
            // half-width 50 gets sx 0.5 and sy 1.0, giving 100 by 100.
            float sx = (float) 2 * IMAGE_HALFWIDTH / logoBitmap.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / logoBitmap.getHeight();
            m.setScale(sx, sy);//设置长宽的压缩率
            // 重新得到一个新的缩放的logo图片
            logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0,
                    logoBitmap.getWidth(), logoBitmap.getHeight(), m, false);


            //下面开始二维码处理 循环填充二维码的正方形像素值
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Fills the ARGB pixel array row by row, at index y * QR_WIDTH + x.
            for (int y = 0; y < QR_HEIGHT; y++)
            {
                // Only pixels strictly inside the centre square take a logo pixel, at offset x −
                // middleW + IMAGE_HALFWIDTH. E.g. width 500 and half-width 50 give middleW 250, so
                // x from 201 to 299 maps to logo columns 1 to 99.
                for (int x = 0; x < QR_WIDTH; x++)
                {
                    //如果在logo的范围内，就把对应的logo像素值填充，否则按二维码像素填充黑白
                    if (x > middleW - IMAGE_HALFWIDTH && x < middleW
                            + IMAGE_HALFWIDTH && y > middleH - IMAGE_HALFWIDTH
                            && y < middleH + IMAGE_HALFWIDTH) {
                        //对应居中的logo像素点
                        pixels[y * QR_WIDTH + x] = logoBitmap.getPixel(x-middleW
                                + IMAGE_HALFWIDTH, y - middleH + IMAGE_HALFWIDTH);

                    }
                    else {
                        // Outside the logo, set modules become opaque black and all other pixels
                        // opaque white.
                        if (matrix.get(x, y)) {
                            pixels[y * QR_WIDTH + x] = 0xff000000;//填充成黑色
                        } else {
                            pixels[y * QR_WIDTH + x] = 0xffffffff;//填充成白色
                        }
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);//填充二维码中的所有像素
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached when ZXing cannot encode the content, e.g. when it is too long to fit any QR
        // version.
        return null;
    }

    public static Bitmap mergeBitmap(Bitmap qrcode, Bitmap shareImg) {
        int QR_HEIGHT=qrcode.getHeight();//二维码图片高
        int QR_WIDTH=qrcode.getWidth();//二维码图片宽
        int bottomImgHeight=shareImg.getHeight();//底图高
        int bottomImgWidth=shareImg.getWidth();//底图宽
        // The result has the QR image's size and config, and shareImg is centred using integer
        // halves; e.g. a 500 by 500 QR image and a 120 by 80 image draw it at (190, 210), with any
        // overflow clipped.
        Bitmap bitmap = Bitmap.createBitmap(qrcode.getWidth(), qrcode.getHeight(), qrcode.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qrcode, new Matrix(), null);
        canvas.drawBitmap(shareImg, QR_WIDTH / 2 - bottomImgWidth / 2, QR_HEIGHT / 2 - bottomImgHeight / 2, null);
        return bitmap;
    }

    //保存图片到应用的图片目录，并通过回调返回文件
    public static File saveImageToGallery(Context context, Bitmap bmp, ISharePicCallback getPicFileCallback) {
        // The folder is in app-specific external storage; mkdir creates one level, and its result
        // is not checked.
        File appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        Log.i("SHLog", "saveImageToGallery =");
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // write to one file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // PNG is lossless, so the quality value 100 has no effect; write errors are only logged,
        // and the callback below still receives the file.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getPicFileCallback.getPicFile(file);
        return file;
    }

    //保存图片，不需要回调时使用
    public static File saveImageToGallery(Context context, Bitmap bmp) {
        // Passes a no-op callback so that callers who only need the file can use the return value.
        return saveImageToGallery(context, bmp, new ISharePicCallback() {
            @Override
            public void getPicFile(File file) {
            }
        });
    }

    public static void originalShareImage(Context context, File imageFile) {
        // On Android 7.0 and later, a file Uri sent in an Intent can throw
        // FileUriExposedException, so a MediaStore content Uri is used there; older versions pass
        // the file Uri directly.
        Intent shareIntent = new Intent();
        ArrayList<Uri> uris = new ArrayList<>();
        //适配Android7.0-----采用共享文件的形式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //由文件得到uri
            Uri imageContentUri = getImageContentUri(context, imageFile);
            uris.add(imageContentUri);
        } else {
            Uri uri = Uri.fromFile(imageFile);
            uris.add(uri);
        }
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/png");

        // Grants the chosen app read and write access to the shared content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list carries the single image; when context is
        // not an Activity, startActivity needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(Intent.createChooser(shareIntent, "Share")); // 自定义选择框的标题


    }

    /**
     * Android7.0以上，通过MediaStore获取图片的content Uri
     *
     * @param context
     * @param imageFile
     * @return
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up an existing MediaStore row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, an existing file is inserted into MediaStore by its path and
            // the new row's Uri is returned; a missing file returns null, and originalShareImage
            // still adds that null to its list.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


}
