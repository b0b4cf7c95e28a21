/*
 * Builds a left-aligned strip of alarm command buttons plus a pause toggle for an alarm panel. The
 * command buttons come from AlarmActionListener.toolbarItems and share one AlarmActionListener
 * built from the owner's frame and table. The toggle is handled here, and its state is passed to
 * the owner through setActive.
 */
package com.zalnovia.alarm.view.toolbar;

import com.zalnovia.alarm.view.AlarmActionListener;
import com.zalnovia.alarm.view.AlarmPanel;
import com.zalnovia.alarm.view.AlarmTableView;
import com.zalnovia.alarm.view.AlarmViewPanel;
import com.zalnovia.alarm.view.EventPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * 报警工具条：操作按钮及暂停按钮。
 */
@SuppressWarnings("serial")
public class PauseToolbarPanel extends JPanel implements ActionListener {
	private AlarmPanel owner;
	private JToggleButton pauseButton;
	private Border defaultBorder = null;

	public PauseToolbarPanel(AlarmPanel owner) {
		this.owner = owner;
		buildUi();
	}

	private void buildUi() {
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
		this.setLayout(flowLayout);
		JFrame parent = null;
		AlarmTableView table = null;
		Font buttonFont = null;
		// The frame, table and button font come from whichever of the two known panel types the
		// owner is. For any other owner, all three stay null.
		if(owner instanceof AlarmViewPanel){
			AlarmViewPanel panel = (AlarmViewPanel)owner;
			parent = panel.getParentFrame();
			table = panel.getTableView();
			buttonFont = panel.getConfig().headerFont;
		}else if(owner instanceof EventPanel){
			EventPanel panel = (EventPanel)owner;
			parent = panel.getPare();
			table = panel.getAlarmTable();
			buttonFont = panel.getSchema().headerFont;
		}
		AlarmActionListener actionListener = new AlarmActionListener(parent,
				table);
		// Each item supplies its label and tooltip at index 1 and its action command at index 2.
		// The last two buttons are 62 pixels wide and the rest are 92: with five items, only i = 3
		// and i = 4 pass the test i > 2.
		for (int i = 0; i < AlarmActionListener.toolbarItems.length; i++) {
			JButton button = new JButton();
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setFocusable(false);
			button.setText(AlarmActionListener.toolbarItems[i][1]);
			button.setFont(buttonFont);
			button.setToolTipText(AlarmActionListener.toolbarItems[i][1]);
			button.setActionCommand(AlarmActionListener.toolbarItems[i][2]);
			button.addActionListener(actionListener);
			if (i > AlarmActionListener.toolbarItems.length - 3) {
				button.setPreferredSize(new Dimension(62, 30));
			} else {
				button.setPreferredSize(new Dimension(92, 30));
			}
			this.add(button);
		}
		//暂停
		pauseButton = new JToggleButton(RM
				.gs("暂停"));
		pauseButton.setMargin(new Insets(0, 0, 0, 0));
		pauseButton.setFocusable(false);
		pauseButton.setOpaque(true);
		pauseButton.setPreferredSize(new Dimension(62, 30));
		pauseButton.setFocusable(false);
		pauseButton.addActionListener(this);
		pauseButton.setFont(buttonFont);
		setPauseState(false);
		this.add(pauseButton);
		this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		this.setPreferredSize(new Dimension(190, 100));
		// Captured once, after the toggle is built, so that actionPerformed can restore it after
		// showing the red pause border.
		defaultBorder = pauseButton.getBorder();
	}

	/*
	 * 设置暂停按钮的选中状态及外观
	 * @param state
	 */
	private void setPauseState(boolean state) {
		pauseButton.setSelected(state);
		pauseButton.setToolTipText(state?RM.gs("继续"):RM.gs("暂停"));
		pauseButton.setForeground(state?Color.red:Color.black);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == pauseButton) {
			// The toggle has already flipped its selection when this runs, so state is the new
			// state. When selected, the button shows the 继续 text in red with a 3-pixel red border,
			// and the owner receives true through setActive.
			boolean state = this.pauseButton.isSelected();
			pauseButton.setText(state?RM.gs("继续"):RM.gs("暂停"));
			pauseButton.setForeground(state?Color.red:Color.black);
			if(state){
				pauseButton.setBorder(new LineBorder(Color.RED,3));
			}else{
				pauseButton.setBorder(defaultBorder);
			}		
			owner.setActive(state);
			
		}
	}
	/**
	 * Demo entry point that shows the toolbar for an AlarmViewPanel in a 400 by 80 frame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();		
		frame.getContentPane().add(new PauseToolbarPanel(new AlarmViewPanel(frame)));
		frame.setVisible(true);
		frame.setSize(400, 80);
	}
}
