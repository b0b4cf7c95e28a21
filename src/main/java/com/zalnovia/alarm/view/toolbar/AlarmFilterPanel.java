/*
 * Builds the alarm view's filter toolbar and turns every control change into an AlarmState that it
 * hands to the view through Alarm.filterChanged. The constructor calls buildUi, which creates the
 * controls and sets up the shared filter from the current config, then publishes a first display
 * model. Later events flow through actionPerformed, applyFilter and applySelection; each edits the
 * shared filter and republishes. A filter whose category is 0 is never shown directly: a clone
 * with the three source bits set is published instead. refreshCounts and refreshRecordCount only
 * rewrite labels, and loadFilter/saveFilter move the filter and resume states to and from a file.
 */
package com.zalnovia.alarm.view.toolbar;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.AlarmIconFactory;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.settings.AlarmState;
import com.zalnovia.alarm.view.AlarmViewPanel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Listens to its own buttons, check boxes and combo box, so actionPerformed tells events apart by
 * source object and action command.
 */
public class AlarmFilterPanel extends JPanel implements ActionListener {
  /**
   * View that receives each published filter through its displayModel field.
   */
  private AlarmViewPanel viewPanel = null;
  /**
   * Working filter edited by every control; its category, repeatCount and pending bits persist
   * between events.
   */
  private AlarmState filter = null;
  /**
   * Each row holds the label, the action command, and a type code of "0", "1" or "2" that buildUi
   * compares to pick which part of the filter seeds the picker.
   */
  private String[][] groupOptions = {
      {RM.gs("单元"), "station", "0"}, {
      RM.gs("等级"), "level", "1"}, {
      RM.gs("责任区"), "aor", "2"}
  };
  /**
   * Each row holds a label ending in a "(0000)" placeholder that refreshCounts replaces, the
   * action command, and a key of 0, 1 or 2 that picks which count getter refreshCounts calls.
   */
  private String[][] resumeOptions = {
      {RM.gs("已确认未恢复") + "(0000)", "ackButNoResume", "1"}, {
      RM.gs("未确认已恢复") + "(0000)", "noAckButResume", "2"}, {
      RM.gs("未确认未恢复") + "(0000)", "noAckAndNoResume", "0"}
  };

  /**
   * Third column is the category bit each button sets: 2097152 is 0x200000, 1048576 is 0x100000
   * and 16 is 0x10, the same masks actionPerformed uses; their OR is 3145744.
   */
  private String[][] sourceOptions = {
      {RM.gs("工艺报警") + "(0000)", "process", "2097152"},
      {RM.gs("系统报警") + "(0000)", "system", "1048576"},
      {RM.gs("SOE报警") + "(0000)", "soe", "16"}};

  /**
   * Third column is only a key for AlarmManager.getCount; 8388608 is also the category of the view
   * shown while the second button is on.
   */
  private String[][] totalOptions = {{RM.gs("全部报警") + "(0000)", "total", "-1"}, {
      RM.gs("被禁报警") + "(0000)", "ban", "8388608"}};
  /**
   * One entry per resumeOptions row in the same order, 1 meaning selected; saveFilter writes these
   * after the filter and loadFilter reads them back.
   */
  private int[] resumeStates = {0, 0, 0};
  private JCheckBox recentCheck;
  private JComboBox timeCombo;
  private JCheckBox keywordCheck;
  private JTextField keywordField;
  /**
   * Resume, source and total maps are keyed by the Integer from the option's third column;
   * groupButtons is keyed by action command string.
   */
  private Map resumeButtons = new HashMap();
  private Map sourceButtons = new HashMap();
  private Map totalButtons = new HashMap();
  private Map groupButtons = new HashMap();
  private JButton applyButton;
  private JLabel recordCountLabel;
  /**
   * Picker for the group being edited; null whenever no picker dialog is open, which is what
   * applySelection checks.
   */
  private AlarmFilterPanel2 selectPanel;
  /**
   * Undecorated popup that hosts selectPanel just below the clicked group button.
   */
  private JDialog selectDialog;
  private JButton okButton;
  /**
   * Holds okButton; it is moved into each new picker panel when the dialog opens.
   */
  private JPanel dialogPanel;
  public JPanel togglePanel = new JPanel();
  public JPanel controlPanel;
  /**
   * Added to the toolbar only when the data provider reports several sources.
   */
  JCheckBox activeOnlyCheck = new JCheckBox(RM.gs("仅显示主用报警"));
  /**
   * Built once at class load from the project path, so a later change of ProjectPath does not move
   * the file.
   */
  public static String configPath = new StringBuilder().append(JRDBSet.getInstance().ProjectPath). append("/graph/layout/DynamicFilter.cfg").toString();

