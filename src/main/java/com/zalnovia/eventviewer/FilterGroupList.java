/*
 * Groups integer keys under string titles, with groups kept in first-seen order. Adding a key
 * under a title that already exists appends the key to that group instead of creating a second
 * one.
 */
package com.zalnovia.eventviewer;

import java.util.ArrayList;

/**
 * 分组列表
 */
public class FilterGroupList {
  /**
   * Group collection.
   */
  public ArrayList groups = new ArrayList();

  /**
   * 添加一条信息
   * @param entry String
   * @param key int
   */
  public void addEntry(String entry, int key) {
    boolean inserted = false;
    for (NamedItems item : (ArrayList <NamedItems>) groups) {
      if (item.title.equals(entry)) {
        item.entries.add(Integer.valueOf(key));
        inserted = true;
        break;
      }
    }
    // No group has this title yet, so start one that holds just this key.
    if (inserted == false) {
      NamedItems newgroup = new NamedItems();
      newgroup.title = entry;
      newgroup.entries.add(Integer.valueOf(key));
      groups.add(newgroup);
    }
  }
}
