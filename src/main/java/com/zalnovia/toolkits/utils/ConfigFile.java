/*
 * Reads and writes values in an INI-style text file of [section] headers and key=value lines, and
 * picks the charset from the file's byte order mark. Each read or write first spins on a shared
 * CyberLock until it holds the file lock, so threads in this JVM and in other JVMs that use the
 * same lock file take turns; the lock is released in a finally block. getValue opens the file,
 * finds the section with searchSection and then the key with searchAttribute, and both read lines
 * through readLine from the shared reader. setValue runs one such search to learn whether the
 * section and key exist, rereads every raw line, and rewrites the file through a temporary file.
 */
package com.zalnovia.toolkits.utils;

import com.zalnovia.toolkits.sfinterface.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class ConfigFile implements Config {
  // Fields
  private String configFileName;
  /**
   * fileReader and br are set by openFile and read by searchSection, searchAttribute and readLine.
   * They are non-null only between an openFile and the close in getValue or setValue, and those
   * callers are synchronized on this instance so another thread cannot replace the reader
   * mid-scan.
   */
  private InputStreamReader fileReader;
  private BufferedReader br = null;
  /**
   * Appended by writeLine after every line it writes.
   */
  static String lineSep = System.getProperty("line.separator");
  /**
   * Path of the lock file CyberLock opens; every ConfigFile in any JVM that resolves the same temp
   * directory shares it.
   */
  static String tempFile = System.getProperty("java.io.tmpdir") + "/ConfigLock";
  static CyberLock locker = null; // CyberLock
  static CriticalSection cs = new CriticalSection();
  /**
   * Charset used for both reading and writing; openFile overwrites it with checkEncoding's result
   * on every open, so a value passed to the two-argument constructor is replaced once the file is
   * opened.
   */
  private String encoding = "GBK"; // default to GBK

  // static initialization 初始化CyberLock，由于locker是一个静态数据成员，同一个jvm中所有的ConfigFile对象共用同一个文件锁，
  // 这样通过locker获取此文件锁，可以将同一个jvm中的所有ConfigFile对象进行加锁。
  // 多个jvm需要互斥地操作同一个ini文件时，也都通过CyberLock获取此文件锁。
  static {
    cs.enter();
    if (locker == null) {
      locker = new CyberLock(tempFile); //临时文件在java.io.tmpdir目录下
    }
    cs.leave();
  }

  // public ConfigFile(String fileName) 构造方法
  //
  public ConfigFile(String configFileName) {
    this.configFileName = configFileName;
    this.configFileName = Utils.convertPath(this.configFileName);
    // A missing file yields GBK here.
    encoding = checkEncoding(configFileName);
  }

  public ConfigFile(String configFileName, String encoding) {
    this.configFileName = configFileName;
    this.configFileName = Utils.convertPath(this.configFileName);
    this.encoding = encoding;
  }

  // public String getValueString(String,String, String) 实现父类中的方法
  // 方法接口文档见：Config
  //
  public String getValueString(String section, String attribute, String defaultvalue) {
    return getValue(section, attribute, defaultvalue);
  }

  // public int getValueInt(String,String, int)实现父类中的方法
  // 方法接口文档见：Config
  //
  public int getValueInt(String section, String attribute, int defaultvalue) {
    // The default travels as text, so a missing key returns it unchanged; a stored value such as
    // "8a" makes Integer.parseInt throw NumberFormatException.
    String value = null;
    // 调用getValue，以String型返回函数值
    value = getValue(section, attribute, Integer.toString(defaultvalue));
    // Integer.parseInt把返回的String转回Integer
    return Integer.parseInt(value);
  }

  // 根据section和attribute确定value，getValueString()只是调用getValue()
  //
  private synchronized String getValue(String section, String attribute, String defaultvalue) {
    // checklock returns false only after it has taken the file lock, so the loop exits holding it;
    // it retries every 5 ms with no time limit.
    while (locker.checklock()) {
      try {
        Thread.sleep(5L); //checklock得不到文件锁时等待5ms再查找
      } catch (InterruptedException e) {
        // do nothing
      }
    }
    String result = defaultvalue;
    // A file that cannot be opened, such as one that does not exist, yields the default; the lock
    // is released here because the finally below is not reached on this path.
    if (!openFile()) { //打开配置文件
      locker.unlock();
      return defaultvalue;
    }
    try {
      // searchSection leaves the reader just after the matching header, so searchAttribute scans
      // only that section; a key present only in another section is not found.
      if (searchSection(section)) { //按照section定位
        result = searchAttribute(attribute); //返回attribute对应的值
        if (result == null) { //得到返回值null
          result = defaultvalue;
        }
      } else {
        result = defaultvalue;
      }
    } catch (Throwable e) {
      // do nothing.
    } finally { //关闭配置文件
      try {
        br.close();
        fileReader.close();
        br = null;
        fileReader = null;
      } catch (IOException e) {
        // do nothing.
      }
      locker.unlock();
    }
    return result;
  }

  // public int setValue(String,String, int) 实现Config接口中的setValue
  // 见Config接口说明文档
  //
  public int setValue(String section, String attribute, int value) {
    // 把value转为String再调用setValue(String,String,String)
    String svalue = new Integer(value).toString();
    return setValue(section, attribute, svalue);
  }

  // public synchronized int setValue(String, String, String)
  // 设置指定section下attribute的值，读出全部行后重写配置文件
  //
  public synchronized int setValue(String section, String attribute, String value) {
    // Same wait as in getValue; the lock is held through both reads and the rewrite, and is
    // released in the last finally.
    while (locker.checklock()) {
      try {
        Thread.sleep(5L); //得不到文件锁，等待5ms再尝试
      } catch (InterruptedException e) {
        // do nothing
      }
    }
    String result;
    boolean bSectionExist = false;
    boolean bAttributeExist = false;
    // First pass only learns whether the section and key exist; if the file cannot be opened both
    // stay false, so the rewrite creates the file with a new section.
    if (openFile()) {
      try {
        if (searchSection(section)) {
          bSectionExist = true;
          result = searchAttribute(attribute);
        } else {
          result = null;
        }
        if (result != null) {
          bAttributeExist = true;
        }
      } catch (Exception e) {
        // do nothing.
      } finally {
        try {
          br.close();
          fileReader.close();
          br = null;
          fileReader = null;
        } catch (IOException e) {
          // do nothing.
        }
      }
    }
    String line;
    ArrayList<String> lines = new ArrayList<String>();
    // Second pass reads lines raw through br.readLine, keeping comments, blank lines and spacing,
    // which readLine would drop.
    if (openFile()) {
      try {
        while ( (line = br.readLine()) != null) {
          lines.add(line);
        }
      } catch (Exception e) {
        // do nothing.
      } finally {
        try {
          br.close();
          fileReader.close();
          br = null;
          fileReader = null;
        } catch (IOException e) {
          // do nothing.
        }
      }
    }
    OutputStreamWriter fileWriter = null;
    boolean saved = false;
    try {
      // Every element but the last is a directory level and is created if missing. For example,
      // "cfg/sub/a.ini" creates "cfg" and then "cfg/sub". Empty elements are skipped. An absolute
      // "/a/b.ini" is split without its leading '/', and its levels start from the root.
      configFileName = Utils.convertPath(configFileName);
      configFileName = Utils.trimPath(configFileName);
      boolean absolute = configFileName.startsWith("/");
      String dirs[] = Utils.seperateString(absolute ? configFileName.substring(1) : configFileName, "/");
      String dir = absolute ? "" : null;
      for (int i = 0; i < dirs.length - 1; i++) {
        if (dirs[i].length() > 0) {
          if (dir == null) {
            dir = dirs[i];
          } else {
            dir = dir + "/" + dirs[i];
          }
          File file = new File(dir);
          if (! (file.exists())) {
            file.mkdir();
          }
        }
      }
      // The lines go to a temporary file that then replaces the file, so a failed write leaves it
      // as it was. The code below re-emits the lines in their original order, in the charset the
      // file was read with, so that they read back the same.
      fileWriter = new OutputStreamWriter(new FileOutputStream(configFileName + ".tmp"), encoding);
      // Key exists: every line is copied, and inside each header matching the section (trimmed,
      // case-insensitive) each line whose key matches, split at a full-width or ASCII equals sign,
      // becomes attribute=value. For example, with "Port = 80" under "[net]", setValue("Net",
      // "port", 90) writes "port=90".
      if (bAttributeExist) {
        boolean bFoundSection = false;
        int begin, end;
        for (int i = 0; i < lines.size(); i++) {
          line = lines.get(i).toString();
          if ( (line) != null && ( (begin = line.indexOf('[')) != -1)
              && ( (end = line.indexOf(']')) > begin)) {
            String lineSection = line.substring(begin + 1, end).trim();
            if (lineSection.equalsIgnoreCase(section.trim())) {
              bFoundSection = true;
              writeLine(fileWriter, line);
            } else {
              // Another header met inside the section is first tested as a key line, then ends the
              // section because it starts with '['.
              if (bFoundSection) {
                if ( (line) != null) {
                  int isIndex;
                  if ( ( (isIndex = line.indexOf(65309)) != -1)
                      && (line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim()))
                      || (isIndex = line.indexOf('=')) != -1
                      && (line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim()))) {
                    writeLine(fileWriter, attribute + "=" + value);
                  } else {
                    writeLine(fileWriter, line);
                  }
                }
                if ( (line) != null) {
                  if (line.startsWith("[")) {
                    bFoundSection = false;
                  }
                }
              } else {
                writeLine(fileWriter, line);
              }
            }
          } else {
            if (bFoundSection) {
              if ( (line) != null) {
                int isIndex;
                if ( ( (isIndex = line.indexOf(65309)) != -1)
                    && (line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim()))
                    || (isIndex = line.indexOf('=')) != -1
                    && (line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim()))) {
                  writeLine(fileWriter, attribute + "=" + value);
                } else {
                  writeLine(fileWriter, line);
                }
              }
              if ( (line) != null) {
                if (line.startsWith("[")) {
                  bFoundSection = false;
                }
              }
            } else {
              writeLine(fileWriter, line);
            }
          }
        }
      } else if (bSectionExist) {
        int begin, end;
        for (int i = 0; i < lines.size(); i++) {
          line = lines.get(i).toString();
          if ( (line) != null && ( (begin = line.indexOf('[')) != -1)
              && ( (end = line.indexOf(']')) > begin)) {
            String lineSection = line.substring(begin + 1, end).trim();
            if (lineSection.equalsIgnoreCase(section.trim())) {
              writeLine(fileWriter, line);
              writeLine(fileWriter, attribute + "=" + value);
            } else {
              writeLine(fileWriter, line);
            }
          } else {
            writeLine(fileWriter, line);
          }
        }
      } else {
        // Neither exists: all lines are copied and a new section holding the one key is appended
        // at the end.
        for (int i = 0; i < lines.size(); i++) {
          line = lines.get(i).toString();
          writeLine(fileWriter, line);
        }
        writeLine(fileWriter, "[" + section + "]");
        writeLine(fileWriter, attribute + "=" + value);
      }
      // The writer is closed before the move so all bytes reach the temporary file;
      // REPLACE_EXISTING lets the move overwrite the config file.
      fileWriter.close();
      Files.move(Paths.get(configFileName + ".tmp"), Paths.get(configFileName),
          StandardCopyOption.REPLACE_EXISTING);
      saved = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (fileWriter != null) {
        try {
          fileWriter.close();
        } catch (IOException e) {
          //do nothing.
        }
        fileWriter = null;
      }
      // On any failure, including one in the move, the partial .tmp file is removed.
      if (!saved) {
        new File(configFileName + ".tmp").delete();
      }
      locker.unlock(); //always release the lock.
    }
    // Returns 1 once the file is saved, 0 when it could not be and is left as it was.
    return saved ? 1 : 0;
  }

  //private synchronized方法
  //打开文件configFileName，private synchronized boolean openFile()
  // 成功返回true，失败返回false
  //
  private synchronized boolean openFile() {
    try {
      // The encoding is detected again on each open, so the file is decoded with the charset its
      // current byte order mark names.
      encoding = checkEncoding(configFileName);
      fileReader = new InputStreamReader(new FileInputStream(configFileName), encoding);
      br = new BufferedReader(fileReader);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  // private synchronized方法
  // 查找section。private synchronized boolean
  // searchSection(String)
  // 返回值 true 找到
  // false 未找到
  //
  private synchronized boolean searchSection(String section) {
    String line;
    try {
      int begin, end;
      while (true) {
        line = readLine();
        if (line != null) {
          if ( (begin = line.indexOf('[')) == -1) {
            continue;
          }
          if ( (end = line.indexOf(']')) == -1) {
            continue;
          }
          // The section name is the trimmed text between the first '[' and the first ']', compared
          // case-insensitively with the trimmed argument, so "[ Main ]" matches "main".
          String lineSection = line.substring(begin + 1, end).trim();
          if (lineSection.equalsIgnoreCase(section.trim()))
            break;
        } else {
          break;
        }
      }
      // line is non-null only when the loop broke on a match; reaching the end of the stream
      // breaks with null.
      if (line != null) {
        return true;
      } else {
        return false;
      }
    } catch (IOException ioe) {
      return false;
    }
  }

  // private synchronized String searchAttribute(String)
  // 在当前section中查找attribute
  // 返回值
  // =null 未找到attribute
  // <>null attribute的value
  private synchronized String searchAttribute(String attribute) {
    String line;
    int isIndex = 0;
    String res;
    try {
      while (true) {
        line = readLine();
        if (line != null) {
          // Since readLine trims, any line starting with '[' is the next section header, so the
          // key is not in this section.
          if (line.startsWith("[")) {
            res = null;
            break;
          }
          // The full-width sign is tried first; if its left part does not match the key, the ASCII
          // '=' is tried on the same line.
          if ( (isIndex = line.indexOf(65309)) != -1 //查找全角的'＝'
              && line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim())) {
            break;
          }
          if ( (isIndex = line.indexOf('=')) != -1 //查找半角的'='
              && line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.trim())) {
            break;
          }
        } else {
          res = null;
          break;
        }
      }
      if (line != null && !line.trim().startsWith("[")) {
        // The value is everything after the matched separator, trimmed: "name = a=b" gives "a=b",
        // and "name=" gives the empty string rather than null, so an empty value does not fall
        // back to the default.
        res = line.substring(isIndex + 1).trim();
        if (res.length() == 0) {
          res = "";
        }
      } else {
        res = null;
      }
    } catch (IOException ioe) {
      res = null;
    }
    return res;
  }

  //private方法 从配置文件readLine
  //过滤掉空行和注释行（以#、;或/开头）后返回一行
  //返回值返回null，说明读文件到配置文件尾部了。
  //
  private String readLine() throws IOException {
    // Comment markers count only at the first non-space character, so in "key=1 # x" the tail
    // stays part of the value, which becomes "1 # x".
    String res = null;
    do {
      res = br.readLine();
      if (res != null) {
        res = res.trim();
        if ( (res.indexOf('#') == 0) || (res.indexOf(';') == 0) || (res.indexOf('/') == 0)) {
          res = "";
        }
        res = res.trim();
      }
    }
    while (res != null && res.length() == 0);
    return res;
  }

  // private方法 写行到文件中
  //
  private void writeLine(OutputStreamWriter fileWriter, String line) throws IOException {
    // Lines end with the platform separator whatever the file used before.
    fileWriter.write(line + lineSep);
  }

  /**
   * checkEncoding
   *
   * @param configFileName String
   * @return String
   */
  private String checkEncoding(String configFileName) {
    // Only the first three bytes decide: FE FF or FF FE gives UTF-16, EF BB BF gives UTF-8. Any
    // other start, a file shorter than the mark, or a missing file stays GBK.
    String strEncoding = "GBK";
    File file = new File(configFileName);
    FileInputStream fileInput = null;
    try {
      fileInput = new FileInputStream(file);
      int len = 3;
      byte[] bytes = new byte[len];
      fileInput.read(bytes, 0, len);
      if ( (bytes[0] == (byte) 0xfe && bytes[1] == (byte) 0xff) ||
          (bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xfe)) {
        strEncoding = "UTF-16";
      }
      else if ( (bytes[0] == (byte) 0xef && bytes[1] == (byte) 0xbb && bytes[2] == (byte) 0xbf)) {
        strEncoding = "UTF-8";
      }
    }
    catch (Exception e) {}
    finally {
      if (fileInput != null) {
        try {
          fileInput.close();
        }
        catch (IOException e1) {}
      }
    }
    return strEncoding;
  }

  //test
  static class TestThread
      extends Thread {
    /**
     * Each thread owns its own ConfigFile on text.ini in the working directory, so the two contend
     * only through the shared file lock, not through an instance monitor.
     */
    ConfigFile configFile = null;
    boolean order = false;

    public TestThread(boolean order) {
      configFile = new ConfigFile("text.ini");
      this.order = order;
    }

    @Override
    public void run() {
      // Writes keys "0" to "99" under SECTION, then reads each back, printing -1 for any key that
      // is not found.
      for (int i = 0; i < 100; i++) {
        configFile.setValue("SECTION", "" + i, i);
      }
      for (int i = 0; i < 100; i++) {
        System.out.println(toString() + " says:" + configFile.getValueInt("SECTION", "" + i, -1));
      }
    }
  }

  /**
   * Starts both threads and returns without waiting for them.
   */
  public static void main(String[] args) {
    TestThread tt1 = new TestThread(true);
    TestThread tt2 = new TestThread(false);
    tt1.start();
    tt2.start();
  }

}
