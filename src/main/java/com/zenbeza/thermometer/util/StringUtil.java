/*
 * Small text helpers: ring times between minutes and milliseconds, one reusable toast, and the
 * full-width form of a text so that mixed Chinese and Latin lines wrap evenly.
 */
package com.zenbeza.thermometer.util;

import android.content.Context;
import android.widget.Toast;

public class StringUtil {

  /**
   * 分钟转毫秒
   */
  public static long minuteConvertMillisecond(int minute) {
    return minute * 60L * 1000L;
  }

  /**
   * 毫秒转分钟
   */
  public static int millisecondConvertMinute(long millisecond) {
    return (int) (millisecond / (60 * 1000));
  }

  /**
   * 显示提示，已有的 Toast 只换文字，避免叠加
   */
  public static Toast toast(Context context, Toast toast, String text) {
    if (toast == null) {
      toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    } else {
      toast.setText(text);
    }
    toast.show();
    return toast;
  }

  /**
   * 半角转全角
   */
  public static String ToDBC(String input) {
    char[] c = input.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c[i] == ' ') {
        c[i] = '\u3000';
      } else if (c[i] > ' ' && c[i] < '\u007f') {
        c[i] = (char) (c[i] + 65248);
      }
    }
    return new String(c);
  }
}
