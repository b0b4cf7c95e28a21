/*
 * Shows a tree of DPU records, each with four point-table groups (analog, digital, energy and
 * control), and double-clicking a group loads that DPU's points from one of dbSource's four spare
 * tables into an editable JTable. PointTableModel maps table columns to record fields by the outer
 * pointType and writes each edit straight back with record.broadcast(). The outer dpuId and
 * pointType fields hold the group that is open now, and the model, the reorder button and
 * openPointGroup all read them. A right-click popup offers two fills: a sequence fill on the
 * acquisition column, and a copy of one row's coefficient or offset into the rest of the
 * selection. The reorder button renumbers every acquisition index in list order.
 */
package com.zalnovia.channeleditor;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdb.record.Utils;
import com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellEditor2;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class PointConfigPanel
      extends JPanel
      implements ActionListener
{
   /**
    * Both icons are loaded once in the constructor and returned by iconFor: dpuIcon for DPU nodes
    * and tableIcon for point-type nodes.
    */
   ImageIcon dpuIcon = null;
   ImageIcon tableIcon = null;

   JTree pointTree = null;
   /**
    * Created with the panel; its model is replaced each time openPointGroup loads a different
    * group.
    */
   JTable pointTable = new JTable();
   /**
    * Until a group is opened this is an empty model with no table, so getRowCount returns 0 and
    * actionPerformed skips commitValues.
    */
   PointTableModel tableModel = null;

   /**
    * Styled and placed by HintPanel; clicks are handled in this panel's actionPerformed.
    */
   JideButton reorderButton = new JideButton(RM.gs("全部重新排序")); // 全部重新排序

   /**
    * The root is hidden by setRootVisible(false), and reloadTree appends the DPU nodes beneath it.
    */
   DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
   DefaultTreeModel treeModel = null;

   JFrame parent = null;
   AreaMenu areaMenu;

   FrontConfigDialog dbSource = null;

   int dpuId = 0;   //关联于dpuTable，在树形结构的第一层
   /**
    * Starting pointType at -1, a value no PointTypeNode has, makes the first openPointGroup always
    * load a table.
    */
   int pointType = -1;
   //dpuId和pointType在加载点表时一并赋值，在表格提交到数据库时需要；

   public PointConfigPanel(JFrame parent, FrontConfigDialog dbSource)
   {
      this.parent = parent;
      this.dbSource = dbSource;

      dpuIcon = loadIcon("dpu.png");
      tableIcon = loadIcon("table.gif");

      buildUi();
   }

   private ImageIcon loadIcon(String caption)
   {
      // The path is relative, so Class.getResource looks for it in an images folder beside this
      // class's package, e.g. images/dpu.png.
      String s = "images/" + caption;
      return new ImageIcon(getClass().getResource(s));
   }

   // 界面
   public void buildUi()
   {
      // This must run first because it creates pointTree, which the tree scroll pane below wraps;
      // before this call pointTree is null.
      reloadTree();

      //表格属性
      pointTable.setFont(new java.awt.Font(RM.getFontType("宋体"), java.awt.Font.PLAIN, 15));
      pointTable.setRowHeight(24);
      pointTable.setBackground(Color.WHITE);

      //取消表头重排序
      JTableHeader tableHeader = pointTable.getTableHeader();
      tableHeader.setReorderingAllowed(false);
      //设置单元格选择；
      pointTable.setRowSelectionAllowed(true);
      pointTable.setColumnSelectionAllowed(true);
      // Single-interval selection keeps the rows from getSelectedRows contiguous, so the per-index
      // step in fillSequence advances one row at a time.
      pointTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      //关闭自动调整列宽
      pointTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

      // Starts as an empty model, so the table has columns before any group is opened;
      // getColumnCount gives 4 because pointType is still -1.
      tableModel = new PointTableModel();
      pointTable.setModel(tableModel);

      areaMenu = new AreaMenu();
      pointTable.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            // The test is exact equality with BUTTON3_MASK, so a right-click with Shift or Ctrl
            // held opens no menu. The clicked cell is stored through setTarget, and
            // copyToSelection later uses its row as the source.
            if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
            {
               Point p = new Point(e.getX(), e.getY());
               int row = pointTable.rowAtPoint(p);
               int col = pointTable.columnAtPoint(p);

               areaMenu.setTarget(row, col);
               areaMenu.show(pointTable, e.getX(), e.getY());
            }

         }
      });

      ColumnVisibilityDialog.setColumnHidden(pointTable, 0, false);
      ColumnVisibilityDialog.setColumnHidden(pointTable, 1, false);

      reorderButton.addActionListener(this);
      

      // 版面
      setLayout(new BorderLayout());
      JScrollPane jspTreeView = new JScrollPane(pointTree);
      jspTreeView.setPreferredSize(new java.awt.Dimension(200, 280));
      JideSplitPane jsp = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);

      jsp.add(jspTreeView, "flexible");
      JPanel jpMain = new JPanel(new BorderLayout());
      jpMain.setBorder(BorderFactory.createEtchedBorder());
      jpMain.add(new HintPanel(), BorderLayout.NORTH);
      jpMain.add(new JScrollPane(pointTable), BorderLayout.CENTER);

      jsp.add(jpMain, "vary");

      jsp.setPreferredSize(new java.awt.Dimension(400,280));

      add(jsp, BorderLayout.CENTER);

   }

   /**
    * Builds a new model on the shared rootNode: one node for each record in dbSource.dpuTable,
    * skipping types 255 and 19, and four PointTypeNode children under each for table types 0 to 3.
    */
   public void reloadTree()
   {
      treeModel = new DefaultTreeModel(rootNode);
      // 外挂硬件
      TableRecord[] dpuRecords = dbSource.dpuTable.getRecord();
      int count = dpuRecords.length;
      for (int index = 0; index < count; ++index)
      {
         Record_SCADA_DPU dpu = (Record_SCADA_DPU) dpuRecords[index];
         int dpuType = dpu.get_dpuType();
         //跳过类型为255和19的DPU
         if (dpuType == 255)
            continue;
         if (dpuType == 19)
            continue;
         // The DPU key goes into both node kinds; loadTable later matches PointTypeNode.dpuKey
         // against the top 8 bits of point record keys.
         int dpuKey = dpu.key();
         DpuNode dpuNode = new DpuNode(dpuKey, dpu.get_dpuName());
         DefaultMutableTreeNode dpuRootNode = new DefaultMutableTreeNode(dpuNode);
         treeModel.insertNodeInto(dpuRootNode, rootNode, rootNode.getChildCount());

         // 外挂硬件下面的点表类型
         for (int tableType = 0; tableType < 4; tableType++)
         {
            PointTypeNode pointTypeNode = new PointTypeNode(dpuKey, tableType);
            DefaultMutableTreeNode pointTypeTreeNode = new DefaultMutableTreeNode(pointTypeNode);
            treeModel.insertNodeInto(pointTypeTreeNode, dpuRootNode, dpuRootNode.getChildCount());
         }
      }
      // Each call creates a new JTree, and the listener and renderer below are attached to that
      // new instance.
      pointTree = new JTree(treeModel);

      pointTree.setFont(new java.awt.Font(RM.getFontType("宋体"), java.awt.Font.PLAIN, 15));
      pointTree.setRowHeight(20);

      pointTree.setRootVisible(false);
      pointTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
      pointTree.addMouseListener(new TreeDoubleClickListener());
      pointTree.setCellRenderer(new TreeNodeRenderer());
      pointTree.setShowsRootHandles(true);

      //刷新树
      pointTree.revalidate();
   }

   // 监听器
   // 内部类 - JTree 双击事件的监听器
   class TreeDoubleClickListener
         extends MouseAdapter
   {
      public void mouseClicked(MouseEvent e)
      {
         // Only PointTypeNode entries open a table; double-clicking a DpuNode falls through to
         // JTree's own expand and collapse handling.
         if (e.getClickCount() >= 2)
         {
            JTree tree = (JTree) e.getSource();
            DefaultMutableTreeNode selectedNode
                  = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            // Null when nothing is selected, for example after a double-click on empty space.
            if (selectedNode == null)
               return;
            Object value = selectedNode.getUserObject();
            if (value instanceof PointTypeNode)
            {
               PointTypeNode pointTypeNode = (PointTypeNode) value;
               openPointGroup(pointTypeNode);
            }
         }
      }
   }

   // 内部类 - DPU 树节点
   class DpuNode
   {
      String name;
      int key;

      public DpuNode(int key, String name)
      {
         this.key = key;
         this.name = name;
      }

      public String toString()
      {
         return name;
      }
   }
   
   
   // 内部类 - 点表类型树节点
   class PointTypeNode
   {
      int dpuKey;
      int typeIndex;  //0-模拟量，1-数字量，2-电度量，3-控制量
      String label = "";
      public PointTypeNode(int dpuKey, int typeIndex)
      {
         this.dpuKey = dpuKey;
         this.typeIndex = typeIndex;
         
         // A typeIndex outside 0 to 3 leaves the label empty, so the node is drawn with no text.
         switch (typeIndex)
         {
            case 0:
            label = RM.gs("模拟量点表");
            break;
            case 1:
            label = RM.gs("数字量点表");
            break;
            case 2:
            label = RM.gs("电度量点表");
            break;
            case 3:
            label = RM.gs("控制量点表");
            break;
         }
      }
      
      public String toString()
      {
         return label;
      }
   }

   // 内部类 - 树形节点图标自定义Renderer
   public class TreeNodeRenderer
         extends DefaultTreeCellRenderer
   {
      //重写DefaultTreeCellRenderer中的getTreeCellRendererComponent函数
      public java.awt.Component getTreeCellRendererComponent(
            JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus)
      {
         // For DefaultMutableTreeNode values the text is the user object's toString, which is the
         // DPU name or the point-table label.
         String stringValue = tree.convertValueToText(value, sel,
               expanded, leaf, row, hasFocus);
         this.hasFocus = hasFocus;
         setText(stringValue);
         if (sel)
            setForeground(getTextSelectionColor());
         else
            setForeground(getTextNonSelectionColor());
         if (!tree.isEnabled())
         {
            setEnabled(false);
         }
         else
         {
            setEnabled(true);
         }
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) (value);
         Object userObject = node.getUserObject();
         // The same icon is set for the leaf, closed and open states, so a node looks the same
         // expanded or collapsed; iconFor returns null for the hidden root.
         ImageIcon image = iconFor((DefaultMutableTreeNode) value);
         setIcon(image);
         setLeafIcon(image);
         setClosedIcon(image);
         setOpenIcon(image);
         this.selected = sel;
         return this;
      }
   }

   /**
    * Handles the reorder button by renumbering the open group's acquisition indices to 0, 1, 2,
    * ... in list order through commitValues. A DPU of type 0xFD is left unchanged, and a dpuId
    * that has no DPU record does not block the renumbering.
    */
   public void actionPerformed(ActionEvent event)
   {
      if (event.getSource() == reorderButton)
      {
         Record_SCADA_DPU dpu = (Record_SCADA_DPU) dbSource.dpuTable.findByKey(dpuId);
         if (dpu!=null)
            if (dpu.get_dpuType() == 0xFD)
            {
               return;
            }
         
         // table stays null until a group has been opened, so before that the button does nothing.
         if (tableModel.table!=null)
         {
            tableModel.commitValues();
            pointTable.revalidate();
            pointTable.repaint();
         }
      }
   }

   /**
    * Writes an arithmetic progression down the acquisition-index column (column 3), using the step
    * between the first two selected rows. Example: if the first two rows hold 10 and 12 and five
    * rows are selected, rows three to five receive 14, 16 and 18, each computed as first + (second
    * - first) * index.
    */
   private void fillSequence()   //序列填充
   {
      int[] rows = pointTable.getSelectedRows();
      int[] columns = pointTable.getSelectedColumns();
      if (columns.length != 1)   //首先必须选择一列并且只能选择一列
         return;
      if (rows.length < 3)   //必须连续选择三行或更多；
         return;
      if (columns[0] != 3)   //只能选择采集序号列
         return;

      // The prompt shows row and column numbers 1-based, e.g. [1,4] for the first row of column 3.
      String hint = RM.gs("是否将[") + (rows[0] + 1) + "," + (columns[0] + 1) +RM.gs("]到[");
      hint += (rows[rows.length - 1] + 1) + "," + (columns[ columns.length - 1] + 1) + RM.gs("]的内容进行序列填充？");
      String projectTitle = JRDBSet.getSystemName();
      int result = JOptionPane.showConfirmDialog(this.dbSource, hint,projectTitle,
            JOptionPane.YES_NO_OPTION);
      if (result != JOptionPane.YES_OPTION)
         return;

      // The first two selected rows are only read; their values set the start and the step.
      Integer first = (Integer) tableModel.getValueAt(rows[0], columns[0]);
      Integer second = (Integer) tableModel.getValueAt(rows[1], columns[0]);

      for (int index = 2; index < rows.length; index++)
      {
         Integer pad = new Integer(first.intValue() + (second.intValue() - first.intValue()) * index);
         // Each setValueAt broadcasts its record at once, so a fill over n rows makes n - 2
         // separate writes.
         tableModel.setValueAt(pad, rows[index], columns[0]);
      }

      pointTable.revalidate();
      pointTable.repaint();
   }

   /**
    * Copies the value of sourceRow, the right-clicked row, into every other selected row of the
    * coefficient or offset column (4 or 5). Example: right-click row 2 with rows 1 to 5 selected
    * in column 4, and rows 1, 3, 4 and 5 receive row 2's coefficient. sourceRow does not have to
    * lie inside the selection.
    */
   private void copyToSelection(int sourceRow)   //选择填充
   {
      int[] rows = pointTable.getSelectedRows();
      int[] columns = pointTable.getSelectedColumns();

      if (columns.length != 1)
         return;
      if (rows.length < 2)
         return;
      if ( (columns[0] != 4) && (columns[0] != 5))
         return;

      String hint = RM.gs("是否将[") + (rows[0] + 1) + "," + (columns[0] + 1) +RM.gs( "]到[");
      hint += (rows[rows.length - 1] + 1) + "," + (columns[ columns.length - 1] + 1) + RM.gs("]的内容统一用第") + (sourceRow + 1) + RM.gs("行复制？");
      String projectTitle = JRDBSet.getSystemName();
      if (JOptionPane.showConfirmDialog(this.dbSource, hint,projectTitle,
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
         return;

      Object value = tableModel.getValueAt(sourceRow, columns[0]);
      for (int index = 0; index < rows.length; index++)
      {
         // The source row is skipped so it is not written back onto itself.
         if (sourceRow != rows[index])
            tableModel.setValueAt(value, rows[index], columns[0]);
      }

      pointTable.revalidate();
      pointTable.repaint();
   }

   /**
    * 指定（dpuKey，tableType）打开点表
    * 识别树中的PointTypeNode，显示出该外挂DPU的点列表
    */
   void openPointGroup(PointTypeNode pointTypeNode)
   {
      //如果上次打开的组与这次要打开的组合相同则放弃之，如果不同则打开新点表
      if (dpuId != pointTypeNode.dpuKey || pointType != pointTypeNode.typeIndex)
      {
         // The check uses the dpuId and pointType set by the previous loadTable; reopening the
         // same group keeps the current model as it is.
         tableModel = new PointTableModel();
         tableModel.loadTable(pointTypeNode.dpuKey, pointTypeNode.typeIndex);
         // With its default settings, JTable.setModel rebuilds the columns from the new model and
         // drops the editors and renderers set on the old columns, so they must be attached again
         // after this call.
         pointTable.setModel(tableModel);
         // Column 2, the point description, is the only column not passed to setColumnHidden.
         for (int index = 0; index < tableModel.getColumnCount(); index++)
         {
            if (index!=2)
               ColumnVisibilityDialog.setColumnHidden(pointTable, index, false);
         }

         javax.swing.table.TableColumn column;
         column = pointTable.getColumnModel().getColumn(3);
         // Columns 4 and 5 exist only for types 0 and 2, where getColumnCount returns 6, so their
         // editor and renderer are set only in that case.
         column.setCellEditor(sampleEditor);
         if (pointTypeNode.typeIndex == 0 || pointTypeNode.typeIndex == 2)
         {
            column = pointTable.getColumnModel().getColumn(4);
            column.setCellEditor(numberEditor);
            column.setCellRenderer(coefRenderer);
            column = pointTable.getColumnModel().getColumn(5);
            column.setCellEditor(numberEditor);
            column.setCellRenderer(coefRenderer);
         }
         pointTable.revalidate();
         pointTable.repaint();
      }
   }

   // 依节点对象确定图标
   public ImageIcon iconFor(DefaultMutableTreeNode node)
   {
      // Returns null for a null node and for any node whose user object is neither a DpuNode nor a
      // PointTypeNode, such as the hidden root that holds an empty string.
      ImageIcon image = null;

      if (node == null)
      {
         return image;
      }
      Object user = node.getUserObject();
      if (user instanceof DpuNode)
      {
         image = dpuIcon;
      }
      else if (user instanceof PointTypeNode)
      {
         image = tableIcon;
      }
      return image;
   }


   /**
    * Table model over one DPU's points in one spare table: keys holds record keys in table order,
    * and each cell access looks the record up by key. It has no pointType of its own and reads the
    * outer field, so the value set in loadTable decides the columns, the field mapping and the
    * commit target.
    */
   class PointTableModel
         extends AbstractTableModel
   {

      public PointTableModel()
      {
         super();
      }

      ArrayList keys = new ArrayList();   //存贮 point 记录的主键, 用以对 table 进行访问
      /**
       * Null until loadTable runs; while it is null, getValueAt returns null and setValueAt does
       * nothing.
       */
      DBTable table = null;

      public void loadTable(int dpuKey, int pointType)
      {
         // pointType 0 to 3 selects spareTableA to spareTableD; any other value leaves table as it
         // was.
         if (pointType == 0)
            table = dbSource.spareTableA;   //模拟量
         else if (pointType == 1)
            table = dbSource.spareTableB;   //数字量
         else if (pointType == 2)
            table = dbSource.spareTableC;   //电度量
         else if (pointType == 3)
            table = dbSource.spareTableD;   //控制量

         PointConfigPanel.this.dpuId = dpuKey;   //点表的编辑功能中经常需要这个数据；
         PointConfigPanel.this.pointType = pointType;   //点表的编辑功能中经常需要这个数据；

         // keys is cleared first, so loading again into the same model does not duplicate rows.
         keys.clear();
         boolean found = false;
         TableRecord[] recordList = table.getRecord();
         //收集主键高8位等于dpuKey的记录
         int count = recordList.length;
         for (int index = 0; index < count; ++index)
         {
            int recordKey = recordList[index].key();
            // The key goes through Utils.convertUInt2Long and is shifted right 24 bits to get its
            // top 8 bits; e.g. key 0x03000015 gives 3, which matches dpuKey 3.
            long tunnelKey = Utils.convertUInt2Long(recordKey);
            if (dpuKey == tunnelKey >> 24)
            {
               found = true;
               keys.add(Integer.valueOf(recordKey));
            }
            else if (found == true)
            {
               // The loop stops at the first non-matching record after a match, so it relies on a
               // DPU's records being adjacent in getRecord order; a matching record after a gap is
               // not collected.
               break;   //这样就节省了后面的遍历的开销
            }
         }

      }

      /**
       * Writes 0, 1, 2, ... into each record's acquisition-index field in keys order: field 48 for
       * analog, 31 for digital, and 4 for energy and control. It then calls tableBroadcast once
       * for that field, where setValueAt broadcasts each record separately.
       */
      public void commitValues()
      {
         int index = 0;   //按当前顺序重新编号采集序号
         switch (pointType)
         {
            case 0:
               for (Iterator iter = keys.iterator(); iter.hasNext(); )
               {
                  int key = ((Integer) iter.next()).intValue();
                  TableRecord r = table.findByKey(key);
                  r.setValue(48, Integer.valueOf(index++));
               }
               RDBTools.getInstance().tableBroadcast(table.getDbid(), table.getTableid(), 48);
               break;
            case 1:
               for (Iterator iter = keys.iterator(); iter.hasNext(); )
               {
                  int key = ((Integer) iter.next()).intValue();
                  TableRecord r = table.findByKey(key);
                  r.setValue(31, Integer.valueOf(index++));
               }
               RDBTools.getInstance().tableBroadcast(table.getDbid(), table.getTableid(), 31);
               break;
            case 2:
               for (Iterator iter = keys.iterator(); iter.hasNext(); )
               {
                  int key = ((Integer) iter.next()).intValue();
                  TableRecord r = table.findByKey(key);
                  r.setValue(4, Integer.valueOf(index++));
               }
               RDBTools.getInstance().tableBroadcast(table.getDbid(), table.getTableid(), 4);
               break;
            case 3:
               for (Iterator iter = keys.iterator(); iter.hasNext(); )
               {
                  int key = ((Integer) iter.next()).intValue();
                  TableRecord r = table.findByKey(key);
                  r.setValue(4, Integer.valueOf(index++));
               }
               RDBTools.getInstance().tableBroadcast(table.getDbid(), table.getTableid(), 4);
               break;
         }
      }

      public String getColumnName(int column)
      {
         if (column == 0)
            return RM.gs("序号");
         else if (column == 1)
            return RM.gs("点名");
         else if (column == 2)
            return RM.gs("点描述");
         else if (column == 3)
            return RM.gs("采集序号");
         else
         {
            // Columns 4 and 5 are named only for types 0 and 2; any other column index falls
            // through to an empty name.
            if(pointType==0 || pointType==2)
               if (column == 4)
                  return  RM.gs("系数");
               else if (column == 5)
                  return  RM.gs("偏移量");
            else if (pointType==1)
               ;
            else if (pointType==3)
               ;
         }
         return "";
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         if (table == null)
            return null;

         // The record is fetched by key before the column check, so one lookup serves the whole
         // cell; column 0 is computed as rowIndex + 1 and is not read from the record.
         TableRecord record = table.findByKey(((Integer) keys.get(rowIndex)).intValue());
         //序号一列
         if (columnIndex == 0)
            return rowIndex + 1;
         //针对模拟量点功能；
         if (pointType == 0)
         {
            // Columns 1 and 2 read fields 2 and 3 for every type; only column 3 onward maps to
            // type-specific fields.
            if (columnIndex == 1)
            {
               return record.getValue(2);
            }
            else if (columnIndex == 2)
            {
               return record.getValue(3);
            }
            else if (columnIndex == 3)
            {
               return record.getValue(48);   //这个就是采集序号
            }
            else if (columnIndex == 4)
            {
               return record.getValue(9);   //这个就是系数
            }
            else if (columnIndex == 5)
            {
               return record.getValue(10);   //这个就是偏移量
            }
         }
         //针对数字量点功能；
         else if (pointType == 1)
         {
            if (columnIndex == 1)
            {
               return record.getValue(2);
            }
            else if (columnIndex == 2)
            {
               return record.getValue(3);
            }
            else if (columnIndex == 3)
            {
               return record.getValue(31);   //这个就是采集序号
            }
         }
         //针对电度量点功能；
         else if (pointType == 2)
         {
            if (columnIndex == 1)
            {
               return record.getValue(2);
            }
            else if (columnIndex == 2)
            {
               return record.getValue(3);
            }
            else if (columnIndex == 3)
            {
               return record.getValue(4);   //这个就是采集序号
            }
            else if (columnIndex == 4)
            {
               return record.getValue(6);   //这个就是系数
            }
            else if (columnIndex == 5)
            {
               return record.getValue(7);   //这个就是偏移量
            }
         }
         //针对控制量点功能；
         else if (pointType == 3)
         {
            if (columnIndex == 1)
            {
               return record.getValue(2);
            }
            else if (columnIndex == 2)
            {
               return record.getValue(3);
            }
            else if (columnIndex == 3)
            {
               return record.getValue(4);   //这个就是采集序号
            }
         }
         // Reached for column indices with no mapping, such as 4 or 5 on a digital or control
         // table.
         return null;
      }

      public int getColumnCount()
      {
         // Six columns for analog and energy, which add coefficient and offset; four otherwise,
         // including the initial pointType of -1.
         if(pointType==0 || pointType==2)
            return 6;
         else
            return 4;
      }

      public Class getColumnClass(int columnIndex)
      {
         if (columnIndex == 0)
            return Integer.class;
         else if (columnIndex == 3)
            return Integer.class;
         else if (columnIndex == 1)
            return String.class;
         else if (columnIndex == 2)
            return String.class;
         else   //第五列及以后
         {
            // Null comes back for types 1 and 3, but those types have only four columns, so index
            // 4 and above is not requested for them.
            if(pointType==0 || pointType==2)
               return Float.class;
            else if (pointType==1)
               ;
            else if (pointType==3)
               ;
         }
         return null;   
      }

      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
         // Number, name and description are read-only; acquisition index, coefficient and offset
         // can be edited.
         if (columnIndex >= 3)
            return true;
         else
            return false;
      }

      public int getRowCount()
      {
         // Zero before any load, because keys starts empty.
         return keys.size();
      }

      public void setValueAt(Object value, int rowIndex, int columnIndex)
      {
         if (table == null)
            return;

         TableRecord record = table.findByKey(((Integer) keys.get(rowIndex)).intValue());

         //针对模拟量点功能；
         if (pointType == 0)
         {
            // Each branch writes the same field that getValueAt reads for that column, then
            // broadcasts the record immediately, even when the column has no mapping.
            if (columnIndex == 3)
            {
               record.setValue(48, value);   //这个就是采集序号
            }
            else if (columnIndex == 4)
            {
               record.setValue(9, value);   //这个就是系数
            }
            else if (columnIndex == 5)
            {
               record.setValue(10, value);   //这个就是偏移量
            }
            //写入数据库；
            record.broadcast();
         }
         //针对数字量点功能；
         else if (pointType == 1)
         {
            if (columnIndex == 3)
            {
               record.setValue(31, value);   //这个就是采集序号
            }
            //写入数据库；
            record.broadcast();
         }
         //针对电度量点功能；
         else if (pointType == 2)
         {
            if (columnIndex == 3)
            {
               record.setValue(4, value);   //这个就是采集序号
            }
            else if (columnIndex == 4)
            {
               record.setValue(6, value);   //这个就是系数
            }
            else if (columnIndex == 5)
            {
               record.setValue(7, value);   //这个就是偏移量
            }
            //写入数据库；
            record.broadcast();
         }
         //针对控制量点功能；
         else if (pointType == 3)
         {
            if (columnIndex == 3)
            {
               record.setValue(4, value);   //这个就是采集序号
            }
            //写入数据库；
            record.broadcast();
         }
      }
   }

   /**
    * Field initializers run before the constructor body, so these exist by the time openPointGroup
    * attaches them; columns 4 and 5 share one editor and one renderer.
    */
   FloatCellEditor2 numberEditor = new FloatCellEditor2(6);
   RadixCellEditor sampleEditor = new RadixCellEditor(10);
   FloatCellRenderer coefRenderer = new FloatCellRenderer(6,Color.white,Color.BLACK, false);

   private class AreaMenu
         extends JPopupMenu
         implements ActionListener
   {
      /**
       * The cell that was last right-clicked, set by setTarget before the menu shows; only row is
       * passed on, as the source row for copying.
       */
      private int row, column;

      /**
       * Each entry pairs a label with an action command, and actionPerformed dispatches on the
       * command, so the label can be translated without changing dispatch.
       */
      private String[][] menuItems =
            {
            {RM.gs("序列填充"), "AreaFill"},   //序列填充
            {RM.gs("区域复制"), "AreaCopy"},     //区域复制
      };

      public AreaMenu()
      {
         super();
         for (int i = 0; i < menuItems.length; i++)
         {
            JMenuItem menuItem = new JMenuItem(menuItems[i][0]);
            menuItem.setName(menuItems[i][0]);
            menuItem.setActionCommand(menuItems[i][1]);
            menuItem.addActionListener(this);
            this.add(menuItem);
         }
      }

      public void setTarget(int row, int column)
      {
         this.row = row;
         this.column = column;
      }

      public void actionPerformed(ActionEvent e)
      {
         String cmd = e.getActionCommand();

         // Sequence fill works from the current selection alone, while area copy also needs the
         // right-clicked row.
         if (cmd.equals("AreaFill"))
         {
            fillSequence();
         }
         else if (cmd.equals("AreaCopy"))
         {
            copyToSelection(row);
         }
      }
   }

   class HintPanel
         extends JPanel
   {
      /**
       * Besides holding the instruction label, this panel styles and hosts the shared
       * reorderButton, so the button shows only once buildUi has built the HintPanel.
       */
      public HintPanel()
      {
         this.setBackground(Color.white);
         this.setOpaque(true);

         JLabel label = new JLabel();
         label.setBackground(Color.white);
         label.setOpaque(true);
         String labelText = "<HTML><BODY><FONT face=宋体 size=4><p>";
         labelText += RM.gs("配置采集点的系数、偏移量和采集序号。");
         label.setText(labelText + "</p></FONT> </BODY></HTML>");
         reorderButton.setButtonStyle(0);
         reorderButton.setForeground(Color.red);
         reorderButton.setFont(new java.awt.Font(RM.getFontType("宋体"), java.awt.Font.PLAIN, 14));
         this.add(label);
         this.add(reorderButton);
      }
   }

}
