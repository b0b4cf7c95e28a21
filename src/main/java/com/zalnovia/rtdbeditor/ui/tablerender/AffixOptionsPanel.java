/*
 * Builds an options panel for adding or removing a prefix and a suffix and for choosing a fill
 * mode: keep mode, or increment mode with a start value and a step. The static fields hold the
 * choices last read through the getters. buildLayout seeds every widget from those statics, so the
 * next panel built in the same JVM reopens with those values. Callers read the settings through
 * the getters once the user is done. actionPerformed enables the start and step fields only while
 * increment mode is selected.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.numeric.NumberField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AffixOptionsPanel extends JPanel implements ActionListener {
	JTextField prefixField = new JTextField();

	JTextField suffixField = new JTextField();

	NumberField startField = new NumberField(false, false);

	NumberField stepField = new NumberField(false, false);

	JRadioButton addPrefixButton = new JRadioButton(RM
			.gs("增加前缀"));

	JRadioButton removePrefixButton = new JRadioButton(RM
			.gs("去掉前缀"));

	JRadioButton addSuffixButton = new JRadioButton(RM
			.gs("增加后缀"));

	JRadioButton removeSuffixButton = new JRadioButton(RM
			.gs("去掉后缀"));

	JRadioButton keepModeButton = new JRadioButton(RM
			.gs("保留模式"));

	JRadioButton incrementModeButton = new JRadioButton(RM
			.gs("递增模式"));

	/**
	 * These flags and the statics below are shared by all instances. The defaults are add prefix,
	 * add suffix, keep mode, empty texts, start 0 and step 1. Only the getters overwrite them, so
	 * a value the user types but no caller reads is not carried into the next panel.
	 */
	static boolean addPrefix = true;

	static boolean addSuffix = true;

	static boolean incrementMode = false;

	static String prefix = "";

	static String suffix = "";

	static int startValue = 0;

	static int step = 1;

	public AffixOptionsPanel() {
		// A failure while laying out is printed rather than thrown, so the constructor always
		// returns a panel, possibly with some widgets missing.
		try {
			buildLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getPrefix() {
		// The text is also stored in the static prefix, which fills prefixField the next time a
		// panel is built.
		prefix = prefixField.getText();
		return prefix;
	}

	public String getSuffix() {
		suffix = suffixField.getText();
		return suffix;
	}

	public int getStartValue() {
		// The value is returned and remembered even in keep mode, when startField is disabled, so
		// callers should check isIncrementMode before using it.
		startValue = startField.getValue();
		return startValue;
	}

	public int getStep() {
		step = stepField.getValue();
		return step;
	}

	public boolean isAddPrefix() {
		// False here means removePrefixButton is selected, because buildLayout puts both buttons
		// in one ButtonGroup.
		addPrefix = addPrefixButton.isSelected();
		return addPrefix;
	}

	public boolean isAddSuffix() {
		addSuffix = addSuffixButton.isSelected();
		return addSuffix;
	}

	public boolean isIncrementMode() {
		incrementMode = incrementModeButton.isSelected();
		return incrementMode;
	}

	private void buildLayout() throws Exception {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel prefixPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		prefixPanel.setBorder(BorderFactory.createTitledBorder(RM
				.gs("前缀")));
		prefixPanel.add(addPrefixButton);
		prefixPanel.add(removePrefixButton);
		prefixPanel.add(prefixField);
		add(prefixPanel);

		// The selection is set after grouping, from the static flag, so exactly one of add and
		// remove starts selected.
		ButtonGroup group1 = new ButtonGroup();
		group1.add(addPrefixButton);
		group1.add(removePrefixButton);
		addPrefixButton.setSelected(addPrefix);
		removePrefixButton.setSelected(!addPrefix);

		JPanel suffixPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		suffixPanel.setBorder(BorderFactory.createTitledBorder(RM
				.gs("后缀")));
		suffixPanel.add(addSuffixButton);
		suffixPanel.add(removeSuffixButton);
		suffixPanel.add(suffixField);
		add(suffixPanel);

		ButtonGroup group2 = new ButtonGroup();
		group2.add(addSuffixButton);
		group2.add(removeSuffixButton);
		addSuffixButton.setSelected(addSuffix);
		removeSuffixButton.setSelected(!addSuffix);

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

		contentPanel.setBorder(BorderFactory.createTitledBorder(RM
				.gs("填充")));

		JPanel modePanel = new JPanel();
		modePanel.add(keepModeButton);
		modePanel.add(incrementModeButton);
		contentPanel.add(modePanel);

		JPanel subPanel = new JPanel();
		subPanel.add(new JLabel(RM.gs("起始值:")));
		subPanel.add(startField);
		subPanel.add(new JLabel(RM.gs("间隔值:")));
		subPanel.add(stepField);
		contentPanel.add(subPanel);

		add(contentPanel);

		ButtonGroup group3 = new ButtonGroup();
		group3.add(keepModeButton);
		group3.add(incrementModeButton);
		// The enabled state must be set here to match the starting mode, because the listener
		// registered below runs only on later clicks.
		keepModeButton.setSelected(!incrementMode);
		incrementModeButton.setSelected(incrementMode);
		startField.setEnabled(incrementMode);
		stepField.setEnabled(incrementMode);
		keepModeButton.addActionListener(this);
		incrementModeButton.addActionListener(this);

		// This restores the values last read by the getters of an earlier panel, or the defaults
		// if none were read.
		prefixField.setText(prefix);
		suffixField.setText(suffix);
		startField.setValue(startValue);
		stepField.setValue(step);

		// FlowLayout sizes children by their preferred size, and a JTextField built with no
		// columns would otherwise be very narrow.
		prefixField.setPreferredSize(new Dimension(100, 20));
		suffixField.setPreferredSize(new Dimension(100, 20));
		startField.setPreferredSize(new Dimension(40, 20));
		stepField.setPreferredSize(new Dimension(40, 20));

	}

	public void actionPerformed(ActionEvent event) {
		// Both mode buttons call this method, and it reads keepModeButton rather than the event
		// source. Either click therefore gives the same result: keep mode disables start and step,
		// and increment mode enables them.
		boolean flag = keepModeButton.isSelected();
		startField.setEnabled(!flag);
		stepField.setEnabled(!flag);
	}
}
