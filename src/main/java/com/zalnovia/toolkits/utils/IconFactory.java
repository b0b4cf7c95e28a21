/*
 * getIcon scans icons for a MyIcon with exactly the given name and returns its image. Otherwise it
 * builds a MyIcon, whose constructor loads the resource at path + "/" + name, relative to this
 * class, through createIcon.
 */
package com.zalnovia.toolkits.utils;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class IconFactory {
  private ArrayList icons = null;
  private String path = null;

  public IconFactory(String path) {
    icons = new ArrayList();
    this.path = path;
  }

  public ImageIcon getIcon(String name) {
    MyIcon icon = null;
    for (int i = 0; i < icons.size(); i++) {
      icon = (MyIcon) icons.get(i);
      if (icon.name.compareTo(name) == 0) {
        return icon.ii;
      }
    }
    icon = new MyIcon(name);
    return icon.ii;
  }

  private ImageIcon createIcon(String name) {
    return new ImageIcon(this.getClass().getResource(path + "/" + name));
  }

  private class MyIcon {
    ImageIcon ii = null;
    String name = null;

    public MyIcon(String file_name) {
      name = file_name;
      ii = createIcon(name);
    }
  }
}
