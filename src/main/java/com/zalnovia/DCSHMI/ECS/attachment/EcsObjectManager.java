/*
 * Opens a modal editor for the ECS factory model, with a tree of zones and their devices on the
 * left and a property editor for the selected node on the right. The model is loaded from two CSV
 * files in the configured data directory when the dialog is built. Buttons generate drawing files
 * from templates for one device or for all of them, and link devices to fault and reset digital
 * points from the real-time database by name. Other buttons save the model, push the model files
 * to all nodes, or close the dialog. Both generate buttons produce their drawings through
 * exportGraph.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.GraphObject;
import RalraVio.Utility.WaitDialog;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ECS.acquisition.EquipmentProperties;
import com.zalnovia.DCSHMI.ECS.acquisition.ExtendEquipmentList;
import com.zalnovia.DCSHMI.ECS.factorymodel.DeviceTypeRegistry;
import com.zalnovia.DCSHMI.ECS.factorymodel.FactoryDevice;
import com.zalnovia.DCSHMI.ECS.factorymodel.FactoryFileStore;
import com.zalnovia.DCSHMI.ECS.factorymodel.FactoryModel;
import com.zalnovia.DCSHMI.ECS.factorymodel.Zone;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ActionEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class EcsObjectManager extends ActionEntry
{
	/**
	 * Builds a three-level tree: the root holds the model, its children hold the zones in index
	 * order, and their children hold each zone's devices. Any exception stops the building, and
	 * the nodes inserted so far are returned as they are.
	 */
	private static DefaultTreeModel buildTreeModel(FactoryModel ecsModel)
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(ecsModel);
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);		
		try
		{
			int i,j;
			int zoneCount = ecsModel.getZoneCount();
			for (i=0;i<zoneCount;i++)
			{
				Zone zone = ecsModel.getZone(i);
				DefaultMutableTreeNode zoneNode = new DefaultMutableTreeNode(zone);
				treeModel.insertNodeInto(zoneNode, rootNode, rootNode.getChildCount());
				for (j=0;j<zone.getDeviceCount();j++)
				{
					FactoryDevice props = zone.getDevice(j);
					DefaultMutableTreeNode propsNode = new DefaultMutableTreeNode(props);
					treeModel.insertNodeInto(propsNode, zoneNode, zoneNode.getChildCount());
				}
			}
		}catch(Exception ex)
		{
		}
		return treeModel;
	}	
	
    public EcsObjectManager()
    {
        super("ECS", RM.gs("ECS工厂对象管理"));
    }

    @Override
    public void execute(JFrame frame)
    {
        // Blocks until the dialog closes, since the dialog is modal and shown from its
        // constructor.
        new ObjectManagerDialog(frame);
    }
    
    private static class ObjectManagerDialog extends JDialog implements TreeSelectionListener,ActionListener
    {
		Toolkit toolkit;
		JButton cancelButton;
		JButton saveButton;
		JButton syncButton;
		JButton genGapButton;
		JButton genAllGapButton;
		JButton autoMatchButton;
		JButton spareButton;
		JButton extraButton;
		JButton reserveButton;
		JButton auxButton;		
		
		PropertyEditor propertyPanel;
		FactoryModel ecsModel;
		
        JTree projectTree = null;
		
		/**
		 * Callback for WaitDialog that exports a drawing for every device of every zone in a
		 * single call and then returns true. Only each device's name is written to the wait
		 * dialog; export failures are not reported.
		 */
		private static class GraphGenerateTask implements WaitDialog.CloseCondition
		{
			ObjectManagerDialog ownerDialog;
			public GraphGenerateTask(ObjectManagerDialog dialog)
			{
				ownerDialog = dialog;
			}
			public boolean shouldClose(WaitDialog dialog)
			{
				int j,i;				
				int zoneCount = ownerDialog.ecsModel.getZoneCount();
				for (i=0;i<zoneCount;i++)
				{
					Zone zone = ownerDialog.ecsModel.getZone(i);
					for (j=0;j<zone.getDeviceCount();j++)
					{
						FactoryDevice props = zone.getDevice(j);
						dialog.output("create graph: "+zone.getName()+"_"+props.toString());
						ownerDialog.exportGraph(props);
					}
					
				}		

				return true;
			}
		}		
		
        public ObjectManagerDialog(JFrame owner)
        {
            super(owner, true);
			toolkit  = Toolkit.getDefaultToolkit();

			// Both model files come from the configured data directory. The model is built outside
			// the try block, so an exception here leaves the constructor before any dialog is
			// shown.
			String tplDatabasePath = X2.getConfServer().GetConfig(RM.gs("数据目录"))+"/sectiontpl.csv";
			String factoryDatabasePath = X2.getConfServer().GetConfig(RM.gs("数据目录"))+"/projectmodal.csv";
			ecsModel = new FactoryModel(new FactoryFileStore(factoryDatabasePath),
								new DeviceTypeRegistry(tplDatabasePath),
								new ExtendEquipmentList());	
			try{
				setTitle(RM.gs("ECS工厂对象管理"));
				setModal(true);

				getContentPane().setLayout(new BorderLayout(0, 4));
				// JDialog forwards setLayout to its content pane, so this gap-free BorderLayout
				// replaces the one set on the line above.
				setLayout(new BorderLayout());
				JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
				splitPane.setShowGripper(true);
					
				projectTree = new JTree(buildTreeModel(ecsModel));		
				projectTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
				projectTree.addTreeSelectionListener(this);
				
				projectTree.setRowHeight(19);
		
				JScrollPane projectScroll = new JScrollPane(projectTree);
				projectScroll.setPreferredSize(new Dimension(200, 0));
				splitPane.add(projectScroll, "flexible");
				
				JPanel panRight = new JPanel(new BorderLayout(10, 6));				
				JPanel propPanel = new JPanel(new BorderLayout());
				propPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), MyResourceManager.XProperty));
				propertyPanel = PropertyEditor.createPage(owner);				
				propPanel.add(propertyPanel, BorderLayout.CENTER);
				panRight.add(propPanel,BorderLayout.CENTER);
				
				splitPane.add(panRight, "vary");
				getContentPane().add(splitPane,BorderLayout.CENTER);
				saveButton = new JButton();
				saveButton.setText(MyResourceManager.Save);
				saveButton.addActionListener(this);
				cancelButton = new JButton();
				cancelButton.setText(MyResourceManager.Cancel);				
				cancelButton.addActionListener(this);
				syncButton = new JButton();
				syncButton.setText(MyResourceManager.Sync);				
				syncButton.addActionListener(this);
				genGapButton = new JButton();
				genGapButton.setText(RM.gs("生成间隔图"));				
				genGapButton.addActionListener(this);
				genAllGapButton = new JButton();
				genAllGapButton.setText(RM.gs("生成全部间隔图"));				
				genAllGapButton.addActionListener(this);	
				autoMatchButton = new JButton();
				autoMatchButton.setText(RM.gs("自动匹配设置"));				
				autoMatchButton.addActionListener(this);					
				JPanel panelBottom = new JPanel();
				panelBottom.add(autoMatchButton);
				panelBottom.add(saveButton);
				panelBottom.add(syncButton);
				panelBottom.add(genGapButton);
				panelBottom.add(genAllGapButton);				
				panelBottom.add(cancelButton);
				getContentPane().add(panelBottom, BorderLayout.SOUTH);				
				
				pack();
				
				JideSwingUtilities.centerWindow(this);
				setResizable(true);
				setVisible(true);
			
            }catch(Exception ex)
			{
				ex.printStackTrace();
			}			
			
        }
        
		/**
		 * Creates and saves one drawing for a device, returning false at the first missing piece:
		 * the template named by the device's Type property, the ECS document template, or the
		 * created object. The drawing receives the device's name and its sub-device ids joined by
		 * commas. For example, ids 3, 7 and 9 give "3,7,9", and no ids give "". The file goes to
		 * <local resource dir>/<zone>/<qualified name>.drw, and a missing zone folder is created
		 * one level deep.
		 */
		private boolean exportGraph(FactoryDevice props)
		{
			String ecsCategoryDirName = JRDBSet.RtdbEncoding.equals("UTF-8") ? "ECS" : "ECS典型模板";
			
			GraphObject obj=EditorApp.getInstance().toolRegistry.loadGraphObject(
					ecsCategoryDirName,
					props.getProp("", "Type").toString());
			if (obj == null)
			{
				return false;
			}
			//创建并保存图形
			com.x3.RalraVio.docview.DocTemplate docTemplate=EditorApp.getInstance(). 
					toolRegistry.
					getPlugin("ECS");
			if (docTemplate == null)
			{
				return false;
			}
			String params = "";
			int dn = props.getDeviceCount();
			for (int j=0;j<dn;j++)
			{			
				if (j != 0)
				{
					params += ",";
				}
				params += props.getDeviceId(j);
			}
			GraphObject graphObj=docTemplate.createObject(obj, props.toString(),params);		
			if (graphObj == null)
			{
				return false;
			}
			//将图形对象放到与对象匹配的子目录下											
			String localDir = X2.getConfServer().GetConfig(RM.gs("本地资源目录"));
			File forderDirFile = new File(localDir+"/"+props.getZone().toString());
			if (!forderDirFile.exists())
			{
				forderDirFile.mkdir();					
			}
			//drw放到qualifieldname对应的目录
			graphObj.SaveAs(localDir+"/"+props.getZone().toString()+"/"+props.getQualifiedName()+".drw");			
			
			return true;
		}		

		public void actionPerformed(ActionEvent e)
		{	
			// Only a device node can be exported; the root and zone nodes fall through to the
			// generic failure message.
			if (e.getSource().equals(genGapButton))
			{
				TreePath selection = projectTree.getSelectionPath();
				if (selection == null)
				{
					JOptionPane.showMessageDialog(EditorApp.getInstance().
					frame,RM.gs("间隔图生成失败，目录不存在。"));					
					return;
				}
				DefaultMutableTreeNode node=(DefaultMutableTreeNode)selection.getLastPathComponent();
				Object selNode = node.getUserObject();
				if (selNode == null)
				{
					JOptionPane.showMessageDialog(EditorApp.getInstance().
					frame,RM.gs("间隔图生成失败，未正确选择对象。"));
					return;
				}
				if (selNode instanceof FactoryDevice)
				{
					FactoryDevice props = (FactoryDevice)selNode;
					if (exportGraph(props))
					{
						JOptionPane.showMessageDialog(EditorApp.getInstance().
						frame,RM.gs("间隔图生成成功。"));
						return;
					}else
					{
						// This branch does not return, so a failed export shows this specific
						// message and then the generic one below.
						JOptionPane.showMessageDialog(EditorApp.getInstance().
						frame,RM.gs("间隔图生成失败，请检验模板配置及资源目录。"));							
					}
				}					
	
				JOptionPane.showMessageDialog(EditorApp.getInstance().
				frame,RM.gs("间隔图生成失败。"));					
			}else if (e.getSource().equals(genAllGapButton))
			{
				try{
					// WaitDialog drives GraphGenerateTask. Any exception from it is discarded, so
					// a failure shows no message here.
					new WaitDialog((JFrame)getOwner(), new GraphGenerateTask(this), RM.gs("正在生成间隔图文件，请耐心等待....."));
				
				}catch(Exception ex)
				{
				}
			}
			else if (e.getSource().equals(syncButton))
			{
				// Pushes the current project's template, model and extended equipment files to all
				// nodes, then closes the dialog.
				RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.getInstance().ProjectName+"/data/sectiontpl.csv");
				RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.getInstance().ProjectName+"/data/projectmodal.csv");						
				RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.getInstance().ProjectName+"/data/extendsEquipmentInfo.csv");							
				dispose();
			}
            else if (e.getSource().equals(cancelButton))
			{
				dispose();
			}
			else if (e.getSource().equals(saveButton))
			{
				// Calls detach on the model and keeps the dialog open.
				ecsModel.detach();
			}
			else if (e.getSource().equals(autoMatchButton))
			{
				/*
				读取测点信息，对于每一个测点，如果与设备能根据名称匹配，则自动结合之。

				首先建立全部设备容器中的信息，名称列表。
				其次，遍历所有测点表，对于->名称->如果是就与对应的XX_通讯中断，进行结合，匹配
				*/
				DBTable tblScadaIO = JRDBSet.getInstance().getTable(21, 2102);
				DBTable tblScadaDPU = JRDBSet.getInstance().getTable(21, 2101);
				DBTable tblScadaDigit = JRDBSet.getInstance().getTable(21, 2106);
				
				ecsModel.getZoneCount();
				// Three lookups are built before the digital points are matched. dpuNames maps a
				// DPU record key to its name, and deviceNames maps "<dpu name>_<io name>" to the
				// device properties found for that IO record. deviceIds maps a packed DPU and IO
				// number to the same properties.
				HashMap dpuNames = new HashMap();
				HashMap deviceNames = new HashMap();
				HashMap deviceIds = new HashMap();
				for (int i = 0;i<tblScadaDPU.getRecordCount();i++)
				{
					Record_SCADA_DPU recDpu = (Record_SCADA_DPU)tblScadaDPU.getRecord(i);
					dpuNames.put(recDpu.key(),recDpu.get_dpuName());
				}
				for (int i = 0;i<tblScadaIO.getRecordCount();i++)
				{
					Record_SCADA_IO recIO = (Record_SCADA_IO)tblScadaIO.getRecord(i);
					EquipmentProperties devProp = ecsModel.getDeviceLibrary().lookup(recIO.key());
					if (devProp!=null)
					{
						// An IO record whose DPU is missing from dpuNames yields a key starting
						// with "null_", since string concatenation prints null that way.
						deviceNames.put((String)(dpuNames.get(Integer.valueOf(recIO.get_lDPU())))+"_"+recIO.get_ioName(),devProp);
					}
					// The key is lDPU*256 + iNo, so DPU 3 and IO 5 give 773. It stays distinct for
					// each pair only while iNo is below 256, and it is stored with a null value
					// when no device was found.
					deviceIds.put((recIO.get_lDPU()<<8)+recIO.get_iNo(),devProp);
				}					
				String strDigitName ="";
				String strCanName;
				for (int i =0;i<tblScadaDigit.getRecordCount();i++)
				{
					Record_SCADA_Digit recDigit = (Record_SCADA_Digit)tblScadaDigit.getRecord(i);
					strCanName = recDigit.get_strName();
	
					int ntype = 0;	
					// A name ending in the communication-interrupt suffix is matched by name after
					// the suffix is removed. An A-net marker, checked first, sets type 1, and a
					// B-net marker sets type 2; either marker is also removed. Types 0 and 1 fill
					// net1Fault and type 2 fills net2Fault. For example, "PU3_Q1A网_通讯中断" becomes
					// "PU3_Q1" with type 1.
					if (strCanName.endsWith(RM.gs("_通讯中断")))
					{
						strDigitName = strCanName.substring(0,strCanName.length()-RM.gs("_通讯中断").length());
						if (strDigitName.indexOf(RM.gs("A网"))>=0)
						{
							strDigitName = strDigitName.replace(RM.gs("A网"),"");
							ntype = 1;
						}
						else if (strDigitName.indexOf(RM.gs("B网"))>=0)
						{
							strDigitName = strDigitName.replace(RM.gs("B网"),"");
							ntype = 2;
						}
						EquipmentProperties tProp = (EquipmentProperties)deviceNames.get(strDigitName);
						if (tProp != null)
						{
							if (ntype == 0||ntype==1)
							{
								tProp.net1Fault = recDigit.key();	
							}
							else
							{
								tProp.net2Fault = recDigit.key();
							}
						}
						else
						{
							//去掉DS1外的括号后再匹配
							strDigitName = strDigitName.replace("(DS1)","DS1");
							tProp = (EquipmentProperties)deviceNames.get(strDigitName);
							if (tProp !=null)
							{
								if (ntype == 0||ntype==1)
								{
									tProp.net1Fault = recDigit.key();	
								}
								else
								{
									tProp.net2Fault = recDigit.key();	
								}								
							}
						}
						
					}
					else if(strCanName.endsWith(RM.gs("_复归虚点")))
					{
						// The key's upper bits are taken as the packed device id. For example, key
						// 773*65536 + n, with n below 65536, shifts to 773, which is the deviceIds
						// entry for DPU 3 and IO 5.
						int devId= recDigit.key()>>16;		
						EquipmentProperties tProp  = (EquipmentProperties)(deviceIds.get(devId));
						if(tProp!=null)
						{
							// Matches only set fields on the in-memory properties objects; this
							// button writes nothing to disk.
							tProp.resetPoint = recDigit.key();	
						}							
					}
				}				
			}

        }
		
        public void valueChanged(TreeSelectionEvent e)
        {
			TreePath selection = projectTree.getSelectionPath();
			if (selection == null)
			{
				return;
			}
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)selection.getLastPathComponent();
			Object selNode = node.getUserObject();
			if (selNode == null)
			{
				return;
			}			

			// Only nodes whose user object is an XProperty reach the property editor; selecting
			// any other node leaves the previous owner shown.
			if (selNode instanceof XProperty)
			{				
				propertyPanel.SetPropertyOwner((XProperty)selNode);					
			}
			
		}
    }
}
