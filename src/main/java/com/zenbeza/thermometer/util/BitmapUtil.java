/*
 * Loads the users' pictures from storage, rounds their corners for display, and finds the
 * compression quality that keeps a saved picture small.
 */
package com.zenbeza.thermometer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Every method is static, and none keeps state between calls.
 */
public class BitmapUtil {

  /** 保存图片的目标大小 */
  private static final int MAX_COMPRESS_BYTES = 100 * 1024;

  /**
   * 读取存储中的图片，不存在或无法解码时返回 null
   */
  public static Bitmap getBitmapBySdPath(String path) {
    // A null path returns before any File is built, and a missing file returns null too. A file
    // that exists but cannot be decoded still reaches decodeFile, which then returns null.
    if (path == null || !new File(path).exists()) {
      return null;
    }
    return BitmapFactory.decodeFile(path);
  }

  /**
   * 缩放到 width x height 后切圆角
   */
  public static Bitmap getRCB(Bitmap bitmap, float roundPx, int width, int height) {
    // Scales to exactly width x height without keeping the aspect ratio, then rounds the corners
    // of that scaled copy.
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
    return getRoundedCornerBitmap(scaled, roundPx);
  }

  /**
   * 圆角图片，roundPx 为圆角半径
   */
  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
    // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels only
    // where the mask is opaque, so swapping these two draws would leave square corners.
    canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }

  /**
   * 从 quality 起每次降 10，直到压缩后不超过 100KB，返回所用的质量
   */
  public static int getQualityCompressBitmap(Bitmap bitmap, int quality) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
    // The loop stops once quality is 10 or lower, even if the output is still too big. For
    // example, starting at 90 with sizes of 300 KB, 150 KB and then 90 KB, it returns 70.
    while (out.size() > MAX_COMPRESS_BYTES && quality > 10) {
      quality -= 10;
      // Clears the buffer so that out.size() measures only the newest attempt.
      out.reset();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
    }
    return quality;
  }
}
