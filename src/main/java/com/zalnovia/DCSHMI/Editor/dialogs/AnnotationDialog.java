/*
 * Shows a modal table editor over a caller-supplied Vector of ObjectMarker entries, with one row
 * per marker holding its name, icon, center offset and visibility flag. The constructor attaches
 * ElementTableModel to the table, sets the icon, offset and header renderers and the combo-box and
 * text editors, then shows the dialog. Because the dialog is modal, the constructor returns only
 * after OK disposes it. Every committed cell edit goes through ElementTableModel.setValueAt, which
 * writes straight into the shared ObjectMarker objects, so the caller sees the changes without any
 * copy-back.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.ObjectMarker;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * 元件标注属性 
 */
public class AnnotationDialog extends JDialog implements ActionListener {
	private Toolkit toolkit ;

	private JTable table  ;
	private JButton okButton;
	/**
	 * Formats an offset Dimension with its double getters, so Dimension(5,-3) shows the localized
	 * prefix followed by 5.0 Y: -3.0; any other value is shown through toString.
	 */
	public DefaultTableCellRenderer offsetRenderer =  new DefaultTableCellRenderer() {
		public void setValue(Object value) {
			if(value instanceof Dimension){
				setText(RM.gs("与中心偏移 X:")+((Dimension)value).getWidth()+" Y: "+((Dimension)value).getHeight());
			}else{
				setText(value.toString());		
			}
		}
	};
	
