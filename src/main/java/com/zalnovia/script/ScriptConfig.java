/*
 * Holds one script's settings as public, mutable fields with fixed defaults. toString gives the
 * name, so lists show the script by name, and clone builds a new instance carrying every field.
 */
package com.zalnovia.script;

/**
 * 脚本配置数据结构
 */
public class ScriptConfig {
  public String name = "";
  public String path = "";
  public boolean enabled = true;
  public boolean visible = false;
  public int priority = -1;
  public boolean stopOnError = false;
  public boolean logEnabled = false;
  public boolean autoRun = false;
  public boolean quiet = false;
  public int maxLines = 500;
  public int maxSize = 500;
  public String group = "";
  public String owner = "";
  public String icon = "";
  public String label = "";

public ScriptConfig()
{
}
    /**
     * Lists and combo boxes that hold these objects show just the name.
     */
    @Override
    public String toString(){
        return this.name;
    }


/**
 * Deep copy...
 *
 */
  @Override
  public ScriptConfig clone()
  {
    // Copies all fifteen fields into a fresh object. Sharing the String references is enough
    // because strings are immutable. Any new field must be added here, or copies will silently
    // carry its default.
    ScriptConfig newSCR = new ScriptConfig();
    newSCR.name = name;
    newSCR.path = path;
    newSCR.enabled = enabled;
    newSCR.visible = visible;
    newSCR.priority = priority;
    newSCR.stopOnError = stopOnError;
    newSCR.logEnabled = logEnabled;
    newSCR.quiet = quiet;
    newSCR.autoRun = autoRun;
    newSCR.maxLines = maxLines;
    newSCR.maxSize = maxSize;
    newSCR.group = group;
    newSCR.owner = owner;
    newSCR.icon = icon;
    newSCR.label = label;
    return newSCR;
  }
}
