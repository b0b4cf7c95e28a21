/*
 * Exports one point's history curve to a CSV file from the command line. main parses the arguments
 * and finds the current project through GS_HOME and the RTDB section of the system config. It then
 * opens the project's history pool, queries the curve and writes one "time,value" line per sample.
 * Too few or non-numeric arguments, or no project name, end the run silently with no file written.
 */
package com.zalnovia.hisjava;

import com.zalnovia.hisjava.cache.HistoryQuery;
import com.zalnovia.realdb.record.Utils;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.CurveData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>Description: 从历史库抽取曲线数据并写入CSV文件, 调用方法如下:
 * com.zalnovia.hisjava.Snap 测点 X Tstart Tend 显示格式 Xxx.csv
 * 参数解释: 测点: 测点号
 *          X: 曲线查询参数
 *          Tstart/Tend: 取数据的时间段, UTC秒值
 *          显示格式: 0表示时间输出为秒值, 其他表示为日期时间格式
 *          Xxx: 输出的CSV文件路径</p>
 */
public class Snap {
  /**
   * Read from the environment when the class loads; main turns it into a normalised path before
   * use.
   */
  public static String homePath = SysProperty.getEnv("GS_HOME");
  public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public static void main(String[] args) {
    if (args.length < 6) {
      return;
    }

    // 命令行参数
    int point, skip;
    long from, to;
    int showMode;
    String fileName;
    try {
      point = Integer.parseInt(args[0]);
      skip = Integer.parseInt(args[1]);
      // parseInt rejects text above 2147483647, which ends the run through the catch below.
      from = Utils.convertUInt2Long(Integer.parseInt(args[2]));
      to = Utils.convertUInt2Long(Integer.parseInt(args[3]));
      showMode = Integer.parseInt(args[4]);
      fileName = args[5];
      // Arguments after the sixth are joined back with single spaces, so a path split on spaces,
      // such as "out" "file.csv", becomes "out file.csv".
      for (int i=6; i<args.length; i++) {
        fileName = fileName + " " + args[i];
      }
    } catch (NumberFormatException ex) {
      return;
    }

    // 数据库配置文件
    homePath = com.zalnovia.toolkits.utils.Utils.convertPath(homePath);
    homePath = com.zalnovia.toolkits.utils.Utils.trimPath(homePath);
    String sysConfig = homePath + "/config/SysConfig.ini";
    ConfigFile sysFile = new ConfigFile(sysConfig);
    String prjName = sysFile.getValueString("RTDB", "当前工程", null);
    if (prjName == null) {
      return;
    }
    String dbConfig = homePath + "/project/" + prjName + "/config/SysConfig.ini";

    DBFactory.getInstance().init(dbConfig, "历史库参数", null);

    // 连接数据库, 抽取数据

    Connection conn = null;
    ConnectedDB cdb = null;
    conn = DBFactory.getInstance().pdb.getFreeConnection("test");
    if (conn != null) {
      cdb = new ConnectedDB(conn);
      // Times go from seconds to milliseconds; skip is passed as the query's fields argument.
      ArrayList data = HistoryQuery.queryCurve(point, from*1000, to*1000, skip, cdb, false);
      cdb.close();

      // 写文件
      String line = System.getProperty("line.separator");
      File file = null;
      file = new File(fileName);
      if (!file.exists()) {
        try {
          file.createNewFile();
        } catch (IOException ex) {
          return;
        }
      }

      FileWriter fw;
      try {
        fw = new FileWriter(fileName, false);
        if (data.size() > 0) {
          for (int i = 0; i < data.size(); i++) {
            String temp;
            CurveData da = (CurveData)data.get(i);
            if (showMode == 0) {
              // Milliseconds are divided by 1000 and cut to whole seconds, so 12345678 ms gives
              // 12345.
              int time = (int)(da.getTime()/1000);
              temp = "" + time + "," + da.getValue();
            } else {
              temp = timeFormat.format(new Date(da.getTime())) + "," + da.getValue();
            }
            fw.write(temp + line);
          }
        }
        fw.close();
      } catch (IOException ex1) {
      }
    }

    // Reached after the export or when no connection is free; the earlier returns leave main
    // without calling it.
    System.exit(0);
  }
}
