/*
 * Lets the user pick a variable identifier to insert into a script, from two tabs. The real-time
 * tab builds a tree of databases and tables, filtered by an ini file. Pressing a table node calls
 * showTable, which fills the field list and either fills the record list directly or shows a DPU
 * combo whose action fills it. getSelectedKey joins the chosen record and field with "$". The
 * system tab lists SystemVarProvider variables, and getSelectedVariable asks whichever tab is
 * showing.
 */
package com.zalnovia.script;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.realdb.record.Record_TOPO_Device;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class VariablePickerPanel
    extends JPanel {
  JTabbedPane tabs = new JTabbedPane();
  /**
   * Both tabs are built when the fields are initialised, so the real-time tree and the system list
   * are read from their sources once, at construction.
   */
  SystemVariablePanel systemVarPanel = new SystemVariablePanel();
  RealtimeVariablePanel realtimePanel = new RealtimeVariablePanel();

  public VariablePickerPanel() {
    this.setLayout(new BorderLayout());
    // The real-time tab must stay first, because getSelectedVariable treats index 0 as that tab.
    tabs.addTab(RM.gs("实时库变量"), realtimePanel);
    tabs.addTab(RM.gs("系统变量"), systemVarPanel);
    this.add(tabs,BorderLayout.CENTER);
  }

  /**
   * 返回某一变量标识,字符串
   * @return String
   */
  public String getSelectedVariable(){
      if( tabs.getSelectedIndex() == 0){
          return this.realtimePanel.getSelectedKey();
      }else
          return this.systemVarPanel.getSelectedVariable();
  }

  /**
   * 选择系统变量片面
   */
  class SystemVariablePanel extends JPanel {
    DefaultListModel model = new DefaultListModel();
    JList variableList = new JList(model);
    JScrollPane scrollPane = new JScrollPane(variableList);
    public SystemVariablePanel() {
      model.clear();
      for (int i = 0; i < SystemVarProvider.getInstance().getVariables().length;
           i++) {
        // Each row shows column 0 followed by column 2 in parentheses, for example "X(D)", but
        // only column 0 ("X") is returned. The row index must therefore match the provider's array
        // order.
        model.addElement(SystemVarProvider.getInstance().getVariables()[i][0] +"(" + SystemVarProvider.getInstance().getVariables()[i][2]+")");
      }
      // Preselects the first row, so this tab returns the first variable even if the user never
      // clicks.
      variableList.setSelectedIndex(0);
      variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  this.setLayout( new BorderLayout());
  this.add( scrollPane ,BorderLayout.CENTER );
    }

    /**
     * 得到选定的系统变量名
     * @return String
     */
    public String getSelectedVariable() {
      int nSelected = variableList.getSelectedIndex();
      // Index -1 means nothing is selected, and null then tells the editor to insert nothing.
      if (nSelected != -1) {
        return (String) SystemVarProvider.getInstance().getVariables()[nSelected][0];
      }
      else {
        return null;
      }
    }
  }

  /**
   * 实时库变量选择片面
   */
  class RealtimeVariablePanel extends JPanel implements ActionListener {
    JTree dbTree = null;
    JList itemList = new JList();
    JList fieldList = new JList();
    JComboBox dpuCombo = new JComboBox();
    /**
     * Remembers the table last shown, so combo events can fetch that table again; both stay 0
     * until showTable runs.
     */
    int tableId = 0; //当前显示数据表ID
    int dbId = 0;
    JPanel recordPanel = new JPanel(new BorderLayout());

    /**
     * Read in the constructor and used only while building the tree, to hide databases and tables.
     */
    public ConfigFile config;

    /**
     * 构造函数
     */
    public RealtimeVariablePanel() {
      String homeBase = SysProperty.getEnv(JRDBSet.HOMEBASE);
      String iniFile = homeBase + "/config/RtdbEdit.ini";
      config = new ConfigFile(iniFile);

      // Must run before the scroll pane is made, because dbTree is null until buildTree creates
      // it.
      buildTree();
      JScrollPane treePane = new JScrollPane(dbTree);
      JScrollPane listPane = new JScrollPane(itemList);
      listPane.getVerticalScrollBar().setUnitIncrement(10);
      // getSelectedValue returns the first row of a range, so only one record and one field ever
      // reach getSelectedKey.
      itemList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      JScrollPane fieldPane = new JScrollPane(fieldList);
      fieldPane.getVerticalScrollBar().setUnitIncrement(10);
      fieldList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

      //树多父框
      JPanel treePanel = new JPanel(new BorderLayout());
      JLabel label = new JLabel(RM.gs("数据表"));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      treePanel.add(label, BorderLayout.NORTH);
      treePanel.add(treePane, BorderLayout.CENTER);
      treePanel.setPreferredSize(new Dimension(150, 300));

      //记录多父框
      JPanel listPanel = new JPanel(new BorderLayout());
      label = new JLabel(RM.gs("记录"));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      listPanel.add(label, BorderLayout.NORTH);
      recordPanel.add(listPane, BorderLayout.CENTER);
      // The combo is wired here but added to the panel only by showTable, for tables filtered by
      // DPU.
      dpuCombo.addActionListener(this);
      listPanel.add(recordPanel, BorderLayout.CENTER);
      listPanel.setPreferredSize(new Dimension(150, 300));

      //字段多父框
      JPanel fieldPanel = new JPanel(new BorderLayout());
      label = new JLabel(RM.gs("字段"));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      fieldPanel.add(label, BorderLayout.NORTH);
      fieldPanel.add(fieldPane, BorderLayout.CENTER);
      fieldPanel.setPreferredSize(new Dimension(150, 300));

      //装配多分割窗口
      JideSplitPane mainPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
      mainPane.add(treePanel,"flexible");
      mainPane.add(listPanel,"vary");
      mainPane.add(fieldPanel,"flexible");
      mainPane.setDividerLocation(1, 150);

      this.setLayout(new BorderLayout());
      this.add(mainPane,BorderLayout.CENTER);
    }

    /**
     * 创建左边树形显示窗口
     */
    private void buildTree() {
        // The empty root is hidden below, so databases appear as top-level nodes.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        DefaultMutableTreeNode db;
        DBTable dbTable;
        DefaultMutableTreeNode ss = null;
        DefaultMutableTreeNode tt = null;
        DefaultMutableTreeNode pp = null;

          for ( int i = 0 ; i < JRDBSet.getInstance().getDBCount();i++){
              Database database = JRDBSet.getInstance().getDBByIndex(i);
              // A database is hidden only when its Chinese-name section has "隐藏" set to "1"; a
              // missing or different value shows it.
              String value = config.getValueString(database.getCname(), "隐藏", null);
              if ( value == null || !value.equals("1")) {
                  db = new DefaultMutableTreeNode(RM.isChinese() ? database.getCname() : database.getName());
                  for (int j = 0; j < database.getTableCount(); j++) {
                      dbTable = database.getTable(j);
                      // A table uses the opposite sense: it is hidden only when its entry equals
                      // "0", and a missing entry shows it.
                      String strValue = config.getValueString(dbTable.getDbCname(), dbTable.getCname(), null);
                      if (strValue == null || !strValue.equals("0")) {
                          // The node carries the DBTable itself, which is what the press handler
                          // checks for.
                          db.add(new DefaultMutableTreeNode(dbTable));
                      }
                  }
                  // A database node is added even when every one of its tables was filtered out.
                  root.add(db);
              }
          }

        dbTree = new JTree(root);
        dbTree.setRootVisible(false);
        dbTree.getSelectionModel().setSelectionMode(TreeSelectionModel.
            SINGLE_TREE_SELECTION);

        dbTree.addMouseListener(new TreeSelectionHandler());
        DefaultTreeCellRenderer cellRenderer = (DefaultTreeCellRenderer)
            dbTree.getCellRenderer();
      }

      class TreeSelectionHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent event) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) ( (JTree)
              event.getSource()).
              getLastSelectedPathComponent();
          if (node == null) {
            return;
          }
          // Only table nodes act; database nodes hold plain strings and are ignored.
          Object obj = node.getUserObject();
          //如果节点是树状面板选择实时参数
          if(obj instanceof DBTable){
            DBTable dbTable = (DBTable)obj;
            showTable(dbTable);
          }
        }
      }

      /**
       * Fires when the user picks a DPU, and also when showTable reselects index 0. For the five
       * DPU tables, each record of the last shown table becomes the table's prefix plus its ID:
       * 2105 gives AI$, 2106 DI$, 2108 DO$, 2109 AO$ and 2107 PI$. The value -1 ("全部") keeps every
       * record. Otherwise only records whose DPU ID equals the chosen value are kept, so choosing
       * 3 lists only records on DPU 3.
       */
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == dpuCombo) {
          itemList.removeAll();
          int ncurrentID = ( (NamedValue) dpuCombo.getSelectedItem()).getValue();
          // dbId and tableId come from the last showTable call, so this handler must not run
          // before one.
          DBTable dbTable = JRDBSet.getInstance().getTable(dbId, tableId);
          ArrayList list = new ArrayList();
          String string = null;
          //如果是采样值数据表
          if (tableId == 2105) {
            string = "AI$";
            Record_SCADA_Analog record_analog = null;
            for (int i = 0; i < dbTable.getRecordCount(); i++) {
              record_analog = (Record_SCADA_Analog) dbTable.getRecord(i);
              if (ncurrentID == -1) {
                list.add(string + record_analog.get_strID());
              }
              else if (record_analog.get_lDPUID() == ncurrentID) {
                list.add(string + record_analog.get_strID());
              }
            }
          }
          else if (tableId == 2106) {
            string = "DI$";
            Record_SCADA_Digit record_digit = null;
            for (int i = 0; i < dbTable.getRecordCount(); i++) {
              record_digit = (Record_SCADA_Digit) dbTable.getRecord(i);
              if (ncurrentID == -1) {
                list.add(string + record_digit.get_strID());
              }
              else if (record_digit.get_lDPUID() == ncurrentID) {
                list.add(string + record_digit.get_strID());
              }
            }

          }
          else if (tableId == 2108) {
            string = "DO$";
            Record_SCADA_Relay record_relay = null;
            for (int i = 0; i < dbTable.getRecordCount(); i++) {
              record_relay = (Record_SCADA_Relay) dbTable.getRecord(i);
              if (ncurrentID == -1) {
                list.add(string + record_relay.get_strID());
              }
              else if (record_relay.get_lDPUID() == ncurrentID) {
                list.add(string + record_relay.get_strID());
              }
            }

          }
          else if (tableId == 2109) {
            string = "AO$";
            Record_SCADA_SetPoint record_setpoint = null;
            for (int i = 0; i < dbTable.getRecordCount(); i++) {
              record_setpoint = (Record_SCADA_SetPoint) dbTable.getRecord(i);
              if (ncurrentID == -1) {
                list.add(string + record_setpoint.get_strID());
              }
              else if (record_setpoint.get_lDPUID() == ncurrentID) {
                list.add(string + record_setpoint.get_strID());
              }
            }

          }
          else if (tableId == 2107) {
            string = "PI$";
            Record_SCADA_Pulse record_pulse = null;
            for (int i = 0; i < dbTable.getRecordCount(); i++) {
              record_pulse = (Record_SCADA_Pulse) dbTable.getRecord(i);
              if (ncurrentID == -1) {
                list.add(string + record_pulse.get_strID());
              }
              else if (record_pulse.get_lDPUID() == ncurrentID) {
                list.add(string + record_pulse.get_strID());
              }
            }

          }
          // The rows are replaced as a whole; any other table ID leaves the list empty.
          itemList.setListData(list.toArray());
        }
      }

      public void showTable(DBTable dbTable) {
        itemList.removeAll();
        fieldList.removeAll();

        // A blank record is made only to read the two parallel arrays of field names and codes.
        TableRecord record = dbTable.create_record();
        String fields[] = record.getFields(0);
        String fieldCode[] = record.getFields(1);
        String fieldList[] = null;
        boolean bSpecial = false; //是采样或告警数据表标志

        boolean isPowerTable = false;
        boolean isCommTable = false;
        // Tables 2105 and 2106, 101 and 102 get two extra slots after the record's own fields,
        // filled in below.
        if (dbTable.getTableid() == 2106 ||
            dbTable.getTableid() == 2105) {
          fieldList = new String[fields.length + 2];
          bSpecial = true;
        }
        else if (dbTable.getTableid() == 101) {
          fieldList = new String[fields.length + 2];
          isPowerTable = true;
        }
        else if (dbTable.getTableid() == 102) {
          fieldList = new String[fields.length + 2];
          isCommTable = true;
        }
        else {
          fieldList = new String[fields.length];
        }

        for (int i = 0; i < fields.length; i++) {
          // In Chinese mode each row becomes "name[code]"; getSelectedKey later cuts it back at
          // the "[".
          if(RM.isChinese())
            fieldList[i] = fields[i] + "[" + fieldCode[i] + "]";
          else
            fieldList[i] = fields[i];
        }
        if( bSpecial ){
            fieldList[fieldList.length - 2] = "isAlarm" + RM.gs("[报警标志]");
            fieldList[fieldList.length - 1] = "isACK" + RM.gs("[报警确认标志]");
        }else if(isPowerTable){
            fieldList[fieldList.length - 2] = "net_1_alive" + RM.gs("[一网状态]");
            fieldList[fieldList.length - 1] = "net_2_alive" + RM.gs("[二网状态]");
        }
        else if (isCommTable) {
          fieldList[fieldList.length - 2] = "p_is_alive" + RM.gs("[是否活动]");
          fieldList[fieldList.length - 1] = "p_is_primary" + RM.gs("[是否主用]");
        }

        // this.fieldList is the JList; the local array of the same name shadows it.
        this.fieldList.setListData(fieldList);

        String listItems[] = new String[dbTable.getRecordCount()];
        // The database-name + table-name + "$" prefix is used only for tables with no special case
        // below.
        String prefix = dbTable.getDbName() + dbTable.getName() + "$";

        tableId = dbTable.getTableid(); //数据表ID
        dbId = dbTable.getDbid(); //数据库ID

        // For the five DPU tables the combo is shown and refilled from table 2101 of database 21,
        // with "全部" (-1) first. The listener is removed while refilling so that adding items fires
        // nothing half-built, and re-added once so it is never registered twice.
        // setSelectedIndex(0) then fires an action event even if index 0 was already chosen, and
        // that event fills the records. The early return leaves the list to that handler.
        if (tableId == 2105 ||
            tableId == 2106 ||
            tableId == 2108 ||
            tableId == 2109 ||
            tableId == 2107) {
          //如果是采样或告警数据表,显示单位组合框
          recordPanel.add(dpuCombo, BorderLayout.NORTH);
          DBTable table1 = JRDBSet.getInstance().getTable(21, 2101);
          TableRecord[] records = table1.getRecord();
            dpuCombo.removeActionListener(this);
            dpuCombo.removeAllItems();
            dpuCombo.addItem(new NamedValue( -1, RM.gs("全部")));
            for (int i = 0; i < records.length; i++) {
              Record_SCADA_DPU record_scada_dpu = (Record_SCADA_DPU) records[i];
              dpuCombo.addItem(new NamedValue(record_scada_dpu.get_ID32(),
                  record_scada_dpu.get_dpuName()));
            }
            dpuCombo.addActionListener(this);
            dpuCombo.setSelectedIndex(0);
            return;
        }
        else {
          // Other tables drop the combo and its listener, and doLayout lets the record list take
          // back the space.
          dpuCombo.removeActionListener(this);
          recordPanel.remove(dpuCombo);
          recordPanel.doLayout();

          // Table 2101 lists "DPU$" + name, 2102 lists "IO$" + name and 1202 lists "DEV$" + ID.
          // Any other table uses the prefix above plus each record's key, one row per record.
          if (tableId == 2101) {
            String string = "DPU$";
            Record_SCADA_DPU record_scada_dpu;
            for (int i = 0; i < dbTable.getRecordCount(); i++) {
            record_scada_dpu=(Record_SCADA_DPU)dbTable.getRecord(i);
            listItems[i]=string+record_scada_dpu.get_dpuName();
            }
          }
          else if (tableId == 2102) {
            String string = "IO$";
            Record_SCADA_IO record_scada_io;
            for(int i=0;i<dbTable.getRecordCount();i++){
            record_scada_io=(Record_SCADA_IO)dbTable.getRecord(i);
            listItems[i]=string+record_scada_io.get_ioName();
            }
          }
          else if (tableId == 1202) {
            String string = "DEV$";
            Record_TOPO_Device record_topo_device;
            for (int i = 0; i < dbTable.getRecordCount(); i++) {
              record_topo_device = (Record_TOPO_Device) dbTable.getRecord(i);
              listItems[i] = string + record_topo_device.get_strID();
            }

          }
          else {
            for (int i = 0; i < listItems.length; i++) {
              listItems[i] = prefix + dbTable.getRecord(i).key();
            }
          }
          itemList.setListData(listItems);
        }
      }

      public String getSelectedKey(){
          // Both a record and a field must be selected; otherwise null tells the caller to insert
          // nothing.
          if( this.itemList.getSelectedValue() == null  || this.fieldList.getSelectedValue() == null)
              return null;
          String strFields = (String)this.fieldList.getSelectedValue();
          // 字段项可能不带"[...]"说明部分
          int bracket = strFields.indexOf("[");
          // The field is cut at its first "[", so a record "DPU$P1" with field "f[c]" gives
          // "DPU$P1$f"; a field without a bracket is used whole.
          String str2 = bracket >= 0 ? strFields.substring(0,bracket) : strFields;
          String strResult = (String)this.itemList.getSelectedValue() + "$" + str2;
          return strResult;
      }
    }


}
