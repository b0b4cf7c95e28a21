/*
 * Swing panel for picking records from one group of an ObjectContainer, in one of two modes fixed
 * at construction. Single-select mode shows the chosen id and name in two labels with a button to
 * reset them, and keeps the result in the selection field. Multi-select mode shows a three-column
 * table backed by the shared items vector, with buttons to clear, delete and reorder rows, and
 * lets selected rows be dragged. Picks arrive through onActivated, while showItem and
 * setSelectedIds preload an existing choice. Each mode builds only its own widgets, so methods
 * touching the labels need single mode and those touching the table need multi mode.
 */
package RalraVio.World.items;

import RalraVio.Base.IntStr;
import RalraVio.Base.XProperty;
import RalraVio.Base.StringTransferable;
import RalraVio.i18n.MyResourceManager;
import RalraVio.World.model.core.ObjectContainer;

import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class ItemListPanel extends JPanel 
	implements DragGestureListener,CellActivationListener,ActionListener
{
	/**
	 * Upper bound on table rows enforced by onActivated; zero or a negative value means no limit.
	 */
	int maxSelect = 0;
	ObjectContainer dataSource;
	boolean multiSelect;
	JButton clearConfigButton,clearButton,deleteButton,moveUpButton,moveDownButton;
	JLabel	idLabel,nameLabel,descLabel;
	JTable table;
	private DragSource dragSource;
	/**
	 * Copied into the count field of each drag payload; stays ACTION_NONE until setDragAction is
	 * called.
	 */
	private int dragAction = DnDConstants.ACTION_NONE;
	int dataGroup;
	/**
	 * Single-select result: intX holds the id and strX the name, updated by onActivated, showItem
	 * and the reset button.
	 */
	IntStr selection = new IntStr();
	
	/**
	 * PropRecord rows shared by the panel and ItemTableModel; getItems returns this same vector,
	 * so callers see and can alter the live rows.
	 */
	Vector items = new Vector();
	
	public ItemListPanel(ObjectContainer c,boolean aMulti,int kind) {
		multiSelect = aMulti;
		dataGroup = kind;
		dataSource = c;
		
		this.setLayout(new BorderLayout());
		
		JPanel bottom = new JPanel(new BorderLayout());
		
		// Only this branch creates idLabel, nameLabel and clearConfigButton; table stays null in
		// this mode.
		if (multiSelect == false) {
			JPanel p = new JPanel(new BorderLayout(3,0));
			p.add(new JLabel("ID32: "),BorderLayout.WEST);
			idLabel = new JLabel("       ");
			p.add(idLabel,BorderLayout.CENTER);
			idLabel.setForeground(Color.BLUE);
			idLabel.setPreferredSize(new Dimension(90,16));
			
			JPanel p2 = new JPanel(new BorderLayout());
			p2.add(new JLabel(RM.gs("\u540d\u79f0: ")),BorderLayout.WEST);
			nameLabel = new JLabel("           ");
			nameLabel.setForeground(Color.BLUE);
			p2.add(nameLabel,BorderLayout.CENTER);
			
			JPanel p3 = new JPanel();
			clearConfigButton = new JButton(MyResourceManager.ClearConfig);
			clearConfigButton.addActionListener(this);
			p3.add(clearConfigButton);
			
			bottom.add(p,BorderLayout.WEST);
			bottom.add(p2,BorderLayout.CENTER);
			bottom.add(p3,BorderLayout.EAST);
		}
		else {
			// Only this branch creates the table, the list buttons and the drag recognizer; the
			// labels stay null in this mode.
			bottom.setLayout(new BorderLayout());
			
			JPanel p1 = new JPanel();
			Box p2 = Box.createVerticalBox();
			p1.add(p2);
			
			clearButton = new JButton(MyResourceManager.Clear);
			clearButton.addActionListener(this);
			p2.add(clearButton);
			p2.add(Box.createVerticalStrut(2));
			deleteButton = new JButton(MyResourceManager.Del);
			deleteButton.addActionListener(this);
			p2.add(deleteButton);
			p2.add(Box.createVerticalStrut(2));
			moveUpButton = new JButton(MyResourceManager.MoveUp);
			moveUpButton.addActionListener(this);
			p2.add(moveUpButton);
			p2.add(Box.createVerticalStrut(2));
			moveDownButton = new JButton(MyResourceManager.MoveDown);
			moveDownButton.addActionListener(this);
			p2.add(moveDownButton);
			
			bottom.add(p1,BorderLayout.EAST);
			
			table = new JTable(new ItemTableModel());
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			table.setRowHeight(23);
			table.getColumnModel().getColumn(0).setPreferredWidth(100);
			table.getColumnModel().getColumn(1).setPreferredWidth(110);
			table.getColumnModel().getColumn(2).setPreferredWidth(300);
			
			bottom.add(new JScrollPane(table),BorderLayout.CENTER);
			
			// Drags are recognized on the table only; dragGestureRecognized builds the payload.
			this.dragSource = new DragSource();
	        this.dragSource.createDefaultDragGestureRecognizer(this.table,
	                DnDConstants.ACTION_COPY, this);	    
	        
		}
		this.add(bottom,BorderLayout.CENTER);
	}

	public void setMaxSelect(int aMax) {
		maxSelect = aMax;
	}
	
	/**
	 * Read-only view over the outer items vector; column 0 shows the id as unsigned decimal text.
	 */
	public class ItemTableModel extends AbstractTableModel {
	
		@Override
		public Object getValueAt(int row, int col) {
			PropRecord rec = (PropRecord) items.get(row);
			switch(col) {
			case 0:return toUnsignedLong(rec.id) + "";
			case 1:return rec.name;
			case 2:return rec.value;
			default:return null;
			}
		}
		
		@Override
	    public String getColumnName(int col) {
			switch(col) {
			case 0:return "ID32";
			case 1:return MyResourceManager.Name;
			case 2:return MyResourceManager.Desc;
			default: return "";
			}
	    }
		

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public boolean isCellEditable(int row,int col) {
			return false;
		}
		
		/**
		 * An id already present is ignored, so each id appears at most once; otherwise the row is
		 * appended and the whole table refreshed.
		 */
		public void addItem(int aId,String aName,String aDesc) {
			for(Object o:items) {
				PropRecord pr = (PropRecord)o;
				if (pr.id == aId) return;
			}
			items.add(new PropRecord(aId,aName,aDesc));
			this.fireTableDataChanged();
		}

		public void removeItem(int r) {
			items.remove(r);
			this.fireTableDataChanged();
		}
		
		public void clearItems() {
			items.clear();
			this.fireTableDataChanged();
		}

		/**
		 * Swaps the field contents of the record at index with the one above instead of moving
		 * objects in the vector, e.g. rows [A,B,C] with index 2 become [A,C,B]; index 0 or a
		 * single-row list is left unchanged.
		 */
		public void moveUp(int index) {
			int len = items.size();
			if (index == 0 || len == 1) return;
			PropRecord rec = (PropRecord) items.get(index);
			PropRecord rec2 = (PropRecord) items.get(index-1);
			
			int id = rec.id;
			String wname = rec.name;
			String desc = rec.value;
			
			rec.copyFrom(rec2);
			
			rec2.id = id;
			rec2.value = desc;
			rec2.name = wname;
			
			this.fireTableDataChanged();					
		}
		
		/**
		 * Mirror of moveUp against the row below; the last index or a single-row list is left
		 * unchanged.
		 */
		public void moveDown(int index) {
			int len = items.size();
			if (index == len-1 || len == 1) return;
			PropRecord rec = (PropRecord) items.get(index);
			PropRecord rec2 = (PropRecord) items.get(index+1);
			
			int id = rec.id;
			String wname = rec.name;
			String desc = rec.value;
			
			rec.copyFrom(rec2);
			
			rec2.id = id;
			rec2.value = desc;
			rec2.name = wname;
			
			this.fireTableDataChanged();		
		}
	}
	
	/**
	 * Single-select only: if aId is found in the group it becomes the selection and both labels
	 * show its unsigned id and toString in underlined HTML; otherwise both labels show a localized
	 * text and selection is not changed.
	 */
	public void showItem(int aId) {
		Object p = dataSource.findObject(dataGroup, aId);
		
		long uid = toUnsignedLong(aId);
		
		if (p != null)
		{
			selection.intX = aId;
			idLabel.setText("<HTML><U>" + uid + "</U></HTML>");
			nameLabel.setText("<HTML><U>" + p.toString() +"</U></HTML>");
		}
		else {
			idLabel.setText("<HTML><U>" + RM.gs("\u672a\u8bbe\u7f6e") + "</U></HTML>");
			nameLabel.setText("<HTML><U>" + RM.gs("\u672a\u8bbe\u7f6e") +"</U></HTML>");
		}
	}
	
	/**
	 * Multi-select only: replaces all rows with the records found for ids, in the given order,
	 * skipping ids absent from the group; null empties the list. Name and description come from
	 * each record's properties keyed by the column titles.
	 */
	public void setSelectedIds(int[] ids) {
		if (ids != null)
		{
			items.clear();
			for(int i:ids) {
				XProperty p = (XProperty) dataSource.findObject(dataGroup, i);
				if (p != null)
				{
					Object xn = p.getProp("", MyResourceManager.Name);
					Object xd = p.getProp("", MyResourceManager.Desc);					
					items.add(new PropRecord(i,xn.toString(),xd.toString()));
				}
			}
		}
		else {
			items.clear();
		}
		// No model event is fired here, so the table is refreshed by revalidating and repainting
		// it.
		table.revalidate();
		table.repaint();
	}
	
	public void setDragAction(int a) {
		dragAction = a;
	}
	
	public void onActivated(int aId,String aName,String desc) {
				
		if (multiSelect == false) {
			selection.intX = aId;
			selection.strX = aName;
			
			long uid = toUnsignedLong(aId);
			idLabel.setText("<HTML><U>" + uid + "</U></HTML>");
			nameLabel.setText("<HTML><U>" + desc + "[" + aName +"]</U></HTML>");
		}
		else {
			// With maxSelect 3 and three rows already present, a dialog is shown and nothing is
			// added.
			if (maxSelect > 0 && items.size() >= maxSelect)
			{
				JOptionPane.showMessageDialog(this,RM.gs("\u6700\u591a\u5141\u8bb8\u9009\u62e9")+maxSelect+RM.gs("\u4e2a\u6570\u636e\uff01"));
				return;					
			}
			// Duplicate ids are dropped here before reaching the model, so they also skip the
			// limit dialog path above only when under the limit.
			for(Object o:items) {
				PropRecord pr = (PropRecord)o;
				if (pr.id == aId) return;
			}
			
			((ItemTableModel)table.getModel()).addItem(aId, aName, desc);
		}
	}
	
	/**
	 * Negative ints are rebuilt from the upper 31 bits shifted back plus the low bit, e.g. -1
	 * gives (2147483647 << 1) | 1 = 4294967295.
	 */
	public static long toUnsignedLong(int x) {
	    // the unsigned 32-bit value of x
	    return x >= 0 ? (long) x : (((long) (x >>> 1)) << 1) | (x << 31 >>> 31);
	}
	
	public IntStr getSelection() {
		return selection;
	}

	public Vector getItems() {
		return items;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Object src = e.getSource();
		// Reset only sets the id to 0 and changes the labels; strX in selection keeps its old
		// value.
		if (src.equals(clearConfigButton)) {
			selection.intX = 0;
			idLabel.setText(RM.gs("\u672a\u8bbe\u7f6e"));
			nameLabel.setText(RM.gs("\u672a\u8bbe\u7f6e"));
		}
		else if (src.equals(this.clearButton)) {
			((ItemTableModel)table.getModel()).clearItems();
		}
		else if (src.equals(this.deleteButton)) {
			int index = table.getSelectedRow();
			if (index >= 0) {
				((ItemTableModel)table.getModel()).removeItem(index);
			}
		}
		else if (src.equals(this.moveUpButton)) {
			int index = table.getSelectedRow();
			if (index >= 0) {
				((ItemTableModel)table.getModel()).moveUp(index);
				// The selection follows the moved row; at index 0 nothing moved, so the selection
				// stays.
				if (index>0)
					table.getSelectionModel().setSelectionInterval(index-1, index-1);
			}
		}
		else if (src.equals(this.moveDownButton)) {
			int index = table.getSelectedRow();
			if (index >= 0) {
				((ItemTableModel)table.getModel()).moveDown(index);
				// The row count is unchanged by the move, so when the last row was chosen it keeps
				// its selection.
				if (index<table.getRowCount()-1)
					table.getSelectionModel().setSelectionInterval(index+1, index+1);
			}
		}
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent e) {		
		// Each selected row becomes a PropRecord in a PropertyList carrying the group kind and
		// dragAction; the data travels through the application's drag context, while the
		// transferable handed to startDrag is a StringTransferable.
		int[] rows =table.getSelectedRows();
		if (rows != null && rows.length > 0) {
			PropertyList pl = new PropertyList();
			pl.kind = this.dataGroup;
			pl.count = dragAction;
			pl.items = new PropRecord[rows.length];
			for(int i=0;i<rows.length;i++) {
				// Parsing the unsigned text as long and narrowing to int restores the stored id,
				// e.g. "4294967295" becomes -1.
				Object o0 = this.table.getModel().getValueAt(rows[i], 0);
				Object o1 = this.table.getModel().getValueAt(rows[i], 1);
				Object o2 = this.table.getModel().getValueAt(rows[i], 2);
				
				// column 0 holds the id as unsigned decimal text
				PropRecord pr = new PropRecord((int) Long.parseLong(o0.toString()),o1.toString(),o2.toString());
				pl.items[i] = pr;
			}
			// Without an application context the payload is not stored and no drag is started.
			if (AppContext.getInstance() != null) {
		    	AppContext.getInstance().getDragContext().setValue(pl);
	        	
	        	StringTransferable strT = new StringTransferable();
	        	e.startDrag(DragSource.DefaultMoveDrop,strT);
			}
		}	
	}

}