  /**
   * Each entry is "count unit" with one space, the format parseDuration and applyFilter split on.
   */
  private Object[] timeOptions = {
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
      "30 " + RM.gs("天")
      };

  private ImageIcon filterIcon;


  public AlarmFilterPanel(final AlarmViewPanel panel) {
	  filterIcon = new AlarmIconFactory("images").getIcon("filterSet.gif");
    this.viewPanel = panel;
    filter = new AlarmState();

    // The controls must exist before publishing, because buildUi also sets the filter flags and
    // repeatCount bits the published model carries.
    buildUi();

    // no category selected: show process, system and SOE alarms
    if (filter.category == 0) {
      // The clone keeps the real filter at category 0 while the view gets 3145744, the OR of the
      // three sourceOptions bits.
      AlarmState newFilter = filter.clone();
      newFilter.category = 3145744;
      newFilter.repeatCount = filter.repeatCount;
      newFilter.pending = filter.pending;
      panel.displayModel = newFilter;
      Alarm.getInstance().filterChanged(panel);
    }
    else {
      panel.displayModel = filter;
      Alarm.getInstance().filterChanged(panel);
    }
  }

  /**
   * Splits "count unit" and multiplies the count by 60, 3600 or 86400 for the three units in
   * timeOptions; an unknown unit gives 0, and a string without a space throws.
   */
  public long parseDuration(String durationStr) {
    long timeMillis = 0;
    // Example: "2 hours" splits into "2" and the hour unit, giving 2 * 60 * 60 = 7200; the largest
    // option, 30 days, is 2592000 and fits an int.
    String[] strs = durationStr.split(" ");
    int timeVal = Integer.parseInt(strs[0]);
    String unit = strs[1];
    if (unit.equals(RM.gs("分钟"))) {
      timeMillis = timeVal * 60;
    }
    else if (unit.equals(RM.gs("小时"))) {
      timeMillis = timeVal * 60 * 60;
    }
    else if (unit.equals(RM.gs("天"))) {
      timeMillis = timeVal * 60 * 60 * 24;
    }
    return timeMillis;
  }

