/*
 * A Swing panel that also acts as an action listener. Its constructor wraps the public items
 * vector in a JList whose rows use a fixed height of rowHeight pixels.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

final public class DataSelectPanel extends JPanel
implements ActionListener
{
	public String labelText="";
	public String hintText="";
	public String noteText="";	
	public Vector items = new Vector();

	public JButton dataDirButton = new JButton(RM.gs("数据目录"));
	public JButton aButton = new JButton("  A  ");
    public JButton bButton = new JButton("  B  ");
    public ButtonGroup buttonGroup=new ButtonGroup();
					
	public int rowHeight = 40;
	private  JList list = null;

	public DataSelectPanel()
	{
		list = new JList(items);
		// rowHeight is read only here, so changing the field after construction does not change
		// the list's cell height.
		list.setFixedCellHeight(rowHeight);
	}

	private void layoutButtons()
	{
		
	}
	
	public void actionPerformed(ActionEvent e)
	{

	}
	
	public String getSelectedItem()
	{
		return null;
	}
	
}
