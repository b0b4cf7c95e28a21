/*
 * Shows the type-info names of a drawn component's logic as a checkbox list and exchanges the
 * checked names with the property editor as a Vector of strings. setValue5 checks the given names,
 * and getValue2 reads the checked ones back.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.GUI.link.ComponentDraw;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class ScriptConfigPanel extends PropertyEditorPanel {

  private CheckBoxList checkBoxList;
  private Vector selectedValues = new Vector();

  public ScriptConfigPanel(ComponentDraw component) {
    this.setLayout(new BorderLayout());
    String[] names = component.getLogic().getTypeInfo().getNames();
    
    checkBoxList = new CheckBoxList(names);

    this.add(new JScrollPane(checkBoxList), BorderLayout.CENTER);
  }

  @Override
  public Object getValue2() {
    // Each call refills and returns the same Vector instance, so a result returned earlier changes
    // along with it.
    selectedValues.clear();
    for(Object name:checkBoxList.getCheckBoxListSelectedValues()){
        selectedValues.add((String)name);
    }
    return selectedValues;
  }

  @Override
  public void setValue5(Object value) {
    selectedValues.clear();
    // The value must be a Vector of names; any other type fails the cast.
    selectedValues.addAll((Vector)value);
    checkBoxList.setSelectedObjects(selectedValues);
  }

  @Override
  public ImageIcon getIcon(Object value) {
    return null;
  }

  @Override
  public String getText2(Object value) {
    // A null value shows the not-configured text.
    return value == null ?
           MyResourceManager.NotConfig :
           value.toString();
  }

  @Override
  public String getTitle() {
    return RM.gs("管脚配置");
  }
}
