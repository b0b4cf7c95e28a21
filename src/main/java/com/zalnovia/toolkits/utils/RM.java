/*
 * Resolves the application's locale from the current project's runtime configuration under
 * GS_HOME, loads resource_<language>.properties from GS_HOME/i18n, and answers text lookups
 * through gs, falling back to the key itself. All state is static and held through one lazily made
 * instance: the locale, the bundle and a cached Chinese flag. setLocale discards the bundle so
 * that the next gs call reloads it for the new language; the Chinese flag, once computed, is kept.
 */
package com.zalnovia.toolkits.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * 读取i18n资源文件
 */
public class RM {
	private Locale locale = null;
	private String base_name;
	private static RM manager = null;
	private static ResourceBundle bundle = null;
    private boolean isFirst = true;
    private static int isChinese = -1;
    
	private static RM getInstance() {
		if (manager == null)
			manager = new RM();
		return manager;
	}

	public static void setLocale(Locale locale) {
		manager = getInstance();
		manager.locale = locale;
		if (bundle != null) {
			ResourceBundle.clearCache();
			bundle = null;
		}
		manager.isFirst = true;
	}

	/**
	 * Resolves only once. The project name comes from SysConfig.ini (section RTDB), then
	 * THEME/LANGUAGE comes from that project's runtimeconfig.ini, defaulting to the JVM default
	 * language. If the configured language equals the default one, the full default locale is
	 * kept, so a default of zh_CN with "zh" stays zh_CN, while "en" gives a bare Locale("en"). The
	 * result also becomes the JVM default.
	 */
	public static Locale getLocale() {
		manager = getInstance();
		if (manager.locale == null) {
			String default_project = null;
			String cfgpath = SysProperty.getEnv("GS_HOME")
					+ "/config/SysConfig.ini";
			ConfigFile config = new ConfigFile(cfgpath);
			default_project = config.getValueString("RTDB", "当前工程", null);
			//读取工程运行时配置文件中的语言作为当前locale
			cfgpath = SysProperty.getEnv("GS_HOME")
					+ "/project/"+default_project+"/config/runtimeconfig.ini";
			config = new ConfigFile(cfgpath);
			String current_locale = config.getValueString("THEME",
					"LANGUAGE", Locale.getDefault().getLanguage());
			
			if(current_locale.compareTo(Locale.getDefault().getLanguage())==0)
				manager.locale = Locale.getDefault();
			else
				manager.locale = new Locale(current_locale);
			
			Locale.setDefault(manager.locale);
		}
		return manager.locale;
	}
	
	
	public static boolean isChinese(){
		if(isChinese == -1){
			// Locale.CHINA and SIMPLIFIED_CHINESE are both zh_CN and CHINESE is zh, so zh_TW
			// counts as not Chinese.
			isChinese = (getLocale().equals(Locale.SIMPLIFIED_CHINESE) || getLocale().equals(Locale.CHINESE) || getLocale().equals(Locale.CHINA))?1:0;
		}
		return isChinese == 1;
	}
	
	public static String getFontType(String defaultType){
		if(isChinese()){
			return defaultType;
		}
		return "Dialog";
	}
	
	public static String getLanguage() {
		manager = getInstance();
		getLocale();
		if (manager.locale != null) {
			return manager.locale.getLanguage();
		} else
			return null;
	}

	/**
	 * Reads the locale field without resolving it, so before any getLocale or gs call it returns
	 * ""; a locale of en gives "_en", and a Chinese one gives "".
	 */
	public static String getLanguageEx() {
		manager = getInstance();
		if (manager.locale != null) {
			if(manager.locale.equals(Locale.SIMPLIFIED_CHINESE) || manager.locale.equals(Locale.CHINESE) || manager.locale.equals(Locale.CHINA))
				return "";
			else
				return "_"+manager.locale.getLanguage();
		} else
			return "";
	}

	public static String gs(String key) {
		manager = getInstance();
		String s = null;

		// The bundle is loaded once, and again after setLocale. Without its file, lookups return the key.
		if (manager.isFirst) {
			if (bundle == null) {
				getLocale();
				bundle = manager.getResourceBundle();
			}
			manager.isFirst = false;
		}

		if (bundle != null) {
			try {
				s = bundle.getString(key);
			} catch (Exception e) {
			}
		}

		if (s == null || s.isEmpty())
			s = key;

		return s;
	}

	private RM() {
		base_name = SysProperty.getEnv("GS_HOME")
				+ "/i18n";
	}

	private ResourceBundle getResourceBundle() {
		ResourceBundle result = null;
		StringBuilder fileName = new StringBuilder(base_name);
		fileName.append("/resource_").append(locale.getLanguage())
				.append(".properties");
		File file = new File(fileName.toString());
		if (!file.exists())
			return null;
		try {
			FileInputStream input = new FileInputStream(fileName.toString());
			PropertyResourceBundle resourceBundle = new PropertyResourceBundle(
					input);
			result = resourceBundle;
			input.close();
		} catch (Exception e) {
		}
		return result;
	}

	public static void main(String[] args) {
		RM.getInstance();
		getLocale();
	}
}
