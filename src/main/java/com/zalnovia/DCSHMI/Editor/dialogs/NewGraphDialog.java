/*
 * Modal dialog that collects the settings of a new graphic (name, type, window type, related
 * object, author, group and size) and turns them into a GRAPHHEADER. The constructor builds the
 * form and shows it, and because the dialog is modal it returns only after the OK or Cancel
 * handler disposes it; the caller then checks isConfirmed and, if true, calls createGraphHeader.
 * Changing the type refills relationCombo and may lock the window type. On OK, checkInput keeps
 * the dialog open until the name and any required relation are valid.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.IntStr;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.Utility.Utility;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.FocusSelectHelper;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 创建新的图形数据
 */
@SuppressWarnings("serial")
public final class NewGraphDialog extends JDialog implements ActionListener {

	/** 图形名称 */
	public JTextField graphNameField;

	/** 图形宽度 */
	JTextField widthField;
	/** 图形高度 */
	JTextField heightField;
	/** 作者字段 */
	JTextField authorField;
	private JButton cancelButton;

	private JButton okButton;
	private JFrame owner;

	public JComboBox groupCombo;
	public JComboBox typeCombo;

	/** 窗口类型 */
	public JComboBox windowTypeCombo;
	/** 图形关联 */
	public JComboBox relationCombo;

	/**
	 * 确认标志
	 */
	private boolean confirmed = false;

	/**
	 * 构造
	 */
	public NewGraphDialog(JFrame owner,String groupName) {
		super(owner, RM.gs("新建画面"), true);
		try {
			this.owner = owner;
			
			buildUi(groupName);
			FocusSelectHelper.installSelectOnFocusRecursive(this);

			this.setPreferredSize(new Dimension(400, 300));
			this.pack();

			JideSwingUtilities.centerWindow(this);
			this.setVisible(true);
		} catch (Exception e) {

			// A failure while building is only printed, so the caller still gets the object, and
			// isConfirmed stays false.
			e.printStackTrace();
		}
	}
	
	
	private void buildUi(String groupName) throws Exception {
		
		getContentPane().setLayout(new BorderLayout(2, 4));
		
		Box box = Box.createVerticalBox();
		getContentPane().add(box, BorderLayout.CENTER);
		
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(0, 2));
		p.add(new javax.swing.JLabel(RM.gs("图形名称:")));
		graphNameField = new JTextField("");
		p.add(graphNameField);
		box.add(p);

		box.add(Box.createVerticalStrut(10));

		JPanel p2 = new JPanel();
		p2.setLayout(new GridLayout(0, 2));

		p2.add(new javax.swing.JLabel(RM.gs("图形类型:")));
		typeCombo = new JComboBox();
		// Without project support only the plain screen type is offered; otherwise the screen
		// types come from the screen model.
		if (!EditorFactory.getManager().allowsProjects()) {
			typeCombo.addItem(RM.gs("普通画面"));
		} else {
			@SuppressWarnings("unchecked")
			Vector<String> list = (Vector<String>) GraphicsPlatform.getScreenModel().getStringEnum(null, null);
			for (String s : list) {
				typeCombo.addItem(s);
			}
		}

		// Selected before the listener is attached, so the initial type fires no refresh, and
		// relationCombo starts empty and disabled until the user changes the type.
		typeCombo.setSelectedIndex(0);
		typeCombo.addActionListener(this);
		p2.add(typeCombo);
		box.add(p2);

		box.add(Box.createVerticalStrut(10));

		JPanel p3 = new JPanel();
		p3.setLayout(new GridLayout(0, 2));

		p3.add(new javax.swing.JLabel(RM.gs("窗口类型:")));
		windowTypeCombo = new JComboBox();

		// Each entry pairs a code with a label; createGraphHeader reads the code (1 or 2) as
		// popup_type, and the type handler selects index 1 to force code 2.
		windowTypeCombo.addItem(new IntStr(1,MyResourceManager.OverlapWindow));
		windowTypeCombo.addItem(new IntStr(2,MyResourceManager.PoppedWindow));
		