  /**
   * Sets the filter's base flags before building anything, since several controls below read or
   * write the filter while they are created.
   */
  private void buildUi() {
    filter.muted = true;
    filter.linked = true;
    filter.confirmed = true;
    // The active flag follows the saved config choice to show only active alarms.
    if (!AlarmManager.getInstance().config.onlyShowActive)
      filter.active = false;
    else
      filter.active = true;
    Font font = viewPanel.getConfig().bodyFont;
    okButton = new JButton(RM.gs("确定"));
    okButton.setFont(font);
    dialogPanel = new JPanel();
    okButton.addActionListener(this);
    dialogPanel.add(okButton);
    // The popup is owned by the view's dialog when it has one, otherwise by its parent frame.
    selectDialog = new JDialog(viewPanel.getDialog() == null ? (Window) viewPanel.getParentFrame() : (Window) viewPanel.getDialog());
    selectDialog.setFont(font);

    selectDialog.setUndecorated(true);
    selectDialog.setVisible(false);
    // Losing focus commits the picker like the OK button; applySelection returns at once when
    // selectPanel is already null, so a second call after OK does nothing.
    selectDialog.addWindowListener(new WindowAdapter() {
      public void windowDeactivated(WindowEvent e) {
        applySelection();
      }});

    controlPanel = new JPanel();
    controlPanel.setLayout(new GridLayout(3, 1));
    JPanel dynaGroupTimePanel = new JPanel();

    recentCheck = new JCheckBox(RM.gs("最近"));
    recentCheck.setSelected(filter.suppressed);
    recentCheck.setFont(font);
    timeCombo = new JComboBox(timeOptions);
    timeCombo.setFont(font);
    timeCombo.addActionListener(this);
    applyButton = new JButton(RM.gs("过滤"));
    applyButton.setFont(font);
    applyButton.addActionListener(this);

    recordCountLabel = new JLabel(RM.gs("记录") + "：0");
    recordCountLabel.setFont(font);
    recordCountLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    recordCountLabel.setPreferredSize(new Dimension(100, 30));
    // Picks the time entry whose parsed length equals filter.timeMillis; when none matches, the
    // combo keeps the first entry it selected on creation.
    for (Object o:timeOptions) {
      if (this.parseDuration(o.toString()) == filter.timeMillis) {
        timeCombo.setSelectedItem(o);
        break;
      }
    }

    keywordCheck = new JCheckBox(RM.gs("关键字"));
    keywordCheck.setSelected(filter.repeating);
    keywordCheck.setFont(font);
    keywordField = new JTextField();
    keywordField.setFont(font);
    if(filter.repeating)
      keywordField.setText(filter.text);

    recentCheck.setPreferredSize(new Dimension(80, 25));
    timeCombo.setPreferredSize(new Dimension(100, 25));
    keywordCheck.setPreferredSize(new Dimension(80, 25));
    keywordField.setPreferredSize(new Dimension(100, 25));

    recentCheck.addActionListener(this);

    keywordCheck.addActionListener(this);
    // Only key release matters: by then the field holds the new text, so the apply button is
    // enabled just while the trimmed keyword differs from the one already in the filter.
    keywordField.addKeyListener(new KeyListener() {
      @Override
			public void keyTyped(KeyEvent e) {}

      @Override
			public void keyPressed(KeyEvent e) {}

      @Override
			public void keyReleased(KeyEvent e) {
      if(keywordCheck.isSelected()){
        String str = keywordField.getText();
        if(str == null || str.trim().equals(filter.text)){
          applyButton.setEnabled(false);
        }else{
          applyButton.setEnabled(true);
        }
      }
      }
    });
    // Same rule for the initial state: with the keyword box off there is nothing to apply.
    if(keywordCheck.isSelected()){
      if(keywordField.getText().equals(filter.text)){
        applyButton.setEnabled(false);
      }else{
        applyButton.setEnabled(true);
      }
    }else{
      applyButton.setEnabled(false);
    }

    JPanel groupPanel = new JPanel();
    groupPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
    for (int i = 0; i < groupOptions.length; i++) {
      JButton button;
      button = new JButton();
      button.setText(groupOptions[i][0]);
      button.setFont(font);
      button.setActionCommand(groupOptions[i][1]);

      button.addActionListener(this);
      groupButtons.put(groupOptions[i][1], button);
      // A throwaway picker seeded from the filter only answers whether this group is narrowed,
      // which the filter icon on the button shows.
      selectPanel = new AlarmFilterPanel2(Integer.parseInt(groupOptions[i][2]), "");
      if (groupOptions[i][2].equals("0")) {
        selectPanel.setSelection(filter.relatedIds);
      }
      else if (groupOptions[i][2].equals("1")) {
        selectPanel.setSelection(filter.linkedIds);
      }
      else if (groupOptions[i][2].equals("2")) {
        selectPanel.setSelectedMask(filter.sourceIndex);
      }
      if(!selectPanel.isSelectionComplete()){
        button.setIcon(filterIcon);
      }
      // Cleared so applySelection, reached through window deactivation, cannot act on this
      // temporary panel.
      selectPanel = null;
      groupPanel.add(button);
    }
    
    // The check box gets the action command "activeAlarm", but actionPerformed matches it by
    // object before any command test.
    if(RealDBVarProvider.getInstance().isMultiSource()){
        groupPanel.add(activeOnlyCheck);
        activeOnlyCheck.setSelected(AlarmManager.getInstance().config.onlyShowActive);
        activeOnlyCheck.setActionCommand("activeAlarm");
        activeOnlyCheck.addActionListener(this);
    }

    controlPanel.add(groupPanel);

    JPanel dynaKeywordPanel = new JPanel();
    dynaKeywordPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    dynaKeywordPanel.add(keywordCheck);
    dynaKeywordPanel.add(keywordField);
    dynaKeywordPanel.add(applyButton);
    controlPanel.add(dynaKeywordPanel);

    JPanel dynaTimePanel = new JPanel();
    dynaTimePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    dynaTimePanel.add(recentCheck);
    dynaTimePanel.add(timeCombo);
    dynaTimePanel.add(recordCountLabel);
    controlPanel.add(dynaTimePanel);

    JPanel base4Panel = new JPanel();
    base4Panel.setLayout(new GridLayout(3, 1));
    JToggleButton button;
    // Each resume button sets or clears its repeatCount bits: bit 3 for the first row, bit 0 for
    // the second, bits 4 and 5 for the third.
    for (int i = 0; i < resumeOptions.length; i++) {
      button = new JToggleButton();
      JPanel panel3 = new JPanel();
      button.setText(resumeOptions[i][0]);
      button.setFont(font);
      button.setActionCommand(resumeOptions[i][1]);
      button.setFocusable(false);
      button.addActionListener(this);
      button.setPreferredSize(new Dimension(190, 28));

      // 设置选中状态
      if (resumeStates[i] == 1) {
        button.setSelected(true);
        button.setIcon(filterIcon);
      }
      if (button.getActionCommand() == "ackButNoResume") {
        if (button.isSelected())
          filter.repeatCount |= 1 << 3;
        else
          filter.repeatCount &= ~ (1 << 3);
      }
      else if (button.getActionCommand() == "noAckButResume") {
        if (button.isSelected())
          filter.repeatCount |= 1 << 0;
        else
          filter.repeatCount &= ~ (1 << 0);
      }
      else if (button.getActionCommand() == "noAckAndNoResume") {
        if (button.isSelected())
          filter.repeatCount |= 1 << 5 | 1 << 4;
        else
          filter.repeatCount &= ~ (1 << 5 | 1 << 4);
      }

      // Keyed by 1, 2 and 0 in row order, which refreshCounts maps to its three count getters.
      int category = Integer.parseInt(resumeOptions[i][2]);
      resumeButtons.put(category, button);
      base4Panel.add(button);
    }
    // Pending is forced off when the config shows all alarms; otherwise it turns on when any
    // resume bit is set and is left as is when none is.
    if (!AlarmManager.getInstance().config.onlyShowActive)
      filter.pending = false;
    else {
      if (filter.repeatCount != 0)
        filter.pending = true;
    }

    JPanel base5Panel = new JPanel(new GridLayout(3, 1));
    for (int i = 0; i < sourceOptions.length; i++) {
      button = new JToggleButton();
      button.setFocusable(false);
      button.setText(sourceOptions[i][0]);
      button.setFont(font);

      button.setActionCommand(sourceOptions[i][1]);

      button.addActionListener(this);
      button.setPreferredSize(new Dimension(160, 30));
      int category = Integer.parseInt(sourceOptions[i][2]);
      // A source button starts selected when its bit is already in filter.category; with a new
      // filter whose category is 0 all three start off.
      if ( (filter.category & category) != 0) {
        button.setSelected(true);
        button.setIcon(filterIcon);
      }
      sourceButtons.put(category, button);
      base5Panel.add(button);
    }

    JPanel panel6 = new JPanel(new GridLayout(2, 1));
    for (int i = 0; i < totalOptions.length; i++) {
      button = new JToggleButton();
      button.setFocusable(false);
      button.setText(totalOptions[i][0]);
      button.setFont(font);
      button.setActionCommand(totalOptions[i][1]);

      button.addActionListener(this);
      button.setPreferredSize(new Dimension(160, 20));
      // Total buttons start unselected and carry no filter bits; they switch the view to a
      // separate model in actionPerformed.
      int category = Integer.parseInt(totalOptions[i][2]);
      totalButtons.put(category, button);
      panel6.add(button);
    }

    // Left side holds the total, source and resume button columns; right side holds the group,
    // keyword and time rows.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    togglePanel.setLayout(new BoxLayout(togglePanel, BoxLayout.X_AXIS));
    togglePanel.add(panel6);
    togglePanel.add(base5Panel);
    togglePanel.add(base4Panel);

    add(togglePanel);
    add(controlPanel);
    this.setPreferredSize(new Dimension(820, 100));
  }

