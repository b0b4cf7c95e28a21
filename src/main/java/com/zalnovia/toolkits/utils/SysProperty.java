/*
 * Reports the operating system and host name and looks up environment variables for the toolkit.
 * In web mode GS_HOME is fixed to the user's home directory plus cyberweb/. Otherwise Windows
 * reads the variable through System.getenv, while other systems run env once, parse its output
 * into a cached Properties with upper-cased keys held on a singleton, and serve every later lookup
 * from that copy.
 */
package com.zalnovia.toolkits.utils;

import com.zalnovia.web.WebGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class SysProperty {
	public static final int SYSTEM_WINDOWS = 0;
	public static final int SYSTEM_SOLARIS = 1;
	public static final int SYSTEM_TRU64 = 2;
	public static final int SYSTEM_AIX = 3;
	public static final int SYSTEM_LINUX = 4;
	public static final int SYSTEM_HPUX = 5;

	public static final int SYSTEM_SUBTYPE_LINUX7 = 1;
	
	private static SysProperty sysp = null;
	private static String hostname = null;
	Properties prop = null;

	public synchronized static SysProperty getInstance() {
		if (sysp == null) {
			sysp = new SysProperty();
		}
		return sysp;
	}
	
	public static String getHostname(){
		// A null result from a failed command is not cached, so the command runs again on the next
		// call.
		if(hostname == null){
			try {
				Process p = Runtime.getRuntime().exec("hostname");
				BufferedReader br = new BufferedReader(new InputStreamReader(
						p.getInputStream()));
				hostname = br.readLine();
				br.close();
			} catch (IOException e) {
			}
		}
		return hostname;
	}

	/**
	 * 取当前操作系统类型
	 * @return 操作系统类型
	 */
	public static int getSystemType() {
		// Checks run in order on the lower-cased os.name; "Linux", for example, gives SYSTEM_LINUX
		// (4), and any unmatched name falls back to SYSTEM_WINDOWS.
		String OS = System.getProperty("os.name").toLowerCase();
		if (OS.indexOf("windows") > -1) {
			return SYSTEM_WINDOWS;
		} else if (OS.indexOf("osf")>-1) {
			return SYSTEM_TRU64;
		} else if (OS.indexOf("sunos") > -1) {
			return SYSTEM_SOLARIS;
		} else if (OS.indexOf("linux") > -1) {
			return SYSTEM_LINUX;
		} else if (OS.indexOf("aix") > -1) {
			return SYSTEM_AIX;
		} else if(OS.indexOf("hp-ux")>-1) {
			return SYSTEM_HPUX;
		} 
		
		return SYSTEM_WINDOWS;
	}
	
	
	/**
	 * 取当前操作系统子类型
	 * @return 操作系统子类型
	 */
	public static int getSystemSubType(){
		int type = getSystemType();
		
		if(type == SYSTEM_LINUX){
			String line = getCommandResult("uname -a");
			//检测7.x
			if(line.indexOf(".el7.")>0)
				return SYSTEM_SUBTYPE_LINUX7;
			else
				return SYSTEM_LINUX;
		}else
			return type;
	}
	
	/**
	 * 返回操作系统特定命令的输出内容 
	 * @param command
	 * @return
	 */
	private static String getCommandResult(String command){
		// Each output line is appended with a newline; an IOException returns whatever was
		// gathered, possibly "".
		String rtn="";
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while((line = br.readLine())!=null){
				rtn+=line+"\n";
			}
		} catch (IOException e) {
		}
		
		return rtn;
	}

	private Properties getEnv() throws Exception {
		if (prop == null) {
			prop = new Properties();
			Process p = null;
			if(getSystemType() == SYSTEM_WINDOWS){
				p = Runtime.getRuntime().exec("cmd /c set");
			}
			else{
				p = Runtime.getRuntime().exec("env");
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(p
					.getInputStream()));
			
			String line;
			while ((line = br.readLine()) != null) {
				// Splits at the first '=', so a value containing '=' keeps it; keys are
				// upper-cased, values are trimmed, and a repeated key keeps its last value.
				int i = line.indexOf("=");
				if (i > -1) {
					String key = line.substring(0, i);
					String value = line.substring(i + 1);
					key = key.toUpperCase();
					value = value.trim();
					prop.setProperty(key, value);					
				}
			}
			br.close();
		}
		return prop;
	}
	public static String getEnv(String variable) {
		//如果为web程序启动 则定环境变量值为当前用户主目录+cyberweb/
		if (WebGlobal.isWeb && variable.equals("GS_HOME")) {
			return System.getProperty("user.home") + "/cyberweb/";
		}
		
		
		if (getSystemType() == SYSTEM_WINDOWS)
			return System.getenv(variable);

		try {
			SysProperty sp = SysProperty.getInstance();
			Properties p = sp.getEnv();
			// Upper-casing the name makes the lookup case-insensitive on these systems; a failure
			// to run env yields null.
			return p.getProperty(variable.toUpperCase());
		} catch (Exception e) {
		}
		return null;
	}

	public static void main(String[] args) {

		System.out.println(getSystemType());
		System.out.println(getHostname());
		
	}

}
