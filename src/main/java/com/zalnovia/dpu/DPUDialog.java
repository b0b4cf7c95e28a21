package com.zalnovia.dpu;

import com.zalnovia.dpu.ioconfig.ConfigedModel;
import com.zalnovia.numeric.NumberField;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 新建控制器（DPU）对话框：名称、地址、型号（model_dpu.xml中的配置）及通讯参数，
 * 确定后由DPUManager.addDPU创建。模态，调用者在构造返回后读取isOK和createdDPU。
 */
public class DPUDialog extends JDialog implements ActionListener {
	JTextField nameField = new JTextField();
	NumberField addressField = new NumberField(false);
	JComboBox modelBox = new JComboBox();
	NumberField[] paramFields = new NumberField[8];
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	DPUListener listener = null;
	public boolean isOK = false;
	public DPU createdDPU = null;

	public DPUDialog(JFrame owner, DPUListener listener) {
		super(owner, RM.gs("新建控制单元"), true);
		this.listener = listener;
		String[] labels = { RM.gs("主网地址"), RM.gs("主网端口"), RM.gs("从网地址"), RM.gs("从网端口"),
				RM.gs("波特率"), RM.gs("IED地址1"), RM.gs("IED地址2"), RM.gs("类型") };
		JPanel conf = new JPanel(new GridLayout(0, 2, 4, 4));
		// The first unused DPU address seeds both name and address, so 3 gives "DPU_3" at address
		// 3.
		int idx = DPUManager.getInstance().getUnusedDPUAddress();
		nameField.setText("DPU_" + idx);
		addressField.setValue(idx);
		conf.add(new JLabel(RM.gs(" 名称：")));
		conf.add(nameField);
		conf.add(new JLabel(RM.gs(" 地址：")));
		conf.add(addressField);
		ConfigedModel model = ConfigedModel.getInstance();
		// Models appear in DPUConfigs order. With no configs the box is empty and the selected
		// model is null.
		for (int i = 0; i < model.DPUConfigs.size(); i++)
			modelBox.addItem(((ConfigedModel.DpuModelConfig) model.DPUConfigs.get(i)).name);
		conf.add(new JLabel(RM.gs(" 型号：")));
		conf.add(modelBox);
		// labels and paramFields both have eight entries and are paired by index.
		for (int i = 0; i < paramFields.length; i++) {
			paramFields[i] = new NumberField(false);
			paramFields[i].setValue(0);
			conf.add(new JLabel(" " + labels[i] + "："));
			conf.add(paramFields[i]);
		}
		JPanel p = new JPanel();
		p.add(okButton);
		p.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(conf, BorderLayout.CENTER);
		getContentPane().add(p, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks until dispose. The caller reads isOK and
		// createdDPU only after that.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			String modelName = (String) modelBox.getSelectedItem();
			int[] v = new int[paramFields.length];
			for (int i = 0; i < v.length; i++)
				v[i] = paramFields[i].getValue();
			// v[7] (type) goes before the model name, and v[0] to v[6] follow it in label order.
			createdDPU = DPUManager.getInstance().addDPU(listener, nameField.getText(), addressField.getValue(), v[7],
					modelName, v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
			// On failure the dialog stays open with the error shown and isOK stays false.
			if (createdDPU == null) {
				JOptionPane.showMessageDialog(this, DPUManager.getInstance().getLastError(), RM.gs("错误"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			isOK = true;
		}
		// Cancel and a successful OK both close the dialog.
		dispose();
	}
}
