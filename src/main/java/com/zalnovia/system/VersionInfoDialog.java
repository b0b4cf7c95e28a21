/*
 * Builds a modal, screen-sized dialog for assembling a file list: a lazily loaded tree of the
 * directory at systemInfo.basePath on the left, and a one-column list of picked files on the
 * right. Double-clicking a file in the tree appends its converted path to pathList, skipping
 * duplicates and directories; double-clicking a list row removes it. pathList is the shared state,
 * and FileListTableModel reads it directly, so list rows are pathList indexes. Tree rows are
 * FileNode objects that read their children from disk on first request and keep them; OK prints
 * the tree's current selection and closes.
 */
package com.zalnovia.system;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.TableSearchable;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class VersionInfoDialog extends JDialog
   implements ActionListener
{
   JButton okButton = new JButton( "确定" );
   JButton cancelButton = new JButton( "取消" );
   JTextField nameField = new JTextField();
   JTextField versionField = new JTextField();
   JTextField buildField = new JTextField();
   JTextField patchField = new JTextField();
   
   FileTreePanel fileTree = null;
   
   /**
    * Raw path strings shared by addPath, removePath and FileListTableModel; addPath keeps
    * duplicates out.
    */
   ArrayList pathList = new ArrayList();
   JTable table = new JTable();   
   
   FileListTableModel tableModel = null;
   
   SystemInfo systemInfo = null;
   
   /**
    * buildLayout ends with setVisible(true) on this modal dialog, so the constructor returns only
    * after the dialog is closed.
    */
   public VersionInfoDialog(JFrame parent) {
      super(parent, "版本信息生成工具", true);
      systemInfo = new SystemInfo();     
      buildLayout();
   }
   
   public void buildLayout() {
      JPanel buttonPanel = new JPanel();
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      
      // The panel uses the default FlowLayout, which sizes by content, so each field gets a fixed
      // 100x25 preferred size.
      Dimension fieldSize = new Dimension(100, 25);
      // 构建版本信息控件
      JPanel versionPanel = new JPanel();
      versionPanel.add(new JLabel("软件名称:"));
      nameField.setPreferredSize(fieldSize);
      nameField.setText("CyberControl");
      versionPanel.add(nameField);
      
      versionPanel.add(new JLabel("版本号:"));
      versionField.setText("V1.1.1111");
      versionField.setPreferredSize(fieldSize);
      versionPanel.add(versionField);
      
      versionPanel.add(new JLabel("build号:"));
      buildField.setPreferredSize(fieldSize);
      versionPanel.add(buildField);
      
      versionPanel.add(new JLabel("patch号:"));
      patchField.setPreferredSize(fieldSize);
      versionPanel.add(patchField);
      
      getContentPane().add(versionPanel, BorderLayout.NORTH);

      // 构建文件树
      File file = new File(systemInfo.basePath);
      fileTree = new FileTreePanel(file);
      JScrollPane scrollPane1 = new JScrollPane(fileTree.treeTable);
      scrollPane1.getViewport().setBackground(Color.WHITE);
      
      table.getTableHeader().setPreferredSize(new Dimension(0, 0));
      table.setShowHorizontalLines(false);
      table.setShowVerticalLines(false);
      table.getTableHeader().setReorderingAllowed(false);
      
      table.setRowSelectionAllowed(true);
      table.setColumnSelectionAllowed(false);
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);  
      
      // Built with the same basePath as the tree so list entries can be shown relative to it.
      tableModel = new FileListTableModel(systemInfo.basePath);
      table.setModel(tableModel);
      
      JScrollPane scrollPane2 = new JScrollPane(table);
      scrollPane2.getViewport().setBackground(table.getBackground());
      
      table.addMouseListener( new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
             // 双击删除行，按下鼠标左键
             if (e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 2) {
                // Reached only when the modifiers equal BUTTON1_MASK exactly, so a left
                // double-click with Shift or Ctrl held does nothing. rowAtPoint returns -1 below
                // the last row, which the check skips.
                Point point = new Point(e.getX(), e.getY());
                int row = table.rowAtPoint(point);
                if (row >= 0)
                   removePath(row);
             }
         }
      });

      JideSplitPane panel = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
      panel.setShowGripper(true);
      panel.add(scrollPane1, "vary");
      panel.add(scrollPane2, "fix");
      
      getContentPane().add(panel, BorderLayout.CENTER);
      
      // pack computes preferred sizes first, then setBounds overrides them so the dialog covers
      // the whole screen from (0,0).
      Rectangle rect = new Rectangle();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      rect.setBounds(0,0,screenSize.width,screenSize.height);
      pack();
      setBounds(rect);
      setResizable(true);
      setVisible(true);
   }
   
   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();
      if (source == okButton)
      {
         confirm();
      }
      else if (source == cancelButton)
      {
         cancel();
      }
   }

   // 重载WindowClosing事件
   protected void processWindowEvent(WindowEvent e) {
       // The superclass handles the event first; on closing, cancel disposes the dialog just as
       // the cancel button does.
       super.processWindowEvent(e);
       if (e.getID() == WindowEvent.WINDOW_CLOSING)
           cancel();
   }
   
   /**
    * Prints the tree's selected file path, or null when nothing or a directory is selected, then
    * closes.
    */
   public void confirm() {
      System.out.println(fileTree.getSelectedFilePath());
      dispose();
      setVisible(false);
   }
   
   public void cancel() {
      dispose();
      setVisible(false);
   }
   
   /**
    * With a null parent the dialog has no owner frame; the call returns once it is closed.
    */
   public static void main(String args[]) {
      VersionInfoDialog dlg = new VersionInfoDialog(null);
   }
   
   /**
    * Ignores null, which getSelectedFilePath returns for no selection or a directory, and any
    * string already present by equals, found with a linear scan.
    */
   public void addPath(String path) {
      if (path == null)
         return;
      boolean exist = false;
      for (String str : (ArrayList<String>) pathList) {
         if (str.equals(path)) {
            exist = true;
            break;
         }
      }
        
      if (exist)
         return;
      pathList.add(path);
      table.revalidate();
   }
   
   /**
    * The table row equals the pathList index because the model maps rows to the list one to one;
    * an out-of-range index throws from ArrayList.remove.
    */
   public void removePath(int row) {
      pathList.remove(row);
      table.revalidate();
   }
   
   class FileListTableModel extends AbstractTableModel {
      String rootPath = null;
      int rootPathLength = 0;
      
      public FileListTableModel(String rootPath) {
         this.rootPath = rootPath;
         rootPathLength = rootPath.length();
      }
      
      public String getColumnName(int columnIndex) {
         return "编号";
      }
   
      public int getColumnCount() {
         return 1;
      }
      
      public int getRowCount() {
         return pathList.size();
      }

      public Object getValueAt(int rowIndex, int columnIndex) {
         // Drops the first rootPathLength characters: with root /opt/app (length 8),
         // /opt/app/lib/a.jar shows as /lib/a.jar. Each stored path must be at least that long or
         // substring throws.
         return ((String)pathList.get(rowIndex)).substring(rootPathLength);
      }
   
      public Class getColumnClass(int col) {
         return String.class;
      }
      
      public boolean isCellEditable(int row, int col) {
         return false;
      }
         
      public void setValueAt(Object vValue, int vRow, int vCol) {    
      } 
   }          
  
   /**
    * Wraps a TreeTable over the entries of rootDir; the dialog reads the treeTable field directly
    * to put it in a scroll pane.
    */
   class FileTreePanel
   {   
      public TreeTable treeTable;    
      protected AbstractTableModel model;
      protected int expandLevel;
      
      final TableCellRenderer iconRenderer = new FileTreeCellRenderer();
      
      File rootDir = null;
      
      public FileTreePanel(File root) {
         super();
         rootDir = root;
         buildTree();
      }
   
      public void buildTree() {         
         model = createTreeModel();
         treeTable = new TreeTable(model);
          
         treeTable.setSortable(true);
         treeTable.setExpandAllAllowed(false);
          
         treeTable.setRowHeight(18);
         treeTable.setShowTreeLines(true);
         treeTable.setShowGrid(false);
         treeTable.setIntercellSpacing(new Dimension(0, 0));
         
         treeTable.getColumnModel().getColumn(0).setPreferredWidth(300);
         treeTable.getColumnModel().getColumn(0).setCellRenderer(iconRenderer);
         
         treeTable.addMouseListener( new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // 双击添加行，按下鼠标左键
                if (e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 2) {
                   // Adds whatever getSelectedFilePath reports for the row the click selected; for
                   // a directory that is null, which addPath ignores.
                   VersionInfoDialog.this.addPath(getSelectedFilePath());
                }
            }
         });
   
         // Type-to-search matches on each node's display name in column 0 instead of the node's
         // toString.
         TableSearchable searchable = new TableSearchable(treeTable) {
            protected String convertElementToString(Object element) {
               if (element instanceof FileNode) {
                  return ((FileNode) element).getDisplayName();
               }   
               return super.convertElementToString(element);
            }
         };
         searchable.setMainIndex(0);
      }   
      
      /**
       * Only the direct entries of rootDir become roots; deeper levels load when a FileNode's
       * children are requested. Order follows File.listFiles, which does not guarantee any order.
       */
      private TreeTableModel createTreeModel() {   
         File[] rootFiles = rootDir.listFiles();
   
         List roots = new ArrayList();
         // 目录不存在时 listFiles 返回 null
         if (rootFiles != null) {
            for (int i = 0; i < rootFiles.length; i++) {
               File file = rootFiles[i];
               roots.add(new FileNode(file));
            }
         }
   
         return new FileTreeTableModel(roots);
      }
      
      /**
       * Column 0 of the model holds the FileNode itself (see FileNode.getValueAt); a converted
       * path is returned only for regular files.
       */
      public String getSelectedFilePath() {
         int row = treeTable.getSelectedRow();
         if (row < 0)
            return null;
         FileNode node = (FileNode)treeTable.getModel().getValueAt(row, 0);
         File file = node.getFile();
         String path = null;
         if (file.isFile())
            path = Utils.convertPath(file.getAbsolutePath());
         return path;
       }
   }
    
    
   /**
    * Two-column model, name and type, over FileNode rows; through the StyleModel hooks, column 0
    * cells get a light grey background and other columns keep the table default.
    */
   class FileTreeTableModel extends TreeTableModel implements StyleModel {
      protected final String[] columnNames = new String[]{"名称", "类型"};
      
      final Color background = new Color(247, 247, 247);
      final CellStyle cellStyle = new CellStyle();
      public FileTreeTableModel(List roots) {
         super(roots);
         cellStyle.setBackground(background);
      }
      
      public String getColumnName(int columnIndex) {
         return columnNames[columnIndex];
      }   
      public int getColumnCount() {
         return columnNames.length;
      }
      public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
         return columnIndex == 0 ? cellStyle : null;
      }
      public boolean isCellStyleOn() {
         return true;
      }
      /**
       * Declaring column 0 as FileNode lets the icon renderer set on that column receive the node
       * itself.
       */
      public Class getColumnClass(int col) {
         switch (col) {
            case 0:
               return FileNode.class;
            case 1:
               return String.class;
         }
         return super.getColumnClass(col);
      }
   }   
      
   /**
    * Draws a FileNode as its display name plus system icon, padded by 3 pixels on each side; any
    * other value uses the default rendering.
    */
   class FileTreeCellRenderer extends DefaultTableCellRenderer {
   
       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column) {    
           if (value instanceof FileNode) {
               FileNode node = (FileNode) value;

               JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, node.getDisplayName(), isSelected, cellHasFocus, row, column);
   
               // If setting the icon fails, the file's path is printed and the label keeps its
               // text.
               try {
                  renderer.setIcon(node.getIcon());
               }
               catch (Exception nwde) {
                  System.out.println(node.getFile().getAbsolutePath());
               }
                
               // add extra space between column 
               renderer.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
               
               return renderer;
           }

           return super.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, column);   
       }
   }   
        
   /**
    * One file or directory row. Name, type, size, modification time and icon are read once in the
    * constructor; children are read from disk on first request and then kept.
    */
   class FileNode extends AbstractExpandableRow implements Comparable {

      public FileSystemView fileSystemView;

      public FileSystemView getFileSystemView() {
         if (fileSystemView == null) {
            fileSystemView = FileSystemView.getFileSystemView();
         }
         return fileSystemView;
      }

      // ~ Instance fields
      // --------------------------------------------------------
      private File file;
      private List children;
      private final Long sentinel = new Long(-1);
      public HashMap iconCache = new HashMap();

      /**
       * Every lookup hits the file system here, once per node; size is -1 for anything that is not
       * a regular file.
       */
      public FileNode(File file) {
         this.file = file;
         isFile = this.file.isFile();
         lastModified = this.file.lastModified();
         this.displayName = getSystemDisplayName(this.file);
         this.typeName = getSystemTypeDescription(this.file);
          
         size = isFile ? this.file.length() : -1;
         
         this.icon = loadIcon();
      }

      private transient boolean isFile;
      private transient long lastModified;
      private transient String displayName;
      private transient String typeName;
      private transient long size;

      public boolean isFileNode() {
         return isFile;
      }

      /**
       * Column 0 returns the node so the renderer can draw name and icon; column 1 is the type
       * description indented by two spaces; other columns give null.
       */
      public Object getValueAt(int column) {
         try {
             switch (column) {
               case 0:
                  return this;
               case 1:
                  return "  " + getTypeName();
   
            }  
         }
         catch (SecurityException e) {
             return null;
         }
         return null;
      }
   
      public Class getCellClassAt(int column) {
         return null;
      }
   
      /**
       * Makes this node the parent of each child so the tree can walk upward.
       */
      public void setChildren(List children) {
          this.children = children;
          if (this.children != null) {
              for (int i = 0; i < this.children.size(); i++) {
                  ((com.jidesoft.grid.Row) this.children.get(i)).setParent(this);
              }
          }
      }
      
      /**
       * Decided from the type alone, without listing the directory, so an empty directory still
       * reports true.
       */
      public boolean hasChildren() {
         return !isFile;
      }
   
      /**
       * Lists the directory with hidden files excluded, builds one node per entry and stores
       * folders first, then files, each group in listing order. A SecurityException leaves
       * children null, and for a file nothing is loaded, so the cached value is returned.
       */
      public List getChildren() {
         if (children != null)
            return children;  // cache loaded nodes
          
         try {
            if (!isFile) {
               File[] files = getFileSystemView().getFiles(file, true);
   
                List folders = new ArrayList();
                List anyFiles = new ArrayList();
               for (int i = 0; i < files.length; i++) {
                  File f = files[i];
   
                  FileNode newNode = new FileNode(f);
                  if (newNode.isFileNode()) {
                      anyFiles.add(newNode);
                  }
                  else {
                     folders.add(newNode);
                  }
               }
   
               // 目录在前，文件在后
               folders.addAll(anyFiles);
               setChildren(folders);
            }
         }
         catch (SecurityException e) {
            //ignore it
         }
            
         return children;
      }

      public File getFile() {
         return file;
      }

      public String getDisplayName() {
         return displayName;
      }

   
      private transient Icon icon;
      public Icon getIcon() {
         return icon;
      }
      
      /**
       * Checks the node's own iconCache first and stores the system icon there on a miss; called
       * once from the constructor.
       */
      private Icon loadIcon() {
         Icon icon = (Icon) iconCache.get(this);
         if (icon == null) {
            icon = getSystemIcon(getFile());
            iconCache.put(this, icon);
         }
         return icon;
      }
   
      public String getTypeName() {
         return typeName;
      }
   
      public Icon getSystemIcon(File file) {
         return getFileSystemView().getSystemIcon(file);
      }
   
      public String getSystemTypeDescription(File file) {
         return getFileSystemView().getSystemTypeDescription(file);
      }
   
      public String getSystemDisplayName(File file) {
         return getFileSystemView().getSystemDisplayName(file); 
      }
   
      /**
       * Orders by display name ignoring case; anything that is not a FileNode compares as equal.
       */
      public int compareTo(Object o) {
         if (o instanceof FileNode) {
            FileNode another = (FileNode) o;
            return getDisplayName().compareToIgnoreCase(another.getDisplayName());
         }
         return 0;
      }
   }
}
