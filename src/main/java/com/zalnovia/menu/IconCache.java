/*
 * Caches small icons for menu entries, keyed by their file path after it is re-rooted under the
 * current project. getIcon resolves the path, searches the cached entries linearly for an exact
 * match, and otherwise loads the file. Only .jpg, .gif and .png files produce an icon, scaled to
 * 16x16. Only successful loads are cached, so a missing or unsupported file is checked again on
 * every call. The static path helpers move paths that contain a "/project/<name>" segment onto the
 * current project root.
 */
package com.zalnovia.menu;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconCache {

  private ArrayList cache = null;
  /**
   * Created on the first getInstance call and then reused.
   */
  public static IconCache instance =null;
  /**
   * Captured once when the class initializes; the empty-input branch of resolveProjectPath reads
   * ProjectPath again instead.
   */
  private static String projectPath = JRDBSet.getInstance().ProjectPath;

  private IconCache() {
    cache = new ArrayList();
  }
  public static IconCache getInstance(){
    if(instance == null) instance = new IconCache();
    return instance;
  }
  public  static String resolveProjectPath(String absPath){
    String path =null;
    // Null or empty input yields the same default avi wildcard path that a new CustomMenuItem2
    // gets.
    if (absPath==null||absPath.length()==0){
      StringBuilder sb = new StringBuilder();
      String temp = sb.append(JRDBSet.getInstance().ProjectPath).append(JRDBSet.RtdbEncoding.equals("UTF-8")?"/graph/drws/avi/*.*":"/graph/图形资源/avi/*.*").toString();
      return temp;
    }
    path = Utils.convertPath(absPath);
    // A path already under the project root is returned unchanged.
    if (path.startsWith(projectPath) == false) {
      String str="/project/";
      int idx = path.indexOf(str);
      if (idx == -1) {
        return projectPath + path;
      }
      else {
        // The three slices drop "/project/" and the next segment; e.g.
        // ".../project/demo/graph/a.png" leaves "/graph/a.png", giving projectPath +
        // "/graph/a.png".
        String pstr = path.substring(idx, path.length());
        pstr = pstr.substring(pstr.indexOf("/") + 1, pstr.length());
        pstr = pstr.substring(pstr.indexOf("/") + 1, pstr.length());
        pstr = pstr.substring(pstr.indexOf("/"), pstr.length());
        path = projectPath + pstr;
      }
    }
    return path;
  }
  /**
   * Same slicing as resolveProjectPath but without re-rooting: returns the project-relative tail,
   * null for null or empty input, or the converted path unchanged when it has no "/project/"
   * segment.
   */
  public static String stripProjectPrefix(String absPath) {
    String path = null;
    if (absPath == null || absPath.length() == 0)
      return null;
    path = Utils.convertPath(absPath);
    String str = "/project/";
    int idx = path.indexOf(str);
    if (idx != -1) {
      String pstr = path.substring(idx, path.length());
      pstr = pstr.substring(pstr.indexOf("/") + 1, pstr.length());
      pstr = pstr.substring(pstr.indexOf("/") + 1, pstr.length());
      pstr = pstr.substring(pstr.indexOf("/"), pstr.length());
      path = pstr;
    }
    return path;
  }
  public Icon getIcon(String path) {
    path = this.resolveProjectPath(path);
    if (path == null || path.length() == 0)
      return null;
    CacheEntry entry = null;
    Iterator ir = cache.iterator();
    while (ir.hasNext()) {
      entry = (CacheEntry) ir.next();
      // compareTo of 0 means the strings are exactly equal, case included.
      if (entry.path.compareTo(path) == 0) {
        return entry.icon;
      }
    }
    File file = new File(path);
    if (file.exists()) {
      entry = new CacheEntry(path);
      // A failed load is not cached, so it is retried on each call.
      if (entry.icon != null)
        cache.add(entry);
      return entry.icon;
    }
    else
      return null;
  }

  /**
   * Loads its icon as soon as it is constructed.
   */
  private class CacheEntry {
    Icon icon = null;
    String path = null;
    public CacheEntry(String path) {
      this.path = path;
      icon = loadIcon(this.path);
    }
  }
  private Icon loadIcon(String name) {
    File file = new File(name);
    Icon ic = null;
    if (file.exists()) {
      // The extension check is case-insensitive because the file name is lowercased first.
      name = file.getName().toLowerCase();
      if (name.endsWith(".jpg") || name.endsWith(".gif") ||
          name.endsWith(".png")) {
        ic = new ScaledImageIcon(file.getAbsolutePath());
      }
      return ic;
    }
    else {
      return null;
    }
  }
  /**
   * Reads the image file, then replaces the image with a 16x16 scaled instance; the aspect ratio
   * is not kept.
   */
  public class ScaledImageIcon extends ImageIcon{
    public ScaledImageIcon(String jpegPath){
      super(jpegPath);
      ImageIcon ii = new ImageIcon(jpegPath);
      Image im = ii.getImage();
      Image scaledIm = im.getScaledInstance(16, 16, Image.SCALE_DEFAULT);
      setImage(scaledIm);
    }
  }
}
