package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.StringTransferable;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.TemplateManager;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.AppContext;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The "模板库" dock panel: the template groups of the editor's TemplateManager in a combo and the
 * templates of the chosen group in a list, kept in step with the manager's saves and deletes. A
 * template dragged from the list is dropped on a graph as one compound shape.
 */
public class TemplateLibraryPanel extends JPanel implements TemplateManager.TemplateListener, ActionListener, DragGestureListener {
	/**
	 * The group combo is filled once, from the manager's names at construction.
	 */
	private TemplateManager manager = EditorApp.getInstance().toolRegistry;
	private JComboBox groupCombo = new JComboBox(manager.getPluginNames());
	private DefaultListModel names = new DefaultListModel();
	private JList templateList = new JList(names);
	private JButton deleteButton = new JButton(MyResourceManager.Del);

	public TemplateLibraryPanel() {
		super(new BorderLayout());
		templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(groupCombo, BorderLayout.NORTH);
		add(new JScrollPane(templateList), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(deleteButton);
		add(buttons, BorderLayout.SOUTH);
		// The list is filled for the combo's initial group before any listener is attached.
		reloadTemplates();
		groupCombo.addActionListener(this);
		deleteButton.addActionListener(this);
		manager.addListener(this);
		// Drags from the list start as move actions only.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(templateList, DnDConstants.ACTION_MOVE, this);
	}

	private void reloadTemplates() {
		names.clear();
		// With an empty combo there is no group, and the list stays empty.
		String group = (String) groupCombo.getSelectedItem();
		if (group != null)
			for (Object name : manager.listTemplateNames(group))
				names.addElement(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == groupCombo) {
			reloadTemplates();
		} else if (e.getSource() == deleteButton) {
			String name = (String) templateList.getSelectedValue();
			// Nothing happens without a selected template. The list is not changed here; it
			// updates through onTemplateDeleted when the manager reports the delete.
			if (name != null && JOptionPane.showConfirmDialog(this, RM.gs("确认要删除模板") + " " + name + "?",
					RM.gs("确认"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				manager.deleteTemplate((String) groupCombo.getSelectedItem(), name);
		}
	}

	/** Hands the chosen template to the graph's drop through the application's drag handler, as the object library's buttons do. */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// The drawing travels through the application's drag context, and the transferable only
		// starts the drag. When the manager returns null, no drag starts.
		BaseDrawOb template = manager.loadCompoundDraw((String) groupCombo.getSelectedItem(), (String) templateList.getSelectedValue());
		if (template != null) {
			AppContext.getInstance().getDragContext().setValue(template);
			dge.startDrag(DragSource.DefaultMoveDrop, new StringTransferable());
		}
	}

	public void onTemplateSaved(String groupName, String name, BaseDrawOb pendingSave) {
		// Only saves in the shown group are added. The contains check stops a re-saved template
		// from appearing twice.
		if (groupName.equals(groupCombo.getSelectedItem()) && !names.contains(name))
			names.addElement(name);
	}

	public void onTemplateDeleted(String groupName, String name) {
		// Deletes in other groups are ignored, and removing an absent name changes nothing.
		if (groupName.equals(groupCombo.getSelectedItem()))
			names.removeElement(name);
	}
}
