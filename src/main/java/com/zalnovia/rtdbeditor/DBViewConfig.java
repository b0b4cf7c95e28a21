/*
 * Modal dialog that edits a copy of a DBViewSchema in two tabs: a property sheet for font, grid
 * lines and colors, and a panel for choosing a database table, ticking which of its records to
 * show and setting each field's visibility, caption, width and color. The constructor clones the
 * schema, builds both tabs from that copy and then blocks in setVisible until the dialog closes.
 * The property panel writes into the copy through setValue, while the field panel keeps its
 * choices in its own list and table model and copies them into the schema only when OK calls
 * applyToSchema. Callers then read isOK and getSchema.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.docking.DefaultDockableHolder;
import com.jidesoft.grid.ColorCellEditor;
import com.jidesoft.grid.JideTable;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellRenderer3;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Listens to its own OK and Cancel buttons; the inner panels read and write the schema field of
 * the enclosing instance, so all of them share one working copy.
 */
public class DBViewConfig extends JDialog implements ActionListener{
    JButton                 btnOk = new JButton(RM.gs("确定"));
    JButton                 btnCancel = new JButton(RM.gs("取消"));
    /**
     * Working copy edited by both tabs; it is assigned from the clone before either panel is
     * built, because both read it while they are built.
     */
    DBViewSchema            schema = null;

    public JideTabbedPane   tabpanel = new JideTabbedPane();

    SchemaPropertyPanel     miscPanel = null;
    FieldConfigPanel        fieldPanel = null;

    /**
     * Set only by the OK button; closing the dialog any other way leaves it false, so callers
     * check it before using getSchema.
     */
    public boolean          isOK = false;
    JFrame                  frame = null;

    public DBViewConfig( JFrame frame, DBViewSchema schema ){
        super( frame, RM.gs("数据表配置"), true );
        this.frame = frame;

        // Editing a clone keeps the caller's schema untouched on Cancel: every change below
        // assigns fields of this copy, never of the argument.
        this.schema = (DBViewSchema)schema.clone();

        miscPanel = new SchemaPropertyPanel( this );
        fieldPanel = new FieldConfigPanel();

        JPanel pCenter = (JPanel)this.getContentPane();
        pCenter.setLayout( new BorderLayout() );

        tabpanel.addTab( RM.gs("数据表方案"), miscPanel );
        tabpanel.addTab( RM.gs("字段配置"), fieldPanel );
        tabpanel.setTabShape(8);
        pCenter.add( tabpanel, BorderLayout.CENTER );

        JPanel pSouth = new JPanel();
        pSouth.setLayout( new FlowLayout() );
        btnOk.addActionListener(this);
        pSouth.add( btnOk );
        btnCancel.addActionListener(this);
        pSouth.add( btnCancel );

        pCenter.add( pSouth, BorderLayout.SOUTH );

        this.pack();
        
        // pack lays out the components, then setBounds replaces the packed size with a fixed
        // 600x500 centered on screen; on a 1920x1080 screen the origin is ((1920-600)/2,
        // (1080-500)/2) = (660, 290).
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int height = 500;
        int width = 600;
        setBounds((dim.width-width)/2, (dim.height-height)/2, width, height);
        
        // The dialog is modal, so this call blocks until it is disposed and the constructor
        // returns only after the user has closed it.
        this.setVisible(true);
    }

    public void actionPerformed( ActionEvent e ){
        Object btn = e.getSource();

        if( btn == btnOk ){
            // Field choices live only in the field panel until now; the property tab has already
            // written its values into the copy.
            fieldPanel.applyToSchema();

            isOK = true;

            this.dispose();
            this.setVisible( false );
        } else if( btn == btnCancel ){
            this.dispose();
            this.setVisible( false );
        }
    }

    /**
     * Returns the edited copy, a separate object from the schema passed in, whether or not OK was
     * pressed.
     */
    public DBViewSchema getSchema(){
        return schema;
    }

