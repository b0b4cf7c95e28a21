package com.zalnovia.gsrun;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal choice of the runtime's language, kept as [THEME] LANGUAGE in the project's
 * runtimeconfig.ini, where RM reads it at the next start.
 */
public class LanguageDialog extends JDialog implements ActionListener {

	/**
	 * CODES and NAMES are parallel arrays, and a combo index picks from both.
	 */
	private static final String[] CODES = { "zh", "en" };
	/**
	 * Built once at class load, so the Chinese name is translated in the language active then.
	 */
	private static final String[] NAMES = { RM.gs("中文"), "English" };

	private JComboBox languageCombo = new JComboBox(NAMES);
	private JButton okButton = new JButton(RM.gs("确定"));
	private JButton cancelButton = new JButton(RM.gs("取消"));
	private ConfigFile config;

	public LanguageDialog(JFrame parent) {
		super(parent, RM.gs("语言"), true);
		config = new ConfigFile(JRDBSet.getInstance().ProjectPath + "/config/runtimeconfig.ini");
		// The JVM locale's language is used when the key is absent. A value matching no code
		// leaves the combo on its first entry.
		String current = config.getValueString("THEME", "LANGUAGE", Locale.getDefault().getLanguage());
		for (int i = 0; i < CODES.length; i++)
			if (CODES[i].equals(current))
				languageCombo.setSelectedIndex(i);
		JPanel center = new JPanel();
		center.add(new JLabel(RM.gs("语言")));
		center.add(languageCombo);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// Written only on OK; it takes effect after a restart, as the message says.
			config.setValue("THEME", "LANGUAGE", CODES[languageCombo.getSelectedIndex()]);
			JOptionPane.showMessageDialog(this, RM.gs("重新启动后生效"));
		}
		dispose();
	}
}
