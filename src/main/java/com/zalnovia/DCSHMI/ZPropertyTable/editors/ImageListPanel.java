/*
 * Edits a list of image icons held in an ImageIconList. The Add button opens a file chooser and
 * adds the chosen file, the Delete button removes the icon selected in the image table, and the
 * table is re-laid out after each change the store reports as successful. The same ImageIconList
 * instance is returned as the value, and an incoming value is copied into it.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.GUI.ImageIconList;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ImageListPanel extends PropertyEditorPanel implements ActionListener {
	private JFrame frame;
	private JButton addButton, deleteButton;
	private ImageIconList imageStore = new ImageIconList();
	private JScrollPane scrollPane;
	private RalraVio.GUI.ImageListPanel imageTable;
	/**
	 * Start folder for the file chooser; after each accepted choice it holds the chosen file's
	 * path.
	 */
	private String lastDir = "c:/";

	public ImageListPanel() {
		this.setLayout(new BorderLayout());

		imageTable = new RalraVio.GUI.ImageListPanel(imageStore);
		scrollPane = new JScrollPane(imageTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(40, 200));

		JPanel buttonPanel = new JPanel(new BorderLayout());
		Box buttonBox = Box.createVerticalBox();
		buttonPanel.add(buttonBox, BorderLayout.CENTER);

		addButton = new JButton(MyResourceManager.Add);
		addButton.addActionListener(this);
		buttonBox.add(addButton);

		deleteButton = new JButton(MyResourceManager.Del);
		deleteButton.addActionListener(this);
		buttonBox.add(deleteButton);

		this.add(scrollPane, BorderLayout.CENTER);
		this.add(buttonPanel,BorderLayout.EAST);
	}

	/**
	 * Buttons are told apart by action command, which for these buttons is their label text, so
	 * the two labels must differ.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals(MyResourceManager.Add)) {
			JFileChooser fc = new JFileChooser(lastDir);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.revalidate();
			fc.setRequestFocusEnabled(false);
			int r = fc.showOpenDialog(this);
			if (r != JFileChooser.APPROVE_OPTION)
				return;
			File f = fc.getSelectedFile();
			if (f == null)
				return;

			String v = f.getPath();
			lastDir = f.getPath();
			if (imageStore.addIconFile(v)) {
				imageTable.refreshLayout();
			}
		} else if (cmd.equals(MyResourceManager.Del)) {
			int index = imageTable.getSelectedIndex();
			// A negative index means no image is selected, so there is nothing to remove.
			if (index < 0)
				return;

			if (imageStore.removeIcon(index)) {
				imageTable.refreshLayout();
			}
		}
	}

	@Override
	public Object getValue2() {
		// Returns the live store rather than a copy, so later edits in this panel change the
		// object already handed out.
		return imageStore;
	}

	@Override
	public void setValue5(Object o) {
		imageStore.Copy(o, true);
	}

	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object o) {
		return o==null ? MyResourceManager.NotConfig : o.toString();
	}

	@Override
	public String getTitle() {
		return MyResourceManager.ImageList;
	}
}