  /**
   * Copies the time, keyword and recent settings from the controls into the filter, then publishes
   * as the constructor does.
   */
  private void applyFilter() {
    filter.suppressed = recentCheck.isSelected();
    int millis = 0;
  	String unit;
  	// Same split as parseDuration, plus one more unit with factor 1; "10 minutes" gives 600.
  	String[] strs = timeCombo.getSelectedItem().toString().split(" ");
  	int timeVal = Integer.parseInt(strs[0]);
  	unit= strs[1];
  	if (unit.equals(RM.gs("秒"))) {
  	    millis = timeVal;
  	}
    else if (unit.equals(RM.gs("分钟"))) {
      millis = timeVal * 60;
    }
    else if (unit.equals(RM.gs("小时"))) {
      millis = timeVal * 60 * 60;
    }
    else if (unit.equals(RM.gs("天"))) {
      millis = timeVal * 60 * 60 * 24;
    }

    filter.timeMillis = millis;
    filter.repeating = keywordCheck.isSelected();
    filter.text = keywordField.getText().trim();
    // Category 0 means no source button is on, so the view gets all three source bits instead of
    // an empty category.
    if (filter.category == 0) {
      AlarmState newFilter = filter.clone();
      newFilter.category = 3145744;
      newFilter.pending = filter.pending;
      newFilter.repeatCount = filter.repeatCount;
      viewPanel.displayModel = newFilter;
      Alarm.getInstance().filterChanged(viewPanel);
    }
    else {
      viewPanel.displayModel = filter;
      Alarm.getInstance().filterChanged(viewPanel);
    }
  }

