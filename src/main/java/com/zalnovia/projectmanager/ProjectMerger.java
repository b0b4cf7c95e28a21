/*
 * Builds a Swing panel for copying one kind of project content from a source project to a target
 * project, both found under the GS_HOME project folder. The panel shows a check-box tree of the
 * source files. The validate button turns the checked nodes into a file table, and each row has an
 * overwrite flag. The merge button then copies each listed file to the same relative path in the
 * target. For graph and report items, it also writes merge logs through a RealDBMerger, and graph
 * files are run through GraphBatchTranslate. Call initialize and setMergeInfo before
 * getMergePanel. Click validate before merge.
 */
package com.zalnovia.projectmanager;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Tool.GraphBatchTranslate;
import com.zalnovia.rtdbeditor.RealDBMerger;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TreeNodeItem;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.MergeInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProjectMerger implements MergeInterface,ActionListener{
    JFrame parentFrame=null;
    CheckBoxTree fileTree=null;
    JTable fileTable=new JTable();

    JButton  validateButton=new JButton(RM.gs("校验"));
    JButton  mergeButton=new JButton(RM.gs("合并"));
    JButton  selectAllButton=new JButton(RM.gs("全选"));
    JButton  deselectAllButton=new JButton(RM.gs("全不选"));

    /**
     * Parallel lists: index i of overwriteFlags is the overwrite choice for the absolute source
     * path at index i of selectedPaths. trytoMerge refills both, the table model reads both, and
     * merge walks both by the same index.
     */
    ArrayList selectedPaths=new ArrayList();
    ArrayList overwriteFlags=new ArrayList();
    /**
     * Read once when the class loads. If the variable is unset it is null, and initialize then
     * builds paths beginning with "null/project/".
     */
    public static String gsHome=System.getenv("GS_HOME");
    String sourceProjectPath;
    String targetProjectPath;
    String itemType;
    String mergeTitle;
    String targetProjectName;
    JPanel mainPanel=new JPanel(new BorderLayout());
    boolean validated=false;
    boolean busy=false;
    RealDBMerger realDbMerger;

    /**
     * Merge stays disabled until trytoMerge has filled the file list.
     */
    public ProjectMerger() {
        mergeButton.setEnabled(false);
    }

    /**
     * Stores absolute project roots, for example GS_HOME=/gs and source A give /gs/project/A.
     * merge strips this source prefix from each file path and appends the rest to the target root.
     */
    public void initialize(JFrame parentFrame,String sourceProjectName,String targetProjectName){
        this.parentFrame=parentFrame;
        sourceProjectPath=gsHome+"/project/"+sourceProjectName;
        targetProjectPath=gsHome+"/project/"+targetProjectName;
        this.targetProjectName=targetProjectName;
    }
    public void setRealDbMerger(RealDBMerger realDbMerger){
        this.realDbMerger=realDbMerger;
    }
    /**
     * itemType is the subfolder of the source project that the tree shows. Its prefix ("graph",
     * "report" or other) also picks the branch merge takes.
     */
    public void setMergeInfo(String mergeTitle, String itemType) {
        this.itemType=itemType;
        this.mergeTitle=mergeTitle;
    }
    public String getMergeTitle(){
        return mergeTitle;
    }

    /**
     * Builds the whole UI from the current source folder, so initialize and setMergeInfo must
     * already have run. The buttons are fields and get a listener here on every call, and
     * mainPanel is a field that gets the split pane added on every call, so call this once per
     * instance.
     */
    public JPanel getMergePanel() {

        DefaultMutableTreeNode rootNode = null;
        String s=sourceProjectPath+"/"+itemType;
        TreeNodeItem item=new TreeNodeItem(mergeTitle,null);
        rootNode=new DefaultMutableTreeNode(item);
        // A null suffix keeps every file. The root item has a null actual name, so it counts as a
        // folder.
        addFilesToNode(Utils.convertPath(s), Utils.convertPath(s), null, rootNode);
        DefaultTreeModel treeModel1 = new DefaultTreeModel(rootNode);
        fileTree = new CheckBoxTree(treeModel1);

        fileTree.getCheckBoxTreeSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // With dig-in, checking a folder checks everything under it. The selection model can then
        // report just the folder's path, which is why trytoMerge expands folder nodes.
        fileTree.getCheckBoxTreeSelectionModel().setDigIn(true);
        fileTree.setRootVisible(false);
        fileTree.setShowsRootHandles(true);
        // Everything starts checked, so validating at once lists every file under the item folder.
        selectAll();
        JScrollPane scrollPane = new JScrollPane(fileTree);
        scrollPane.getViewport().setBackground(fileTree.getBackground());
        scrollPane.setPreferredSize(new Dimension(450, 200));
        JideSplitPane centerSplitPanel = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        centerSplitPanel.setShowGripper(true);

        JPanel leftPanel=new JPanel(new BorderLayout());
        leftPanel.add(scrollPane, BorderLayout.CENTER);
        JPanel selectPanel=new JPanel();
        selectPanel.add(selectAllButton);
        selectPanel.add(deselectAllButton);
        selectAllButton.addActionListener(this);
        deselectAllButton.addActionListener(this);
        leftPanel.add(selectPanel, BorderLayout.NORTH);
        fileTable.getTableHeader().setReorderingAllowed(false);
        fileTable.setRowSelectionAllowed(false);
        fileTable.setColumnSelectionAllowed(false);
        fileTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);


        // The model holds no data of its own. It reads selectedPaths and overwriteFlags, so it
        // shows nothing until trytoMerge fills them.
        FileListTableModel fileListTableModel = new FileListTableModel();
        fileTable.setModel(fileListTableModel);
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        JScrollPane listScrollPane = new JScrollPane(fileTable);
        listScrollPane.setPreferredSize(new Dimension(450, 200));
        listScrollPane.getViewport().setBackground(fileTable.getBackground());
        listScrollPane.setViewportView(fileTable);
        listScrollPane.setBorder(BorderFactory.createTitledBorder(RM.gs("合并文件列表")));

        centerSplitPanel.add(leftPanel);
        centerSplitPanel.add(listScrollPane);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(validateButton);
        buttonPanel.add(mergeButton);
        validateButton.addActionListener(this);
        mergeButton.addActionListener(this);

        mainPanel.add(centerSplitPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        return mainPanel;
    }
    /**
     * Recursively mirrors a directory into tree nodes. A file gets an item whose actual name is
     * its full path. A folder gets an item whose actual name is null, and that null is the marker
     * that collectActualNames and trytoMerge use to tell folders from files.
     */
    public static void addFilesToNode(String rootPath, String parentPath, String suffix,
                                DefaultMutableTreeNode node) {
        TreeNodeItem item;
        String rs = parentPath;
        File file = new File(parentPath);
        if (file != null && file.isDirectory()) {
            String[] dirs = file.list();
            // Two passes over the same listing: files are added first and subfolders second, so
            // within each folder the files appear above the subfolders.
            for (int i = 0; i < dirs.length; i++) {
                File child = new File(file.getAbsolutePath(), dirs[i]);
                if (!child.isDirectory()) {
                    String cs = child.getName();

                    // A null or empty suffix accepts every file. Otherwise only names ending with
                    // the suffix are kept, so ".drw" keeps "p1.drw" and drops "p1.bak".
                    if (suffix == null || suffix.length() <= 0) {
                        // The path is plain concatenation, so parentPath needs its trailing
                        // separator. The recursive call below supplies one by appending "/".
                        item = new TreeNodeItem(cs,rs+cs);
                        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(item);
                        node.add(childNode);
                    }
                    else if (cs.endsWith(suffix)) {
                        item = new TreeNodeItem(cs,rs+cs);
                        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(item);
                        node.add(childNode);
                    }
                }
            }
            for (int i = 0; i < dirs.length; i++) {
                File child = new File(file.getAbsolutePath(), dirs[i]);
                if (child.isDirectory()) {
                    item = new TreeNodeItem(child.getName(),null);

                    DefaultMutableTreeNode cnode = new DefaultMutableTreeNode(item);
                    node.add(cnode);
                    addFilesToNode(rootPath, Utils.convertPath(child.getAbsolutePath() + "/"), suffix, cnode);
                }
            }
        }
    }
  /**
   * Depth-first walk that appends the actual name of every file below the node. It goes through
   * folder nodes (null actual name) without adding them.
   */
  private void collectActualNames(DefaultMutableTreeNode node,ArrayList nameList){
      for(int i=0;i<node.getChildCount();i++){
          DefaultMutableTreeNode child=(DefaultMutableTreeNode)node.getChildAt(i);
          TreeNodeItem item=(TreeNodeItem)child.getUserObject();
          if(item.actualName==null){
              collectActualNames(child,nameList);
          }else{
              nameList.add(item.actualName);
          }
      }
  }
  /**
   * Turns the current check-box selection into the table rows. It clears and refills selectedPaths
   * and overwriteFlags, resizes the table columns and enables merge. It always returns true.
   */
  public boolean trytoMerge() {

    TreePath[] paths = fileTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
    selectedPaths.clear();
    overwriteFlags.clear();
    if (paths != null) {
        for (int i = 0; i < paths.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
            TreeNodeItem item=(TreeNodeItem)node.getUserObject();
            // A checked folder stands for all its files, so its subtree is expanded. A checked
            // file is added as is.
            if(item.actualName==null){
                collectActualNames(node,selectedPaths);
            }else{
                selectedPaths.add(item.actualName);
            }
        }
    }
    // Every file starts with overwrite on. The user can switch a row off in the table before
    // merging.
    for(int i=0;i<selectedPaths.size();i++){
        overwriteFlags.add(new Boolean(true));

    }
    // Columns are sized from the new cell contents, so this has to follow the list refresh.
    for(int i=0;i<fileTable.getModel().getColumnCount();i++){
        autoResizeColumn( fileTable, i);
    }
    fileTable.revalidate();
    fileTable.repaint();
    mergeButton.setEnabled(true);
    return true;
  }

    public String[] getConflicts(){
        return null;
    }

  /**
   * Copies every listed file from the source root to the matching path under the target root.
   * Existing targets are kept when their overwrite flag is off. Graph and report items also write
   * logs. The completion message is shown whenever the method reaches its end.
   */
  public boolean merge(){
    if(itemType.startsWith("graph")){
        if(realDbMerger!=null){
            // Graph translation needs the real-time database merge results. Until that merge has
            // produced a change map, nothing is copied and the method returns false.
            if(realDbMerger.getChangeMap()==null){
                JOptionPane.showMessageDialog(parentFrame, "【实时库】尚未合并，请先合并实时库。", "CyberControl",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            ArrayList graphList=new ArrayList();
            String patternDirName="graph/图形资源/";
            for(int i=0;i<selectedPaths.size();i++) {
                String sourceFile=(String)selectedPaths.get(i);
                // Example: source /gs/project/A and file /gs/project/A/graph/drws/p1.drw give
                // /graph/drws/p1.drw. That path is appended to the target root, and "p1.drw" is
                // recorded because the file sits under graph/drws/.
                String targetFile=((String)selectedPaths.get(i)).substring(sourceProjectPath.length());
                int index=targetFile.indexOf(patternDirName);
                // Only .drw files under the resource folder are recorded, by their path below that
                // folder. Every listed file is still copied.
                if(index!=-1&&targetFile.endsWith(".drw")){
                    graphList.add(targetFile.substring(index+patternDirName.length()));
                }
                copyFileIfNeeded(sourceFile, targetProjectPath+targetFile,((Boolean)overwriteFlags.get(i)).booleanValue());
            }
            // Second pass over the same list, recording .drw files under graph/drws/. The copy
            // call runs again for each file, so each file is copied once per pass.
            patternDirName="graph/drws/";
            for(int i=0;i<selectedPaths.size();i++) {
                String sourceFile=(String)selectedPaths.get(i);
                String targetFile=((String)selectedPaths.get(i)).substring(sourceProjectPath.length());
                int index=targetFile.indexOf(patternDirName);
                if(index!=-1&&targetFile.endsWith(".drw")){
                    graphList.add(targetFile.substring(index+patternDirName.length()));
                }
                copyFileIfNeeded(sourceFile, targetProjectPath+targetFile,((Boolean)overwriteFlags.get(i)).booleanValue());
            }
            // The graph log is written, then the real-time database log is loaded from the target.
            // This fills combine_infos, which the translation calls below use.
            realDbMerger.combine_logger.writeGraphLog(targetProjectPath,graphList);
            realDbMerger.combine_logger.loadRealDBLog(targetProjectPath);
            String[] graphFiles=new String[graphList.size()];
            graphList.toArray(graphFiles);
            GraphBatchTranslate gT=new GraphBatchTranslate();
            // The same names list is translated in both the resource folder and the drws folder,
            // from the source copy into the target project.
            gT.batchTranslateGraph(realDbMerger.combine_logger.combine_infos,graphFiles,sourceProjectPath+"/graph/图形资源/",targetProjectPath+"/graph/图形资源/",sourceProjectPath,targetProjectName);
            gT.batchTranslateGraph(realDbMerger.combine_logger.combine_infos,graphFiles,sourceProjectPath+"/graph/drws/",targetProjectPath+"/graph/drws/",sourceProjectPath,targetProjectName);
        }

    }else if(itemType.startsWith("report")){
        String patternDirName="report/";

        ArrayList reportList=new ArrayList();
        for(int i=0;i<selectedPaths.size();i++) {
            String sourceFile=(String)selectedPaths.get(i);
            String targetFile=((String)selectedPaths.get(i)).substring(sourceProjectPath.length());
            int index=targetFile.indexOf(patternDirName);
            // Only report files ending in "(MODEL).rpt" are logged, by their path below "report/".
            // Every listed file is copied.
            if(index!=-1&&targetFile.endsWith("(MODEL).rpt")){
                reportList.add(targetFile.substring(index+patternDirName.length()));
            }
            copyFileIfNeeded(sourceFile, targetProjectPath+targetFile,((Boolean)overwriteFlags.get(i)).booleanValue());
        }
        if(realDbMerger!=null) {
            realDbMerger.combine_logger.writeReportLog(targetProjectPath, reportList);
        }
    }else{
        // Any other item type is copied without logging.
        for(int i=0;i<selectedPaths.size();i++) {
            String sourceFile=(String)selectedPaths.get(i);
            String targetFile=((String)selectedPaths.get(i)).substring(sourceProjectPath.length());
            copyFileIfNeeded(sourceFile, targetProjectPath+targetFile,((Boolean)overwriteFlags.get(i)).booleanValue());
        }
    }

    JOptionPane.showMessageDialog(parentFrame, "["+this.mergeTitle+"]"+RM.gs("合并完成."), "CyberControl",
                                  JOptionPane.INFORMATION_MESSAGE);

    return true;
  }

  /**
   * Creates the target's folders first, then copies only when the target is missing or overwrite
   * is set.
   */
  private void copyFileIfNeeded(String sourceFile,String targetFile,boolean overwrite){
    ensureParentDir(targetFile);
    File file=new File(targetFile);
    if(!file.exists()||overwrite){
        Utils.copyFile(sourceFile,targetFile);
    }
  }

  /**
   * Creates the missing directories above the file (an absolute path such as
   * /gs/project/B/menu/a.menu included); the last segment is the file name and is never created.
   */
  private void ensureParentDir(String filePath){
    // The path must contain "/" after conversion, since its last "/" splits the folder from the
    // file name.
    filePath=Utils.trimPath(Utils.convertPath(filePath));
    int pos=filePath.lastIndexOf("/");
    String dirName=filePath.substring(0,pos);
    File file=new File(dirName);
    if(file.exists()) return;
    file.mkdirs();
  }

  public boolean isMergeInProgress(){
       return false;
  }

    /**
     * Sets the column's preferred width to the widest preferred width among the header and every
     * cell, plus 10 pixels of padding.
     */
    public static void autoResizeColumn(JTable table, int columnIndex) {
        // 获取列模型
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.getColumnModel();

        // 获取列
        TableColumn column = columnModel.getColumn(columnIndex);

        // 初始化单元格的宽度为列头部单元格的宽度
        int columnWidth = 0;
        // A column without its own header renderer uses the table header's default one, so the
        // header text is still measured.
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
        if (headerRenderer == null) {
            headerRenderer = table.getTableHeader().getDefaultRenderer();
        }
        Component component = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0);
        columnWidth = component.getPreferredSize().width;

        // 遍历所有行，并获取每个单元格所需的宽度，选择最大的宽度作为列宽
        for (int row = 0; row < table.getRowCount(); row++) {
            TableCellRenderer cellRenderer = table.getCellRenderer(row, columnIndex);
            component = cellRenderer.getTableCellRendererComponent(table, table.getValueAt(row, columnIndex), false, false, row, columnIndex);
            columnWidth = Math.max(columnWidth, component.getPreferredSize().width);
        }

        // 设置列宽
        column.setMinWidth(4);
        // Example: header 60, cells 120 and 90 give a preferred width of 130.
        column.setPreferredWidth(columnWidth + 10);
    }

    /**
     * Checking the invisible root checks the whole tree through dig-in.
     */
    private void selectAll(){
        TreePath parentPath=new TreePath(fileTree.getModel().getRoot());
        fileTree.getCheckBoxTreeSelectionModel().setSelectionPath(parentPath);
    }
      private void deselectAll(){
        fileTree.getCheckBoxTreeSelectionModel().clearSelection();
      }

        /**
         * Dispatches each of the four buttons, all of which share this listener. The result of
         * trytoMerge is ignored.
         */
        public void actionPerformed(ActionEvent e) {
          Object actor=e.getSource();
          if(actor==validateButton){
            trytoMerge();
          }else if(actor==mergeButton){
            merge();
          }else if(actor==selectAllButton){
            selectAll();
          }else if(actor==deselectAllButton){
            deselectAll();
          }
        }

    public HashMap getChangeMap(){
        return null;
    }

  /**
   * Two-column view over the shared lists: the path relative to the source project, and the
   * overwrite flag.
   */
  class FileListTableModel extends AbstractTableModel {
    public FileListTableModel() {
      // Starts with no files
    }
    // Name the columns
    public String getColumnName(int col) {
      switch (col) {
        case 0:
          return RM.gs("文件名");
        case 1:
          return RM.gs("存在时覆盖");
        default:
          return null;
      }
    }
    // Return a value from the list in the specified column and row
    public Object getValueAt(int row, int col) {
      switch (col) {
        case 0:
          // The display strips the source project root, so /gs/project/A/menu/a.menu shows as
          // /menu/a.menu.
          return ((String) selectedPaths.get(row)).substring(sourceProjectPath.length());
        case 1:
          return overwriteFlags.get(row);
        default:
          return null;
      }
    }

    // Specify the class of each column so it renders correctly
    public Class getColumnClass(int col) {
      switch (col) {
        case 0:
          return String.class;
        case 1:
          return Boolean.class;
        default:
          return null;
      }
    }

    // Only the overwrite checkbox column is editable
    public boolean isCellEditable(int row, int col) {
      return (col == 0 ? false : true);
    }

    // Stores the overwrite flag for the given row
    public void setValueAt(Object value, int row, int col) {
      switch (col) {
        case 1:
          Boolean checkedValue = (Boolean) value;
          overwriteFlags.set(row,checkedValue);
          break;
        default:
          break;
      }
    }
    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      // The row count follows selectedPaths, so refreshes after trytoMerge need no model events.
      return selectedPaths.size();
    }
  }
}