		windowTypeCombo.setSelectedIndex(0);
		windowTypeCombo.addActionListener(this);
		p3.add(windowTypeCombo);
		box.add(p3);

		box.add(Box.createVerticalStrut(10));
		
		JPanel p4 = new JPanel();
		p4.setLayout(new GridLayout(0, 2));
		p4.add(new javax.swing.JLabel(RM.gs("图形关联:")));
		relationCombo = new JComboBox();
		relationCombo.setEnabled(false);
		p4.add(relationCombo);
		relationCombo.addActionListener(this);
		box.add(p4);

		box.add(Box.createVerticalStrut(10));

		JPanel pAuthor = new JPanel();
		pAuthor.setLayout(new GridLayout(0, 2));
		pAuthor.add(new javax.swing.JLabel(RM.gs("图形作者:")));
		authorField = new JTextField("");
		pAuthor.add(authorField);

		box.add(pAuthor);

		box.add(Box.createVerticalStrut(10));

		JPanel p5 = new JPanel();
		p5.setLayout(new GridLayout(0, 2));
		p5.add(new javax.swing.JLabel(RM.gs("所属组:")));

		EditorApp editorApp = EditorApp.getInstance();
		groupCombo = new JComboBox(editorApp.project.getResourceMgr().listAllGroup());
		// groupName must not be null. An empty name selects the first group; a name not in the
		// list leaves the combo on its default first entry, because a non-editable JComboBox
		// ignores unknown items.
		if (groupName.length()==0) {
			
			groupCombo.setSelectedIndex(0);
		}
	    else {
		
	    	groupCombo.setSelectedItem(groupName);
		}	
		p5.add(groupCombo);

		groupCombo.addActionListener(this);
		box.add(p5);
		box.add(Box.createVerticalStrut(10));

		// The size fields default to the screen size in pixels, for example 1920 and 1080, and the
		// "5" passed to the field constructors is overwritten at once.
		int dialogWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int dialogHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		
		JPanel p6 = new JPanel();
		p6.setLayout(new GridLayout(0, 4));
		p6.add(new javax.swing.JLabel(RM.gs("图形宽度:")));
		widthField = new JTextField("5");
		widthField.setText(String.valueOf(dialogWidth));
		p6.add(widthField);

		p6.add(new javax.swing.JLabel(RM.gs("图形高度:")));
		heightField = new JTextField("5");
		heightField.setText(String.valueOf(dialogHeight));
		p6.add(heightField);

		box.add(p6);
		cancelButton = new JButton();
		cancelButton.setText(MyResourceManager.Cancel);
		cancelButton.addActionListener(this);
		
		okButton = new JButton();
		okButton.setText(MyResourceManager.OK);
		okButton.addActionListener(this);
		

		JPanel p7 = new JPanel();
		p7.add(okButton);
		p7.add(cancelButton);

