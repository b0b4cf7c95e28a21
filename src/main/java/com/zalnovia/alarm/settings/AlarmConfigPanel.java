/*
 * Builds an alarm filter settings panel in which each row pairs a checkbox with a control, and
 * each checkbox maps onto a flag of an AlarmState cloned from the caller's. Four buttons open one
 * shared modal dialog holding a new AlarmFilterPanel2 of the matching filter type, preloaded from
 * the options. Its OK button copies the chosen values back into options, but only while that row's
 * checkbox is ticked. The duration row turns a count-and-unit label into a number through
 * parseDuration, and the keyword row stores free text. collectOptions copies the checkbox,
 * duration and keyword values into options and returns it, and actionPerformed calls it first on
 * every event.
 */
package com.zalnovia.alarm.settings;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.alarm.view.toolbar.AlarmFilterPanel2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class AlarmConfigPanel extends JPanel implements ActionListener {
    /**
     * Holds the clone made in the constructor; every edit in this panel goes to it, and
     * collectOptions returns this same object.
     */
    AlarmState options = null;
    private JDialog parent;
    private JCheckBox unitBox;
    private JButton unitButton;
    private JCheckBox levelBox;
    private JButton levelButton;
    private JCheckBox zoneBox;
    private JButton zoneButton;
    private JCheckBox categoryBox;
    private JButton categoryButton;
    private JCheckBox durationBox;
    private JCheckBox keywordBox;
    private JTextField keywordField;

    private JComboBox durationCombo;

    private AlarmFilterPanel2 chooser;
    /**
     * Modal and reused by all four choosers; its content is replaced each time a button opens it.
     */
    private JDialog chooserDialog;

    private JButton okButton;
    /**
     * Holds okButton and is added to each new chooser in turn. It is attached to no other
     * container, so okButton can only be pressed inside a chooser dialog, by which time chooser is
     * set.
     */
    private JPanel buttonPanel;

    /**
     * Each entry is a count, one space, then a unit string, which is the exact shape parseDuration
     * splits on.
     */
    public Object[] durationOptions = {
            "10 " + RM.gs("分钟"),
            "30 " + RM.gs("分钟"),
            "1 " + RM.gs("小时"),
            "2 " + RM.gs("小时"),
            "6 " + RM.gs("小时"),
            "8 " + RM.gs("小时"),
            "12 " + RM.gs("小时"),
            "24 " + RM.gs("小时"),
            "3 " + RM.gs("天"),
            "10 " + RM.gs("天"),
            "30 " + RM.gs("天"),
    };
    public AlarmConfigPanel(JDialog parent,AlarmState options) {
        // clone() is called before anything is built, so a null options throws at once;
        // buildLayout then reads from the clone.
        this.options = options.clone();
        this.parent = parent;
        buildLayout();
    }

    /**
     * 从界面控件收集设置并返回。
     */
    public AlarmState collectOptions() {
        // Each checkbox writes one flag: zone to muted, level to linked, unit to confirmed,
        // category to active, duration to suppressed and keyword to repeating. buildLayout reads
        // the same pairs back, so both places must change together.
        options.muted = zoneBox.isSelected();
        options.linked = levelBox.isSelected();
        options.confirmed = unitBox.isSelected();
        options.active = categoryBox.isSelected();
        options.suppressed = durationBox.isSelected();
        options.repeating = keywordBox.isSelected();
        // The duration and keyword are stored even when their checkboxes are unticked.
        long millis = parseDuration(durationCombo.getSelectedItem().toString());
        options.timeMillis = millis;
        String s = keywordField.getText();
        options.text = s;
        return options;
    }

    public long parseDuration(String durationString) {
        long millis = 0;
        // Splits on one space: part 0 is parsed as an int, and part 1 is compared with the same
        // RM.gs unit strings used in durationOptions. A label with no space throws
        // ArrayIndexOutOfBoundsException, and a non-numeric count throws NumberFormatException.
        String[] sps = durationString.split(" ");
        String lstr = sps[0], ustr = sps[1];
        int li = Integer.parseInt(lstr);
        // The result is the count times 60 for minutes, 3600 for hours or 86400 for days, so a
        // 30-minute label gives 1800 and a 3-day label gives 259200; an unknown unit leaves 0.
        if (ustr.equals(RM.gs("分钟"))) {
            millis = li * 60;
        } else if (ustr.equals(RM.gs("小时"))) {
            millis = li * 60 * 60;
        } else if (ustr.equals(RM.gs("天"))) {
            millis = li * 24 * 60 * 60;
        }
        return millis;
    }

    private void buildLayout() {
        // Created modal and hidden, so each setVisible(true) in actionPerformed blocks until the
        // okButton handler hides the dialog.
        chooserDialog = new JDialog(parent, true);
        chooserDialog.setPreferredSize(new Dimension(300, 260));
        chooserDialog.setVisible(false);

        okButton = new JButton(RM.gs("确定"));
        buttonPanel = new JPanel();
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10,20,10,20));
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel,BoxLayout.Y_AXIS));
        JPanel rightPanel =new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel,BoxLayout.Y_AXIS));

        // Each row adds one FlowLayout subpanel to the left column for its checkbox and one to the
        // right column for its control, so the two columns line up only while both get one
        // subpanel per row.
        JPanel subPanel = null;

        // 设置单元------------------------------
        subPanel=new JPanel();
        unitBox = new JCheckBox(RM.gs("报警单元（系统）"));
        unitBox.setSelected(options.confirmed);
        unitButton=new JButton(RM.gs("设置"));
        unitButton.setPreferredSize(new Dimension(200,30));
        unitButton.addActionListener(this);
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(unitBox);
        leftPanel.add(subPanel);

        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        subPanel.add(unitButton);
        rightPanel.add(subPanel);

        //设置等级-------------------------------
        levelBox=new JCheckBox(RM.gs("报警等级"));
        levelBox.setSelected(options.linked);
        levelButton=new JButton(RM.gs("设置"));
        levelButton.setPreferredSize(new Dimension(200,30));
        levelButton.addActionListener(this);

        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(levelBox);
        leftPanel.add(subPanel);

        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        subPanel.add(levelButton);
        rightPanel.add(subPanel);

        //设置责任区-----------------
        zoneBox=new JCheckBox(RM.gs("责任区"));
        zoneBox.setSelected(options.muted);
        zoneButton=new JButton(RM.gs("设置"));
        zoneButton.setPreferredSize(new Dimension(200,30));
        zoneButton.addActionListener(this);
        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(zoneBox);
        leftPanel.add(subPanel);
        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        subPanel.add(zoneButton);
        rightPanel.add(subPanel);

        //设置类别 ---------------------------
        categoryBox=new JCheckBox(RM.gs("报警类别"));
        categoryBox.setSelected(options.active);
        categoryButton=new JButton(RM.gs("设置"));
        categoryButton.setPreferredSize(new Dimension(200,30));
        categoryButton.addActionListener(this);
        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(categoryBox);
        leftPanel.add(subPanel);
        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        subPanel.add(categoryButton);
        rightPanel.add(subPanel);

        //设置持续时间----------------------------
        durationBox=new JCheckBox(RM.gs("时间长度"));
        durationBox.setSelected(options.suppressed);
        durationCombo=new JComboBox(durationOptions);
        durationCombo.setPreferredSize(new Dimension(200,30));

        // With the duration filter on, this selects the entry whose parsed value equals the stored
        // timeMillis; if none matches, the combo keeps its first entry. Otherwise the 8-hour entry
        // is preselected, found by string equality.
        if(options.suppressed){
            for(Object object:durationOptions){
                String string=object.toString();
                long ml=parseDuration(string);
                if(ml==options.timeMillis){
                    durationCombo.setSelectedItem(object);
                    break;
                }
            }
        }else{
            durationCombo.setSelectedItem("8 "+RM.gs("小时"));
        }

        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(durationBox);
        leftPanel.add(subPanel);

        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        subPanel.add(durationCombo);
        rightPanel.add(subPanel);

        //关键字----------------------------
        keywordBox=new JCheckBox(RM.gs("关键字"));
        keywordBox.setSelected(options.repeating);
        keywordField=new JTextField();
        keywordField.setPreferredSize(new Dimension(200,30));

        // The stored keyword is shown only when the keyword filter is on.
        if(options.repeating){
            keywordField.setText(options.text);
        }
        subPanel = new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(keywordBox);
        leftPanel.add(subPanel);

        subPanel=new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        subPanel.add(keywordField);
        rightPanel.add(subPanel);
        add(leftPanel);
        add(rightPanel);

    }

    /**
     * 处置事件。
     */
    public void actionPerformed(ActionEvent e) {
        Object object = e.getSource();
        // Options are refreshed from the controls before any branch runs, so the checkbox states
        // read below and in the OK branch are current.
        collectOptions();
        if (object == null) {
            return;
        }
        if (object == unitButton) {
            SwingUtilities.convertPointToScreen(unitButton.getBounds().getLocation(), unitButton.getParent());
            boolean enabled = unitBox.isSelected();
            // A new chooser is built for each click and preloaded with the stored unit ids; with
            // the checkbox unticked it is shown disabled.
            chooser = new AlarmFilterPanel2(AlarmFilterPanel2.UNIT_FILTER, RM.gs("单元设置"));
            chooser.setSelection(options.relatedIds);
            // Adding buttonPanel here moves it out of any earlier chooser, since a Swing component
            // has only one parent.
            chooser.add(buttonPanel, BorderLayout.SOUTH);
            if (!enabled){
                chooser.setEnabled(enabled);
            }
            chooserDialog.getContentPane().removeAll();
            chooserDialog.getContentPane().add(chooser);
            chooserDialog.pack();
            chooserDialog.setTitle(RM.gs("报警单元设置"));
            JideSwingUtilities.centerWindow(chooserDialog);
            chooserDialog.setVisible(true);
        } else if (object == levelButton) {
            SwingUtilities.convertPointToScreen(levelButton.getBounds().getLocation(), levelButton.getParent());
            boolean enabled = levelBox.isSelected();
            chooser = new AlarmFilterPanel2(AlarmFilterPanel2.LEVEL_FILTER, RM.gs("等级设置"));
            chooser.setSelection(options.linkedIds);
            chooser.add(buttonPanel, BorderLayout.SOUTH);
            if (!enabled) {
                chooser.setEnabled(enabled);
            }
            chooserDialog.getContentPane().removeAll();
            chooserDialog.getContentPane().add(chooser);
            chooserDialog.pack();
            chooserDialog.setTitle(RM.gs("报警等级设置"));
            JideSwingUtilities.centerWindow(chooserDialog);
            chooserDialog.setVisible(true);
        } else if (object == zoneButton) {
            SwingUtilities.convertPointToScreen(zoneButton.getBounds().getLocation(), zoneButton.getParent());
            boolean enabled = zoneBox.isSelected();
            chooser = new AlarmFilterPanel2(AlarmFilterPanel2.AREA_FILTER, RM.gs("责任区设置"));
            // The area and category choosers are preloaded through setSelectedMask and
            // setSelectedFlags rather than an id list.
            chooser.setSelectedMask(options.sourceIndex);
            chooser.add(buttonPanel, BorderLayout.SOUTH);
            if (!enabled) {
                chooser.setEnabled(enabled);
            }
            chooserDialog.getContentPane().removeAll();
            chooserDialog.getContentPane().add(chooser);
            chooserDialog.pack();
            chooserDialog.setTitle(RM.gs("报警责任区设置"));
            JideSwingUtilities.centerWindow(chooserDialog);
            chooserDialog.setVisible(true);
        } else if (object == categoryButton) {
            SwingUtilities.convertPointToScreen(categoryButton.getBounds().getLocation(), categoryButton.getParent());
            boolean enabled = categoryBox.isSelected();
            chooser = new AlarmFilterPanel2(AlarmFilterPanel2.TYPE_FILTER, RM.gs("报警类别设置"));
            chooser.setSelectedFlags(options.category);
            chooser.add(buttonPanel, BorderLayout.SOUTH);
            if (!enabled) {
                chooser.setEnabled(enabled);
            }
            chooserDialog.getContentPane().removeAll();
            chooserDialog.getContentPane().add(chooser);
            chooserDialog.pack();
            chooserDialog.setTitle(RM.gs("报警类别设置"));
            JideSwingUtilities.centerWindow(chooserDialog);
            chooserDialog.setVisible(true);
        } else if (object == okButton) {
            // The filterType of the last opened chooser tells which setting to save. With that
            // row's checkbox unticked, the choice is dropped and the dialog just closes.
            if (chooser.filterType == AlarmFilterPanel2.UNIT_FILTER) {
                if (unitBox.isSelected()) {
                    options.confirmed = true;
                    options.relatedIds.clear();
                    options.relatedIds.addAll(chooser.getSelectedValues());
                }
            } else if (chooser.filterType == AlarmFilterPanel2.LEVEL_FILTER) {
                if (levelBox.isSelected()) {
                    options.linked = true;
                    options.linkedIds.clear();
                    options.linkedIds.addAll(chooser.getSelectedValues());
                }
            } else if (chooser.filterType == AlarmFilterPanel2.AREA_FILTER) {
                if (zoneBox.isSelected()) {
                    options.muted = true;
                    // Only the first selected value is used, cast to Integer; the category branch
                    // below does the same.
                    options.sourceIndex = (Integer) chooser.getSelectedValues().get(0);
                }
            } else if (chooser.filterType == AlarmFilterPanel2.TYPE_FILTER) {
                if (categoryBox.isSelected()) {
                    options.active = true;
                    options.category = (Integer) chooser.getSelectedValues().get(0);
                }
            }
            chooserDialog.setVisible(false);
        }
    }

    /**
     * Shows the panel in a plain dialog with a default AlarmState, for trying the layout by hand.
     */
    public static void main(String[] args){
        JDialog dialog=new JDialog();
        dialog.setSize(500,300);
        AlarmState state = new AlarmState();
        AlarmConfigPanel configPanel=new AlarmConfigPanel(dialog,state);
        dialog.getContentPane().add(configPanel);
        dialog.setVisible(true);
    }
}
