/*
 * Provides promise-based image helpers for React Native callers. doImageFixOrientation decodes the
 * file at a given path and rotates it by the EXIF orientation code the caller supplies, using
 * fixOrientation. It then writes the result over the same file as quality-100 JPEG and resolves
 * the promise. The EXIF-reading and compression entry points reject at once with "Not Support".
 * bmpToByteArray encodes a bitmap to PNG bytes and can recycle it afterwards.
 */
package com.ralnetix.base.supports;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class UtilsImage {

    /**
     * 读取写在图片书籍中扩展信息
     */
    public static void doImageReadExif(String path,Promise promise){
        //FIXME: not support
        promise.reject(new Throwable("Not Support"));

    }

    /**
     * 修复图片方向
     */
    public static void doImageFixOrientation(ReadableMap params,Promise promise){
        String path = params.getString("path");
        // The orientation comes from the caller's map under the key "Orientation" and is not read
        // from the file itself.
        int orientation = params.getInt("Orientation");
        if (path == null){
            promise.reject(new Throwable("Path is Null"));
            return;
        }

        BitmapFactory.Options options= new BitmapFactory.Options();
        // Turning off inScaled keeps the decoded pixel size instead of scaling it for screen
        // density.
        options.inScaled = false;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(path,options);
        // A missing or non-image file decodes to null; it is left as it is.
        if (sourceBitmap == null){
            promise.reject(new Throwable("Bitmap is Null"));
            return;
        }
        Bitmap targetBitmap = fixOrientation(sourceBitmap,orientation);
        try {
            // The source file is overwritten, and even an orientation that needs no rotation
            // re-encodes the image as JPEG.
            File f=new File(path);
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(f));
            targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            promise.resolve(null);
        } catch (Exception e) {
            // Any failure while opening or writing the file rejects with that exception.
            promise.reject(e);
        }
    }

    /**
     * 图片压缩
     */
    public static void doImageCompress(ReadableMap params,Promise promise){
        promise.reject(new Throwable("Not Support"));
    }

    private static Bitmap fixOrientation(Bitmap bitmap,int orientation){
        // Only the 90, 180 and 270 degree codes rotate; normal, mirrored and transposed codes
        // return the input bitmap unchanged.
        if(orientation==ExifInterface.ORIENTATION_ROTATE_180||orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270){
            int angle = 0;
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                default:
                    return bitmap;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Filtering is on for smooth rotation, and for 90 or 270 degrees the dimensions swap,
            // so 4000x3000 becomes 3000x4000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            return bitmap;
        }
        return bitmap;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has read the pixels, and the caller must not
            // use the bitmap afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
            // above.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
