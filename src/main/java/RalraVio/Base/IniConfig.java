/*
 * Implements IXConf over a sectioned ConfigFile, reading and writing int and string values
 * directly. Fonts are stored as a comma-separated name,size,style string, and colors as their
 * packed RGB integer. Each lookup takes a default that is returned when the key is missing.
 */
package RalraVio.Base;

import RalraVio.Utility.Utility;

import java.awt.Color;
import java.awt.Font;

public final class IniConfig implements IXConf {

	private com.zalnovia.toolkits.utils.ConfigFile configFile;
	
	public IniConfig(String filename) {
		configFile = new com.zalnovia.toolkits.utils.ConfigFile(filename);
	}
	
	/**
	 * Reports mode 0, and the key-only lookup below always returns null.
	 */
	@Override
	public int getMode() {
		return 0;
	}

	@Override
	public String GetConfig(String key) {
		return null;
	}

	
	@Override
	public int GetConfig(String section, String key, int def) {
		return configFile.getValueInt(section, key, def);
	}

	@Override
	public String GetConfig(String section, String key, String def) {
		return configFile.getValueString(section, key, def);
	}

	/**
	 * A null default returns null without reading the file. Otherwise the default is encoded the
	 * way SetConfig writes fonts, so a 12-point bold Serif gives "Serif,12,1".
	 */
	@Override
	public Font GetConfig(String section, String key, Font def) {
		if(def==null)
			return null;
		//set default value
		String defaultFont = def.getFontName()+","+def.getSize()+","+def.getStyle();
		
		String fontStr = configFile.getValueString(section, key, defaultFont);
		
		String[] fontArr = Utility.SplitStrings(fontStr, ",");
		// Anything other than three fields, or a non-numeric size or style, falls back to the
		// default font.
		if(fontArr.length != 3)
			return def;
		try{
			//size transform to int
			int size = Integer.valueOf(fontArr[1]);
			//style transform to int
			int style = Integer.valueOf(fontArr[2]);
			
			// The stored order is name, size, style, but the Font constructor takes name, style,
			// size.
			return new Font(fontArr[0], style, size);
		}
		catch (NumberFormatException exception){
			return def;
		}
	}

	/**
	 * Color's int constructor ignores the alpha byte, so a translucent default comes back fully
	 * opaque; a null default returns null without reading the file.
	 */
	@Override
	public Color GetConfig(String section, String key, Color def) {
		if(def==null)
			return null;
		int defvalue = def.getRGB();
		
		int colorValue = configFile.getValueInt(section, key, defvalue);
		
		Color color = new Color(colorValue);
		return color;
		 
	}

	/**
	 * Joins the font name, size and style with commas, the layout that GetConfig parses.
	 */
	@Override
	public int SetConfig(String section, String key, Font font) {
		String defaultFont = font.getFontName()+","+font.getSize()+","+font.getStyle();
		
		return configFile.setValue(section, key , defaultFont);
	}

	@Override
	public int SetConfig(String section, String key, int value) {
		return configFile.setValue(section, key, value);
	}

	@Override
	public int SetConfig(String section, String key, String value) {
		return configFile.setValue(section, key, value);
	}

	/**
	 * Returns 0 for a null color without writing, and 1 otherwise whatever ConfigFile.setValue
	 * reports.
	 */
	@Override
	public int SetConfig(String section, String key, Color color) {
		if(color==null)
			return 0;
		int value = color.getRGB();
		
		configFile.setValue(section, key, value);
		
		return 1;
	}

}
