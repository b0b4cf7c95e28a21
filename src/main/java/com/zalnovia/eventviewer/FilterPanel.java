/*
 * Shows a titled, scrollable column of check boxes that filters by one category chosen by mode:
 * units, levels, rights, areas or types. The constructor fills a FilterGroupList from JRDBSet
 * tables, from a right table or from fixed values. It then adds one "all" box followed by one box
 * per group, so box i (i ≥ 1) stands for group i - 1 and all of that group's keys. The setSelected
 * methods load a selection stored as a key set, a bit-position mask or a flag mask. The matching
 * getters turn the boxes back into that form, where an empty set or -1 means everything.
 */
package com.zalnovia.eventviewer;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RightDefine;
import com.zalnovia.realdb.record.Record_SCADA_AlarmClass;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_AOR;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * <p>Filter Panel</p>
 */
public class FilterPanel
    extends JPanel
    implements ActionListener {
  JPanel itemPanel;
  /**
   * In every known mode index 0 is the "all" box and index i ≥ 1 matches groups.groups.get(i - 1).
   * Every setter and getter relies on that alignment.
   */
  ArrayList checkBoxes = new ArrayList();
  FilterGroupList groups = new FilterGroupList();
  JScrollPane scrollPane;

  /**
   *标记过滤窗类型
   */
  public static int MODE_UNIT = 0;

  /**
   *标记过滤窗类型
   */
  public static int MODE_LEVEL = 1;

  /**
   *标记过滤窗类型
   */
  public static int MODE_LOG = 2;

  /**
   *标记过滤窗类型
   */
  public static int MODE_AREA = 3;

  public static int MODE_TYPE = 4;

  /**
   *保存传递进来的选择结果
   */
  Set selectedValues = null;

  /**
   * Chooses which source and labels the constructor uses, and which title getFilterTitle returns.
   */
  int mode = MODE_UNIT;

  /**
   * filterPanel
   *
   * @param mode int
   * @param title String
   */
  public FilterPanel(int mode, String title) {
    this.mode = mode;

    this.setLayout(new java.awt.BorderLayout());
    this.setBorder(BorderFactory.createTitledBorder(title));

    //选项区
    itemPanel = new JPanel() {
      // Gives a 4-pixel left padding so the boxes do not touch the scroll pane's border.
      Insets insets = new Insets(0, 4, 0, 0);

      @Override
      public Insets getInsets() {
        return insets;
      }
    };
    // Stacks the boxes vertically, one per row, in the order they are added.
    itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.Y_AXIS));

    scrollPane = new JScrollPane(itemPanel);

    scrollPane.setPreferredSize(new Dimension(150, 300));
    scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

    //设置滚动增量
    scrollPane.getVerticalScrollBar().setUnitIncrement(10);

    TableRecord[] items = null;
    TableRecord r = null;

    //添加单元列表
    if (mode == MODE_UNIT) {
      // Unit records come from table 21/2101, and each one is cast to Record_SCADA_DPU, so that
      // table must hold only such records.
      items = JRDBSet.getInstance().getTable(21, 2101).getRecord();
      // The "all" box is the only box wired to actionPerformed. Item boxes change their state
      // without any listener here.
      JCheckBox cb = (JCheckBox) itemPanel.add(new JCheckBox(RM.
          gs("全部单元")));
      cb.addActionListener(this);
      checkBoxes.add(cb);

      String s = "";
      for (int i = 0; i < items.length; i++) {
        r = (Record_SCADA_DPU) items[i];
        // A unit's label is its system name, or its DPU name when the system name is null or
        // empty. Units sharing a label merge into one group, so one box can cover several keys.
        s = ( (Record_SCADA_DPU) r).get_strSysName();
        if (s == null || s.length() == 0) {
          s = ( (Record_SCADA_DPU) r).get_dpuName();
        }
        groups.addEntry(s, ( (Record_SCADA_DPU) r).key());
      }

      //添加其他条目
      groups.addEntry(RM.gs("其他"), 0);
      // Boxes are created in group order, which keeps box i aligned with group i - 1.
      for (NamedItems it : (ArrayList<NamedItems>) groups.groups) {
        s = it.title;
        cb = (JCheckBox) itemPanel.add(new JCheckBox(s));
        checkBoxes.add(cb);
      }
    }
    else if (mode == MODE_LEVEL) {
      // Level records come from table 21/2112, and each is cast to Record_SCADA_AlarmClass, keyed
      // by its record key and labelled by its name.
      items = JRDBSet.getInstance().getTable(21, 2112).getRecord();
      JCheckBox cb = (JCheckBox) itemPanel.add(new JCheckBox(RM.
          gs("全部等级")));
      cb.addActionListener(this);
      checkBoxes.add(cb);
      String s = "";
      for (int i = 0; i < items.length; i++) {
        Record_SCADA_AlarmClass ac = (Record_SCADA_AlarmClass) items[i];
        s = ac.get_strName();
        groups.addEntry(s, ac.key());
      }
      // The level catch-all uses key 1000000 rather than 0.
      groups.addEntry(RM.gs("其他"), 1000000);

      //添加等级条目
      for (NamedItems it : (ArrayList <NamedItems>) groups.groups) {
        s = it.title;
        cb = (JCheckBox) itemPanel.add(new JCheckBox(s));
        checkBoxes.add(cb);
      }
    }
    else if (mode == MODE_LOG) {
      JCheckBox cb = (JCheckBox) itemPanel.add(new JCheckBox(RM.
          gs("全部日志")));
      cb.addActionListener(this);
      checkBoxes.add(cb);

      String s = "";
      int priority = 0;
      // Each row of MOST_USED_BUILDIN_RIGHTS supplies an Integer key in column 0 and a String
      // label in column 1. Rows with the same label share one group.
      for (int i = 0; i < RightDefine.MOST_USED_BUILDIN_RIGHTS.length; i++) {
        priority = ( (Integer) RightDefine.MOST_USED_BUILDIN_RIGHTS[i][0]).
            intValue();
        s = (String) RightDefine.MOST_USED_BUILDIN_RIGHTS[i][1];
        groups.addEntry(s, priority);
      }
      groups.addEntry(RM.gs("其他"), 0);
      //添加日志条目
      for (NamedItems it : (ArrayList <NamedItems>) groups.groups) {
        s = it.title;
        cb = (JCheckBox) itemPanel.add(new JCheckBox(s));
        checkBoxes.add(cb);
      }
    }
    else if (mode == MODE_AREA) {
      items = JRDBSet.getInstance().getTable(1, 107).getRecord();
      JCheckBox cb = (JCheckBox) itemPanel.add(new JCheckBox(RM.
          gs("全部责任区")));
      cb.addActionListener(this);
      checkBoxes.add(cb);

      String s = "";
      for (int i = 0; i < items.length; i++) {
        Record_SYSTEM_AOR ac = (Record_SYSTEM_AOR) items[i];
        // Areas are labelled by their ID string, and duplicate IDs merge into one group.
        s = ac.get_strID();
        groups.addEntry(s, ac.key());
      }
      groups.addEntry(RM.gs("其他"), 0);

      //添加责任区条目
      for (NamedItems it : (ArrayList <NamedItems>) groups.groups) {
        s = it.title;
        cb = (JCheckBox) itemPanel.add(new JCheckBox(s));
        checkBoxes.add(cb);
      }
    }
    else if (mode == MODE_TYPE) {
      JCheckBox cb = (JCheckBox) itemPanel.add(new JCheckBox(RM.
          gs("全部类型")));
      cb.addActionListener(this);
      checkBoxes.add(cb);

      String s = "";

      // Type mode uses four fixed keys and adds no catch-all group. getSelectedCombined ORs these
      // values together, so they act as flags.
      s = RM.gs("工艺报警");
      groups.addEntry(s, 2097152);
      s = RM.gs("系统报警");
      groups.addEntry(s, 1048576);
      s = RM.gs("SOE报警");
      groups.addEntry(s, 16);
      s = RM.gs("禁止报警");
      groups.addEntry(s, 8388608);

      //添加类型条目
      for (NamedItems it : (ArrayList <NamedItems>) groups.groups) {
        s = it.title;
        cb = (JCheckBox) itemPanel.add(new JCheckBox(s));
        checkBoxes.add(cb);
      }
    }

    this.add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * 保存选择的结果集合。
   *
   * @param set Set
   */
  public void setSelectedValues(Set set) {
    this.selectedValues = set;
    // An empty set means no restriction: the "all" box is checked and every item box is checked
    // and disabled. The set must not be null, because size() is called on it.
    if (set.size() == 0) { //全部
      ( (JCheckBox) checkBoxes.get(0)).setSelected(true);
    }
    else {
      ( (JCheckBox) checkBoxes.get(0)).setSelected(false);
    }
    for (int i = 1; i < checkBoxes.size(); i++) {
      if (set.size() == 0) { //全部
        ( (JCheckBox) checkBoxes.get(i)).setEnabled(false);
        ( (JCheckBox) checkBoxes.get(i)).setSelected(true);
      }
      else if (set.size() != 0) {
        boolean alldown = false;
        // A group's box is checked when any one of its keys is in the set. For example, a group
        // with keys {3, 7} is checked for the set {7}. The int is boxed before contains, so the
        // set must hold Integer values.
        for (Integer integer : (ArrayList<Integer>) ( (NamedItems) groups.groups.get(i - 1)).entries) {
          if (set.contains(integer.intValue())) {
            alldown = true;
            break;
          }
        }

        ( (JCheckBox) checkBoxes.get(i)).setEnabled(true);
        ( (JCheckBox) checkBoxes.get(i)).setSelected(alldown);
      }
    }
  }

  /**
   * 根据位掩码设置选择状态。
   *
   * @param position int
   */
  public void setSelectedBits(int position) {
    // -1 (all 32 bits set) stands for everything, mirroring what getSelectedMask returns.
    if (position == -1) { //所有位
      ( (JCheckBox) checkBoxes.get(0)).setSelected(true);
    }
    else {
      ( (JCheckBox) checkBoxes.get(0)).setSelected(false);
    }
    for (int i = 1; i < checkBoxes.size(); i++) {
      if ( (position == -1)) { //位处于全选状态
        ( (JCheckBox) checkBoxes.get(i)).setEnabled(false);
        ( (JCheckBox) checkBoxes.get(i)).setSelected(true);
      }
      else {
        boolean alldown = false;
        for (Integer integer : (ArrayList<Integer>) ( (NamedItems) groups.groups.get(i - 1)).entries) {
          // Each key is a bit position. With position 5 (binary 101), a group holding key 2 tests
          // 5 & 4 and is checked, while key 1 tests 5 & 2 = 0 and is not. Java uses only the low
          // five bits of the shift distance, so key 33 tests the same bit as key 1.
          if ( (position & (1 << integer.intValue())) != 0) {
            alldown = true;
            break;
          }
        }
        ( (JCheckBox) checkBoxes.get(i)).setEnabled(true);
        ( (JCheckBox) checkBoxes.get(i)).setSelected(alldown);
      }
    }
  }
  
  /**
   * Same as setSelectedBits, except each key is itself a mask rather than a bit position; this
   * pairs with getSelectedCombined.
   */
  public void setSelectedFlags(int position) {
    if (position == -1) { //所有位
      ( (JCheckBox) checkBoxes.get(0)).setSelected(true);
    }
    else {
      ( (JCheckBox) checkBoxes.get(0)).setSelected(false);
    }
    for (int i = 1; i < checkBoxes.size(); i++) {
      if ( (position == -1)) { //位处于全选状态
        ( (JCheckBox) checkBoxes.get(i)).setEnabled(false);
        ( (JCheckBox) checkBoxes.get(i)).setSelected(true);
      }
      else {
        boolean alldown = false;
        for (Integer integer : (ArrayList<Integer>) ( (NamedItems) groups.groups.get(i - 1)).entries) {
          // Example: position 16 checks a group whose key is 16, but a group keyed 2097152 only
          // when that bit is also in position.
          if ( (position & integer.intValue()) != 0) {
            alldown = true;
            break;
          }
        }
        ( (JCheckBox) checkBoxes.get(i)).setEnabled(true);
        ( (JCheckBox) checkBoxes.get(i)).setSelected(alldown);
      }
    }
  }  

  /**
   * 是否定义了统一选择的模式。
   * 即：只有一个全部，或者选择了所有
   * @return boolean
   */
  public boolean isSelectionUniform() {
    // With the "all" box checked, the selection counts as uniform whatever the item boxes show.
    if ( ( (JCheckBox) checkBoxes.get(0)).isSelected()) { //全部得到选择
      return true;
    }
    else {
      int selectedCount = 0;
      for (int i = 1; i < checkBoxes.size(); i++) {
        if ( ( (JCheckBox) checkBoxes.get(i)).isSelected()) {
          selectedCount++;
        }
      }
      // Uniform means no item box or every item box is checked. With five item boxes (size 6),
      // three checked gives false.
      if (selectedCount != checkBoxes.size() - 1 && selectedCount != 0) {
        return false;
      }
      else {
        return true; //统一选择
      }
    }
  }

  /**
   *
   * @return ArrayList
   */
  public ArrayList getSelectedValues() {
    ArrayList elist = null;
    elist = new ArrayList();
    // A checked "all" box yields an empty list, the same empty-means-everything form that
    // setSelectedValues accepts.
    if ( ( (JCheckBox) checkBoxes.get(0)).isSelected()) { //全部得到选择
    }
    else {
      if (checkBoxes.size() > 1) {
        for (int i = 1; i < checkBoxes.size(); i++) {
          if ( ( (JCheckBox) checkBoxes.get(i)).isSelected()) {
            // Keys of every checked group are flattened in box order, so a checked group with keys
            // {3, 7} adds both.
            for (Integer integer : (ArrayList<Integer>) ( (NamedItems) groups.groups.get(i - 1)).entries) {
              elist.add(Integer.valueOf(integer.intValue()));
            }
          }
        }
      } //没有条目等备选
    }
    return elist;
  }

  public int getSelectedMask() {
   int maskInt = 0;

    ArrayList elist = null;
    elist = new ArrayList();
    // 0xFFFFFFFF is -1 as an int, the value setSelectedBits treats as everything.
    if ( ( (JCheckBox) checkBoxes.get(0)).isSelected()) { //全部得到选择
      return 0xFFFFFFFF;
    }
    else {
      if (checkBoxes.size() > 1) {
        int selectCount = 0;
        for (int i = 1; i < checkBoxes.size(); i++) {
          if ( ( (JCheckBox) checkBoxes.get(i)).isSelected()) {
            selectCount++;
            for (Integer integer : (ArrayList<Integer>) ( (NamedItems) groups.groups.get(i - 1)).entries) {
              // Example: checked groups with keys 1 and 3 give 2 | 8 = 10.
              maskInt  |= (1 << integer.intValue());
            }
          }
        }
        // When no item box or every item box is checked, the result widens to all bits instead of
        // the OR of the keys.
        if (selectCount != checkBoxes.size() - 1 && selectCount != 0) {
          return maskInt;
        }
        else {
          return 0xFFFFFFFF;
        }
      } //没有条目等备选
      else return 0xFFFFFFFF;
    }
  }  

  /**
   * Works like getSelectedMask, but ORs the key values directly instead of shifting 1 by them,
   * which suits flag-valued keys such as the type mode's.
   */
  public int getSelectedCombined() {
   int combInt = 0;

    ArrayList elist = null;
    elist = new ArrayList();
    if ( ( (JCheckBox) checkBoxes.get(0)).isSelected()) { //全部得到选择
      return -1;
    }
    else {
      if (checkBoxes.size() > 1) {
        int selectCount = 0;
        for (int i = 1; i < checkBoxes.size(); i++) {
          if ( ( (JCheckBox) checkBoxes.get(i)).isSelected()) {
            selectCount++;
            for (Integer integer : (ArrayList<Integer>) ( (NamedItems) groups.groups.get(i - 1)).entries) {
              // Example in type mode: checking the boxes for keys 16 and 1048576 gives 1048592.
              combInt  |= integer.intValue();
            }
          }
        }
        // No item box or every item box checked returns -1, which setSelectedFlags reads as
        // everything.
        if (selectCount != checkBoxes.size() - 1 && selectCount != 0) {
          return combInt;
        }
        else {
          return -1;
        }
      } //没有条目等备选
      else return -1;
    }
  }
  
  /**
   *
   * @return String
   */
  public String getFilterTitle() {
    String title = null;
    title = "";
    // Only unit and level modes have titles; any other mode returns an empty string.
    if ( !( (JCheckBox) checkBoxes.get(0)).isSelected()) {
      if (mode == MODE_UNIT) {
        title = RM.gs("单元过滤");
      }
      else if (mode == MODE_LEVEL) {
        title = RM.gs("等级过滤");
      }
    }
    else { //全部得到选择
      if (mode == MODE_UNIT) {
        title = RM.gs("全部单元");
      }
      else if (mode == MODE_LEVEL) {
        title = RM.gs("全部等级");
      }
    }
    return title;
  }

  public void actionPerformed(ActionEvent e) {
    JCheckBox cb = (JCheckBox) checkBoxes.get(0);
    // Only the "all" box registers this listener, but the source is still compared against it.
    if (e.getSource().equals(cb)) {
      // Checking "all" checks and disables every item box. Unchecking it enables them and clears
      // them all, so the user picks from an empty selection.
      boolean clear = cb.isSelected();
      if (checkBoxes.size() > 1) {
        for (int i = 1; i < checkBoxes.size(); i++) {
          cb = (JCheckBox) checkBoxes.get(i);
          cb.setEnabled(!clear);
          cb.setSelected(clear);
        }
      } //没有条目等备选
    }
  }
}
