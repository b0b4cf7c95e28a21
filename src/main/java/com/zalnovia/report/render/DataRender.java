/*
 * Static helpers that turn floats, ratios, dates and second counts into display strings, choosing
 * the shape by an int index into the public format arrays. Each localized entry is picked by
 * RM.isChinese() once, when the class loads. parseDate hands a TIME_FORMATS entry straight to
 * SimpleDateFormat. parseSecond instead uses a SECOND_FORMATS entry as a template whose letters it
 * replaces itself. RATIO_FORMATS lists the three parseRatio formats in order.
 */
package com.zalnovia.report.render;

import com.zalnovia.toolkits.utils.RM;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataRender {
    
    public static final int TYPE_FLOAT = 0;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_SECOND = 3;
    public static final int TYPE_RATIO = 4;
    
    public static String[] INTEGER_FORMATS = {
            RM.isChinese()?"无":"None",    
        };
    
    /**
     * The index is parseDate's format, 0 to 18. The first eight entries come in pairs, so English
     * and Chinese keep the same indices even where an English pair repeats one pattern.
     * SimpleDateFormat treats the unquoted Chinese characters as literal text.
     */
    public static String[] TIME_FORMATS = {
            RM.isChinese()?"H时m分":"H:m",
            "H:m",
            RM.isChinese()?"H时m分s秒":"H:m:s",
            "H:m:s",
            RM.isChinese()?"d日H时m分s秒":"d-H:m:s",
            RM.isChinese()?"d日H:m:s":"d-H:m:s",
            RM.isChinese()?"M月d日H时m分s秒":"M-d H:m:s",
            RM.isChinese()?"M月d日H:m:s":"M-d H:m:s",
            RM.isChinese()?"yyyy年M月d日H时m分s秒":"yyyy-M-d H:m:s",
            RM.isChinese()?"yyyy年M月d日H时":"yyyy-M-d H",
            RM.isChinese()?"yyyy年M月d日":"yyyy-M-d",
            RM.isChinese()?"yyyy年M月":"yyyy-M",
            RM.isChinese()?"yyyy年":"yyyy",
            "yyyy-M-d H:m:s",
            "yyyy-M-d H:m",
            "yyyy-M-d H",
            "yyyy-M-d",
            "yyyy-M",
            "yyyy"
        };    
    
    /**
     * Templates for parseSecond, index 0 to 11. The letters d, H, m and s are placeholders that
     * parseSecond swaps for computed numbers; they are not SimpleDateFormat letters. The Chinese
     * text around them contains none of those letters.
     */
    public static String[] SECOND_FORMATS = {
        "s",
        "m",
        "H",
        "d",
        RM.isChinese()?"m分s秒":"m:s",
        RM.isChinese()?"H小时m分s秒":"H:m:s",
        RM.isChinese()?"H小时m分":"H:m",
        RM.isChinese()?"H小时":"H",
        RM.isChinese()?"d天H小时m分s秒":"d H:m:s",
        RM.isChinese()?"d天H小时m分":"d H:m",
        RM.isChinese()?"d天H小时":"d H",
        RM.isChinese()?"d天":"d"
    };
    
    public static String[] FLOAT_FORMATS = {
            RM.isChinese()?"0位小数":"0 Digits",
            RM.isChinese()?"1位小数":"1 Digits",
            RM.isChinese()?"2位小数":"2 Digits",
            RM.isChinese()?"3位小数":"3 Digits",
            RM.isChinese()?"4位小数":"4 Digits"
        };
    
    public static String[] RATIO_FORMATS = {
        "0.00",
        "0%",
        "0.00%"
    };
    
    /**
     * Builds a pattern of '#' plus a point and numDigits zeros, so 2 gives "#.00". The '#' integer
     * part lets DecimalFormat drop a leading zero, making 0.5 print ".50". The prefix checks below
     * turn that into "0.50", and "-.50" into "-0.50".
     */
    public static String parseFloat(float value,int numDigits) {
        String pattern = "#";
        DecimalFormat formatter = null;
        if (numDigits != 0)
            pattern += ".";
        for (int i = 0;i < numDigits;i ++)
            pattern += "0";
        formatter = new DecimalFormat(pattern);
        // Zero is built by hand because the pattern would print it without the leading zero. With
        // numDigits 2 this returns "0.00"; with 0 it returns "0".
        if (value == 0) {
            String result = "0";
            if (numDigits != 0)
                result += ".";
            for (int i = 0;i < numDigits;i ++)
                result += "0";
            return result;
        } else {
            String result = formatter.format(value);
            if (result.startsWith("."))
                return "0"+result;
            if (result.startsWith("-."))
                return "-0"+result.substring(1);
            return result;
        }
    }    
    
    /**
     * Format 0 keeps the value with two decimals and no leading zero, so 0.256 gives ".26".
     * Formats 1 and 2 scale by 100 and append '%'. Any other format returns an empty string.
     */
    public static String parseRatio(float value,int format) {
        if (format == 0) {
            // 0.00
            DecimalFormat formatter = new DecimalFormat("#.00");
            return formatter.format(value);
        } else if (format == 1) {
            // 00%
            value = value * 100;
            // '00' forces at least two integer digits and no fraction. 0.256 becomes 25.6 and
            // prints "26%"; 0.05 prints "05%".
            DecimalFormat formatter = new DecimalFormat("00");
            return formatter.format(value)+"%";
        } else if (format == 2) {
            // 0.00%
            value = value * 100;
            DecimalFormat formatter = new DecimalFormat("#.00");
            return formatter.format(value)+"%";
        }
        return "";
    }

    public static String parseDate(java.util.Date date,int format) {
        SimpleDateFormat formatter = new SimpleDateFormat(DataRender.TIME_FORMATS[format]);
        return formatter.format(date);
    }

    public static String parseSecond(int value,int format) {
        // The pattern is read before any branch. A format outside 0 to 11 therefore throws
        // ArrayIndexOutOfBoundsException here rather than reaching the empty-string return.
        String pattern = DataRender.SECOND_FORMATS[format];
        if (format == 0) {
            // s
            return pattern.replaceAll("s",String.valueOf(value));
        } else if (format == 1) {
            // m
            DecimalFormat formatter = new DecimalFormat("#.00");
            // Formats 1 to 3 return a bare fractional count with no text from the pattern. 90
            // seconds in format 1 gives "1.50", and 30 seconds gives ".50".
            return formatter.format(value / 60f);
        } else if (format == 2) {
            // H
            DecimalFormat formatter = new DecimalFormat("#.00");
            return formatter.format(value / 3600f);
        } else if (format == 3) {
            // d
            DecimalFormat formatter = new DecimalFormat("#.00");
            return formatter.format(value / 86400f);
        } else if (format == 4) {
            //  m:s
            int m,s;
            // Integer division and remainder split the total with no zero padding: 125 gives m 2
            // and s 5, so "2:5". Java division truncates toward zero, so -125 gives "-2:-5".
            m = value / 60;
            s = value % 60;
          
            return pattern.replaceAll("m",String.valueOf(m)).replaceAll("s",String.valueOf(s));
        } else if (format == 5) {
            //  H:m:s
            int h,m,s;
            h = value / 3600;
            m = (value % 3600) / 60;
            s = (value % 3600) % 60;
            
            return pattern.replaceAll("H",String.valueOf(h)).replaceAll("m",String.valueOf(m)).replaceAll("s",String.valueOf(s));
        } else if (format == 6) {
            //  H:m
            int h,m;
            // Leftover seconds are dropped, not rounded: 3725 gives "1:2".
            h = value / 3600;
            m = (value % 3600) / 60;

            return pattern.replaceAll("H",String.valueOf(h)).replaceAll("m",String.valueOf(m));
        } else if (format == 7) {
            //  H
            DecimalFormat formatter = new DecimalFormat("#.00");
            return pattern.replaceAll("H",formatter.format(value / 3600f));
        } else if (format == 8) {
            //  d:H:m:s
            int d,h,m,s;
            // The chained remainders leave what is below a day, then what is below an hour. 90061
            // gives d, h, m and s all equal to 1, so "1 1:1:1" in English.
            d = value / 86400;
            h = (value % 86400) / 3600;
            m = (value % 86400 % 3600) / 60;
            s = (value % 86400 % 3600)  % 60;
            return pattern.replaceAll("d",String.valueOf(d)).replaceAll("H",String.valueOf(h)).replaceAll("m",String.valueOf(m)).replaceAll("s",String.valueOf(s));
        } else if (format == 9) {
            //  d:H:m
            int d,h,m;
            d = value / 86400;
            h = (value % 86400) / 3600;
            m = (value % 86400 % 3600) / 60;
            return pattern.replaceAll("d",String.valueOf(d)).replaceAll("H",String.valueOf(h)).replaceAll("m",String.valueOf(m));
        } else if (format == 10) {
            //  d:H
            int d,h;
            d = value / 86400;
            h = (value % 86400) / 3600;
            return pattern.replaceAll("d",String.valueOf(d)).replaceAll("H",String.valueOf(h));
        } else if (format == 11) {
            //  d
            DecimalFormat formatter = new DecimalFormat("#.00");
            return pattern.replaceAll("d",formatter.format(value / 86400f));
        }
        return "";
    }
    
    public static void main(String[] args) {
        // Standalone check of how "#.####" rounds three float values, one of them very small. The
        // last line prints a float's own toString for comparison.
        DecimalFormat formatter = new DecimalFormat("#.####");
        
        float v1 = 1.12345671653747558594f;
        float v2 = -1123.449951171875f;
        float v3 = .00000000099999997171806854f;
        
        System.out.println(formatter.format(v1));
        System.out.println(formatter.format(v2));
        System.out.println(formatter.format(v3));
        System.out.println(1e-09f);
    }
}
