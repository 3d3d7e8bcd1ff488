/*
 * Converts Celsius readings to Fahrenheit and formats them for display, choosing the unit from the
 * preference KeepInfo stores. The string and value helpers for a temperature all go through
 * cToFUnitTempValue, which rounds half-up to one decimal through roundFloat; a difference of
 * temperatures is only scaled.
 */
package com.zenbeza.thermometer.util;

import android.content.Context;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.keep.KeepInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataConverUtil {

  /**
   * 摄氏度转华氏度，四舍五入保留一位小数
   * 
   * @param cTemValue
   */
  public static float cToFUnitTempValue(float cTemValue) {

    // f= (c * (9 / 5) + 32);
    cTemValue = 32 + cTemValue * 1.8f;

    // 精度默认设置为四舍五入
    cTemValue = roundFloat(cTemValue, 1, BigDecimal.ROUND_HALF_UP);

    return cTemValue;
  }

  public static float cToFUnitTempValue(double cTemValue) {

    // f= (c * (9 / 5) + 32);
    cTemValue = 32 + cTemValue * 1.8f;

    // 精度默认设置为四舍五入
    return roundFloat(cTemValue, 1, BigDecimal.ROUND_HALF_UP);
  }

  /**
   * 四舍五入，保留几位小数
   * 
   * @param value
   * @param scale
   * @param roundingMode
   */

  public static float roundFloat(double value, int scale, int roundingMode) {

    // new BigDecimal(double) keeps the exact binary value, so a number that prints as an exact
    // half may lie just below it and round down.
    BigDecimal bd = new BigDecimal(value);
    // 保留scale位小数
    return bd.setScale(scale, roundingMode).floatValue();

  }
  
  /**
   * 获取摄氏/华氏字符串
   */
  public static String getCFString(Context context,double temValue){
    String result;
    DecimalFormat df = new DecimalFormat("##0.0");
    if(KeepInfo.getCF(context).equals(KeepInfo.C)){
      // The Celsius path rounds half-even through DecimalFormat, while the Fahrenheit path has
      // already been rounded half-up by cToFUnitTempValue.
      result = df.format(temValue);
      result += context.getResources().getString(R.string.C);
    }else{
      result = df.format(cToFUnitTempValue(temValue));
      result += context.getResources().getString(R.string.F);
    }
    return result;
    
  }
  /**
   * 获取摄氏/华氏数值
   */
  public static double getCFValue(Context context,double temValue){
    double result;
    DecimalFormat df = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
    if(KeepInfo.getCF(context).equals(KeepInfo.C)){
      result = Double.parseDouble(df.format(temValue));
    }else{
      result = Double.parseDouble(df.format(cToFUnitTempValue(temValue)));
    }
    return result;
  }

  /**
   * 获取摄氏/华氏字符串
   */
  public static String getRapidCFString(Context context,double temValue){
    String result;
    
     if(KeepInfo.getCF(context).equals(KeepInfo.C)){
      // The cast truncates toward zero, so 2.9 shows as 2 with the Celsius unit, while the
      // Fahrenheit branch keeps one decimal. A difference takes the factor alone, without the
      // 32-degree offset: 1 degree Celsius is 1.8 degrees Fahrenheit.
      result = String.valueOf((int) temValue);
      result += context.getResources().getString(R.string.C);
    }else{
    	DecimalFormat df = new DecimalFormat("##0.0");
      result = df.format(temValue * 1.8);
      result += context.getResources().getString(R.string.F);
    }
    return result;
    
  }
}