	/**
	 * Draws the cell's Image as a centered icon with no text; the value must be an Image because
	 * it is cast before wrapping.
	 */
	DefaultTableCellRenderer iconRenderer =  new DefaultTableCellRenderer() {
		public void setValue(Object value) {
			this.setForeground(Color.RED);
			this.setHorizontalAlignment(JLabel.CENTER);
			this.setVerticalAlignment(JLabel.CENTER);
			this.setIcon(new ImageIcon((Image)value));
		}
	} ;
	/**
	 * Shared by every column header, so all headers render as white centered text on a dark gray
	 * raised bevel.
	 */
	DefaultTableCellRenderer headerRenderer =  new DefaultTableCellRenderer() {
		public void setValue(Object value) {
			this.setForeground(Color.DARK_GRAY);
			this.setHorizontalAlignment(JLabel.CENTER);
			this.setVerticalAlignment(JLabel.CENTER);
			this.setBackground(Color.DARK_GRAY);
			this.setForeground(Color.WHITE);
			this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			this.setText(value.toString());
		}
    } ;
    /**
     * Hands back the same single check box instance for every cell it renders.
     */
    public  DefaultTableCellRenderer boolRenderer=new DefaultTableCellRenderer(){
    	JCheckBox checkBox = new JCheckBox();
        
		public void setValue(Object value) {
            if((Boolean)value){
            	checkBox.setSelected(true);
            }else{
            	checkBox.setSelected(false);
            }
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return checkBox;
		}
	}  ;
    /**
     * elements must hold ObjectMarker instances and at least one of them, since the model casts
     * each row and reads row 0 to decide column classes.
     */
    public  AnnotationDialog(JFrame owner, Vector elements) {
        super(owner, true );
        toolkit = Toolkit.getDefaultToolkit();
        try {
        	
            this.setTitle(RM.gs("元件标注控制"));
            this.setModal( true );
            this.getContentPane().setLayout( new java.awt.BorderLayout( 0 , 3 ) );

            //表格
            this.table = new JTable( new ElementTableModel( elements ));
            iconRenderer.setHorizontalAlignment(JLabel.CENTER);

            //设置表格
	        TableColumn imageCol = table.getColumn(RM.gs("图标")) ;
	        imageCol.setHeaderRenderer(headerRenderer);
	        imageCol.setCellRenderer(iconRenderer);
	        // Icons are changed by picking from a combo box of known images rather than typed in.
	        imageCol.setCellEditor(new  ImageEditor());
	        imageCol.setPreferredWidth(70);
	        
	        boolRenderer.setHorizontalAlignment(JLabel.CENTER);
	        // Columns are looked up by the header text the model reports, so this string and the
	        // others must match ElementTableModel.columnNames exactly; otherwise getColumn throws,
	        // the catch below only prints it, and the dialog is never shown.
	        TableColumn visibleCol = table.getColumn(RM.gs("显示与否")) ;
	        // No renderer or editor is set for this column, so JTable uses its default check box
	        // for it, because getColumnClass reports Boolean for column 3.
	        visibleCol.setHeaderRenderer(headerRenderer);
	        visibleCol.setPreferredWidth(60);
	        
	        //调整表格行高大小
	        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        table.setRowHeight(30);  //增高行
	        
        	TableColumn nameCol = table.getColumn(MyResourceManager.Name);
        	nameCol.setHeaderRenderer(headerRenderer);
        	nameCol.setPreferredWidth(80);
        	
        	TableColumn offsetCol = table.getColumn(RM.gs("偏移")) ;
        	offsetCol.setHeaderRenderer(headerRenderer);
        	// Offsets are edited as comma-separated text and displayed through offsetRenderer.
        	offsetCol.setCellEditor(new DimensionEditor());
        	offsetCol.setCellRenderer(offsetRenderer);
        	offsetCol.setPreferredWidth(222);
        	
         
            JPanel contentPanel = new JPanel( );
            contentPanel.setLayout( new java.awt.BorderLayout( 1 , 1) );
            contentPanel.setBorder( BorderFactory.createEmptyBorder(10, 10, 0, 10) );
            contentPanel.add( new JScrollPane (table), java.awt.BorderLayout.CENTER );
            this.getContentPane().add( contentPanel, java.awt.BorderLayout.CENTER );

            JPanel buttomPanel = new JPanel( );
            buttomPanel.setLayout( new java.awt.BorderLayout( 1 , 1) );
            buttomPanel.setBorder( BorderFactory.createEmptyBorder(5, 10, 10, 10) );
            
            JPanel operPanel = new JPanel();
            operPanel.setLayout( new java.awt.BorderLayout( 1 , 1) );
            operPanel.setBorder( BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.GRAY,Color.DARK_GRAY) );
            buttomPanel.add(operPanel, BorderLayout.CENTER );

            JPanel okPanel = new JPanel( );
            okPanel.setLayout( new java.awt.BorderLayout( 1 , 1) );
            okPanel.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2) );
            operPanel.add(okPanel, BorderLayout.CENTER);
            // With three grid columns and a single OK button, the button fills the leftmost third
            // of the row.
            okPanel.setLayout(new java.awt.GridLayout(0, 3 , 8 , 8) );
    
            okButton = new JButton( MyResourceManager.OK );
            okPanel.add( okButton );
            okButton.addActionListener( this );

            this.getContentPane().add( buttomPanel, java.awt.BorderLayout.SOUTH );

            java.awt.Dimension dlgSize = new java.awt.Dimension( 630 , 530 );
            java.awt.Dimension frmSize = toolkit.getScreenSize() ;
            java.awt.Point loc = this.getLocation() ;
            // Centers the fixed 630x530 size on the screen; on a 1920x1080 screen that gives (645,
            // 275), shifted by whatever location the dialog already had.
            this.setLocation( (frmSize.width - dlgSize.width ) / 2 + loc.x,
                              (frmSize.height -dlgSize.height ) / 2 + loc.y  );

            this.pack();
            // pack lays out the components first, then setSize replaces the packed size with the
            // fixed 630x530.
            this.setSize( dlgSize );
            // Being modal, this call blocks until dispose, so code after the constructor runs only
            // once the user has closed the dialog.
            this.setVisible( true );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource().equals(okButton )) {
			// Committing an open edit first pushes half-typed offset text or a pending icon choice
			// into the markers; disposing without it would drop that edit.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			this.dispose();
        }
    }
    /**
     * Edits the icon column through a combo box that lists every icon in the editor's command
     * store, drawn as centered images with a blue highlight for the selected entry.
     */
    class ImageEditor extends AbstractCellEditor implements TableCellEditor  {
        public JComboBox comboBox = null;
        DefaultListCellRenderer listRenderer =  new DefaultListCellRenderer() {
        	@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if(cellHasFocus){
					setBackground(Color.BLUE);
				}
				if(isSelected){
					setBackground(Color.BLUE);
				}else{
					setBackground(Color.WHITE);
				}
				this.setHorizontalAlignment(JLabel.CENTER);
				this.setIcon(new ImageIcon((Image)value));
				return this;
			}
        };
        public ImageEditor(  ) {
            super();
            comboBox = new JComboBox();
            comboBox.setRenderer(listRenderer);
            // The list is filled only when the editor is created, so icons added to the store
            // afterwards do not appear in it.
            for(Image image : (Vector<Image>) EditorApp.getInstance().commandStore.icons){
            	comboBox.addItem(image);
            }
        }
        /**
         * Preselects the entry equal to the cell's current image; if none matches, the combo keeps
         * whatever selection it had before.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        	for(int i =0; i<comboBox.getItemCount();i++){
        		if(((Image)comboBox.getItemAt(i)).equals(value)){
        			comboBox.setSelectedIndex(i);
        			break;
        		}
        	}
            return comboBox ;
        }
        
        /**
         * Editing started by the mouse needs a double click, while keyboard or programmatic starts
         * are accepted at once.
         */
        public boolean isCellEditable(EventObject evt) {
            if (evt instanceof MouseEvent) {
                return ((MouseEvent) evt).getClickCount() >= 2;
            }
            return true;
        }

        /**
         * Returns the chosen Image, which setValueAt stores into the marker's image field.
         */
        public Object getCellEditorValue() {
        	return comboBox.getSelectedItem();
        }

    }
    
    /**
     * Mirrors the cell's Boolean in a check box and returns its checked state; the value must be a
     * non-null Boolean because it is unboxed.
     */
    class CheckBoxEditor extends AbstractCellEditor implements TableCellEditor  {
        
        public JCheckBox checkBox  = null ;
        public CheckBoxEditor( ) {
        	checkBox = new JCheckBox();
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
           if((Boolean)value){
        	   checkBox.setSelected(true);
           }else{
        	   checkBox.setSelected(false);
           }
           return checkBox;
        }
        
        /**
         * Same double-click rule as ImageEditor.
         */
        public boolean isCellEditable(EventObject evt) {
            if (evt instanceof MouseEvent) {
                return ((MouseEvent) evt).getClickCount() >= 2;
            }
            return true;
        }

        public Object getCellEditorValue() {
            return checkBox.isSelected();
        }

    }
    
    /**
     * Edits an offset as width,height text and parses it back into a Dimension when editing stops.
     */
    class DimensionEditor extends AbstractCellEditor implements TableCellEditor , ActionListener  {
        
        public JTextField textField = new JTextField();
        public DimensionEditor( ) {
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        	// Dimension getters return doubles, so Dimension(5,3) appears as 5.0,3.0, which
        	// getCellEditorValue parses back.
        	String stext = ((Dimension)value).getWidth()+","+((Dimension)value).getHeight();
        	textField.setText(stext);
        	return textField  ;
        }

        public boolean isCellEditable(EventObject evt) {
            if (evt instanceof MouseEvent) {
                return ((MouseEvent) evt).getClickCount() >= 2;
            }
            return true;
        }
        /**
         * Ends editing only when the event comes from the text field itself.
         */
        public void actionPerformed(ActionEvent e) {
        	if (e.getSource() == textField) {
                super.stopCellEditing();
            }
        }

        public Object getCellEditorValue() {
        	String stext = textField.getText() ;
        	String[] parts = stext.split(",");
        	// Needs exactly two comma-separated numbers; parseDouble accepts spaces around each
        	// one, and each is truncated toward zero, so "12.9, -3.7" becomes Dimension(12,-3).
        	if(parts.length == 2){
        		double x=0 ;
        		double y=0 ;
        		try{
        			x=Double.parseDouble(parts[0]);
        			y=Double.parseDouble(parts[1]);
        			return new Dimension((int)x,(int)y) ;
        		}catch(NumberFormatException e){
        		}
        	}
            // Any other input, such as "7", "a,b" or "1,2,3", yields Dimension(0,10) instead of
            // keeping the previous offset.
            return new Dimension(0,10);
        }

    }
    /**
     * Adapts the caller's marker Vector to four columns without copying it, so every setValueAt
     * mutates the same ObjectMarker objects the caller holds.
     */
    public class ElementTableModel extends AbstractTableModel {
		private String[] columnNames = { MyResourceManager.Name, RM.gs("图标"), RM.gs("偏移"),RM.gs("显示与否")};
		private Vector rows = null;
		
		public ElementTableModel(Vector rows) {
			this.rows = rows;
		}
		
		public int getColumnCount() {
			return columnNames.length;
		}
		
		public int getRowCount() {
			return rows.size();
		}
		/**
		 * Column indexes follow columnNames order; the visibility flag is returned boxed as a
		 * Boolean.
		 */
		public Object getValueAt(int row, int col) {
			ObjectMarker line = (ObjectMarker) rows.get(row);
			switch (col) {
			case 0:
				return line.name;
			case 1:
				return line.image;
			case 2:
				return line.size;
			case 3:
				return line.visible ?true:false ;
			default:
				return "";
			}

		}

       
		  public String getColumnName(int col) { 
		    return columnNames[col]; 
		  } 
		  
		  /**
		   * The class is read from row 0, so an empty Vector makes this lookup fail.
		   */
		  public Class getColumnClass(int column) {
			  return getValueAt(0,column).getClass() ;
		  }
		  
		  /**
		   * Only the icon, offset and visibility columns (1 to 3) are editable; the name column
		   * returns false for every row.
		   */
		  public boolean isCellEditable(int row, int column) {
			  
		    if ( (column != 3)   && (column!=1) && (column!=2)) {
		      if (column == 4 && row >= 8)
		        return true; 
		      return false; 
		    }
		    return true;
		  }
		  public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
		  {
			  // Checking one marker's box clears visible on every other marker, so afterwards only
			  // that marker is visible; unchecking changes only its own row.
			  if( columnIndex == 3){
					ObjectMarker line = (ObjectMarker) rows.get(rowIndex);
					line.visible = (Boolean)aValue ;
					//如果设置为true，则其他都设置为false
					if(line.visible){
						for(ObjectMarker m :(Vector<ObjectMarker>)rows){
							if(!m.equals(line)){
								m.visible = false ;
							}
						}
					}
			    	// The whole table is refreshed because other rows' visibility may have changed
			    	// too.
			    	fireTableDataChanged();
			  }else if(  columnIndex == 2){
				  ((ObjectMarker) rows.get(rowIndex)).size.setSize((Dimension)aValue);
				  // The offset is copied into the marker's existing Dimension rather than
				  // replaced, so other holders of that object see the new value.
				  fireTableDataChanged();
			  }else if(columnIndex == 1){
				  ((ObjectMarker) rows.get(rowIndex)).image = (Image)aValue;
				  fireTableDataChanged();
			  }else if(columnIndex==0){
				  ((ObjectMarker)rows.get(rowIndex)).name = aValue.toString() ;
				  fireTableDataChanged();
			  }
		  }
	}

}
