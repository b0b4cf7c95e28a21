/*
 * Shows a single-selection list of the project's general client resource names, narrowed by the
 * text in the field below it. Every key event and every Enter runs refreshFilter. refreshFilter
 * remembers the selected name, rebuilds ResourceListModel.filtered from the text, restores the
 * selection if that name is still listed, and selects a lone match. Callers read the choice
 * through getSelectedName, which gives null when nothing is selected.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class ImageFilterPanel extends JPanel implements ActionListener ,KeyListener {
	public JTextField filterField = new  JTextField();
	public JList list  ;
	public ImageFilterPanel() {
		super();

		buildUi();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		java.lang.Object source = e.getSource();
		// Enter is registered on the field under this command, so only that command reruns the
		// filter.
		if(e.getActionCommand().compareTo("FilterEnter") == 0){
			refreshFilter();
		}
	}

	private void buildUi() {
			this.setPreferredSize(new Dimension(200,300));
			this.setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),RM.gs("选择图形打开:")));
			panel.setLayout(new BorderLayout());
			list = new JList(new ResourceListModel());
			list.setFont(UiFonts.defaultFont);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			panel.add(new JScrollPane(list), BorderLayout.CENTER);
			panel.add(filterField, BorderLayout.SOUTH);
			KeyStroke enterKey = KeyStroke.getKeyStroke('\n');
			filterField.registerKeyboardAction(this, "FilterEnter", enterKey, JComponent.WHEN_FOCUSED);

			filterField.addKeyListener(this);
			this.add(panel, BorderLayout.CENTER);
			// Running the filter once here fills the list before any typing, since an empty query
			// matches every name.
			refreshFilter();
	}
	/**
	 * Holds the full name list, loaded from the project once when the model is built, and the
	 * filtered subset the list displays.
	 */
	public class ResourceListModel extends AbstractListModel{
		Vector resources = null;
		Vector filtered = new Vector();
		public ResourceListModel(){
			resources  = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
		}
		public Object getElementAt(int index) {
			return filtered.elementAt(index);
		}

		public int getSize() {
			return filtered.size();
		}
		public void applyFilter(){
			String query = filterField.getText();
			filtered.clear();
			for(String name: (Vector<String>)resources){
				String key_name ;
				 int i = name.indexOf(".");
				 if(i!=-1){
					 key_name = name.substring(0,i);
				 }else{
					 key_name = "";
				 }
				 
				// Names containing a dot are matched on the part before the first dot, others on
				// the whole name, case-sensitively; with query "pu", "pump.png" matches but
				// "valve.pump" does not, and ".pump" falls back to whole-name matching because its
				// prefix is empty.
				if(key_name.length()!=0?key_name.indexOf(query)<0:name.indexOf(query)<0 ){
					continue;
				}
				
				filtered.add(name);
			}
			this.fireContentsChanged(this, 0, filtered.size()-1);
		}
	}
	/**
	 * Each keystroke fires typed, pressed and released events, so the filter reruns up to three
	 * times per key.
	 */
	public void keyTyped(KeyEvent e) {
		refreshFilter();
		
	}

	public void keyPressed(KeyEvent e) {
		refreshFilter();
		
	}

	public void keyReleased(KeyEvent e) {
		refreshFilter();
		
	}

	public String getSelectedName(){
		int idx= list.getSelectedIndex();
		if(idx == -1)return null;
		Object obj = list.getModel().getElementAt(idx);
		return (String)obj;
	}
	private void refreshFilter(){
		// The selection is captured as a name before the model changes, because after filtering
		// the same index may point at a different entry.
		String selected = getSelectedName();
		list.clearSelection();
		((ResourceListModel)list.getModel()).applyFilter();
		if(selected != null){
			int idx = ((ResourceListModel)list.getModel()).filtered.indexOf(selected);
			if(idx != -1) list.setSelectedIndex(idx);
		}
		//自动选中第一个
		if(((ResourceListModel)list.getModel()).getSize() ==1){
			list.setSelectedIndex(0);
		}
	}
}
