/*
 * Builds graph pages by name for an object or variable table, and takes each shown component back
 * when its dialog closes.
 */
package com.zalnovia.DCSHMI.Tool.GraphAppUI;

import RalraVio.Base.UserVariantTable;
import RalraVio.World.JWorldObj;

import javax.swing.JComponent;

public interface GraphPageProvider {

    public GraphPage createPage(String pageName, JWorldObj obj, UserVariantTable uvt, String title);

    public void releaseComponent(JComponent c);
}
