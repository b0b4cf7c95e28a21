/*
 * Edits a popup-window event held in one NamedKeyValueStore: a target graph chosen in a combo box,
 * a window title, and a map from each variable the graph references to a replacement variable.
 * Choosing a graph loads it, lists its referenced variables as table rows, and maps each variable
 * that exists in the real-time database to itself. The table model holds the store's own entries
 * map, so cell edits, the variable picker and find-and-replace all change the value getValue2
 * returns. setValue5 raises the updating flag while it selects the stored graph, so the combo
 * event rebuilds only the rows and keeps the loaded map.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.NamedKeyValueStore;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.Utility.TableClipboardShortcuts;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.dialog.BannerPanel;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.ZPropertyTable.ConfigFlags;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.VariableSelectDialog2;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class WindowEventEditor extends PropertyEditorPanel implements ActionListener {
  /**
   * Lists every general client resource after an empty first item, which stands for no popup
   * graph. Its action events drive the table rows.
   */
  private JComboBox graphCombo;
  private JTextField windowTitleField = new JTextField();
  /**
   * The only store getValue2 hands out: name is the graph, label is the window title, and entries
   * maps an original variable to its replacement.
   */
  private NamedKeyValueStore eventData = new NamedKeyValueStore();
  private VariableTable variableTable;

  private JButton replaceButton;
  private JTextField findField = new JTextField();
  private JTextField replaceField = new JTextField();
   /**
    * True only while setValue5 selects the stored graph. actionPerformed reads it to decide
    * whether to keep or reset the entries.
    */
   private boolean updating = false;

  static class VariableTableMouseListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      VariableTable table = (VariableTable)e.getSource();
      int modifiers = e.getModifiers();
      Point p;
      int column, row;
      // Only a single click with the left button and no modifier keys opens the picker, because
      // the modifiers must equal BUTTON1_MASK exactly.
      if (modifiers == InputEvent.BUTTON1_MASK && e.getClickCount() == 1) {
        p = e.getPoint();
        row = table.rowAtPoint(p);
        column = table.columnAtPoint(p);
        // Column 2 draws the "..." button. The picker's choice is written into column 1, the only
        // column whose value is stored.
        if (column == 2) {
          String currentVariable = (String) table.getValueAt(row, 0);
          VariableSelectDialog2 panel = new VariableSelectDialog2();
          String[] buttonTexts = {MyResourceManager.OK, MyResourceManager.Cancel};
          int res = JOptionPane.showOptionDialog(null, panel,
                  RM.gs("替换为")
                  ,JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttonTexts, null);
          // Index 0 is the OK text. Cancel or closing the dialog leaves the row unchanged, and so
          // does an empty or null selection.
          if (res == 0) {
            String var = panel.selectedVariable();
            if (var != null) {
               if (var.length() > 0) {
                 // This goes through VariableTableModel.setValueAt, which puts the value into the
                 // shared entries map.
                 table.setValueAt(var, row, 1); // update the value
               }
            }
          }
        }
      }
    }
  }

  /**
   * The rows are the variable names found in the selected graph. values is the editor's entries
   * map itself, set by setValues, so reads and writes here act directly on the event data.
   */
  private static class VariableTableModel extends AbstractTableModel {
    private Vector rows = new Vector();
    private HashMap values;
    private String[] columnNames = {
      RM.gs("存在变量")
          ,RM.gs("替换变量")
    ,RM.gs("选择变量")};

    public VariableTableModel() {
    }

    public void setValues(HashMap values) {
      this.values = values;
    }

    /**
     * The names are copied into the model's own Vector, so later changes to the caller's Vector do
     * not reach the table.
     */
    public void setRows(Vector rows) {
      if(this.rows != null) {
        this.rows.clear();
        this.rows.addAll(rows);
      }
      fireTableDataChanged();
    }
    /**
     * Empties the shared entries map as well as the rows.
     */
    public void clearAll() {
      if(values != null) {
        values.clear();
      }
      rows.clear();
    }
    public int getColumnCount() {
      return 3;
    }

    public int getRowCount() {
      return rows.size();
    }

    public void refresh(){
      fireTableDataChanged();
    }
    /**
     * A row with no mapping, or with no values map set yet, shows an empty replacement. Column 2
     * always yields empty text because its renderer draws a button instead.
     */
    public Object getValueAt(int row, int col) {
      String key = (String)rows.get(row);
      switch (col) {
        case 0:
          return key;
        case 1:
          if(values != null) {
            String value = (String) values.get(key);
            if(value != null) {
              return value;
            } else {
              return "";
            }
          }
          return  "";
        case 2:return  "";
        default:
      }
      return "";
    }

    @Override
    public String getColumnName(int col) {
      return columnNames[col];
    }

    @Override
    public Class getColumnClass(int col) {
      switch (col) {
        case 0:
          return Integer.class;
        case 1:
          return String.class;
        default:
          return String.class;
      }
    }

    /**
     * Only the replacement column accepts typing. The button column responds to clicks through the
     * mouse listener instead.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
      switch (col) {
        case 0:
          return false;
        case 1:
          return true;
        case 2:
          return false;
        default:
      }
      return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
      String key = (String)rows.get(row);
      switch (col) {
        case 0:
          break;
        case 1:
          // Clearing a cell removes the key, so the variable stops being mapped instead of being
          // mapped to an empty string. values must already have been set through setValues.
          if(value.toString().length() == 0) {
            values.remove(key);
          } else {
            values.put(key, value.toString());
          }
          fireTableDataChanged();
        case 2:
          break;
      }
    }
  }

  private static class VariableTable extends JTable {
    public DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {
      @Override
      public void setValue(Object value) {
        setForeground(Color.DARK_GRAY);
        setHorizontalAlignment(JLabel.CENTER);
        setVerticalAlignment(JLabel.CENTER);
        setBackground(Color.GRAY);
        setForeground(Color.WHITE);
        setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setText(value.toString());
      }
    };
    public DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
      @Override
      public void setValue(Object value) {
        setForeground(Color.BLACK);
        setHorizontalAlignment(JLabel.LEFT);
        setVerticalAlignment(JLabel.CENTER);
        setBackground(Color.LIGHT_GRAY);
        setForeground(Color.BLACK);
        setText(value.toString());
      }
    };

    /**
     * Returns the same button for every cell in the column and ignores the value. Clicks on it are
     * handled by VariableTableMouseListener, not by the button.
     */
    public DefaultTableCellRenderer buttonRenderer = new DefaultTableCellRenderer() {
      JButton button = new JButton("<HTML><U>...</U></HTML>");

      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean
                                                         isSelected,
                                                     boolean
                                                         hasFocus,
                                                     int
                                                         row,
                                                     int
                                                         column) {
        button.setBorder(null);
        button.setForeground(Color.RED);
        return button;
      }
    };

    /**
     * Columns are looked up by their translated header text, so these strings must match the
     * column names in VariableTableModel.
     */
    public VariableTable(TableModel tableModel) {
      super(tableModel, null, null);
      TableColumn column;
      column = getColumn(RM.gs("存在变量"));
      column.setHeaderRenderer(headerRenderer);
      column.setPreferredWidth(80);
      column.setCellRenderer(cellRenderer);


      column = getColumn(RM.gs("替换变量"));
      column.setHeaderRenderer(headerRenderer);
      column.setPreferredWidth(80);

      column = getColumn(RM.gs("选择变量"));
      column.setHeaderRenderer(headerRenderer);
      column.setPreferredWidth(22);
      column.setCellRenderer(buttonRenderer);

      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setRowHeight(30);
      setRowHeight(25);
      addMouseListener(new VariableTableMouseListener());
    }
  }

  /**
   * Lays out the banner, graph combo and title field at the top, the variable table in the middle,
   * and the find-and-replace row at the bottom.
   */
  public WindowEventEditor() {
    setLayout(new BorderLayout());
    setBorder(javax.swing.BorderFactory.createBevelBorder(2));


    Box box = Box.createVerticalBox();

    // popup graph selection
    JPanel fileAppender = new JPanel();
    fileAppender.setLayout(new BorderLayout());

    JLabel label = new JLabel(RM.gs("选择弹出画面: "));
    fileAppender.add(label, BorderLayout.WEST);
    Vector items = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
    // The inserted empty item lets the user pick no graph. Choosing it clears the entries without
    // loading anything.
    items.add(0, "");

    graphCombo = new JComboBox(items);
    graphCombo.setSelectedIndex(0);
    fileAppender.add(graphCombo, BorderLayout.CENTER);

    JPanel windowTitle = new JPanel();
    windowTitle.setLayout(new BorderLayout());
    JLabel titleLabel = new JLabel(RM.gs("选择窗口标题: "));
    windowTitle.add(titleLabel, BorderLayout.WEST);
    windowTitle.add(windowTitleField, BorderLayout.CENTER);

    // The listener is added after the initial selection, so building the panel does not run the
    // reset path.
    graphCombo.addActionListener(this);
    box.add(fileAppender);
    box.add(windowTitle);

    JPanel titlePanel = new JPanel();
    titlePanel.setLayout(new BorderLayout(1, 3));
    titlePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));

    BannerPanel titleBanner = new BannerPanel("Create Window Event");
    titleBanner.setFont(new Font("Arial", Font.PLAIN, 11));
    titleBanner.setBackground(new Color(0, 0, 128));
    titleBanner.setForeground(Color.WHITE);
    titleBanner.setBorder(BorderFactory.createBevelBorder(
        BevelBorder.LOWERED,
        Color.white,
        Color.lightGray,
        Color.lightGray,
        Color.gray));

    titlePanel.add(titleBanner, BorderLayout.NORTH);
    titlePanel.add(box, BorderLayout.CENTER);

    JPanel varablePanel = new JPanel();
    varablePanel.setLayout(new BorderLayout());
    varablePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The model starts with no values map. setValue5 supplies one before any replacement can be
    // stored.
    variableTable = new VariableTable(new VariableTableModel());

    varablePanel.add(new JScrollPane(variableTable), BorderLayout.CENTER);
    TableClipboardShortcuts.installClipboardKeys(variableTable);

    //panel for replace
    JPanel replacePanel = new JPanel();
    replacePanel.setLayout(new BorderLayout());
    replacePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));

    Box hbox = Box.createHorizontalBox();
    replacePanel.add(hbox);
    JLabel findLabel = new JLabel(RM.gs("包含文本: "));
    hbox.add(findLabel);
    findField = new JTextField();
    hbox.add(findField);

    JLabel replaceLabel = new JLabel(RM.gs("替换为: "));
    hbox.add(replaceLabel);
    replaceField = new JTextField();
    hbox.add(replaceField);

    replaceButton = new JButton(RM.gs("立刻替换"));
    hbox.add(replaceButton);
    replaceButton.addActionListener(this);

    add(titlePanel, BorderLayout.NORTH);
    add(varablePanel, BorderLayout.CENTER);
    add(replacePanel, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(400, 470));
  }

  @Override
  public String validateValue() {
    // When ConfigFlags.enabled is off, every value passes. Otherwise each non-empty replacement
    // must exist in the real-time database, and the first missing one ends the check with its
    // message in place of "OK".
    if (ConfigFlags.enabled) {
      Set set = eventData.entries.keySet();
      Iterator it = set.iterator();
      while (it.hasNext()) {
        String key = (String) it.next();
        String value = eventData.entries.get(key);
        if (value.length() == 0) {
          continue;
        }
        boolean res = RealDBVarProvider.getInstance().isExisted(value);
        if (!res) {
          return MyResourceManager.Variant + value + RM.gs("不存在!");
        }
      }
    }
    return "OK";
  }

  @Override
  public Object getValue2() {
    // The empty first combo item yields a name of "" when no popup graph is chosen.
    eventData.name = graphCombo.getSelectedItem().toString();
    eventData.label = windowTitleField.getText();
    return eventData;
  }

  @Override
  public void setValue5(Object value) {
    eventData.Copy(value, true);
    windowTitleField.setText(eventData.getLabel());
    ((VariableTableModel)variableTable.getModel()).setValues(eventData.entries);
    // setSelectedItem fires an action event to actionPerformed. The flag makes that call rebuild
    // only the rows and keep the entries just loaded.
    updating = true;
    graphCombo.setSelectedItem(eventData.getName());
    ((VariableTableModel)variableTable.getModel()).refresh();
    updating = false;
  }

  @Override
  public ImageIcon getIcon(Object value) {
    return null;
  }

  @Override
  public String getText2(Object value) {
    return RM.gs("弹窗口配置");
  }

  @Override
  public String getTitle() {
    return RM.gs("弹窗口配置");
  }

  public void actionPerformed(ActionEvent event) {
    // The graph combo rebuilds the rows; the replace button rewrites the replacement values.
    if(event.getSource().equals(graphCombo)) {
      if(updating) {
        if(graphCombo.getSelectedItem() == null) {
          return;
        }
        String  graphName = graphCombo.getSelectedItem().toString();
        if(graphName.length() > 0) {
          // Loads the named graph, then asks it for every variable it references through the
          // Var2IDTranslatorMan instance.
          ClientResourceGraph resource = EditorApp.getInstance().project.getResourceMgr().AccessClientResource(graphName);
          if(resource != null) {
            resource.LoadToContainer();
            GraphObject wg = resource.graphObj;
            if (wg != null) {
              // In this path the rows change but entries are kept, so stored mappings for
              // variables the graph no longer references stay in the map.
              Vector result = wg.seekAllRefVar(Var2IDTranslatorMan.getInstance());
              ((VariableTableModel)variableTable.getModel()).setRows(result);
            }
          }
        }
        ((VariableTableModel)variableTable.getModel()).refresh();
      } else {
        String  graphName = graphCombo.getSelectedItem().toString();
        eventData.name = graphName;
        // A user's pick discards all earlier mappings, including manual edits.
        eventData.entries.clear();
        if(graphName.length() > 0) {
          ClientResourceGraph resource = EditorApp.getInstance().project.getResourceMgr().AccessClientResource(graphName);
          if(resource != null) {
            resource.LoadToContainer();
            GraphObject wg = resource.graphObj;
            if (wg != null) {
              Vector result = wg.seekAllRefVar(Var2IDTranslatorMan.getInstance());
              for(Object item: result) {
                String varName = (String)item;
                boolean exist = RealDBVarProvider.getInstance().isExisted(varName);
                // Missing variables still get a row from setRows below but no entry, so they show
                // an empty replacement.
                if(exist) {
                  eventData.entries.put(varName, varName);
                }
              }
              ((VariableTableModel)variableTable.getModel()).setRows(result);
            }
          }
        }
        ((VariableTableModel)variableTable.getModel()).refresh();
      }
    } else if (event.getSource().equals(replaceButton)) {
      String findText = findField.getText();
      String replaceText = replaceField.getText();
      if(findText.length() == 0) {
        return; //find text can't empty
      }
      // New values are collected first and written back only after every one has passed the check.
      HashMap tempEntry = new HashMap();
      Set set = eventData.entries.keySet();
      Iterator it = set.iterator();
      while(it.hasNext()) {
        String key = (String)it.next();
        String value = eventData.entries.get(key);
        // replaceAll treats findText as a regular expression and replaceText as a replacement
        // pattern. For example, find "A" and replace "B" turn "TANK_A1" into "TBNK_B1".
        String newValue = value.replaceAll(findText, replaceText);
        // A replacement of "@Object", or ConfigFlags.enabled being off, skips the database check.
        if(!replaceText.equals("@Object") && ConfigFlags.enabled) {
          boolean res = RealDBVarProvider.getInstance().isExisted(newValue);
          if(!res) {
            String msg = RM.gs("替换后的变量在系统中不存在，请输入正确的替换式: 从<");
            msg += findText+RM.gs(">转换为<")+replaceText+">";
            JOptionPane.showMessageDialog(EditorApp.getInstance().frame, msg);
            // Returning before the write-back leaves every entry unchanged, even those already
            // computed into tempEntry.
            return;
          }
        }
        tempEntry.put(key, newValue);
      }
      // Keys stay the same; only the values change.
      eventData.entries.clear();
      it = tempEntry.keySet().iterator();
      while(it.hasNext()) {
        String key = (String)it.next();
        eventData.entries.put(key, (String) tempEntry.get(key));
      }
      // The model reads the shared map, so repainting shows the new values without rebuilding the
      // rows.
      variableTable.revalidate();
      variableTable.repaint();
    }
  }
}
