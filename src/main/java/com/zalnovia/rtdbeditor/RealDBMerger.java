/*
 * Merges the real-time database tables of a source project into a target project. Both projects
 * store these tables as comma-separated text files under support/Rtdb_Data_Txt, and their column
 * layout comes from the binary config/TableDef file, which is loaded once into the static mdb
 * tree. A caller runs initialize, then isMergeable to confirm that both projects' file headers
 * match that layout, then shows getMergePanel, where the user ticks which controller (DPU) rows to
 * keep on each side. The Check button runs trytoMerge on a worker thread; it reads and filters the
 * tables into the instance lists and records capacity, name and address conflicts in diff. The
 * Merge button is enabled only after a passing check, and it runs merge, which renumbers clashing
 * imported ids, rewrites the references to them, overwrites the target's table files and logs the
 * id changes through CombineLogger.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.functions.CombineLogger;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.UInt;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.MergeInterface;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Works as the merge plug-in and as the listener for its own buttons, so one instance holds the
 * UI, the loaded rows and the remap tables between a check and the merge that follows it.
 */
public class RealDBMerger
    implements MergeInterface, ActionListener {
  /**
   * Static, so TableDef is parsed once per JVM and shared by every instance; loadDefine sets it
   * only after a parse that reached the end.
   */
  public static boolean isDefineLoaded = false;
  /**
   * Table layout tree built by loadDefine: databases, each holding tables, each holding columns in
   * file order. Every lookup by database and table name walks this tree.
   */
  public static RealDbGroupTree mdb = null;
  /**
   * Read from the environment once, when the class loads. When GS_HOME is unset this is null, the
   * project paths built in initialize begin with the text "null", and loadDefine returns without
   * loading.
   */
  public static String home_path = System.getenv("GS_HOME");
  /**
   * Format used both to parse and to print TIME columns, so a value read by readTable is written
   * back by write2Disk in the same text form.
   */
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Maps old imported DPU ids to the new ids they were given during merge; it is created on the
   * first merge and cleared on each later one.
   */
  private HashMap idRemap = null;
  public CombineLogger combine_logger = new CombineLogger();
  JFrame parent = null;
  public String sourcePath = null;
  public String targetPath = null;
  public String source;
  public String target;
  /**
   * Set by MergeWorker while a check or merge runs; actionPerformed ignores Check and Merge clicks
   * while it is true.
   */
  boolean isMergeInProgress = false;

  JPanel thePanel = new JPanel(new BorderLayout());
  CheckBoxList originalList = new CheckBoxList();
  CheckBoxList importList = new CheckBoxList();
  JButton btnImpAll = new JButton(RM.gs("全选"));
  JButton btnImpNone = new JButton(RM.gs("全不选"));
  JButton btnCheck = new JButton(RM.gs("校验"));
  JButton btnMerge = new JButton(RM.gs("合并"));

  /**
   * Conflict messages from the last trytoMerge, cleared at its start and returned by getConflicts.
   */
  ArrayList diff = new ArrayList();
  /**
   * Each original_ list holds target rows and each import_ list holds source rows. trytoMerge
   * fills them and filters them by the ticked DPUs, and merge then appends the import rows to the
   * matching original_ list before writing it out.
   */
  ArrayList original_dpu = new ArrayList();
  ArrayList import_dpu = new ArrayList();
  ArrayList original_io = new ArrayList();
  ArrayList import_io = new ArrayList();
  ArrayList original_ai = new ArrayList();
  ArrayList import_ai = new ArrayList();
  ArrayList original_ai_formula = new ArrayList();
  ArrayList import_ai_formula = new ArrayList();
  ArrayList original_di = new ArrayList();
  ArrayList import_di = new ArrayList();
  ArrayList original_di_formula = new ArrayList();
  ArrayList import_di_formula = new ArrayList();
  ArrayList original_pi = new ArrayList();
  ArrayList import_pi = new ArrayList();
  ArrayList original_do = new ArrayList();
  ArrayList import_do = new ArrayList();
  ArrayList original_ao = new ArrayList();
  ArrayList import_ao = new ArrayList();
  ArrayList original_channel = new ArrayList();
  ArrayList import_channel = new ArrayList();
  ArrayList original_protocol = new ArrayList();
  ArrayList import_protocol = new ArrayList();
  ArrayList original_updown = new ArrayList();
  ArrayList import_updown = new ArrayList();
  /**
   * Target NetNode rows, reread by every findFepNode call.
   */
  ArrayList original_netnode = new ArrayList();

  /**
   * ActionDec rows of both projects, loaded unfiltered by trytoMerge and deduplicated by text
   * during merge.
   */
  ArrayList original_diAction = new ArrayList();
  ArrayList import_diAction = new ArrayList();
  /**
   * The first DPU row with class type 255 seen in trytoMerge, target before source, with its id
   * forced to 254; merge adds it back to the DPU table after the ordinary rows.
   */
  SortableRow virtual_tu = null;
  /**
   * 0 means no class-255 DPU row was found on that side; otherwise this holds that row's original
   * id, which is used to split its points into the _formula lists.
   */
  int original_virtual_dpu_id = 0;
  int import_virtual_dpu_id = 0;

  /**
   * Must be called before any other instance method, since it sets the project paths and makes
   * sure mdb has been loaded.
   */
  public void initialize(JFrame parent, String source, String target) {
    this.parent = parent;
    this.source = source;
    this.target = target;
    // Example: GS_HOME=/opt/gs and source "a" give /opt/gs/project/a; every table file is then
    // read from /opt/gs/project/a/support/Rtdb_Data_Txt.
    sourcePath = home_path + "/project/" + source;
    targetPath = home_path + "/project/" + target;
    loadDefine();
  }

  /**
   *
   * @return 0 - mergeable; 1 - source not mergeable; 2 - target not mergeable;
   *         3 - target has no valid ActionDec table
   */
  public int isMergeable() {
    // test source first
    if (!isTableHeaderValid(sourcePath, "SCADA", "DPU")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "IO")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "Analog")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "Digit")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "Pulse")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "Relay")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "SetPoint")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "Channel")) return 1;
    if (!isTableHeaderValid(sourcePath, "SYSTEM", "Formula")) return 1;
    if (!isTableHeaderValid(sourcePath, "SCADA", "Protocol")) return 1;

    // test target
    if (!isTableHeaderValid(targetPath, "SCADA", "DPU")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "IO")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "Analog")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "Digit")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "Pulse")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "Relay")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "SetPoint")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "Channel")) return 2;
    if (!isTableHeaderValid(targetPath, "SYSTEM", "Formula")) return 2;
    if (!isTableHeaderValid(targetPath, "SCADA", "Protocol")) return 2;
    // ActionDec is checked only for the target, and all source checks run before any target check,
    // so a source mismatch is reported as 1 even when the target is also out of date.
    if (!isTableHeaderValid(targetPath, "SCADA", "ActionDec")) return 3;

    return 0;
  }

  /**
   * Returns true only when the table exists in mdb, its text file exists, a header line starting
   * with ID32 is found, and that header lists exactly the TableDef column names in the same order.
   * Any read failure gives false.
   */
  private boolean isTableHeaderValid(String path, String dbName, String tableName) {
    DatabaseInfo dbi = null;
    TableInfo ti = null;
    boolean found = false;
    // Database and table names match without regard to case, and the first match in the tree wins.
    for (Iterator myIter = mdb.groups.iterator(); myIter.hasNext(); ) {
      DatabaseInfo temp = (DatabaseInfo) myIter.next();
      if (temp.dbName.compareToIgnoreCase(dbName) != 0) continue;
      for (Iterator myIter1 = temp.tables.iterator(); myIter1.hasNext(); ) {
        TableInfo temp1 = (TableInfo) myIter1.next();
        if (temp1.name.compareToIgnoreCase(tableName) == 0) {
          ti = temp1;
          dbi = temp;
          found = true;
          break;
        }
      }
      if (found)
        break;
    }
    if (!found)
      return false;
//find the header line (starting with ID32) and compare it with the table's column names
    File f = new File(path + "/support/Rtdb_Data_Txt/" + dbi.dbName + "_tab" + ti.name + ".txt");
    // The file name is the database name as stored in mdb, then "_tab", then the table name, for
    // example SCADA_tabDPU.txt.
    if (!f.exists())
      return false;
    FileReader fr = null;
    BufferedReader br = null;
    try {
      fr = new FileReader(f);
      br = new BufferedReader(fr);
    }
    catch (FileNotFoundException ex) {
      return false;
    }
    String title = null;
    try {
      String line = br.readLine();
      while (line != null) {
        line = line.trim();
        // Lines before the header are skipped; a file without an ID32 line fails the check.
        if (line.startsWith("ID32")) {
          title = line;
          break;
        }
        line = br.readLine();
      }
      br.close();
      fr.close();
    }
    catch (IOException ex1) {
      return false;
    }
    if (title == null || title.length() == 0) {
      return false;
    }
    String[] names = Utils.seperateBigString(title, ",");
    // Example: a header with 12 names against a TableDef table of 13 columns fails here before any
    // name is compared; names are compared case-sensitively.
    if (names.length != ti.items.size()) {
      return false;
    }
    else {
      for (int i = 0; i < names.length; i++) {
        if (!names[i].equals( ( (ColumnInfo) ti.items.get(i)).name)) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Label shown for this merger, taken from the resource lookup.
   */
  public String getMergeTitle() {
    return RM.gs("实时库");
  }

  /**
   * Stand-alone launcher that merges two fixed demo project names, for trying the panel outside
   * the host application.
   */
  public static void main(String[] args) {
    RealDBMerger myInst = new RealDBMerger();
    String source = "demo_project_a";
    String target = "demo_project_b";
    JFrame jframe = new JFrame();
    myInst.initialize(jframe, source, target);
    int resp = myInst.isMergeable();
    // Code 1 names the source project in the message; codes 2 and 3 both name the target.
    if (resp != 0) {
      JOptionPane.showMessageDialog(null,
                                    RM.gs("工程") + "[" +
                                    ( (resp == 1) ? source : target) + "]" +
                                    RM.gs("的数据并非最新的结构，请打开该工程保存后再合并"),
                                    RM.gs("CyberControl工程管理器"), JOptionPane.
                                    ERROR_MESSAGE);
    }
    else {
      jframe.getContentPane().add(myInst.getMergePanel());
      jframe.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
      jframe.pack();
      jframe.setVisible(true);
    }

  }

  /**
   * Builds the panel once: the target DPU list on the left, the source list with select-all and
   * select-none buttons on the right, and Check and Merge buttons below.
   */
  public JPanel getMergePanel() {
    JPanel topPanel = new JPanel(new GridLayout(1, 2, 0, 0));
    JPanel buttons = new JPanel();
    // Fills both lists from disk before they are wrapped in scroll panes.
    refreshLists(true);
    btnImpAll.addActionListener(this);
    btnImpNone.addActionListener(this);

    JScrollPane oPanel = new JScrollPane(originalList);
    JScrollPane iPanel = new JScrollPane(importList);
    // The left list is titled with the target name and the right list with the source name,
    // matching originalList and importList.
    oPanel.setBorder(BorderFactory.createTitledBorder(RM.gs("合并:") + target));

    JPanel iPanelButtons = new JPanel();
    iPanelButtons.add(btnImpAll);
    iPanelButtons.add(btnImpNone);
    JPanel iPanelWithButtons = new JPanel(new BorderLayout());
    iPanelWithButtons.add(iPanelButtons, BorderLayout.NORTH);
    iPanelWithButtons.add(iPanel, BorderLayout.CENTER);
    iPanelWithButtons.setBorder(BorderFactory.createTitledBorder(RM.gs("导入:") + source));

    topPanel.add(oPanel);
    topPanel.add(iPanelWithButtons);
    thePanel.add(topPanel, BorderLayout.CENTER);

    btnCheck.addActionListener(this);
    btnMerge.addActionListener(this);
    buttons.add(btnCheck);
    buttons.add(btnMerge);
    thePanel.add(buttons, BorderLayout.SOUTH);
    // Merge starts disabled; only a successful check in MergeWorker enables it.
    btnMerge.setEnabled(false);
    return thePanel;
  }

//load DPU data to CheckBoxLists
  private void refreshLists(boolean refreshImportList) {
    // Reloads the DPU table from the target and shows each row as column 0 (id) with column 1
    // (name), all ticked. After a merge this list therefore includes the imported DPUs.
    ArrayList dpu_data = getTableData(targetPath, "SCADA", "DPU");
    NamedValue nv;
    NamedValue[] carrier;
    SortableRow sr;
    int index;
    String name;
    carrier = new NamedValue[dpu_data.size()];
    for (int i = 0; i < dpu_data.size(); i++) {
      sr = (SortableRow) dpu_data.get(i);
      Integer ii = (Integer) sr.get(0);
      index = ii.intValue();
      name = (String) sr.get(1);
      // The id is kept as the NamedValue value; trytoMerge keys its selection maps on that value.
      nv = new NamedValue(index, name);
      carrier[i] = nv;
    }
    originalList.setListData(carrier);
    // Selecting indices 0..n-1 ticks every entry by default, so an untouched panel merges every
    // DPU.
    int[] selected = new int[carrier.length];
    for (int j = 0; j < selected.length; j++) {
      selected[j] = j;
    }
    originalList.setCheckBoxListSelectedIndices(selected);

    //now refresh import list
    if (refreshImportList) {
      // The import list is rebuilt only when asked, so after a merge the user's ticks on the
      // source side stay as they were.
      dpu_data = getTableData(sourcePath, "SCADA", "DPU");
      carrier = new NamedValue[dpu_data.size()];
      for (int i = 0; i < dpu_data.size(); i++) {
        sr = (SortableRow) dpu_data.get(i);
        Integer ii = (Integer) sr.get(0);
        index = ii.intValue();
        name = (String) sr.get(1);
        nv = new NamedValue(index, name);
        carrier[i] = nv;
      }
      importList.setListData(carrier);
      selected = new int[carrier.length];
      for (int j = 0; j < selected.length; j++) {
        selected[j] = j;
      }
      importList.setCheckBoxListSelectedIndices(selected);
    }
  }

  /**
   * Rebuilds all merge state from disk and the current ticks, and returns false at the first stage
   * that fails. Stages run in this order: DPU, IO, Analog, Digit, Pulse, Relay, SetPoint,
   * DownNetwork, Channel, then Protocol. Within a name check every clash is collected in diff
   * before the method returns. The lists it leaves behind are exactly what merge writes, so a
   * merge must follow a passing call with no change in between.
   */
  public boolean trytoMerge() {
    // Capacities come from the target's currentsize file and must be loaded before the
    // findMaxSize lookups below.
    loadCapacity();
    // Cleared so that ids found by an earlier check cannot leak into this one.
    original_virtual_dpu_id = 0;
    import_virtual_dpu_id = 0;
    virtual_tu = null;
    boolean isMergeable = true;
    diff.clear();
    HashMap name_original_dpu = new HashMap();
    HashMap name_import_dpu = new HashMap();

    // Only the ticked entries come back, so an unticked DPU, and every point that belongs to it,
    // is left out below.
    Object obj[] = originalList.getCheckBoxListSelectedValues();
    Object obj1[] = importList.getCheckBoxListSelectedValues();

    //DPU table: capacity, name and address conflict test

    HashMap original_dpuID = new HashMap();
    // Keys are DPU ids (Integer) and values are names. Every later table filter asks these maps
    // whether a row's DPU column is kept.
    HashMap import_dpuID = new HashMap();
    for (int i = 0; i < obj.length; i++) {
      NamedValue nv = (NamedValue) obj[i];
      original_dpuID.put(nv.getValue(), nv.getName());
    }

    for (int i = 0; i < obj1.length; i++) {
      NamedValue nv = (NamedValue) obj1[i];
      import_dpuID.put(nv.getValue(), nv.getName());
    }

    // The cleared lists are replaced straight away by freshly read ones; merge appended rows to
    // the old lists, so reading again keeps a second check from seeing merged rows.
    original_dpu.clear();
    import_dpu.clear();
    original_dpu = getTableData(targetPath, "SCADA", "DPU");
    import_dpu = getTableData(sourcePath, "SCADA", "DPU");

    SortableRow sr;
    Iterator it;

    // Class-type 255 rows are taken out whether or not they are ticked, so they never count toward
    // capacity or name checks.
    it = original_dpu.iterator();
    while (it.hasNext()) {
      sr = (SortableRow) it.next();
      int dpu_id = ( (Integer) sr.get(0)).intValue();
      int class_type = ( (Integer) sr.get(5)).intValue(); //装置类型
      if (class_type == 255) { //虚拟装置
        original_virtual_dpu_id = dpu_id;
        it.remove();
        if (virtual_tu == null) {
          virtual_tu = sr;
          // This changes the row read from the file, so the virtual row written by merge carries
          // id 254 whatever its id was on disk.
          virtual_tu.set(0, Integer.valueOf(254));
        }
        continue;
      }
      // containsKey is given an int here, which autoboxes to Integer and matches the Integer keys
      // put from NamedValue values.
      if (!original_dpuID.containsKey(dpu_id)) {
        it.remove();
      }
    }
    // Taking the target's virtual id out of the ticked set means the target filters below test
    // that id against a map that no longer holds it.
    if (original_virtual_dpu_id != 0) {
      original_dpuID.remove(original_virtual_dpu_id);
    }
    // Same pass for the source. Its virtual id stays in import_dpuID, so source points of that
    // device reach the formula branches.
    it = import_dpu.iterator();
    while (it.hasNext()) {
      sr = (SortableRow) it.next();
      int dpu_id = ( (Integer) sr.get(0)).intValue();
      int class_type = ( (Integer) sr.get(5)).intValue(); //装置类型
      if (class_type == 255) { //虚拟装置
        import_virtual_dpu_id = dpu_id;
        it.remove();
        if (virtual_tu == null) {
          virtual_tu = sr;
          virtual_tu.set(0, Integer.valueOf(254));
        }
        continue;
      }
      if (!import_dpuID.containsKey(dpu_id)) {
        it.remove();
      }
    }

    // Capacities come from findMaxSize with the numeric table id; 2101 is the one this stage
    // compares with the DPU row count. Example: 40 target rows plus 25 imported rows against a
    // capacity of 64 gives 65 > 64, one message, and false.
    int size = original_dpu.size() + import_dpu.size();
    int capacity = mdb.findMaxSize(2101);
    if (size > capacity) {
      diff.add(RM.gs("控制器表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }

    // Maps are used as sets here; only the keys matter.
    for (Iterator myIter = original_dpu.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(1), "");
    }
    for (Iterator myIter = import_dpu.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_import_dpu.put( (String) sr.get(1), "");
    }
    // Each imported name also present among the kept target names adds one message, and the stage
    // fails after all of them are listed.
    Set st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String name = (String) me.getKey();
      if (name_original_dpu.containsKey(name)) {
        diff.add(RM.gs("控制器:") + name + RM.gs(" 重名"));
        isMergeable = false;
      }
    }
    // These two maps are reused as scratch sets by every later stage, so they are cleared after
    // each use.
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }
    // Column 3 is compared as text, the Integer turned into a string, and the import value keeps
    // the DPU name for the message.
    for (Iterator myIter = original_dpu.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (Integer) sr.get(3) + "", "");
    }
    for (Iterator myIter = import_dpu.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      // If two imported DPUs share one column-3 value, the later one's name overwrites the
      // earlier, so a clash is reported once, under the last name put.
      name_import_dpu.put( (Integer) sr.get(3) + "", (String) sr.get(1));
    }
    st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String logic_id = (String) me.getKey();
      if (name_original_dpu.containsKey(logic_id)) {
        diff.add(RM.gs("控制器:") + (String) me.getValue() + RM.gs(" 地址") + "(" +
                 logic_id + ")" +
                 RM.gs("冲突"));
        isMergeable = false;
      }
    }
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }

//IO table: capacity and name conflict test
    original_io.clear();
    // IO rows are kept only when their column 7 holds a ticked DPU id of the same side.
    import_io.clear();
    original_io = getTableData(targetPath, "SCADA", "IO");
    import_io = getTableData(sourcePath, "SCADA", "IO");
    for (it = original_io.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      Integer dpuId = (Integer) sr.get(7);
      if (!original_dpuID.containsKey(dpuId)) {
        it.remove();
      }
    }
    for (it = import_io.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      Integer dpuId = (Integer) sr.get(7);
      if (!import_dpuID.containsKey(dpuId)) {
        it.remove();
      }
    }

    // The capacity is compared after filtering, so rows of unticked DPUs do not count.
    size = original_io.size() + import_io.size();
    capacity = mdb.findMaxSize(2102);
    if (size > capacity) {
      diff.add(RM.gs("板卡表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }
    for (Iterator myIter = original_io.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(1), "");
    }
    for (Iterator myIter = import_io.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_import_dpu.put( (String) sr.get(1), "");
    }
    st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String name = (String) me.getKey();
      if (name_original_dpu.containsKey(name)) {
        diff.add(RM.gs("板卡:") + name + RM.gs(" 重名"));
        isMergeable = false;
      }
    }
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }

//AI table: capacity and name conflict test
    original_ai.clear();
    // Analog rows are filtered on column 44. Rows of the side's virtual DPU move into the _formula
    // list, so the capacity sum below leaves them out.
    import_ai.clear();
    original_ai_formula.clear();
    import_ai_formula.clear();
    original_ai = getTableData(targetPath, "SCADA", "Analog");
    import_ai = getTableData(sourcePath, "SCADA", "Analog");
    Integer dpuid;
    // A row whose DPU is not ticked is dropped before the virtual-device test, so that test only
    // sees rows the ticked set kept.
    for (it = original_ai.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      dpuid = (Integer) sr.get(44);
      if (!original_dpuID.containsKey(dpuid)) {
        it.remove();
        continue;
      }
      if (original_virtual_dpu_id != 0 && dpuid.intValue() == original_virtual_dpu_id) { //虚拟装置
        it.remove();
        original_ai_formula.add(sr);
      }
    }
    for (it = import_ai.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      dpuid = (Integer) sr.get(44);
      if (!import_dpuID.containsKey(dpuid)) {
        it.remove();
        continue;
      }
      if (import_virtual_dpu_id != 0 && dpuid.intValue() == import_virtual_dpu_id) { //虚拟装置
        it.remove();
        import_ai_formula.add(sr);
      }
    }
    // Only ordinary rows are summed here; formula rows moved out above are not counted against
    // this capacity.
    size = original_ai.size() + import_ai.size();
    capacity = mdb.findMaxSize(2105);
    if (size > capacity) {
      diff.add(RM.gs("模拟量表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }
    // Target names are gathered from both ordinary and formula rows, so an imported name clashing
    // with either is reported.
    for (Iterator myIter = original_ai.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(2), "");
    }
    for (Iterator myIter = original_ai_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(2), "");
    }
    // Imported rows with bit 0x8000000 of column 33 set are left out of the name check, because
    // merge gives them fresh new_var_ names.
    for (Iterator myIter = import_ai.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      Integer flag = (Integer) sr.get(33);
      if ( (flag.intValue() & 0x8000000) == 0) { //去掉变送器内部点
        name_import_dpu.put( (String) sr.get(2), "");
      }
    }
    for (Iterator myIter = import_ai_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_import_dpu.put( (String) sr.get(2), "");
    }
    st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String name = (String) me.getKey();
      if (name_original_dpu.containsKey(name)) {
        diff.add(RM.gs("模拟量:") + name + RM.gs(" 重名"));
        isMergeable = false;
      }
    }
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }

