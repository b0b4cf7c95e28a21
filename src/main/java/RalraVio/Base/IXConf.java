/*
 * An interface to a settings store, with getters and setters for int, String, Color and Font
 * values keyed by section and key, plus a one-key string lookup. getMode reports MODE_TEXT or
 * MODE_BIN.
 */
package RalraVio.Base;

import java.awt.Color;
import java.awt.Font;

public interface IXConf
{
public int MODE_TEXT = 0;
public int MODE_BIN = 1;
public abstract int getMode();
public abstract Color GetConfig(String section, String key, Color defaultValue);
public abstract String GetConfig(String key);
public abstract int GetConfig(String section, String key, int defaultValue);
public abstract String GetConfig(String section, String key, String defaultValue);
public abstract Font GetConfig(String section, String key, Font defaultValue);
public abstract int SetConfig(String section, String key, int value);
public abstract int SetConfig(String section, String key, String value) ;
public abstract int SetConfig(String section, String key, Color value);
public abstract int SetConfig(String section, String key, Font value);
}
