/*
 * Prints timestamped messages: log writes to standard output and logError to standard error. Both
 * synchronize on the class, so one thread at a time uses the shared formatter.
 */
package com.zalnovia.hisjava;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 进行日志打印的类
 */
public class ConsoleLog {

  public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS ");

  public static synchronized void log(String info) {
    System.out.println(timestampFormat.format(new Date()) + info);
  }

  public static synchronized void logError(String info) {
    System.err.println(timestampFormat.format(new Date()) + info);
  }
}
