/*
 * Draws ProjectEntry cells as an icon chosen by projectType beside the entry's HTML text, and
 * leaves any other value to the default renderer. The superclass call runs first so selection and
 * focus colours are set on the shared label before its icon and text are changed.
 */
package com.zalnovia.projectmanager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProjectCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
    {
        if(value instanceof ProjectEntry)
        {
           JLabel label=(JLabel)super.getTableCellRendererComponent(table,((ProjectEntry)value).projectName, isSelected, hasFocus, row, column);
           ImageIcon icon=null;
           switch(((ProjectEntry)value).projectType)
           {
               case 0:
                   icon=ProjectManager.icon_DCS;
                   break;
               case 1:
                   icon=ProjectManager.icon_ECS;
                   break;
               case 2:
                   icon=ProjectManager.icon_SIM;
                   break;
               default:
                   break;
           }
           // Types other than 0, 1 and 2 set a null icon, which also clears an icon left on the
           // reused label by an earlier cell.
           label.setIcon(icon);
           label.setText(((ProjectEntry)value).toHtml());
           return label;
        }
        else
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
