/*
 * Shows a component library as a tabbed panel with one tab per group, lays out a toolbar for
 * creating, importing, merging and deleting groups and components, and adds a right-click menu for
 * individual components. Each tab holds a CasperIconList, an icon grid that registers itself with
 * the shared library as an observer and rebuilds whenever a change is reported for its own group.
 * Toolbar clicks and popup-menu clicks both go through actionPerformed, which tells the commands
 * apart by event source or by menu label. Several branches edit the library and then update the
 * tabs by hand, so the tab titles stay equal to the group names. The delete-group and rename-group
 * branches depend on that when they look a group up by its tab title.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.X2;
import RalraVio.GUI.XUIConst;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperLibEx;
import RalraVio.GUI.CasperObserver;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.NamedText;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.pane.OutlookTabbedPane;
import com.jidesoft.swing.JideButton;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.dialogs.CategoryPanel;
import com.zalnovia.functions.SuffixFileFilter;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class CasperGroupPane extends JPanel implements com.zalnovia.DCSHMI.Editor.ThirdParty.ButtonPanel2.ButtonEventListener,ActionListener
   {
   /**
    * Tab container with one tab per group; each tab title and tooltip is the group name, and the
    * delete and rename branches read it back with getTitleAt.
    */
   private OutlookTabbedPane
   groupTabs = new OutlookTabbedPane();

   /**
    * Reassigned for every tab built, so after a loop it holds only the scroll pane of the last tab
    * added.
    */
   private JScrollPane
      groupScroll = null;

   private JideButton
      addCasperButton   = null,
      addTypeButton     = null,
      importCasperButton= null,
      mergeLibraryButton= null,
      deleteTypeButton  = null,
      renameTypeButton  = null;

   /**
    * Used as the tab icon when library.getTypeMarkImage returns null for a group, and always for
    * groups created from the toolbar.
    */
   private ImageIcon
      defaultTypeIcon   = IconLoader.loadIcon("Image/standard/fullcanvas.gif");

   /**
    * The shared component library behind this pane; every tab's icon list and both action
    * listeners read from and write to this one object.
    */
   private CasperLibBase
  	  library;

   /**
    * Builds one tab per name from library.getAllGroups(), in the order returned, and then adds a
    * toolbar of flat buttons above the tabs.
    */
   public CasperGroupPane(CasperLibBase library)
      {
      groupTabs = new OutlookTabbedPane();
      this.library=library;

      Vector types=library.getAllGroups();
      Iterator I = types.iterator();
      while(I.hasNext())
         {
         String groupName = (String)I.next();
         // The icon list reports clicks back to this pane through the ButtonEventListener
         // callbacks, so right-click and double-click handling lives here.
         CasperIconList iconList=new CasperIconList(groupName);
         iconList.setEventListener(this);
         groupScroll = new JScrollPane(iconList);
         // A unit increment of 20 pixels makes the mouse wheel scroll at a usable speed over
         // 72-pixel icon cells; horizontal scrolling is switched off so the icons wrap instead.
         groupScroll.getVerticalScrollBar().setUnitIncrement(20);
         groupScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

         ImageIcon typeMarkIcon=library.getTypeMarkImage(groupName);
         if(typeMarkIcon==null)
            groupTabs.addTab(groupName,defaultTypeIcon,groupScroll,groupName);
         else
            groupTabs.addTab(groupName,typeMarkIcon,groupScroll,groupName);
         }

      // The bar is neither floatable nor bordered, so it stays fixed at the top of the panel as a
      // plain strip.
      CommandBar
         bar = new com.jidesoft.action.CommandBar();
      bar.setBorderPainted(false);
      bar.setFloatable(false);

      addCasperButton=createButton("",IconLoader.loadIcon("Image/standard/addcasper.png"));
      addCasperButton.addActionListener(this);
      addCasperButton.setToolTipText(RM.gs("新建精灵"));
      bar.add(addCasperButton);

      importCasperButton=createButton("",IconLoader.loadIcon("Image/standard/importcasper.png"));
      importCasperButton.addActionListener(this);
      importCasperButton.setToolTipText(RM.gs("导入精灵"));
      bar.add(importCasperButton);

      bar.addSeparator();

      addTypeButton=createButton("",IconLoader.loadIcon("Image/standard/addtype.png"));
      addTypeButton.addActionListener(this);
      addTypeButton.setToolTipText(RM.gs("新建类型"));
      bar.add(addTypeButton);

      deleteTypeButton=createButton("",IconLoader.loadIcon("Image/standard/deltype.png"));
      deleteTypeButton.addActionListener(this);
      deleteTypeButton.setToolTipText(RM.gs("删除当前类型"));
      bar.add(deleteTypeButton);

      // the rename button is created but not placed on the bar
      renameTypeButton=createButton("",IconLoader.loadIcon("Image/standard/renametype.png"));
      renameTypeButton.addActionListener(this);
      renameTypeButton.setToolTipText(RM.gs("重命名类型"));

      mergeLibraryButton=createButton("",IconLoader.loadIcon("Image/standard/renametype.png"));
      mergeLibraryButton.addActionListener(this);
      mergeLibraryButton.setToolTipText(RM.gs("合并图元库"));
      bar.add(mergeLibraryButton);

      // BorderLayout keeps the toolbar at its preferred height in NORTH and gives all remaining
      // space to the tabs.
      setLayout(new BorderLayout());
      add(bar,BorderLayout.NORTH);
      add(groupTabs,BorderLayout.CENTER);
      }

   /**
    * Throws away every tab and rebuilds the tabs from the library's current group list, using the
    * same setup as the constructor; the merge branch calls it after the library's groups have
    * changed wholesale.
    */
   public void reloadGroups()
      {
      groupTabs.removeAll();
      Vector types=library.getAllGroups();
      Iterator I = types.iterator();
      while(I.hasNext())
         {
         String groupName = (String)I.next();
         CasperIconList iconList=new CasperIconList(groupName);
         iconList.setEventListener(this);
         groupScroll = new JScrollPane(iconList);
         groupScroll.getVerticalScrollBar().setUnitIncrement(20);
         groupScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

         ImageIcon typeMarkIcon=library.getTypeMarkImage(groupName);
         if(typeMarkIcon==null)
            groupTabs.addTab(groupName,defaultTypeIcon,groupScroll,groupName);
         else
            groupTabs.addTab(groupName,typeMarkIcon,groupScroll,groupName);
         }
      }

   /**
    * Wraps the toolbar button constructor; each call site passes an empty label, so the buttons
    * show only an icon and a tooltip.
    */
   private JideButton createButton(String text, Icon icon)
      {
      return new com.jidesoft.swing.JideButton(text, icon);
      }


   /**
    * Handles toolbar clicks by comparing the event source with each button in turn; exactly one
    * branch runs per click.
    */
   public void actionPerformed(ActionEvent e)
      {
      if(e.getSource().equals(addTypeButton))
         {
         String in = JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入新建类型名称:"), MyResourceManager.New);
         // A null result means the dialog was cancelled, so nothing happens; an empty string is
         // rejected with a message.
         if(in!=null)
            {
            if(in.length()==0)
               {
               JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("类型名不能为空!"));
               return;
               }

            // Duplicate names are checked before addGroup, so an existing group name is refused
            // and no second tab with the same title is added.
            if(library.hasGroup(in))
               {
               JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("该类型已经存在!"));
               return;
               }

            library.addGroup(new NamedText(in));

            CasperIconList iconList=new CasperIconList(in);
            iconList.setEventListener(this);
            groupScroll = new JScrollPane(iconList);
            groupScroll.getVerticalScrollBar().setUnitIncrement(20);
            groupScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // A newly created group is known to have no type mark, so the default icon is used
            // without asking the library.
            groupTabs.addTab(in,defaultTypeIcon,groupScroll,in);
            }
         }
      else if(e.getSource().equals(importCasperButton))
         {
         String
            projPath    = ""
            ,selTypeName= "";

         // Starts from a fixed default directory and uses the configured project directory when
         // X2.getConfServer() returns a configuration source.
         projPath="C:/FDCS-Software/HMI/project";
         if(X2.getConfServer()!=null)
            projPath=X2.getConfServer().GetConfig(RM.gs("工程目录"));

         final JFileChooser
            fileChooser = new JFileChooser(projPath);
         fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         // The suffix filter only limits what the chooser lists; a typed name can still bypass it,
         // which is why the extension is checked again after the dialog closes.
         fileChooser.setFileFilter(new SuffixFileFilter("arh"));
         fileChooser.revalidate();
         fileChooser.setRequestFocusEnabled(false);

         if(fileChooser.showOpenDialog(this) == fileChooser.APPROVE_OPTION)
            {
            File selFile = fileChooser.getSelectedFile();
            if(selFile == null)
               return;

            String fileName=selFile.getPath();
            // The check is case-sensitive, so a name ending in ".ARH" is refused here.
            if(!fileName.endsWith(".arh"))
               {
               JOptionPane.showMessageDialog(this,RM.gs("不是一个有效的图库文件!"));
               return;
               }

            try
               {
               com.zalnovia.DCSHMI.Editor.dialogs.CasperBrowserDialog.CasperSelection
                   cs=com.zalnovia.DCSHMI.Editor.dialogs.CasperBrowserDialog.pickCaspers(fileName);
     			 // A null selection means the user picked nothing in the browser, and the import
     			 // ends quietly.
     			 if(cs!=null)
     			 	{
     			 	// The imported group gets a tab only if the library does not already have it;
     			 	// otherwise the components go into the existing group and its icon list
     			 	// refreshes through its observer callbacks.
     			 	if(library.findGroup(cs.group.name)==null)
     			 	   {
     			 	   library.addGroup(cs.group);

                  CasperIconList iconList=new CasperIconList(cs.group.name);
                  iconList.setEventListener(this);
                  groupScroll = new JScrollPane(iconList);
                  groupScroll.getVerticalScrollBar().setUnitIncrement(20);
                  groupScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                  ImageIcon typeMarkIcon=library.getTypeMarkImage(cs.group.name);
                  if(typeMarkIcon==null)
                     groupTabs.addTab(cs.group.name,defaultTypeIcon,groupScroll,cs.group.name);
                  else
                     groupTabs.addTab(cs.group.name,typeMarkIcon,groupScroll,cs.group.name);
     			 	   }

     			 	// Every picked component is checked for a name clash before any is added, so
     			 	// either all of them are imported or none are; the group added just above
     			 	// stays in place either way.
     			 	for(Iterator
     			 	    I=cs.caspers.iterator();I.hasNext();)
     			 	   {
     			 	   ZCasper    ca=(ZCasper)I.next();
     			 	   if(library.getCasperByName(ca.getgroup(),ca.getname())!=null)
    	 	      	   {
		    	         JOptionPane.showMessageDialog(this,RM.gs("已经有同名元件存在,为了防止对当前画面产生影响，禁止导入!"));
		    	         return;
    	 	      	   }
     			 	   }

     			 	for(Iterator
     			 	    I=cs.caspers.iterator();I.hasNext();)
     			 	   {
     			 	   ZCasper    ca=(ZCasper)I.next();
     			 	   // Adds each component under its own group and name as carried by the picked
     			 	   // object, not under the tab that is currently selected.
     			 	   library.addCasper(ca,ca.getgroup(),ca.getname(),true);
     			 	   }
     			 	}
               }
            catch(Exception ex)
               {
               // Any exception from reading the file or adding its contents is shown in an error
               // dialog together with the exception text.
               JOptionPane.showMessageDialog(this,RM.gs("不是一个有效的图库文件!")+"\n"+ex,RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      else if(e.getSource().equals(mergeLibraryButton))
         {
         String
               projPath = ""
               , selTypeName = "";

         projPath="C:/FDCS-Software/HMI/project";
         if(X2.getConfServer()!=null)
            projPath=X2.getConfServer().GetConfig(RM.gs("工程目录"));

         // Unlike import, no suffix filter is set on this chooser, so the extension check below is
         // the only guard on the file type.
         final JFileChooser fileChooser = new JFileChooser(projPath);
         fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         fileChooser.revalidate();
         fileChooser.setRequestFocusEnabled(false);

         if(fileChooser.showOpenDialog(this) == fileChooser.APPROVE_OPTION)
            {
            File selFile = fileChooser.getSelectedFile();
            if(selFile == null)
               return;

            String fileName = selFile.getPath();
            if(!fileName.endsWith(".arh"))
               {
               JOptionPane.showMessageDialog(this, RM.gs("不是一个有效的图库文件!"));
               return;
               }

            try
               {
               // The chosen file is loaded into a separate library object first, and only its
               // contents are merged into the shared library.
               ZCasperLibEx lib=new ZCasperLibEx(fileName, "unknown");
               lib.reLoad();
               library.mergeFrom(lib, EditorApp.getInstance());
               // All tabs are rebuilt because a merge can add groups that have no tab yet.
               reloadGroups();
               }
            catch(Exception ex)
               {
               // Tabs are rebuilt on failure too, so they match whatever the library holds after a
               // merge that stopped part-way.
               reloadGroups();
               JOptionPane.showMessageDialog(this,RM.gs("不是一个有效的图库文件!")+"\n"+ex,RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      else if(e.getSource().equals(addCasperButton))
         {
         CategoryPanel catePane = new CategoryPanel(library);
         String [] options = {MyResourceManager.OK,MyResourceManager.Cancel};
         // Only the first option, OK, returns OK_OPTION; cancelling or closing the dialog skips
         // creation.
         if(JOptionPane.showOptionDialog(null, catePane, RM.gs("创建新精灵"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,null)==JOptionPane.OK_OPTION)
            {
            String cateName=(String)catePane.categoryCombo.getSelectedItem();
            String nameText=catePane.nameField.getText();
            //check if category & name can found in casper library
            //create proper casper & show casper editing view
            if(nameText==null||nameText.length()==0)
               {
               JOptionPane.showMessageDialog(this,RM.gs("名称不能为空!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
               return;
               }
            else if(nameText.length()>255)
               {
               JOptionPane.showMessageDialog(this,RM.gs("名称长度不能超过255!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
               return;
               }

            ZCasper
               casper=library.getCasperByName(cateName,nameText);
            if(casper!=null)
               {
               JOptionPane.showMessageDialog(this,RM.gs("同名精灵元件存在!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
               return;
               }
            // Nothing is added to the library here; the final true argument opens the document in
            // create mode, whereas the edit menu passes false for an existing component.
            EditorApp.getInstance().docViewManager.openCreativeDoc(library,cateName,nameText,true);
            }
         }
      else if(e.getSource().equals(deleteTypeButton))
         {
         // getSelectedIndex is negative when no tab exists, so the delete does nothing in that
         // case.
         int selIndex=groupTabs.getSelectedIndex();
         if(selIndex<0) return;

         if(JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
         RM.gs("您已经选择了对类型的删除操作，该操作将删除当前类型并同时删除该类型下的所有元件,并且此操作将不可恢复，确认要真的删除吗")+"?",RM.gs("确认"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
            {
            String groupName=groupTabs.getTitleAt(selIndex);
            // The tab is removed only when the library reports that the group was removed, so a
            // failed removal leaves the tab in place.
            if(library.removeGroup(groupName))
               groupTabs.removeTabAt(selIndex);
            }
         }
      else if(e.getSource().equals(renameTypeButton))
         {
         int selIndex=groupTabs.getSelectedIndex();
         if(selIndex<0) return;

         if(JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,RM.gs("您已经选择了对类型的更名操作，该操作将导致对已有的对此组所有元件的引用失效,并且此操作将不可恢复，确认要真的要更改类型名称吗")+"?",RM.gs("确认"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
            {
            String oldGroupName;
            // The returned list is not used.
            library.getAllGroups();

            if(groupTabs.getSelectedComponent()!=null)
               {
               String in = JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("请输入新建类型名称:"), MyResourceManager.New);
               if(in!=null)
                  {
                  if(in.length()==0)
                     {
                     JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("类型名不能为空!"));
                     return;
                     }

                  if(library.hasGroup(in))
                     {
                     JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("该类型已经存在!"));
                     return;
                     }

                  // The old name is read from the tab title, which holds the group name because
                  // tabs are always created with the group name as their title.
                  oldGroupName=groupTabs.getTitleAt(selIndex);
                  // The tab title changes only when the library accepts the rename, which keeps
                  // titles and group names in step.
                  if(library.renameType(oldGroupName,in))
                  	groupTabs.setTitleAt(selIndex,in);
                  }
  	         }
   		   }
   		}
      }


   /**
    * Called by an icon list on a right-click; btnNo indexes the same list the buttons were built
    * from, so getCasper returns the component under the cursor.
    */
   public void onRButtonDown(Object caller,int x,int y,Component invoker,int btnNo)
   	{
   	CasperIconList
   		iconList=(CasperIconList)caller;
   	ZCasper
   	   casper=iconList.getCasper(btnNo);

   	// A new menu is built for every right-click and bound to that one component and its button.
   	CasperContextMenu
   		menuPane=new CasperContextMenu(iconList.group,casper,invoker);
   	menuPane.show(invoker,x,y);
   	}

   /**
    * Popup menu bound to one component, its group and the button that was clicked; its handler can
    * edit the library and update the button's own text.
    */
   public class CasperContextMenu extends JPopupMenu implements ActionListener
   	{
   	private Component
   		invoker;
   	private ZCasper
   		casper;
   	private String
   		group;

    /**
     * Creates the context menu for a casper of the given group.
     */
    public CasperContextMenu(String group,ZCasper casper,Component invoker)
   		{
   		// The group comes from the icon list that was clicked rather than from the component
   		// itself, and the delete and edit commands use this group.
   		this.casper=casper;
   		this.group=group;
   		this.invoker=invoker;
   		buildMenu();
   		}

   /**
    * These labels also serve as the action commands, so actionPerformed tells items apart by
    * comparing against the same RM.gs calls; reordering them only changes the menu order.
    */
   String[] menuLabels=
   	{
   	RM.gs("编辑精灵"),
   	RM.gs("删除精灵"),
   	RM.gs("复制精灵"),
   	RM.gs("更改名称"),
   	RM.gs("查找引用"),
   	RM.gs("导出...")
   	};

    /**
     * Build the menu based on the label array.
     */
    protected void buildMenu()
       {
       // A label equal to "_" would become a separator, but none of the current labels is, so
       // every entry becomes a menu item using the system font.
       int count = menuLabels.length;
       for(int i=0; i   <count; i++)
          {
          if( menuLabels[i].equals("_") )
             this.addSeparator();
          else
             {
             JMenuItem currentItem = new JMenuItem(menuLabels[i]);
             currentItem.setFont(XUIConst.systemFont);
             currentItem.addActionListener(this);
             this.add(currentItem);
             }
          }
       }

	   /**
	     * Respond to button click.
	     */
	    public void actionPerformed(ActionEvent e)
	   	  {
	   	  // The action command is the item's label, because a JMenuItem uses its text as the
	   	  // action command unless one is set.
	   	  String s=e.getActionCommand();
   	    if(s.equals(RM.gs("删除精灵")))
   	       {
   	       // Deleting is refused while any document is active, so an open view cannot go on
   	       // showing the component being removed.
   	       if(DocumentManager.getInstance().getActiveDocument()!=null)
   	       	 {
   	       	 JOptionPane.showMessageDialog(EditorApp.getInstance().frame,
   	       	 		RM.gs("抱歉，删除精灵时必须关闭所有视图，以防止操作失误，请关闭所有视图后再进行删除!"),RM.gs("提醒"),JOptionPane.OK_OPTION);
   	       	 return;
   	       	 }

   	       if(JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
   	       RM.gs("您已经选择了对元件的删除操作，该操作将不可恢复，确认要真的删除吗")+"?",RM.gs("确认"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
   	          {
   	          // Nothing here refreshes the icons; the list for this group rebuilds only when the
   	          // library notifies it as an observer.
   	          library.delCasper(group,casper.getname());
   	          }
   	       }
         else if(s.equals(RM.gs("编辑精灵")))
         	 {
         	 EditorApp.getInstance().docViewManager.openCreativeDoc(library,group,casper.getname(),false);
         	 }
         else if(s.equals(RM.gs("导出...")))
         	 {
           // The save dialog opens in a fixed root directory and not in the project directory used
           // by import.
           final JFileChooser fileChooser = new JFileChooser();
           fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
           fileChooser.revalidate();
           fileChooser.setRequestFocusEnabled(false);
           fileChooser.setCurrentDirectory(new File("C:/"));
           if(fileChooser.showSaveDialog(this) == fileChooser.APPROVE_OPTION)
              {
              File selFile = fileChooser.getSelectedFile();
              // The suffix is always appended, so entering "pump" saves "pump.casper" and entering
              // "pump.casper" saves "pump.casper.casper".
              String fileName=selFile.getPath()+".casper";
              casper.saveAlone(fileName);
              }
         	 }
         else if(s.equals(RM.gs("查找引用")))
            {
     	 		// Searches all screens for references keyed as "group.name", for example
     	 		// "valves.v1", using the component's own group.
     	 		com.zalnovia.DCSHMI.Editor.details.SearchProviders.getInstance().searchAndShow(MyResourceManager.Component,
     	 			com.zalnovia.DCSHMI.Editor.details.SearchFilters.allScreensFilter,
     	 			RM.gs("引用精灵"),
     	 			casper.getgroup()+"."+casper.getname(),0,null);
            }
         else if(s.equals(RM.gs("复制精灵")))
   	       {
           CategoryPanel catePane = new CategoryPanel(library);
           String [] options = {MyResourceManager.OK,MyResourceManager.Cancel};
           if(JOptionPane.showOptionDialog(null, catePane, RM.gs("复制精灵"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,null)==JOptionPane.OK_OPTION)
              {
              String cateName=(String)catePane.categoryCombo.getSelectedItem();
              String nameText=catePane.nameField.getText();
              //check if category & name can found in casper library
              //create proper casper & show casper editing view
              if(nameText==null||nameText.length()==0)
                 {
                 JOptionPane.showMessageDialog(this,RM.gs("名称不能为空!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
                 return;
                 }
              else if(nameText.length()>255)
                 {
                 JOptionPane.showMessageDialog(this,RM.gs("名称长度不能超过255!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
                 return;
                 }

              // Backslashes become forward slashes first, and the pattern then rejects slashes, so
              // "a\b" becomes "a/b" and is refused as well.
              nameText=nameText.replaceAll("\\\\","/");
              String
         		  regulation = "[^\\/:*?\"<>|]{1,}";
      		  // The pattern needs one or more characters, none of which may be / : * ? " < > |;
      		  // for example "pump_1" passes and "pump?1" fails.
      		  if(!nameText.matches(regulation))
      		     {
                JOptionPane.showMessageDialog(this,RM.gs("名称不能包含\\ / : * ? \" < > | 请重新命名!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
                return;
      		  	  }

              // Copying onto the same group and name is caught here; a clash with any other
              // existing component is caught by addCasper returning false.
              if(casper.getgroup().equals(cateName)
        		  	  && casper.getname().equals(nameText))
        		  	  {
    		        JOptionPane.showMessageDialog(this,RM.gs("已经存在此元件!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
    		        return;
        		  	  }

              // The copy is made with Clone(true) and renamed before it is added, so the original
              // component is never changed.
              ZCasper
                 aca=(ZCasper)casper.Clone(true);
              aca.setgroup(cateName);
              aca.setname(nameText);

              if(!library.addCasper(aca,true))
            		{
                JOptionPane.showMessageDialog(this,RM.gs("已经存在此元件!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
                return;
              	}
              }
   	       }
         else if(s.equals(RM.gs("更改名称")))
   	       {
   	       // The open-document check builds the title from a label, the group in brackets and the
   	       // name, and renaming is refused while such a document is open.
   	       if(EditorApp.getInstance().docViewManager.isDocOpened(RM.gs("创造精灵")+"["+casper.getgroup()+"]:"+casper.getname()))
   	       		{
       	  	  JOptionPane.showMessageDialog(this,RM.gs("请关闭精灵文件后再更改名称!"),RM.gs("提示"),JOptionPane.OK_OPTION);
            	return;
   	       		}
   	       String
   	       	 in = JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("更改名称为:"), casper.getname());
   	       if(in!=null)
   	          {
          	  ZCasper
            	  casca=library.getCasperByName(casper.getgroup(),in);
          	  if(casca!=null)
            		{
                JOptionPane.showMessageDialog(this,RM.gs("已经存在此元件，请重新命名!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
                return;
            		}
              in=in.replaceAll("\\\\","/");
              String
         		  regulation = "[^/:*?\"<>|]{1,}";
      		  if(!in.matches(regulation))
      		     {
                JOptionPane.showMessageDialog(this,RM.gs("名称不能包含\\ / : * ? \" < > | 请重新命名!"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
                return;
      		  	  }
   	          // After the library rename, the clicked button is updated directly; invoker must be
   	          // a JButton, or the cast fails.
   	          library.rename(casper,in);
   	          ((JButton)invoker).setText(in);
   	          ((JButton)invoker).setToolTipText(in);
   	          }
   	       }
	   	  }
   	}

   /**
    * A double-click turns the component's group and name into a display label and dispatches it
    * with no further arguments.
    */
   public void onLDBClick(Object caller,int btnNo)
   	{
   	CasperIconList
   		iconList=(CasperIconList)caller;
   	ZCasper
   	   casper=iconList.getCasper(btnNo);

    com.x3.RalraVio.display.models.DisplayLabel
      location=new com.x3.RalraVio.display.models.DisplayLabel(1,iconList.group,casper.getname());
    com.x3.RalraVio.docview.ActionDispatcher.dispatch(
      3,
      location,null);
   	}

    /**
     * Single clicks need no action; selection highlighting is left to the icon list.
     */
    public void onClick(Object caller,int btnNo)
 	    {
 	    }

   /**
    * Icon grid for one group; it keeps its own list of the group's components in button order, so
    * a button index maps directly to a component.
    */
   public class CasperIconList extends com.zalnovia.DCSHMI.Editor.ThirdParty.ButtonPanel2
   	                                   implements CasperObserver
      {
  	  private String
  	     group="";

  	  private Vector
  	 	  caspers=new Vector();

  	  public CasperIconList(String group)
  	 	  {
  	 	  // Each cell is 72 by 72 pixels and holds a 48 by 48 preview drawn from the component.
  	 	  super(new Dimension(72,72));
  	 	  this.group=group;
  	 	  reloadCaspers();
  	 	  // Registering with the library is what keeps the grid current after edits made
  	 	  // elsewhere; the callbacks below filter the notifications by group.
  	 	  library.addListener(this);
  	 	  }

  	  /**
  	   * Refills the component list and then rebuilds every button from it, so the buttons and the
  	   * list always hold the same order and count.
  	   */
  	  private void reloadCaspers()
  		  {
        caspers.clear();
        caspers.addAll(library.getCaspersOfGroup(group));
        clear();
        for(int i=0;
          i   <caspers.size();i++)
            {
            ZCasper
            	casper=(ZCasper)caspers.get(i);

            addButton(casper.getname(),
  	 		       casper.getBitmapFromDraw(new Dimension(48,48)),
  	 		       casper.getname(),
  	 		       casper);
           	}
   	   // The first icon is selected only when the group has at least one component; an empty group
   	   // has no selection.
   	   if(getBtnCount()!=0)
  	 	 	   setSelectIndex(0);

        this.revalidate();
  	    }

  	  public ZCasper getCasper(int btnNo)
  		  {
  	 	  // The index must be within the current button count, since it is read straight from the
  	 	  // list the buttons were built from.
  	 	  return (ZCasper)caspers.get(btnNo);
  	 	  }

  	  public void onCasperModified(String group,String name,ZCasper casper)
  		  {
  	 	  // Notifications for other groups are ignored; a change in this group rebuilds the whole
  	 	  // grid rather than a single button.
  	 	  if(this.group.equals(group))
  	 		  {
  	 		  reloadCaspers();
  	 		  repaint();
  	 		  }
  		  }

    	public void onCasperRemoved(String group,String name)
   		  {
  	 	  if(this.group.equals(group))
  	 		  {
  	 		  reloadCaspers();
  	 		  repaint();
  	 		  }
  	 	  }

    	public void onCasperRenamed(String group,String name)
   		  {
  	 	  if(this.group.equals(group))
  	 		  {
  	 		  reloadCaspers();
  	 		  repaint();
  	 		  }
  	 	  }

     	/**
     	 * Full-library reload notifications are ignored here, so after a reload the tabs refresh
     	 * only when reloadGroups is called.
     	 */
     	public void onReload()
   		  {
 	 		  }
      }
   }
