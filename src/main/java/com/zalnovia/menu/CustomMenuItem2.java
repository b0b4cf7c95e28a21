/*
 * Holds one custom menu entry's settings: title, command name and description, two icon paths,
 * separator flag, sort order and an optional command config. It supplies the entry's display text
 * and a copy of itself, and writes and reads itself through an XArchive. save writes the fields in
 * one fixed order, and load must read them back in that order for the given version; only the
 * third layout carries the command config, which load fetches by commandName before reading its
 * data.
 */
package com.zalnovia.menu;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ExternalConfig;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class CustomMenuItem2 {
  int itemType;
  String name;
  boolean hasCommand;
  String commandName;
  String description;
  String aviPath;
  String iconPath;
  boolean separator;
  int sortOrder;
  ExternalConfig config ;

  public CustomMenuItem2() {
    itemType = 0;
    name = RM.gs("菜单标题");
    commandName = "";
    description = "";
    StringBuilder sb = new StringBuilder();
    // Default path is the project path plus a wildcard under the avi folder; the folder name
    // depends on whether RtdbEncoding is exactly "UTF-8".
    aviPath = sb.append(JRDBSet.getInstance().ProjectPath).
        append(JRDBSet.RtdbEncoding.equals("UTF-8") ?
               "/graph/drws/avi/*.*":
               "/graph/图形资源/avi/*.*").toString();
    iconPath = "";
    separator = false;
    sortOrder = 0;
    config = null;
  }

  public String toString() {
    // A separator always shows a fixed dash label, whatever its name.
    if (separator)
      return "————";
    String tmp = name;
    // A null or empty title falls back to a localized placeholder.
    if (tmp == null || tmp.length() == 0)
      tmp = RM.gs("未名菜单");
    return tmp;
  }

  public Object clone() {
    // Built through the constructor, so the default aviPath is computed and then overwritten; a
    // null config stays null, otherwise the copy gets its own clone.
    CustomMenuItem2 ret = new CustomMenuItem2();
    ret.itemType = itemType;
    ret.name = name;
    ret.commandName = commandName;
    ret.description = description;
    ret.sortOrder = sortOrder;
    ret.separator = separator;
    ret.aviPath = aviPath;
    ret.iconPath = iconPath;
    ret.hasCommand = hasCommand;
    if(config != null) ret.config =(ExternalConfig) config.clone();
    return ret;
  }

  public void save(XArchive xar) throws IOException {
    xar.writeInt(itemType);
    xar.writeInt(sortOrder);
    xar.writeBoolean(separator);
    xar.writeString(name);
    xar.writeString(commandName);
    xar.writeString(description);
    xar.writeString(aviPath);
    xar.writeString(iconPath);
    xar.writeBoolean(hasCommand);
    // Config data is written only when hasCommand is true and a config exists; the flag itself is
    // always written.
    if(hasCommand){
      if (config != null)
        config.Save(xar);
    }
  }

  public void load(XArchive xar,int version) throws IOException {
    // Version 1 has no hasCommand flag, so the field keeps its current value (false on a new
    // object).
    if (version == 1) { //版本1
      itemType = xar.readInt(); //1
      sortOrder = xar.readInt(); //2
      separator = xar.readBoolean(); //3
      name = xar.readString(); //4
      commandName = xar.readString(); //5
      description = xar.readString(); //6
      aviPath = xar.readString(); //7
      iconPath = xar.readString(); //8
    }
    else if(version==2){ //版本2
        itemType = xar.readInt(); //1
        sortOrder = xar.readInt(); //2
        separator = xar.readBoolean(); //3
        name = xar.readString(); //4
        commandName = xar.readString(); //5
        description = xar.readString(); //6
        aviPath = xar.readString(); //7
        iconPath = xar.readString(); //8
        hasCommand = xar.readBoolean();//9
    }
    else {                                  //版本3
      itemType = xar.readInt(); //1
      sortOrder = xar.readInt(); //2
      separator = xar.readBoolean(); //3
      name = xar.readString(); //4
      commandName = xar.readString(); //5
      description = xar.readString(); //6
      aviPath = xar.readString(); //7
      iconPath = xar.readString(); //8
      hasCommand = xar.readBoolean();//9
      if(hasCommand){
        // Replaces any existing config; if no config is found for commandName, config becomes null
        // and no config data is read.
        config = DCSSystem.getCommandConfig(commandName);
        if (config != null)
          config.Load(xar);
      }
    }
  }
}
