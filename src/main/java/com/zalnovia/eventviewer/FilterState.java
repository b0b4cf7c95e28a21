/*
 * Holds a sort-direction flag, ascending by default, and a raw map of entries that clearEntries
 * empties.
 */
package com.zalnovia.eventviewer;

import java.util.HashMap;

//保存记录用来进行过滤的所有条目的查找状态
class FilterState {
  public boolean sortAscending = true; //排序方式，默认从小到大
  public HashMap entries = new HashMap(); //所有的查找条目

  public void clearEntries() {
    entries.clear();
  }
}
