/*
 * Finds a project's type by reading its runtimeconfig.ini under the GS_HOME directory.
 * getProjectType builds the path from getEnv. getEnv returns a per-user web directory when isWeb
 * is set, reads the environment directly on Windows, and on other systems runs the env command and
 * parses its output.
 */
package com.zalnovia.univers.interfaces;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * <p>Title: 工程配置引用类</p>
 *
 * <p>Description: 提供访问工程配置选项访问</p>
 */
public class ProjectConfig {

	public static boolean isWeb = false;

    /**
     * 获取特定工程配置种工程类型
     * @param project_name String
     * @return  String
     */
    public static String getProjectType(String project_name) {
        // Example: GS_HOME /opt/gs and project p1 give
        // /opt/gs/project/p1/config/runtimeconfig.ini; a null GS_HOME yields a path that begins
        // with the text null.
        String configfile = getEnv("GS_HOME");
        configfile = configfile + "/project/" + project_name + "/config/runtimeconfig.ini";
        ConfigFile config = new ConfigFile(configfile);
        return config.getValueString("全局配置", "工程性质", "DCS");
    }


    private static String getEnv(String variable) {
    	
    	if( isWeb && variable.equals("GS_HOME") ){
    		return System.getProperty("user.home") + "/cyberweb/";    		
    	}
    	
        String OS = System.getProperty("os.name").toLowerCase();
        boolean isWindows = true;
        if (OS.indexOf("windows") > -1){
            isWindows = true;
        }else{
            isWindows = false;
        }
        if (isWindows){
            return System.getenv(variable);
        }
        else {
            try{
                Properties prop = new Properties();
                Process p = null;
                p = Runtime.getRuntime().exec("env");
                BufferedReader br = new BufferedReader(new
                        InputStreamReader(p.getInputStream()));
                String line;
                while ( (line = br.readLine()) != null){
                    // Splits at the first equals sign, so a value that contains one stays whole;
                    // keys are uppercased to match the uppercased lookup below.
                    int i = line.indexOf("=");
                    if (i > -1){
                        String key = line.substring(0, i);
                        String value = line.substring(i + 1);
                        key = key.toUpperCase();
                        value = value.trim();
                        prop.setProperty(key, value);
                    }
                }
                return prop.getProperty(variable.toUpperCase());
            }catch (Exception e){
                return null;
            }
        }
    }

}
