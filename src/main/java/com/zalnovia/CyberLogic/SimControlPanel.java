/*
 * Swing panel that opens and closes a VDPUSimSession and turns button clicks into simulator
 * commands sent through the session's command interface. actionPerformed routes each click by its
 * source button, and every command button does nothing until a session exists. Freeze and run send
 * frame type 1; the snapshot save and load buttons send type 2 with ids 0 to 200. The condition
 * save and load buttons send type 3 with ids above 200, and the two clear buttons send types 5 and
 * 6 with no parameters.
 */
package com.zalnovia.CyberLogic;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public final class SimControlPanel extends JPanel implements ActionListener {
	/**
	 * Builds a top row holding connect and disconnect, then a three-row grid: freeze and run, the
	 * three snapshot buttons, and the three condition buttons.
	 */
	public SimControlPanel() {
		setLayout(new BorderLayout());

		JPanel panelTop = new JPanel();
		btnConnect = new JButton("连接");
		btnConnect.addActionListener(this);
		panelTop.add(btnConnect);
		btnDisConnect = new JButton("断开");
		btnDisConnect.addActionListener(this);
		panelTop.add(btnDisConnect);
		add(panelTop, "North");

		JPanel panelContent = new JPanel();
		panelContent.setLayout(new GridLayout(3, 1));
		panelContent.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		add(panelContent, "Center");

		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel(new GridLayout(1, 3));
		JPanel panel3 = new JPanel(new GridLayout(1, 3));
		panelContent.add(panel1);
		panelContent.add(panel2);
		panelContent.add(panel3);

		btnFreeze = new JButton("冻结");
		btnFreeze.addActionListener(this);
		panel1.add(btnFreeze);
		btnResume = new JButton("运行");
		btnResume.addActionListener(this);
		panel1.add(btnResume);

		btnSnapshot = new JButton("抽点");
		btnSnapshot.addActionListener(this);
		panel2.add(createButtonPanel(btnSnapshot));
		btnSnapshotLoad = new JButton("回退");
		btnSnapshotLoad.addActionListener(this);
		panel2.add(createButtonPanel(btnSnapshotLoad));
		btnSnapshotClear = new JButton("清除抽点记录");
		btnSnapshotClear.addActionListener(this);
		panel2.add(createButtonPanel(btnSnapshotClear));

		btnConditionSave = new JButton("工况保存");
		btnConditionSave.addActionListener(this);
		panel3.add(createButtonPanel(btnConditionSave));
		btnConditionLoad = new JButton("工况载入");
		btnConditionLoad.addActionListener(this);
		panel3.add(createButtonPanel(btnConditionLoad));
		btnConditionClear = new JButton("清除工况记录");
		btnConditionClear.addActionListener(this);
		panel3.add(createButtonPanel(btnConditionClear));
	}

	/**
	 * Wrapping the button in a FlowLayout panel lets its 100x30 preferred size hold; a GridLayout
	 * cell would stretch it to fill the cell.
	 */
	public JPanel createButtonPanel(JButton btn) {
		JPanel panel = new JPanel();
		panel.add(btn);
		btn.setPreferredSize(new Dimension(100, 30));
		return panel;
	}

	/**
	 * Each call makes a fresh panel with no session. Because the dialog is modal, this call stays
	 * blocked until the dialog closes.
	 */
	public static void showSimControlDialpg(JFrame jf) {
		new SimControlDialog(jf, new SimControlPanel());
	}

	private static class SimControlDialog extends JDialog {
		public SimControlDialog(JFrame jf, SimControlPanel scp) {
			super(jf, true);
			try {
				setTitle("Simcontrol");
				getContentPane().setLayout(new BorderLayout());
				this.setLayout(new BorderLayout());
				getContentPane().add(scp, "Center");
				// Centers the dialog on the screen: on a 1920x1080 screen, x is (1920-330)/2 = 795
				// and y is (1080-200)/2 = 440, each plus the dialog's current location. setSize
				// after pack forces the size to 330x200.
				Dimension dlgSize = new Dimension(330, 200);
				Dimension frmSize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				Point loc = this.getLocation();
				setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
						(frmSize.height - dlgSize.height) / 2 + loc.y);
				pack();
				setSize(dlgSize);
				setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private String vdpuIP;

	/**
	 * Null means no connection. connect refuses to replace a non-null session, and disconnect
	 * clears it only after sessionStop reports true.
	 */
	private VDPUSimSession simSession = null;

	private JButton btnConnect, btnDisConnect;

	private JButton btnFreeze, btnResume;

	private JButton btnSnapshot, btnSnapshotLoad, btnSnapshotClear;

	private JButton btnConditionSave, btnConditionLoad, btnConditionClear;

	/**
	 * Compares the event source against each button in turn and runs only the first matching
	 * branch.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(btnConnect)) {
			if (simSession != null) {
				return;
			}
			try {
				vdpuIP = JOptionPane.showInputDialog(null, "输入IP地址",
						"127.0.0.1");
				if (vdpuIP == null) {
					return;
				} else {
					// A null return leaves the panel unconnected and shows no message; a
					// CommonException shows the failure dialog instead.
					simSession = VDPUSimSession.createSession(vdpuIP);
					if (simSession == null) {
						return;
					}
					JOptionPane.showMessageDialog(this, "Connect OK.");
				}
			} catch (CommonException ex) {
				JOptionPane.showMessageDialog(this, "Connect fail.");
			}
		} else if (source.equals(btnDisConnect)) {
			if (simSession == null) {
				return;
			}
			try {
				// When sessionStop returns false or throws, simSession stays set, so disconnect
				// can be tried again; the exception is dropped with no message.
				if (!simSession.sessionStop(true)) {
					return;
				} else {
					simSession = null;
					JOptionPane.showMessageDialog(this, "DisConnect OK.");
				}
			} catch (CommonException ex1) {

			}
		} else if (source.equals(btnFreeze)) {
			if (simSession == null) {
				return;
			}
			try {
				// Parameter 0 is sent here; the run button sends the same frame type with 1.
				simSession.getCommInterface()
						.sendCommand(1,
								new Object[] { 0 });
				JOptionPane.showMessageDialog(this, "freeze OK.");
			} catch (Exception ex1) {
				JOptionPane.showMessageDialog(this, "oper fail.");
			}
		} else if (source.equals(btnResume)) {
			if (simSession == null) {
				return;
			}
			try {
				simSession.getCommInterface()
						.sendCommand(1,
								new Object[] { 1 });
				JOptionPane.showMessageDialog(this, "freeze OK.");
			} catch (Exception ex1) {
				JOptionPane.showMessageDialog(this, "oper fail.");
			}
		} else if (source.equals(btnSnapshot)) {
			if (simSession == null) {
				return;
			}
			try {
				// Non-numeric input makes parseInt throw into the inner catch, which shows the
				// range message. A number outside 0 to 200, such as 201, returns with no message.
				// A failed sendCommand also lands in that inner catch and shows the same range
				// message.
				String ret = JOptionPane.showInputDialog(this, "");
				if (ret == null) {
					return;
				}
				try {
					Integer id = Integer.parseInt(ret);
					if (id < 0 || id > 200) {
						return;
					}
					// The leading 1 here, against 0 from the load button, is the only difference
					// between the two type 2 frames.
					simSession.getCommInterface().sendCommand(
							2,
							new Object[] { 1, id });
					JOptionPane.showMessageDialog(this, "oper ok.");
				} catch (Exception ex2) {
					System.out.println("ex " + ex2);
					JOptionPane.showMessageDialog(this,
							"must input intenger between 0~200.");
				}
			} catch (Exception ex1) {
			}
		} else if (source.equals(btnSnapshotLoad)) {
			if (simSession == null) {
				return;
			}
			try {
				String ret = JOptionPane.showInputDialog(this, "");
				if (ret == null) {
					return;
				}
				try {
					Integer id = Integer.parseInt(ret);
					if (id < 0 || id > 200) {
						return;
					}
					// Same frame type 2 and id range as the snapshot button, but with a leading 0.
					simSession.getCommInterface().sendCommand(
							2,
							new Object[] { 0, id });
					JOptionPane.showMessageDialog(this, "oper ok.");
				} catch (Exception ex2) {
					JOptionPane.showMessageDialog(this,
							"must input intenger between 0~200.");
				}
			} catch (Exception ex1) {
			}
		} else if (source.equals(btnSnapshotClear)) {
			if (simSession == null) {
				return;
			}
			try {
				// Frame type 5 carries no parameters; a failed command is swallowed with no
				// message.
				simSession.getCommInterface().sendCommand(
						5, null);
				JOptionPane.showMessageDialog(this, "oper ok.");
			} catch (Exception ex1) {
			}
		} else if (source.equals(btnConditionSave)) {
			if (simSession == null) {
				return;
			}
			try {
				String ret = JOptionPane.showInputDialog(this, "");
				if (ret == null) {
					return;
				}
				try {
					Integer id = Integer.parseInt(ret);
					// Condition ids must be above 200, so they never overlap the 0 to 200 snapshot
					// ids. An input of 200 returns silently, while 201 is sent.
					if (id <= 200) {
						return;
					}
					// The leading 1 here, against 0 from the condition load button, is the only
					// difference between the two type 3 frames.
					simSession.getCommInterface().sendCommand(
							3,
							new Object[] { 1, id });
					JOptionPane.showMessageDialog(this, "oper ok.");
				} catch (Exception ex2) {
					JOptionPane.showMessageDialog(this,
							"must input intenger greater than 200.");
				}
			} catch (Exception ex1) {
			}
		} else if (source.equals(btnConditionLoad)) {
			if (simSession == null) {
				return;
			}
			try {
				String ret = JOptionPane.showInputDialog(this, "");
				if (ret == null) {
					return;
				}
				try {
					Integer id = Integer.parseInt(ret);
					if (id <= 200) {
						return;
					}
					simSession.getCommInterface().sendCommand(
							3,
							new Object[] { 0, id });
					JOptionPane.showMessageDialog(this, "oper ok.");
				} catch (Exception ex2) {
					JOptionPane.showMessageDialog(this,
							"must input intenger greater than 200.");
				}
			} catch (Exception ex1) {
			}
		} else if (source.equals(btnConditionClear)) {
			if (simSession == null) {
				return;
			}
			try {
				// Frame type 6 carries no parameters; failures are swallowed without a message.
				simSession.getCommInterface().sendCommand(
						6, null);
				JOptionPane.showMessageDialog(this, "oper ok.");
			} catch (Exception ex1) {
			}
		}

	}
}
