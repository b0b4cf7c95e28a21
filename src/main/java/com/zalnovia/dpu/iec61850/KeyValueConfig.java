/*
 * Loads key:value lines from a file through LineReader, given '#', into a map during construction
 * and answers lookups by exact key, null when absent.
 */
package com.zalnovia.dpu.iec61850;

import java.util.HashMap;

public class KeyValueConfig {
  private String filePath = null;
  HashMap entries = new HashMap();

  public KeyValueConfig(String path) {
    filePath = path;
    load();
  }

  private void load() {
    String line;
    LineReader reader = new LineReader(filePath, "#");
    while ((line=reader.readLine()) != null) {
      line = line.trim();
      String[]sections = line.split(":");
      // Only lines that split into exactly two parts are kept: 'port:102' maps port to 102, while
      // 'a:b:c' and 'a:' are dropped; a later duplicate key replaces the earlier value.
      if (sections.length == 2) {
        String key = sections[0];
        String value = sections[1];
        entries.put(key, value);
      }
    }
  }

  public String getValue(String key) {
    if (this.entries.containsKey(key))
      return (String)this.entries.get(key);
    else
      return null;
  }

}