//Digit table: capacity and name conflict test
    original_diAction = getTableData(targetPath, "SCADA", "ActionDec");
    // ActionDec rows are loaded here, unfiltered, only so that merge can deduplicate them; no
    // check is run on them.
    import_diAction = getTableData(sourcePath, "SCADA", "ActionDec");
    original_di.clear();
    import_di.clear();
    original_di_formula.clear();
    import_di_formula.clear();
    original_di = getTableData(targetPath, "SCADA", "Digit");
    import_di = getTableData(sourcePath, "SCADA", "Digit");
    // Same split as Analog, using column 27 as the DPU id.
    for (it = original_di.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      dpuid = (Integer) sr.get(27);
      if (!original_dpuID.containsKey(dpuid)) {
        it.remove();
        continue;
      }
      if (original_virtual_dpu_id != 0 && dpuid.intValue() == original_virtual_dpu_id) { //虚拟装置
        it.remove();
        original_di_formula.add(sr);
      }
    }
    for (it = import_di.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      dpuid = (Integer) sr.get(27);
      if (!import_dpuID.containsKey(dpuid)) {
        it.remove();
        continue;
      }
      if (import_virtual_dpu_id != 0 && dpuid.intValue() == import_virtual_dpu_id) { //虚拟装置
        it.remove();
        import_di_formula.add(sr);
      }
    }
    // As for Analog, formula rows are not counted against the capacity.
    size = original_di.size() + import_di.size();
    capacity = mdb.findMaxSize(2106);
    if (size > capacity) {
      diff.add(RM.gs("数字量表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }
    for (Iterator myIter = original_di.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(2), "");
    }
    for (Iterator myIter = original_di_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(2), "");
    }
    for (Iterator myIter = import_di.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      // For Digit rows the excluded bit is the top bit of column 9, 0x80000000; merge renames the
      // same rows.
      Integer flag = (Integer) sr.get(9);
      if ( (flag.intValue() & 0x80000000) == 0) { //去掉变送器内部点
        name_import_dpu.put( (String) sr.get(2), "");
      }
    }
    for (Iterator myIter = import_di_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_import_dpu.put( (String) sr.get(2), "");
    }
    st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String name = (String) me.getKey();
      if (name_original_dpu.containsKey(name)) {
        diff.add(RM.gs("数字量:") + name + RM.gs(" 重名"));
        isMergeable = false;
      }
    }
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }

