/*
 * Formats a Date with a pattern chosen by index from DATE_FORMATS, whose localized entries are
 * fixed once at class load via RM.isChinese().
 */
package com.zalnovia.report.render;

import com.zalnovia.toolkits.utils.RM;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    
    /**
     * Indices 10 to 12 are time-only patterns and are the only results returned without the
     * leading apostrophe.
     */
    public static String[] DATE_FORMATS = {
      RM.isChinese()?"无":"None",    
      RM.isChinese()?"yyyy年M月d日 E":"yyyy-MM-dd E",
      RM.isChinese()?"yyyy年M月d日":"yyyy-MM-dd",
      RM.isChinese()?"yyyy年M月":"yyyy-MM",
      RM.isChinese()?"yyyy年":"yyyy",
      "yyyy-M-d",
      "yyyy-M",
      "yyyy",
      "M",
      "d",
      "HH:mm:ss",
      "mm:ss",
      "ss"
  };
  
  public static String formatDate(Date value,int format) {
      // A format outside 0 to 12 throws ArrayIndexOutOfBoundsException.
      SimpleDateFormat formatter = new SimpleDateFormat(DateFormatter.DATE_FORMATS[format]);
      String result = formatter.format(value);
      //前10种格式的结果前置一个英文单引号
      if (format < 10)
      	result = "'" + result;
      return result;
  }
  
}
