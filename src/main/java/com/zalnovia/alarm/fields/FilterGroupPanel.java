/*
 * Swing panel for managing a list of named AlarmLayout filters. A name field and an add button sit
 * above a scrollable vertical box of FilterItemPanel rows. The constructor builds one row per
 * layout, and the add action appends one row and one layout together, keeping `rows` and `filters`
 * aligned. The lookup-by-name methods change only `filters`. New layouts are cloned from a
 * template, which is either the first passed-in layout or the one loadConfig returns.
 */
package com.zalnovia.alarm.fields;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FilterGroupPanel extends JPanel implements ActionListener{
    public JDialog parent;
    private JLabel nameLabel;
    private JTextField nameField;
    private JButton addButton;
    private Box rowBox;
    /**
     * One FilterItemPanel per filter, in the same order as `filters`.
     */
    public ArrayList rows = new ArrayList();
    public ArrayList filters = new ArrayList();
    private AlarmLayout template;

  /**
   * The list passed in is kept by reference, so filters added here also appear in the caller's
   * list.
   */
  public FilterGroupPanel(JDialog parent,ArrayList filters) {
      this.filters = filters;
      this.parent = parent;
      if( filters.size() != 0 ) {
          for(Iterator e = filters.iterator(); e.hasNext(); ) {
              AlarmLayout e1 = (AlarmLayout)e.next();
              FilterItemPanel i1 = new FilterItemPanel(this,e1);
              i1.buildDialog();
              rows.add(i1);
          }
          // New filters inherit the fonts, colors, columns and tabs of the first existing filter.
          this.template = (AlarmLayout)((AlarmLayout)filters.get(0)).clone();
      }
      else {
          this.template = AlarmLayout.loadConfig();
      }
    // Must run after `rows` is filled, because buildUi ends by calling refreshRows.
    buildUi();
  }

  public ArrayList getFilters() {
      return filters;
  }

  public String getNameText() {
      return nameField.getText();
  }

  public ArrayList getRows() {
      return rows;
  }

  private void buildUi() {
      nameLabel = new JLabel(RM.gs("名称"));
      nameField = new JTextField(20);
      nameField.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent event) {
            nameField.selectAll();
        }
        public void focusLost(FocusEvent event) {}
      });
      addButton = new JButton(RM.gs("添加报警过滤组"));
      addButton.addActionListener(this);
      rowBox = Box.createVerticalBox();
      setLayout(new BorderLayout());
      JPanel panel = new JPanel();
      panel.add(nameLabel);
      panel.add(nameField);
      panel.add(addButton);
      add(panel,BorderLayout.NORTH);
      JPanel panel1 = new JPanel();
      panel1.add(rowBox);
      add(new JScrollPane(panel1),BorderLayout.CENTER);
      refreshRows();
  }

  /**
   * Rebuilds the box from scratch in list order, then revalidates so the layout picks up any added
   * row.
   */
  public void refreshRows() {
      rowBox.removeAll();
      for(Iterator e = rows.iterator(); e.hasNext(); ) {
            FilterItemPanel i1 = (FilterItemPanel)e.next();
            rowBox.add(i1);
      }
      revalidate();
      repaint();
  }

  /**
   * Adds a row only when the trimmed name is non-empty and no existing row carries it; the match
   * is exact and case-sensitive. For example, "  A " is stored as "A". The new layout's fieldSet
   * is the object the row returns from getCondition.
   */
  public void actionPerformed(ActionEvent event) {
      if(event.getSource() == null) return;
      if(event.getSource() == addButton) {
          if( "".equals(nameField.getText().trim()) ) {
              JOptionPane.showMessageDialog(this, RM.gs("请输入名称"));
              return;
          }
          if( hasRowNamed(nameField.getText().trim()) == true ) {
              JOptionPane.showMessageDialog(this,  RM.gs("该名称已存在，请重新输入名称"));
              nameField.grabFocus();
              return;
          }
          FilterItemPanel i1 = new FilterItemPanel(this);
          i1.setFilterName(nameField.getText().trim());
          i1.buildDialog();
          rows.add(i1);
          AlarmLayout e1 = (AlarmLayout)template.clone();
          e1.filterName = nameField.getText().trim();
          e1.fieldSet = i1.getCondition();
          filters.add(e1);
          refreshRows();
      }
  }

  /**
   * Returning right after remove means the iterator is never advanced past a modification, so no
   * ConcurrentModificationException is thrown. Only the first layout with a matching name is
   * removed.
   */
  public boolean removeFilter(String name) {
      for(Iterator e = filters.iterator(); e.hasNext(); ) {
            AlarmLayout e1 = (AlarmLayout)e.next();
            if(e1.filterName.equals(name)) {
                filters.remove(e1);
                return true;
            }
      }
      return false;
  }

  /**
   * Stores the given object itself, so later changes to config show up in the layout.
   */
  public boolean setFilterConfig(String name,com.zalnovia.alarm.settings.AlarmState config) {
      for(Iterator e = filters.iterator(); e.hasNext(); ) {
            AlarmLayout e1 = (AlarmLayout)e.next();
            if(e1.filterName.equals(name)) {
                e1.fieldSet = config;
                return true;
            }
      }
      return false;
  }

  public boolean renameFilter(String name,String newName) {
      for(Iterator e = filters.iterator(); e.hasNext(); ) {
            AlarmLayout e1 = (AlarmLayout)e.next();
            if(e1.filterName.equals(name)) {
                e1.filterName = newName;
                return true;
            }
      }
      return false;
  }

  public boolean hasRowNamed(String name) {
      if( rows.size() == 0 ) return false;
      for(Iterator e = rows.iterator(); e.hasNext(); ) {
          FilterItemPanel i1 = (FilterItemPanel)e.next();
          if(i1.getFilterName().equals(name))
              return true;
      }
      return false;
  }

    /**
     * Runs the panel in a standalone dialog with an empty list, so the template comes from
     * loadConfig. setSize after pack overrides the packed size.
     */
    public static void main(String[] args) {
        JDialog dialog = new JDialog();
        dialog.getContentPane().add(new FilterGroupPanel(dialog,new ArrayList()));
        dialog.pack();
        dialog.setVisible(true);
        dialog.setSize(650,400);
    }

}