    /**
     * Stand-alone launcher that shows the dialog over an empty 1024x768 frame, editing a freshly
     * created DBViewSchema.
     */
    public static void main( String[] args ){
        Lm.verifyLicense("Example Licensee", "ExampleApp", "LICENSE_KEY_PLACEHOLDER");
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            LookAndFeelFactory.installJideExtension(3);
            ((Office2003Painter) Office2003Painter.getInstance()).setColorName("NormalColor");
        } catch (Exception ex) {
            // Any failure while setting the look and feel ends the program before a window opens.
            System.exit(0);
        }
        
        DefaultDockableHolder frame = new DefaultDockableHolder();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setBounds(0, 0, 1024, 768);
        frame.setVisible(true);
        
         DBViewSchema schema = new DBViewSchema();
  
         new DBViewConfig( frame, schema );
    }

    /**
     * Combo entry that keeps the database and table ids needed to fetch the DBTable again from
     * JRDBSet, and shows label as its text.
     */
    class TableItem{
        int     dbid;
        int     tableid;
        String  label;

        public TableItem( int dbid, int tableid, String label ){
            this.dbid = dbid;
            this.tableid = tableid;
            this.label = label;
        }

        public String toString(){
            return label;
        }
    }

    /**
     * Left side lists the chosen table's records as check boxes, right side lists its fields in an
     * editable table, and the combo on top switches tables.
     */
    class FieldConfigPanel extends JPanel implements ActionListener{
        JComboBox           tableCombo = null;
        CheckBoxList        recordList = new CheckBoxList();
        JideTable           fieldTable = new JideTable();
        JScrollPane         recordScroll = new JScrollPane( recordList );
        JScrollPane         fieldScroll = null;
        /**
         * Null until the first loadTable, which lets initComponents tell that the schema's own
         * table was not found.
         */
        FieldTableModel     tableModel = null;
        /**
         * Ticks or clears every record at once; loadTable resets it to unticked for each table.
         */
        JCheckBox           selectAllBox = new JCheckBox(RM.gs("全选") );
        
        public FieldConfigPanel(){
            // initComponents replaces fieldTable with a new instance, so fieldScroll must be
            // created after it to wrap the table that actually receives the model.
            initComponents();

            this.setLayout( new BorderLayout() );
            this.add( tableCombo, BorderLayout.NORTH );

            JPanel pLeft = new JPanel( new BorderLayout() );
            pLeft.add( recordScroll, BorderLayout.CENTER );
            
            selectAllBox.addActionListener(this);
            pLeft.add( selectAllBox, BorderLayout.SOUTH);

            JideSplitPane pCenter = new JideSplitPane( JideSplitPane.HORIZONTAL_SPLIT );
            pCenter.add( pLeft, JideBoxLayout.FLEXIBLE );

            fieldScroll = new JScrollPane( fieldTable );
            pCenter.add( fieldScroll, JideBoxLayout.VARY );
            pCenter.setDividerLocation( 1, 200 );

            this.add( pCenter, BorderLayout.CENTER );
        }

        /**
         * Fills the combo from the databases in JRDBSet, skipping what the config file hides, and
         * loads either the schema's table or the first listed one.
         */
        public void initComponents(){
            fieldTable = new JideTable();
            fieldTable.getTableHeader().setReorderingAllowed(false);
            fieldTable.setRowSelectionAllowed( true );
            fieldTable.setColumnSelectionAllowed( false );
            fieldTable.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );

            tableCombo = new JComboBox();

            DBTable table = null;

            //select table[s]
            String HOMEBASE = SysProperty.getEnv( JRDBSet.HOMEBASE );
            // The ini file under the HOMEBASE directory decides which databases and tables appear
            // in the combo.
            String cfgFile = HOMEBASE + "/config/RtdbEdit.ini";
            ConfigFile cfg = new ConfigFile( cfgFile );

            for( int i=0; i<JRDBSet.getInstance().getDBCount(); i++ ){
                Database db = JRDBSet.getInstance().getDBByIndex( i );
                // A database whose section, named by db.getCname(), holds "1" under this key is
                // skipped with all its tables; a missing key or any other value keeps it.
                String value = cfg.getValueString( db.getCname(), "隐藏", null );
                if( value != null ){
                    if( value.equals("1") )
                        continue;
                }

                for( int j=0; j<db.getTableCount(); j++ ){
                    table = db.getTable( j );
                    // Per table the section is getDbCname and the key getCname; only the value "0"
                    // hides the table, so tables absent from the file are listed.
                    value = cfg.getValueString( table.getDbCname(), table.getCname(), null );
                    if( value != null ){
                        if( value.equals("0") )
                            continue;
                    }
                    // The label joins the getCname pair when RM.isChinese is true and the getName
                    // pair otherwise, with a dot between, so database "A" and table "B" give
                    // "A.B".
                    TableItem item = new TableItem(table.getDbid(), table.getTableid(), RM.isChinese()?(table.getDbCname()+"."+table.getCname()):(table.getDbName()+"."+table.getName()) );
                    tableCombo.addItem( item );

                    // Only the table the schema already points at is loaded here; if none matches,
                    // the first listed table is loaded below. Any other table is loaded when the
                    // user picks it in the combo.
                    if( schema.dbid==table.getDbid() && schema.tableid==table.getTableid() ){
                        tableCombo.setSelectedItem( item );  
                        loadTable( table );
                    }
                }
            }

            // The schema's table is not listed, so the combo shows the first entry. Load it and
            // drop saved ids and fields, which belong to the other table.
            if( tableModel == null && tableCombo.getItemCount() > 0 ){
                schema.ids = null;
                schema.fields = null;
                TableItem first = (TableItem)tableCombo.getSelectedItem();
                loadTable( JRDBSet.getInstance().getTable( first.dbid, first.tableid ) );
            }

            // Registered only after filling the combo: addItem and setSelectedItem fire action
            // events, and handling them here would clear schema.ids and schema.fields before they
            // are read.
            tableCombo.addActionListener( this );
        }

        /**
         * Rebuilds both sides for table t: one NamedValue per record pairing its key with a
         * description, ticked where schema.ids contains that key, then a new FieldTableModel that
         * reads schema.fields. With record keys 5, 7, 9 and schema.ids {7}, only index 1 is
         * ticked.
         */
        public void loadTable( DBTable t ){
            NamedValue[] list = new NamedValue[ t.getRecordCount() ];
            ArrayList selectList = new ArrayList();

            TableRecord[] rec = t.getRecord();
            TableRecord recData = null;
            String desc = null;
            for( int i=0; i<rec.length; i++ ){
                recData = rec[i];
                // some tables describe their records by their own fields, the rest by table name and key
                if( t.getTableid()==2105 || 
                    t.getTableid()==2106 ||
                    t.getTableid()==2107 ||
                    t.getTableid()==2109 ||
                    t.getTableid()==2108 ){
                    // Tables 2105 to 2109 show value 2 followed by value 3 in brackets, such as
                    // "X[Y]"; 2101 and 2102 show value 1 alone.
                    desc = (String)recData.getValue( 2 )+"["+(String)recData.getValue(3)+"]";
                } else if( t.getTableid() == 2101 || 
                           t.getTableid() == 2102 ){
                    desc = (String)recData.getValue(1);
                } else {
                    // Name and key are joined with no separator, so table "bus" and key 12 give
                    // "bus12".
                    desc = t.getName() + recData.key();
                }
                // The key is the NamedValue's value, which applyToSchema reads back through
                // getValue.
                list[i] = new NamedValue( recData.key(), desc );

               // While schema.ids is null, as right after a table switch, no record is ticked.
               if( (schema.ids!=null) && schema.isContainKey( recData.key() ) )
                selectList.add( Integer.valueOf(i) );
            }
            recordList.setListData( list );
            // The check box list takes plain int indices, so the boxed list is unpacked first.
            int[] indices = new int[ selectList.size() ];
            for( int i=0; i<indices.length; i++ )
                indices[i] = ((Integer)selectList.get(i)).intValue();
            recordList.setCheckBoxListSelectedIndices( indices );
            
            tableModel = new FieldTableModel( t );
            fieldTable.setModel( tableModel );
            // setModel rebuilds the table's columns from the new model, so the color renderer and
            // editor for column 3 must be installed again on every load.
            TableColumn column = fieldTable.getColumnModel().getColumn(3);
            column.setCellRenderer(new ColorCellRenderer3() );
            column.setCellEditor(new ColorCellEditor());
            fieldTable.revalidate();
            this.selectAllBox.setSelected( false );
        }

        public void actionPerformed( ActionEvent e ){
            Object obj = e.getSource();
            TableItem item;
            if( obj.equals( this.tableCombo ) ){
                // Saved ids and fields belong to the previous table, so they are cleared before
                // loadTable; the new table starts with no record ticked and every field at its
                // defaults.
                schema.ids = null;
                schema.fields = null;
                item = (TableItem)this.tableCombo.getSelectedItem();
                DBTable t = JRDBSet.getInstance().getTable( item.dbid, item.tableid );
                this.loadTable( t );
            } else if( obj.equals( this.selectAllBox) ){
                // Ticking or clearing all records only changes the list; nothing reaches the
                // schema until OK.
                if( this.selectAllBox.isSelected( ) )
                    this.recordList.selectAll();
                else
                    this.recordList.selectNone();
            }
        }

        /**
         * Copies the panel state into the working copy: table ids from the combo, record keys from
         * the ticked entries in list order, and only the fields ticked in column 0, in field
         * order. With four fields and rows 0 and 2 ticked, schema.fields gets two entries with
         * field_index 0 and 2.
         */
        public void applyToSchema(){

            TableItem item = (TableItem)this.tableCombo.getSelectedItem();
            DBViewConfig.this.schema.dbid = item.dbid;
            DBViewConfig.this.schema.tableid = item.tableid;

            Object[] objs = this.recordList.getCheckBoxListSelectedValues();
            // ids is replaced even when nothing is ticked, leaving an empty array rather than
            // null.
            DBViewConfig.this.schema.ids = new int[ objs.length ];
            for( int i=0; i<objs.length; i++ )
                DBViewConfig.this.schema.ids[i] = ((NamedValue)objs[i]).getValue();

            ArrayList list = new ArrayList();

            for( int i=0; i<tableModel.fields.length; i++ ){
                if( tableModel.selected[i] )
                    list.add( tableModel.fields[i] );
            }
            DBViewConfig.this.schema.fields = new DisplayField[ list.size() ];
            for( int j=0; j<schema.fields.length; j++ )
                DBViewConfig.this.schema.fields[j] = (DisplayField)list.get(j);
        }

        /**
         * One row per field of the table; fields and selected are parallel arrays indexed by field
         * position, and applyToSchema reads both directly.
         */
        class FieldTableModel extends AbstractTableModel{
            DBTable         table = null;
            DisplayField[]  fields = null;
            boolean[]       selected = null;

            public FieldTableModel( DBTable t ){
                table = t;
                // A blank record is created only to read the table's field names, in the set
                // chosen by RM.isChinese.
                TableRecord rec = table.create_record();
                String[] names = null;
                
                if( RM.isChinese() )
                    names = rec.getFields( 1 );
                else
                    names = rec.getFields( 0 );
                
                fields = new  DisplayField[ names.length ];
                selected = new boolean[ fields.length ];
                // Each field starts hidden, 100 wide and black; an entry in schema.fields with the
                // same field_index overrides width, color and caption and marks it shown. The
                // search stops at the first match, so with duplicate indices the earlier entry
                // wins.
                for( int i=0; i<fields.length; i++ ){
                    fields[i] = new DisplayField();
                    fields[i].field_index = i;
                    fields[i].field_width = 100;
                    fields[i].field_color = Color.BLACK;
                    fields[i].field_name = names[i];
                    selected[i] = false;

                    boolean found = false;
                    int j = 0;
                    if( DBViewConfig.this.schema.fields != null ){
                        for( j=0; j<DBViewConfig.this.schema.fields.length; j++ ){
                        if( DBViewConfig.this.schema.fields[j].field_index == i ){
                            found = true;
                            break;
                        }
                    }
                    if( found ){
                        fields[i].field_width = DBViewConfig.this.schema.fields[j].field_width;
                        fields[i].field_color = DBViewConfig.this.schema.fields[j].field_color;
                        // The saved caption replaces the table's own field name, so a caption
                        // edited in column 1 is shown again when the dialog reopens.
                        fields[i].field_name = DBViewConfig.this.schema.fields[j].field_name;
                        
                        selected[i] = true;
                    }
                }
                }
            }

            /**
             * Headers for the four columns; getValueAt, getColumnClass and setValueAt use the same
             * order: shown, caption, width, color.
             */
            public String getColumnName( int index ){
                if( index==0 )
                    return RM.gs("显示");
                else if( index==1 )
                    return RM.gs("字段名");
                else if( index==2 )
                    return RM.gs("列宽");
                else if( index==3 )
                    return RM.gs("颜色");
                else
                    return null;
            }

            public Object getValueAt( int r, int c ){
                DisplayField f = fields[r];
                boolean s = this.selected[r];

                if( c==0 )
                    return s;
                else if( c==1 )
                    return f.field_name;
                else if( c==2 )
                    return f.field_width;
                else if( c==3 )
                    return f.field_color;
                else
                    return null;
            }

            /**
             * These classes select JTable's default renderers and editors, a check box for column
             * 0 and a number editor for column 2; column 3 gets its own renderer and editor in
             * loadTable.
             */
            public Class getColumnClass( int col ){
                if( col==0 )
                    return Boolean.class;
                else if( col==1 )
                    return String.class;
                else if( col==2 )
                    return Integer.class;
                else if( col==3 )
                    return Color.class;
                else
                    return null;
            }

            public int getColumnCount(){
                return 4;
            }

            public int getRowCount(){
                return fields.length;
            }

            /**
             * Every cell is editable, including the field caption.
             */
            public boolean isCellEditable( int r, int c ){
                return true;
            }

            public void setValueAt( Object value, int r, int c ){
                DisplayField f = fields[r];
                boolean s = this.selected[r];

                if( c==0 )
                    selected[r] = ((Boolean)value).booleanValue();
                else if( c==1 )
                    f.field_name = value.toString();
                else if( c==2 ){
                    // A width value that is not an Integer is ignored and the previous width kept.
                    try{
                         f.field_width = ((Integer)value).intValue();
                    } catch(Exception e){}
                } else if( c==3 )
                    f.field_color = (Color)value;
            }
        }
    }

    /**
     * Property sheet for the schema's display options; each property is identified by its
     * localized name string, so addProperty, getValue and setValue must use the same field for a
     * property to round-trip. The category argument is never consulted.
     */
    class SchemaPropertyPanel extends ZPropertyPanel{
        String categoryName = RM.gs("配置方案");
        String fontName = RM.gs("窗口字体");
        String fontDescription = RM.gs("窗口的字体");
        String showTitleName = RM.gs("是否显示表头");
        String showTitleDescription = RM.gs("指定是否显示表头");
        String showHorizontalLineName = RM.gs("是否显示水平表格线");
        String showHorizontalLineDescription = RM.gs("指定是否显示水平表格线");
        String showVerticalLineName = RM.gs("是否显示垂直表格线");
        String showVerticalLineDescription = RM.gs("指定是否显示垂直表格线");
        String titleBackgroundName = RM.gs("表头背景色");
        String titleBackgroundDescription = RM.gs("指定表头的背景颜色");
        String titleForegroundName = RM.gs("表头前景色");
        String titleForegroundDescription = RM.gs("指定表头的文字颜色");
        String backgroundName = RM.gs("表格背景色");
        String backgroundDescription = RM.gs("指定表格的背景颜色");
        String gridlineName = RM.gs("表格线颜色");
        String gridlineDescription = RM.gs("指定表格线的颜色");
        String abnormalName = RM.gs("异常时颜色");
        String abnormalDescription = RM.gs("指定异常时的前景颜色");

        public SchemaPropertyPanel( JDialog dlg ){
            super( dlg );

            // property types: 11 = font, 6 = boolean, 8 = color
            this.addProperty( categoryName, fontName, fontDescription, 11, 0, null, null);
            this.addProperty( categoryName, showTitleName, showTitleDescription, 6, 0, null, null);
            this.addProperty( categoryName, showHorizontalLineName, showHorizontalLineDescription, 6, 0, null, null);
            this.addProperty( categoryName, showVerticalLineName, showVerticalLineDescription, 6, 0, null, null);
            this.addProperty( categoryName, titleBackgroundName, titleBackgroundDescription, 8, 0, null, null);
            this.addProperty( categoryName, titleForegroundName, titleForegroundDescription, 8, 0, null, null);
            this.addProperty( categoryName, backgroundName, backgroundDescription, 8, 0, null, null);
            this.addProperty( categoryName, gridlineName, gridlineDescription, 8, 0, null, null);
            this.addProperty( categoryName, abnormalName, abnormalDescription, 8, 0, null, null);

            this.refresh();
        }

        /**
         * Maps each property name to the matching schema field, boxing the booleans; an
         * unrecognised name yields null.
         */
        public Object getValue(String category, String property){
            if( property.equals( fontName) )
                return schema.font;
            else if( property.equals( showTitleName ) )
                return Boolean.valueOf(schema.isShowTitle);
            else if( property.equals( showHorizontalLineName ) )
                return Boolean.valueOf(schema.isShowHorizontalLine);
            else if( property.equals( showVerticalLineName ) )
                return Boolean.valueOf(schema.isShowVerticalLine);
            else if( property.equals( titleBackgroundName ) )
                return schema.clrTitleBackground;
            else if( property.equals( titleForegroundName ) )
                return schema.clrTitleForeground;
            else if( property.equals( backgroundName ) )
                return schema.clrBackground;
            else if( property.equals( gridlineName ) )
                return schema.clrGridline;
            else if( property.equals( abnormalName ) )
                return schema.clrAbnormal;
            return null;
        }

        public ArrayList getZProperties(String category) {
            return null;
        }

        /**
         * A null value resets the property to a default: true for the three show switches, a plain
         * 13-point font named by RM.getFontType, gray title background, red abnormal color and
         * black for the other colors. Unrecognised names change nothing.
         */
        public void setValue(String category, String property, Object value){
            if( property.equals( showTitleName ) ){
                if( value == null )
                    schema.isShowTitle = true;
                else
                    schema.isShowTitle = ((Boolean)value).booleanValue();
            } else if( property.equals( showHorizontalLineName ) ){
                if( value == null )
                    schema.isShowHorizontalLine = true;
                else
                    schema.isShowHorizontalLine = ((Boolean)value).booleanValue();
            } else if( property.equals( showVerticalLineName ) ){
                if( value == null )
                    schema.isShowVerticalLine = true;
                else
                    schema.isShowVerticalLine = ((Boolean)value).booleanValue();
            } else if( property.equals( fontName ) ){
                if( value == null )
                    schema.font = new Font( RM.getFontType("宋体"), Font.PLAIN, 13);
                else
                    schema.font = (Font)value;
            } else if( property.equals( titleBackgroundName ) ){
                if( value == null )
                    schema.clrTitleBackground = Color.gray;
                else
                    schema.clrTitleBackground = (Color)value;
            } else if( property.equals( titleForegroundName ) ){
                if( value == null )
                    schema.clrTitleForeground = Color.BLACK;
                else
                    schema.clrTitleForeground = (Color)value;
            } else if( property.equals( backgroundName ) ){
                if( value == null )
                    schema.clrBackground = Color.BLACK;
                else
                    schema.clrBackground = (Color)value;
            } else if( property.equals( gridlineName ) ){
                if( value == null )
                    schema.clrGridline = Color.BLACK;
                else
                    schema.clrGridline = (Color)value;
            } else if( property.equals( abnormalName ) ){
                if( value == null )
                    schema.clrAbnormal = Color.RED;
                else
                    schema.clrAbnormal = (Color)value;
            }
        }
    }
}
