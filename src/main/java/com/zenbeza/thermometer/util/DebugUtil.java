/*
 * Writes BLE debug messages to Logcat at info level under the blelog tag while isDebug is true.
 */
package com.zenbeza.thermometer.util;

import android.util.Log;

public class DebugUtil {

  public static boolean isDebug = true;

  public static final String BLETAG = "blelog";

  public static void logBle(String msg) {
    if (isDebug) {
      Log.i(BLETAG, msg);
    }
  }
}
