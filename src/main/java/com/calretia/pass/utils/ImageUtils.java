package com.calretia.pass.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoding and saving of camera pictures.
 */
public class ImageUtils {

    /**
     * Decodes the JPEG at the largest power-of-two reduction that stays at least reqWidth x
     * reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromByte(int reqWidth, int reqHeight, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Saves the bitmap as a JPEG of the given quality into the device's pictures and returns its
     * content Uri, which other apps can be given to share; null if it could not be saved.
     */
    public static Uri savePicture(Context context, Bitmap bitmap, int quality) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "friendsie_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            if (!saved) {
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
        } catch (IOException e) {
            DevUtils.printStacktTrace(e);
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
        return uri;
    }
}
