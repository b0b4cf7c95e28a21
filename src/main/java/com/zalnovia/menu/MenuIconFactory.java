/*
 * Menu-package IconFactory that passes its icon directory straight to the base class.
 */
package com.zalnovia.menu;

import com.zalnovia.toolkits.utils.IconFactory;

public class MenuIconFactory extends IconFactory {

  public MenuIconFactory(String iconDir){
    super(iconDir);
  }
}
