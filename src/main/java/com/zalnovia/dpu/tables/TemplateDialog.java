/*
 * Modal dialog that turns selected ICD/CID files into editable templates. The select button
 * creates one TemplatePanel per chosen file, stores it in templates under the file name and lists
 * the name through fileNames. Picking a list entry swaps that panel into the right side of the
 * split pane. The save button asks every panel, in selection order, to save, and gathers the
 * non-empty error texts into one message.
 */
package com.zalnovia.dpu.tables;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class TemplateDialog extends JDialog implements ActionListener, ListSelectionListener {
	private JList list;
	private ArrayList fileNames = new ArrayList();
	private LinkedHashMap templates = new LinkedHashMap();
	private JButton selectButton = null;
	private JButton saveButton = null;
	/**
	 * File name whose panel is shown now; valueChanged compares against it to skip repeat
	 * selections.
	 */
	String selectedName = null;
	TemplatePanel currentPanel = new TemplatePanel(new ScdReader());
	JSplitPane splitPane = null;
	public TemplateDialog(JDialog owner){
		super(owner, "Template Generation Tool", true);
		this.buildUi();
	}
	
	private void buildUi(){
		selectButton = new JButton(RM.gs("选择文件"));
		selectButton.addActionListener(this);
		saveButton = new JButton(RM.gs("保存为模板"));
		saveButton.addActionListener(this);
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(selectButton);
		topPanel.add(saveButton);
		
		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		this.splitPane.setDividerLocation(300);
		list = new JList(new TemplateListModel());
		list.addListSelectionListener(this);
		// The list is new and empty here, so nothing is selected and the right side starts with
		// the panel built from ScdReader's no-argument constructor.
		int n = list.getSelectedIndex();
		if(n != -1)
			this.selectedName = (String)fileNames.get(n);
		if(selectedName != null)
			currentPanel = (TemplatePanel)this.templates.get(this.selectedName);
		splitPane.add(new JScrollPane(list));
		this.splitPane.add(this.currentPanel);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
		this.getContentPane().add(topPanel, BorderLayout.NORTH);
		
		this.pack();
		this.setSize(1000, 700);
		JideSwingUtilities.centerWindow(this);
		// The dialog is modal, so this call blocks the constructor until the dialog closes.
		this.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == selectButton){
			String path = JRDBSet.ProjectPath;
			JFileChooser fileD = new JFileChooser(path);
			fileD.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileD.setMultiSelectionEnabled(true);
			FileFilter filter1 = new FileFilter(){
				public boolean accept(File dir){
					// Directories stay accepted so the user can browse into folders.
					if(dir.isDirectory() || dir.getName().toLowerCase().endsWith(".icd") || dir.getName().toLowerCase().endsWith("cid"))
						return true;
					else
						return false;
				}
				
				public java.lang.String getDescription(){
					return "icd|cid file";
				}
			};
			fileD.setFileFilter(filter1);
			fileD.revalidate();
			fileD.setRequestFocusEnabled(false);
			
			if(fileD.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
				File[] fs = fileD.getSelectedFiles();
				if(fs != null){
					for(File f: fs){
						this.fileNames.add(f.getName());
						TemplatePanel panel = new TemplatePanel(new ScdReader(f.getAbsolutePath()));
						this.templates.put(f.getName(), panel);
					}
				}
			}
			
			((TemplateListModel)list.getModel()).refresh();
			// After the list refresh, which runs even when the chooser was cancelled, selecting
			// index 0 fires valueChanged to show the first file's panel.
			if(!templates.isEmpty())
				list.setSelectedIndex(0);
		}else if(e.getSource() == saveButton){
			if(templates.isEmpty())
				return;
			String msg = "";
			// LinkedHashMap keeps insertion order, so files are saved and reported in the order
			// they were chosen.
			Iterator i = templates.keySet().iterator();
			while(i.hasNext()){
				String filename = i.next().toString();
				TemplatePanel panel = (TemplatePanel)templates.get(filename);
				String rv = panel.saveModel();
				// An empty result means the file was written or the user declined to overwrite it.
				if(!rv.equals(""))
					msg += rv + "\n";
			}
			if(msg.equals(""))
				JOptionPane.showMessageDialog(this, RM.gs("操作完成！"), RM.gs("消息"), JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(this, msg, RM.gs("消息"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		String newName = list.getSelectedValue().toString();
		if(newName == null || newName.equals(this.selectedName))
			return;
		this.selectedName = newName;
		currentPanel = (TemplatePanel)this.templates.get(newName);
		// Replaces the split pane child at index 2 with the selected panel and resets the divider
		// to 300 pixels, matching buildUi.
		this.splitPane.remove(2);
		this.splitPane.add(currentPanel, 2);
		this.splitPane.setDividerLocation(300);
	}
	
	class TemplateListModel extends AbstractListModel{

		@Override
		public Object getElementAt(int index) {
			if(fileNames == null)
				return null;
			if(index < fileNames.size())
				return fileNames.get(index);
			return null;
		}

		@Override
		public int getSize() {
			if(fileNames == null)
				return 0;
			return fileNames.size();
		}
		
		public void refresh(){
			// Notifies the list over the whole range; with no files the range is 0 to -1.
			this.fireContentsChanged(this, 0, fileNames.size() - 1);
		}
		
	}
	
	public static void main(String[] args){
	}
}
