/*
 * Shows a modal picker over a casper library: a combo box of the library's groups drives a list
 * model that shows each entry of the chosen group as an 80x80 preview with its name. The
 * constructor builds the dialog and shows it itself. Because the dialog is modal, the constructor
 * returns only once OK or Cancel has disposed it and set confirmed. The two static pick methods
 * load a library from a path ending in "arh" and run the dialog, either as a single list or, with
 * oneOnly false, beside a second list with add and delete buttons. Afterwards they read the
 * selected indices of the group list and pack the chosen entries with the group found for the
 * first of them.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperLibEx;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.NamedText;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.list.DefaultPreviewImageIcon;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>
 * Title: 精灵浏览器控件
 * </p>
 */
public class CasperBrowserDialog extends JDialog implements ActionListener {
	
	
	/**
	 * Read for the group names during construction and again in actionPerformed on each group
	 * change.
	 */
	private CasperLibBase library;

	private JComboBox groupCombo;
	private ImagePreviewList casperList;
	private ImagePreviewList selectedList;

	/**
	 * Backs casperList, and its current contents are what getSelectedCaspers indexes into;
	 * selectedModel backs the second list, built only when oneOnly is false.
	 */
	private CasperListModel casperModel = new CasperListModel();
	private CasperListModel selectedModel = new CasperListModel();

	private JButton cancelButton;
	private JButton okButton;
	private JButton addButton;
	private JButton deleteButton;

	/**
	 * Set only by the OK and Cancel branches, so it stays false if the window is closed another
	 * way or the constructor fails, and the pick methods then return null.
	 */
	boolean confirmed = false;

	public CasperBrowserDialog(JFrame parent,CasperLibBase lib,boolean oneOnly) {
		super(parent, true);
		try {
			this.setTitle(RM.gs("精灵浏览器"));
			this.library = lib;
			this.getContentPane().setLayout(new BorderLayout());
		
			casperList = new ImagePreviewList(casperModel) {
				// A fixed 480x300 preferred viewport lets pack() size the scroll pane before any
				// entries are loaded.
				public Dimension getPreferredScrollableViewportSize() {
					return new Dimension(480, 300);
				}
			};
			casperList.setShowDetails(0);
			// Matches the 80x80 bitmaps that CasperListModel renders for each entry.
			casperList.setCellDimension(new Dimension(80,80));
			
			Vector groups = lib.getAllGroups();
			groupCombo = new JComboBox(groups);
			groupCombo.addActionListener(this);
			this.getContentPane().add(groupCombo, BorderLayout.NORTH);

			if (oneOnly){
				this.getContentPane().add(new JScrollPane(casperList), BorderLayout.CENTER);
			}else{
				JideSplitPane jsp = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
				jsp.add(new JScrollPane(casperList),"flexible");

				JPanel panel = new JPanel(new BorderLayout());
				selectedList = new ImagePreviewList(selectedModel) {
					public Dimension getPreferredScrollableViewportSize() {
						return new Dimension(480, 300);
					}
				};
				JPanel bot = new JPanel();
				addButton = new JButton(  MyResourceManager.AddTo);
				addButton.addActionListener(this);
				bot.add(addButton);
				deleteButton = new JButton(MyResourceManager.Del);
				deleteButton.addActionListener(this);
				bot.add(deleteButton);
				panel.add(bot,BorderLayout.NORTH);

				panel.add(new JScrollPane(selectedList), BorderLayout.CENTER);
				jsp.add(panel, "flexible");
				
				this.getContentPane().add(jsp, BorderLayout.CENTER);
			}

			cancelButton = new JButton();
			cancelButton.setText(MyResourceManager.Cancel);
			cancelButton.addActionListener(this);
			okButton = new JButton();
			okButton.setText(MyResourceManager.OK);
			okButton.addActionListener(this);

			JPanel pn = new JPanel();
			pn.add(okButton);
			pn.add(cancelButton);
			this.getContentPane().add(pn, BorderLayout.SOUTH);

			// Selecting index 0 makes the combo box fire an action event, so actionPerformed loads
			// the first group before the dialog appears; with no groups the list stays empty.
			if (groups.size() > 0) {
				groupCombo.setSelectedIndex(0);
			}

			this.pack();
			JideSwingUtilities.centerWindow(this);
			
			this.setResizable(true);
			// Modal, so this blocks until OK or Cancel disposes the dialog; callers read confirmed
			// right after the constructor returns.
			this.setVisible(true);
		} catch (Exception ex) {
			// Failures are only printed; confirmed then stays false.
			ex.printStackTrace();
		}
	}



