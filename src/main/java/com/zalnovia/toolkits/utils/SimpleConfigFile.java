/*
 * Reads and rewrites flat key=value text files, taking either ASCII '=' or fullwidth '＝' as the
 * separator and matching keys case-insensitively after trimming. Every read and write first polls
 * a static CyberLock built on a file in the system temp directory, sleeping 5 ms while checklock
 * returns true, and calls unlock when done. Reads go through openFile, searchAttribute and close.
 * setValue scans the file twice, once to learn whether the key exists and once to collect all
 * lines, then writes a temporary copy and moves it over the original. The reader and writer are
 * instance fields shared by these steps, which the synchronized methods keep to one thread per
 * object.
 */
package com.zalnovia.toolkits.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Simple configuration file utility
 */
public class SimpleConfigFile {
	//..Members
	private String configFileName;
	private FileReader fileReader;
	private BufferedReader br = null;
	private FileWriter fileWriter = null;
	private static String tempFile = System.getProperty("java.io.tmpdir")
			+ "/SimpleConfigLock";
	private static CyberLock locker = new CyberLock(tempFile);

	public SimpleConfigFile(String configFileName) {
		this.configFileName = configFileName;
		this.configFileName = Utils.convertPath(this.configFileName);
	}

	public String getValueString(String attribute, String defaultvalue) {
		return getValue(attribute, defaultvalue);
	}

	/**
	 * The default is turned into text and parsed back, so a stored value that isn't a decimal int
	 * throws NumberFormatException.
	 */
	public int getValueInt(String attribute, int defaultvalue) {
		String value = null;
		value = getValue(attribute, Integer.toString(defaultvalue));
		return Integer.parseInt(value);
	}

	private synchronized String getValue(String attribute, String defaultvalue) {
		while (locker.checklock()) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}

		// A missing file yields the default; the lock must still be released here, since the
		// normal unlock below is skipped.
		if (!openFile()) {
			locker.unlock();
			return defaultvalue;
		}

		String result = null;

		result = searchAttribute(attribute);

		if (result == null)
			result = defaultvalue;

		try {
			br.close();
			fileReader.close();
		} catch (IOException e) {
		}

		locker.unlock();

		return result;
	}

	/**
	 * 注意：第一个参数不可为数字，并应避免使用"="为第一个字符
	 * 
	 * @param attribute
	 * @param value
	 * @return false if the file could not be saved; it is then left as it was
	 */
	public synchronized boolean setValue(String attribute, String value) {
		while (locker.checklock()) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}

		String result = null;

		boolean bAttributeExist = false;

		// 判断key是否已经存在
		ArrayList<String> lines = new ArrayList<String>();
		if (openFile()) {
			try {
				result = searchAttribute(attribute);
				if (result != null)
					bAttributeExist = true;

				br.close();
				fileReader.close();
			} catch (IOException e) {
			}
		}

		// 读取全部内容
		if (openFile()) {
			try {
				String line;
				while ((line = br.readLine()) != null)
					lines.add(line);

				br.close();
				fileReader.close();
			} catch (IOException e) {
			}
		}

		// 保存
		String tmpName = configFileName + ".tmp";
		try {
			// The whole file is rewritten through a temporary file that then replaces it. A missing
			// file becomes a new file holding just this entry.
			fileWriter = new FileWriter(tmpName);
			if (bAttributeExist) {
				for (int i = 0; i < lines.size(); i++) {
					String line = lines.get(i);
					int isIndex;
					if (line != null) {
						// Uses the same matching as searchAttribute, so every matching line, not
						// just the first, is replaced, and the rewritten line always uses ASCII
						// '='.
						if (((isIndex = line.indexOf('＝')) != -1)
								&& line.substring(0, isIndex).trim()
										.equalsIgnoreCase(attribute.trim()))
							writeLine(attribute + "=" + value);
						else if (((isIndex = line.indexOf('=')) != -1)
								&& line.substring(0, isIndex).trim()
										.equalsIgnoreCase(attribute.trim()))
							writeLine(attribute + "=" + value);
						else {
							writeLine(line);
						}
					} else
						writeLine(line);
				}
			} else {
				for (int i = 0; i < lines.size(); i++) {
					String line = lines.get(i);
					writeLine(line);
				}
				// A new key is appended after the existing lines; an empty value is written as
				// "key=" and later read back as "".
				writeLine(attribute + "=" + value);
			}

			fileWriter.close();
			Files.move(Paths.get(tmpName), Paths.get(configFileName),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			try {
				if (fileWriter != null)
					fileWriter.close();
			} catch (IOException ce) {
			}
			new File(tmpName).delete();
			return false;
		} finally {
			locker.unlock();
		}
		return true;
	}

	private synchronized boolean openFile() {
		try {
			fileReader = new FileReader(configFileName);
			br = new BufferedReader(fileReader);
		} catch (FileNotFoundException fnfe) {
			return false;
		}
		return true;
	}

	private synchronized String searchAttribute(String attribute) {
		String line;
		String res;
		int isIndex = 0;
		try {
			do {
				line = readLine();
				if (line == null) {
					res = null;
					return res;
				}
				// The fullwidth sign is tried first, so in "a＝b=c" the key is "a" and the value
				// "b=c"; with "Port = 80" and attribute "port" the result is "80".
				if (((isIndex = line.indexOf('＝')) != -1)
						&& line.substring(0, isIndex).trim()
								.equalsIgnoreCase(attribute.trim()))
					break;
				else if (((isIndex = line.indexOf('=')) != -1)
						&& line.substring(0, isIndex).trim()
								.equalsIgnoreCase(attribute.trim()))
					break;
			} while (true);

			res = line.substring(isIndex + 1).trim();
			if (res.length() == 0)
				res = "";
		} catch (IOException ioe) {
			res = null;
		}
		return res;
	}

	// 读取一行，不至于返回为空格。
	private String readLine() throws IOException {
		String res;
		do {
			res = br.readLine();
			if (res != null)
				res = res.trim();
		} while ((res != null) && (res.length() == 0));

		return res;
	}

	// 每次写入单个行
	private void writeLine(String line) throws IOException {
		fileWriter.write(line + System.getProperty("line.separator"));
	}

	public static void main(String[] args) {
		SimpleConfigFile scf = new SimpleConfigFile("d:/hello.ini");
		scf.setValue("hello", "");
		scf.setValue("hello", "asdf");
	}
}
