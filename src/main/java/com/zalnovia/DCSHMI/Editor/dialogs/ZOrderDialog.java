/*
 * Non-modal dialog for changing the stacking order of the editor's selected components.
 * applyFilter copies the editor's selection list, optionally narrowed by a name substring, into
 * filteredItems. ComponentListModel exposes that list in reverse order, and ComponentCellRenderer
 * draws each entry as a thumbnail. Selecting a row makes that component the editor's primary one;
 * the move buttons reorder it through the editor, reselect it and repaint the drawing panel.
 * Delete and single-select also act on the primary component, and Enter in the filter field
 * rebuilds the list.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.GUI.XUIComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.draw.EditController;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 元件层次调整对话框.
 */
@SuppressWarnings("serial")
public class ZOrderDialog extends JDialog implements ActionListener,
		ListSelectionListener {

	/** 编辑器引用 */
	private EditController editor;

	/** 工具包 */
	private Toolkit toolkit = Toolkit.getDefaultToolkit();

	/** 主要列表 */
	private JList componentList;
	/** 过滤器字段 */
	private JTextField filterField = new JTextField("");
	/** 上移 */
	private JButton moveUpButton;
	/** 下移 */
	private JButton moveDownButton;
	/** 上移至顶 */
	private JButton toTopButton;
	/** 下移至底部 */
	private JButton toBottomButton;
	/** 关闭 */
	private JButton quitButton;
	/** 仅选取当前对象 */
	private JButton singleSelectButton;
	/** 删除 */
	private JButton deleteButton;
	/** 列表对象筛选时的缓冲区 */
	private ArrayList filteredItems = new ArrayList();

	/**
	 * 构造.
	 * @param frame  框架.
	 * @param editor 编辑控制器.
	 */
	public ZOrderDialog(JFrame frame, EditController editor) {
		// Created modal and switched to non-modal just below, so setVisible returns at once and
		// the editor stays usable while the dialog is open.
		super(frame, true);
		try {
			setTitle(RM.gs("元件层次调整"));
			this.setModal(false);
			getContentPane().setLayout(new BorderLayout(0, 3));

			this.editor = editor;

			// Create the list over the filtered model
			this.componentList = new JList(new ComponentListModel());

			// A fixed 40-pixel row gives room for the 30-pixel-high thumbnails and avoids
			// measuring every cell.
			componentList.setFixedCellHeight(40);
			componentList.setCellRenderer(new ComponentCellRenderer());
			// Every selection change, including a cleared selection, is passed to the editor
			// through valueChanged.
			componentList.getSelectionModel().addListSelectionListener(this);

			// Select the primary component
			componentList.setSelectedValue(editor.getPrimaryComponent(),
					 true);

			// Add the list and the filter field
			JPanel filterPanel = new JPanel();
			filterPanel.setLayout(new BorderLayout(1, 1));
			filterPanel.setBorder(BorderFactory
					.createEmptyBorder(10, 10, 0, 10));
			filterPanel.add(new JScrollPane(componentList), BorderLayout.CENTER);
			filterPanel.add(filterField, BorderLayout.SOUTH);

			// Assign the enter key to the filter field
			KeyStroke enter = KeyStroke.getKeyStroke('\n');
			// Pressing Enter in the filter field reaches actionPerformed with the command
			// "FilterEnter".
			filterField.registerKeyboardAction(this, "FilterEnter", enter,
					JComponent.WHEN_FOCUSED);

			getContentPane().add(filterPanel, BorderLayout.CENTER);

			// Add the button panel on the right
			JPanel rawButtonPanel = new JPanel();
			rawButtonPanel.setLayout(new BorderLayout(1, 1));
			rawButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10,
					10));

			JPanel framePanel = new JPanel();
			framePanel.setLayout(new BorderLayout(1, 1));
			framePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.GRAY,
					Color.DARK_GRAY));
			rawButtonPanel.add(framePanel, BorderLayout.CENTER);

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BorderLayout(1, 1));
			buttonPanel
					.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			framePanel.add(buttonPanel, BorderLayout.CENTER);
			// Seven rows hold the seven buttons in one column.
			buttonPanel.setLayout(new GridLayout(7, 0, 8, 8));

			moveUpButton = new JButton(RM.gs("前移"));
			buttonPanel.add(moveUpButton);
			moveUpButton.addActionListener(this);
			moveUpButton.setPreferredSize(new Dimension(100, 20));

			moveDownButton = new JButton(RM.gs("后移"));
			buttonPanel.add(moveDownButton);
			moveDownButton.addActionListener(this);
			moveDownButton.setPreferredSize(new Dimension(100, 20));

			toTopButton = new JButton(RM.gs("最前"));
			buttonPanel.add(toTopButton);
			toTopButton.addActionListener(this);
			toTopButton.setPreferredSize(new Dimension(100, 20));

			toBottomButton = new JButton(RM.gs("最后"));
			buttonPanel.add(toBottomButton);
			toBottomButton.addActionListener(this);
			toBottomButton.setPreferredSize(new Dimension(100, 20));

			singleSelectButton = new JButton(RM.gs("单选"));
			buttonPanel.add(singleSelectButton);
			singleSelectButton.addActionListener(this);
			singleSelectButton.setPreferredSize(new Dimension(100, 20));

			deleteButton = new JButton(MyResourceManager.Del);
			buttonPanel.add(deleteButton);
			deleteButton.addActionListener(this);
			deleteButton.setPreferredSize(new Dimension(100, 20));

			quitButton = new JButton(MyResourceManager.Quit);
			buttonPanel.add(quitButton);
			quitButton.addActionListener(this);
			quitButton.setPreferredSize(new Dimension(100, 20));

			getContentPane().add(rawButtonPanel, BorderLayout.EAST);

			// Center the dialog
			Dimension screenSize = new Dimension(400, 320);
			// The 400 x 320 default is replaced by the screen size, and the offset centers a 400 x
			// 320 window; on a 1920 x 1080 screen with location (0, 0) it lands at (760, 380).
			screenSize = toolkit.getScreenSize();

			Point frameLocation = this.getLocation();
			int xCoord = (screenSize.width - 400) / 2 + frameLocation.x;
			int yCoord = (screenSize.height - 320) / 2 + frameLocation.y;
			this.setLocation(xCoord, yCoord);

			pack();

			// pack is followed by a fixed size, so the dialog is always 400 x 320 rather than its
			// preferred size.
			setSize(new Dimension(400, 320));

			// Apply the filter and make the dialog visible
			applyFilter();
			// applyFilter fills the list just before this; the earlier attempt to select the
			// primary component ran on an empty list, so the dialog opens with no row selected.
			this.setVisible(true);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The filter test stands apart from the button chain; its event comes from the filter
		// field, which matches none of the button branches below.
		Object source = e.getSource();

		// Process the filter
		if (e.getActionCommand().compareTo("FilterEnter") == 0)
			applyFilter();

		if (source.equals(quitButton)) {

			this.dispose();
		} else if (source.equals(moveDownButton)) {

			// The reorder codes follow the buttons: 0 to the top, 1 forward, 2 backward, 3 to the
			// bottom. After each move the primary component is reselected in the list and the
			// panel is repainted.
			this.editor.reorder(2);
			componentList.setSelectedValue(editor.getPrimaryComponent(), true);
			editor.getPanel().repaint();
			afterChange();
		} else if (source.equals(moveUpButton)) {

			editor.reorder(1);
			componentList.setSelectedValue(editor.getPrimaryComponent(), true);
			editor.getPanel().repaint();
			afterChange();
		} else if (source.equals(toTopButton)) {
			editor.reorder(0);
			componentList.setSelectedValue(editor.getPrimaryComponent(), true);
			editor.getPanel().repaint();
			afterChange();
		} else if (source.equals(toBottomButton)) {
			editor.reorder(3);
			componentList.setSelectedValue(editor.getPrimaryComponent(), true);
			editor.getPanel().repaint();
			afterChange();
		} else if (source.equals(deleteButton)) {

			if (editor.getPrimaryComponent() != null) {

				// After deletion the list is rebuilt from the editor's selection, and the row of
				// the new primary component is selected if one remains.
				editor.getCellTool().deleteComponent(editor.getPrimaryComponent());
				applyFilter();
				
				if (editor.getPrimaryComponent() != null) {
					componentList.setSelectedValue(editor
							.getPrimaryComponent(), true);
				}
				
				componentList.repaint();
				afterChange();

			}

		} else if (source.equals(singleSelectButton)) {

			// Reduces the editor's selection to the primary component alone, then closes the
			// dialog.
			editor.setSelection(null, editor.getPrimaryComponent(), true);
			editor.getPanel().repaint();
			this.afterChange();
			this.dispose();

		}

	}

	/**
	 * Called after every change made through the buttons; it does nothing in this class.
	 */
	public void afterChange() {

	}

	/**
	 * 列表模型定义
	 */
	public class ComponentListModel extends AbstractListModel {

		@Override
		public Object getElementAt(int index) {
			// Rows are shown in reverse order: with three items, row 0 returns item 2 and row 2
			// returns item 0, so the last entry of the editor's list appears at the top.
			if (index == -1) {
				return null;
			}

			// Reverse the index, creating a fake one to return the correct
			// object
			int newindex = ((filteredItems.size() - 1) - index);

			// An index equal to the size maps to -1 and yields null instead of throwing.
			if (newindex == -1) {
				return null;
			} else {
				return filteredItems.get(newindex);
			}
		}

		@Override
		public int getSize() {
			return filteredItems.size();
		}

		/** 更新界面 */
		public void refresh() {
			// Marks every row as changed, so the list rereads its size and elements after
			// filteredItems is rebuilt.
			this.fireContentsChanged(this, 0, filteredItems.size());
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent evt) {
		int index = evt.getFirstIndex();

		XUIComponent selected = (XUIComponent) componentList
				.getSelectedValue();

		// Whatever the list now selects becomes the editor's primary component, or null when the
		// selection is cleared.
		editor.setPrimary(selected);

	}

	class ComponentCellRenderer extends DefaultListCellRenderer {

		ComponentCellRenderer() {
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// The default renderer supplies the text and colors; the icon is then replaced by a
			// 100 x 30 image drawn from the component, and only the selected row gets an etched
			// border.
			DefaultListCellRenderer renderer = (DefaultListCellRenderer) super
					.getListCellRendererComponent(list, value, index,
							isSelected, cellHasFocus);

			XUIComponent c = (XUIComponent) value;

			Dimension l = new Dimension(100, 30);

			renderer.setIcon(c.GetDrawObject().GetBitmapFromDraw(l));

			if (isSelected) {
				renderer.setBorder(BorderFactory.createEtchedBorder(0));
			} else {
				renderer.setBorder(null);
			}
			return renderer;
		}
	}

	/**
	 * 现实出来符合输入条件的图元内容列表。
	 */
	private void applyFilter() {

		// Clear the filtered components
		filteredItems.clear();

		// An empty filter copies the whole selection list in order. Otherwise only components
		// whose name contains the text are kept, and the match is case-sensitive, so "Pump"
		// matches "Pump2" but not "pump2".
		String criteria = filterField.getText();
		for (int i = 0; i < editor.getSelectedList().size(); i++) {

			// No filter, use the default list
			if (criteria.length() == 0) {
				filteredItems.add(editor.getSelectedList().get(i));
			} else // Filter is active, test for the criteria
			{

				XUIComponent c = (XUIComponent) editor.getSelectedList()
						.get(i);

				if (c.GetComName().indexOf(criteria) >= 0) {
					filteredItems.add(c);
				}
			}
		}

		((ComponentListModel) componentList.getModel()).refresh();

	}

}
