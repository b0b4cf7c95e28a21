/*
 * Modal dialog showing a property editor for one JWorldObj, with OK and Cancel buttons. The
 * constructor builds, centres and shows the dialog, so it blocks until a button disposes it; the
 * caller then reads isConfirmed. OK first passes the object to the optional filter, and a thrown
 * OperationException shows its message and keeps the dialog open.
 */
package RalraVio.Utility;

import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class PropertyDialog extends JDialog implements ActionListener {
/**
 * 创建，修改JWorldObj属性的对话框通用类
 */
	private JWorldObj worldObj;
	private JFrame parent_frame;
	private WorldObjFilter2 filter;
	private  PropertyEditor propertyTable = null;
	private boolean operate_confirmed=false;
	private JButton ok,cancel;

	public PropertyDialog(JFrame parent, String title, JWorldObj worldObj,WorldObjFilter2 filter) {
		// A null title falls back to the RM.gs text; true makes the dialog modal.
		super(parent, title==null?RM.gs("新建对象"):title,true);
		this.parent_frame=parent;
		this.getContentPane().setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder());
		propertyTable = PropertyEditor.createPage(parent);
		propertyTable.setToolBarVisible(false);
		panel.add(propertyTable, BorderLayout.CENTER);
		this.getContentPane().add(panel, BorderLayout.CENTER);
		propertyTable.SetPropertyOwner(worldObj);
		this.filter=filter;
		this.worldObj=worldObj;
		cancel=new JButton();
		cancel.setText(MyResourceManager.Cancel);
		cancel.addActionListener(this);
		ok=new JButton();
		ok.setText(MyResourceManager.OK);
		ok.addActionListener(this);
		JPanel panel1 = new JPanel();
		panel1.add(ok);
		panel1.add(cancel);
		this.getContentPane()
				.add(panel, BorderLayout.CENTER);
		this.getContentPane().add(panel1, BorderLayout.SOUTH);
		this.setPreferredSize(new Dimension(450, 700));
		this.pack();
		JideSwingUtilities.centerWindow(this);
		// Because the dialog is modal, this returns only after it closes, so all setup must come
		// before it.
		setVisible(true);
		}

	public boolean isConfirmed()
	{
		// False after Cancel, or when the window is closed without OK, since the flag starts
		// false.
		return operate_confirmed;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		if (actionevent.getSource().equals(ok)) {
			if (filter!=null){
				try {
					filter.accept(worldObj);
				} catch (OperationException exception) {
					// toString prefixes the class name, e.g. "RalraVio.Utility.OperationException:
					// message".
					JOptionPane.showMessageDialog(parent_frame, exception.toString());
					return;
						}
					}
			operate_confirmed=true;
			dispose();	   }
		else if (actionevent.getSource().equals(cancel)) {
			operate_confirmed=false;
			dispose(); }	}
}