//PI table: capacity and name conflict test
    original_pi.clear();
    import_pi.clear();
    // Pulse rows have no formula split; column 29 is the DPU id.
    original_pi = getTableData(targetPath, "SCADA", "Pulse");
    import_pi = getTableData(sourcePath, "SCADA", "Pulse");
    for (it = original_pi.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      // The continue is the last statement of the loop body, so it changes nothing.
      Integer dpuId = (Integer) sr.get(29);
      if (!original_dpuID.containsKey(dpuId)) {
        it.remove();
        continue;
      }
    }
    for (it = import_pi.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      Integer dpuId = (Integer) sr.get(29);
      if (!import_dpuID.containsKey(dpuId)) {
        it.remove();
        continue;
      }
    }
    size = original_pi.size() + import_pi.size();
    capacity = mdb.findMaxSize(2107);
    if (size > capacity) {
      diff.add(RM.gs("电度量表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }

    for (Iterator myIter = original_pi.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(2), "");
    }
    for (Iterator myIter = import_pi.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_import_dpu.put( (String) sr.get(2), "");
    }
    st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String name = (String) me.getKey();
      if (name_original_dpu.containsKey(name)) {
        diff.add(RM.gs("电度量:") + name + RM.gs(" 重名"));
        isMergeable = false;
      }
    }
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }

//DO table: capacity and name conflict test
    original_do.clear();
    import_do.clear();
    // Relay rows are filtered on column 19.
    original_do = getTableData(targetPath, "SCADA", "Relay");
    import_do = getTableData(sourcePath, "SCADA", "Relay");
    for (it = original_do.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      Integer dpuId = (Integer) sr.get(19);
      if (!original_dpuID.containsKey(dpuId)) {
        it.remove();
        continue;
      }
    }
    for (it = import_do.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      Integer dpuId = (Integer) sr.get(19);
      if (!import_dpuID.containsKey(dpuId)) {
        it.remove();
        continue;
      }
    }

    size = original_do.size() + import_do.size();
    capacity = mdb.findMaxSize(2108);
    if (size > capacity) {
      diff.add(RM.gs("遥控表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }
    for (Iterator myIter = original_do.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(2), "");
    }
    for (Iterator myIter = import_do.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_import_dpu.put( (String) sr.get(2), "");
    }
    st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String name = (String) me.getKey();
      if (name_original_dpu.containsKey(name)) {
        diff.add(RM.gs("遥控表:") + name + RM.gs(" 重名"));
        isMergeable = false;
      }
    }
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }

