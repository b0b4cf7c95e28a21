/*
 * Collects a name and an address for a new control unit in a modal dialog and hands them to
 * DPUManager.addRTU. The address comes prefilled with an unused one from DPUManager and the name
 * with "RTU_" plus that address, so address 5 gives "RTU_5". On OK a null result shows
 * DPUManager's last error and keeps the dialog open; otherwise created and createdDPU are set and
 * the dialog closes. Since the constructor only returns once the modal dialog is closed, a caller
 * can read created and createdDPU right after constructing it.
 */
package com.zalnovia.dpu;

import com.zalnovia.numeric.NumberField;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewDPUDialog extends JDialog implements ActionListener {
	JTextField nameField = new JTextField();
	NumberField addressField = new NumberField(true);
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));

	DPUListener listener = null;
	public boolean created = false;
	public DPU createdDPU = null;
	boolean showOptions;
	boolean isSubUnit;

	JCheckBox duplicateAddressBox = new JCheckBox(RM.gs("允许装置地址重复"));

	public NewDPUDialog(JFrame owner, DPUListener listener, boolean showOptions, boolean isSubUnit) {
		super(owner, RM.gs("新建控制单元"), true);
		this.listener = listener;
		this.showOptions = showOptions;
		this.isSubUnit = isSubUnit;

		// Together these make the effective flag showOptions && !isSubUnit: true/false stays true,
		// true/true becomes false, and a false argument stays false.
		if (showOptions == true && isSubUnit == false) {
			this.showOptions = true;
		}
		if (showOptions == true && isSubUnit == true) {
			this.showOptions = false;
		}

		JPanel conf = new JPanel();
		conf.setLayout(new BoxLayout(conf, BoxLayout.Y_AXIS));

		JPanel basic_conf = new JPanel(new BorderLayout());
		basic_conf.add(new JLabel(RM.gs(" 名称：")), BorderLayout.WEST);
		basic_conf.add(nameField, BorderLayout.CENTER);
		nameField.setPreferredSize(new Dimension(200, 20));
		// This blank text is replaced below once the unused address is known.
		nameField.setText("");
		conf.add(basic_conf);

		basic_conf = new JPanel(new BorderLayout());
		basic_conf.add(new JLabel(RM.gs(" 地址：")), BorderLayout.WEST);
		basic_conf.add(addressField, BorderLayout.CENTER);
		addressField.setPreferredSize(new Dimension(200, 20));
		int idx = DPUManager.getInstance().getUnusedDPUAddress();
		nameField.setText("RTU_" + idx);
		addressField.setValue(idx);
		conf.add(basic_conf);

		JPanel pnl = new JPanel();
		// The duplicate-address checkbox and its red note are shown only when the effective
		// showOptions is true; otherwise only the name and address rows are used.
		if (this.showOptions) {
			pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
			pnl.add(conf);
			pnl.add(duplicateAddressBox);
			JLabel tl = new JLabel(RM.gs("注意：重复地址为1-15，仅在需要时启用该功能。"));
			tl.setForeground(Color.red);
			pnl.add(tl);
		}

		JPanel p = new JPanel();
		p.add(okButton);
		p.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		getContentPane().setLayout(new BorderLayout(5, 5));
		if (this.showOptions) {
			getContentPane().add(pnl, BorderLayout.CENTER);
		} else {
			getContentPane().add(conf, BorderLayout.CENTER);
		}
		getContentPane().add(p, BorderLayout.SOUTH);
		this.pack();
		Dimension dlgsize = this.getSize();
		// Centres the dialog on its owner: an owner at x=100 that is 800 wide, with a 300-wide
		// dialog, gives x = (800-300)/2 + 100 = 350.
		Rectangle frmR = owner.getBounds();
		this.setBounds((frmR.width - dlgsize.width) / 2 + frmR.x, (frmR.height - dlgsize.height) / 2 + frmR.y, dlgsize.width,
				dlgsize.height);
		this.setVisible(true);
	}

	/**
	 * 查找指定文件夹下的所有满足条件的文件名，不包含下级目录中的文件
	 * 
	 * @param path
	 *            查找的路径
	 * @param fileter
	 *            后缀文件名
	 */
	public String[] listFilesWithSuffix(String path, String fileter) {
		String[] fileList = null;
		ArrayList matchList = new ArrayList();
		File dir = new File(path);
		if (dir == null || !dir.isDirectory()) {
			// 判断是否是目录
			return (new String[0]);
		}

		// Names come back in whatever order the file system lists them, and that order is kept in
		// the result.
		String[] files = dir.list();
		for (int i = 0; i < files.length; i++) {
			File f = new File(dir.getAbsolutePath(), files[i]);
			if (!f.isDirectory()) {
				// 判断是否是目录
				String filename = f.getName(); // 取得文件名
				// A null or empty suffix accepts every non-directory entry; otherwise endsWith is
				// case-sensitive, so ".TXT" does not match ".txt".
				if (fileter != null && fileter.length() > 0) {
					// 判断后缀名
					if (filename.endsWith(fileter)) {
						matchList.add(filename);
					}
				} else {
					matchList.add(filename);
				}
			}
		}

		fileList = new String[matchList.size()];
		for (int i = 0; i < fileList.length; i++) {
			fileList[i] = (String) matchList.get(i);
		}
		return (fileList);
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == okButton) {
			String name = nameField.getText();
			boolean dupaddress = false;
			// The checkbox is read only while it is on screen; otherwise duplicate addresses are
			// never allowed.
			if (showOptions) {
				dupaddress = duplicateAddressBox.isSelected();
			}

			int addr = addressField.getValue();
			createdDPU = DPUManager.getInstance().addRTU(listener, name, addr, dupaddress, showOptions, isSubUnit);
			if (createdDPU == null) {
				JOptionPane.showMessageDialog(this, DPUManager.getInstance().getLastError(), RM.gs("错误"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				// Boards are added only when both the effective showOptions and isSubUnit are
				// false.
				if (!showOptions && !isSubUnit) {
					createdDPU.ioManager.addRTUBoards();
				}

				created = true;
				this.dispose();
				this.setVisible(false);
			}
		} else if (o == cancelButton) {
			this.dispose();
			this.setVisible(false);
		}
	}
}
