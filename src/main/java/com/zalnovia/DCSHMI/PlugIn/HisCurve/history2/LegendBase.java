/*
 * Base legend panel whose refresh does nothing and whose getSelectedName returns null.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import javax.swing.JPanel;

public abstract class LegendBase
     extends JPanel
 {
     public LegendBase()
     {
         super();
     }
     public void refresh()
     {

     }
     public String getSelectedName()
     {
           return null;
     }
 }
