package com.dalvano.common.wechat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class Util {

    public enum ScalingLogic {
        CROP
    }

    /**
     * The bitmap as PNG bytes; recycles it when needRecycle is set.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Crops the middle of the source to the target's aspect and scales it to the target size. A
     * source that already has that size is given back as it is.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        if (srcWidth == dstWidth && srcHeight == dstHeight) {
            return unscaledBitmap;
        }

        Rect srcRect;
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            int cropWidth = Math.round((float) srcHeight * dstWidth / dstHeight);
            int left = (srcWidth - cropWidth) / 2;
            srcRect = new Rect(left, 0, left + cropWidth, srcHeight);
        } else {
            int cropHeight = Math.round((float) srcWidth * dstHeight / dstWidth);
            int top = (srcHeight - cropHeight) / 2;
            srcRect = new Rect(0, top, srcWidth, top + cropHeight);
        }

        Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, srcRect, new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
