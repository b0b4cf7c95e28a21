/*
 * Line-oriented text writer. Either constructor opens the named file, creating or truncating it.
 * write appends a string plus the platform line separator, writeComment does the same with the
 * comment prefix in front, and close ends the file. If opening fails the object stays invalid and
 * both write methods do nothing.
 */
package com.sf.bn.ECS.DzManage;

import java.io.FileWriter;
import java.io.IOException;

public class TextFileWriter {
  FileWriter fileWriter;

  /**
   * 带注释格式的配置文件
   * @param filename String
   * @param comment String
   */
  public TextFileWriter(String filename, String comment) {
    try {
      fileWriter = new FileWriter(filename);
      this.comment = comment;
      validfile = true;
    }
    catch (IOException c) {
    }
  }

  /**
   * 不需要注释功能的配置文件
   * @param filename String
   */
  public TextFileWriter(String filename) {
    try {
      fileWriter = new FileWriter(filename);
      validfile = true;
    }
    catch (IOException c) {
    }
  }

  /**
   * Field initializers run before any constructor body, so the true set there is not overwritten
   * by this false.
   */
  boolean validfile = false;
  String comment = "#";

  /**
   * 是否有效配置文件
   * @return boolean
   */
  public boolean isValid() {
    return validfile;
  }

  /**
   * 关闭文件
   */
  public void close() {
    try {
      fileWriter.close();
    }
    catch (IOException c) {
    }
  }

  /**
   * 写数据到配置文件
   * @param s String
   * @return boolean
   */
  public boolean write(String s) {
    if (validfile) {
      try {
        fileWriter.write(s);
        String lineSeperator = System.getProperty("line.separator");
        fileWriter.write(lineSeperator);
        return true;
      }
      catch (IOException ex) {
        return false;
      }
    }
    // Also returns true when the file is invalid and nothing was written; it returns false only on
    // an IOException.
    return true;
  }

  /**
   * 写注释到配置文件
   * @param s String
   */
  public void writeComment(String s) {
    if (validfile) {
      try {
        fileWriter.write(comment + s);
        String lineSeperator = System.getProperty("line.separator");
        fileWriter.write(lineSeperator);
      }
      catch (IOException ex) {
      }
    }

  }

}
