package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellEditor2;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellRenderer2;
import com.zalnovia.rtdbeditor.ui.tablerender.DateCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.ExpressionParser;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellEditor2;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.MaskingStripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueComboEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.DateCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.PasswordCellEditor3;
import com.zalnovia.rtdbeditor.ui.tablerender.PopupFlagEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.UnsignedIntCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ValueCellEditor;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ManagebleView;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TablePanel
  extends JPanel implements ActionListener, ManagebleView, FormulaTableView
{
  public JTable table;
  private JScrollPane scrollPane;
  public int mode=0;
  private RealDbTableModel tableModel;
  public DBTable table_buf=null; // table buffer
  private RowNumberTable rowHeaderTable;
  private GradientCellRenderer headerRenderer;
  private ExpressionParser cellRenderer;
  private Color highlightColor=new Color(218,255,218);
  public int[] ids=null;
  public String showColumn;
  private String filterText="";
  private int dirtyCount;
  private int lastRow;
  private boolean editable=false;
  private boolean autoCommit=true;

  public boolean bSort = false; // 是否进行排序
  public int sortCol = 0; // 进行排序的字段号
  public boolean sortOrder = RealDbTableModel.defaultAsc; // 排序方式

  public boolean bFilt=false; // 是否进行过滤
  public int filtCol=0; // 过滤的字段号
  public Object filtValue=null; // 过滤的值
  public int filtInitialValue;

  public int current_db_id=0;
  public int current_table_id=0;
  public String dbcname;
  public String tablecname;
  public boolean translate=true; //translate or not translate int value to named value
  public boolean[] isFlagFields=null;
  private static int DEFAULT_DEPTH = 4;
  public static Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
  public ToolPanel editerBar=null;
  public int infoCount;
  JFrame frameWindow=null;
  private StringSelection clipboard;
  private Object dataSource = null;

  private class HeaderMouseHandler
      extends MouseAdapter {

    /**
     * mouseClicked
     *
     * @param e
     *   入口参数:
     *   <BR>1 event of mouse click
     */
    @Override
    public void mouseClicked(MouseEvent e) {

      int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
      // Modifiers are compared for equality, so a click with Shift or Ctrl held selects nothing
      // and opens no menu.
      if (e.getModifiers() == MouseEvent.BUTTON1_MASK) { // 如果是左键
        table.clearSelection();
        // A click outside every column selects the whole table. A click on a column selects that
        // column over all rows.
        if (col == -1) {
          table.selectAll();

        }
        else {
          table.setColumnSelectionInterval(col, col);
          table.setRowSelectionInterval(0,table.getRowCount()-1);
          rowHeaderTable.clearSelection();
        }
      }
      else if (e.getModifiers() == MouseEvent.BUTTON3_MASK) { // 如果是右键
        ColumnPopupMenu popup = new ColumnPopupMenu(col);
        popup.show(table.getTableHeader(), e.getX(), e.getY());
      }

    }

  }

  public void locateKey(int id)
  {
    // The table's final row is never checked, as in sort, findNext and the copy. Only the first
    // row whose column 0 equals id is selected and scrolled into view.
    for(int i=0;i<this.table.getRowCount()-1;i++)
    {
      if((Integer)this.table.getValueAt(i,0)==id)
      {
        table.setRowSelectionInterval(i,i);
        table.setColumnSelectionInterval(0,table.getColumnCount()-1);
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
      break;
      }
    }
 }
      
   // Create the table panel
   public void build(int db_id,int tb_id,int[] editIndex, int[] viewIndex ) {

    table_buf=(JRDBSet.getInstance().getTable(db_id,tb_id));
    dbcname=table_buf.getDbCname();
    tablecname=table_buf.getCname();
    current_db_id=table_buf.getDbid();
    current_table_id=table_buf.getTableid();
    tableModel = new RealDbTableModel(this,table_buf,editIndex);
    table.setModel( (javax.swing.table.TableModel) tableModel );
    this.ids=editIndex;

    boolean isVisible;
    String[] fields;
    TableColumn column;
    TableRecord mrec=table_buf.create_record();
    // showColumn gets one character per field, '1' if the field index appears in viewIndex and '0'
    // otherwise. Example: 4 fields and viewIndex {0,2} give "1010".
    fields=mrec.getFields(1);
    isFlagFields=new boolean[fields.length];
    showColumn = "";
    for (int i = 0; i < fields.length; i++) {
      isFlagFields[i]=false;
      isVisible=false;
      for(int j=0;j<viewIndex.length;j++)
      {
        if (viewIndex[j] == i) {
          isVisible = true;
          break;
        }
      }
      if (isVisible) {
        showColumn += "1";
      }
      else {
        showColumn += "0";
      }
    }

    for (int i = 0; i < fields.length; i++) {
      column = table.getColumnModel().getColumn(i);
      // Column 0 always gets the lock renderer and skips the visibility and render-config checks.
      if(i==0)
      {
       UnsignedIntCellRenderer cr= new UnsignedIntCellRenderer(
           Editer.iconFactory.getIcon("lock.gif"),this.highlightColor,Color.BLACK,true);
       cr.setHorizontalAlignment(SwingConstants.CENTER);
        column.setCellRenderer(cr);
      }
      else
      {
        isVisible = false;
        if (showColumn != null) {
          // Indices past the end of showColumn count as visible, as in isColumnShow and findNext.
          if ( (showColumn.length() - 1) >= i) {
            if (showColumn.charAt(i) == '1') {
              isVisible = true;
            }
          }
          else {
            isVisible = true;
          }
        }
        else {
          isVisible = true;
        }
           if (isVisible) {
          Object obj=mrec.getValue(i);
          Class objectClass=obj.getClass();
          // Date columns are detected from the class name of the empty record's value, not from
          // the render config.
          if(objectClass.getName().endsWith("Date"))
          {
            DateCellRenderer cr=new DateCellRenderer(this.highlightColor,Color.BLACK,true);
            cr.setHorizontalAlignment(SwingConstants.CENTER);
            column.setCellRenderer(cr);
            column.setCellEditor(new DateCellEditor(this.frameWindow));
          }
          else
          {
          column.setCellRenderer(cellRenderer); // set the common cell renderer
          String render=RenderConfig.getInstance().GetRender(dbcname,tablecname, fields[i]);
          // With no render entry, or a NULL_TYPE entry, the column keeps the common renderer and
          // default editor.
          if(render==null) continue;
          int type=RenderConfig.getInstance().GetRenderType(render);
          if(type==RenderConfig.NULL_TYPE) continue;
          //special cell editor and renderer
          if(type==RenderConfig.PWD_TYPE)
          {
            column.setCellRenderer(new MaskingStripedCellRenderer(this.highlightColor,Color.BLACK,true));
            column.setCellEditor(new PasswordCellEditor3(this.frameWindow,false));
          }
          else if( (type==RenderConfig.COMBO_TYPE) || (type==RenderConfig.CHECK_LIST_TYPE))
          {
            ArrayList list=RenderConfig.getInstance().ParseRender(render);
            if(type==RenderConfig.CHECK_LIST_TYPE) //ComboCheckList
            {
            	isFlagFields[i]=true;
                    column.setCellEditor(new PopupFlagEditor(this.frameWindow,UiStyle.getInstance().font,list,this));
            }
            else
            {
            // When translate is off, the common renderer stays in place but the special editor is
            // still installed.
            if(this.translate)
            {
                  NamedValueCellRenderer cr=new NamedValueCellRenderer(list,this.highlightColor,Color.BLACK,true);
              cr.setHorizontalAlignment(SwingConstants.CENTER);
              column.setCellRenderer(cr);
            }
               column.setCellEditor(new NamedValueComboEditor(list));

            }
          }
          else if( (type==RenderConfig.CATALOG_TYPE) )
          {
              // The first character of the render string selects the type. The rest is the payload
              // handed to the renderer.
              String data=render.substring(1);
              if(data!=null)
              {
            applyComboRenderer(column,data);
              }
          }
          else if( (type==RenderConfig.CATALOGEX_TYPE) )
          {
              String data=render.substring(1);
              if(data!=null)
              {
            applyLocationRenderer(column,data,i);
              }
          }
          else if( (type==RenderConfig.FILE_NO_SUFFIX_TYPE) ||(type==RenderConfig.FILE_SUFFIX_TYPE) )
          {
              String data=render.substring(1);
              if(data!=null)
              {
            this.loadFileReference(type,column, data, this.tableModel.maxLengths[i]-1);
              }
          }
          else if( (type==RenderConfig.REFERRENCE_COMBO_TYPE) || (type==RenderConfig.REFERRENCE_COMBO_TYPE_SORT)
                 ||(type==RenderConfig.REFERRENCE_CHECKLIST_TYPE)||(type==RenderConfig.REF_COMBO_NORENDER_TYPE))
          {
              String data = render.substring(1);
              if (data != null) {
                applyReferenceRenderer(this.frameWindow, type, column, data,
                                       i);
              }
          }
         else if(type==RenderConfig.COLOR_TYPE)
          {
           if(this.translate)
           {
            column.setCellRenderer(new ColorCellRenderer2()); //translate to color string
           }
          column.setCellEditor(new ColorCellEditor2(this.frameWindow));
          }
          else if(type==RenderConfig.IP_TYPE)
          {
            column.setCellEditor(new ValueCellEditor(1));
          }
          else if(type==RenderConfig.FLOAT_TYPE)
          {
            String data=render.substring(1);
            // If the payload does not parse as an integer, the precision stays at 6.
            int precison=6;
            if(data!=null)
            {
              try{
                precison=Integer.parseInt(data);
              }catch(NumberFormatException nfe){}
            if(this.translate)
            {
            FloatCellRenderer fRenderer=new FloatCellRenderer(precison,this.highlightColor,Color.BLACK,true);
              fRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            column.setCellRenderer(fRenderer);
            }
            column.setCellEditor(new FloatCellEditor2(precison));
            }
          }
        }
        }
      }
    }
    // Renderers were attached by model index above. Columns are hidden only after that, so field i
    // still matched column i in the loop.
    this.ShowHideColumn(this. showColumn);
     Enumeration tcs = table.getColumnModel().getColumns();
     TableColumn tc;
     while (tcs.hasMoreElements()) {
         tc = (TableColumn) tcs.nextElement();
         tc.setHeaderRenderer(headerRenderer);
     }
     table.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ));
     revalidate();
   }

  /**
   * sort
   */
  public void sort() {
      rowHeaderTable.clearSelection();
      Rectangle rect = null;
      Object value=null;
     rect = table.getVisibleRect();
      // The filtered model is built only when sorting is also on and filtInitialValue is non-zero.
      // bFilt alone leaves the model unchanged.
      if (bSort && bFilt) {
          if (filtInitialValue != 0) {
              tableModel = new RealDbTableModel(this, this.table_buf, sortCol,sortOrder,filtCol,filtValue); // 更新后的TableModel
          }
          else {
              tableModel = new RealDbTableModel(this, this.table_buf, sortCol,sortOrder); // 更新后的TableModel
          }
          table.setModel( (javax.swing.table.TableModel) tableModel ); // 将TableModel赋予表格
      }
      else if (bSort) {
          tableModel = new RealDbTableModel(this, this.table_buf, sortCol,sortOrder); // 更新后的TableModel
          table.setModel( (javax.swing.table.TableModel) tableModel ); // 将TableModel赋予表格
      }
      // The last row is not counted as a record. Example: 11 table rows report 10.
      infoCount=table.getRowCount()-1; // 一共多少条记录
      // The record count on editerBar is shown only in mode 0.
      if(this.mode==0)
          this.editerBar.showRecordCount(infoCount);
      // Scrolling to the top first and then to the saved rectangle puts the view back where it was
      // before the model was replaced.
      table.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ));
      scrollPane.setRowHeaderView(rowHeaderTable);
      table.scrollRectToVisible( rect ); // 恢复排序前的可见区域
      revalidate();

  }

