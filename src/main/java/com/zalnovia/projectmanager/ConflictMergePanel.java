/*
 * Builds a Swing panel, plugged in through MergeInterface, where the user picks categories of
 * project content to merge between two project folders under the manager's home path. The Validate
 * button starts a ValidateThread in mode 0, which fills the shared conflicts vector with files
 * found in both folders, shows them and enables or disables Merge. The Merge button starts mode 1,
 * which calls FileSync.copyRelative for the same categories, honouring the Keep/Replace choice
 * held in keepExisting. initialize must set the paths, and getMergePanel must build the widgets,
 * before either button can do its work.
 */
package com.zalnovia.projectmanager;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.MergeInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class ConflictMergePanel
    implements MergeInterface, ActionListener {
  /**
   * Stays null until buildLayout creates it.
   */
  CheckBoxList optionList = null;
  JCheckBox replaceCheckBox = new JCheckBox(RM.gs("替换"));
  JCheckBox keepCheckBox = new JCheckBox(RM.gs("保留"));
  JideButton copyButton = new JideButton();
  /**
   * Starts true to match the Keep box selected in buildLayout; its negation is passed to every
   * FileSync.copyRelative call.
   */
  boolean keepExisting = true;
  /**
   * Reset to false at the start of each validation; while it is false, conflicts found under "all"
   * or global variables block the merge.
   */
  boolean forceMerge = false;

  /**
   * Index 0 must stay the "all" entry, because isCheckBoxEnabled treats it specially; the worker
   * thread compares the selected values against these same labels.
   */
  String[] optionNames = {
      RM.gs("全部内容"), RM.gs("画面及其资源"),
      RM.gs("自定义菜单"), RM.gs("报表"),
      RM.gs("全局变量"), RM.gs("装置模板")
  };

  JList conflictList;
  JButton validateButton = new JButton(RM.gs("校验"));
  JButton mergeButton = new JButton(RM.gs("合并"));
  JLabel statusLabel = new JLabel();

  ProjectManager projectManager = null;
  /**
   * Shared by the worker thread, the conflict list, getConflicts and the clipboard copy, and
   * filled from FileSync.listCommonFiles results.
   */
  Vector conflicts = new Vector();
  String sourcePath;
  String targetPath;
  JPanel mainPanel = new JPanel(new BorderLayout());

  /**
   * Written by the worker thread after each validation that finds conflicts.
   */
  boolean canMergeWithConflicts = false;
  boolean running = false;

  public ConflictMergePanel(ProjectManager projectManager) {
    this.projectManager = projectManager;
  }

  /**
   * Both roots sit under homePath plus "/project/"; for example, a source of "a" gives homePath +
   * "/project/a".
   */
  public void initialize(JFrame parentFrame, String source, String target) {
    sourcePath = projectManager.homePath + "/project/" + source;
    targetPath = projectManager.homePath + "/project/" + target;

  }

  private ImageIcon loadIcon(String name) {
    String imgLocation = "images/" + name;
    return new ImageIcon(getClass().getResource(imgLocation));
  }

  public String getMergeTitle() {
    return RM.gs("其他资源");
  }

  /**
   * conflictList and optionList exist only after buildLayout runs, so this must be called before
   * trytoMerge or merge.
   */
  public JPanel getMergePanel() {
    buildLayout();
    return mainPanel;
  }

  public void buildLayout() {
    optionList = new CheckBoxList(optionNames) {
      // Whenever "all" is among the selected values, every entry is checked and all boxes except
      // index 0 are reported disabled.
      public boolean isCheckBoxEnabled(int index) {
        Object[] values = optionList.getCheckBoxListSelectedValues();
        boolean allCheck = false;
        for (Object value : values) {
          if (value.toString().equals(optionNames[0])) {
            allCheck = true;
            break;
          }
        }
        // choosing "all" selects every entry and locks the others
        if (allCheck) {
          selectAll();
        }
        if (allCheck && index != 0) {
          return false;
        }
        return true;
      }
    };

    // Starts with "all" checked, so a default validation covers every category.
    optionList.setCheckBoxListSelectedIndices(new int[] {0});

    JPanel panelForList = new JPanel(new BorderLayout());
    conflictList = new JList();

    panelForList.setBorder(new TitledBorder(RM.gs("合并冲突列表：")));
    panelForList.add(new JScrollPane(conflictList), BorderLayout.CENTER);
    JPanel panelForBottom = new JPanel();
    copyButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
    copyButton.setIcon(loadIcon("copy.gif"));
    copyButton.setToolTipText(RM.gs("拷贝冲突列表到剪切板"));
    copyButton.addActionListener(this);
    panelForBottom.add(copyButton);
    panelForBottom.add(new JLabel(RM.gs("对于冲突文件:")));
    panelForBottom.add(keepCheckBox);
    keepCheckBox.setSelected(true);
    keepCheckBox.addActionListener(this);
    replaceCheckBox.addActionListener(this);
    panelForBottom.add(replaceCheckBox);
    panelForList.add(panelForBottom, BorderLayout.SOUTH);

    JPanel centerPanel = new JPanel(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane(optionList);
    JPanel panelForOptionList = new JPanel(new BorderLayout());

    panelForOptionList.setBorder(new TitledBorder(RM.gs("合并选项：")));
    panelForOptionList.add(scrollPane, BorderLayout.CENTER);
    JPanel btnPanel = new JPanel();
    btnPanel.add(validateButton);
    btnPanel.add(mergeButton);

    validateButton.addActionListener(this);
    mergeButton.addActionListener(this);
    // Merge stays disabled until a validation run turns it on.
    mergeButton.setEnabled(false);
    centerPanel.add(panelForOptionList, BorderLayout.CENTER);
    centerPanel.add(btnPanel, BorderLayout.SOUTH);
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    mainPanel.add(panelForList, BorderLayout.EAST);
    mainPanel.add(statusLabel, BorderLayout.SOUTH);
  }

  /**
   * true paints the message red for failures; false paints it blue for progress and success.
   */
  private void setStatus(String msg, boolean redOrBlue) {
    statusLabel.setText(msg);
    if (redOrBlue == true) {
      statusLabel.setForeground(Color.red);
    }
    else {
      statusLabel.setForeground(Color.blue);

    }
  }

  /**
   * Returns true at once; the real outcome shows up later, through the status label and the Merge
   * button set by the worker thread.
   */
  public boolean trytoMerge() {
    conflicts.clear();
    forceMerge = false;
    conflictList.setListData(conflicts);
    conflictList.revalidate();
    conflictList.repaint();
    setStatus(RM.gs("正在进行合并验证..."), false);
    new ValidateThread(0).start();
    return true;
  }

  /**
   * Copies the current conflict entries into a new array sized to the vector.
   */
  public String[] getConflicts() {
    String[] v = new String[conflicts.size()];
    conflicts.toArray(v);
    return v;
  }

  /**
   * Also returns at once; the copy runs on a mode 1 worker thread, which reports completion in the
   * status label.
   */
  public boolean merge() {

    setStatus(RM.gs("正在进行合并..."), false);
    new ValidateThread(1).start();
    return true;
  }

  public boolean isMergeInProgress() {
    return false;

  }

  /**
   * The order is global variables, graphs, report, menu, models. Each validating check returns
   * early once conflicts is non-empty, so after one category reports conflicts, the later ones add
   * nothing. For example, conflicts in graphs leave report, menu and models unchecked.
   */
  public void checkAll(boolean validate) {
    checkGlobalVars(validate);
    checkGraphs(validate);
    checkReport(validate);
    checkMenu(validate);
    checkModels(validate);
  }

  public void checkGraphs(boolean validate) {
    if (validate) {

      if (conflicts.size() > 0) {
        return;
      }
      // Gathers the files common to both roots in four graph subfolders.
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath,
                                                "graph/图元库目录"));
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath,
                                                "graph/图形资源"));
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath,
                                                "graph/library"));
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath,
                                                "graph/drws"));
    }
    else {
      // Passes !keepExisting, so the last argument is true only when Replace is chosen.
      FileSync.copyRelative(targetPath, sourcePath,
                            "graph/图元库目录", !keepExisting);
      FileSync.copyRelative(targetPath, sourcePath,
                            "graph/图形资源", !keepExisting);
      FileSync.copyRelative(targetPath, sourcePath,
                            "graph/library", !keepExisting);
      FileSync.copyRelative(targetPath, sourcePath,
                            "graph/drws", !keepExisting);

    }

  }

  public void checkReport(boolean validate) {
    if (validate) {

      if (conflicts.size() > 0) {
        return;
      }
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath,
                                                "report"));
    }
    else {
      FileSync.copyRelative(targetPath, sourcePath, "report", !keepExisting);
    }
  }

  public void checkMenu(boolean validate) {
    if (validate) {
      if (conflicts.size() > 0) {
        return;
      }
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath, "menu"));
    }
    else {
      FileSync.copyRelative(targetPath, sourcePath, "menu", !keepExisting);
    }

  }

  public void checkGlobalVars(boolean validate) {
  }

  public void checkModels(boolean validate) {
    if (validate) {

      if (conflicts.size() > 0) {
        return;
      }
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath, "dpuModel"));
      conflicts.addAll(FileSync.listCommonFiles(targetPath, sourcePath, "ioModel"));
    }
    else {
      FileSync.copyRelative(targetPath, sourcePath, "dpuModel", !keepExisting);
      FileSync.copyRelative(targetPath, sourcePath, "ioModel", !keepExisting);
    }
  }

  public void actionPerformed(ActionEvent ae) {
    Object src = ae.getSource();
    if (src.equals(this.mergeButton)) {
      merge();
    }
    else if (src.equals(this.validateButton)) {
      trytoMerge();
    }
    else if (src.equals(this.replaceCheckBox) ||
             src.equals(this.keepCheckBox)) {
      // Either box flips the same flag, so the two stay opposite. Starting from Keep, a click on
      // Replace sets keepExisting to false, checks Replace and clears Keep; clicking Replace again
      // flips everything back.
      keepExisting = !keepExisting;
      // Listeners are detached while both boxes are set, then reattached.
      replaceCheckBox.removeActionListener(this);
      keepCheckBox.removeActionListener(this);
      replaceCheckBox.setSelected(!keepExisting);
      keepCheckBox.setSelected(keepExisting);
      replaceCheckBox.addActionListener(this);
      keepCheckBox.addActionListener(this);

    }
    else if (src.equals(copyButton)) {
      Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringBuffer sb = new StringBuffer();
      // Treats the raw vector as Strings and ends every entry with a newline; an empty list copies
      // an empty string.
      for (String str : (Vector<String>) conflicts) {
        sb.append(str + "\n");
      }
      StringSelection txt = new StringSelection(sb.toString());
      // The same StringSelection serves as both the contents and the clipboard owner.
      clipBoard.setContents(txt, txt);

    }
  }

  public HashMap getChangeMap() {
    return null;

  }

  /**
   * Mode 0 only validates and mode 1 merges; any other mode does nothing except toggle running.
   */
  class ValidateThread
      extends Thread {
    int mode = -1;


    public ValidateThread(int mode) {
      this.mode = mode;
    }

    public void run() {
      // running stays true from here until the end of run.
      running = true;
      if ( (mode == 0) || (mode == 1)) {
        boolean checkonly = false;
        if (mode == 0) {
          checkonly = true;
        }
        Object[] checks = optionList.getCheckBoxListSelectedValues();
        boolean isAll = false;
        boolean isGraphs = false;
        boolean isMenu = false;
        boolean isReport = false;
        boolean isGlobalVar = false;
        boolean isModels = false;

        // Stops scanning at "all", because that choice covers every category anyway.
        for (int i = 0; i < checks.length; i++) {
          if (checks[i] == RM.gs("全部内容")) {
            isAll = true;
            break;
          }
          else if (checks[i] == RM.gs("画面及其资源")) {
            isGraphs = true;
          }
          else if (checks[i] == RM.gs("自定义菜单")) {
            isMenu = true;
          }
          else if (checks[i] == RM.gs("报表")) {
            isReport = true;
          }
          else if (checks[i] == RM.gs("全局变量")) {
            isGlobalVar = true;
          }
          else if (checks[i] == RM.gs("装置模板")) {
            isModels = true;
          }
        }


        // Only one branch runs, with "all" first and then global variables, graphs, report, menu
        // and models, so selecting both graphs and menu processes graphs alone.
        if (isAll) {
          checkAll(checkonly);
        }
        else if (isGlobalVar) {
          checkGlobalVars(checkonly);
        }
        else if (isGraphs) {
          checkGraphs(checkonly);
        }
        else if (isReport) {
          checkReport(checkonly);
        }
        else if (isMenu) {
          checkMenu(checkonly);
        }
        else if (isModels) {
          checkModels(checkonly);
        }
        if (checkonly) {
          if (conflicts.isEmpty()) {
            setStatus(RM.gs("验证通过，可以合并"), false);
            mergeButton.setEnabled(true);
          }
          else {
            conflictList.setListData(conflicts);
            conflictList.revalidate();
            conflictList.repaint();
            boolean canMerge = true;
            // Conflicts from global variables or "all" block merging unless forceMerge is set; for
            // other categories, Merge stays enabled so the Keep/Replace choice decides what
            // happens to conflicting files.
            if ( (isGlobalVar || isAll) && (forceMerge == false)) {

              canMerge = false;
            }
            canMergeWithConflicts = canMerge;

            if (canMerge) {
              setStatus(RM.gs(
                  "验证未通过，但仍可导入，针对冲突的文件，请选择合适的处理方式."), true);
              mergeButton.setEnabled(true);
            }
            else {
              setStatus(RM.gs("验证未通过，必须修正这些冲突方可合并."), true);
              mergeButton.setEnabled(false);
            }
          }
        }
        else {
          // Merge is disabled again after a merge completes, so another validation is needed
          // before the next one.
          setStatus(RM.gs("合并完成."), false);
          mergeButton.setEnabled(false);
        }
      }

      running = false;
    }
  }

}
