/*
 * Exact decimal arithmetic for the chart views' layout.
 */
package com.zenbeza.thermometer.util;

import java.math.BigDecimal;

public class Arithmetic {

  /**
   * v1 / v2，四舍五入保留 scale 位小数
   */
  public static double div(double v1, double v2, int scale) {
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
  }
}
