/*
 * Shows the records of one configurable object as a filterable table, one row per record of the
 * kind chosen by a numeric code. The constructor fills propertyMeta with column metadata from a
 * template of that kind. PropertyTableModel2 reads every cell from filteredRows through that
 * metadata, and reloadRows rebuilds filteredRows from dataSource using the type combo, the name
 * filter and the child checkbox. setDataSource, or onSelect/onDeselect, must run before any
 * reload, because reloadRows reads dataSource. Edits to columns 2 and 3 are written back to the
 * row and submitted to the ObjectContainer, double-clicks notify CellActivationListeners, and
 * drags put a one-record PropertyList into the application's drag context.
 */
package RalraVio.World.items;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.StringTransferable;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.Utility.TableClipboardShortcuts;
import RalraVio.Utility.Utility;
import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.model.property.ControlProperty;
import RalraVio.World.model.property.FlagProperty;
import RalraVio.World.model.property.PinProperty;
import RalraVio.World.model.property.SimpleProperty;
import RalraVio.World.model.property.UnitProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class PropertyTablePanel extends JPanel implements ItemSelectionListener,DragGestureListener,ActionListener  {
	/**
	 * Raw list of CellActivationListener objects, called in registration order on each
	 * double-click of a row.
	 */
	ArrayList activationListeners = new ArrayList();
	public void addActivationListener(CellActivationListener lsn){
		activationListeners.add(lsn);
	}
	private JTextField nameFilterField;
	private JTextField placeholderField;
	private JComboBox typeCombo;
	private JTable table;
	private DragSource dragSource;
	private JCheckBox hideChildrenBox;
	private JCheckBox ipDisplayBox;
	/**
	 * Tracks ipDisplayBox, which starts selected; actionPerformed flips this flag on each click
	 * instead of reading the box, and setSelected(true) in the constructor fires no action event,
	 * so the two start and stay in step.
	 */
	private boolean showAsIp = true;
	/**
	 * Source of the rows; null until setDataSource runs, and reloadRows and linkRenderer
	 * dereference it.
	 */
	ConfigurableObject dataSource = null;
	/**
	 * Kind code: 0 UnitProperty rows, 1 ControlProperty, 2 PinProperty, 4 FlagProperty, 6 units,
	 * controls and flags together in one table.
	 */
	int propertyType = 0;
	ObjectContainer controller;
	/**
	 * Column metadata built once in the constructor; column index c shows record c.
	 */
	PropertiesTblObj propertyMeta = new PropertiesTblObj();
	/**
	 * Rows currently shown; table row i is element i here, which selectRowById and the mouse
	 * handler rely on.
	 */
	ArrayList filteredRows = new ArrayList();
	/**
	 * Passed on as PropertyList.count when a row is dragged.
	 */
	private int targetId = 0;
	public void setTargetId(int id){
		targetId = id;
	}
	/**
	 * 0 create, 1 modify; set by the helper dialogs' mode buttons. Nothing in the panel reads it yet: the dialogs act on the mode themselves.
	 */
	private int mode = 0;
	public void setMode(int mode){
		this.mode = mode;
	}
	/**
	 * Selects every combo entry whose id equals idx, with this panel detached as listener so the
	 * change starts no reload, then locks the combo. Example: option ids {-1,3,5} and idx 5 select
	 * index 2. With no match nothing changes and the combo stays enabled.
	 */
	public void selectType(int idx){
		for(int i=0;i < typeOptions.length;i++){
			
			if(typeOptions[i].intX == idx){
				typeCombo.removeActionListener(this);
				typeCombo.setSelectedIndex(i);
				typeCombo.addActionListener(this);
				typeCombo.setEnabled(false);
			}
		}
	}
	public void selectRowById(int aa_Id){
		for(int i=0;i < filteredRows.size();i++){
			
			// Compares the raw ID32 value, not the displayed text, so it works in both display
			// modes; the first match is selected and no match leaves the selection as it was.
			if(   ((Integer)((XProperty)filteredRows.get(i)).getProp("","ID32") ).intValue()   ==aa_Id ){
				table.getSelectionModel().setSelectionInterval(i, i);
				break;
			}
			
		}

	}
	public PropertyTablePanel(ObjectContainer con,IntStr []options,int type) {
		controller = con;
		typeOptions = options;
		propertyType = type;
		// The template's getPropTbl fills propertyMeta, which sets the column count and headers;
		// codes other than 0, 1, 2, 4 and 6 add nothing.
		if(type == 0 )
			new UnitProperty().getPropTbl(propertyMeta);
		else if(type == 1 )
			(new ControlProperty()).getPropTbl(propertyMeta);
		else if(type == 2 )
			(new PinProperty()).getPropTbl(propertyMeta);
		else if(type == 4 )
			(new FlagProperty()).getPropTbl(propertyMeta);
		else if(type == 6)
			(new SimpleProperty()).getPropTbl(propertyMeta);
		setLayout( new BorderLayout());
		table = new JTable(new PropertyTableModel2());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener( new TableMouseHandler() );
		table.setRowHeight(23);
		// With auto-resize off, the preferred widths below and packColumns take effect and the
		// table scrolls sideways instead of squeezing columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableClipboardShortcuts.installClipboardKeys(table);
		if(type == 0 ){
			table.getColumnModel().getColumn(0).setPreferredWidth(100);
			table.getColumnModel().getColumn(1).setPreferredWidth(110);
			table.getColumnModel().getColumn(2).setPreferredWidth(300);
			table.getColumnModel().getColumn(3).setPreferredWidth(60);
			table.getColumnModel().getColumn(4).setPreferredWidth(60);
			// Column 3 options for kind 0 come from the root's children; each element must be an
			// IntStr. When the list is null, a single id 0 "not configured" option stands in.
			ArrayList temp = controller.getRoot().getChildren();
			if( temp == null ){
				temp = new ArrayList(); temp.add(new IntStr(0,MyResourceManager.NotConfig));
			}
			// Renderer and editor share one list, so the text shown and the id saved always agree.
			table.getColumnModel().getColumn(3).setCellRenderer(new ComboCellRenderer(temp));
			table.getColumnModel().getColumn(3).setCellEditor(new ComboCellEditor(temp));
			
		}else if(type == 1 ){
			table.getColumnModel().getColumn(0).setPreferredWidth(100);
			table.getColumnModel().getColumn(1).setPreferredWidth(110);
			table.getColumnModel().getColumn(2).setPreferredWidth(300);
			table.getColumnModel().getColumn(3).setPreferredWidth(60);
			table.getColumnModel().getColumn(4).setPreferredWidth(120);
			
			ArrayList temp = controller.getRoot().getItems();
			if( temp == null ){
				temp = new ArrayList(); temp.add(new IntStr(0,MyResourceManager.NotConfig));
			}
			table.getColumnModel().getColumn(3).setCellRenderer(new ComboCellRenderer(temp));
			table.getColumnModel().getColumn(3).setCellEditor(new ComboCellEditor(temp));
		}else if(type == 2 ){
			table.getColumnModel().getColumn(0).setPreferredWidth(100);
			table.getColumnModel().getColumn(1).setPreferredWidth(110);
			table.getColumnModel().getColumn(2).setPreferredWidth(300);
			table.getColumnModel().getColumn(3).setPreferredWidth(60);
			ArrayList temp = controller.getRoot().getSubItems();
			if( temp == null ){
				temp = new ArrayList(); temp.add(new IntStr(0,MyResourceManager.NotConfig));
			}
			table.getColumnModel().getColumn(3).setCellRenderer(new ComboCellRenderer(temp));
			table.getColumnModel().getColumn(3).setCellEditor(new ComboCellEditor(temp));
		}else if(type == 4 ){
			table.getColumnModel().getColumn(0).setPreferredWidth(100);
			table.getColumnModel().getColumn(1).setPreferredWidth(110);
			table.getColumnModel().getColumn(2).setPreferredWidth(300);
		}else if(type == 6 ){
			table.getColumnModel().getColumn(0).setPreferredWidth(100);
		}
			
		
		add( new JScrollPane(table), BorderLayout.CENTER );
		JPanel bottom = new JPanel(  );
		bottom.add( new JLabel( RM.gs("类型：") ) );
		typeCombo = new JComboBox( options );
		typeCombo.addActionListener(this);
		bottom.add( typeCombo );
		bottom.add( new JLabel( RM.gs("名称过滤：") ) );
		nameFilterField = new JTextField();
		bottom.add(nameFilterField);
		nameFilterField.setPreferredSize(new Dimension(100,25));
		
		// Enter in the filter field fires the "FilterEnter" command; typing alone does not reload.
		KeyStroke enter = KeyStroke.getKeyStroke('\n');
		nameFilterField.registerKeyboardAction(this, "FilterEnter", enter, JComponent.WHEN_FOCUSED);
		
		hideChildrenBox = new JCheckBox( RM.gs("不显示子节点包含数据") );
		bottom.add( hideChildrenBox );
		this.hideChildrenBox.addActionListener(this);
		
		ipDisplayBox = new JCheckBox( RM.gs("ID32显示为IP") );
		bottom.add( ipDisplayBox );
		ipDisplayBox.addActionListener(this);
		ipDisplayBox.setSelected(true);
		add(bottom, BorderLayout.NORTH);
		
        // The recognizer watches the table; dragGestureRecognized then works from the selected
        // row.
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(table, 
        	DnDConstants.ACTION_COPY, this);
	}

    /**
     * Edits an Integer id cell through a combo whose item i shows the text of options[i].
     */
    public class ComboCellEditor extends AbstractCellEditor implements
    TableCellEditor,ActionListener{
    	JComboBox combo = new JComboBox();
    	ArrayList options;
    	public ComboCellEditor(ArrayList aa_Opts){
    		options = aa_Opts;
    		combo.addActionListener(this);
    		for(int i=0 ; i < options.size();i++){
    			IntStr is = (IntStr)options.get(i);
    			combo.addItem(is.strX);
            }
    	}
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			
            for (int i = 0; i < options.size(); i++) {
                IntStr is = (IntStr) options.get(i);
                // The cell value must be an Integer; if no option matches it, the combo keeps
                // whatever it last selected.
                if((((Integer) value).intValue()) == is.intX) {
                    combo.setSelectedIndex(i);
                    break;
                }
            }			
			return combo;
		}
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == combo){
				// Ends editing as soon as a choice is made, so one pick commits the value through
				// getCellEditorValue.
				super.stopCellEditing();
				
			
			}
		}
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                // Mouse edits need a double click; keyboard and programmatic starts are always
                // allowed.
                return ((MouseEvent) anEvent).getClickCount() >= 2;
            }
            return true;
        }		
		public Object getCellEditorValue() {
			// Maps the selected index back to its id: with options [(0,"A"),(7,"B")], picking "B"
			// returns 7.
			int sel = combo.getSelectedIndex();
			IntStr is = (IntStr) options.get(sel);
			return new Integer(is.intX);
		}
    	
    }
    public class ComboCellRenderer extends DefaultTableCellRenderer {
        private ArrayList options;

        public ComboCellRenderer(ArrayList opts) {
        	options = opts;
        }

        public void setValue(Object value) {
        	boolean bFound = false;
            if (value instanceof Integer) {
                for (int i=0;i < options.size();i++) {
                	IntStr is = (IntStr)options.get(i);
                    if (is.intX == ((Integer)value).intValue()) {
                        setText(is.strX);
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    // setBackground stores this colour in the shared renderer as its unselected
                    // background, so it would stay for later cells without the reset in
                    // getTableCellRendererComponent.
                    setBackground(Color.RED);
                    setText( RM.gs("无效类型") );
                }
                return;
            }

            super.setValue(value);
        }

        public Component getTableCellRendererComponent(
        	JTable table, Object 
                                    value, boolean isSelected,
                                    boolean hasFocus, int row, int column) {
		
		// Clears any red left by an earlier unknown id before super applies the normal colours and
		// calls setValue.
		setBackground(null);
		Component comp = super.getTableCellRendererComponent(
		    table, value, isSelected, hasFocus, row, column
			);
		return comp;
    }
    }    	
    private class PropertyTableModel2 extends AbstractTableModel{

        public int getRowCount() {			
    		return filteredRows.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
        	XProperty dev = (XProperty)filteredRows.get(rowIndex);
        	XProp prop = propertyMeta.GetPropRecord(columnIndex);
        	// Reached only for a null element; the row was cast from filteredRows by index.
        	if(dev == null) return 0;
        	Object value = dev.getProp(prop.m_strGroup, prop.m_strProp);
        	if(prop.m_strProp.equals("ID32")  ){
        		if(showAsIp){
        			int id32 = Integer.parseInt(value.toString());
        			String ip = ((( id32>>24) & 0xff)+"."+((id32>>16) & 0xff)+"."+((id32>>8) & 0xff)+"."+(id32 & 0xff));
        			return ip;
        		}else{
        			int id32 = Integer.parseInt(value.toString());
        			// Negative ints show as their unsigned value: -1 gives "4294967295".
        			return toUnsigned(id32)+"";
        		}
        	}else if(prop.propTypename.equals("YKPoint") ){
        		int pointId = (Integer)value;
        		if(pointId == 0){
        			return MyResourceManager.NotConfig;
        		}
        		PinProperty pin = (PinProperty)controller.findObject(2, pointId);
        		if(pin != null){
        			return pin.name;
        		}
        		return MyResourceManager.NotConfig;
        	}else if(prop.propTypename.equals("YXPoint") ){
        		int pointId = (Integer)value;
        		if(pointId == 0){
        			return MyResourceManager.NotConfig;
        		}
        		ControlProperty ctrl = (ControlProperty)controller.findObject(1, pointId);
        		if(ctrl != null){
        			return ctrl.name;
        		}
        		return MyResourceManager.NotConfig;
        	}else if(prop.propTypename.equals("Device") && (value == null)){
        		return MyResourceManager.NotConfig;
        	}
        	// Column 3 keeps the raw Integer so ComboCellRenderer can map it to option text; every
        	// other cell becomes a String, matching getColumnClass.
        	if(columnIndex == 3) return value;
        	return value.toString();
        }
        public void setValueAt(Object obj,int a, int b){
        	if(b==3){
            	XProperty dev = (XProperty)filteredRows.get(a);
            	// Column 3 writes under the MyResourceManager.Type key and column 2 under
            	// MyResourceManager.Desc; each change is submitted to the container right after
            	// the row is updated.
            	dev.dispatchProps("", MyResourceManager.Type, obj);
            	controller.submitUnsupported(dev);
        	}else if(b==2){
            	XProperty dev = (XProperty)filteredRows.get(a);
            	dev.dispatchProps("", MyResourceManager.Desc, obj);
            	controller.submitUnsupported(dev);
        	}
        }
        public String getColumnName(int col){
        	return propertyMeta.GetPropRecord(col).m_strProp;
        	
        }
        public Class getColumnClass(int col){
        	if(col == 3){
        		return Integer.class;
        	}
        	return String.class;

        }
        public int getColumnCount() {
            // The last two metadata records never become columns; packColumns uses the same count.
            return propertyMeta.GetPropNum() - 2;
        }
        public boolean isCellEditable(int rowIndex, int columnIndex){
        	// Only the description and type columns accept edits, the two that setValueAt handles.
        	if(columnIndex==3 || columnIndex == 2) return true;
        	return false;
        }
    	
    }
    
    public void setDataSource(ConfigurableObject obj){
    	dataSource = obj;
    	reloadRows();
    	if(propertyType == 1){
			// getColumn finds the column by header text, taken from m_strProp, so the kind-1
			// metadata must contain RControlPoint or this throws.
			table.getColumn(MyResourceManager.RControlPoint).setCellRenderer( linkRenderer );
			table.getColumn(MyResourceManager.RControlPoint).sizeWidthToFit();
    	}
		table.revalidate(); table.repaint();
    }
    public void reloadRows(){
    	// An option id of -1 lets every type through.
    	int selIdx = ((IntStr)typeCombo.getSelectedItem()).intX;
    	boolean hideSub = hideChildrenBox.isSelected();
    	nameFilterText = nameFilterField.getText();
    	filteredRows.clear();
    	if(propertyType == 0 || propertyType== 6){
    		UnitProperty[] devs = dataSource.getGroups();
    		if(devs != null){
    			for(int i=0;i < devs.length;i++){
    				UnitProperty dev = devs[i];
    				if(selIdx != -1 && dev.type != selIdx){
    					continue;
    				}
    				// Case-sensitive substring match; an empty filter passes every row.
    				if(nameFilterText.length()!= 0 && (dev.name.indexOf(nameFilterText) < 0)){
    					continue;
    				}
    				// With the checkbox ticked, rows whose dirty flag is set are skipped.
    				if(hideSub && dev.dirty) continue;
    				// onlyUnbound starts false and is not changed in this panel; when true, rows
    				// already tied to a device are skipped.
    				if(onlyUnbound && dev.device != null) continue;
    				filteredRows.add(dev);
    			}
    		}
    	}
    	// For kind 6 the slots are appended after the groups, and the rules after those.
    	if(propertyType == 1 || propertyType== 6){
    		ControlProperty[] devs = dataSource.getSlots();
    		if(devs != null){
    			for(int i=0;i < devs.length;i++){
    				ControlProperty dev = devs[i];
    				if(selIdx != -1 && dev.type != selIdx){
    					continue;
    				}
    				if(nameFilterText.length()!= 0 && (dev.name.indexOf(nameFilterText) < 0)){
    					continue;
    				}
    				if(hideSub && dev.dirty) continue;
    				if(onlyUnbound && dev.device != null) continue;
    				filteredRows.add(dev);
    			}
    		}
    	}
    	if(propertyType == 4 || propertyType== 6){
    		FlagProperty[] devs =  dataSource.getRules();
    		if(devs != null){
    			for(int i=0;i < devs.length;i++){
    				FlagProperty dev = devs[i];
    				// Flag rows are filtered by ordinal rather than by a type field.
    				if(selIdx != -1 && dev.ordinal != selIdx){
    					continue;
    				}
    				if(nameFilterText.length()!= 0 && (dev.name.indexOf(nameFilterText) < 0)){
    					continue;
    				}
    				if(hideSub && dev.dirty) continue;
    				if(onlyUnbound && dev.device != null) continue;
    				filteredRows.add(dev);
    			}
    		}
    	}
    	if(propertyType == 2 ){
    		PinProperty []devs =   dataSource.getItems();
    		for(int i=0;i < devs.length ;i++){
    			PinProperty dev = devs[i];
				if(selIdx != -1 && dev.type != selIdx){
					continue;
				}
				if(nameFilterText.length()!= 0 && (dev.name.indexOf(nameFilterText) < 0)){
					continue;
				}
				if(hideSub && dev.dirty) continue;
				if(onlyUnbound && dev.device != null) continue;
				filteredRows.add(dev);
    		}
    	}
    	// Widths are refitted after every reload so they match the new rows.
    	packColumns();
    }
    public void packColumns()
	{
		for( int c = 0 ; c < propertyMeta.GetPropNum() - 2 ; c++ ){
			Utility.packColumn( table, c );
			
		}
	}
	public void actionPerformed(ActionEvent e) {
		// Enter in the filter field arrives with that field as source, so none of the branches
		// below runs and only one reload happens.
		if(e.getActionCommand().compareTo("FilterEnter") == 0){
			nameFilterText = nameFilterField.getText();
			reloadRows();
			table.revalidate();
			table.repaint();			
		}	
		if( e.getSource().equals( typeCombo ) ){
			reloadRows();
			table.revalidate();
			table.repaint();	
		}else if( e.getSource().equals( hideChildrenBox ) ){
			reloadRows();
			table.revalidate();
			table.repaint();	
		}else if( e.getSource().equals( ipDisplayBox ) ){
			// Only the text changes; getValueAt formats ID32 from this flag on the repaint.
			showAsIp = !showAsIp;
			table.revalidate();
			table.repaint();
		}
	}
	public void onDeselect(TreeNodeData source) {
		// Both selection callbacks rebind the panel alike; propertyMeta is not rebuilt, so the
		// columns stay those of the kind given to the constructor.
		propertyType = source.mode;
		setDataSource(source.object);
	}	
	private IntStr[] typeOptions = null;
	String nameFilterText = "";
	boolean onlyUnbound = false;
	
	public void onSelect(TreeNodeData source) {
		propertyType = source.mode;
		setDataSource(source.object);
		
	}	
	class TableMouseHandler extends MouseAdapter
	{
		
		public void mouseClicked( MouseEvent evt )
		{
			evt.consume();
			
			JTable sourceTable = (JTable) evt.getSource();
			Point p = evt.getPoint();
			int mRow = sourceTable.rowAtPoint( p );
			int mCol = sourceTable.columnAtPoint( p );
			
			if( evt.getModifiers() == MouseEvent.BUTTON1_MASK
					&& evt.getClickCount() == 1 )
			{
				// A single left click on column 4 of a control row opens the control-point dialog,
				// but only when the source's definition is enabled.
				if(mCol == 4  && (dataSource != null) && dataSource.getDef().enabled==true && propertyType == 1){
					ConfigPanel con = new ConfigPanel(controller,dataSource,(ControlProperty)filteredRows.get(mRow));
					Object options[] = new Object[] {
							MyResourceManager.OK, 
							MyResourceManager.Cancel };
					int option = JOptionPane.showOptionDialog(
							null, con, 
							RM.gs("配置遥控"), JOptionPane.DEFAULT_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, options, null);
					// OK_OPTION is 0, the index of OK in options; Cancel gives 1 and closing the
					// dialog gives -1, both ignored.
					if(option == JOptionPane.OK_OPTION){
						int ykPointId = con.getCurrentId();
						// The new id is stored on the row before the comparison, so the row holds
						// it even when nothing else changes.
						int oldYKPointId = ((ControlProperty)filteredRows.get(mRow)).controlPoint;
						((ControlProperty)filteredRows.get(mRow)).controlPoint = ykPointId;
						if(oldYKPointId == ykPointId){
							return ;
						}
						// Unbind the previous control point before binding the new one
						if(oldYKPointId != 0){
							// The old point is released by binding it to 0 before the new one is
							// bound to this row's id32.
							controller.configUnsupported( oldYKPointId, 0);
						}
						controller.configUnsupported( ykPointId, ((ControlProperty)filteredRows.get(mRow)).id32);
						table.revalidate();
						table.repaint();
					}
				}
			}else 
			if( evt.getModifiers() == MouseEvent.BUTTON1_MASK
					&& evt.getClickCount() == 2 && mRow >= 0)
			{
				// Column 0 must hold the ID32 text in the current display mode; the conversion
				// below reverses getValueAt.
				Object value = table.getModel().getValueAt( mRow,0 );
				Object value1 = table.getModel().getValueAt( mRow,1 );
				Object value2 = table.getModel().getValueAt( mRow,2 );
				Iterator it = activationListeners.iterator();
				while(it.hasNext()){
					CellActivationListener lsn = (CellActivationListener)it.next();
					int id32;
					if(showAsIp){
						String[] ips = Utility.SplitStrings(value.toString(), ".");
						id32 = (Integer.parseInt(ips[0])<<24) + (Integer.parseInt(ips[1])<<16) 
						+ (Integer.parseInt(ips[2])<<8) +  (Integer.parseInt(ips[3])); 
					}else{
						// Parsing as long accepts unsigned text above Integer.MAX_VALUE, and the
						// cast keeps the low 32 bits: "4294967295" becomes -1.
						id32 = (int)Long.parseLong(value.toString());
					}
					lsn.onActivated(id32, (String)value1,(String)value2);

				}
					
			}

		}
	}
	public void dragGestureRecognized(DragGestureEvent dge) {
        int selRow = table.getSelectedRow();
        // With no selected row nothing is dragged.
        if( selRow < 0)
        	return;
        Object value = table.getModel().getValueAt( selRow,0 );
		Object value1 = table.getModel().getValueAt( selRow,1 );
		Object value2 = table.getModel().getValueAt( selRow,2 );
		filteredRows.get(selRow);
		int id32;
		// The ID column is shown either as dotted IP or as a plain number
		if(showAsIp){
			String[] ips = Utility.SplitStrings(value.toString(), ".");
			id32 = (Integer.parseInt(ips[0])<<24) + (Integer.parseInt(ips[1])<<16) 
			+ (Integer.parseInt(ips[2])<<8) +  (Integer.parseInt(ips[3])); 
		}else{
			id32 = (int)Long.parseLong(value.toString());
		}
		PropRecord record = new PropRecord(id32,value1.toString(),value2.toString());
		PropertyList xpl = new PropertyList();
		xpl.kind = propertyType;
		xpl.count = targetId;
		xpl.items = new PropRecord[1];
		xpl.items[0] = record;
		// The payload travels through the shared drag context, so the drag starts only when an
		// AppContext instance exists.
		if(AppContext.getInstance() != null){
			
			AppContext.getInstance().getDragContext().setValue(xpl);
			StringTransferable st = new StringTransferable();
			dge.startDrag(DragSource.DefaultMoveDrop,st);
		}
		
    }
	
    // Reinterprets the int as an unsigned 32-bit value
    public static long toUnsigned(int x){
        // For negative x, x>>>1 drops the sign extension, widening and shifting back restores the
        // upper 31 bits as a long, and the OR puts back bit 0: -2 gives 4294967294, -1 gives
        // 4294967295.
        return x >= 0 ? x : (long)(x>>>1) << 1 | x << 31 >>> 31;
    }    
	
    /**
     * Set on the control-point column for kind 1; while the source's definition is enabled it
     * returns a new centred blue label with a hand cursor, otherwise the default rendering.
     */
    public DefaultTableCellRenderer   linkRenderer = new DefaultTableCellRenderer() {
        public Component  getTableCellRendererComponent( JTable table, 
        	Object value, boolean isSelected, boolean hasFocus, int row,int column){
        	// dataSource must be set, as it is whenever setDataSource installs this renderer.
        	if(dataSource.getDef().enabled){
	        	JLabel label = new JLabel(value.toString());
	     
	        	label.setForeground(Color.BLUE);
	        	
	        	label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        	label.setHorizontalAlignment(SwingConstants.CENTER);
	        	label.setVerticalAlignment(SwingConstants.CENTER );
	        	return label;
        	}
        	return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
        }
    };
	
}
