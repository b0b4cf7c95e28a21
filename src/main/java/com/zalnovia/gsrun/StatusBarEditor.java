package com.zalnovia.gsrun;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal editor of the runtime status bar (StatusProperty): which items show (a flag above
 * TOKEN_NUMBER shows its item), their text and background colours, the time format and the event
 * query button. It edits a copy; on OK, confirmed is true and getStatusProperty returns it.
 */
public class StatusBarEditor extends JDialog implements ActionListener {

	public boolean confirmed = false;

	private StatusProperty sp;
	private JCheckBox[] shown = new JCheckBox[StatusProperty.ITEM_COUNT];
	private JButton[] fore = new JButton[StatusProperty.ITEM_COUNT];
	private JButton[] back = new JButton[StatusProperty.ITEM_COUNT];
	private JTextField timeFormat = new JTextField();
	private JCheckBox queryButton = new JCheckBox(RM.gs("显示事项查询按钮"));
	private JButton okButton = new JButton(RM.gs("确定"));
	private JButton cancelButton = new JButton(RM.gs("取消"));

	public StatusBarEditor(JFrame parent, StatusProperty property) {
		super(parent, RM.gs("状态栏"), true);
		// Edits a clone, so cancel, or a colour chosen before cancel, leaves the caller's property
		// unchanged.
		sp = (StatusProperty) property.clone();
		JPanel items = new JPanel(new GridLayout(StatusProperty.ITEM_COUNT, 3));
		for (int i = 0; i < StatusProperty.ITEM_COUNT; i++) {
			int type = type(i);
			// ITEMS is indexed by type - 1, so types start at 1.
			shown[i] = new JCheckBox(StatusProperty.ITEMS[type - 1], sp.flag[i] > StatusProperty.TOKEN_NUMBER);
			fore[i] = colorButton(RM.gs("前景色"), getColor(type, true));
			back[i] = colorButton(RM.gs("背景色"), getColor(type, false));
			items.add(shown[i]);
			items.add(fore[i]);
			items.add(back[i]);
		}
		timeFormat.setText(sp.timeFormat);
		queryButton.setSelected(sp.isShowEventQueryButton);
		JPanel more = new JPanel(new GridLayout(2, 2));
		more.add(new JLabel(RM.gs("时间格式")));
		more.add(timeFormat);
		more.add(queryButton);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel south = new JPanel(new BorderLayout());
		south.add(more, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(items, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public StatusProperty getStatusProperty() {
		return sp;
	}

	private int type(int i) {
		// A flag encodes the item type plus TOKEN_NUMBER when shown. TOKEN_NUMBER + 3 means type 3
		// shown, and 3 means type 3 hidden. This holds only while every type is at most
		// TOKEN_NUMBER.
		return sp.flag[i] > StatusProperty.TOKEN_NUMBER ? sp.flag[i] - StatusProperty.TOKEN_NUMBER : sp.flag[i];
	}

	private JButton colorButton(String text, Color c) {
		JButton b = new JButton(text);
		b.setBackground(c);
		b.addActionListener(this);
		return b;
	}

	private Color getColor(int type, boolean foreground) {
		switch (type) {
		case StatusProperty.ALARM_TYPE: return foreground ? sp.alarmForeColor : sp.alarmBackColor;
		case StatusProperty.USER_TYPE: return foreground ? sp.userForeColor : sp.userBackColor;
		case StatusProperty.SAFE_TYPE: return foreground ? sp.safeForeColor : sp.safeBackColor;
		case StatusProperty.STATE_TYPE: return foreground ? sp.stateForeColor : sp.stateBackColor;
		// Any other type maps to the time colours.
		default: return foreground ? sp.timeForeColor : sp.timeBackColor;
		}
	}

	private void setColor(int type, boolean foreground, Color c) {
		switch (type) {
		case StatusProperty.ALARM_TYPE: if (foreground) sp.alarmForeColor = c; else sp.alarmBackColor = c; break;
		case StatusProperty.USER_TYPE: if (foreground) sp.userForeColor = c; else sp.userBackColor = c; break;
		case StatusProperty.SAFE_TYPE: if (foreground) sp.safeForeColor = c; else sp.safeBackColor = c; break;
		case StatusProperty.STATE_TYPE: if (foreground) sp.stateForeColor = c; else sp.stateBackColor = c; break;
		default: if (foreground) sp.timeForeColor = c; else sp.timeBackColor = c; break;
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// Colour buttons are handled first and return, so they never close the dialog.
		for (int i = 0; i < StatusProperty.ITEM_COUNT; i++) {
			if (src == fore[i] || src == back[i]) {
				JButton b = (JButton) src;
				Color c = JColorChooser.showDialog(this, b.getText(), b.getBackground());
				// A null from the chooser means it was cancelled, and the colour stays.
				if (c != null) {
					b.setBackground(c);
					setColor(type(i), src == fore[i], c);
				}
				return;
			}
		}
		if (src == okButton) {
			for (int i = 0; i < StatusProperty.ITEM_COUNT; i++)
				sp.flag[i] = shown[i].isSelected() ? type(i) + StatusProperty.TOKEN_NUMBER : type(i);
			// Taken as typed, without checking the pattern.
			sp.timeFormat = timeFormat.getText();
			sp.isShowEventQueryButton = queryButton.isSelected();
			confirmed = true;
		}
		dispose();
	}
}