	/**
	 * 获得选中的精灵
	 */
	public Vector getSelectedCaspers() {
		Vector v = new Vector();
		// Indices refer to the group currently shown, e.g. selecting entries 0 and 2 yields those
		// two elements of that group's list in index order; no selection gives an empty Vector,
		// not null.
		int selected[] = casperList.getSelectedIndices();
		if (selected == null || selected.length == 0) {
			return v;
		}
		for (int index : selected) {
			v.add(casperModel.caspers.get(index));
		}
		return v;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(groupCombo)) {
			// A negative index means no group is selected, so the current list is left unchanged.
			if (groupCombo.getSelectedIndex() < 0) {
				return;
			}
			String group = groupCombo.getSelectedItem().toString();

			ArrayList as = library.getCaspersOfGroup(group);
			this.casperModel.setCaspers(as);
		} else if (source.equals(this.okButton)) {
			// Disposing ends the modal wait in the constructor, and the flag is set in this same
			// handler, so the caller sees it.
			this.dispose();
			confirmed = true;
		} else if (source.equals(this.cancelButton)) {
			this.dispose();
			confirmed = false;
		} else if (source.equals(this.addButton)) {

		} else if (source.equals(this.deleteButton)) {

		}
	}


	public static class CasperSelection{
		public Vector caspers = new Vector();
		public NamedText group;
	}
	
	/**
	 * Returns null unless the path ends with "arh", the dialog is confirmed and at least one entry
	 * is selected; the group is looked up from the first selected entry only.
	 */
	public static CasperSelection pickCaspers(String param) {
		if (!param.endsWith("arh"))
			return null;
		ZCasperLibEx lib = new ZCasperLibEx(param, "");
		lib.reLoad();
		
		CasperBrowserDialog dlg = new CasperBrowserDialog(null, lib, true);
		if (dlg.confirmed) {
			Vector v =  dlg.getSelectedCaspers();
			if (v==null || v.size()==0)
				return null;
			
			CasperSelection ret = new CasperSelection();
			ret.caspers.addAll(v);
			ret.group = lib.findGroup(((ZCasper)v.get(0)).getgroup());
		
			return ret;
		}
		return null;
	}
	
	/**
	 * Same flow as pickCaspers but with oneOnly false, so the dialog also shows the second list;
	 * only the selection in the group list is returned.
	 */
	public static CasperSelection pickCasper(String param) {
		if (!param.endsWith("arh"))
			return null;
		ZCasperLibEx lib = new ZCasperLibEx(param, "");
		lib.reLoad();
		
		CasperBrowserDialog dlg = new CasperBrowserDialog(null, lib, false);
		if (dlg.confirmed) {
			Vector v =  dlg.getSelectedCaspers();
			if (v==null || v.size()==0)
				return null;
			
			CasperSelection ret = new CasperSelection();
			ret.caspers.addAll(v);
			ret.group = lib.findGroup(((ZCasper)v.get(0)).getgroup());
		
			return ret;
		}
		return null;
	}
	
	public static void main(String[] args) {
		
		// Launches the single-list picker directly with a fixed library path and ignores the
		// result.
		pickCaspers("D:/FDCS-Software/HMI/project/sample/graph/Casper/ECSCasperLib.arh");
	}

	
	private static class CasperListModel extends AbstractListModel {
		private ArrayList caspers = new ArrayList();

		public CasperListModel() {
		}
		
		public void setCaspers(ArrayList a){
			// The given list is kept by reference, not copied.
			this.caspers = a;
			// For an empty list the end index passed here is -1.
			this.fireContentsChanged(this, 0, this.caspers.size() - 1);
		}

		public int getSize() {
			return caspers.size();
		}

		public Object getElementAt(int i) {
			// A new 80x80 preview icon, captioned with the entry's name, is built on every call;
			// nothing is cached.
			ZCasper casp = (ZCasper)caspers.get(i);
			return new DefaultPreviewImageIcon(casp.getBitmapFromDraw(new Dimension(80,80)),casp.getname());
		}

	}
}
