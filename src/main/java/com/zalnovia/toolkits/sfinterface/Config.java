/*
 * Contract for reading and writing values addressed by section and key; reads take a fallback
 * default.
 */
package com.zalnovia.toolkits.sfinterface;

public interface Config {

	public String getValueString(String section, String key, String def);

	public int getValueInt(String section, String key, int def);

	public int setValue(String section, String key, String value);

	public int setValue(String section, String key, int value);
}
