/*
 * Builds the editor's action table and implements most of its menu commands. The constructor
 * creates one EditorAction per command and stores it in a map keyed by its localized label. Menus
 * and toolbars fetch actions by that same label through getAction, and refreshAll or the
 * dockable-bar callbacks ask actions to update their state. The nested classes are the commands
 * themselves: most open a dialog, open a document tab through DocumentManager or docViewManager,
 * or start an external process. The PanelFactory providers build the panels that
 * DocumentOpenAction shows. Login and logout keep a back-reference to this manager so each can
 * refresh the other, and static helpers keep tip-of-the-day state in user Preferences.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import RalraVio.Base.X2;
import RalraVio.Base.EnumRegistry;
import RalraVio.Base.EnumRegistry.EnumDefinition;
import RalraVio.Base.EnumRegistry.EnumEntry;
import RalraVio.Utility.ListChoiceDialog;
import RalraVio.Utility.Utility;
import RalraVio.World.Domain;
import RalraVio.World.DomainFile;
import RalraVio.World.WorldManager2;
import RalraVio.a.chart.RecordPanel;
import RalraVio.a.chart.WaveCurvePanel;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.event.DockableBarEvent;
import com.jidesoft.action.event.DockableBarListener;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.tipoftheday.ResourceBundleTipOfTheDaySource;
import com.jidesoft.tipoftheday.TipOfTheDayDialog;
import com.zalnovia.DCSHMI.Common.ShGraphModel;
import com.zalnovia.DCSHMI.Editor.DocView.EditorGraphContainer;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Mixed.SystemInfoObj;
import com.zalnovia.DCSHMI.PlugIn.trend.HisDataPoller;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.PropertyTablePanel;
import com.zalnovia.functions.Synchronizor;
import com.zalnovia.gsrun.LoginDlg;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.system.VersionInfoDialog;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

public final class MenuManager2 extends ActionProvider implements DockableBarListener
{

	
	/**
	 * Maps each localized label, as returned by RM.gs, to its EditorAction; it is filled once in
	 * the constructor and only read afterwards.
	 */
	private HashMap actions = new HashMap();

	/**
	 * Holds the data-analysis dialog in a static field, so every DataAnalysisInfoAction in the JVM
	 * reuses the first dialog created.
	 */
	private static com.zalnovia.DCSHMI.PlugIn.analysis.HisDataAnalysisDialog docPlugin;

	/**
	 * Each label is passed through RM.gs both here and at lookup time, so the keys only match
	 * while the same locale is active. A label registered twice would keep only the later action,
	 * because HashMap.put replaces the value.
	 */
	public MenuManager2()
	{
		actions.put(MyResourceManager.New, new NewDocAction());
		actions.put(MyResourceManager.Quit, new ExitAction());
		actions.put(RM.gs("登录"),new LoginAction(this));
		actions.put(RM.gs("注销"),new LogoutAction(this));
		actions.put(RM.gs("查找..."),new FindDotsAction());
		actions.put(RM.gs("查找"),new FindAction());
		actions.put(RM.gs("工程资源网络同步"),new NetSyncAction());
		actions.put(RM.gs("切换到运行态"),new SwitchRunAction());
		actions.put(RM.gs("用户自定义复合驱动"),new UserDriverAction());
		actions.put(RM.gs("元件类模板管理器"),new ComponentTemplateMgrAction());
		actions.put(RM.gs("系统设置"), new SysConfigAction());
		actions.put(RM.gs("工程配置"), new ProjectConfigAction());
		actions.put(RM.gs("工程发布"),new DeployAction());
		actions.put(RM.gs("工程备份..."), new ProjectBackupAction());
		actions.put(RM.gs("脚本模拟"), new ScriptSimAction());
		actions.put(RM.gs("画面管理器"), new GraphManagerAction());
		actions.put(RM.gs("实时曲线使能配置"), new RealtimeCurveEnableAction());
		
		actions.put(RM.gs("关于"),new AboutAction());
		
		actions.put(RM.gs("插入模拟量"), new InsertSimAction());
		actions.put(RM.gs("插入数字量"), new InsertNumberAction());
		actions.put(RM.gs("元件样式管理器"), new ComponentStyleMgrAction());
		actions.put(RM.gs("元件标注控制"), new ComponentMarkAction());
		actions.put(RM.gs("图形属性统一修改"), new GraphAttrUnifyAction());
		
		// DocumentOpenAction entries take a label, an icon path and a PanelFactory, which builds
		// the panel when the document is opened.
		actions.put(RM.gs("通讯报文监视"), new DocumentOpenAction(RM.gs("通讯报文监视"), "Image/New/commwatch.png", new CommWatchProvider()));
		actions.put(RM.gs("系统状态监视"), new DocumentOpenAction(RM.gs("系统状态监视"), "Image/gnome/other/syswatch.png", new TemplatePanelProvider()));
		actions.put(RM.gs("通道状态监视"), new ChannelWatchAction());
		
		actions.put(RM.gs("61850通讯配置"), new Iec61850ConfigAction());
		// The same service name is registered twice, with 0 on the start entry and 1 on the stop
		// entry; ServiceControlAction decides what the number means.
		actions.put(RM.gs("61850通讯启动"), new ServiceControlAction(RM.gs("61850通讯启动"), "Image/gnome/other/sysstart.png", "IEC61850Client", 0));
		actions.put(RM.gs("61850通讯停止"), new ServiceControlAction(RM.gs("61850通讯停止"), "Image/gnome/other/sysstop.png", "IEC61850Client", 1));
		actions.put(RM.gs("61850状态查看"), new Iec61850StatusAction());
		
		actions.put(RM.gs("通讯配置"), new CommConfigAction());
		actions.put(RM.gs("启动通讯"), new ServiceControlAction(RM.gs("启动通讯"), "Image/gnome/other/sysstart.png", "sfep", 0));
		actions.put(RM.gs("停止通讯"), new ServiceControlAction(RM.gs("停止通讯"), "Image/gnome/other/sysstop.png", "sfep", 1));
		
		
		actions.put(RM.gs("简单对象管理"), new DocumentOpenAction(RM.gs("简单对象管理"), "Image/New/obj_simple.png", new SimpleObjectProvider()));
		actions.put(RM.gs("对象浏览器"), new DocumentOpenAction(RM.gs("对象浏览器"), "Image/New/obj_browser.png", new ObjectBrowserProvider()));
		actions.put(RM.gs("算法字典"), new DocumentOpenAction(RM.gs("算法字典"), "Image/gnome/other/algdic.png", new AlgDictProvider()));
		actions.put(RM.gs("自定义对象管理..."), new CustomObjectMgrAction());
		actions.put(RM.gs("对象域可视化设计..."), new ObjectDomainDesignAction());
		actions.put(RM.gs("对象字典"), new ObjectDictAction());
		actions.put(RM.gs("录波曲线查看"), new DocumentOpenAction(RM.gs("录波曲线查看"), "Image/gnome/monitor.png", new RecorderCurveViewProvider()));
		actions.put(RM.gs("实时过程数据查看"), new DocumentOpenAction(RM.gs("实时过程数据查看"), "Image/New/realcurveview.png", new RealCurveViewProvider()));
		actions.put(RM.gs("历史过程数据查看"), new DocumentOpenAction(RM.gs("历史过程数据查看"),"Image/gnome/HisCurve.gif", new HistoryCurveViewProvider()));
		actions.put(RM.gs("数据分析信息查看"), new DataAnalysisInfoAction());
		
		// This is the only DocumentOpenAction given a keystroke, F9 with no modifier.
		actions.put(RM.gs("画面浏览器"), new DocumentOpenAction(RM.gs("画面浏览器"),"Image/gnome/other-graphbrowser.png", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), new GraphBrowserProvider()));
		
		actions.put(RM.gs("小提示"), new TipOfTheDayAction());
		
		
		// DockingFrameAction entries use their label as the key, so each label must match the name
		// of a docking frame elsewhere in the editor.
		actions.put(RM.gs("工程资源"), new DockingFrameAction(RM.gs("工程资源"),"Image/toolwindows/solution_explorer.gif"));
		actions.put(RM.gs("元件库"), new DockingFrameAction(RM.gs("元件库"),"Image/standard/shape.gif"));
		actions.put(RM.gs("属性页"), new DockingFrameAction(RM.gs("属性页"),"Image/toolwindows/property.gif"));
		actions.put(RM.gs("信息输出"), new DockingFrameAction(RM.gs("信息输出"),"Image/standard/output.gif"));
		actions.put(RM.gs("查找结果"), new DockingFrameAction(RM.gs("查找结果"),"Image/toolwindows/find_result_1.gif"));
		actions.put(RM.gs("命令窗口"), new DockingFrameAction(RM.gs("命令窗口"),"Image/toolwindows/command.gif"));
		
		actions.put(RM.gs("模板库"), new DockingFrameAction(RM.gs("模板库"), "Image/toolwindows/fav.png"));
		actions.put(RM.gs("变量面板"), new DockingFrameAction(RM.gs("变量面板"), "Image/toolwindows/var.png"));
		actions.put(RM.gs("VDPU面板"), new DockingFrameAction(RM.gs("VDPU面板"), "Image/New/vdpu.png"));
		actions.put(RM.gs("精灵/对象库"), new DockingFrameAction(RM.gs("精灵/对象库"), "Image/toolwindows/casper.png"));
		actions.put(RM.gs("填充面板"), new DockingFrameAction(RM.gs("填充面板"), "Image/toolwindows/fill.png"));
		actions.put(RM.gs("绘制参数"), new DockingFrameAction(RM.gs("绘制参数"), "Image/toolwindows/drawpara.png"));
		
		// The toggle actions registered here and below are the six entries that dockableBarHidden
		// refreshes by key.
		actions.put(RM.gs("主工具条"), new CommandBarToggleAction(RM.gs("主工具条")));
		
		
		actions.put(RM.gs("基本绘图"), new CommandBarToggleAction(RM.gs("基本绘图")));
		actions.put(RM.gs("扩展元件"), new CommandBarToggleAction(RM.gs("扩展元件")));
		actions.put(RM.gs("编辑工具条"), new CommandBarToggleAction(RM.gs("编辑工具条")));
		actions.put(RM.gs("流程图工具条"), new CommandBarToggleAction(RM.gs("流程图工具条")));
		actions.put(RM.gs("编辑设置工具条"), new CommandBarToggleAction(RM.gs("编辑设置工具条")));
		
	}
	/**
	 * Returns null for an unknown label, as HashMap.get does, and callers that dereference the
	 * result need the key to exist.
	 */
	@Override
	public EditorAction getAction(String actionKey)
	{
		return (EditorAction) this.actions.get(actionKey);
	}
	/**
	 * Lets every registered action recompute its own state; the login and logout entries recompute
	 * their enabled flag from the current user ID.
	 */
	@Override
	public void refreshAll()
	{
		for (EditorAction action : (Collection<EditorAction>) this.actions.values())
		{
			action.refresh();
		}
	}
	/**
	 * Creates a new drawing from the new-graph dialog, either as a graph style or as a .drw
	 * resource that is then opened as the active document.
	 */
	private static class NewDocAction extends EditorAction
	{
		public NewDocAction()
		{
			super(MyResourceManager.New,IconLoader.loadIcon("Image/gnome/document-new.png"),KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		}

		public void actionPerformed(ActionEvent e)
		{
		 com.zalnovia.DCSHMI.Editor.dialogs.NewGraphDialog eg=new com.zalnovia.DCSHMI.Editor.dialogs.NewGraphDialog(EditorApp.getInstance().frame, "");
		 if(eg.isConfirmed())
		 {
			// A graph type equal to this literal goes to the style set instead of the project
			// resources, and a style document is opened only when createStyle returns true.
			if(eg.createGraphHeader().m_GraphType.equals("图形样式"))
			{
				 if(RalraVio.UIPlatform.GraphicsPlatform.getStyleSet().createStyle(eg.createGraphHeader().m_GraphName, eg.createGraphHeader()))
				 {
					EditorApp.getInstance().docViewManager.openGraphStyleDoc(eg.createGraphHeader().m_GraphName);
				 }
			}
			else
			{
				// The resource path is the selected group text joined directly to the graph name
				// and ".drw", so group "Main/" with name "Pump" gives "Main/Pump.drw"; any
				// separator must already be part of the group item. A null return means the add
				// failed, and getLatest supplies the message that is shown.
				if(EditorApp.getInstance().project.getResourceMgr().AddClientResource(eg.createGraphHeader(),eg.groupCombo.getSelectedItem().toString()+eg.createGraphHeader().m_GraphName+".drw")==null)
				{
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame,EditorApp.getInstance().project.getResourceMgr().getLatest());
					return;
				}
				// The document is opened with the same path string that was just registered, and
				// nothing is opened when openGraphDocument returns null.
				ManagedDocument doc=com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent.openGraphDocument(eg.groupCombo.getSelectedItem().toString()+eg.createGraphHeader().m_GraphName+".drw");
				if(doc!=null)
				{
					DocumentManager.getInstance().openDocument((DocumentComponent)doc);
					DocumentManager.getInstance().setActiveDocument(doc.getTitle());
				}
			}
		 }
		}
	}


	/**
	 * Opens a visual design page for one user-defined object domain chosen from the project's
	 * domain.xml.
	 */
	private static class ObjectDomainDesignAction extends EditorAction
	{
		public ObjectDomainDesignAction()
		{
			super(RM.gs("对象域可视化设计..."),IconLoader.loadIcon("Image/New/obj_designer.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			// This check on the "CustomDesign" property is shared with CustomObjectMgrAction, so
			// neither design page opens while the property is set.
			if(EditorApp.getInstance().getProperty("CustomDesign")!=null)
			{
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("请关闭其他对象设计页面")+"("+RM.gs("包括自定义对象管理页面")+")!");
				return;
			}
			// Reads the domain list from Application/Domain/domain.xml under the configured
			// project directory.
			DomainFile df=new DomainFile(X2.getConfServer().GetConfig(RM.gs("工程目录"))+"/Application/Domain/domain.xml");
			ArrayList list1=df.getDomainList();
			int size=list1.size();
			if(size==0)
			{
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("系统不包含自定义的对象域!"));
				return;
			}
			String[] sArr=new String[size];
			for(int i=0;i<size;i++)
			{
				sArr[i]=((Domain)list1.get(i)).getName();
			}
			// The names are built in the same order as list1, so the index chosen in the dialog
			// maps straight back to the matching Domain.
			ListChoiceDialog dlg=new ListChoiceDialog(EditorApp.getInstance().frame, RM.gs("选择设计域"),sArr);
			if(dlg.confirmed)
			{
				com.zalnovia.DCSHMI.Editor.design2.DesignDocument designDoc;
				Domain d=(Domain)list1.get(dlg.selectedIndex);
				// The domain's tree label serves as the document key, so a second request for the
				// same domain only reactivates the open page. When DesignDocument.create returns
				// null, nothing is opened.
				if(DocumentManager.getInstance().getDocument(d.getTreeLabel())!=null)
				{
					DocumentManager.getInstance().setActiveDocument(d.getTreeLabel());
				}
				else if((designDoc=com.zalnovia.DCSHMI.Editor.design2.DesignDocument.create(d,df))!=null)
				{
					DocumentManager.getInstance().openDocument((DocumentComponent)designDoc);
					DocumentManager.getInstance().setActiveDocument(d.getTreeLabel());
				}
			}
		}
	}
	/**
	 * Shows every enumeration definition from the world in a list, and the entries of the selected
	 * definition in a table beside it.
	 */
	private static class TermPanel extends JPanel implements ListSelectionListener
	{

		private JTable termTable;
		private JList termList;
		/**
		 * Definitions are appended domain by domain in world index order, with no duplicate
		 * removal; the JList shares this Vector directly.
		 */
		private Vector terms=new Vector();
		/**
		 * Stays null until the user selects a list row, which keeps the table at zero rows.
		 */
		private EnumDefinition selectedTerm=null;
		public TermPanel()
		{
			super();
			super.setLayout(new BorderLayout());
			super.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(new PartialLineBorder(Color.gray, 1, true), RM.gs("术语表"), 5, 1), BorderFactory.createEmptyBorder(6, 4, 4, 4)));
			
			// collect the enumeration definitions of every domain
			int count=WorldManager2.getInstance().getWorld().count();
			for(int i=0;i<count;i++)
			{
				EnumRegistry reg=WorldManager2.getInstance().getWorld().getByIndex(i).getDisplayInfo();
				for(int j=0;j<reg.getDefinitionCount();j++)
				{
					terms.add(reg.getDefinitionAt(j));
				}
			}
			
			// The table model reads selectedTerm from this enclosing panel on every query, so
			// changing the selection only needs a revalidate and repaint.
			termTable=new JTable(new TermTableModel());
			termTable.setRowHeight(24);
			termList=new JList(terms);
			termList.addListSelectionListener(this);
			// Places the list and the table side by side, both resizable through the split-pane
			// gripper.
			JideSplitPane jsp=new JideSplitPane(1);
			jsp.setShowGripper(true);
			jsp.add(new JScrollPane(termList),"flexible");
			jsp.add(new JScrollPane(termTable), "flexible");
			super.add(jsp, "Center");
		}
		/**
		 * Takes the definition at the selected list index and makes the table re-query its row
		 * count and cells.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			int index=termList.getSelectedIndex();
			selectedTerm=((EnumDefinition)terms.get(index));
			termTable.revalidate();
			termTable.repaint();
		}
		
		/**
		 * An inner, non-static class, so the model can read the enclosing panel's selectedTerm.
		 */
		private class TermTableModel extends AbstractTableModel
		{

			public TermTableModel()
			{
				super();
				
			}
			public String getColumnName(int column)
		    {
		        switch (column)
		        {
		            case 0:
		                return RM.gs("项索引");
		            case 1:
		                return MyResourceManager.Value;
		        }
		        return "";
		    }

		    public boolean isCellEditable(int row, int column)
		    {
		        return true;
		    }

			/**
			 * Zero rows while nothing is selected, so getValueAt is not reached before a selection
			 * exists.
			 */
			public int getRowCount()
			{
				if(selectedTerm==null)
					return 0;
				else
					return selectedTerm.getEntryCount();
			}

			public int getColumnCount()
			{
				return 2;
			}

			/**
			 * Column 0 shows the entry's index value and column 1 its name; any other column
			 * yields null.
			 */
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				EnumEntry entry=selectedTerm.getEntryAt(rowIndex);
				switch (columnIndex)
                {
                    case 0:
                    	// For type 1 (bit flags), entry value 3 is shown as bit position 4 with
                    	// mask 8 (1<<3); for other types the raw value is shown, for example "3".
                    	int bitORValue=selectedTerm.type;
                    	EnumDefinition ed=selectedTerm;
                    	// bit-flag enumerations show the bit number and its mask value
                    	if(bitORValue==1)
                    		return RM.gs("第")+(entry.value+1)+RM.gs("位")+"("+(1<<entry.value)+")";
                    	else
                    		return entry.value+"";
                    case 1:
                        return entry.name;
                }
                return null;
			}
			
		}
	}
	/**
	 * Opens a document that stacks the object property table above the term panel in a vertical
	 * split.
	 */
	private static class ObjectDictAction extends EditorAction
	{
		public ObjectDictAction()
		{
			super(RM.gs("对象字典"),IconLoader.loadIcon("Image/New/obj_dic.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			JPanel resPanel=new JPanel(new BorderLayout());
			JideSplitPane jsp=new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
			jsp.setShowGripper(true);
			// The -1 argument is passed unchanged to PropertyTablePanel, which decides its
			// meaning.
			JPanel propertyTablePanel=new PropertyTablePanel(-1);
			jsp.add(propertyTablePanel,"flexible");
			propertyTablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(new PartialLineBorder(Color.gray, 1, true), MyResourceManager.ObjList, 5, 1), BorderFactory.createEmptyBorder(6, 4, 4, 4)));
			jsp.add(new TermPanel(),"flexible");

			resPanel.add(jsp,"Center");
			EditorApp.getInstance().docViewManager.createDoc(RM.gs("对象字典"),resPanel,null);
		}
	}

	/**
	 * Opens the custom object manager as a document, but only while no other object design page
	 * holds the "CustomDesign" property.
	 */
	private static class CustomObjectMgrAction extends EditorAction
	{
		public CustomObjectMgrAction()
		{
			super(RM.gs("自定义对象管理..."),IconLoader.loadIcon("Image/New/obj_custommgr.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			if(EditorApp.getInstance().getProperty("CustomDesign")!=null)
			{
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("请关闭其他对象设计页面!"));
				return;
			}
			EditorApp.getInstance().docViewManager.createDoc(RM.gs("自定义对象管理"), new com.zalnovia.DCSHMI.Editor.glossary.DomainDesignerPlugin(), null);
		}
	}

	/**
	 * Opens the project configuration drawing in an editor container that is bound to a
	 * SystemInfoObj.
	 */
	public static class ProjectConfigAction extends EditorAction
	{

		public ProjectConfigAction()
		{
			super(RM.gs("工程配置"),IconLoader.loadIcon("Image/gnome/other-prjconfig.png"),KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Outside a Chinese locale, only a message is shown and nothing is opened.
			if (!RM.isChinese())
			{
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame, "no project configuration information!");
				return;
			}
			String path=X2.getConfServer().GetConfig(RM.gs("界面目录"))+"/ProjectProperty.drw";
			// The container is built and initialized on every call, but it is added as a document
			// only when no page with this title is already open.
			EditorGraphContainer egc=new EditorGraphContainer(EditorApp.getInstance().frame,RM.gs("工程配置页"),path);

			egc.initialize(new SystemInfoObj(), null, null);
			if(!EditorApp.getInstance().docViewManager.isDocOpened(RM.gs("工程配置页")))
				EditorApp.getInstance().docViewManager.createDoc(RM.gs("工程配置页"),egc,IconLoader.loadIcon("Image/gnome/other-prjconfig.png"));
		}
	}
	/**
	 * Backs up the whole project directory to a .gsbak archive chosen through a save dialog.
	 */
	public static class ProjectBackupAction extends EditorAction
	{
		public ProjectBackupAction()
		{
			super(RM.gs("工程备份..."),IconLoader.loadIcon("Image/gnome/other/project-backup.png"),null);
		}
		public void actionPerformed(ActionEvent event)
		{
			JFileChooser fc=null;
			
			fc=new JFileChooser();
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The filter only limits what the chooser lists; the typed name is normalized below.
			fc.setFileFilter(new BackupFileFilter(".gsbak"));
			fc.setMultiSelectionEnabled(false);
			
			if(fc.showDialog(EditorApp.getInstance().frame,RM.gs("备份到该文件"))==JFileChooser.APPROVE_OPTION)
			{
				File saveFile=fc.getSelectedFile();
				if(saveFile==null)
					return;
				String location=saveFile.getParent();
				String fileName=saveFile.getName();
				// The name is lowercased before the suffix check, so "Plant.GSBAK" becomes
				// "plant.gsbak" and does not get a second suffix, while "MyProj" becomes
				// "myproj.gsbak".
				fileName=fileName.toLowerCase();
				String destName=fileName;
				if(!destName.endsWith(".gsbak"))
					destName+=".gsbak";
				File destFile=new File(location,destName);
				// An existing archive is deleted first, because zip would otherwise add to the old
				// archive instead of creating a new one.
				if(destFile.exists())
				{
					destFile.delete();
				}
				try
				{
					// archive the whole project directory with the external zip tool
					String[] cmd={"zip","-q",destFile.getPath(),"-r",X2.getConfServer().GetConfig(RM.gs("工程目录"))};
					// The command runs as an argument array, so paths containing spaces need no
					// quoting; waitFor blocks the calling thread until zip exits.
					Process p=Runtime.getRuntime().exec(cmd);
					// A non-zero exit code, like any exception below, ends the action without a
					// message; only exit code 0 reports completion.
					if(p.waitFor()!=0)
						return;
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("备份完成."));
					return;
				}
				catch (Exception e)
				{
					return;
				}

			}
		}
	}
	/**
	 * Chooser filter that lists directories, so the user can navigate, and files whose names end
	 * with the given extension. The suffix match is case-sensitive.
	 */
	static class BackupFileFilter extends FileFilter
	{
		private String extension;
		public BackupFileFilter(String ext)
		{
			this.extension=ext;
		}
		public String getDescription()
		{
			return extension+MyResourceManager.MyFile;
		}

		public boolean accept(File f)
		{
			if(f.isDirectory())
			{

	              return true;

	        }
	       String name = f.getName();
	       if(name.endsWith(extension))
	       {
	               return true;
	       }
	       else
	          return false;
		}
	}
	/**
	 * Runs the external setup tool with -make and the configured project name.
	 */
	public static class DeployAction extends EditorAction
	{

		public DeployAction()
		{
			super(RM.gs("工程发布"),IconLoader.loadIcon("Image/gnome/other-deploy.png"),null);
		}

		public void actionPerformed(ActionEvent event)
		{
			try
			{
				// HomePath is normalized by Utility.convertPath and then cut at its last "/", so
				// "D:/shmi/bin" becomes "D:/shmi" and the tool path becomes
				// "D:/shmi/common/setup.exe". The path must contain a "/", because only
				// IOException is caught here.
				String homeShmi=Utility.convertPath(X2.getConfServer().GetConfig("HomePath"));
				homeShmi=homeShmi.substring(0,homeShmi.lastIndexOf("/"));
				Runtime.getRuntime().exec(new String[]{homeShmi+"/common/setup.exe","-make",X2.getConfServer().GetConfig(RM.gs("工程名"))});
			}
			catch (IOException e)
			{
			}
		}

	}
	
	public static class GraphAttrUnifyAction extends EditorAction
	{
		public GraphAttrUnifyAction()
		{
			super(RM.gs("图形属性统一修改"), IconLoader.loadIcon("Image/gnome/other-sysconfig.png"), null);
		}

		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.fieldpanel.WindowPropertyDialog(EditorApp.getInstance().frame);
		}

	}

	public static class AboutAction extends EditorAction
	{

		public AboutAction()
		{
			super(RM.gs("关于"),IconLoader.loadIcon("Image/gnome/other/about.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			new VersionInfoDialog(EditorApp.getInstance().frame);
		}
	}
	
	/**
	 * Opens the HitInfo dialog, which is bound to F1 like GraphManagerAction.
	 */
	public static class RealtimeCurveEnableAction extends EditorAction
	{
		public RealtimeCurveEnableAction()
		{
			super(RM.gs("实时曲线使能配置"),IconLoader.loadIcon("Image/gnome/other-graphmgr.png"),KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}
		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.dialogs.HitInfo(EditorApp.getInstance().frame);
		}
	}
	/**
	 * Opens the monitor document rooted at "/".
	 */
	public static class GraphManagerAction extends EditorAction
	{
		public GraphManagerAction()
		{
			super(RM.gs("画面管理器"),IconLoader.loadIcon("Image/gnome/other-graphmgr.png"),KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}
		public void actionPerformed(ActionEvent e)
		{
			EditorApp.getInstance().docViewManager.openMonitorDoc("/");
		}
	}
	public static class ScriptSimAction extends EditorAction
	{
		public ScriptSimAction()
		{
			super(RM.gs("脚本模拟"),IconLoader.loadIcon("Image/gnome/other-scriptrun.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			com.zalnovia.DCSHMI.Editor.ScriptEditor.ScriptEditorPanel.showDialog(EditorApp.getInstance().frame);
		}
	}

	public static class SysConfigAction extends EditorAction
	{

		public SysConfigAction()
		{
			super(RM.gs("系统设置"),IconLoader.loadIcon("Image/gnome/other-sysconfig.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			com.zalnovia.DCSHMI.Editor.dialogs.SettingsLauncher.openSettings();
		}

	}
	public static class ComponentTemplateMgrAction extends EditorAction
	{

		public ComponentTemplateMgrAction()
		{
			super(RM.gs("元件类模板管理器"), IconLoader.loadIcon("Image/gnome/other-classpattern.png"), null);
		}

		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.dialogs.ComponentTemplateDialog(EditorApp.getInstance().frame);
		}

	}
	public static class UserDriverAction extends EditorAction
	{

		public UserDriverAction()
		{
			super(RM.gs("用户自定义复合驱动"),IconLoader.loadIcon("Image/gnome/other-driverpattern.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.dialogs.CustomDriverDialog(EditorApp.getInstance().frame);
		}

	}
	/**
	 * Launches infocub.exe through Runtime.exec, and the operating system resolves the program;
	 * failures to start are ignored.
	 */
	public static class SwitchRunAction extends EditorAction
	{
		public SwitchRunAction()
		{
			super(RM.gs("切换到运行态"),
					IconLoader.loadIcon("Image/gnome/system-run.png"),KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
		}

		public void actionPerformed(ActionEvent event)
		{
			try
			{
				Runtime.getRuntime().exec("infocub.exe");
			}
			catch (IOException e)
			{
			}
		}
	}
	/**
	 * FindAction and FindDotsAction open the same FindDialog and carry the same Ctrl+D keystroke;
	 * they differ only in their label.
	 */
	public static class FindAction extends EditorAction
	{

		public FindAction()
		{
			super(RM.gs("查找"),IconLoader.loadIcon("Image/gnome/edit-find.png"),KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		}
		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.details.FindDialog(EditorApp.getInstance().frame);
		}
	}
	public static class FindDotsAction extends EditorAction
	{

		public FindDotsAction()
		{
			super(RM.gs("查找..."),IconLoader.loadIcon("Image/gnome/edit-find.png"),KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		}
		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.details.FindDialog(EditorApp.getInstance().frame);
		}
	}
	public static class NetSyncAction extends EditorAction
	{

		public NetSyncAction()
		{
			super(RM.gs("工程资源网络同步"),IconLoader.loadIcon("Image/gnome/other_sync.png"),KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		}
		public void actionPerformed(ActionEvent e)
		{
			new Synchronizor(EditorApp.getInstance().frame);
		}
	}
	/**
	 * Creates the analysis dialog on the first call and only makes it visible again on later
	 * calls. The instance lives in the static docPlugin field, so one dialog is shared by all
	 * callers.
	 */
	public static class DataAnalysisInfoAction extends EditorAction
	{
		public DataAnalysisInfoAction()
		{
			super(RM.gs("数据分析信息查看"), IconLoader.loadIcon("Image/New/dataanalysis.gif"), null);
		}
		public void actionPerformed(ActionEvent e)
		{
				if (docPlugin == null)
				{
					docPlugin = new com.zalnovia.DCSHMI.PlugIn.analysis.HisDataAnalysisDialog(EditorApp.getInstance().frame);
				}
				else
				{
					docPlugin.setVisible(true);
				}
		}
	}
	
	/**
	 * Asks the main frame to show the "SFEP-Config" project view.
	 */
	public static class CommConfigAction extends EditorAction
	{

		public CommConfigAction()
		{
			super(RM.gs("通讯配置"),IconLoader.loadIcon("Image/gnome/other-sysconfig.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			EditorApp.getInstance().frame.CallProjectViewDisplay("SFEP-Config", null);
		}

	}
	public static class ComponentStyleMgrAction extends EditorAction
	{
		public ComponentStyleMgrAction()
		{
			super(RM.gs("元件样式管理器"), IconLoader.loadIcon("Image/gnome/other-drawpattern.png"), null);
		}

		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.dialogs.StyleLibraryDialog(EditorApp.getInstance().frame);
		}

	}
	/**
	 * Calls the helper dialog's getInstance, so whether a dialog is created or reused is decided
	 * there; this action and InsertSimAction have a label but no icon.
	 */
	public static class InsertNumberAction extends EditorAction
	{
		public InsertNumberAction()
		{
			super(RM.gs("插入数字量"));
		}

		public void actionPerformed(ActionEvent e)
		{
			com.zalnovia.DCSHMI.Editor.dialogs.ElementHelperDialog.getInstance();
		}

	}
	public static class InsertSimAction extends EditorAction
	{
		public InsertSimAction()
		{
			super(RM.gs("插入模拟量"));
		}

		public void actionPerformed(ActionEvent e)
		{
			com.zalnovia.DCSHMI.Editor.dialogs.AiAssistantDialog.getInstance();
		}

	}
	
	/**
	 * History and real-time viewers build the same RecordPanel around a new HisDataPoller and
	 * differ only in the boolean, which is true here.
	 */
	public static class HistoryCurveViewProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new RecordPanel(new HisDataPoller(),EditorApp.getInstance().frame,true);
		}
	}
	public static class RealCurveViewProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new RecordPanel(new HisDataPoller(),EditorApp.getInstance().frame,false);
		}
	}
	public static class RecorderCurveViewProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new WaveCurvePanel(EditorApp.getInstance().frame);
		}
	}
	public static class ObjectBrowserProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new com.zalnovia.DCSHMI.Editor.dialogs.ObjTablePanel();
		}
	}
	public static class GraphBrowserProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new com.zalnovia.DCSHMI.Tool.GraphFilePanel();
		}
	}

	public static class SimpleObjectProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new com.zalnovia.DCSHMI.Editor.glossary.ObjectEditorPanel();
		}
	}
	/**
	 * Sends a status request message to the 61850 process through RDBTools.
	 */
	public static class Iec61850StatusAction extends EditorAction
	{
		public Iec61850StatusAction()
		{
			super(RM.gs("61850状态查看"), IconLoader.loadIcon("Image/gnome/other/channelwatch.png"), null);
		}

		public void actionPerformed(ActionEvent e)
		{
			// ask the 61850 process for its status through the real-time database
			Message msg=new Message();
			msg.m_iMsgType=629;
			msg.m_iProcessType=0x0100;
			// The message body is one 4-byte int with value 0, so the size field is set to 4 to
			// match the buffer length.
			msg.m_iMsgSize=4;
			ByteBuffer buf0 = ByteBuffer.allocate(4);
	        // Native byte order makes the body bytes follow the host platform's integer layout.
	        buf0.order(ByteOrder.nativeOrder());
	        buf0.position(0);
	        buf0.putInt(0);
			msg.m_bMes=buf0.array();
			// Sends the serialized message with 64 as the second argument, whose meaning RDBTools
			// defines.
			RDBTools.getInstance().SendMessage(msg.getBytes(), 64);
		}
	}
	/**
	 * Stops the service by running an external sendmsg command with fixed arguments; a start
	 * failure is only printed.
	 */
	public static class Iec61850StopAction extends EditorAction
	{
		public Iec61850StopAction()
		{
			super(RM.gs("61850通讯停止"), IconLoader.loadIcon("Image/gnome/other/sysstop.png"), null);
		}

		public void actionPerformed(ActionEvent event)
		{
			try
			{
				Runtime.getRuntime().exec("sendmsg 24 256");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Starts the service by running start61850.bat through Runtime.exec; a start failure is only
	 * printed.
	 */
	public static class Iec61850StartAction extends EditorAction
	{
		public Iec61850StartAction()
		{
			super(RM.gs("61850通讯启动"), IconLoader.loadIcon("Image/gnome/other/sysstart.png"), null);
		}

		public void actionPerformed(ActionEvent event)
		{
			try
			{
				Runtime.getRuntime().exec("start61850.bat");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	public static class Iec61850ConfigAction extends EditorAction
	{
		public Iec61850ConfigAction()
		{
			super(RM.gs("61850通讯配置"), IconLoader.loadIcon("Image/gnome/other-sysconfig.png"), null);
		}

		/**
		 * Runs IEC61850Client.exe with the "_config" argument through the script system.
		 */
		public void actionPerformed(ActionEvent e)
		{

			DCSSystem scriptSystem=new DCSSystem(false);
	        // The executable path is built from the HOMEBASE environment value with backslash
	        // separators.
	        scriptSystem.Execute(SysProperty.getEnv(JRDBSet.HOMEBASE) + "\\bin\\IEC61850Client.exe", "_config");
		}
	}
	/**
	 * Shows the channel navigation panel in a modal dialog, centred on screen.
	 */
	public static class ChannelWatchAction extends EditorAction
	{
		public ChannelWatchAction()
		{
			super(RM.gs("通道状态监视"), IconLoader.loadIcon("Image/gnome/other/channelwatch.png"), null);
		}

		public void actionPerformed(ActionEvent e)
		{
			JDialog dlg=new JDialog(EditorApp.getInstance().frame, RM.gs("通道状态监视"),true);
			dlg.getContentPane().setLayout(new BorderLayout());
			dlg.getContentPane().add(new com.zalnovia.DCSHMI.Application.channel.NavigationPanel(EditorApp.getInstance().frame), "Center");
			dlg.setPreferredSize(new Dimension(1100, 640));
			dlg.pack();
			JideSwingUtilities.centerWindow(dlg);
			// The dialog is modal, so setVisible blocks the event handler until the user closes
			// it.
			dlg.setVisible(true);
		}
	}
	/**
	 * Builds a new ShGraphModel on each call and returns its template panel.
	 */
	public static class TemplatePanelProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			ShGraphModel graphModel=new ShGraphModel();
			return graphModel.createTemplatePanel();
		}
	}
	public static class AlgDictProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new com.zalnovia.DCSHMI.Editor.dialogs.StylePanel();
		}
	}
	public static class CommWatchProvider implements DocumentOpenAction.PanelFactory
	{
		public JPanel createPanel()
		{
			return new com.zalnovia.DCSHMI.PlugIn.channeldebug.MessageView(EditorApp.getInstance().docViewManager,EditorApp.getInstance().frame);
		}
	}
	/**
	 * Passes the shared legend items from the application's command store to the annotation
	 * dialog.
	 */
	public static class ComponentMarkAction extends EditorAction
	{

		public ComponentMarkAction()
		{
			super(RM.gs("元件标注控制"),IconLoader.loadIcon("Image/New/mark.png"),null);
		}

		public void actionPerformed(ActionEvent e)
		{
			new com.zalnovia.DCSHMI.Editor.dialogs.AnnotationDialog(EditorApp.getInstance().frame, EditorApp.getInstance().commandStore.legendItems);
		}

	}
	/**
	 * Asks for confirmation, optionally saves all documents, cleans up the frame and terminates
	 * the JVM.
	 */
	public static class ExitAction extends EditorAction
	{
		public ExitAction()
		{
			super(MyResourceManager.Quit,IconLoader.loadIcon("Image/gnome/exit.png"),null);
		}
		public void actionPerformed(ActionEvent e)
		{
			// Saving is offered when the save-all tool is enabled or when any open document
			// reports isDirty2, even if the tool is disabled.
			boolean needSave=false;
			Action act=EditToolRegistry.getInstance().findTool(RM.gs("保存全部"));
			if(act.isEnabled())
			{
				 needSave=true;
			}
			// Every open document is checked; the loop does not stop at the first dirty one.
			String[] docNames=DocumentManager.getInstance().getDocumentNames();
			com.x3.RalraVio.docview.ManagedDocument doc;
			for(String docName:docNames)
			{
				doc=DocumentManager.getInstance().getDocument(docName);
				if(doc.isDirty2())
				{
					needSave=true;
				}
			}
			if(needSave)
			{
				int res=JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, RM.gs("还有已打开文档，选择是保存所有文档退出，选择否放弃保存退出，选择取消放弃关闭程序。"),RM.gs("确认"),JOptionPane.YES_NO_CANCEL_OPTION);
				// YES saves everything and then exits, NO exits without saving, and CANCEL aborts.
				// Closing the dialog returns CLOSED_OPTION, which aborts the same way as CANCEL.
				if(res==JOptionPane.YES_OPTION)
				{
					Action save=EditToolRegistry.getInstance().findTool(RM.gs("保存全部"));
					// Runs the save-all tool synchronously with a null event, then falls through
					// to the exit code.
					save.actionPerformed(null);
				}
				else if(res==JOptionPane.NO_OPTION)
				{
				}
				else if(res==JOptionPane.CANCEL_OPTION || res==JOptionPane.CLOSED_OPTION)
				{
					return;
				}
			}
			else
			{
				// OK_OPTION and YES_OPTION are both 0 in JOptionPane, so this continues only on
				// Yes; No or closing the dialog returns without exiting.
				int result=JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,RM.gs("确认要退出组态程序吗")+"?", RM.gs("确认"), JOptionPane.YES_NO_OPTION);
				if (result!=JOptionPane.OK_OPTION)
					return;
			}
			
			// clearUp runs before System.exit, because nothing runs after the exit call.
			EditorApp.getInstance().frame.clearUp();
			System.exit(0);
		}
	}
	

	

	/**
	 * Shows the tip-of-the-day dialog on a randomly chosen tip and saves the checkbox state and
	 * the last tip index in Preferences.
	 */
	public static class TipOfTheDayAction extends EditorAction
	{
		public TipOfTheDayAction()
		{
			super(RM.gs("小提示"));
		}
		public void actionPerformed(ActionEvent event)
		{
			ResourceBundleTipOfTheDaySource source;

			// Tips load from a fixed resource bundle with the CHINA locale, whatever the editor's
			// current locale.
			source = new ResourceBundleTipOfTheDaySource(ResourceBundle.getBundle("com.zalnovia.DCSHMI.Editor.tip_ch_unicode",Locale.CHINA));
			source.setCurrentTipIndex(-1);
			
			URL cssURL = TipOfTheDayDialog.class.getResource("/tips.css");
			// The checkbox action saves the "show tips at startup" choice under the "tip" key
			// whenever the box is toggled.
			final TipOfTheDayDialog dialog=new TipOfTheDayDialog((Frame) null,source,new AbstractAction(RM.gs("启动时显示提示"))
			{
				public void actionPerformed(ActionEvent e)
				{
					if(e.getSource() instanceof JCheckBox)
					{
						boolean b=((JCheckBox)e.getSource()).isSelected();
						putBoolPref("tip",b);
					}
				}
			},cssURL);
			// On closing, the index the dialog is showing is saved, so the next call avoids that
			// tip.
			dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
			        int current=dialog.getCurrentTipIndex();
			        putIntPref("currentindex", current);
				}
			});
			source.getNextTip();
			// With no stored value, tips are shown by default.
			dialog.setShowTooltip(getBoolPref("tip",true));
			// pick a random tip that differs from the one stored last time
			Random ran=new Random(System.currentTimeMillis());
			int ran_int=0;
			// The stored index defaults to 0 when none has been saved yet, because ran_int starts
			// at 0.
			int current=getIntPref("currentindex",ran_int);
			// Up to 20 draws in the range 0 to 19; with stored index 7, draws 7 then 12 store and
			// show 12. If all 20 draws equal the stored index, ran_int keeps that value and
			// nothing new is stored.
			for(int i=0;i<20;i++)
			{
				ran_int=ran.nextInt(20);
				if(current!=ran_int)
				{
					putIntPref("currentindex", ran_int);
					break;
				}
			}
			// The chosen index is set first, and nextTip is called later, just before the dialog
			// is shown.
			dialog.setCurrentTipIndex(ran_int);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setResizable(false);
			dialog.pack();
			
			JideSwingUtilities.globalCenterWindow(dialog);
			dialog.nextTip();
			dialog.setVisible(true);
		}
	}


	/**
	 * The four preference helpers read and write the user-root node "NCSC" and return the given
	 * default when a key is absent.
	 */
	public static boolean getBoolPref(String key, boolean def)
	{
		return Preferences.userRoot().node("NCSC").getBoolean(key,def);
	}
	public static int getIntPref(String key, int def)
	{
		return Preferences.userRoot().node("NCSC").getInt(key,def);
	}
	public static void putBoolPref(String key, boolean value)
	{
		Preferences.userRoot().node("NCSC").putBoolean(key, value);
	}
	public static void putIntPref(String key, int value)
	{
		Preferences.userRoot().node("NCSC").putInt(key, value);
	}


	public void dockableBarAdded(DockableBarEvent e)
	{
	}
	/**
	 * Refreshes the six command-bar toggle actions whenever any bar is hidden, so their state
	 * matches the bars' visibility; the keys must match those used in the constructor.
	 */
	public void dockableBarHidden(DockableBarEvent e)
	{
		((EditorAction)this.actions.get(RM.gs("主工具条"))).refresh();
		((EditorAction)this.actions.get(RM.gs("基本绘图"))).refresh();
		((EditorAction)this.actions.get(RM.gs("扩展元件"))).refresh();

		((EditorAction)this.actions.get(RM.gs("编辑工具条"))).refresh();
		((EditorAction)this.actions.get(RM.gs("流程图工具条"))).refresh();
		((EditorAction)this.actions.get(RM.gs("编辑设置工具条"))).refresh();
	}
	public void dockableBarHoriDocked(DockableBarEvent e)
	{
	}
	public void dockableBarRemoved(DockableBarEvent e)
	{	
	}
	public void dockableBarShown(DockableBarEvent e)
	{
	}
	public void dockableBarVertDocked(DockableBarEvent e)
	{	
	}
	public void dockableBarFloating(DockableBarEvent e)
	{	
	}
	
	/**
	 * Holds the same node name that the preference helpers pass as a literal.
	 */
	public static final String PREF_NODE = "NCSC";
	/**
	 * Holds the manager so that, after the login dialog constructor returns, both the login and
	 * logout actions can refresh their enabled state.
	 */
	private static class LogoutAction extends EditorAction
	{
		MenuManager2 owner;
		LogoutAction(MenuManager2 self)
		{
			super(RM.gs("注销"),IconLoader.loadIcon("Image/gnome/system-logoout.png"),null);
			this.putValue(Action.ACTION_COMMAND_KEY,RM.gs("注销"));
			this.owner=self;
		}
		public void actionPerformed(ActionEvent e)
		{
			
			// Passes the current user ID and false to LoginDlg; the dialog handles the logout
			// itself.
			new LoginDlg(EditorApp.getInstance().frame, RDBTools.getInstance().GetCurrentUserID(), false);
			owner.getAction(RM.gs("登录")).refresh();
			owner.getAction(RM.gs("注销")).refresh();
		}
		/**
		 * Enabled only while a user ID greater than 0 is current; LoginAction uses the opposite
		 * test, so exactly one of the two is enabled.
		 */
		@Override
		public void refresh()
		{
			if(RDBTools.getInstance().GetCurrentUserID()>0)
				this.setEnabled(true);
			else
				this.setEnabled(false);
		}
	}
	/**
	 * Opens the login dialog and then refreshes both the login and logout actions.
	 */
	private static class LoginAction extends EditorAction
	{
		MenuManager2 owner;
		LoginAction(MenuManager2 self)
		{
			super(RM.gs("登录"),IconLoader.loadIcon("Image/gnome/system-logoin.png"),null);
			this.putValue(Action.ACTION_COMMAND_KEY,RM.gs("登录"));
			this.owner=self;
		}
		public void actionPerformed(ActionEvent e)
		{
			new LoginDlg(EditorApp.getInstance().frame, false,"");
			owner.getAction(RM.gs("登录")).refresh();
			owner.getAction(RM.gs("注销")).refresh();
		}
		/**
		 * Enabled while the current user ID is 0 or negative, so the action is available only when
		 * no user is logged in.
		 */
		@Override
		public void refresh()
		{
			if(RDBTools.getInstance().GetCurrentUserID()<=0)
				this.setEnabled(true);
			else
				this.setEnabled(false);
		}
	}

}
