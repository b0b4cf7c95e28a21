/*
 * Modal dialog for managing trend groups through a TrendGroupContext, with a list of the context's
 * groups and buttons to open, add, delete, copy and cancel. The constructor builds the UI and then
 * shows the dialog. Because the dialog is modal, the constructor returns only after the dialog
 * closes. actionPerformed dispatches on the source button. Add, delete and copy change the
 * context's group list and repaint the list. Open applies the chosen group and closes the dialog,
 * and cancel only closes it.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TrendGroupDialog extends JDialog implements ActionListener {
	private JButton addButton = null;
	private JButton deleteButton = null;
	private JButton openButton = null;
	private JButton cancelButton = null;
	private JButton copyButton = null;
	private JList groupList;

	private TrendGroupContext context;

	Toolkit toolkit = Toolkit.getDefaultToolkit();

	public TrendGroupDialog(TrendGroupContext ctx, JFrame himf) {
		super(himf, true);
		try {
			this.setTitle(RM.gs("趋势组管理"));
			this.setModal(true);
			this.getContentPane().setLayout(new BorderLayout());

			this.context = ctx;
			// The list shows the context's group collection directly, so a repaint is enough to
			// show groups added or removed through it.
			this.groupList = new JList(context.getGroups());
			this.getContentPane().add(new JScrollPane(groupList),
					BorderLayout.CENTER);

			JPanel jp = new JPanel();
			JButton[] buttons = this.createButtons();
			if (buttons != null) {
				for (JButton b : buttons) {
					jp.add(b);
					b.addActionListener(this);
				}
			}

			this.getContentPane().add(jp, BorderLayout.SOUTH);

			Dimension frameSize = new Dimension(430, 430);
			Dimension sSize = this.toolkit.getScreenSize();
			Point loc = this.getLocation();
			int x, y;
			// Centers a 430x430 dialog: on a 1920x1080 screen with location 0,0 it lands at
			// 745,325.
			x = (sSize.width - frameSize.width) / 2 + loc.x;
			y = (sSize.height - frameSize.height) / 2 + loc.y;
			this.setLocation(x, y);

			// pack lays the components out, and setSize then overrides the packed size with the
			// fixed 430x430.
			this.pack();
			this.setSize(frameSize);

			this.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected JButton[] createButtons() {
		addButton = new JButton(MyResourceManager.Add);
		deleteButton = new JButton(MyResourceManager.Del);
		openButton = new JButton(MyResourceManager.Open);
		cancelButton = new JButton(MyResourceManager.Cancel);
		copyButton = new JButton(MyResourceManager.CopyTo);
		return new JButton[] { openButton, addButton, deleteButton, copyButton,
				cancelButton };
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(addButton)) {
			String input = JOptionPane.showInputDialog(this, RM
					.gs("请输入新建组名称:"), RM
					.gs("新建趋势组"), JOptionPane.WARNING_MESSAGE);

			// A null input means the user cancelled the prompt.
			if (input != null)
			{
				// A null result from createGroup is reported as a duplicate name.
				CurveListModel group = context.getGroups().createGroup(input);
				if (group == null) {
					JOptionPane.showMessageDialog(this, RM
							.gs("已经存在同名组,请输入不同的名字！"));
				} else {
					groupList.revalidate();
					groupList.repaint();
				}
			}
		} else if (e.getSource().equals(deleteButton)) {
			int curIndex = this.groupList.getSelectedIndex();
			Object selected = groupList.getSelectedValue();
			// Deletion is refused only when the selected entry's text equals the localized
			// default-group name. With nothing selected, this test passes, curIndex is -1, and the
			// list is only repainted.
			if (selected == null || !selected.toString().equals(
					RM.gs("缺省趋势组")))
			{
				if (curIndex >= 0) {
					// The list is repainted whether or not removeGroup reports success.
					if (context.getGroups().removeGroup(
							this.groupList.getSelectedValue().toString()) == true) {
						groupList.revalidate();
						groupList.repaint();
					} else {
						groupList.revalidate();
						groupList.repaint();
					}
				}
				else {
					groupList.revalidate();
					groupList.repaint();
				}
			} else {
				JOptionPane.showMessageDialog(this, RM
						.gs("缺省趋势组不能被删除!"));
			}
		} else if (e.getSource().equals(cancelButton)) {
			dispose();
		} else if (e.getSource().equals(copyButton)) {
			// Copying needs a selected source group, and with no selection the button does
			// nothing.
			int curIndex = this.groupList.getSelectedIndex();
			if (curIndex >= 0) {
				String name = groupList.getSelectedValue().toString();
				String input = JOptionPane.showInputDialog(this,
						RM.gs("请输入复制趋势组名称:"),
						RM.gs("复制趋势组"),
						JOptionPane.WARNING_MESSAGE);
				if (input != null)
				{
					// A copy name must differ from every existing group and be 1 to 40 characters long.
					if (input.equals(name) || context.getGroups().findGroup(input) != null || input.length() == 0
							|| input.length() > 40)
					{
						JOptionPane
								.showMessageDialog(this, RM
										.gs("名称不能重复,不能为空,不能超长!"));
						return;
					}

					// The copy is added to the list here through addGroup, and a null copy leaves
					// the list unchanged.
					CurveListModel group = this.context.getGroups().copyGroup(
							name, input);
					if (group != null) {
						this.context.getGroups().addGroup(group);
						groupList.revalidate();
						groupList.repaint();
					}
				}
			}
		} else if (e.getSource().equals(openButton)) {
			int curIndex = this.groupList.getSelectedIndex();
			if (curIndex >= 0) {
				String name = this.groupList.getSelectedValue().toString();
				// A group is applied only when it differs by name from the current one, so opening
				// the current group just closes the dialog. getCurrentGroup must not return null
				// here.
				if (!this.context.getCurrentGroup().getName().equals(name)) {
					this.context.applyGroup(name);
				}
			}
			// The dialog closes on Open even when nothing is selected.
			dispose();
		}
	}
}
