/*
 * Describes one displayed column: the record field index it shows, its header name, its width and
 * its text color; toString returns the name.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;

public class DisplayField
{
  int field_index = -1;
  String field_name = RM.gs("字段");
  int field_width = 100;
  Color field_color = Color.BLACK;

  public DisplayField()
  {

  }

  public DisplayField(int index,String fname,int fwidth)
  {
    field_index = index;
    field_name = fname;
    field_width = fwidth;
  }

  public String toString()
  {
    return field_name;
  }
}