//AO table: capacity and name conflict test
    original_ao.clear();
    import_ao.clear();
    // SetPoint rows are filtered on column 15.
    original_ao = getTableData(targetPath, "SCADA", "SetPoint");
    import_ao = getTableData(sourcePath, "SCADA", "SetPoint");
    for (it = original_ao.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      Integer dpuId = (Integer) sr.get(15);
      if (!original_dpuID.containsKey(dpuId)) {
        it.remove();
        continue;
      }
    }
    for (it = import_ao.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      Integer dpuId = (Integer) sr.get(15);
      if (!import_dpuID.containsKey(dpuId)) {
        it.remove();
        continue;
      }
    }

    size = original_ao.size() + import_ao.size();
    capacity = mdb.findMaxSize(2109);
    if (size > capacity) {
      diff.add(RM.gs("遥调表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }
    for (Iterator myIter = original_ao.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_original_dpu.put( (String) sr.get(2), "");
    }
    for (Iterator myIter = import_ao.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      name_import_dpu.put( (String) sr.get(2), "");
    }
    st = name_import_dpu.entrySet();
    for (Iterator myIter = st.iterator(); myIter.hasNext(); ) {
      Map.Entry me = (Map.Entry) myIter.next();
      String name = (String) me.getKey();
      if (name_original_dpu.containsKey(name)) {
        diff.add(RM.gs("遥调表:") + name + RM.gs(" 重名"));
        isMergeable = false;
      }
    }
    name_original_dpu.clear();
    name_import_dpu.clear();
    if (!isMergeable) {
      return false;
    }

//DownNetwork and CHANNEL table: capacity test
    original_updown.clear();
    import_updown.clear();
    // DownNetwork rows are not filtered by the ticked DPUs; only their combined count is checked.
    original_updown = getTableData(targetPath, "SCADA", "DownNetwork");
    import_updown = getTableData(sourcePath, "SCADA", "DownNetwork");

    // Example: 3 target rows and 2 source rows need 5 slots in the capacity stored for 2126.
    size = original_updown.size() + import_updown.size();
    capacity = mdb.findMaxSize(2126);
    if (size > capacity) {
      diff.add(RM.gs("上下网表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }

    original_channel.clear();
    import_channel.clear();
    // A channel is kept when its column 3 equals the id of a DPU still in the filtered list of the
    // same side. It is marked in one pass and removed in a second.
    original_channel = getTableData(targetPath, "SCADA", "Channel");
    import_channel = getTableData(sourcePath, "SCADA", "Channel");
    for (Iterator myIter = original_channel.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      Integer dpu_id = (Integer) sr.get(3);
      for (Iterator myIter1 = original_dpu.iterator(); myIter1.hasNext(); ) {
        SortableRow dpu = (SortableRow) myIter1.next();
        Integer itmp = (Integer) dpu.get(0);
        if (itmp.intValue() == dpu_id.intValue()) {
          sr.marked = true;
          break;
        }
      }
    }
    // Removal happens in this separate pass, through the iterator, so the list is not changed
    // while the matching loop walks it.
    for (it = original_channel.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      if (!sr.marked) {
        it.remove();
        sr = null;
      }
    }
    for (Iterator myIter = import_channel.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      Integer dpu_id = (Integer) sr.get(3);
      for (Iterator myIter1 = import_dpu.iterator(); myIter1.hasNext(); ) {
        SortableRow dpu = (SortableRow) myIter1.next();
        Integer itmp = (Integer) dpu.get(0);
        if (itmp.intValue() == dpu_id.intValue()) {
          sr.marked = true;
          break;
        }
      }
    }
    for (it = import_channel.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      if (!sr.marked) {
        it.remove();
        sr = null;
      }
    }

    // The channel capacity check is the last check; protocols are loaded next without any test.
    size = original_channel.size() + import_channel.size();
    capacity = mdb.findMaxSize(2110);
    if (size > capacity) {
      diff.add(RM.gs("通道表容量不足，当前容量：") + capacity +
               RM.gs(" 需要容量：") +
               size);
      return false;
    }

    original_protocol.clear();
    import_protocol.clear();
    // Protocols are read whole; merge matches them by name when channels are appended.
    original_protocol = getTableData(targetPath, "SCADA", "Protocol");
    import_protocol = getTableData(sourcePath, "SCADA", "Protocol");

    // isMergeable is always true here, since every failing stage has already returned.
    return isMergeable;
  }

  /**
   * Returns the smallest positive id missing from the key set, assuming positive keys: {1,2,4}
   * gives 3, {2,3} gives 1, {1,2,3} gives 4, an empty map gives 1 (a protocol new to a target
   * that has none).
   */
  public int getUnusedID(HashMap h) {
    // Collects the keys into an int array, which is then sorted so gaps can be found by position.
    int ids[] = new int[h.size()];
    Iterator it = h.entrySet().iterator();
    int i = 0;
    while (it.hasNext()) {
      Map.Entry me = (Map.Entry) it.next();
      Integer key = (Integer) me.getKey();
      ids[i] = key.intValue();
      i++;
    }
    Arrays.sort(ids);
    // If 1 is missing it is the answer, so the scan below can assume the run starts at 1.
    if (ids.length == 0 || ids[0] != 1) {
      return 1;
    }
    // After sorting, a set with no gap has ids[i] == i + 1; the first index where this fails gives
    // the gap. Example: {1,2,5} fails at i=2, giving 3.
    for (i = 1; i < ids.length; i++) {
      if (ids[i] != i + 1) {
        return (i + 1);
      }
    }
    return (ids.length + 1);
  }

  // mergeContents: copy a directory's entries one by one into the target; otherwise replace the target directory
  private void copyPath(String fromPath, String toPath, boolean mergeContents) {
    // With mergeContents, a directory is copied entry by entry into the target, so files only in
    // the target remain and same-named files are overwritten. Without it, the target directory is
    // deleted and copied afresh. A plain file is copied either way.
    String from = fromPath;
    String to = toPath;
    File fromFile = new File(from);
    File toFile = new File(to);
    if (fromFile.isDirectory()) {
      if (mergeContents) {
        String[] list = null;
        // Creates the target directory before recursing, so nested files have a parent.
        if (!toFile.exists()) {
          toFile.mkdir();
        }
        list = fromFile.list();
        for (int i = 0; i < list.length; i++) {
          String str = null;
          String str1 = null;
          // The trailing-slash test looks only at fromPath, so callers pass both paths in the same
          // form. Example: "p/model/" and "q/model/" with entry "x" give "p/model/x" and
          // "q/model/x".
          if (from.substring(from.length() - 1).equals("/")) {
            str1 = to + list[i];
            str = from + list[i];
          }
          else {
            str = from + "/" + list[i];
            str1 = to + "/" + list[i];
          }
          copyPath(str, str1, true);
        }
      }
      else {
        // Replace mode: the old target is removed first, so nothing from it survives the copy.
        Utils.deleteDir(toFile);
        try {
          Utils.copyDirectory(fromFile, toFile);
        }
        catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    else {
      // Not a directory, so both arguments are treated as file paths and the file is copied over.
      Utils.copyFile(from, to);
    }
  }

  /**
   * Expects the lists, the virtual-device ids and virtual_tu left by a passing trytoMerge. It adds
   * the imported rows to the original_ lists and rewrites each target table file in place, so
   * running it twice without a new check would add the imported rows again.
   */
  public boolean merge() {
    // The previous backup is removed and the whole target table directory is copied beside it
    // before any table is written; a copy failure is ignored and the merge goes on.
    File root = new File(targetPath + "/support/Rtdb_Data_Txt/");
    File copyroot = new File(targetPath + "/support/Rtdb_Data_Txt_MergeBackup");
    Utils.deleteDir(copyroot);
    try {
      Utils.copyDirectory(root, copyroot);
    }
    catch (IOException e) {
    }
    String name = "";

    int index = 0;
    HashMap dpuID = new HashMap();

    // The map object is kept and cleared rather than replaced, so a map already handed out through
    // getChangeMap sees the new contents.
    if (idRemap != null) {
      idRemap.clear();
    }
    else {
      idRemap = new HashMap();
    }
    // analog_remap and di_formula_remap record only imported formula-point renumbering, io_remap
    // and channel_remap only id clashes; these, with idRemap, are the maps logged at the end.
    HashMap analog_remap = new HashMap();
    HashMap di_formula_remap = new HashMap();
    HashMap io_remap = new HashMap();
    HashMap channel_remap = new HashMap();
    HashMap usedIDs = new HashMap();
    Iterator it;
    int id;
    int channelID;

    // 判断当前合并的工程是否需要替换组态, 当且仅当目标工程是DCS, 而被合并工程是ECS时才如此处理
    String target_runtimeconfig_file = targetPath + "/config/runtimeconfig.ini";
    // The project type is read from the config/runtimeconfig.ini of each project, with DCS assumed
    // when the key is missing.
    String source_runtimeconfig_file = sourcePath + "/config/runtimeconfig.ini";
    String target_project_type = (new ConfigFile(target_runtimeconfig_file)).getValueString("全局配置", "工程性质", "DCS");
    if (target_project_type.equals("DCS") &&
        (new ConfigFile(source_runtimeconfig_file)).getValueString("全局配置", "工程性质", "DCS").equals("ECS")) {
      /*
              1. 替换casper库 保留原文件
              2. 替换设备点类型定义 保留原文件
              3. 替换协议定义 保留原文件
              4. 替换应用功能 保留原文件
       */
      copyPath(targetPath + "/graph/Casper/DCSCasperLib.arh", targetPath + "/graph/Casper/DCSCasperLib_bak.arh", false);

      // Each backup uses replace mode, so an older _bak copy is overwritten.
      copyPath(targetPath + "/config/DeviceTypeDef.ini", targetPath + "/config/DeviceTypeDef_bak.ini", false);

      copyPath(targetPath + "/config/ProtocolTypeDef.ini", targetPath + "/config/ProtocolTypeDef_bak.ini", false);

      copyPath(targetPath + "/model/", targetPath + "/model_bak", false);

      copyPath(targetPath + "/Application/", targetPath + "/Application_bak", false);

      // replace with the source project's files
      String tp_name = targetPath + "/graph/Casper/DCSCasperLib.arh";
      // The source's ECS library file is copied under the target's DCS file name, so code reading
      // the DCS name loads the source library.
      String sp_name = sourcePath + "/graph/Casper/ECSCasperLib.arh";
      copyPath(sp_name, tp_name, false);

      tp_name = targetPath + "/config/DeviceTypeDef.ini";
      sp_name = sourcePath + "/config/DeviceTypeDef.ini";
      copyPath(sp_name, tp_name, false);

      tp_name = targetPath + "/config/ProtocolTypeDef.ini";
      sp_name = sourcePath + "/config/ProtocolTypeDef.ini";
      copyPath(sp_name, tp_name, false);

      // model and Application are merged entry by entry, so target-only files in them stay.
      tp_name = targetPath + "/model/";
      sp_name = sourcePath + "/model/";
      copyPath(sp_name, tp_name, true);

      tp_name = targetPath + "/Application/";
      sp_name = sourcePath + "/Application/";
      copyPath(sp_name, tp_name, true);
    }

    // Collects the target's kept DPU ids; imported ids are then checked against this growing set.
    for (Iterator myIter = original_dpu.iterator(); myIter.hasNext(); ) {
      SortableRow sr = (SortableRow) myIter.next();
      Integer ii = (Integer) sr.get(0);
      index = ii.intValue();
      dpuID.put(index, index);
    }
    for (Iterator myIter = import_dpu.iterator(); myIter.hasNext(); ) {
      SortableRow sr = (SortableRow) myIter.next();
      Integer ii = (Integer) sr.get(0);
      index = ii.intValue();
      // On a clash the imported DPU takes the smallest free id. Example: target ids {1,2,3} and
      // imported id 2 give new id 4, and idRemap gains 2→4.
      if (dpuID.containsKey(index)) { //conflict
        int new_ID = getUnusedID(dpuID);
        dpuID.put(new_ID, new_ID);
        sr.set(0, Integer.valueOf(new_ID));
        idRemap.put(index, new_ID);
      }
      else {
        dpuID.put(index, index);
      }
      original_dpu.add(sr);
    }
    // The class-255 row, already renumbered to 254, is added after all ordinary DPUs.
    if (virtual_tu != null) {
      original_dpu.add(virtual_tu);
    }
    SortableRow sr_array[] = new SortableRow[original_dpu.size()];
    original_dpu.toArray(sr_array);
    // Rows are written in SortableRow's natural order.
    Arrays.sort(sr_array);

    TableInfo ti = getTableByName("SCADA", "DPU");
    // The target DPU file is overwritten; from here on the target's table files are partly
    // rewritten until the last write2Disk.
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabDPU.txt", ti, sr_array);

    // usedIDs is reused for several tables and is cleared before each.
    usedIDs.clear();
    for (Iterator myIter = original_io.iterator(); myIter.hasNext(); ) {
      SortableRow sr = (SortableRow) myIter.next();
      Integer ii = (Integer) sr.get(0);
      id = ii.intValue();
      usedIDs.put(id, id);
    }
    for (Iterator myIter = import_io.iterator(); myIter.hasNext(); ) {
      SortableRow sr = (SortableRow) myIter.next();
      Integer ii = (Integer) sr.get(0);
      id = ii.intValue();
      // A clashing IO id takes the smallest free id, and the old→new pair goes to io_remap.
      if (usedIDs.containsKey(id)) { //conflict
        int new_ID = getUnusedID(usedIDs);
        usedIDs.put(new_ID, new_ID);
        sr.set(0, Integer.valueOf(new_ID));
        io_remap.put(id, new_ID);
      }
      else {
        usedIDs.put(id, id);
      }
      // Column 7 holds the owning DPU id; it follows that DPU's renumbering from idRemap.
      ii = (Integer) sr.get(7);
      id = ii.intValue();
      if (idRemap.containsKey(id)) {
        sr.set(7, Integer.valueOf( ( (Integer) idRemap.get(id)).intValue()));
      }
      original_io.add(sr);
    }
    sr_array = new SortableRow[original_io.size()];
    original_io.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "IO");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabIO.txt", ti, sr_array);

    SortableRow sr;
    // usedActionKeys maps the text of columns 1, 2 and 3, joined with no separator, to the target
    // id; actionDecRemap maps each kept or dropped imported id to the id Digit rows must use.
    HashMap usedActionID = new HashMap();
    HashMap usedActionKeys = new HashMap();
    HashMap actionDecRemap = new HashMap();
//index existing action descriptions by id and by the text of columns 1-3
    for (it = original_diAction.iterator(); it.hasNext(); ) {
      sr = (SortableRow) it.next();
      int ai_id = ( (Integer) sr.get(0)).intValue();
      String ai_name = (String) sr.get(1);
      ai_name += (String) sr.get(2);
      ai_name += (String) sr.get(3);
      usedActionID.put(ai_id, ai_id);
      // If two target rows share the same text, the later one's id is the one kept for matching.
      usedActionKeys.put(ai_name, ai_id);

    }
    for (it = import_diAction.iterator(); it.hasNext(); ) {
      SortableRow sr1 = new SortableRow();
      sr = (SortableRow) it.next();
      int ii = ( (Integer) sr.get(0)).intValue();
      boolean isDuplicated = false;
      String aiName = (String) sr.get(1);
      aiName += (String) sr.get(2);
      aiName += (String) sr.get(3);
      int aai = 0;
      // An imported description whose text already exists is dropped and points to the existing
      // id. Otherwise a clashing id is renumbered, and a free id is kept as is.
      if (usedActionKeys.containsKey(aiName)) {
        aai = ( (Integer) usedActionKeys.get(aiName)).intValue();
        isDuplicated = true;
        it.remove();
        actionDecRemap.put(ii, aai);
        continue;
      }
      else if (usedActionID.containsKey(ii)) { //conflict id
        // Example: target ids {1,2} and imported id 2 with new text give id 3, and actionDecRemap
        // gains 2→3.
        int new_ID = getUnusedID(usedActionID);
        usedActionID.put(new_ID, new_ID);
        sr.set(0, Integer.valueOf(new_ID));
        dpuID.put(new_ID, new_ID);
        actionDecRemap.put(ii, new_ID);
        original_diAction.add(sr); //add with new id
      }
      else { //no conflict id
        // Identity entries are stored too, so every imported id that survived has an entry in
        // actionDecRemap.
        actionDecRemap.put(ii, ii);
        usedActionID.put(ii, ii);
        original_diAction.add(sr);
      }
    }

    sr_array = new SortableRow[original_diAction.size()];
    original_diAction.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "ActionDec");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabActionDec.txt", ti, sr_array);

    // ai_remap and digit_remap collect every id change of Analog and Digit rows, both DPU-driven
    // and formula renumbering, for rewriting formula text.
    HashMap usedFormulaID = new HashMap();
    HashMap formula_remap = new HashMap();
    HashMap ai_remap = new HashMap();
    HashMap digit_remap = new HashMap();
    ArrayList original_formula = new ArrayList();
    ArrayList import_formula = new ArrayList();

    // Formula tables are loaded only when at least one side has a class-255 DPU; when neither has,
    // both lists stay empty for the write below.
    if (original_virtual_dpu_id != 0 || import_virtual_dpu_id != 0) {
      // combine formula or use original_formula
      if (original_virtual_dpu_id != 0 && import_virtual_dpu_id != 0) {
        // With virtual devices on both sides, imported formula ids are renumbered on clash and
        // recorded in formula_remap for the points that refer to them.
        usedFormulaID.clear();
        original_formula = getTableData(targetPath, "SYSTEM", "Formula");
        for (Iterator myIter = original_formula.iterator(); myIter.hasNext(); ) {
          sr = (SortableRow) myIter.next();
          Integer ii = (Integer) sr.get(0);
          id = ii.intValue();
          usedFormulaID.put(id, id);
        }
        // Imported formula rows are renumbered in place, so import_formula already carries its new
        // ids when it is appended later.
        import_formula = getTableData(sourcePath, "SYSTEM", "Formula");
        for (Iterator myIter = import_formula.iterator(); myIter.hasNext(); ) {
          sr = (SortableRow) myIter.next();
          Integer ii = (Integer) sr.get(0);
          id = ii.intValue();
          if (usedFormulaID.containsKey(id)) { //conflict
            int new_ID = getUnusedID(usedFormulaID);
            usedFormulaID.put(new_ID, new_ID);
            formula_remap.put(id, new_ID);
            sr.set(0, Integer.valueOf(new_ID));
          }
          else {
            usedFormulaID.put(id, id);
          }
        }

      }
      else if (original_virtual_dpu_id != 0) {
        // Only the target has a virtual device: its formulas are kept and none are imported.
        original_formula = getTableData(targetPath, "SYSTEM", "Formula");
      }
      else {
        // Only the source has one: imported formulas are taken with their own ids, and no clash
        // test is made.
        import_formula = getTableData(sourcePath, "SYSTEM", "Formula");
      }
    }

    //combine AI to one set first
    for (Iterator myIter = import_ai.iterator(); myIter.hasNext(); ) {
      // Imported ordinary Analog rows are appended to the target rows here; their ids change only
      // when their DPU was renumbered.
      sr = (SortableRow) myIter.next();
      id = ( (Integer) sr.get(0)).intValue(); //id32
      int temp1 = ( (Integer) sr.get(44)).intValue(); //ECS: 高层次控制ID
      int temp2 = ( (Integer) sr.get(45)).intValue(); //ECS: 单元控制ID
      int temp3 = ( (Integer) sr.get(46)).intValue(); //ECS: 装置内序列号
      int formula_id = ( (Integer) sr.get(40)).intValue(); //公式id
      int attribute = ( (Integer) sr.get(33)).intValue(); //内部点属性
      // The id is rebuilt from the DPU, unit and sequence columns so it follows the DPU's new
      // number.
      if (idRemap.containsKey(temp1)) {
        temp1 = ( (Integer) idRemap.get(temp1)).intValue();
        sr.set(44, Integer.valueOf(temp1));
        // The id is built as column 44 << 24 plus column 45 << 16 plus column 46. Example: DPU 3
        // remapped to 7, unit 1, sequence 5 gives 117440512 + 65536 + 5 = 117506053.
        int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
        sr.set(0, Integer.valueOf(new_ID));
        ai_remap.put(id, new_ID);
      }
      // A formula id is rewritten only when that formula was renumbered above.
      if (formula_remap.containsKey(formula_id)) {
        sr.set(40, formula_remap.get(formula_id));
      }
      // The name is built from the possibly remapped DPU id, so with the example above it becomes
      // new_var_7_1_5; this keeps clear of the names the check excluded.
      if ( (attribute & 0x8000000) != 0) { //变送器内部点
        String newName = "new_var_" + temp1 + "_" + temp2 + "_" + temp3;
        sr.set(2, newName);
      }
      original_ai.add(sr);
    }

    // Tracks the largest sequence number used by target formula points, so imported formula points
    // can be numbered after it.
    int lastTmp3 = -1;
    for (Iterator myIter = original_ai_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      id = ( (Integer) sr.get(0)).intValue(); //id32
      int formula_id = ( (Integer) sr.get(40)).intValue(); //公式id
      // 0xfe is 254, the id given to virtual_tu, so every formula point hangs under that one DPU
      // row with unit 1.
      int temp1 = 0xfe; //ECS: 高层次控制ID
      sr.set(44, Integer.valueOf(temp1));
      int temp2 = 1; //ECS: 单元控制ID
      sr.set(45, Integer.valueOf(temp2));
      int temp3 = ( (Integer) sr.get(46)).intValue(); //ECS: 装置内序列号
      if (temp3 > lastTmp3) {
        lastTmp3 = temp3;
      }
      // With 254 in the top byte the int is negative: unit 1 and sequence 6 give -33554432 + 65536
      // + 6 = -33488890, written out through UInt.convertUInt2Long.
      int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
      sr.set(0, Integer.valueOf(new_ID));
      ai_remap.put(id, new_ID);
      if (formula_remap.containsKey(formula_id)) {
        sr.set(40, formula_remap.get(formula_id));
      }
      original_ai.add(sr);
    }

    // Imported formula points get fresh sequence numbers after the target's highest. Example:
    // target sequences 0, 3 and 5 give imported points 6, 7 and so on; with no target formula
    // points, numbering starts at 0.
    for (Iterator myIter = import_ai_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      id = ( (Integer) sr.get(0)).intValue(); //id32
      int formula_id = ( (Integer) sr.get(40)).intValue(); //公式id
      int temp1 = 0xfe; //ECS: 高层次控制ID
      sr.set(44, Integer.valueOf(temp1));
      int temp2 = 1; //ECS: 单元控制ID
      sr.set(45, Integer.valueOf(temp2));
      int temp3 = ++lastTmp3;
      sr.set(46, Integer.valueOf(temp3));
      int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
      sr.set(0, Integer.valueOf(new_ID));
      ai_remap.put(id, new_ID);
      // Only this renumbering goes to analog_remap, which is the map logged under 2105.
      analog_remap.put(id, new_ID);
      if (formula_remap.containsKey(formula_id)) {
        sr.set(40, formula_remap.get(formula_id));
      }
      original_ai.add(sr);
    }

    // The Analog table written here holds target ordinary rows, imported ordinary rows and the
    // formula rows of both sides.
    sr_array = new SortableRow[original_ai.size()];
    original_ai.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "Analog");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabAnalog.txt", ti, sr_array);

    //combine DI to one set first
    for (Iterator myIter = import_di.iterator(); myIter.hasNext(); ) {
      // Same handling as Analog, on Digit columns 27, 28 and 29; column 20 is the ActionDec id and
      // column 26 the formula id.
      sr = (SortableRow) myIter.next();
      id = ( (Integer) sr.get(0)).intValue(); //id32
      int temp1 = ( (Integer) sr.get(27)).intValue(); //ECS: 高层次控制ID
      int temp2 = ( (Integer) sr.get(28)).intValue(); //ECS: 单元控制ID
      int temp3 = ( (Integer) sr.get(29)).intValue(); //ECS: 装置内序列号
      int formula_id = ( (Integer) sr.get(26)).intValue(); //公式id
      int actionDec = ( (Integer) sr.get(20)).intValue(); //动作描述
      int attribute = ( (Integer) sr.get(9)).intValue(); //内部点属性
      // Every surviving or deduplicated imported ActionDec id has an entry, so this follows the
      // dedup done above.
      if (actionDecRemap.containsKey(actionDec)) {
        sr.set(20, Integer.valueOf( ( (Integer) actionDecRemap.get(actionDec)).intValue()));
      }
      if (idRemap.containsKey(temp1)) {
        temp1 = ( (Integer) idRemap.get(temp1)).intValue();
        sr.set(27, Integer.valueOf(temp1));
        int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
        sr.set(0, Integer.valueOf(new_ID));
        digit_remap.put(id, new_ID);
      }
      if (formula_remap.containsKey(formula_id)) {
        sr.set(26, formula_remap.get(formula_id));
      }
      // Digit rows use bit 0x80000000 of column 9, the same bit trytoMerge left out of the name
      // check.
      if ( (attribute & 0x80000000) != 0) { //变送器内部点
        String newName = "new_var_" + temp1 + "_" + temp2 + "_" + temp3;
        sr.set(2, newName);
      }
      original_di.add(sr);
    }

    // The counter is reset, so Digit formula sequences are numbered apart from Analog ones.
    lastTmp3 = -1;
    for (Iterator myIter = original_di_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      id = ( (Integer) sr.get(0)).intValue(); //id32
      int formula_id = ( (Integer) sr.get(26)).intValue(); //公式id
      int temp1 = 0xfe; //ECS: 高层次控制ID
      sr.set(27, Integer.valueOf(temp1));
      int temp2 = 1; //ECS: 单元控制ID
      sr.set(28, Integer.valueOf(temp2));
      int temp3 = ( (Integer) sr.get(29)).intValue(); //ECS: 装置内序列号
      if (temp3 > lastTmp3) {
        lastTmp3 = temp3;
      }
      int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
      sr.set(0, Integer.valueOf(new_ID));
      digit_remap.put(id, new_ID);
      if (formula_remap.containsKey(formula_id)) {
        sr.set(26, formula_remap.get(formula_id));
      }
      original_di.add(sr);
    }
    // Same numbering as imported Analog formula points, starting after the largest target Digit
    // formula sequence.
    for (Iterator myIter = import_di_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      id = ( (Integer) sr.get(0)).intValue(); //id32
      int formula_id = ( (Integer) sr.get(26)).intValue(); //公式id
      int temp1 = 0xfe; //ECS: 高层次控制ID
      sr.set(27, Integer.valueOf(temp1));
      int temp2 = 1; //ECS: 单元控制ID
      sr.set(28, Integer.valueOf(temp2));
      int temp3 = ++lastTmp3;
      sr.set(29, Integer.valueOf(temp3));
      int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
      sr.set(0, Integer.valueOf(new_ID));
      digit_remap.put(id, new_ID);
      // Only this renumbering goes to di_formula_remap, logged under 2106.
      di_formula_remap.put(id, new_ID);
      if (formula_remap.containsKey(formula_id)) {
        sr.set(26, formula_remap.get(formula_id));
      }
      original_di.add(sr);
    }
    sr_array = new SortableRow[original_di.size()];
    original_di.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "Digit");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabDigit.txt", ti, sr_array);

    // rewrite point references ($2105$id, $2106$id) inside imported formulas
    if (import_virtual_dpu_id != 0) {
      // Only imported formulas are rewritten, and only when the source had a virtual device;
      // column 4 holds the formula text.
      for (Iterator myIter = import_formula.iterator(); myIter.hasNext(); ) {
        sr = (SortableRow) myIter.next();
        name = (String) sr.get(4);
        Set formulaSet = ai_remap.entrySet();
        Iterator it1 = formulaSet.iterator();
        // replaceRefs needs string keys; an id with the top bit set gives a negative decimal key,
        // which the pattern's optional minus sign matches.
        HashMap aiRefs = new HashMap();
        while (it1.hasNext()) {
          Map.Entry me = (Map.Entry) it1.next();
          int oid = ( (Integer) me.getKey()).intValue();
          int nid = ( (Integer) me.getValue()).intValue();
          aiRefs.put("" + oid, "" + nid);
        }
        // Each reference is matched as a whole id and replaced once, in the decimal form stored
        // in the map.
        name = replaceRefs(name, "2105", aiRefs);
        formulaSet = digit_remap.entrySet();
        it1 = formulaSet.iterator();
        HashMap digitRefs = new HashMap();
        while (it1.hasNext()) {
          Map.Entry me = (Map.Entry) it1.next();
          int oid = ( (Integer) me.getKey()).intValue();
          int nid = ( (Integer) me.getValue()).intValue();
          digitRefs.put("" + oid, "" + nid);
        }
        // Digit references use the 2106 prefix and the Digit map; the two passes do not touch each
        // other's references.
        name = replaceRefs(name, "2106", digitRefs);
        sr.set(4, name);
      }
    }

    // Imported formulas are appended to whatever target formulas were loaded above, and the
    // written table holds just those rows.
    for (Iterator myIter = import_formula.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      original_formula.add(sr);
    }
    sr_array = new SortableRow[original_formula.size()];
    original_formula.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SYSTEM", "Formula");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SYSTEM_tabFormula.txt", ti, sr_array);

    // Pulse columns 29, 30 and 31 play the DPU, unit and sequence roles; ids change only for
    // renumbered DPUs and are not logged.
    for (Iterator myIter = import_pi.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      int temp1 = ( (Integer) sr.get(29)).intValue(); //ECS: 高层次控制ID
      int temp2 = ( (Integer) sr.get(30)).intValue(); //ECS: 单元控制ID
      int temp3 = ( (Integer) sr.get(31)).intValue(); //ECS: 装置内序列号
      if (idRemap.containsKey(temp1)) {
        temp1 = ( (Integer) idRemap.get(temp1)).intValue();
        sr.set(29, Integer.valueOf(temp1));
        int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
        sr.set(0, Integer.valueOf(new_ID));
      }
      original_pi.add(sr);
    }
    sr_array = new SortableRow[original_pi.size()];
    original_pi.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "Pulse");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabPulse.txt", ti, sr_array);

    // Relay columns 19, 20 and 21 play the DPU, unit and sequence roles.
    for (Iterator myIter = import_do.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      int temp1 = ( (Integer) sr.get(19)).intValue(); //ECS: 高层次控制ID
      int temp2 = ( (Integer) sr.get(20)).intValue(); //ECS: 单元控制ID
      int temp3 = ( (Integer) sr.get(21)).intValue(); //ECS: 装置内序列号
      if (idRemap.containsKey(temp1)) {
        temp1 = ( (Integer) idRemap.get(temp1)).intValue();
        sr.set(19, Integer.valueOf(temp1));
        int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
        sr.set(0, Integer.valueOf(new_ID));
        // Column 6 holds a Digit id and follows digit_remap, but only for rows whose DPU was
        // renumbered, since the test sits inside that branch.
        int ii = ( (Integer) sr.get(6)).intValue(); //控制数字点
        if (digit_remap.containsKey(ii)) {
          ii = ( (Integer) digit_remap.get(ii)).intValue();
          sr.set(6, Integer.valueOf(ii));
        }
      }
      original_do.add(sr);
    }
    sr_array = new SortableRow[original_do.size()];
    original_do.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "Relay");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabRelay.txt", ti, sr_array);

    // SetPoint columns 15, 16 and 17 play the DPU, unit and sequence roles.
    for (Iterator myIter = import_ao.iterator(); myIter.hasNext(); ) {
      sr = (SortableRow) myIter.next();
      int temp1 = ( (Integer) sr.get(15)).intValue(); //ECS: 高层次控制ID
      int temp2 = ( (Integer) sr.get(16)).intValue(); //ECS: 单元控制ID
      int temp3 = ( (Integer) sr.get(17)).intValue(); //ECS: 装置内序列号
      if (idRemap.containsKey(temp1)) {
        temp1 = ( (Integer) idRemap.get(temp1)).intValue();
        sr.set(15, Integer.valueOf(temp1));
        int new_ID = (temp1 << 24) + (temp2 << 16) + (temp3);
        sr.set(0, Integer.valueOf(new_ID));
      }
      original_ao.add(sr);
    }
    sr_array = new SortableRow[original_ao.size()];
    original_ao.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "SetPoint");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabSetPoint.txt", ti, sr_array);

    // DownNetwork ids from the target are the taken set for imported rows.
    usedIDs.clear();
    for (Iterator myIter = original_updown.iterator(); myIter.hasNext(); ) {
      SortableRow sr1 = (SortableRow) myIter.next();
      id = ( (Integer) sr1.get(0)).intValue();
      usedIDs.put(id, id);
    }
    for (Iterator myIter = import_updown.iterator(); myIter.hasNext(); ) {
      SortableRow sr1 = (SortableRow) myIter.next();
      id = ( (Integer) sr1.get(0)).intValue(); //id
      int temp1 = ( (Integer) sr1.get(1)).intValue(); //源网络节点
      int temp2 = ( (Integer) sr1.get(2)).intValue(); //目标网络节点
      int temp3 = ( (Integer) sr1.get(3)).intValue(); //目标设备
      // Columns 1 and 2 hold network node ids and follow idRemap one by one.
      if (idRemap.containsKey(temp1)) {
        temp1 = ( (Integer) idRemap.get(temp1)).intValue();
        sr1.set(1, Integer.valueOf(temp1));
      }
      if (idRemap.containsKey(temp2)) {
        temp2 = ( (Integer) idRemap.get(temp2)).intValue();
        sr1.set(2, Integer.valueOf(temp2));
        // Column 3 takes the remapped column 2 value as its top byte and keeps its low 24 bits.
        // Example: 0x02000010 with node 2 remapped to 5 becomes 0x05000010.
        temp3 = (temp2 << 24) + (temp3 & 0xffffff);
        sr1.set(3, Integer.valueOf(temp3));
      }
      // The row's own id is renumbered on clash after its references are fixed; the change is not
      // logged.
      if (usedIDs.containsKey(id)) { //conflict
        int new_ID = getUnusedID(usedIDs);
        usedIDs.put(new_ID, new_ID);
        sr1.set(0, Integer.valueOf(new_ID));
      }
      else {
        usedIDs.put(id, id);
      }

      original_updown.add(sr1);
    }
    sr_array = new SortableRow[original_updown.size()];
    original_updown.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "DownNetwork");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabDownNetwork.txt", ti, sr_array);

    // Target channel ids and target protocol ids are the taken sets for imported channels and any
    // new protocols.
    usedIDs.clear();
    for (Iterator myIter = original_channel.iterator(); myIter.hasNext(); ) {
      SortableRow sr1 = (SortableRow) myIter.next();
      Integer ii = ( (Integer) sr1.get(0));
      usedIDs.put(ii, ii);
    }
    HashMap usedPortocolIDs = new HashMap();
    for (Iterator myIter = original_protocol.iterator(); myIter.hasNext(); ) {
      SortableRow protocol = (SortableRow) myIter.next();
      Integer itmp = (Integer) protocol.get(0);
      usedPortocolIDs.put(itmp, itmp);
    }
    for (Iterator myIter = import_channel.iterator(); myIter.hasNext(); ) {
      SortableRow sr1 = (SortableRow) myIter.next();
      Integer ii = ( (Integer) sr1.get(0));
      channelID = ii.intValue();
      Integer dpu_id = (Integer) sr1.get(3);
      Integer protocol_id = (Integer) sr1.get(5);
      // Every imported channel gets the node from findFepNode as column 9, which rereads the
      // target NetNode table on each call.
      sr1.set(9, findFepNode()); // 上级结点
      // A clashing channel id takes the smallest free id and is recorded in channel_remap for the
      // 2110 log.
      if (usedIDs.containsKey(ii)) { //conflict
        int new_ID = getUnusedID(usedIDs);
        usedIDs.put(new_ID, new_ID);
        sr1.set(0, Integer.valueOf(new_ID));
        channel_remap.put(channelID, new_ID);
      }
      else {
        usedIDs.put(ii, ii);
      }
      // Column 3 is the owning DPU and follows that DPU's renumbering.
      if (idRemap.containsKey(dpu_id)) { //remap dpu id
        int newId = ( (Integer) idRemap.get(dpu_id)).intValue();
        sr1.set(3, Integer.valueOf(newId));
      }
      // The source protocol's name, column 2 of the row whose id equals the channel's column 5, is
      // the key used to match target protocols.
      String protocol_name = "";
      for (int i = 0; i < import_protocol.size(); i++) {
        SortableRow p = (SortableRow) import_protocol.get(i);
        int pid = ( (Integer) p.get(0)).intValue();
        if (pid == protocol_id.intValue()) {
          protocol_name = (String) p.get(2);
          break;
        }
      }
      // If the source has no protocol with that id, the name stays empty and column 5 keeps its
      // source value.
      if (protocol_name.length() > 0) {
        boolean same_protocol = false;
        Integer protocolId = 0;
        SortableRow p = null;
        for (Iterator myIter1 = original_protocol.iterator(); myIter1.hasNext(); ) {
          p = (SortableRow) myIter1.next();
          protocolId = (Integer) p.get(0);
          String pname = (String) p.get(2);
          if (pname.equals(protocol_name)) {
            same_protocol = true;
            break;
          }
        }
        // A name match reuses the target protocol's id, so the same protocol is not stored twice.
        if (same_protocol) { //remap protocol id
          sr1.set(5, protocolId);
        }
        else { //add new protocol to original protocol table
          // Unmatched protocols get the smallest free id, or 1 when the target has none, and are
          // appended to original_protocol; a later channel naming the same protocol then finds it
          // by name.
          int new_protocol_ID = getUnusedID(usedPortocolIDs);
          usedPortocolIDs.put(new_protocol_ID, new_protocol_ID);
          // The new row's six values follow the column order noted on each add; the name is used
          // for the name, code and display columns.
          SortableRow new_protocol = new SortableRow();
          new_protocol.add(new Integer(new_protocol_ID)); //id
          new_protocol.add(protocol_name); //name
          new_protocol.add(protocol_name); //code
          new_protocol.add(protocol_name); //chinese name
          new_protocol.add(new Integer(0)); //attributes
          new_protocol.add(new Integer(0)); //export
          sr1.set(5, Integer.valueOf(new_protocol_ID));
          original_protocol.add(new_protocol);
        }
      }
      original_channel.add(sr1);
    }

    sr_array = new SortableRow[original_channel.size()];
    original_channel.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "Channel");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabChannel.txt", ti, sr_array);

    sr_array = new SortableRow[original_protocol.size()];
    original_protocol.toArray(sr_array);
    Arrays.sort(sr_array);
    ti = getTableByName("SCADA", "Protocol");
    write2Disk(targetPath + "/support/Rtdb_Data_Txt/SCADA_tabProtocol.txt", ti, sr_array);

    // Earlier logs in the target are cleared first, so the log reflects only this merge.
    combine_logger.clearLog(targetPath); //清空旧的合并日志
    // Each call pairs a table id with the map of old→new ids changed for it: DPU, Analog formula
    // points, Digit formula points, IO and channels.
    combine_logger.writeRealDBLog(targetPath, 2101, idRemap);
    combine_logger.writeRealDBLog(targetPath, 2105, analog_remap);
    combine_logger.writeRealDBLog(targetPath, 2106, di_formula_remap);
    combine_logger.writeRealDBLog(targetPath, 2102, io_remap);
    combine_logger.writeRealDBLog(targetPath, 2110, channel_remap);

    // Blocks the worker thread until the user closes the message.
    JOptionPane.showMessageDialog(parent, RM.gs("实时库合并完成。"), RM.gs("提示"),
                                  JOptionPane.INFORMATION_MESSAGE);
    return true;
  }

  /**
   * Returns column 0 of the first target NetNode row whose column 5 has bit 0x4 set; if no row has
   * it, returns the first row's id. Example: column 5 = 6 matches, since 6 & 4 = 4.
   */
  public int findFepNode()
  {
    original_netnode = getTableData(targetPath, "SYSTEM", "NetNode");
    // The first row's id is read before the scan, so it is ready as the fallback.
    Integer firstNode = (Integer)((SortableRow)original_netnode.get(0)).get(0);

    for (Iterator myIter = original_netnode.iterator(); myIter.hasNext(); ) {
      SortableRow sr = (SortableRow) myIter.next();
      int ii = ((Integer) sr.get(5)).intValue();
      if ((ii & 0x4) != 0){
        System.out.println("找到前置节点");
        return ((Integer) sr.get(0)).intValue();
      }
    }
    return firstNode;
  }


  /**
   * Returns the messages from the last check as an array, in the order they were added.
   */
  public String[] getConflicts() {
    String[] str = new String[diff.size()];
    diff.toArray(str);
    return str;
  }

  /**
   * True while a MergeWorker check or merge is running.
   */
  public boolean isMergeInProgress() {
    return isMergeInProgress;
  }

  /**
   * Check and Merge run on a new MergeWorker thread so the dialog stays live; the select-all and
   * select-none buttons act at once and touch only the import list.
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj == btnCheck) { //check conflicts
      if (isMergeInProgress) {
        return;
      }
      else {
        MergeWorker worker = new MergeWorker(1);
        worker.start();
      }
    }
    else if (obj == btnMerge) { //merge
      if (isMergeInProgress) {
        return;
      }
      else {
        MergeWorker worker = new MergeWorker(2);
        worker.start();
      }
    }
    else if (obj == btnImpAll) { //imp select all
      // Ticks every index of the import list model.
      int[] sel = new int[importList.getModel().getSize()];
      for (int i = 0; i < sel.length; i++) {
        sel[i] = i;
      }
      importList.setCheckBoxListSelectedIndices(sel);
    }
    else if (obj == btnImpNone) {
      int[] sel = new int[0];
      importList.setCheckBoxListSelectedIndices(sel);
    }
  }

  /**
   * Runs one check or one merge off the event thread, toggling isMergeInProgress around the work
   * so further clicks are ignored.
   */
  class MergeWorker
      extends Thread {
    int mode; //1: check conflicts, 2: merge
    public MergeWorker(int mode) {
      this.mode = mode;
    }

    public void run() {
      if (mode == 1) {
        // The lists and selection buttons are disabled during the check, so the ticks trytoMerge
        // reads cannot change under it.
        isMergeInProgress = true;
        originalList.setEnabled(false);
        importList.setEnabled(false);
        btnImpAll.setEnabled(false);
        btnImpNone.setEnabled(false);

        // The Merge button is left as it was; it is enabled below only on success.
        boolean isMergeable = trytoMerge();
        originalList.setEnabled(true);
        importList.setEnabled(true);
        btnImpAll.setEnabled(true);
        btnImpNone.setEnabled(true);
        isMergeInProgress = false;
        if (isMergeable) {
          btnMerge.setEnabled(true);
          JOptionPane.showMessageDialog(parent, RM.gs("校验通过，可以合并。"), RM.gs("提示"),
                                        JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          // The dialog is modal, so this call returns once the user closes it.
          new ConflictDialog(parent, RM.gs("发现冲突"), getConflicts());
        }
      }
      else if (mode == 2) {
        isMergeInProgress = true;
        merge();
        isMergeInProgress = false;
        // Merge is disabled after each merge, so a new check is needed before merging again, which
        // rebuilds the lists merge relies on.
        btnMerge.setEnabled(false);
        // Only the target list is reloaded; it now shows the merged DPUs, all ticked.
        refreshLists(false);
        thePanel.revalidate();
        thePanel.repaint();
      }
    }
  }

  /**
   * Modal list of conflict messages with Close and Copy buttons.
   */
  class ConflictDialog
      extends JDialog implements ActionListener {
    JList conflictList;
    JButton defaultButton = new JButton(RM.gs("关闭"));
    JButton copyButton = new JButton(RM.gs("拷贝"));
    String lines[];

    public ConflictDialog(JFrame frame, String title, String[] conflicts) {
      // The true argument makes the dialog modal, so setVisible at the end of the constructor
      // blocks until it is closed.
      super(frame, title, true);
      conflictList = new JList();
      lines = conflicts;
      conflictList.setListData(conflicts);
      JScrollPane pane = new JScrollPane(conflictList);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(defaultButton);
      buttonPanel.add(copyButton);
      defaultButton.addActionListener(this);
      copyButton.addActionListener(this);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(pane, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      pack();
      JideSwingUtilities.centerWindow(this);
      this.setResizable(true);
      this.setVisible(true);
    }

    public void actionPerformed(ActionEvent e1) {
      if (e1.getSource() == copyButton) {
        // Joins the messages one per line, each ending with a newline, and places the text on the
        // system clipboard.
        StringBuffer sb = new StringBuffer();
        for (String str : lines) {
          sb.append(str);
          sb.append("\n");
        }
        StringSelection stsel = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
      }
      else if (e1.getSource() == defaultButton) {
        // dispose ends the modal wait in the constructor and frees the window.
        dispose();
        setVisible(false);
      }
    }
  }

  /**
   * Returns exactly length bytes of the string in the platform's default charset, cut off when
   * longer and padded with zero bytes when shorter. Example: "ab" with length 4 gives a, b, 0, 0.
   */
  public static byte[] getBytes(String s, int length) {
    byte[] bt1 = s.getBytes();
    byte[] bt2 = new byte[length];
    if (bt1.length > length) {
      for (int i = 0; i < length; i++) {
        bt2[i] = bt1[i];
      }
    }
    else {
      for (int i = 0; i < bt1.length; i++) {
        bt2[i] = bt1[i];
      }
      for (int i = bt1.length; i < length; i++) {
        bt2[i] = 0;
      }
    }
    return bt2;
  }

  /**
   * Parses config/TableDef into mdb once. The file holds an 8-byte little-endian header (version,
   * database count), then database, table and column records of fixed size.
   */
  public void loadDefine() {
    // A later call returns at once, even for another project, since the layout is shared by all
    // projects.
    if (isDefineLoaded) return;
    String home_path = RealDBMerger.home_path;
    // Without GS_HOME or the file, mdb stays as it was and the flag stays false, so the next call
    // tries again.
    if (home_path == null || home_path.length() <= 0) return;

    File f = new File(home_path + "/config/TableDef");
    if (!f.exists()) {
      return;
    }
    ArrayList databases = new ArrayList();
    ArrayList tables = new ArrayList();
    ArrayList columns = new ArrayList();
    // mdb is replaced before reading, so a read error still leaves a fresh tree holding whatever
    // was parsed.
    mdb = new RealDbGroupTree();
    TableInfo ti;
    DatabaseInfo di;
    ColumnInfo ci;

    try {
      RandomAccessFile raf = new RandomAccessFile(f, "r");
      byte buf[] = new byte[8];
      // The header is the first 8 bytes; bb reads two ints from it in little-endian order.
      raf.read(buf);
      ByteBuffer bb = ByteBuffer.wrap(buf);
      bb.order(ByteOrder.LITTLE_ENDIAN);
      int verInfo = bb.getInt();
      int dbNum = bb.getInt();
      int tableNum = 0;
      int columnNum = 0;
      // Each database record is 76 bytes; its reserved field is added to the number of table
      // records that follow.
      for (int i = 0; i < dbNum; i++) {
        byte buf1[] = new byte[76];
        raf.read(buf1);
        di = new DatabaseInfo(buf1);
        tableNum += di.reserved;
        databases.add(di);
      }
      // Each table record is 88 bytes; its extra field is added to the number of column records
      // that follow.
      for (int i = 0; i < tableNum; i++) {
        byte buf1[] = new byte[88];
        raf.read(buf1);
        ti = new TableInfo(buf1);
        columnNum += ti.extra;
        tables.add(ti);
      }
      // Each column record is 136 bytes. Example: 2 databases with 5 and 3 tables mean 8 table
      // records before the columns start.
      for (int i = 0; i < columnNum; i++) {
        byte buf1[] = new byte[136];
        raf.read(buf1);
        ci = new ColumnInfo(buf1);
        columns.add(ci);
      }
      raf.close();

    }
    catch (FileNotFoundException ex) {
    }
    catch (IOException ex1) {
    }

    // Columns join their table by tableId, in file order, which is the order isTableHeaderValid,
    // readTable and write2Disk rely on.
    for (int i = 0; i < tables.size(); i++) {
      ti = (TableInfo) tables.get(i);
      for (int j = 0; j < columns.size(); j++) {
        ci = (ColumnInfo) columns.get(j);
        if (ci.tableId == ti.id) {
          ti.items.add(ci);
        }
      }
    }
    // Tables join a database by dbType and take that database's cname as their label.
    for (int i = 0; i < databases.size(); i++) {
      di = (DatabaseInfo) databases.get(i);
      for (int j = 0; j < tables.size(); j++) {
        ti = (TableInfo) tables.get(j);
        if (ti.dbType == di.dbType) {
          ti.label = di.cname;
          di.tables.add(ti);
        }
      }
    }
    for (int i = 0; i < databases.size(); i++) {
      di = (DatabaseInfo) databases.get(i);
      mdb.groups.add(di);
    }
    // Set after the tree is filled, even when a read error ended the parse early.
    isDefineLoaded = true;
  }

  /**
   * Sets maxSize on the mdb tables from the target's config/currentsize file and returns false
   * when the file is missing or any error occurs. trytoMerge calls it first so findMaxSize sees
   * this project's sizes.
   */
  boolean loadCapacity() {
    File f = new File(targetPath + "/config", "currentsize");
    if (!f.exists()) {
      return false;
    }
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(f, "r");

      // Same 8-byte little-endian header as TableDef; the second int is the number of 12-byte
      // records.
      byte buf[] = new byte[8];
      raf.read(buf);
      ByteBuffer bb = ByteBuffer.wrap(buf);
      bb.order(ByteOrder.LITTLE_ENDIAN);
      int verInfo = bb.getInt();
      int dbNum = bb.getInt();
      // Each record is three little-endian ints: database id, table id and capacity. Records
      // naming an unknown table are skipped.
      for (int i = 0; i < dbNum; i++) {
        byte buf1[] = new byte[12];
        raf.read(buf1);
        bb = ByteBuffer.wrap(buf1);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.position(0);
        int dbId = bb.getInt();
        int tableId = bb.getInt();
        int capacity = bb.getInt();
        boolean findTable = false;
        // Tables are matched by numeric dbId and id here, not by name as in the lookups.
        for (Iterator myIter = mdb.groups.iterator(); myIter.hasNext(); ) {
          DatabaseInfo temp = (DatabaseInfo) myIter.next();
          if (temp.dbId != dbId) {
            continue;
          }
          for (Iterator myIter1 = temp.tables.iterator(); myIter1.hasNext(); ) {
            TableInfo temp1 = (TableInfo) myIter1.next();
            if (temp1.id == tableId) {
              findTable = true;
              temp1.maxSize = capacity;
              break;
            }
          }
          if (findTable) {
            break;
          }
        }
      }
      raf.close();
    }
    catch (Exception ex) {
      return false;
    }
    return true;
  }

  /**
   * Maps a column type code to its type name, or to an empty string for an unlisted code.
   */
  public static String getCType(int typeID) {
    String ret = "";
    if (typeID == 13) {
      ret = "STRING";
    }
    else if (typeID == 15) {
      ret = "BLOB";
    }
    else if (typeID == 6) {
      ret = "UINT";
    }
    else if (typeID == 5) {
      ret = "INT";
    }
    else if (typeID == 11) {
      ret = "FLOAT";
    }
    else if (typeID == 12) {
      ret = "DOUBLE";
    }
    else if (typeID == 14) {
      ret = "TIME";
    }
    return ret;
  }

  /**
   * Maps a type name to the code readTable and write2Disk switch on. UINT and INT both give 5, and
   * any other name gives 0.
   */
  public static int convertType(String typeName)
  {
    if (typeName.equals("STRING")) return 13;
    else if (typeName.equals("UINT")) return 5;
    else if(typeName.equals("INT")) return 5;
    else if (typeName.equals("FLOAT")) return 11;
    else if (typeName.equals("DOUBLE")) return 12;
    else if (typeName.equals("TIME")) return 14;
    else return 0;
  }

  /**
   * Finds the table by case-insensitive database and table name and reads its rows from the
   * project at path.
   */
  public ArrayList getTableData(String path, String dbName, String tableName) {
    DatabaseInfo dbi = null;
    TableInfo ti = null;
    boolean found = false;
    for (Iterator myIter = mdb.groups.iterator(); myIter.hasNext(); ) {
      DatabaseInfo temp = (DatabaseInfo) myIter.next();
      if (temp.dbName.compareToIgnoreCase(dbName) != 0)
        continue;
      for (Iterator myIter1 = temp.tables.iterator(); myIter1.hasNext(); ) {
        TableInfo temp1 = (TableInfo) myIter1.next();
        if (temp1.name.compareToIgnoreCase(tableName) == 0) {
          ti = temp1;
          dbi = temp;
          found = true;
          break;
        }
      }
      if (found)
        break;
    }
    // When no table matches, dbi and ti are still null here.
    return readTable(path, dbi, ti);
  }

  /**
   * Returns the column layout that write2Disk uses for the header, or null when no table matches.
   */
  public TableInfo getTableByName(String dbName, String tableName) {
    boolean found = false;
    TableInfo ti = null;
    for (Iterator myIter = mdb.groups.iterator(); myIter.hasNext(); ) {
      DatabaseInfo temp = (DatabaseInfo) myIter.next();
      if (temp.dbName.compareToIgnoreCase(dbName) != 0)
        continue;
      for (Iterator myIter1 = temp.tables.iterator(); myIter1.hasNext(); ) {
        TableInfo temp1 = (TableInfo) myIter1.next();
        if (temp1.name.compareToIgnoreCase(tableName) == 0) {
          ti = temp1;
          found = true;
          break;
        }
      }
      if (found)
        break;
    }
    return ti;
  }

  /**
   * Reads a table file into rows of typed values in TableDef column order. A missing file gives an
   * empty list, and a read error gives the rows read so far.
   */
  private ArrayList readTable(String path, DatabaseInfo dbi, TableInfo ti) {
    ArrayList ret = new ArrayList();
    File f = new File(path + "/support/Rtdb_Data_Txt/" + dbi.dbName + "_tab" + ti.name + ".txt");
    // Same file naming as isTableHeaderValid, built from the database and table names stored in
    // mdb.
    if (!f.exists()) {
      return ret;
    }
    FileReader fr = null;
    BufferedReader br = null;
    try {
      fr = new FileReader(f);
      br = new BufferedReader(fr);
    }
    catch (FileNotFoundException ex) {
      return ret;
    }
    try {
      String line = null;
      String strs[] = null;
      SortableRow sr = null;
      long ll = 0;
      Object obj = null;
      line = br.readLine();
      while (line != null) {
        line = line.trim();
        // Blank lines and the ID32 header line are skipped, so only data rows become SortableRows.
        if (line.length() == 0 || line.startsWith("ID32")) {
          line = br.readLine();
          continue;
        }
        // The line is split on commas; the number of values in a row follows the number of fields
        // on its line.
        strs = Utils.seperateBigString(line, ",");
        sr = new SortableRow();
        for (int i = 0; i < strs.length; i++) {
          String ss = strs[i];
          // Column 0 is parsed as a long and narrowed to int, so an id above Integer.MAX_VALUE,
          // such as 4261478406, is held as the negative int -33488890.
          if (i == 0) { //ID32
            ll = Long.parseLong(ss);
            obj = Integer.valueOf( (int) ll);
            sr.add(obj);
            continue;
          }
          // Column i of the line is typed by the i-th TableDef column, which is why the header
          // check requires the same column order.
          ColumnInfo ci = (ColumnInfo) ti.items.get(i);
          // other column types keep the previous value
          switch (ci.sqlType) {
            // An empty INT field becomes 0, and text that does not parse also becomes 0.
            case 5: //INT
              if (ss == null || ss.length() == 0) {
                ss = "0";
              }
              try {
                obj = Integer.valueOf(ss);
              }
              catch (NumberFormatException ex5) {
                obj = Integer.valueOf(0);
              }
              break;
            case 11: //FLOAT
              if (ss == null || ss.length() == 0) {
                ss = "0.0";
              }
              try {
                obj = Float.valueOf(ss);
              }
              catch (NumberFormatException ex5) {
                obj = Float.valueOf(0.0f);
              }
              break;
            case 12: //DOUBLE
              if (ss == null || ss.length() == 0) {
                ss = "0.0";
              }
              try {
                obj = Double.valueOf(ss);
              }
              catch (NumberFormatException ex5) {
                obj = Double.valueOf(0.0);
              }
              break;
            case 13: //STRING
              obj = ss;
              break;
            // A TIME field that fails to parse becomes the current time.
            case 14: //TIME
              try {
                obj = dateFormat.parse(ss);
              }
              catch (ParseException ex4) {
                obj = new Date(System.currentTimeMillis());
              }
              break;
          }
          sr.add(obj);
        }
        // Every row is kept, including ones with fewer fields than TableDef has columns.
        ret.add(sr);
        line = br.readLine();
      }
      br.close();
      fr.close();
    }
    catch (IOException ex) {
    }
    // The result may be partial if an IOException was swallowed above.
    return ret;
  }

  /**
   * Overwrites the file at path with a header of the TableDef column names and one comma-separated
   * line per row, in the array order. An IOException is swallowed.
   */
  public void write2Disk(String path, TableInfo ti, SortableRow[] values) {
    File f = new File(path);
    FileWriter fw = null;
    String title = "";
    try {
      // FileWriter truncates the existing file, so the old contents are gone once this succeeds.
      fw = new FileWriter(f);
      for (Iterator myIter = ti.items.iterator(); myIter.hasNext(); ) {
        ColumnInfo ci = (ColumnInfo) myIter.next();
        title += ci.name;
        title += ",";
      }
      // Drops the trailing comma after the last column name; it assumes the table has at least one
      // column.
      title = title.substring(0, title.length() - 1);
      fw.write(title + "\n");

      for (int i = 0; i < values.length; i++) {
        SortableRow sr = values[i];
        String line = "";
        long ll;
        for (int j = 0; j < ti.items.size(); j++) {
          // Column 0 is always written through UInt.convertUInt2Long, matching readTable, which
          // parses it as a long.
          if (j == 0) {
            Integer ii = (Integer) sr.get(j);
            ll = UInt.convertUInt2Long(ii.intValue());
            line += ll + ",";
            continue;
          }
          ColumnInfo ci = (ColumnInfo) ti.items.get(j);
          // A row shorter than the column list writes empty fields for the missing columns, and a
          // column whose type code is not listed also writes an empty field.
          if (sr.size() > j) {
            switch (ci.sqlType) {
              case 5: //INT
                line += (Integer) sr.get(j);
                break;
              case 11: //FLOAT
                line += (Float) sr.get(j);
                break;
              case 12: //DOUBLE
                line += (Double) sr.get(j);
                break;
              case 13: //STRING
                line += (String) sr.get(j);
                break;
              case 14: //TIME
                line += dateFormat.format( (Date) sr.get(j));
                break;
            }
          }
          // Commas go between fields only, so each line has exactly one field per TableDef column.
          if (j != ti.items.size() - 1) {
            line += ",";
          }
        }
        fw.write(line + "\n");
      }
      fw.close();
    }
    catch (IOException ex) {
    }
  }

  /**
   * Returns the DPU old→new id map from the latest merge, or null if no merge has run on this
   * instance.
   */
  public HashMap getChangeMap(){
    return idRemap;
  }

  /**
   * Rewrites references of the form $table$id whose id is a key in refs, each match once, left to
   * right, so a replaced id is not looked up again. Example: "$2105$12+$2105$9" with refs
   * {"12":"40"} becomes "$2105$40+$2105$9".
   */
  public static String replaceRefs(String text, String table, HashMap refs) {
    // The group takes the whole run of digits, with an optional minus sign, so $2105$12 never
    // matches inside $2105$123.
    Matcher m = Pattern.compile("\\$" + table + "\\$(-?\\d+)").matcher(text);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      Object nid = refs.get(m.group(1));
      // quoteReplacement is needed because a "$" in a replacement string would otherwise be read
      // as a group reference; unmatched ids are put back unchanged.
      m.appendReplacement(sb, Matcher.quoteReplacement(nid == null ? m.group() : "$" + table + "$" + nid));
    }
    // Copies the text after the last match.
    m.appendTail(sb);
    return sb.toString();
  }


}
