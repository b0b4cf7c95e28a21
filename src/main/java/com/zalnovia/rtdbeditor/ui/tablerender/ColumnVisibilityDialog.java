/*
 * Modal dialog that lets the user pick which table columns are shown, with one check box per
 * NamedValue item in list order. A name starting with "!!" marks a configured field: the prefix is
 * stripped for display, and the configured-only button selects exactly those items. On OK the
 * boxes become a string of '1' (shown) and '0' (hidden) characters, which is stored in
 * selectionMask and applied through applyHiddenMask. The constructor shows the dialog itself, so
 * it returns only after the user has closed it.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ColumnVisibilityDialog extends JDialog implements ActionListener {
	
    /**
     * Set to true only by OK; callers read it after the constructor returns to tell OK apart from
     * Cancel or closing the window.
     */
    public boolean confirmed = false;
    public String selectionMask;    
    JTable  table;
    public String title;
    JPanel checkPanel;
    JCheckBox showAllBox = null;
    JButton   showConfiguredButton = null;
    
    /**
     * Snapshot of one '0' or '1' per box, taken when "show all" is ticked, so that unticking it
     * can restore the earlier choice.
     */
    String savedStates = "";    

	JPanel mainPanel = new JPanel();
	/**
	 * Parallel to items: box i belongs to item i, which every loop bounded by items.size() relies
	 * on.
	 */
	ArrayList checkBoxes = new ArrayList();    
    ArrayList   items;
    
    public ColumnVisibilityDialog(JFrame parent, String title, ArrayList items, JTable table) {
		super(parent, RM.gs("显示隐藏控制"), true);
		this.table = table;
        this.title = title;
        
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		checkPanel = new JPanel() {
			Insets insets=new Insets(0, 4, 0,0);
			public Insets getInsets(){
				return insets;
			}
		};
		checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.Y_AXIS));
		JScrollPane scrollPane = new JScrollPane(checkPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.setBounds(0, 0, 200, 400);

        this.items = items;
        String itemName="";
        for (int i = 0; i < this.items.size(); i++) {
        	NamedValue nv=(NamedValue) this.items.get(i);
        	itemName=nv.getName();
        	if (itemName.startsWith("!!"))
        		itemName=itemName.substring(2);
            JCheckBox checkBox =
                    (JCheckBox) checkPanel.add(new JCheckBox(itemName));
            // An item value of exactly 1 starts checked; any other value starts unchecked.
            if (nv.getValue()==1)
            	checkBox.setSelected(true);
            else
            	checkBox.setSelected(false);
            checkBoxes.add(checkBox);
        }
        mainPanel.add(scrollPane);

        JPanel   threeButtonsPanel=new JPanel();
        showAllBox=new JCheckBox(RM.gs("全部显示"));
        showAllBox.setActionCommand("DisplayAll");
        showAllBox.setSelected(false);
        showAllBox.addActionListener(this);
		threeButtonsPanel.add(showAllBox);

		showConfiguredButton =new JButton(RM.gs("仅显示组态字段"));
		showConfiguredButton.setActionCommand("ShowOnlyConfiged");
		showConfiguredButton.addActionListener(this);
		threeButtonsPanel.add(showConfiguredButton);
        mainPanel.add(threeButtonsPanel);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
		JButton confirmBtn = new JButton(RM.gs("确定"));
		confirmBtn.setActionCommand("OnOK");
		confirmBtn.addActionListener(this);
		buttonPanel.add(confirmBtn);

		JButton cancelBtn = new JButton(RM.gs("取消"));
		cancelBtn.setActionCommand("OnCancel");
		cancelBtn.addActionListener(this);
		buttonPanel.add(cancelBtn);

		mainPanel.add(buttonPanel);
        
        getContentPane().add(mainPanel);
		this.pack();
        // Centers a 250 by 400 dialog on the parent: for a parent at x 100 with width 1000, the
        // left edge is (1000-250)/2+100 = 475.
        Rectangle parentBounds = parent.getBounds();
		this.setBounds((parentBounds.width - 250) / 2 + parentBounds.x, (parentBounds.height - 400) / 2 + parentBounds.y, 250, 400);
        // This must stay after all setup, because the modal dialog blocks here until it is closed.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("OnOK")) {
        	this.selectionMask=this.getSelectionMask();
        	applyHiddenMask(table, selectionMask);
            this.confirmed=true;
            this.setVisible(false);
            this.dispose();
        } else if (command.equals("OnCancel")) {
            this.setVisible(false);
            this.dispose();
        } else if (command.equals("DisplayAll")) {
        	JCheckBox checkBox =null;
        	// Ticking saves the current states and then checks every box. Unticking restores from
        	// savedStates, which needs an earlier tick to have saved one character per item.
        	if(showAllBox.isSelected()) {
        		savedStates="";
                for (int i = 0; i < items.size(); i++) {
                	checkBox=(JCheckBox)checkBoxes.get(i);
                	 if (checkBox.isSelected())
                		 savedStates=savedStates+"1";
                	 else
                		 savedStates=savedStates+"0";
                	checkBox.setSelected(true);
                }
        		
        	} else {
                for (int i = 0; i < items.size(); i++) {
                    checkBox =
                            (JCheckBox) checkBoxes.get(i);
                    if (savedStates.charAt(i) =='1') {
                        checkBox.setSelected(true);
                    } else {
                    	checkBox.setSelected(false);
                    }
                }
        	}
        } else if (command.equals("ShowOnlyConfiged")) {
        	JCheckBox checkBox =null;
        	String name="";
            for (int i = 0; i < items.size(); i++) {
            	name=((NamedValue)items.get(i)).getName();
            	checkBox =(JCheckBox) checkBoxes.get(i);
                // Only items whose raw name starts with "!!" stay checked; all others are
                // unchecked, overriding any manual choice.
                if (name.startsWith("!!")) {
                    checkBox.setSelected(true);
                } else {
                	checkBox.setSelected(false);
                }
            }
        }  
    }
    
    /**
     * Builds one character per item in box order, so three boxes that are checked, unchecked,
     * checked give "101".
     */
    public String getSelectionMask() {
        String s= "";
        for (int i = 0; i < items.size(); i++)
            if (((JCheckBox) checkBoxes.get(i)).isSelected())
                s+="1";
            else
            	s+="0";
        return s;
    }
    
    public static void applyHiddenMask(JTable table, String mask) {
		if (mask!=null) {
			boolean hidden = false;
           // Mask character col controls column col, and any character other than '1' hides it. A
           // column past the end of the mask stays visible, so "10" on a four-column table hides
           // only column 1.
           for (int col = 0; col < table.getModel().getColumnCount(); col++) {
                hidden = false;
                if (col < mask.length()) {
                    if (mask.charAt(col) == '1') {
                        hidden = false;
                    } else {
                        hidden = true;
                    }
                }
                setColumnHidden(table, col, hidden);
            }
		}
		else {
			for (int col = 0; col < table.getModel().getColumnCount(); col++) {
            	setColumnHidden(table, col, false);
			}
		}		
    }
    
    /**
     * Hide or show columns at index col
     * @param hidden Hidden if hidden==true, visible if hidden==false
     */
    public static void setColumnHidden(JTable table, int col, boolean hidden) {
        int oldHidden = 0;
        DefaultTableColumnModel colModel =
                (DefaultTableColumnModel) table.getColumnModel();
        // col indexes the table's column model, which must be a DefaultTableColumnModel. It
        // matches the column numbers used by applyHiddenMask as long as the columns keep their
        // original order.
        TableColumn column = colModel.getColumn(col);
        if (hidden) {
            // Zero min, max and preferred widths make the column take no space while it stays in
            // the model.
            column.setMinWidth(oldHidden);
            column.setMaxWidth(oldHidden);
            column.setPreferredWidth(oldHidden);
        } else {
        	TableCellRenderer tcr=column.getHeaderRenderer();
        	if (tcr == null)
        		tcr=table.getTableHeader().getDefaultRenderer();
            // The width starts from the header's preferred width, using the table's default header
            // renderer when the column has none.
            int dfColmWidth = tcr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0).getPreferredSize().width;
            // Cell contents are measured only for tables of at most 2000 rows; larger tables size
            // the column from the header alone, which keeps the cost bounded.
            if (table.getRowCount()<=2000) {
                TableCellRenderer cr;
                Object o;
                for (int i = 0; i < table.getRowCount(); i++) {
                    cr = table.getCellRenderer(i,col);
                    if (cr!=null) {
                        o= table.getValueAt(i, col);
                    	Component c = cr.getTableCellRendererComponent(table, o, false, false, i, col);
                    	dfColmWidth = Math.max(dfColmWidth, c.getPreferredSize().width);
                    }
                }
            }
            int minColWidth=4;
            // undo the zero maximum width left by hiding the column
            column.setMaxWidth(Integer.MAX_VALUE);
			column.setMinWidth(minColWidth);
            // Ten pixels are added to the widest measured component, so a header of 60 and a
            // widest cell of 85 give a preferred width of 95.
            column.setPreferredWidth(dfColmWidth+10);
        }
    }

}