public boolean isColumnShow(int col)
{
  boolean isVisible=false;
  if(showColumn!=null)
  {
    if(col<table.getModel().getColumnCount())
    {
      if(col<showColumn.length())
      {
        if(showColumn.charAt(col)=='1') isVisible=true;
      }
      else{
        isVisible=true;// column number greater than showColumn char length, strange ,
        // but visible
      }
    }
    else // column number greater than table model column number, the column is visible
    {
      isVisible=true;
    }
  }else
  {
    isVisible=true;
  }
 return isVisible;
}

  private void resetSearch() {
    dirtyCount = 0;
    // A column of -1 makes the first pass start at column 0 of row 0.
    lastRow = -1;
    autoCommit = false;
    findNext();
  }

  private void findAgain() {
    findNext();
  }

  private void findNext() {
    if ( (filterText == null) || (filterText.length() == 0)) {
      return;
    }
    if (autoCommit) {
      return;
    }
    boolean isfinded = false;
    String lowerText = filterText.toLowerCase();
    TableColumnModel tcm = table.getColumnModel();
    TableColumn tc;
    Object obj = null;
    int row = 0;
    String strFiltValue=null;
         int col=0;
    // dirtyCount holds the row and lastRow the column of the previous hit. The search resumes one
    // column to the right of that hit, so repeated calls walk hits left to right and then top to
    // bottom. The table's last row is never searched.
    for (row = (this.dirtyCount); row < table.getRowCount() - 1; row++) {
      if (row == this.dirtyCount) {
        col = lastRow + 1;
      }
      else {
        col = 0;
      }
      for (; col < table.getColumnCount(); col++) {
        boolean isVisible = false;
        if (showColumn != null) {
          if ( (showColumn.length() - 1) >= col) {
            if (showColumn.charAt(col) == '1') {
              isVisible = true;
            }
          }
          else {
            isVisible = true;
          }
        }
        else {
          isVisible = true;
        }
        if (!isVisible) {
          continue;
        }
        obj = table.getValueAt(row, col);
        if (obj == null) {
          continue;
        }
        else if (obj instanceof String) {
          // editable switches between a case-insensitive whole-value match and a case-insensitive
          // substring match.
          if (editable) { // exact match
            strFiltValue = obj.toString().toLowerCase();
            if (strFiltValue.equals(lowerText)) {
              isfinded = true;
              break;
            }
          }
          else {
            strFiltValue = obj.toString().toLowerCase();
            if (strFiltValue.indexOf(lowerText) != -1) {
              isfinded = true;
              break; // find only the first
            }
          }
        }
        else { // using special renderer to get the text string
          // For a non-string value the text compared is toString() of the column's renderer
          // component for that cell. Columns without a renderer are skipped.
          tc = tcm.getColumn(col);
          TableCellRenderer tcr = tc.getCellRenderer();
          if (tcr == null) {
            continue;
          }
          Component com = tcr.getTableCellRendererComponent(table, obj,
              false, false, row, col);
          if (com == null) {
            continue;
          }
          if (editable) { // exact match
            strFiltValue = com.toString().toLowerCase();
            if (strFiltValue.equals(lowerText)) {
              isfinded = true;
              break;
            }
          }
          else {
            strFiltValue = com.toString().toLowerCase();
            if (strFiltValue.indexOf(lowerText) != -1) {
              isfinded = true;
              break;
            }
          }
        }
      }
      if (isfinded) {
        break;
      }
    }
    if (isfinded) {
      dirtyCount = row;
      lastRow = col;
      table.setRowSelectionInterval(dirtyCount, dirtyCount);
      table.setColumnSelectionInterval(lastRow, lastRow);
      table.scrollRectToVisible(table.getCellRect(dirtyCount, lastRow, true));
      return;
    }
    else {
      // autoCommit true marks the search as finished. Later findNext or findAgain calls return at
      // once until resetSearch clears it.
      autoCommit = true;
      JOptionPane.showMessageDialog(frameWindow, RM.gs("已查找到表格末尾，查找完成。"),
                                    RM.gs("查找提示"), JOptionPane.INFORMATION_MESSAGE);
    }

  }

  private void copySelectionToClipboard() {
      // Copying runs only when the data source's class name ends with "DBTable".
      if(!this.dataSource.getClass().getName().endsWith("DBTable"))
          return;
    StringBuffer clipboardBuffer = new StringBuffer();
    int numcols = table.getSelectedColumnCount();
    int numrows = table.getSelectedRowCount();
    int[] rowsselected = table.getSelectedRows();
    int[] colsselected = table.getSelectedColumns();
    // The selection must be one contiguous block: the count must equal the span plus one. Rows
    // {3,4,5} give 3-1 == 5-3 and pass; rows {3,5} give 2-1 != 5-3 and nothing is copied.
    if (! ( (numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] && numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length - 1] - colsselected[0] && numcols == colsselected.length))) {
      return;
    }
    Object obj = null;
    for (int i = 0; i < numrows; i++) {
      // The table's last row is left out of the copied text.
      if (rowsselected[i] == table.getRowCount() - 1) continue;
      for (int j = 0; j < numcols; j++) {
        // Hidden columns add no value to the copied text.
        if (this.isColumnShow(colsselected[j]) == false) continue;
        TableRecord mrec=table_buf.create_record(); // create a current table recod
        // The cell's type is taken from a fresh record's value at that column, not from the cell
        // value.
        obj = mrec.getValue(colsselected[j]); // get the column's value object
        // get the corresponding value
        Object value = table.getValueAt(rowsselected[i], colsselected[j]);
        // Null cells and empty strings are both copied as "null". Dates are formatted with
        // Editer.dateFormat.
        if (value == null) {
          value = new String("null");
        }
        else {
          String classname = obj.getClass().getName();
          if (classname.endsWith("Date")) {
            value = new String(Editer.dateFormat.format(value));
          }
          else if (classname.endsWith("String")) {
            if ( ( (String) value).length() == 0)
              value = new String("null");
          }
        }
        clipboardBuffer.append(value);
        if (j < numcols - 1)
          clipboardBuffer.append("\t");
      }
      // The output is tab-separated with one line per row, in the usual spreadsheet paste format.
      clipboardBuffer.append("\n");
    }
    clipboard = new StringSelection(clipboardBuffer.toString());
    system.setContents(clipboard, clipboard);
  }
}