  /**
   * Branch order matters: the three check boxes are JToggleButton subclasses, so they are matched
   * by object before the generic toggle branch.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == null)
      return;
    String cmd = e.getActionCommand();
    // Stores and saves the config choice only; no filter is republished here.
    if(source == activeOnlyCheck){
      AlarmManager.getInstance().config.onlyShowActive = activeOnlyCheck.isSelected();
      AlarmManager.getInstance().config.saveConfig();
    }
    else if (source instanceof JButton) {
      // okButton and applyButton return early; any other JButton is a group button that opens its
      // picker.
      if (source == okButton) {
        applySelection();
        return;
      }
      if(source == applyButton){
        applyFilter();
        applyButton.setEnabled(false);
        return;
      }
      // The button's location is turned into screen coordinates so the undecorated dialog can be
      // placed right under it.
      JButton button = (JButton) source;
      Point loc = button.getBounds().getLocation();
      SwingUtilities.convertPointToScreen(loc, button.getParent());
      if (cmd.equals("station")) {
        // Each group seeds a new picker from its part of the filter: unit from relatedIds, level
        // from linkedIds, area from the sourceIndex mask.
        selectPanel = new AlarmFilterPanel2(AlarmFilterPanel2.UNIT_FILTER,
                                            RM.gs("单元设置"));
        selectPanel.setSelection(filter.relatedIds);
      }
      else if (cmd.equals("level")) {
        selectPanel = new AlarmFilterPanel2(AlarmFilterPanel2.LEVEL_FILTER,
                                            RM.gs("报警等级设置"));
        selectPanel.setSelection(filter.linkedIds);
      }
      else if (cmd.equals("aor")) {
        selectPanel = new AlarmFilterPanel2(AlarmFilterPanel2.AREA_FILTER,
                                            RM.gs("责任区设置"));
        selectPanel.setSelectedMask(filter.sourceIndex);
      }
      // Stays null only for a JButton whose command matches no group, and then no dialog is shown.
      if(selectPanel!=null){
        // A component has one parent, so adding dialogPanel here takes the OK button out of the
        // previous picker.
        selectPanel.add(dialogPanel, BorderLayout.SOUTH);
        selectDialog.setPreferredSize(new Dimension(button.getSize().width * 2, 300));
        selectDialog.getContentPane().removeAll();
        selectDialog.getContentPane().add(selectPanel);
        selectDialog.pack();
        selectDialog.setLocation(loc.x, loc.y + button.getSize().height);
        selectDialog.setVisible(true);
      }
    }
    else if (source == recentCheck) {
      // Ticking or unticking the recent box applies the whole control state at once.
      filter.suppressed = recentCheck.isSelected();
      applyFilter();

    }
    else if (source == timeCombo) {
      // Changing the period only matters while recent filtering is on; otherwise the new period
      // waits for the next apply.
      if (filter.suppressed)
        applyFilter();
    }
    else if (source == keywordCheck) {
      // Toggling the keyword box applies the current text at once, so the apply button has nothing
      // left to apply.
      filter.repeating = keywordCheck.isSelected();
      applyFilter();
      applyButton.setEnabled(false);
    }
    else if (source instanceof JToggleButton) {
      JToggleButton button = (JToggleButton) source;
      button.setFocusable(false);
      // The filter icon doubles as the on marker for every toggle button.
      if (button.isSelected())
      {
        button.setIcon(filterIcon);
      }
      else
        button.setIcon(null);
      // Resume buttons keep resumeStates in step with the bits, so saveFilter stores what the
      // buttons show; pending is true exactly when any resume bit remains.
      if (cmd.equals("ackButNoResume")) {
        if (button.isSelected())
        {
          filter.repeatCount |=  (1 << 3);
          resumeStates[0] = 1;
        }
        else
        {
          filter.repeatCount &= ~ (1 << 3);
          resumeStates[0] = 0;
        }
        if (filter.repeatCount != 0)
          filter.pending = true;
        else
          filter.pending = false;
      }
      else if (cmd.equals("noAckButResume")) {
        if (button.isSelected()) {
          filter.repeatCount |= 1 << 0;
          resumeStates[1] = 1;
        }
        else {
          filter.repeatCount &= ~ (1 << 0);
          resumeStates[1] = 0;
        }
        if (filter.repeatCount != 0)
          filter.pending = true;
        else
          filter.pending = false;
      }
      else if (cmd.equals("noAckAndNoResume")) {
        if (button.isSelected()) {
          filter.repeatCount |= 1 << 4 | 1 << 5;
          resumeStates[2] = 1;
        }
        else {
          filter.repeatCount &= ~ (1 << 4 | 1 << 5);
          resumeStates[2] = 0;
        }
        if (filter.repeatCount != 0)
          filter.pending = true;
        else
          filter.pending = false;
      }
      else if (cmd.equals("process")) {
        // Source buttons flip their category bit; turning all three off brings category back to 0,
        // which is published as all three bits.
        if (button.isSelected()) {
          filter.category |= 0x200000;
        }
        else {
          filter.category &= ~0x200000;
        }
      }
      else if (cmd.equals("system")) {
        if (button.isSelected()) {
          filter.category |= 0x100000;
        }
        else {
          filter.category &= ~0x100000;
        }
      }
      else if (cmd.equals("soe")) {
        if (button.isSelected()) {
          filter.category |= 0x10;
        }
        else {
          filter.category &= ~0x10;
        }
      }
      else if (cmd.equals("ban")) {
        // Shows a new filter for category 8388608 with active on and freezes the other controls;
        // the working filter is left untouched so unticking restores it.
        if (button.isSelected()) {
          AlarmState newFilter = new AlarmState();
          newFilter.active = true;
          newFilter.category = 8388608;
          // setControlsEnabled also deselects every total button, so this button is selected again
          // right after.
          setControlsEnabled(false);
          button.setSelected(true);
          button.setIcon(filterIcon);
          viewPanel.displayModel = newFilter;
          Alarm.getInstance().filterChanged(viewPanel);
        }
        else {
          // Unticking restores the working filter exactly as the general path below would.
          setControlsEnabled(true);
          if (filter.category == 0) {
            AlarmState newFilter = filter.clone();
            newFilter.category = 3145744;
            newFilter.pending = filter.pending;
            newFilter.repeatCount = filter.repeatCount;
            viewPanel.displayModel = newFilter;
            Alarm.getInstance().filterChanged(viewPanel);
          }
          else {
            viewPanel.displayModel = filter;
            Alarm.getInstance().filterChanged(viewPanel);
          }
        }
        // Returns so the general publish below does not replace the banned-alarm view.
        return;
      }
      else if (cmd.equals("total")) {
        if (button.isSelected())
        {
        	// A new AlarmState with active off is published as the all-alarms view; the other
        	// controls are frozen as for the ban button.
        	AlarmState newFilter = new AlarmState();
          newFilter.active = false;
          setControlsEnabled(false);
          button.setSelected(true);
          button.setIcon(filterIcon);
          viewPanel.displayModel = newFilter;
          Alarm.getInstance().filterChanged(viewPanel);
        }
        else {
          setControlsEnabled(true);
          if (filter.category == 0) {
            AlarmState newFilter = filter.clone();
            newFilter.category = 3145744;
            newFilter.pending = filter.pending;
            newFilter.repeatCount = filter.repeatCount;
            viewPanel.displayModel = newFilter;
            Alarm.getInstance().filterChanged(viewPanel);
          }
          else {
            viewPanel.displayModel = filter;
            Alarm.getInstance().filterChanged(viewPanel);
          }
        }
        // Same early return as the ban branch.
        return;
      }
      // Reached by resume and source buttons after their bits change.
      if (filter.category == 0) {
        AlarmState newFilter = filter.clone();
        newFilter.category = 3145744;
        newFilter.pending = filter.pending;
        newFilter.repeatCount = filter.repeatCount;
        viewPanel.displayModel = newFilter;
        Alarm.getInstance().filterChanged(viewPanel);
      }
      else {
        viewPanel.displayModel = filter;
        Alarm.getInstance().filterChanged(viewPanel);
      }
    }

  }

  private void applySelection() {
    // Both okButton and the dialog's deactivation call this; the first call clears selectPanel, so
    // the second returns here.
    if (selectPanel == null)
      return;

    if (selectPanel.filterType == AlarmFilterPanel2.UNIT_FILTER) {
      filter.confirmed = true;
      filter.relatedIds.clear();
      // The filter's set is replaced, not merged, with the picker's values; the icon then shows
      // whether the group is still narrowed.
      filter.relatedIds.addAll(selectPanel.getSelectedValues());
      if (!selectPanel.isSelectionComplete()) {
        ( (JButton) groupButtons.get("station")).setIcon(filterIcon);
      }
      else {
        ( (JButton) groupButtons.get("station")).setIcon(null);
      }
    }
    else if (selectPanel.filterType == AlarmFilterPanel2.LEVEL_FILTER) {
      filter.linked = true;
      filter.linkedIds.clear();
      filter.linkedIds.addAll(selectPanel.getSelectedValues());
      if (!selectPanel.isSelectionComplete()) {
        ( (JButton) groupButtons.get("level")).setIcon(filterIcon);
      }
      else {
        ( (JButton) groupButtons.get("level")).setIcon(null);
      }
    }
    else if (selectPanel.filterType == AlarmFilterPanel2.AREA_FILTER) {
      filter.muted = true;
      // The area picker's first selected value is taken as the new sourceIndex, so its selection
      // list must hold at least one Integer.
      filter.sourceIndex = (Integer)selectPanel.getSelectedValues().get(0);
      if (!selectPanel.isSelectionComplete()) {
        ( (JButton) groupButtons.get("aor")).setIcon(filterIcon);
      }
      else {
        ( (JButton) groupButtons.get("aor")).setIcon(null);
      }
    }
    // Hidden before publishing; hiding may fire windowDeactivated again, which the null check
    // above absorbs.
    selectDialog.setVisible(false);
    selectPanel = null;
    if (filter.category == 0) {
      AlarmState newFilter = filter.clone();
      newFilter.category = 3145744;
      newFilter.pending = filter.pending;
      newFilter.repeatCount = filter.repeatCount;
      viewPanel.displayModel = newFilter;
      Alarm.getInstance().filterChanged(viewPanel);
    }
    else {
      viewPanel.displayModel = filter;
      Alarm.getInstance().filterChanged(viewPanel);
    }
  }

  private void setControlsEnabled(boolean b) {

    // Freezes or frees every control except the total buttons, which stay usable so the user can
    // leave the ban or all-alarms view.
    recentCheck.setEnabled(b);
    timeCombo.setEnabled(b);
    keywordCheck.setEnabled(b);
    keywordField.setEnabled(b);
    applyButton.setEnabled(b);
    for (Iterator iter = groupButtons.entrySet().iterator(); iter.hasNext(); ) {
      Entry entry = (Entry) iter.next();
      ( (JButton) entry.getValue()).setEnabled(b);
    }
    for (Iterator iter = sourceButtons.entrySet().iterator(); iter.hasNext(); ) {
      Entry entry = (Entry) iter.next();
      ( (JToggleButton) entry.getValue()).setEnabled(b);
    }
    // Total buttons are always deselected and stripped of the icon, whatever b is.
    for (Iterator iter = totalButtons.entrySet().iterator(); iter.hasNext(); ) {
      Entry entry = (Entry) iter.next();
      ( (JToggleButton) entry.getValue()).setSelected(false);
      ( (JToggleButton) entry.getValue()).setIcon(null);
    }
    for (Iterator iter = resumeButtons.entrySet().iterator(); iter.hasNext(); ) {
      Entry entry = (Entry) iter.next();
      ( (JToggleButton) entry.getValue()).setEnabled(b);
    }

  }

  public void refreshCounts() {
    // Each label keeps its text up to the first "(" and gets the new count, e.g. "X(0000)" becomes
    // "X(12)"; a label without "(" would make substring throw.
    for (Iterator iter = resumeButtons.entrySet().iterator(); iter.hasNext(); ) {
      Entry entry = (Entry) iter.next();
      int category = ( (Integer) entry.getKey()).intValue();
      JToggleButton button = ( (JToggleButton) entry.getValue());
      String tmp = button.getText();
      // Relies on the "(0000)" placeholder from the option tables, which keeps every label holding
      // a "(" after each rewrite.
      String prefix = tmp.substring(0, tmp.indexOf("("));
      int count = 0;
      // Key 0, 1 or 2 comes from resumeOptions and picks the matching count getter; any other key
      // would leave the count at 0.
      if(category==0)
        count = AlarmManager.getInstance().getNormalCount();
      else if(category==1)
        count = AlarmManager.getInstance().getCharOnlyCount();
      else if(category==2)
        count = AlarmManager.getInstance().getLongOnlyCount();
      button.setText(prefix + "(" + count + ")");
    }
    for (Iterator iter = sourceButtons.entrySet().iterator(); iter.hasNext(); ) {
      Entry entry = (Entry) iter.next();
      int category = ( (Integer) entry.getKey()).intValue();
      JToggleButton button = ( (JToggleButton) entry.getValue());
      String tmp = button.getText();
      String prefix = tmp.substring(0, tmp.indexOf("("));
      // Source and total keys are passed to getCount as they are: a category bit, -1 or 8388608.
      int count = AlarmManager.getInstance().getCount(category);
      button.setText(prefix + "(" + count + ")");
    }
    for (Iterator iter = totalButtons.entrySet().iterator(); iter.hasNext(); ) {
      Entry entry = (Entry) iter.next();
      int category = ( (Integer) entry.getKey()).intValue();
      JToggleButton button = ( (JToggleButton) entry.getValue());
      String tmp = button.getText();
      String prefix = tmp.substring(0, tmp.indexOf("("));
      int count = AlarmManager.getInstance().getCount(category);
      button.setText(prefix + "(" + count + ")");
    }
    // Record count comes from the view's table, so it reflects what the last published filter let
    // through.
    recordCountLabel.setText(RM.gs("记录") + "：" + viewPanel.getTableView().getRecordCount());
  }

  public void refreshRecordCount(){
    recordCountLabel.setText(RM.gs("记录") + "：" + viewPanel.getTableView().getRecordCount());
  }

  public AlarmState getFilter() {
    return filter;
  }

  /**
   * 加载报警过滤条件
   */
  public void loadFilter(){
    // Replaces the working filter but touches no control; the buttons and fields keep the state
    // buildUi gave them.
    File file = new File(configPath);
    if (file.exists()) {
      // A fresh AlarmState is loaded in place; if reading fails part way, the filter keeps what
      // was read so far and the rest stays at defaults.
      filter = new AlarmState();
      try {
        XArchive xc = new XArchive(configPath, 1);
        filter.Load(xc);
        // The three resume states follow the filter data, in the order saveFilter writes them.
        resumeStates[0] = xc.readInt();
        resumeStates[1] = xc.readInt();
        resumeStates[2] = xc.readInt();
        xc.Close();
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }

    }
    else{
      // With no saved file the filter falls back to defaults, and resumeStates keep their current
      // values.
      filter = new AlarmState();
    }
  }

  /**
   * 保存过滤条件
   */
  public void saveFilter(){
    File file = new File(configPath);
    if (!file.exists()) {
      file = new File(configPath);
    }
    // The archive is opened with mode 0 for writing here, where loadFilter uses mode 1 for
    // reading.
    XArchive xc = new XArchive(configPath, 0);
    try {
      // Write order must match loadFilter: filter data first, then the three resume states.
      filter.Save(xc);
      xc.writeInt(resumeStates[0]);
      xc.writeInt(resumeStates[1]);
      xc.writeInt(resumeStates[2]);
      xc.Close();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public static void main(String[] args){
    JFrame frame = new JFrame();
    // Stand-alone run that places the toolbar at the top of a plain frame with a new view panel.
    AlarmFilterPanel panel = new AlarmFilterPanel(new AlarmViewPanel(frame));
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    mainPanel.add(panel);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(mainPanel, BorderLayout.NORTH);
    frame.setSize(700, 500);
    frame.setVisible(true);

  }

}
