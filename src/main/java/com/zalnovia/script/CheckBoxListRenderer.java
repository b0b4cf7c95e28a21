/*
 * Draws each list row as a checkbox whose tick comes from the entry's own selection flag, not from
 * the list's selection, so ticked rows can differ from the highlighted row.
 */
package com.zalnovia.script;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class CheckBoxListRenderer
    extends JCheckBox
implements ListCellRenderer
{
    public CheckBoxListRenderer()
    {
        setBackground(UIManager.getColor("list.textbackground"));
        setForeground(UIManager.getColor("list.textforeground"));
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        setEnabled(list.isEnabled());
        // The cast is unconditional, so every model element must be a ScriptFileEntry; the
        // isSelected argument is ignored on purpose.
        setSelected(((ScriptFileEntry) value).isSelected());
        setFont(list.getFont());
        setText(value.toString());

        // The same component is reconfigured and returned for every row.
        return this;
    }

}
