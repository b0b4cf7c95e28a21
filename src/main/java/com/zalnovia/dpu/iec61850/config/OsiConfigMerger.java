/*
 * Regenerates osicfg.xml in the 61850cfg directory from the template copy under its tempPath
 * subdirectory. Every template line is copied as is except the insertion marker, which is expanded
 * into remote address lines gathered from each entry of the 61850export directory. All paths are
 * fixed from the project path when the single shared instance is first created.
 */
package com.zalnovia.dpu.iec61850.config;

import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.util.Vector;

public class OsiConfigMerger {

	private static OsiConfigMerger instance = null;

	private String exportDir = null;
	private String cfgDir = null;
	private String tempDir = null;
	private String fileName = null;

	private OsiConfigMerger() {
		exportDir = JRDBSet.getInstance().ProjectPath + "/config/61850export/";
		cfgDir = JRDBSet.getInstance().ProjectPath + "/config/61850cfg/";
		tempDir = cfgDir + "tempPath";
		fileName = "osicfg.xml";
	}

	public static OsiConfigMerger getInstance() {
		if (instance == null) {
			instance = new OsiConfigMerger();
		}
		return instance;
	}

	/**
	 * The output is written while the template is read line by line, so the template must exist
	 * first; both streams are closed only after the template runs out.
	 */
	public void mergeExports() {
		String cfgFilePath = cfgDir + fileName;
		String templeFilePath = tempDir + "/" + fileName;

		LineReader lr = new LineReader(templeFilePath, "#");
		TextFileWriter2 tfw = new TextFileWriter2(cfgFilePath);

		String line;
		Vector addrs;
		while (true) {
			line = lr.readLine();
			if (line != null) {
				// the template marker is replaced by the remote addresses of every exported configuration
				if (line.trim().equals("<!--Insert code here-->")) {
					File file2 = new File(exportDir);
					// With no export directory the marker line is dropped and nothing takes its
					// place.
					if (!file2.exists()) {
						continue;
					}
					File[] children = file2.listFiles();
					for (File f : children) {
						// Each export entry is read at exportDir/<entry>/61850cfg/osicfg.xml.
						String scfgFilePath = f.getAbsolutePath()
								+ "/61850cfg/" + fileName;
						addrs = readRemoteAddresses(scfgFilePath);
						for (String address : (Vector<String>) addrs) {
							tfw.writeLine(address);
						}
					}

				} else {
					tfw.writeLine(line);
				}

			} else {
				break;
			}
		}
		lr.close();
		tfw.close();

	}

	/**
	 * Returns the lines between the first <RemoteAddressList> and </RemoteAddressList> tags,
	 * untrimmed so their indentation carries into the merged file. A file without the opening tag
	 * yields an empty vector, and later lists are ignored.
	 */
	private Vector readRemoteAddresses(String infoPath) {
		Vector results = new Vector();
		String line;
		boolean flg = false;
		LineReader lr = new LineReader(infoPath, "#");
		while (true) {
			line = lr.readLine();
			if (line != null) {
				String strTemp = line.trim();
				if (strTemp.equals("<RemoteAddressList>")) {
					flg = true;
				} else if (strTemp.equals("</RemoteAddressList>")) {
					flg = false;
					break;
				} else if (flg) {
					results.add(line);
				}
			} else {
				break;
			}
		}
		lr.close();
		return results;
	}
}
