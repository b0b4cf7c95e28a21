/*
 * Builds and shows a modal form for adding a PLC controller, with fields for name, logical
 * address, optional version and CPU type, a template file and two IP addresses. The constructor
 * ends by calling setVisible(true), so it blocks until the dialog closes; afterwards the caller
 * reads created and createdDPU. actionPerformed handles every control: the version combo refills
 * the CPU list, the template button stores a chosen path in modelPath, and OK runs the validation
 * chain before asking DPUManager to add the PLC. In CyberLite mode the version and CPU combos are
 * never shown, and fixed values are used instead.
 */
package com.zalnovia.dpu;

import com.jidesoft.combobox.ListComboBox;
import com.zalnovia.numeric.NumberField;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NewPLCDialog extends JDialog implements ActionListener

{

	PatternTextField nameField = null;
	NumberField addressField = new NumberField(true);
	JButton modelButton = new JButton(RM.gs("PLC模板..."));

	/**
	 * Stays null until a file is chosen, which makes OK report that no template was given.
	 */
	String modelPath = null;

	ListComboBox cpuCombo = new ListComboBox();
	ListComboBox plcVersionCombo = new ListComboBox();

	IpAddressField ip1Field = new IpAddressField();
	IpAddressField ip2Field = new IpAddressField();

	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));

	DPUListener listener = null;

	/**
	 * Set to true only after addPLC returns a non-null controller; createdDPU holds that result.
	 */
	public boolean created = false;

	public DPU createdDPU = null;

	public NewPLCDialog(JFrame parent, DPUListener listener)

	{

		super(parent, RM.gs("新建PLC"), true);

		this.listener = listener;

		JPanel p = new JPanel();

		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

		String name = RenderConfig.getInstance().GetRender("DCS", "控制器", "Dpu描述");
		if(name!=null)
		{
			// The configured render text is used without its first character as the name field's
			// pattern.
			name = name.substring(1);
		}

		nameField = new PatternTextField(name);
		Dimension labelSize = new Dimension(70, 22);

		JPanel panel1 = new JPanel(new BorderLayout());
		final JLabel l1 = new JLabel(RM.gs("名称："));
		l1.setPreferredSize(labelSize);
		l1.setHorizontalAlignment(SwingConstants.RIGHT);
		panel1.add(l1, BorderLayout.WEST);
		panel1.add(nameField, BorderLayout.CENTER);

		p.add(panel1);

		JPanel panel2 = new JPanel(new BorderLayout());
		final JLabel l2 = new JLabel(RM.gs("逻辑地址："));
		l2.setPreferredSize(labelSize);
		l2.setHorizontalAlignment(SwingConstants.RIGHT);
		panel2.add(l2, BorderLayout.WEST);
		// Pre-fills an address that DPUManager reports as unused; the user can still change it,
		// and the OK check catches duplicates.
		int dpuAddress = DPUManager.getInstance().getUnusedDPUAddress();
		addressField.setValue(dpuAddress);

		panel2.add(addressField, BorderLayout.CENTER);

		p.add(panel2);

		if (Global.getInstance().isCyberLite() == false) {

			JPanel panel3 = new JPanel(new BorderLayout());
			JLabel l3 = new JLabel(RM.gs("PLC版本："));
			l3.setPreferredSize(labelSize);
			l3.setHorizontalAlignment(SwingConstants.RIGHT);
			panel3.add(l3, BorderLayout.WEST);
			plcVersionCombo.addItem("concept");
			plcVersionCombo.addItem("PL7");
			plcVersionCombo.addItem("Unity");
			plcVersionCombo.setEditable(false);
			plcVersionCombo.setSelectedIndex(0);
			// The listener is added after index 0 is selected, and the CPU list is filled directly
			// below for "concept", so both combos start in step.
			plcVersionCombo.addActionListener(this);
			panel3.add(plcVersionCombo, BorderLayout.CENTER);
			p.add(panel3);

			JPanel panel4 = new JPanel(new BorderLayout());
			final JLabel l4 = new JLabel(RM.gs("CPU类型："));
			l4.setPreferredSize(labelSize);
			l4.setHorizontalAlignment(SwingConstants.RIGHT);
			panel4.add(l4, BorderLayout.WEST);
			fillCpuTypes("concept");
			cpuCombo.setEditable(false);
			// This is safe at this point because fillCpuTypes("concept") has just added four
			// entries.
			cpuCombo.setSelectedIndex(0);

			panel4.add(cpuCombo, BorderLayout.CENTER);

			p.add(panel4);

		}

		JPanel panel6 = new JPanel(new BorderLayout());
		final JLabel dtLabel = new JLabel(RM.gs("PLC模板："));
		dtLabel.setPreferredSize(labelSize);
		dtLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		panel6.add(dtLabel, BorderLayout.WEST);
		modelButton.setHorizontalAlignment(SwingConstants.CENTER);
		modelButton.setActionCommand("PLCModel");
		modelButton.addActionListener(this);

		panel6.add(modelButton, BorderLayout.CENTER);
		p.add(panel6);

		JPanel panel8 = new JPanel(new BorderLayout());
		final JLabel dtLabel8 = new JLabel(RM.gs("IP1："));
		dtLabel8.setPreferredSize(labelSize);
		dtLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
		panel8.add(dtLabel8, BorderLayout.WEST);

		panel8.add(ip1Field, BorderLayout.CENTER);
		p.add(panel8);

		JPanel panel9 = new JPanel(new BorderLayout());
		final JLabel dtLabel9 = new JLabel(RM.gs("IP2："));
		dtLabel9.setPreferredSize(labelSize);
		dtLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
		panel9.add(dtLabel9, BorderLayout.WEST);
		panel9.add(ip2Field, BorderLayout.CENTER);
		p.add(panel9);

		JPanel bottomPanel = new JPanel();

		bottomPanel.add(okButton);

		bottomPanel.add(cancelButton);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		pack();

		Dimension size = getSize();
		// Centres the dialog on the parent; a parent at x=100 with width 800 and a dialog 300 wide
		// gives x=(800-300)/2+100=350.
		Rectangle bounds = parent.getBounds();
		setBounds((bounds.width - size.width) / 2 + bounds.x,
				(bounds.height - size.height) / 2 + bounds.y, size.width,
				size.height);

		// Because the dialog is modal, this call returns only after the dialog has been disposed.
		setVisible(true);

	}

	/**
	 * Replaces the CPU entries for the given version; a version not matched here leaves the combo
	 * empty.
	 */
	private void fillCpuTypes(String type) {

		cpuCombo.removeAllItems();
		if (type.equals("concept")) {
			cpuCombo.addItem("Quantum 434 12A");
			cpuCombo.addItem("Quantum 534 14A");
			cpuCombo.addItem("Quantum  113 03");
			cpuCombo.addItem("Quantum  113 02");

		} else if (type.equals("Unity")) {
			cpuCombo.addItem("67160");

		} else if (type.equals("PL7")) {
			cpuCombo.addItem("TSXP57303");
			cpuCombo.addItem("TSXP57203");
		}

	}

	public void actionPerformed(ActionEvent e)

	{

		Object source = e.getSource();
		if (source == okButton)

		{

			// Each check below runs only while this is still true, so only the first failing
			// rule's message is shown.
			boolean maybeCreate = true;

			String errorMsg = "";



			String name = nameField.getText();

			String plcModel = modelPath;

			String plcModelCategory = "";
			String plcModeStr = "";

			if(Global.getInstance().isCyberLite())
			{
				// With the version combo hidden, the category is always "concept" and no CPU type
				// is passed.
				plcModelCategory = "concept";
				plcModeStr = "";
			}
			else
			{
				plcModelCategory = (String)plcVersionCombo.getSelectedItem();
				plcModeStr = (String)cpuCombo.getSelectedItem();

			}

			// A value of 0 means the field is unset; see the IP check below.
			int ip1 = ip1Field.getIpValue();
			int ip2 = ip2Field.getIpValue();


			int address = addressField.getValue();

			DPU created = null;

			// Every record is cast to Record_SCADA_DPU below, so the DPU table must hold only that
			// record type.
			TableRecord[] records = DPUManager.tableDPU.getRecord();

			if (name == null || name.length() == 0) {
				maybeCreate = false;
				errorMsg = RM.gs("PLC名称不能为空。");

			}


			if (maybeCreate) {
				if (plcModel == null) {
					maybeCreate = false;
					errorMsg = RM.gs("未指定模板文件.");

				} else {
					File file = new File(plcModel);
					if (file.exists() == false) {
						maybeCreate = false;
						errorMsg = RM.gs("指定的模板文件不存在.");



					}
				}
			}



			// At least one of the two network addresses must be set, and neither may be used by another controller
			if (maybeCreate) {
				if (ip1 == 0 && ip2 == 0) {
					maybeCreate = false;
					errorMsg = RM.gs("PLC双网IP地址未配置.");
				} else {
					if (ip1 != 0) {
						// Only addresses that are set are checked, so with ip1=0 and ip2 set, only
						// ip2 is looked up.
						maybeCreate = !DPUManager.getInstance().isIPExist(ip1);
					}
					if (maybeCreate && ip2 != 0) {
						maybeCreate = !DPUManager.getInstance().isIPExist(ip2);
					}

					if (!maybeCreate)
					{
						errorMsg = RM.gs("IP地址与现有控制器冲突");
					}

				}

			}

			if (maybeCreate)

			{

				// Stops at the first record that shares either the name or the logical address;
				// the name is tested first for each record.
				for (int i = 0; i < records.length; i++)

				{

					Record_SCADA_DPU rec = (Record_SCADA_DPU) records[i];

					if (rec.get_dpuName().equals(name))

					{

						maybeCreate = false;

						errorMsg = RM.gs("PLC名称与现有控制器重名.");

						break;

					}

					if (rec.get_dpuAddr() == address)

					{

						maybeCreate = false;

						errorMsg = RM.gs("PLC逻辑地址与现有控制器冲突.");

						break;

					}

				}

			}


			if (maybeCreate)



			{

				createdDPU = DPUManager.getInstance().addPLC(name, address,
						plcModeStr, plcModelCategory, plcModel,ip1,ip2);

				// A null result means nothing was added; the manager's last error text is shown
				// and the dialog stays open so the user can retry.
				if (createdDPU == null) {
					String sErr = DPUManager.getInstance().getLastError();
					JOptionPane.showMessageDialog(this, sErr,
							RM.gs("错误"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					// A non-null controller that carries an error text still counts as created;
					// the text is shown, and then the dialog closes.
					if (createdDPU.lastErr != null && createdDPU.lastErr.length() > 0) {
						String sErr = createdDPU.lastErr;
						JOptionPane.showMessageDialog(this, sErr,
								RM.gs("错误"),
								JOptionPane.ERROR_MESSAGE);
					}
					this.created = true;
					this.dispose();
					this.setVisible(false);
				}

			}

			else

			{
				JOptionPane.showMessageDialog(this, errorMsg, RM.gs("错误"),
						JOptionPane.ERROR_MESSAGE);

			}

		}

		else if (source == cancelButton)

		{

			this.dispose();
			this.setVisible(false);

		}

		else if (source == plcVersionCombo)

		{

			fillCpuTypes((String) plcVersionCombo.getSelectedItem());

		}



		// This is tested apart from the source chain, so it matches only events whose command is
		// "PLCModel", which is the command set on the template button.
		if (e.getActionCommand().equals("PLCModel"))

		{

			JFileChooser chooser = null;
			chooser = new JFileChooser();

			chooser.setDialogType(JFileChooser.OPEN_DIALOG);

			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			chooser.setMultiSelectionEnabled(false);

			if (modelPath != null)

			{
				// Opens the chooser at the previously chosen path so the user can pick again near
				// it.
				chooser.setCurrentDirectory(new File(modelPath));

			}

			if (chooser.showDialog(this, RM.gs("选择文件")) == JFileChooser.APPROVE_OPTION)

			{

				File file = chooser.getSelectedFile();

				if (file != null)

				{

					modelButton.setText(file.getAbsolutePath());

					// The button label and modelPath hold the same absolute path, and OK checks
					// later that this file exists.
					modelPath = file.getAbsolutePath();

				}

			}

		}

	}



}
