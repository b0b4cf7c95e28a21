/*
 * Static helpers parse and format dates and build colors. The instance methods forward history
 * queries to the HisCurveDataSource singleton, either by variable name or after turning a numeric
 * type and point into a name through Var2IDTranslatorMan.
 */
package com.zalnovia.CCSDK;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CCSDKCore {

  private static CCSDKCore instance = new CCSDKCore();

  public CCSDKCore() {
  }

  public static CCSDKCore getCCSDKCore() {
    return instance;
  }

  public static Date toJavaDate(String formatString, String datestring) {
    // Each call builds its own SimpleDateFormat, because that class keeps mutable state and is not
    // safe to share between threads; parsing uses the default time zone.
    SimpleDateFormat formatter = new SimpleDateFormat(formatString);
    java.util.Date tDate;
    try {
      tDate = formatter.parse(datestring);
    } catch (ParseException ex) {
      return null;
    }
    return tDate;
  }

  public static long toJavaDateLong(String formatString, String datestring) {
    SimpleDateFormat formatter = new SimpleDateFormat(formatString);
    java.util.Date tDate;
    try {
      tDate = formatter.parse(datestring);
    } catch (ParseException ex) {
      // 0 is returned on a parse failure, the same value as a date at the epoch.
      return 0;
    }
    return tDate.getTime();
  }

  public static String formatDate(String strFormat, Object longObj) {
    SimpleDateFormat fo = new SimpleDateFormat(strFormat);
    try {
      // Accepts anything whose toString is a decimal long, e.g. Long 1000 or the String "1000".
      // null, "12.5" or plain text end up in the catch and give an empty string.
      long d = Long.parseLong(longObj.toString());
      return fo.format(new Date(d));
    } catch (Exception ex) {
      return "";
    }
  }

  public static Color createColor(int r, int g, int b) {
    // Components outside 0 to 255 make the Color constructor throw IllegalArgumentException.
    return new Color(r, g,b);
  }

  /**
   *
   * @param start long
   * @param end long
   * @param ipoint String
   * @return ArrayList
   */
  public ArrayList QueryHisData(long start, long end, String ipoint) {
    return HisCurveDataSource.getInstance().queryRecords(start, end, ipoint);
  }

  /**
   * @param start long
   * @param end long
   * @param ipoint String
   * @return ArrayList
   */
  public ArrayList queryRawData(long start, long end, String ipoint) {
    return HisCurveDataSource.getInstance().queryOriginal(start, end, ipoint);
  }

  public ArrayList queryRawData(long start, long end, int itype, int ipoint) {
    // Id2Var takes the point first and the type second, the reverse of this method's parameter
    // order.
    String vnName = Var2IDTranslatorMan.getInstance().Id2Var(ipoint, itype);
    String strFormat = RM.gs("yyyy"+
                                               "年MM"+
                                               "月dd"+
                                               "日 HH:mm:ss");
    SimpleDateFormat fo = new SimpleDateFormat(strFormat);

    return HisCurveDataSource.getInstance().queryOriginal(start, end, vnName);
  }

  public ArrayList QueryHisData(long start, long end, int itype, int ipoint) {
    String vnName = Var2IDTranslatorMan.getInstance().Id2Var(ipoint, itype);
    String strFormat = RM.gs("yyyy"+
                                               "年MM"+
                                               "月dd"+
                                               "日 HH:mm:ss");
    SimpleDateFormat fo = new SimpleDateFormat(strFormat);

    return HisCurveDataSource.getInstance().queryRecords(start, end, vnName);

  }
}
