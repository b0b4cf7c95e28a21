package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField;
import com.zalnovia.rtdbeditor.ui.tablerender.ListenerPanel;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.rtdbeditor.ui.tablerender.ChooserListener;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ManagebleView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellEditor;

/**
 * Shows one realtime database table in a JTable, with a column popup for sorting and column
 * visibility and a row-header popup for deleting records.
 */
public class TablePanel extends JPanel
    implements ActionListener, ManagebleView,HitInfo {

  /**
   * Edit mode. Delete is only enabled while this is true.
   */
  public boolean bEdit = false;
  private String cellValue;

  private StringSelection clipboard;

  private Object dataSource = null;
  public JTable table;

  public DBTable table_buf = null;

  private BodyPopupMenu bodyPopupMenu;
  private JButton toolButton;

  private GradientCellRenderer headerRenderer;

  private String buildInFields;
  private int[] rowIndexes = null;
  private int[] columnIndexes = null;

  private String filterText = "";

  private int dirtyCount;
  private boolean editable = false;
  private boolean autoCommit = true;
  // 排序信息
  public boolean bSort = false;
  public int sortCol = 0;
  public boolean sortOrder = RealDbTableModel.defaultAsc;

  // 当前表的tableID
  public int current_table_id = 0;
  // 当前表的数据库编码和表名
  public String dbcname;
  public String tablecname;

  private static int DEFAULT_DEPTH = 4;

  private static int ALT_VIEW = 3;

  JFrame frameWindow = null;
  // 标识表是否被编目
  public boolean isCataloged = false;
  // 通道表公式
  public boolean isFormular = false;
  // RTU表
  public boolean isRTU = false;

    private class TableMouseHandler extends MouseAdapter {
    TableMouseHandler() {
    }

    public void mouseReleased(MouseEvent e) {
      // Modifiers are compared exactly, so only a plain or Shift left click selects rows. Ctrl or
      // other combinations are ignored here.
      if (e.getModifiers() == MouseEvent.BUTTON1_MASK ||
          e.getModifiers() ==
          (MouseEvent.SHIFT_MASK + MouseEvent.BUTTON1_MASK)) {
        table.clearSelection();
        int rowIndex = rowHeaderTable.getSelectedRow();
        // This is the last selected row in the row header. The whole span from the anchor row to
        // it is selected across every column.
        int columnIndex = rowHeaderTable.getSelectionModel().
            getMaxSelectionIndex();
        table.setRowSelectionInterval(rowIndex, columnIndex);
        table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
        table.requestFocus(true);
      }
      else if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
        // The enabled state is refreshed on every right click so it reflects the current edit
        // flags.
        bodyPopupMenu.updateEnabledState();
        bodyPopupMenu.show(rowHeaderTable, e.getX(), e.getY());
      }
    }

  }

  private class ColumnPopupMenu extends JPopupMenu implements ActionListener {
    private int columnIndex;
    String showColumnLabel = RM.gs("设置显示列");
    String sortAscLabel = RM.gs("升序排列");
    String sortDescLabel = RM.gs("降序排列");
    private String[][] menuItems = {
        {"column.gif", showColumnLabel, "ShowColumn"},
        {"up.gif", sortAscLabel, "SortAces"},
        {"down.gif", sortDescLabel, "SortDces"}
    };

    public ColumnPopupMenu(int index) {
      this.columnIndex = index;
      for (int i = 0; i < menuItems.length; i++) {
          JMenuItem mi = new JMenuItem(menuItems[i][1]);
          // Items are named by their label, and setItemEnabled finds them by name, so labels must
          // stay distinct.
          mi.setName(menuItems[i][1]);
          mi.setIcon(loadIcon(menuItems[i][0]));
          mi.setActionCommand(menuItems[i][2]);
          mi.addActionListener(this);
          add(mi);
      }
    }

    private ImageIcon loadIcon(String filePath) {
        // The path is resolved relative to this class's package.
        filePath = "images/" + filePath;
        return new ImageIcon(getClass().getResource(filePath));
    }

    public void setShowColumnEnabled(boolean b) {
        setItemEnabled(showColumnLabel, b);
    }

    private void setItemEnabled(String name, boolean b) {
        Component element;
        MenuElement[] item = getSubElements();
        for (int i = 0; i < item.length; i++) {
            element = item[i].getComponent();
            if (name.equals(element.getName())) {
                element.setEnabled(b);
                break;
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        // The sort column and order are set before build(true), and redRow is updated after it to
        // mark the sorted column.
        if (action.equals("SortAces")) {
          bSort = true;
          sortCol = columnIndex;
          sortOrder = RealDbTableModel.defaultAsc;
          build(true);
          headerRenderer.redRow = sortCol;
        }
        else if (action.equals("SortDces")) {
            bSort = true;
            sortCol = columnIndex;
            sortOrder = RealDbTableModel.descendingDefault;
            build(true);
            headerRenderer.redRow = sortCol;
        }
        else if (action.equals("ShowColumn")) {

            TableRecord rtmp=table_buf.create_record();
            String[] titles_zhcn = null, titles_en = null,titles_orl=null,
            flds_pinyin=rtmp.getFields(2), unit = rtmp.getFields(4);
            if (RM.isChinese()) {
              titles_orl = rtmp.getFields(1);
              titles_zhcn = new String[titles_orl.length];
              for (int i = 0; i < titles_orl.length; i++)
                titles_zhcn[i] = titles_orl[i];
              // 按配置的表头翻译替换列标题
              String render_info = RenderConfig.getInstance().GetRender(table_buf.getDbCname(), table_buf.getCname(), "表头翻译");
              if (render_info != null) {
                  // The translation config is "key=value" pairs split on ASCII or full-width ';'
                  // and '='. "编号=ID;名称＝Name" maps 编号 to ID and 名称 to Name. Pairs that do not split
                  // into exactly two parts are skipped, and a repeated key keeps the last value.
                  String[] rinfo=Utils.seperateString(render_info, ";；");
                  HashMap map = new HashMap();
                  for (int i = 0; i < rinfo.length; i++) {
                      String[] rin=Utils.seperateString(rinfo[i], "=＝");
                      if (rin.length == 2)
                          map.put(rin[0], rin[1]);
                  }
                  for (int i = 0; i < titles_zhcn.length; i++) {
                      if (map.containsKey(titles_zhcn[i]))
                          titles_zhcn[i] = (String) map.get(titles_zhcn[i]);
                  }
              }
            }
            else {
              titles_en = rtmp.getFields(1);
              titles_orl = rtmp.getFields(0);
              titles_zhcn = new String[titles_orl.length];
              for (int i = 0; i < titles_orl.length;i++)
                titles_zhcn[i]=titles_orl[i];
              // 按配置的表头翻译替换列标题
              String render_info = RenderConfig.getInstance().GetRender(table_buf.getDbCname(), table_buf.getCname(), "表头翻译");
              if (render_info != null) {
                      String[] rinfo=Utils.seperateString(render_info, ";；");
                      HashMap map = new HashMap();
                      for (int i = 0; i < rinfo.length; i++) {
                          String[] rin=Utils.seperateString(rinfo[i], "=＝");
                          if (rin.length == 2)
                              map.put(rin[0], rin[1]);
                      }
                      // The translation map is keyed on getFields(1) titles, but replacements go
                      // into the copy of getFields(0). Both arrays are indexed by the same column
                      // number.
                      for (int i = 0; i < titles_en.length; i++) {
                          if (map.containsKey(titles_en[i]))
                              titles_zhcn[i] = (String) map.get(titles_en[i]);
                      }
              }
            }

            // These public fields are overwritten here as a side effect of opening the dialog.
            dbcname=table_buf.getDbCname();
            tablecname=table_buf.getCname();
            String bitstr = RenderConfig.getInstance().GetShowHide(dbcname, tablecname);
            String[] hideRow = null;
            if (buildInFields != null) {
                hideRow = RenderConfig.seperateString(buildInFields, ",，");
            }
            String info = "";
            ArrayList vector_item = new ArrayList();
            if (bitstr != null) {
                // 已经有配置
                for (int i = 0; i < titles_zhcn.length; i++) {
                    // Each item label is title + "[" + pinyin + unit + "]", e.g. title "名称",
                    // pinyin "mc" and empty unit give "名称[mc]". Entries in buildInFields must
                    // match this full form to be marked with "!!".
                    info = titles_zhcn[i] + "[" + flds_pinyin[i] + unit[i] + "]";
                    // Column 0 always gets the "!!" prefix and value 1, whatever the saved
                    // configuration says.
                    if (i == 0) {
                        info = "!!" + info;
                        vector_item.add(new NamedValue(1, info));
                    }else {
                        if (hideRow != null) {
                            for (int j = 0; j < hideRow.length; j++) {
                                if (hideRow[j] != null &&
                                    hideRow[j].length() > 0) {
                                    if (hideRow[j].equals(info)) {
                                        info = "!!" + info;
                                        break;
                                    }
                                }
                            }
                        }
                        // 配置串未覆盖的列默认显示
                        int bit;
                        // Bit i of the saved string decides column i: only '1' shows it, any other
                        // character hides it, and columns past the end of the string are shown.
                        // With "101" and five columns, column 1 is hidden and columns 2 to 4 are
                        // shown. Column 0 ignores the string.
                        if (i < bitstr.length()) {
                            bit = bitstr.charAt(i) == '1' ? 1 : 0;
                        } else {
                            bit = 1;
                        }
                        vector_item.add(new NamedValue(
                            bit,
                            info));
                    }
                }
            }
            else {
                for (int i = 0; i < titles_zhcn.length; i++) {
                    info = titles_zhcn[i] + "[" + flds_pinyin[i] + unit[i] + "]";
                    if (i == 0) {
                        info = "!!" + info;
                        vector_item.add(new NamedValue(1, info));
                    }
                    else {
                        if (hideRow != null) {
                            for (int j = 0; j < hideRow.length; j++) {
                                if (hideRow[j] != null &&
                                    hideRow[j].length() > 0) {
                                    if (hideRow[j].equals(info)) {
                                        info = "!!" + info;
                                        break;
                                    }
                                }
                            }
                        }
                        vector_item.add(new NamedValue(1, info));
                    }
                }
            }
            com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog dlg = new com.zalnovia.rtdbeditor.ui.
                                                                      tablerender.
                                                                      ColumnVisibilityDialog(
                frameWindow, dbcname + "." + tablecname, vector_item,table);
            // The chosen mask is stored before rebuilding, so the rebuilt table reads the new
            // visibility.
            if (dlg.confirmed) {
                RenderConfig.getInstance().SetShowHide(dlg.title,dlg.selectionMask);
                    build(true);
            }
        }
    }
  }

  private class BodyPopupMenu
      extends JPopupMenu implements ActionListener {

String deleteLabel = RM.gs("删除记录");
private String[][] menuItems = {
   {"delete.gif", deleteLabel, "DeleteRecord"}
  };

public void updateEnabledState() {
    boolean b;
    // Cataloged tables allow deletion only for formula or RTU tables while in edit mode.
    if (isCataloged) {
      // 已编目的表只有公式表或RTU表在编辑状态下允许删除
      if (!(isFormular || isRTU) || 
    		  !bEdit) {
        b = false;
      }
      else {
        b = true;
      }
    }
    else {
      // Tables 2101, 2102, 104 and 107 never allow deletion. Other uncataloged tables follow
      // bEdit.
      if ((current_table_id == 2101) || (current_table_id == 2102)
      		|| (current_table_id == 104) || (current_table_id == 107)) {
        b = false;
      }
      else {
        b = bEdit;
      }
    }
    setItemEnabled(deleteLabel, b);
}

public BodyPopupMenu() {
    for (int i = 0; i < menuItems.length; i++) {
        // An icon entry of "-" adds a separator instead of an item.
        if (menuItems[i][0].equals("-")) {
            addSeparator();
        }
        else {
            JMenuItem mi = new JMenuItem(menuItems[i][1]);
            mi.setName(menuItems[i][1]);
            mi.setActionCommand(menuItems[i][2]);
            mi.setIcon(Editer.iconFactory.getIcon(menuItems[i][0]));
            mi.addActionListener(this);
            add(mi);
        }
    }
}

private void setItemEnabled(String name, boolean b) {
    Component element;
    MenuElement[] item = getSubElements();
    for (int i = 0; i < item.length; i++) {
        element = item[i].getComponent();
        if (name.equals(element.getName())) {
            element.setEnabled(b);
            break;
        }
    }
}

public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    if (action.equals("DeleteRecord")) {
      deleteSelectedRecords();
    }
}

}
  /**
   * 通道参数单元格编辑器
   */
  private class ChannelCellEditor extends AbstractCellEditor implements
      TableCellEditor, ChooserListener, ActionListener {

    private JDialog editorDialog;
    private JComponent editorComponent;
    private JTextField textEditor = new JTextField();
    private ChannelParamPanel paramPanel = null;
    private int it;
    private int guess;
    Rectangle parentBounds = null;
    final JButton paramButton = new JButton();
    // 当前编辑通道
    Record_SCADA_Channel editring_channel=null;
    boolean usesParamPanel = false;

    public ChannelCellEditor(JFrame desktop) {
      editorDialog = new JDialog(desktop,
                                 RM.gs("通道参数配置"), false);
      parentBounds = desktop.getBounds();
      initDialog();
    }

    public void initDialog() {
      editorDialog.setUndecorated(true);
      paramPanel = new ChannelParamPanel();
      editorDialog.getContentPane().add(paramPanel);
      editorDialog.pack();
      paramPanel.addListener(this);
      editorDialog.addWindowListener(new WindowAdapter() {

        // Clicking outside the undecorated, non-modal dialog hides it and stops editing, which
        // commits the current value like OK does.
        public void windowDeactivated(WindowEvent windowevent) {
          editorDialog.setVisible(false);
          fireEditingStopped();
        }
      });

      paramButton.addActionListener(this);
      editorComponent = paramButton;
      paramButton.setBackground(Color.white);
      paramButton.setBorderPainted(false);
      paramButton.setMargin(new Insets(0, 0, 0, 0));
      textEditor.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    }

    public void actionPerformed(ActionEvent actionevent) {
      if (actionevent.getSource() == paramButton) {
        if (editring_channel == null)
          return;
        // 按当前通道类型显示对应的参数面板
        paramPanel.setChannelPara(editring_channel.get_strChannelPara());
        editorDialog.getContentPane().doLayout();
        editorDialog.pack();
        editorDialog.setVisible(true);
      }
   }

    public void onChosen(EventObject eventobject) {
      editorDialog.setVisible(false);
      fireEditingStopped();
    }

    public void fireEditingStopped() {
      super.fireEditingStopped();
    }

    public Object getCellEditorValue() {
      String value = "";
      // On Cancel the panel value is still the string passed to setChannelPara, so the original
      // parameter is committed unchanged. A null panel value becomes "".
      if (usesParamPanel) {
        if (null != paramPanel.getChannelPara()) {
          value = paramPanel.getChannelPara();
        }
      }
      else {
        value = textEditor.getText();
      }
      return value;
    }

    public Component getTableCellEditorComponent(JTable jtable, Object obj,
                                                 boolean flag, int indexRow,
                                                 int indexCol) {
      // Rows at or past the record count have no channel. Clearing editring_channel makes a button
      // click do nothing.
      if (indexRow>=table_buf.getRecordCount()){
        editring_channel=null;
        return null;
      }
      // The dialog opens just below the cell in screen coordinates, clamped to non-negative. A
      // cell at screen (120, 300) with height 18 places it at (120, 318).
      Rectangle rect = jtable.getCellRect(indexRow,
                                          jtable.convertColumnIndexToView(
          indexCol), true);
      Point point = rect.getLocation();
      SwingUtilities.convertPointToScreen(point, jtable);
      it = point.x;
      guess = point.y + rect.height;
      if (it < 0) {
        it = 0;
      }
      if (guess < 0) {
        guess = 0;
      }
      editorDialog.setLocation(it, guess);
      // The cast requires every record of table_buf to be a Record_SCADA_Channel, so this editor
      // only fits the channel table.
      editring_channel=(Record_SCADA_Channel)table_buf.getRecord(indexRow);
      // Channel types 0 to 5 edit through the matching parameter panel. Any other type falls back
      // to a plain text field.
      if (editring_channel.get_iChannelType() == 3
          || editring_channel.get_iChannelType() == 0
          || editring_channel.get_iChannelType() == 2
          || editring_channel.get_iChannelType() == 1
          || editring_channel.get_iChannelType() == 4
          || editring_channel.get_iChannelType() == 5) {
        usesParamPanel = true;
        paramPanel.showPanel(editring_channel.get_iChannelType());
        ( (JButton) editorComponent).setText(editring_channel.get_strChannelPara());
        return editorComponent;
      }
      else {
        usesParamPanel = false;
        textEditor.setText(editring_channel.get_strChannelPara());
        return textEditor;
      }
    }

    public boolean isCellEditable(EventObject eventobject) {
      if (eventobject instanceof MouseEvent) {
        // Mouse edits need a double click. Any other event starts editing at once.
        return ( (MouseEvent) eventobject).getClickCount() >= 2;
      }
      return true;
    }

    class ChannelParamPanel extends ListenerPanel implements ChooserListener,
        ActionListener {

      String value = null;
      UdpPanel serialPanel = new UdpPanel();
      SerialPortPanel networkPanel = new SerialPortPanel();
      IpPortPanel dialupPanel = new IpPortPanel();
      PortConfigPanel portPanel=new PortConfigPanel();
      MulticastPanel modemPanel = new MulticastPanel();
      IpPortConfigPanel ipPanel = new IpPortConfigPanel();
      JPanel contentPanel;
      int currentType = 0;

      public ChannelParamPanel() {
        contentPanel = new JPanel(new BorderLayout());
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        JPanel buttonPanel = new JPanel();
        JButton button = new JButton(RM.gs("确定"));
        button.setActionCommand("OnOK");
        button.addActionListener(this);
        buttonPanel.add(button);
        button = new JButton(RM.gs("取消"));
        button.setActionCommand("OnCancel");
        button.addActionListener(this);
        buttonPanel.add(button);
        add(contentPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
      }

      /**
       * The sub-panels are created once and reused, so their fields keep earlier input until
       * setChannelPara refills them. An unknown type leaves the previous content shown while
       * currentType still changes.
       */
      public void showPanel(int type) {
        currentType = type;
        if (type == 3) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(serialPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 0) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(networkPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 2) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(dialupPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type==1){
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(portPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 4) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(modemPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 5) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(ipPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
      }

      public void actionPerformed(ActionEvent actionevent) {
        String s = actionevent.getActionCommand();
        // An unknown currentType leaves value as set by setChannelPara. OK and Cancel both notify
        // listeners, and the editor closes on either.
        if (s.equals("OnOK")) {
          if (currentType == 3) {
            value = serialPanel.getConfig();
          }
          else if (currentType == 0) {
            value = networkPanel.getConfig();
          }
          else if (currentType == 2) {
            value = dialupPanel.getConfig();
          }
          else if (currentType == 1) {
            value = portPanel.getConfig();
          }
          else if (currentType == 4) {
            value = modemPanel.getConfig();
          }
          else if (currentType == 5) {
            value = ipPanel.getAddresses();
          }
          notifyListeners();

        }
        else if (s.equals("OnCancel")) {
          notifyListeners();
        }
      }

      @Override
      public void notifyListeners() {
        super.notifyListeners();
      }

      public void onChosen(EventObject eventobject) {}

      public String getChannelPara() {
        return value;
      }

      public void setChannelPara(String obj) {
        value = obj;
        if (currentType == 3) {
          serialPanel.setConfig(value);
        }
        else if (currentType == 0) {
          networkPanel.setConfig(value);
        }
        else if (currentType == 2) {
          dialupPanel.setConfig(value);
        }
        else if (currentType == 1) {
          portPanel.setConfig(value);
        }
        else if (currentType == 4) {
          modemPanel.setConfig(value);
        }
        else if (currentType == 5) {
          ipPanel.setAddresses(value);
        }
      }
    }

    // 两个网的IP地址和端口
    class IpPortConfigPanel extends JPanel {
      IpAddressField ipField1 = new IpAddressField();
      PatternTextField portField1 = new PatternTextField("[0-9]+");

      IpAddressField ipField2 = new IpAddressField();
      PatternTextField portField2 = new PatternTextField("[0-9]+");
      public IpPortConfigPanel() {
        super(new BorderLayout());
        JPanel labels = new JPanel(new GridLayout(4, 1, 2, 2));
        labels.add(new JLabel(RM.gs(" 1网地址:"),
                              JLabel.RIGHT));
        labels.add(new JLabel(RM.gs(" 1网端口:"),
                              JLabel.RIGHT));
        labels.add(new JLabel(RM.gs(" 2网地址:"),
                              JLabel.RIGHT));
        labels.add(new JLabel(RM.gs(" 2网端口:"),
          JLabel.RIGHT));
        JPanel controls = new JPanel(new GridLayout(4, 1, 2, 2));
        ipField1.setPreferredSize(new Dimension(150, 20));
        controls.add(ipField1);
        controls.add(portField1);
        controls.add(ipField2);
        controls.add(portField2);

        add(labels, BorderLayout.WEST);
        add(controls, BorderLayout.CENTER);
      }

      public void setAddresses(String v) {
        String ip1 = "192.168.1.100";
        String ip2 = "0.0.0.0";
        int port1 = 502;
        int port2 = 0;
        String[] addrs = Utils.seperateStringWithSpace(v);
        String[] strs = null;
        if (addrs.length >= 1) {
          strs = Utils.seperateBigString(addrs[0], "=");
          if (strs.length == 2) {
            ip1 = strs[1];
          }
        }
        if (addrs.length >= 2) {
          strs = Utils.seperateBigString(addrs[1], "=");
          if (strs.length == 2) {
            // A port that fails to parse keeps its default.
            try {
            port1 = Integer.parseInt(strs[1]);
            }
            catch (NumberFormatException ex) {
            }
          }
        }
        if (addrs.length >= 3) {
          strs = Utils.seperateBigString(addrs[2], "=");
          if (strs.length == 2) {
            ip2 = strs[1];
          }
        }
        if (addrs.length >= 4) {
          strs = Utils.seperateBigString(addrs[3], "=");
          if (strs.length == 2) {
            try {
            port2 = Integer.parseInt(strs[1]);
            }
            catch (NumberFormatException ex) {
            }
          }
        }
        ipField1.setAddress(ip1);
        portField1.setText("" + port1);
        ipField2.setAddress(ip2);
        portField2.setText("" + port2);
      }

      public String getAddresses() {
        String config = "";
        if (ipField1.getAddressValue() != 0 && ipField2.getAddressValue() != 0) {
          config = "IP1=" + ipField1.getAddress() + " Port1=" + portField1.getText() +
              " IP2=" + ipField2.getAddress() + " Port2=" + portField2.getText();
        }
        else if (ipField1.getAddressValue() != 0) {
          config = "IP1=" + ipField1.getAddress() + " Port1=" + portField1.getText();
        }
        else if (ipField2.getAddressValue() != 0) {
          config = "IP1=" + ipField2.getAddress() + " Port1=" + portField2.getText();
        }
        return config;
      }
    }
    // 服务端口
    class PortConfigPanel extends JPanel{
      PatternTextField portField = new PatternTextField("[0-9]+");
      public PortConfigPanel(){
        super(new BorderLayout());
        JPanel labels = new JPanel(new GridLayout(1, 1, 2, 2));
        labels.add(new JLabel(RM.gs(" 服务端口:"),
                              JLabel.RIGHT));
        JPanel controls = new JPanel(new GridLayout(1, 1, 2, 2));
        controls.add(portField);
        add(labels, BorderLayout.WEST);
        add(controls, BorderLayout.CENTER);
      }
      public void setConfig(String v) {
        int port = 502;
        // A string that does not split into exactly one "key=value" pair, or a port that fails to
        // parse, leaves the default 502.
        String [] strs = Utils.seperateBigString(v, "=");
        if (strs.length == 2) {
          try {
            port = Integer.parseInt(strs[1]);
          }
          catch (NumberFormatException ex) {
          }
        }
        portField.setText("" + port);
      }

      public String getConfig() {
        // Always uses the key Port1. The text may be empty if the field is blank.
        String config = "Port1=" + portField.getText();
        return config;
      }
    }

  }

}
