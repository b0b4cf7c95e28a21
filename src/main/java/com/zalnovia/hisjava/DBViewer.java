/*
 * Runs a SQL statement typed into a text area against the history database pool and shows the
 * result in a read-only table. Pressing the query button empties the shared lists fields and
 * datas. runQuery then refills them with column labels and one Vector per row, and a new
 * QueryTableModel that reads those same lists directly is installed. createApp must run first,
 * since it builds the panel and registers the button listener; main initialises DBFactory before
 * calling it.
 */
package com.zalnovia.hisjava;

import com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

public class DBViewer
    implements ActionListener, AppRunner {
  JTable dataTable = new JTable();
  QueryTableModel dataModel = null;
  JButton btnQuery = new JButton(RM.gs("查询"));
  JLabel info = new JLabel(RM.gs("准备就绪"));
  JTextArea taSQL = new JTextArea();
  /**
   * Rows of the last query. Each Vector holds one cell per entry of fields, in the same order, and
   * QueryTableModel reads it in place.
   */
  ArrayList datas = new ArrayList();
  /**
   * Column labels of the last query, appended by runQuery. They must be cleared before each run,
   * or the labels of successive queries would pile up.
   */
  ArrayList fields = new ArrayList();
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnQuery) {
      // The lists are emptied in place, so the model still attached to the table sees no rows
      // until a new model replaces it.
      this.clearResults();
      dataTable.revalidate();
      dataTable.repaint();
      this.info.setText(RM.gs("正在查询..."));
      btnQuery.setEnabled(false);
      if (this.runQuery()) {
        // Passing a fresh model to setModel makes JTable rebuild its columns from the new labels,
        // because by default it creates columns from the model.
        dataModel = new QueryTableModel();
        dataTable.setModel(dataModel);
        for (int col = 0; col < dataTable.getModel().getColumnCount(); col++) {
          ColumnVisibilityDialog.setColumnHidden(dataTable, col, false);
        }
        dataTable.revalidate();
        dataTable.repaint();
        this.info.setText(RM.gs("查询完成"));
      }
      btnQuery.setEnabled(true); //查询完成，恢复按钮的可用性
    }
  }

  /**
   * Returns false only when no connection is free or the statement throws SQLException. A null
   * result set sets the error text but still returns true. A query giving 3 columns and 2 rows
   * leaves 3 labels in fields and 2 Vectors of 3 cells in datas.
   */
  private boolean runQuery() {
    Connection conn = DBFactory.getInstance().pdb.getFreeConnection("dbViewer");
    boolean status = false;
     if (conn != null) {
       status = true;
       ConnectedDB cdb = new ConnectedDB(conn);

       try {
         ResultSet rs = cdb.executeQuery(this.taSQL.getText());
         if (rs != null) {
           ResultSetMetaData rsMeta = rs.getMetaData();
           // JDBC numbers columns from 1, so the type of column col is kept at types[col - 1].
           int[] types = new int[rsMeta.getColumnCount()];
           for (int col = 1; col <= rsMeta.getColumnCount(); col++) {
             fields.add(rsMeta.getColumnLabel(col));
             types[col - 1] = rsMeta.getColumnType(col);
           }
           while (rs.next()) {
             Vector record = new Vector();
             for (int i = 1; i <= types.length; i++) {
               // Each cell is read with a getter chosen by its JDBC type. Column types not listed
               // here (binary, CHAR, DATE...) are read as the driver's object, so every row keeps a
               // cell for each column.
               switch (types[i - 1]) {
                 case java.sql.Types.TIMESTAMP:
                   record.add(rs.getTimestamp(i));
                   break;
                 case java.sql.Types.REAL:
                 case java.sql.Types.FLOAT:
                   record.add(rs.getFloat(i));
                   break;
                 case java.sql.Types.BIGINT:
                   record.add(rs.getLong(i));
                   break;
                 // getInt, getLong, getFloat and getDouble return 0 for SQL NULL, so NULLs in
                 // these columns show as 0. Strings, timestamps and default-case cells keep null.
                 case java.sql.Types.INTEGER:
                 case java.sql.Types.SMALLINT:
                 case java.sql.Types.TINYINT:
                   record.add(rs.getInt(i));
                   break;
                 case java.sql.Types.DECIMAL:
                 case java.sql.Types.DOUBLE:
                   record.add(rs.getDouble(i));
                   break;
                 case java.sql.Types.NVARCHAR:
                 case java.sql.Types.VARCHAR:
                 case java.sql.Types.LONGVARCHAR:
                   record.add(rs.getString(i));
                   break;
                 default:
                   record.add(rs.getObject(i));
               }
             }
             datas.add(record);
           }
           rs.close();
           rs = null;
         } else {
           status = false;
         }
       } catch (SQLException ex) {
         // The wrapper is closed and rows read before the failure are dropped. Returning false
         // stops actionPerformed from installing a model.
         cdb.close();
         this.clearResults();
         this.info.setText(RM.gs("查询语句错误，请检查."));
         return false;
       }
       if (status == false) {
         this.info.setText(RM.gs("查询语句错误，请检查."));
       }
       cdb.close();
       cdb = null;
       // 没有结果集时仍返回true
       return true;
     } else {
       this.info.setText(RM.gs("没有可用的数据库连接，请检查配置文件."));
     }
     return status;
   }

   /**
    * Empties fields, datas and each row Vector in place rather than replacing the lists, because
    * every QueryTableModel reads these very list objects. Lists that are already empty are left as
    * they are.
    */
   private void clearResults() {
     while (this.fields.size() > 0) {
       String col = (String) fields.get(0);
       fields.remove(0);
       col = null;
     }
     while (datas.size() > 0) {
       Vector row = (Vector)datas.get(0);
       datas.remove(0);
       while (row.size() > 0) {
         Object cell = row.get(0);
         row.remove(0);
         cell = null;
       }
       row = null;
     }
   }

   /**
    * Standalone entry point. If the system look and feel cannot be set, the default is kept. The
    * history database pool is opened first. The frame fills the screen and exits the JVM when closed.
    */
   public static void main(String[] args) {
     try {
       UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
     } catch (Exception ex) {}
     // the history database of the current project, as the log service opens it
     DBFactory.getInstance().init(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath);
     DBViewer app = new DBViewer();
     JFrame frmMain = new JFrame(RM.gs("CyberControl数据库浏览器"));
     frmMain.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     frmMain.getContentPane().add(app.createApp(null, frmMain));
     frmMain.pack();
     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
     frmMain.setBounds(0, 0, screenSize.width, screenSize.height);
     frmMain.setVisible(true);
   }

   JPanel internalPanel = null;
   /**
    * Puts the SQL area with the query button at the top, the table in the centre and the status
    * label at the bottom. Call it once per instance: each call adds this listener to btnQuery
    * again, and two registrations run the query twice per click.
    */
   public JPanel createApp(Object param, JFrame mainFrame) {
     internalPanel = new JPanel(new BorderLayout());
     internalPanel.setLayout(new BorderLayout());
     JPanel pnQuery = new JPanel(new BorderLayout());
     JScrollPane spQuery = new JScrollPane(this.taSQL);
     spQuery.setPreferredSize(new Dimension(100, 80));
     pnQuery.add(spQuery, BorderLayout.CENTER);
     btnQuery.addActionListener(this);
     pnQuery.add(btnQuery, BorderLayout.EAST);
     internalPanel.add(pnQuery, BorderLayout.NORTH);
     // Column widths stay fixed, and wide results scroll horizontally instead of being squeezed
     // into the view.
     dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
     dataTable.getTableHeader().setReorderingAllowed(false);
     dataTable.setRowSelectionAllowed(true);
     dataTable.setColumnSelectionAllowed(false);
     dataTable.setSelectionBackground(java.awt.Color.blue);
     dataTable.setSelectionForeground(java.awt.Color.yellow);
     dataTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
     dataTable.setRowHeight(24);
     // JTable's default renderer for dates prints the date only, so timestamps show their text.
     dataTable.setDefaultRenderer(java.sql.Timestamp.class, new javax.swing.table.DefaultTableCellRenderer());
     internalPanel.add(new JScrollPane(dataTable), BorderLayout.CENTER);
     internalPanel.add(this.info, BorderLayout.SOUTH);
     return this.internalPanel;
   }

   public void destroy() {
     this.clearResults();
     this.internalPanel = null;
   }

   public String getAppDescription() {
     return RM.gs("数据库浏览器");
   }

   public boolean isClosable() {
     return true;
   }

   public ImageIcon getIcon() {
     return null;
   }

   public void runApp(Object param, JFrame mainFrame) {
   }

   /**
    * Read-only view over the outer fields and datas lists. It copies nothing, so clearing or
    * refilling those lists changes what it reports at once.
    */
   class QueryTableModel
       extends AbstractTableModel {
     public String getColumnName(int column) {
       return (String) fields.get(column);
     };
     public Object getValueAt(int rowIndex, int columnIndex) {
       return ((Vector) datas.get(rowIndex)).get(columnIndex);
     }
     /**
      * The class of the cell in the first row picks the renderer. A Timestamp in row 0 uses the
      * renderer set in createApp, and a null cell gives Object. With no rows, null is returned.
      */
     public Class getColumnClass(int columnIndex) {
       if (datas.size() > 0) {
         Object value = ((Vector) datas.get(0)).get(columnIndex);
         return value != null ? value.getClass() : Object.class;
       } else {
         return null;
       }
     }
     public boolean isCellEditable(int rowIndex, int columnIndex) {
       return false;
     }
     public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
     }
     public int getColumnCount() {
       return fields.size();
     }
     public int getRowCount() {
       return datas.size();
     }
   }
}