		getContentPane().add(p7, BorderLayout.SOUTH);

	}
	
	
	
	/**
	 * 验证输入值
	 * 
	 * @return 错误提示信息，如果为空字符，表示没有错误。
	 */
	public String checkInput() {
		// Returns the first problem found, in this order: an empty name, a name over 100
		// characters (101 fails, 100 passes), then a missing relation for a type that needs one;
		// an empty string means the input is accepted.
		String errorText = "";

		String fieldText = graphNameField.getText();
		if (fieldText.length() == 0) {
			return RM.gs("图形名称不能为空！");
		} else {

			if (fieldText.length() > 100) {
				return RM.gs("图形名称长度必须小于100！");
			}
		}

		String graphType = typeCombo.getSelectedItem().toString();
		ObjectType dispType = GraphicsPlatform.getScreenModel().getScreenType(
				graphType);

		// 如果画面类型需要关联对象，必须要关联对象。
		if (dispType != null && dispType.isTypeItem()) {

			IntStr j = (IntStr) relationCombo.getSelectedItem();

			// Code 0 is the placeholder that the type handler puts at index 0, so only a real
			// object counts as a relation.
			if ((j != null) && j.intX != 0) {
				//OK，数据正确。
			} else {
				// The message names the world class whose type id equals the screen type's sort
				// order.
				RalraVio.World.ObjectType objectType = WorldManager2.getInstance().getTypeInfo(dispType.getSortOrder());
				
				
				return RM.gs("必须关联")+objectType.className+RM.gs("对象!");
			}

		}

		// 如果是操作面板，必须要指定被操作的对象
		if (dispType != null && dispType.isTypeIf()) {
			IntStr j = (IntStr) relationCombo.getSelectedItem();

			if ((j != null) && j.intX != 0) {
				//OK，数据正确。
			} else {
				return RM.gs("操作面板必须指定操作的对象类型");
			}
		}

		return errorText;
	}

	/**
	 * 从对话框中生成图形数据的结果。
	 */
	public GRAPHHEADER createGraphHeader() {
		GRAPHHEADER graphHeader = new GRAPHHEADER();
		
		graphHeader.m_GraphName = graphNameField.getText(); // 图形名称
		// Every '/' and ';' left after path conversion is removed, so neither can appear in the
		// stored name.
		graphHeader.m_GraphName = Utility.convertPath(graphHeader.m_GraphName);
		graphHeader.m_GraphName = graphHeader.m_GraphName.replaceAll("/", "");

		graphHeader.m_GraphName = graphHeader.m_GraphName.replaceAll(";", "");
		graphHeader.author = authorField.getText(); // 图形作者

		// The fallback size is 1200 x 1000. A non-numeric entry in either field resets both, so
		// width "abc" with height "800" gives 1200 x 1000. A value of 10000 or more resets only
		// its own dimension, so 12000 x 800 gives 1200 x 800. No lower bound is applied.
		int iWidth = 1200;
		int iHeight = 1000;

		try {

			iWidth = Integer.parseInt(widthField.getText());
			iHeight = Integer.parseInt(heightField.getText());

		} catch (NumberFormatException e) {
			iWidth = 1200;
			iHeight = 1000;
		}
		if (iWidth >= 10000){
			iWidth = 1200;
		}
		if (iHeight >= 10000){
			iHeight = 1000;
				
		}	

		// The same size is written both to m_GraphSize and to the separate width and height
		// fields.
		graphHeader.m_GraphSize.setSize(iWidth, iHeight);

		graphHeader.width = iWidth;
		graphHeader.height = iHeight;

	
		// The window-type code becomes popup_type; code 1 selects the first window_type value
		// below and any other code selects the second.
		graphHeader.popup_type = ((IntStr) windowTypeCombo.getSelectedItem()).intX;
		if (graphHeader.popup_type == 1) {
			graphHeader.window_type = 2604;
		} else {
			graphHeader.window_type = 2243;
		}

		graphHeader.m_GraphType = typeCombo.getSelectedItem().toString();

		ObjectType t = GraphicsPlatform.getScreenModel().getScreenType(
				graphHeader.m_GraphType);



		// For an object-bound type the owner key is the type's sort order plus the chosen object's
		// code; for an operation-panel type the object code is 0. Either key is set only when a
		// non-placeholder relation is selected.
		if (t != null && t.isTypeItem()) {
			// 如果是对象类型的画面，指定某对象。
			IntStr j = (IntStr) relationCombo.getSelectedItem();
			if (j == null || j.intX != 0) {

				graphHeader.ridOwner = new ObjectKey(t.getSortOrder(),j.intX);

			}
		} else if (t != null && t.isTypeIf()) {
			IntStr j = (IntStr) relationCombo.getSelectedItem();
			if (j == null || j.intX != 0) {
				graphHeader.ridOwner = new ObjectKey(t.getSortOrder(),0);

			}
		}

		return graphHeader;

	}

	/**
	 * Returns null, after printing to standard error, when the mask string is malformed.
	 */
	protected javax.swing.text.MaskFormatter createMaskFormatter(String s) {
		javax.swing.text.MaskFormatter formatter = null;
		try {
			formatter = new javax.swing.text.MaskFormatter(s);
		} catch (java.text.ParseException exc) {
			System.err.println("formatter is bad: " + exc.getMessage());
			return null;
		}
		return formatter;
	}

	/**
	 * 事件响应：图形类型变化，就要变化 图形关联的内容.
	 * 
	 * @param e
	 *            ActionEvent
	 */

	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		// Only type changes, OK and Cancel are acted on; events from the other combos match no
		// branch.
		if (source.equals(typeCombo)) {

			String graphType = typeCombo.getSelectedItem().toString();
			ObjectType dispType = GraphicsPlatform.getScreenModel().getScreenType(
					graphType);

			// The listener is detached while the list is rebuilt, so removals and additions raise
			// no events here, and it is reattached at the end.
			relationCombo.removeActionListener(this);
			// The window type is unlocked on every type change; only the operation-panel branch
			// locks it again.
			windowTypeCombo.setEnabled(true);
			while (relationCombo.getItemCount() > 0) {
				relationCombo.removeItemAt(0);
			}

			// When the screen model does not know the type, the relation list stays empty and
			// keeps its previous enabled state.
			if (dispType != null) {
					// 如果画面类型需要关联对象，列出可关联的对象。
				if (dispType.isTypeItem()) {
					relationCombo.setEnabled(true);
					
					// Lists the objects of the world type matching the screen type's sort order,
					// with the placeholder (code 0) inserted first so that it is the default
					// choice.
					Vector v = WorldManager2.getInstance().queryObjects(
							dispType.getSortOrder(), null, "");
					
					v.add(0,new IntStr(0,RM.gs("未关联")));
					
					if (v != null) {
						for (Object strInt : v) {
							
							relationCombo.addItem((IntStr) strInt);
						}
					}

					// 如果是操作面板，必须要指定类型
				} else if (dispType.isTypeIf()){
					// Operation panels may target any object in the world; the placeholder (code
					// 0) again goes first.
					Vector v = WorldManager2.getInstance().getWorld().getAllObjects();
					v.add(0,new IntStr(0,RM.gs("未选取")));
					
					relationCombo.setEnabled(true);
					windowTypeCombo.setEnabled(false);
					if (v != null) {
						for (Object strInt : v) {
							
							relationCombo.addItem((IntStr) strInt);
						}
					}
					// Forces the popped-window entry (code 2), and since the combo was disabled
					// above, the user cannot change it.
					if ( ((IntStr) windowTypeCombo.getSelectedItem()).intX!= 2){
						windowTypeCombo.setSelectedIndex(1);
						
					}
				}
				else {
					relationCombo.setEnabled(false);
					
				}
			}
		
			
			
			relationCombo.addActionListener(this);

		} else if (source.equals(okButton)) {

			// 验证数据，如果有问题就不能继续。
			String msg = this.checkInput();
			// On a validation error the message is shown and the dialog stays open; only valid
			// input sets confirmed and closes it.
			if (msg.length() != 0) {
				JOptionPane.showMessageDialog(owner, msg);
				// 不能继续，返回。
				return;
			}
			confirmed = true;
			dispose();
		}

		else if (source.equals(cancelButton)) {
			confirmed = false;
			dispose();
		} 

	}

	/**
	 * 用户是否点击了确定按钮
	 */
	public boolean isConfirmed() {
		// False unless OK was pressed with valid input; closing by Cancel or by the window frame
		// leaves it false.
		return confirmed;
	}
	
	

	
}
