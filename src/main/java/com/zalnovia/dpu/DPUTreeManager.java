/*
 * Builds and maintains the Swing tree of control units, their I/O boards and their point-type
 * nodes, and turns menu picks, clicks and selections on those nodes into edits of the real-time
 * database tables held by DPUManager. The constructor fills the popup menus and loads icons for
 * the running mode and project type, then buildTree creates the root folders once; refresh later
 * reloads DPUManager, drops every unit node under dpuRoot and rebuilds them. actionPerformed reads
 * currentNode, which the context-menu and double-click handlers set, and long jobs run on inner
 * Thread subclasses, most of them behind a splash window. DPUManager calls back through the
 * DPUListener and IOBoardListener methods, which buildTree registers on its first call only.
 */
package com.zalnovia.dpu;

import com.zalnovia.ZPropertyTable.ZGlobal;
import com.zalnovia.channeleditor.ConfigMigrationThread;
import com.zalnovia.channeleditor.FrontConfigDialog;
import com.zalnovia.connect.RemoteConsolePanel;
import com.zalnovia.connect.RemoteDebugDialog;
import com.zalnovia.connect.TelnetSession;
import com.zalnovia.dpu.buildFromNuclide.ExchangeMgr;
import com.zalnovia.dpu.config.ied.ui.IedConfigUpdater;
import com.zalnovia.dpu.config.ied.ui.UpdateSelectionDialog;
import com.zalnovia.dpu.ioconfig.ConfigedModel;
import com.zalnovia.dpu.iec61850.DpuDbBuilder;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.iec61850.ScdImporter;
import com.zalnovia.dpu.transmit.TransmitConfigPanel;
import com.zalnovia.dpu.transmit.TransmitPanel2;
import com.zalnovia.gsrun.StatusTreeManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.Editer;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.rtdbeditor.TablePanel;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.EditEnv;
import com.zalnovia.univers.interfaces.ManagebleView;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree-node manager for the unit section of the editor tree; it is also the listener for its own
 * popup menus and the listener DPUManager notifies when units or boards change. Its handlers
 * branch on the type string of each node's TreeNodeObject, one of the strings kept in nodeNames,
 * and on the unit type number returned by DPU.getDpuType().
 */
public class DPUTreeManager extends TreeNodeManager implements ActionListener, DPUListener, IOBoardListener
{    
	/**
	 * Type strings of every node kind this manager creates; getManageableString returns this
	 * array, and each entry matches a type string passed to TreeNodeObject in buildTree or
	 * reconfigFEPTree. The array size of fifteen must grow if a node kind is added.
	 */
	String[] nodeNames=new String[15];
	
    /**
     * Node last right-clicked, double-clicked or selected (selection goes through
     * onSelectedChange). Every menu command in actionPerformed reads its target unit or board from
     * this node or its parent, so a command acts on the node the menu was opened for.
     */
    DefaultMutableTreeNode currentNode=null;
    /**
     * Folder that holds one node per unit; buildTree creates it on its first call, and refresh,
     * modifyDPU, selectDPU and the board lookups all walk its direct children, which are always
     * unit nodes.
     */
    DefaultMutableTreeNode dpuRoot=null;
    /**
     * Folder for interface and front-end configuration entries; it is created only in buildTree's
     * two ECSRoot branches and stays null in the other layouts, and reconfigFEPTree needs it to be
     * set.
     */
    DefaultMutableTreeNode functionRoot=null;
    
    /**
     * Menu for the unit folder node; which items it holds is decided once in the constructor from
     * isCyberLogicState(), isCyberLite(), isPureProject and project_type.
     */
    JPopupMenu popupDPURoot=new JPopupMenu();
    /**
     * Menu shown for unit nodes of type 0, 49, 1, 33, 17 and 20; updatePopupMenus enables or
     * disables some of its items before each display.
     */
    JPopupMenu popupDPU=new JPopupMenu();
    /**
     * Menu for nodes whose type string is RTU; outside the isCyberLogicState() layout it holds
     * removal and information editing, inside it only removal.
     */
    JPopupMenu popupRTU=new JPopupMenu();
    /**
     * Menu for boards under units of type 0, 49, 1, 33 or 17; onContentMenu toggles its
     * extension-board item for each board before showing it.
     */
    JPopupMenu popupIOBoard=new JPopupMenu();
    
    /**
     * Menu for units of type 254, 24 and 253: device adding, configuration output, address change,
     * point matching and point removal, and unit removal.
     */
    JPopupMenu popupECSDPU=new JPopupMenu();
    /**
     * Menu for device nodes whose parent unit has type 254, 24 or 253.
     */
    JPopupMenu popupECSIOBoard=new JPopupMenu();
    /**
     * Menu for board-level point-type nodes under units of type 254, 24 or 253; unit-level
     * point-type nodes get no menu.
     */
    JPopupMenu popupECSSample=new JPopupMenu();
    /**
     * Menu for units of type 19, 22 and 23, which get no child nodes in the tree.
     */
    JPopupMenu popupTransmit=new JPopupMenu();
    
    /**
     * Icons handed out by getImageIcon. They are loaded in the constructor; the
     * isCyberLogicState() branch loads fewer of them, and the ones it skips stay null, so
     * getImageIcon returns null for those node kinds in that layout.
     */
    ImageIcon iconDPURoot=null;
    ImageIcon iconECSRoot=null;
    ImageIcon iconHDPU=null;
    ImageIcon iconLDPU=null;
    ImageIcon iconIOBoard=null;
    ImageIcon iconSample=null;
    
    /**
     * The variants ending in V are returned once DPUManager.isConfiged reports configured points
     * for the unit, board or point-type node.
     */
    ImageIcon iconDPUV=null;
    ImageIcon iconIOBoardV=null;
    ImageIcon iconSampleV=null;
    ImageIcon iconTransporter=null;
    ImageIcon iconNetConfig=null;
    ImageIcon iconChannelConfig=null;
    ImageIcon iconRouteConfig=null;
    ImageIcon iconRight=null;
    /**
     * Static so that every splash window started here, including those opened for the inner thread
     * classes, uses the same wait animation; the constructor assigns it through this, which still
     * sets the one shared class field.
     */
    public static ImageIcon iconSplash=null;
    ImageIcon iconGPS=null;
    ImageIcon iconTrans=null;
    ImageIcon iconVirtual=null;
    ImageIcon iconModem=null;
    
    StatusTreeManager statusTreeManager=null;
    TreeNodeManager [] managers=null;
    /**
     * Shared model configuration; the constructor loads the DPU and IO model files into it after
     * the tree is built, and onContentMenu asks it for a board's IO model to decide whether an
     * extension board may be created.
     */
    ConfigedModel configedModel=ConfigedModel.getInstance();
    
    
    @Override
    public TreeNodeManager [] getManagers() {
    	return managers;
    }
    
    /////////////////////////////////////////////////////////////////////
    // 构造函数
    public DPUTreeManager(JFrame frame,DefaultTreeModel model,DefaultMutableTreeNode node,DocViewManager dm,JTree parent_tree)
    {
        // Setup order matters: the superclass stores the frame, tree model, root node, document
        // manager and tree used everywhere below, popup menus and icons are then built for the
        // current mode, buildTree(true) creates dpuRoot and registers the listeners, and the model
        // files are loaded last. The unit folder menu is picked from isCyberLogicState() first,
        // then isCyberLite(), then isPureProject, then project_type 0, 1 or 2, and the first match
        // wins.
        super(frame,model,node,dm,parent_tree);
        
        // The tree gets its own font here, before the look-and-feel defaults below are replaced,
        // so the tree keeps this setting rather than the shared one.
        parent_tree.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 13));
        if(RM.isChinese())
        	ZGlobal.setChinese();
        else
        	ZGlobal.setEnglish();
        
        // Every look-and-feel default whose value is a FontUIResource is replaced by one 13-point
        // plain font, so Swing components created after this point share it; defaults whose values
        // are not FontUIResource instances are left as they are.
        Enumeration enu = UIManager.getLookAndFeelDefaults().keys();
        Font font = new Font("YaHei Consolas Hybrid", Font.PLAIN, 13);
        while (enu.hasMoreElements()) {
            Object key = enu.nextElement();
            if (UIManager.get(key) instanceof FontUIResource)
                UIManager.put(key, new FontUIResource(font));
        }
        
        // These fifteen strings must stay equal, character for character, to the type strings
        // given to TreeNodeObject when nodes are built and compared in onContentMenu,
        // onDoubleClick and getImageIcon.
        nodeNames[0]="DPURoot";
        nodeNames[1]="DPU";
        nodeNames[2]="IOBoard";
        nodeNames[3]="Sample";
        nodeNames[4]="transporter";
        nodeNames[5]="transmit031E";
        nodeNames[6]="transmitStation";
        nodeNames[7]="ECSRoot";
        nodeNames[8]="NetConfig";
        nodeNames[9]="ChannelConfig";
        nodeNames[10]="RouteConfig";
        nodeNames[11]="FEPConfig";
        nodeNames[12]="RTU";
        nodeNames[13]="SFEP-Config";
        nodeNames[14]="ControlRight";
        JMenuItem menu=null;
        	
        // When isCyberLogicState() is true every unit is shown as an RTU node, so the unit folder
        // offers only data import and refresh, RTU nodes offer only removal, and a reduced icon
        // set is loaded.
        if (Global.getInstance().isCyberLogicState()) {
            // 控制器根
            menu=new JMenuItem(RM.gs("导入数据（重构方式）"));
            // Both import items lead to importData: the rebuild item passes false and every
            // existing unit is removed before import, the append item passes true and existing
            // units are kept.
            menu.setActionCommand("ImportSIS(rebuild)");
            menu.addActionListener(this);
            popupDPURoot.add(menu);
            
            menu=new JMenuItem(RM.gs("导入数据（追加方式）"));
            menu.setActionCommand("ImportSIS(append)");
            menu.addActionListener(this);
            popupDPURoot.add(menu);
           
            menu=new JMenuItem(RM.gs("刷新"));
            menu.setActionCommand("Refresh");
            menu.addActionListener(this);
            popupDPURoot.add(menu);
            
            
            // RTU
            menu=new JMenuItem(RM.gs("删除RTU"));
            menu.setActionCommand("RemoveRTU");
            menu.addActionListener(this);
            popupRTU.add(menu); 
        	
            this.iconDPURoot=loadIcon("root.png");
            this.iconECSRoot=loadIcon("channelconfig.png");
            this.iconHDPU=loadIcon("hdpu.png");
            this.iconLDPU=loadIcon("ldpu.png");
            this.iconIOBoard=loadIcon("board.png");
            this.iconSample=loadIcon("sample.gif");
         
            this.iconDPUV=loadIcon("dpuv.png");
            this.iconSampleV=loadIcon("samplev.gif");
            this.iconSplash=loadIcon("wait.gif");
            this.iconIOBoardV=loadIcon("boardv.png");
            
            //遍历树
            buildTree(true);
        }
        else {
            // With isCyberLite() the unit folder offers only adding a unit and refresh. The later
            // branches are tried in order, so a project that is not pure gets the full menu
            // whatever its project_type.
            if (Global.getInstance().isCyberLite()) {
            
            	JMenuItem append_dpu=new JMenuItem(RM.gs("添加控制单元..."));
                append_dpu.setActionCommand("AddTU");
                append_dpu.addActionListener(this);
                popupDPURoot.add(append_dpu);
            	
                menu=new JMenuItem(RM.gs("刷新"));
                menu.setActionCommand("Refresh");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
            }
            else if (!DPUManager.getInstance().isPureProject) {
            	
            	// A non-pure project and a project of type 0 get the same items apart from one
            	// extra separator; type 1 has no bulk model update item; type 2 offers only a
            	// computing unit and refresh.
            	JMenuItem append_dpu=new JMenuItem(RM.gs("添加控制单元..."));
            	append_dpu.setActionCommand("AddTU");
            	append_dpu.addActionListener(this);
            	popupDPURoot.add(append_dpu);
            	
                menu=new JMenuItem(RM.gs("刷新"));
                menu.setActionCommand("Refresh");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                popupDPURoot.addSeparator();
                menu=new JMenuItem("Update DPU Model...");
                menu.setActionCommand("UpdateModels");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由SCD文件更新实时库"));
                menu.setActionCommand("UpdateFromSCD");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由远动配置更新实时库"));
                menu.setActionCommand("UpdateFromConfigFile");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由Nuclide更新实时库"));
                menu.setActionCommand("UpdateFromNuclide");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                popupDPURoot.addSeparator();
                menu=new JMenuItem(RM.gs("启动CyberLogic逻辑组态"));
                menu.setActionCommand("StartCyberLogic");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
            }
            else if (DPUManager.project_type==0) {
            	
            	JMenuItem append_dpu=new JMenuItem(RM.gs("添加控制单元..."));
            	append_dpu.setActionCommand("AddTU");
            	append_dpu.addActionListener(this);
            	popupDPURoot.add(append_dpu);
            	
                menu=new JMenuItem(RM.gs
                		("刷新"));
                menu.setActionCommand("Refresh");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
               
                menu=new JMenuItem("Update DPU Model...");
                menu.setActionCommand("UpdateModels");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由SCD文件更新实时库"));
                menu.setActionCommand("UpdateFromSCD");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由远动配置更新实时库"));
                menu.setActionCommand("UpdateFromConfigFile");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由Nuclide更新实时库"));
                menu.setActionCommand("UpdateFromNuclide");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                popupDPURoot.addSeparator();
                menu=new JMenuItem(RM.gs("启动CyberLogic逻辑组态"));
                menu.setActionCommand("StartCyberLogic");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
            
            }
            else if (DPUManager.project_type==1) {
            	
            	JMenuItem append_dpu=new JMenuItem(RM.gs("添加控制单元..."));
            	append_dpu.setActionCommand("AddTU");
            	append_dpu.addActionListener(this);
            	popupDPURoot.add(append_dpu);
            	
                menu=new JMenuItem(RM.gs
                		("刷新"));
                menu.setActionCommand("Refresh");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由SCD文件更新实时库"));
                menu.setActionCommand("UpdateFromSCD");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由远动配置更新实时库"));
                menu.setActionCommand("UpdateFromConfigFile");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                menu = new JMenuItem(RM.gs("由Nuclide更新实时库"));
                menu.setActionCommand("UpdateFromNuclide");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
                
                popupDPURoot.addSeparator();
                menu=new JMenuItem(RM.gs("启动CyberLogic逻辑组态"));
                menu.setActionCommand("StartCyberLogic");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
            
            }
            else if (DPUManager.project_type==2) {
            	
            	// Project type 2 adds computing units directly: AddCalculator calls
            	// addVirtualUnit, which creates a type 255 unit only when none exists yet.
            	JMenuItem add_calculator=new JMenuItem(RM.gs("添加计算单元"));
            	add_calculator.setActionCommand("AddCalculator");
            	add_calculator.addActionListener(this);
            	popupDPURoot.add(add_calculator);
            	
            	popupDPURoot.addSeparator();
                menu=new JMenuItem(RM.gs
                		("刷新"));
                menu.setActionCommand("Refresh");
                menu.addActionListener(this);
                popupDPURoot.add(menu); 
            
            }
            
            
            
            //添加单个装置
            menu=new JMenuItem(RM.gs("添加单个装置"));
            // The menus built from here on exist in every layout except the isCyberLogicState()
            // one; unit, board and point menus are filled here once and only enabled or disabled
            // later.
            menu.setActionCommand("AddOneSet");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
            
            //添加多个装置
            menu=new JMenuItem(RM.gs("添加多个装置"));
            menu.setActionCommand("AddSets");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
            
            popupECSDPU.addSeparator();
            menu=new JMenuItem(RM.gs
            		("生成主控单元配置文件"));
            // Generate031EConfig acts only for unit types 254 and 253 and returns at once for
            // others; updatePopupMenus also disables this item for types 0 and 24.
            menu.setActionCommand("Generate031EConfig");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
            
            menu=new JMenuItem(RM.gs
            		("打开主控单元配置工具"));
            menu.setActionCommand("OpenConfigTool");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
           
            popupECSDPU.addSeparator();
            menu=new JMenuItem(RM.gs
            		("修改主控单元逻辑地址"));
            menu.setActionCommand("ModifyDPUInfo");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
            
            
            popupECSDPU.addSeparator();
            menu=new JMenuItem(RM.gs
            		("匹配RTU内所有测点"));
            // Matching runs as DPUTaskThread task 1, which remaps points on every board of the
            // unit; the removal item below runs as task 2, which deletes the points of all boards
            // of the unit.
            menu.setActionCommand("ConfigRTUPoints");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
            
            
            menu=new JMenuItem(RM.gs
            		("删除RTU内所有测点"));
            menu.setActionCommand("RemoveRTUPoints");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
            
            popupECSDPU.addSeparator();
            menu=new JMenuItem(RM.gs("删除主控单元"));
            // RemoveTU shares one handler with RemoveDPU, RemoveRTU and RemoveLTU; all of them
            // delete the unit through DPUTaskThread task 3 after a confirmation.
            menu.setActionCommand("RemoveTU");
            menu.addActionListener(this);
            popupECSDPU.add(menu); 
            
            // Transmit Units
            menu=new JMenuItem(RM.gs("修改逻辑单元地址"));
            menu.setActionCommand("ModifyDPUInfo");
            menu.addActionListener(this);
            popupTransmit.add(menu); 
            
            menu=new JMenuItem(RM.gs("删除逻辑单元"));
            menu.setActionCommand("RemoveLTU");
            menu.addActionListener(this);
            popupTransmit.add(menu); 
            
            //装置
            menu=new JMenuItem(RM.gs("装置对点"));
            // Device point matching opens DeviceMatchDialog with point type 0; the point-type menu
            // item SampleConfig opens the same dialog with the node's own type 1 to 4.
            menu.setActionCommand("ConfigDevicePoint");
            menu.addActionListener(this);
            popupECSIOBoard.add(menu); 
            
            menu=new JMenuItem(RM.gs("删除装置"));
            menu.setActionCommand("RemoveDevice");
            menu.addActionListener(this);
            popupECSIOBoard.add(menu); 
            
            popupECSIOBoard.addSeparator();
            menu=new JMenuItem(RM.gs("删除装置内所有测点"));
            // RemoveDevicePoint deletes only the points of this device through task 4 and keeps
            // the device node, while RemoveDevice removes the board object itself.
            menu.setActionCommand("RemoveDevicePoint");
            menu.addActionListener(this);
            popupECSIOBoard.add(menu); 
            
            
            menu=new JMenuItem(RM.gs("修改装置地址"));
            // ModifyDeviceAddress and ModifyIO share one handler that opens ModifyInfoDialog for
            // the board.
            menu.setActionCommand("ModifyDeviceAddress");
            menu.addActionListener(this);
            popupECSIOBoard.add(menu); 
            
            
            //带匹配功能的四遥测点
            menu=new JMenuItem(RM.gs("四遥对点"));
            menu.setActionCommand("SampleConfig");
            menu.addActionListener(this);
            popupECSSample.add(menu); 
            
            
            
            //控制器
            if (Global.getInstance().isCyberLite()){
                // With isCyberLite() the unit menu holds only removal and information editing, so
                // the board, IED, model-update and debug commands cannot be reached from unit
                // nodes in that layout.
                menu=new JMenuItem(RM.gs("删除控制器"));
                menu.setActionCommand("RemoveDPU");
                menu.addActionListener(this);
                popupDPU.add(menu); 
                
                menu=new JMenuItem(RM.gs("修改控制器信息"));
                menu.setActionCommand("ModifyDPUInfo");
                menu.addActionListener(this);
                popupDPU.add(menu); 
                // RTU
                menu=new JMenuItem(RM.gs("删除RTU"));
                menu.setActionCommand("RemoveRTU");
                menu.addActionListener(this);
                popupRTU.add(menu); 
                
                menu=new JMenuItem(RM.gs("修改RTU信息"));
                menu.setActionCommand("ModifyDPUInfo");
                menu.addActionListener(this);
                popupRTU.add(menu); 	            	
            }
            else {
                menu=new JMenuItem(RM.gs("添加IO板卡"));
                menu.setActionCommand("AddIO");
                menu.addActionListener(this);
                popupDPU.add(menu); 
                
                menu=new JMenuItem(RM.gs("添加IED装置"));
                menu.setActionCommand("AddIED");
                menu.addActionListener(this);
                popupDPU.add(menu); 
               
                popupDPU.addSeparator();
                menu=new JMenuItem(RM.gs("删除DPU"));
                menu.setActionCommand("RemoveDPU");
                menu.addActionListener(this);
                popupDPU.add(menu); 
                
                menu=new JMenuItem(RM.gs("修改DPU信息"));
                menu.setActionCommand("ModifyDPUInfo");
                menu.addActionListener(this);
                popupDPU.add(menu); 
                
                popupDPU.addSeparator();
                menu=new JMenuItem("Update DPU Model...");
                menu.setActionCommand("UpdateModel");
                menu.addActionListener(this);
                popupDPU.add(menu); 
                
                menu=new JMenuItem(RM.gs("调试DPU..."));
                menu.setActionCommand("DebugDPU");
                menu.addActionListener(this);
                popupDPU.add(menu); 
                
                // IO Board
                menu=new JMenuItem(RM.gs("删除IO板卡"));
                // The command string RemvoeIO is compared, spelled exactly like this, in
                // actionPerformed; changing it in one place needs the same change in the other.
                menu.setActionCommand("RemvoeIO");
                menu.addActionListener(this);
                popupIOBoard.add(menu); 
                
                menu=new JMenuItem(RM.gs("修改IO板卡信息"));
                menu.setActionCommand("ModifyIO");
                menu.addActionListener(this);
                popupIOBoard.add(menu); 
                
                menu=new JMenuItem(RM.gs("创建扩展板卡"));
                // Whether this item is enabled is set again in onContentMenu each time a board
                // menu opens, from that board's model configuration.
                menu.setActionCommand("CreateExtendIO");
                menu.addActionListener(this);
                popupIOBoard.add(menu); 
                

                
                // RTU
                menu=new JMenuItem(RM.gs("删除RTU"));
                menu.setActionCommand("RemoveRTU");
                menu.addActionListener(this);
                popupRTU.add(menu); 
                menu=new JMenuItem(RM.gs("修改RTU信息"));
                menu.setActionCommand("ModifyDPUInfo");
                menu.addActionListener(this);
                popupRTU.add(menu); 	
            	
            }
            
            
        	
            // The full icon set is loaded here, including iconTransporter, iconNetConfig, iconGPS,
            // iconTrans, iconVirtual, iconModem and iconRight, which the isCyberLogicState()
            // branch leaves null.
            this.iconDPURoot=loadIcon("root.png");
            this.iconECSRoot=loadIcon("channelconfig.png");
            this.iconHDPU=loadIcon("hdpu.png");
            this.iconLDPU=loadIcon("ldpu.png");
            this.iconIOBoard=loadIcon("board.png");
            this.iconSample=loadIcon("sample.gif");
            
            this.iconDPUV=loadIcon("dpuv.png");
            this.iconIOBoardV=loadIcon("boardv.png");
            this.iconSampleV=loadIcon("samplev.gif");
            this.iconTransporter=loadIcon("import.gif");
            this.iconNetConfig=loadIcon("network.png");
            this.iconChannelConfig=loadIcon("channelconfig.png");
            this.iconRouteConfig=loadIcon("route.png");
            this.iconSplash=loadIcon("wait.gif");
            this.iconGPS=loadIcon("gps.png");
            this.iconTrans=loadIcon("sample.gif");
            this.iconVirtual=loadIcon("virtual.png");
            this.iconModem=loadIcon("modem.png");
            this.iconRight=loadIcon("right.png");
            //遍历树
            buildTree(true);   
        }
        
        // Both model files are read from the application home rather than the project path;
        // onContentMenu relies on the IO model being loaded when a board menu opens.
        configedModel.LoadDPUModel(JRDBSet.AppHome + "/config/model_dpu.xml");
    	configedModel.LoadIOModel(JRDBSet.AppHome + "/config/model_IOModel.xml");
    	
    }
    
    /////////////////////////////////////////////////////////////////////
    // 取得图标
    private ImageIcon loadIcon(String fileName) {
    	// The name is resolved relative to this class's package, so images/root.png is looked up
    	// in an images folder next to DPUTreeManager.class on the class path.
    	String im="images/"+fileName;
    	return new ImageIcon(getClass().getResource(im));
    } 

    private void refreshActiveView() {
    	// Asks the active document view, if there is one, to reload through onActive; handlers
    	// call this after a database change so an open table shows the new rows.
    	ManagebleView view=EditEnv.getInstance().getActiveView();
    	if (view!=null)
    	    view.onActive();
    }

    /////////////////////////////////////////////////////////////////////
    //ECS数据导入
    public String SelectFile() {
    	
        // Shows a single-file open dialog and returns the chosen file's absolute path, or null
        // when the user cancels or closes the dialog or no file is selected.
        JFileChooser fc=null;
       
    	String filename=null;

    	fc=new JFileChooser();
    	
    	fc.setDialogType(JFileChooser.OPEN_DIALOG);
    	fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	fc.setMultiSelectionEnabled(false);
    	int status=fc.showDialog(null, RM.gs("选择数据文件"));
    	if (status==JFileChooser.APPROVE_OPTION) {
    		File f=fc.getSelectedFile();
    		if (f==null)
    			return null;
    		filename=f.getAbsolutePath();
    	}
    	else 
    		filename=null;
        
    	return filename;
    }
    
    
    /**
     * Asks for a data file and, if one is chosen, starts the import on DPUTaskThread behind a
     * splash window; a cancelled choice does nothing.
     */
    void importData(boolean update) {
   	 	String filename=this.SelectFile();    	
    	
    	
		if (filename!=null) {  
			String title=RM.gs("正在导入数据...");
	    	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
			// 12:追加方式导入 11:重构方式导入
			new DPUTaskThread(filename,splash,update?12:11).start();
			
		}
    }
    
    
    /**
     * Each add method calls refresh(0,0) first so DPUManager and the tree hold the current
     * database before the dialog reads them, then informs the runtime and reloads the active view
     * only if the dialog reports a created unit. add031E and addIED differ only in the last
     * NewDPUDialog flag, and addRTU passes false as the first flag.
     */
    void add031E() {
    	this.refresh(0,0);
    	NewDPUDialog dlg=new NewDPUDialog(this.frameWindow,null,true,false);
    	if (dlg.created) {
    		JRDBSet.getInstance().informRuntime();
    		refreshActiveView();
    	}
    }
    
    /**
     * Chosen for unit type 24 in the type panel; identical to add031E except that the last
     * NewDPUDialog flag is true.
     */
    void addIED() {
    	this.refresh(0,0);
    	NewDPUDialog dlg=new NewDPUDialog(this.frameWindow,null,true,true);
    	if (dlg.created) {
    		JRDBSet.getInstance().informRuntime();
    		refreshActiveView();
    	}
    }
    
    /**
     * Chosen for unit type 49; uses DPUDialog, whose result flag is isOK rather than created.
     */
    void addDPU() {
    	this.refresh(0,0);
    	DPUDialog dlg=new DPUDialog(this.frameWindow,null);
    	if (dlg.isOK) {
    		JRDBSet.getInstance().informRuntime();
    		refreshActiveView();
    	}
    }
    
    /**
     * Chosen for unit type 21; NewDPUDialog gets false for both flags.
     */
    void addRTU() {
    	this.refresh(0,0);
    	NewDPUDialog dlg=new NewDPUDialog(this.frameWindow,null,false,false);
    	if (dlg.created) {
    		JRDBSet.getInstance().informRuntime();
    		refreshActiveView();
    	}
    }
    
    /**
     * Chosen for unit type 20. Outside SFEP mode the protocol table (21, 2111) must already hold a
     * record of protocol type 1, which the error text names as MODBUS-TCP; without one an error is
     * shown and no dialog opens. In SFEP mode the check is skipped. Unlike the other add methods,
     * the tree is refreshed after the dialog, not before it.
     */
    void addPLC() {
    	//首先要检查一下，规约表中是否设置了MODBUS-TCP的规约类型
    	if (Global.getInstance().isSFEPMode()) {
        	NewPLCDialog dlg=new NewPLCDialog(this.frameWindow,null);
        	if (dlg.created) {
        		JRDBSet.getInstance().informRuntime();
        		refresh(0,0);
        		refreshActiveView();
        	}    		
    	}
    	else {
    	
	    	DBTable table=JRDBSet.getInstance().getTable(21,2111);
	    	TableRecord [] records=null;
	    	records=table.getRecord();
	    	boolean found;
	    	found=false;
	    	// Every record of the table is cast to Record_SCADA_Protocol, and the scan stops at
	    	// the first record of protocol type 1.
	    	for (TableRecord rec:records) {
	    		Record_SCADA_Protocol rec_protocol=(Record_SCADA_Protocol)rec;
	    		if (rec_protocol.get_iProtocolType()==1) {
	    			found=true;
	    			break;
	    		}
	    	}
	    	
	    	if (found==false) {
	    		String err=RM.gs("规约表中未发现MODBUS-TCP规约类型,请先维护规约表.");
	    		JOptionPane.showMessageDialog(this.frameWindow, err, RM.gs("错误"), JOptionPane.QUESTION_MESSAGE);
	    		return;
	    	}
	    	
	    	NewPLCDialog dlg=new NewPLCDialog(this.frameWindow,null);
	    	if (dlg.created) {
	    		JRDBSet.getInstance().informRuntime();
	    		refresh(0,0);
	    		refreshActiveView();
	    	}
    	}
    }
    
    /**
     * At most one computing unit (type 255) is allowed: if any unit in dpuList already has that
     * type, the call returns with no message and no change.
     */
    void addVirtualUnit() {
    	ArrayList<DPU> nodes=(ArrayList<DPU>)DPUManager.getInstance().dpuList;
    	boolean found=false;
    	for (DPU dpu:nodes) {
    		if (dpu.getDpuType()==255) {
    			found=true;
    			break;
    		    
    		}
    	}
    	if (found==false) {
    		DPUManager.getInstance().addVirtualDPU();
    		this.refresh(0,0);
    		JRDBSet.getInstance().informRuntime();
    		refreshActiveView();
    	}
    }
    
    /**
     * Chosen for type 19. A cancelled prompt gives null and an empty name is ignored; the tree and
     * runtime are updated only when addVirtualDPU returns a unit. addGPSUnit and addModemUnit
     * follow the same steps with types 23 and 22.
     */
    void addTransUnit() {
    	String name=JOptionPane.showInputDialog(this.frameWindow,RM.gs("输入转发单元名称:"),RM.gs("新建转发单元"),JOptionPane.QUESTION_MESSAGE);
    	if (name!=null&&name.length()>0) {
    		if (DPUManager.getInstance().addVirtualDPU(name,19)!=null) {
        		this.refresh(0,0);
        		JRDBSet.getInstance().informRuntime();
        		refreshActiveView();
    		}
    		    		
    	}
    }
    
    /**
     * Same flow as addTransUnit, creating a unit of type 23.
     */
    void addGPSUnit() {
    	String name=JOptionPane.showInputDialog(this.frameWindow,RM.gs("输入对时单元名称:"),RM.gs("新建对时单元"),JOptionPane.QUESTION_MESSAGE);
    	if (name!=null&&name.length()>0) {
    		if (DPUManager.getInstance().addVirtualDPU(name,23)!=null) {
        		this.refresh(0,0);
        		JRDBSet.getInstance().informRuntime();
        		refreshActiveView();
    		}   		
    	}
    }
    
    /**
     * Same flow as addTransUnit, creating a unit of type 22.
     */
    void addModemUnit() {
    	String name=JOptionPane.showInputDialog(this.frameWindow,RM.gs("输入电子值班单元名称:"),RM.gs("新建电子值班单元"),JOptionPane.QUESTION_MESSAGE);
    	if (name!=null&&name.length()>0) {
    		if (DPUManager.getInstance().addVirtualDPU(name,22)!=null){
        		this.refresh(0,0);
        		JRDBSet.getInstance().informRuntime();
        		refreshActiveView();
    		}    		
    	}
    	
    }
    
    /**
     * Chosen for type 25. Three dialogs run in turn, SCD file, IED addresses, then data bindings,
     * and any one not confirmed ends the chain. The SCD dialog's newVersion flag makes
     * Create61850Thread use DpuDbBuilder, otherwise ScdImporter. The runtime notice and view
     * reload after start() run while the thread is still working; the thread rebuilds the tree
     * itself when it finishes.
     */
    void add61850Unit()
	{
    	this.refresh(0,0);
		ScdImportDialog dialogSCD = new ScdImportDialog(this.frameWindow);
		boolean flag=false;
		if (dialogSCD.confirmed == true)
		{
			String filePathName = dialogSCD.scdFilePath;
			flag=dialogSCD.newVersion;
			IedAddressDialog dialogAddr = new IedAddressDialog(this.frameWindow, filePathName);
			if (dialogAddr.confirmed == true)
			{
				Map configs = dialogAddr.iedSettings;
				IedMappingDialog dialogMapping = new IedMappingDialog(this.frameWindow, filePathName,configs);

				if (dialogMapping.accepted == true)
				{
					Map dataDom = dialogMapping.iedBindings;
					String title=RM.gs("正在创建61850装置...");
					SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
					new Create61850Thread(flag,filePathName, configs, dataDom, splash).start();
					JRDBSet.getInstance().informRuntime();
					refreshActiveView();
				}
			}
		}
	}
	
	/**
	 * Uses the first file ending in .scd, in listFiles order, from the project's config/61850cfg
	 * folder; the match is case-sensitive, so a name ending in .SCD is not taken. A missing folder
	 * or no such file shows a message and stops. The address and mapping dialogs then run as in
	 * add61850Unit, and Import61850Thread picks its import path from version.cfg in the same
	 * folder.
	 */
	void update61850Unit()
	{
		this.refresh(0,0);
		String scdPath="";
		String scdFolderPath = JRDBSet.ProjectPath + "/config/61850cfg";
		File folder=new File(scdFolderPath);
		if(folder.exists()){
			File[] list = folder.listFiles();
			if(list.length!=0){
				for (int i = 0; i < list.length; i++) {
					File file = list[i];
					if(file.getName().endsWith(".scd")){
						scdPath = file.getAbsolutePath();
						break;	
					}
				}
			}
		}
		if(scdPath.equals("")){
			JOptionPane.showMessageDialog(this.frameWindow,RM.gs("请在工程目录/config/61850cfg文件夹更新scd文件！"));
			return;
		}
		
		IedAddressDialog dialogAddr = new IedAddressDialog(this.frameWindow, scdPath);
		if (dialogAddr.confirmed == true)
		{
			Map configs = dialogAddr.iedSettings;
			IedMappingDialog dialogMapping = new IedMappingDialog(this.frameWindow, scdPath,configs);

			if (dialogMapping.accepted == true)
			{
				Map dataDom = dialogMapping.iedBindings;
				String title=RM.gs("正在更新61850装置...");
				SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
				new Import61850Thread(scdPath, configs, dataDom, splash).start();
				JRDBSet.getInstance().informRuntime();
				refreshActiveView();
			}
		}
	}
	
	/**
	 * Runs the IedConfigUpdater selection dialog and, when it is confirmed, applies the chosen
	 * updates on ConfigImportThread, which reads selectedItems and updateDescription from the
	 * dialog passed to it.
	 */
	void update61850UnitFromConfig()
	{
		this.refresh(0,0);
		IedConfigUpdater updater=new IedConfigUpdater(this.frameWindow);
		UpdateSelectionDialog updateSelectionDialog=updater.createDialog();
		if(updateSelectionDialog.isConfirmed()){
			String title=RM.gs("正在更新61850装置...");
			SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
			new ConfigImportThread(updater,updateSelectionDialog,splash).start();
			JRDBSet.getInstance().informRuntime();
			refreshActiveView();
		}
	}
//处理菜单动作
    public void actionPerformed(ActionEvent e) {
    
    	// Dispatches on the action command set on each menu item in the constructor, so a command
    	// string changed there must change here too. Most handlers that act on a unit or board
    	// first call refresh with its ids, which rebuilds the tree and returns false when the
    	// record has left tableDPU or tableIOBoard; they read the DPU or board out of currentNode
    	// before that call, because refresh replaces every node under dpuRoot. Long jobs are
    	// handed to a task thread.
    	String command=e.getActionCommand();
    	if (command.equals("ImportSIS(rebuild)")) {
    		importData(false);
    	}
    	else if (command.equals("ImportSIS(append)")) {
    		importData(true);
    	}
    	else if (command.equals("AddTU")) {
    		// The limit of 254 units is checked against dpuList as already loaded, before the type
    		// dialog opens.
    		if(DPUManager.getInstance().dpuList.size()>=254){
    			JOptionPane.showMessageDialog(this.frameWindow,RM.gs("控制单元容量达到上限:254"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		
    		String [] options=new String [2];
    		options[0]=RM.gs("确定");
    		options[1]=RM.gs("取消");
    		// The first option returns index 0, which equals JOptionPane.YES_OPTION, so only that
    		// button continues; closing the dialog or choosing the second button does nothing. The
    		// panel records the chosen type while its radio buttons fire, so getSelectedValue is
    		// read after the dialog closes.
    		UnitTypePanel panel=new UnitTypePanel();
    		int status=JOptionPane.showOptionDialog(this.frameWindow,panel,RM.gs("添加控制单元"),JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,options,null);
    		if (status==JOptionPane.YES_OPTION) {
    			int unitType=panel.getSelectedValue();
    			// Every type offered by UnitTypePanel has a branch here; a value with no branch
    			// would be ignored.
    			if (unitType==254) {
    				add031E();
    			}
    			else if (unitType==24) {
    				addIED();
    			}
    			else if (unitType==49) {
    				addDPU();
    			}
    			else if (unitType==20) {
    				addPLC();
    			}
    			else if (unitType==21) {
    				addRTU();
    			}
    			else if (unitType==19) {
    				addTransUnit();
    			}
    			else if (unitType==255) {
    				addVirtualUnit();
    			}
    			else if (unitType==23) {
    				addGPSUnit();
    			}
    			else if (unitType==22){
    				addModemUnit();
    			}
    			else if (unitType==25){
    				add61850Unit();
    			}
    			
    		}
    	}
    	else if (command.equals("AddCalculator")) {
    		addVirtualUnit();
    	}
    	else if (command.equals("AddOneSet")) {
    		// A unit of type 24 accepts a single device, so the command stops with a warning once
    		// its board list is not empty.
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		if (dpu.getDpuType()==24&&dpu.ioManager.ioList.size()>0){
    			JOptionPane.showMessageDialog(this.frameWindow,RM.gs("IED装置只能接入一个设备。"),RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
    			return;
    		}
    		if (this.refresh(dpu.getID32(), 0)==false) {
    			String err=RM.gs("该控制器已从外部删除了，无法添加装置和板卡");
    			JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;    			
    		}
    		// Type 253 opens the device dialog with its last flag true; the same split by type 253
    		// appears in AddSets, ConfigDevicePoint and SampleConfig.
    		if (dpu.getDpuType()==253)
    			new AddDeviceDialog(dpu,this.frameWindow,null,true);
    		else
    			new AddDeviceDialog(dpu,this.frameWindow,null,false);
    		// 数据库更新通知
    		JRDBSet.getInstance().informRuntime();
    		// The tree is rebuilt again after the dialog so a new device shows under the unit,
    		// with the unit node expanded.
    		this.refresh(dpu.getID32(),0);
    		refreshActiveView();
    	}
    	else if (command.equals("AddIO")) {
    		
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		if (this.refresh(dpu.getID32(),0)==false) {
    			String err=RM.gs("该控制器已从外部删除了，无法添加装置和板卡");
    			JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;
    		}
 
    		// The dialog only collects the board values; creation runs on IOTaskThread in mode 1,
    		// which reports failures with DPUManager's last error.
    		NewIOBoardDialog dialog=new NewIOBoardDialog(dpu,this.frameWindow,null,false,0);
        	if (dialog.confirmed) {
        		
            	String title=RM.gs("正在创建IO板卡...");
            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);

            	new IOTaskThread(dpu,splash,dialog).start();
                
    		}
    		
    	}
    	else if (command.equals("AddSets")) {
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		// Units of type 24 never take several devices, matching the single-device rule in
    		// AddOneSet.
    		if (dpu.getDpuType()==24)
    			return;
    		AddMultiDeviceDialog dialog=null;
    		if (dpu.getDpuType()==253)
    			dialog=new AddMultiDeviceDialog(dpu,this.frameWindow,null,true);
    		else
    		dialog=new AddMultiDeviceDialog(dpu,this.frameWindow,null,false);
    		if (dialog.confirmed) {
        		
        		// After a bulk add, the unit's all-devices table is opened, or, when a view with
        		// the same title is open, activated and rebuilt so the new rows show; the table,
        		// catalog 7 and title match the view opened by double-clicking a unit node.
        		DBTable table=JRDBSet.getInstance().getTable(21,2102);  	    		   		
    			int catalog_id=7;
   		    	
   		    	// DPU一级的层次
   		    	//窗口的标题
   		    	String title=dpu.getDpuName()+RM.gs(":所有装置");
   		    	if (docviewManager.isDocOpened(title)) {
   		    		docviewManager.activeDoc(title);
   		    		TablePanel panel=(TablePanel)docviewManager.getDocPanel(title);
   		    		if (panel!=null)
   		    		  panel.build(true);
   		    	}
   		    	else {
   		    		
   		    		TablePanel newPanel=new TablePanel(frameWindow,true);
   		    		// 先设置表格所在的目录
   		    		newPanel.setCatalog(catalog_id,dpu.dpu_id,-1,0,false);
   		    		// 最后设置表格
   		    		newPanel.setNode(table);
   		    		
   		    		docviewManager.createDoc(title,newPanel,Editer.iconFactory.getIcon("table.gif"));
   		    	}

         		refresh(dpu.getID32(),0);
        		JRDBSet.getInstance().informRuntime();
    		}
    	}
    	else if (command.equals("RemoveTU")||command.equals("RemoveDPU")||command.equals("RemoveRTU")||command.equals("RemoveLTU")) {
    		// The deletion itself, including removal of the unit's files under model/031E, happens
    		// in DPUTaskThread task 3 after the user confirms.
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		if (this.refresh(dpu.getID32(),0)==false) {
    			// 已经被外部删除了
    			
    			String err=RM.gs("该控制器已从外部删除了，无法删除");
    			JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;
    			
    		}
    		String err=RM.gs("确认要删除:")+dpu.getDpuName()+"?";
    		if (JOptionPane.showConfirmDialog(this.frameWindow,err,RM.gs("提示"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
    			
            	String title=RM.gs("正在进行删除操作...");
            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);

            	new DPUTaskThread(dpu,splash).start();
                

    		}
    		
    	}
    	else if (command.equals("CreateExtendIO")) {
    		
    		// Board nodes hang directly under their unit node, so the parent's user object is the
    		// owning DPU.
    		DPU dpu=(DPU)((TreeNodeObject)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).getUserObject();
    		IOBoard ioboard=(IOBoard)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		// Extension boards pass true and the selected board's IO id to the dialog, where a
    		// plain AddIO passes false and 0.
    		NewIOBoardDialog dialog=new NewIOBoardDialog(dpu,this.frameWindow,null,true,ioboard.getIOID());
        	if (dialog.confirmed) {
        		
            	String title=RM.gs("正在创建IO板卡...");
            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);

            	new IOTaskThread(dpu,splash,dialog).start();

        	}
    	}
    	else if (command.equals("RemoveDevice")||command.equals("RemvoeIO")) {
    		// Both removals run the same steps: existence check, confirmation, removal of the
    		// board, reordering, then a removal message to the runtime.
    		DPU dpu=(DPU)((TreeNodeObject)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).getUserObject();
    		IOBoard ioboard=(IOBoard)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		if (this.refresh(dpu.getID32(),ioboard.getID32())==false) {
    			String err=RM.gs("该装置已从外部删除了，无法删除");
    			JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;
    		}
    		String info=RM.gs("确认要删除:")+ioboard.getIOName()+"?";
    		if (JOptionPane.showConfirmDialog(this.frameWindow,info,RM.gs("提示"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        		// These values are read before remove() so the message built below still carries
        		// the board's ID32, name, board address and the owning unit's address, taken
        		// through the board's ioManager.
        		int id32=ioboard.getID32();
        		String ioName=ioboard.getIOName();
        		int ioAddr=ioboard.ioManager.dpu.getAddress();
        		int ioNo=ioboard.getIOAddr();
        		ioboard.remove();
        		// Units of type 253 are not reordered; a device removal reorders with codes 1 to
        		// 4, an IO board removal only with codes 1 and 2.
        		if (dpu.getDpuType()!=253)
        		{
        			if (command.equals("RemoveDevice")) {
        				DPUManager.getInstance().doReorder(dpu.dpu_id, 1);
        				DPUManager.getInstance().doReorder(dpu.dpu_id, 2);
        				DPUManager.getInstance().doReorder(dpu.dpu_id, 3);
        				DPUManager.getInstance().doReorder(dpu.dpu_id, 4);
        			}
        			else {
        				DPUManager.getInstance().doReorder(dpu.dpu_id, 1);
        				DPUManager.getInstance().doReorder(dpu.dpu_id, 2);
        			}
        		}

        		// Payload layout, 53 bytes in native byte order: one flag byte set to 1, the board
        		// ID32 as a 4-byte int, the name in a fixed 40 bytes, the owning unit's address as
        		// an int and the board address as an int, so 1 + 4 + 40 + 4 + 4 = 53. The size
        		// given to the message and to the buffer must follow any change to this layout.
        		Message mMessage=new Message();
        		mMessage.m_iMsgType=396;
        		mMessage.m_iProcessType=32;
        		mMessage.m_iMsgSize=53;
        		
        		ByteBuffer bBuffer=ByteBuffer.allocate(53);
        		bBuffer.order(ByteOrder.nativeOrder());
        		bBuffer.position(0);
        		
        		byte[] bBytes=new byte[1];
        		byte[] bytes=null;
        		
        		// 数据修改标识
        		bBytes[0]=(byte) (1);
        		bBuffer.put(bBytes);
        		
        		//板卡ID
        		bBuffer.putInt(id32);
        		
        		//板卡名
        		bytes=new byte[40];
        		// The name field is fixed at 40 bytes and zero-filled past the encoded name. A
        		// name longer than 40 bytes in the default charset is cut to 40 bytes.
        		byte[] srcBytes=ioName.getBytes();
        		for (int i=0;i<srcBytes.length && i<bytes.length;i++) {
        			bytes[i]=srcBytes[i];
        		}
        		bBuffer.put(bytes);
        		
        		//所属DPU地址
        		bBuffer.putInt(ioAddr);
        		
        		//板卡地址
        		bBuffer.putInt(ioNo);
        		
        		// The buffer's whole backing array becomes the body; all 53 positions have been
        		// written by now, so no unwritten bytes are sent.
        		mMessage.m_bMes=bBuffer.array();
        		byte[] msg=mMessage.getBytes();
        		RDBTools.getInstance().SendMessage(msg, 0);
        		
        		JRDBSet.getInstance().informRuntime();
        		refresh(dpu.getID32(),0);
        		refreshActiveView();
    		}
    	}
    	else if (command.equals("ModifyDPUInfo")) {
    		// Shared by the unit, transmit-unit, RTU and ECS menus. The check below rebuilds the
    		// tree, so after a change it is rebuilt again to show the new name and address.
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		// 应该要检查是否被外部删除了
    		if (this.refresh(dpu.getID32(),0)==false) {
    			String err=RM.gs("该DPU已从外部删除了,无法修改信息");
    			JOptionPane.showMessageDialog(this.frameWindow, err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;
    		}
    		// 修改单元的名称，地址
    		ModifyInfoDialog dialog=new ModifyInfoDialog(this.frameWindow,dpu);
    		// Without a change the tree stays as rebuilt by the check above and the runtime is not
    		// notified.
    		if (dialog.changed) {
    			refresh(dpu.getID32(),0);
                JRDBSet.getInstance().informRuntime();
                refreshActiveView();
    		}    		
    	}
    	else if (command.equals("UpdateModel")) {
    		// Only units of type 49, 1, 33 or 17 have a model to update; for other types the
    		// command does nothing and shows nothing.
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		if (dpu.getDpuType()==49||
    		    dpu.getDpuType()==1||
    		    dpu.getDpuType()==33||
    		    dpu.getDpuType()==17 ) {
    			if (this.refresh(dpu.getID32(),0)==false) {
        			String err=RM.gs("该DPU已从外部删除了,无法修改信息");
        			JOptionPane.showMessageDialog(this.frameWindow, err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
        			return;
    			}
    			// Only selectedModel is read from this dialog; UpdateModels passes false instead
    			// and also reads selectedIds from it.
    			DpuModelDialog dialog=new DpuModelDialog(this.frameWindow,true);
    			if (dialog.confirmed) {
    				String err=RM.gs("确定要将控制器[")+dpu.getDpuName()+RM.gs("]的模板更新为[")+dialog.selectedModel+"]?";
    				if (JOptionPane.showConfirmDialog(this.frameWindow,err,RM.gs("提示"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
    					
    	            	String title=RM.gs("正在升级控制器模板...");
    	            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);

    	            	new DPUTaskThread(dpu,dialog.selectedModel,splash).start();
    				}
    			}
    		}
    		
    	}
    	else if (command.equals("UpdateModels")) {
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();

			// Applies one model to many units: the selected ids are turned back into DPU objects
			// on the task thread with getDPUByID, and an empty selection starts nothing after the
			// confirmation.
			DpuModelDialog dialog=new DpuModelDialog(this.frameWindow,false);
			if (dialog.confirmed) {
				String err=RM.gs("确定要将选择的控制器模板更新为[")+dialog.selectedModel+"]?";
				if (JOptionPane.showConfirmDialog(this.frameWindow,err,RM.gs("提示"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
					
	            	String title=RM.gs("正在升级控制器模板...");
	            	
	            	ArrayList ids=dialog.selectedIds;
	            	if(ids.size()>0){
		            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
		
		            	new DPUTaskThread(ids,dialog.selectedModel,splash).start();
	            	}
				}
			}
    		
    	}

    	else if (command.equals("ModifyIO")||command.equals("ModifyDeviceAddress")) {
    		
    		// The owning unit comes from the parent node, and both ids are checked so a unit or
    		// board deleted elsewhere stops the edit before the dialog opens.
    		DPU dpu=(DPU)((TreeNodeObject)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).getUserObject();
    		IOBoard ioboard=(IOBoard)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		if (this.refresh(dpu.getID32(),ioboard.getID32())==false) {
    			String err=RM.gs("该板卡已从外部删除了，无法修改信息");
    			JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;    			
    		}
    		ModifyInfoDialog dialog=new ModifyInfoDialog(this.frameWindow,ioboard);
    		if (dialog.changed) {
    			refresh(dpu.getID32(),ioboard.getID32());
                JRDBSet.getInstance().informRuntime();
                refreshActiveView();
    		}
    	}
    	else if (command.equals("ConfigDevicePoint")) {
    		DPU dpu=(DPU)((TreeNodeObject)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).getUserObject();
    		IOBoard ioboard=(IOBoard)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		
    		if (this.refresh(dpu.getID32(),ioboard.getID32())==false) {
    			String err=RM.gs("该装置已经删除了");
    			JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;
    		}
    		
    		// The board record is read from tableIOBoard by io_id so the dialog gets the stored
    		// board number and, for type 253, the stored model name.
    		Record_SCADA_IO io_rec = (Record_SCADA_IO)DPUManager.tableIOBoard.findByKey(ioboard.io_id);
    		
    		DeviceMatchDialog dialog=null;
    		if (dpu.getDpuType()==253)
    		  dialog=new DeviceMatchDialog(this.frameWindow,dpu.dpu_id,io_rec.get_iNo(),0,io_rec.get_strModel());
    		else
    		  dialog=new DeviceMatchDialog(this.frameWindow,dpu.dpu_id,io_rec.get_iNo(),0);
    		if (dialog.confirmed) {
    			treeModel.nodeChanged(currentNode);
                JRDBSet.getInstance().informRuntime();
                refreshActiveView();
                refresh(dpu.getID32(),ioboard.getID32()); 

    		}

    	}
    	else if (command.equals("ConfigRTUPoints")) {
     		// Matching can take long, so it runs as task 1, which calls rebuildDevicePoints for
     		// every board of the unit and then refreshes the tree around that unit.
     		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		int id32=dpu.getID32();
           	String title=RM.gs("正在进行匹配操作...");
        	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
        	new DPUTaskThread(1,id32,0,splash).start();
    	}
    	else if (command.equals("OpenConfigTool")) {
    		// External configuration tools start only when getSystemType() is 0: type 254 starts
    		// one program, type 253 another with the unit's XML file under model/861D. Other unit
    		// types do nothing, and an IOException from exec is dropped without a message.
    		if(SysProperty.getSystemType()==0)
	    		{
	    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
	    		int type=dpu.getDpuType();
	    		if(type==254)
	    		{
	    			try
	    			{
	    			Runtime.getRuntime().exec("activeIt.exe CSN031E.exe");
	    			}
	    			catch (IOException e2){}
	    		}
	    		else if(type==253)
	    		{
	    			try
	    			{
	    			String xmlPath = JRDBSet.ProjectPath+"/model/861D/"+dpu.getDpuName()+".xml";
	    			Runtime.getRuntime().exec("activeIt.exe PowerConfig.exe "+xmlPath);
	    			}
	    			catch (IOException e2){}
	    		}
	    		}
    	}
    	else if (command.equals("RemoveRTUPoints")) {
     		// Task 2 calls removeDevicePoints with -1, so points of every board of the unit are
     		// deleted; for type 253 analog and digital points with board number 0 are kept.
     		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
     		String err=RM.gs("确认要删除RTU:")+dpu.getDpuName()+RM.gs("内所有测点吗?");
    		if (JOptionPane.showConfirmDialog(this.frameWindow,err,RM.gs("提示"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
        		int id32=dpu.getID32();
               	String title=RM.gs("正在进行删除操作...");
            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
            	new DPUTaskThread(2,id32,0,splash).start();
    		}
    	}
    	else if (command.equals("RemoveDevicePoint")) {
    		// Task 4 deletes points whose iNoInDPU equals this device's board number from the
    		// analog, digital, pulse and relay tables; the device itself stays.
    		DPU dpu=(DPU)((TreeNodeObject)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).getUserObject();
    		IOBoard ioboard=(IOBoard)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
     		
     		String err=RM.gs("确认要删除装置:")+ioboard.getIOName()+RM.gs("内所有测点吗?");
    		if (JOptionPane.showConfirmDialog(this.frameWindow,err,RM.gs("提示"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
        		int id32=dpu.getID32();
        		int ioNo=ioboard.getIoNo();
               	String title=RM.gs("正在进行删除操作...");
            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
            	new DPUTaskThread(4,id32,ioNo,splash).start();

    		}   		
    	}

    	else if (command.equals("SampleConfig")) {
    		// A point-type node carries the unit id in address, the board number in count and the
    		// point type 1 to 4 in type, as built in buildTree.
    		PointType type=(PointType)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		
    		Record_SCADA_DPU dpu=null;
    		Record_SCADA_IO io_rec=null;
    		// The unit record selects the dialog form; the board record, found by unit id and
    		// board number, supplies the model name for type 253 and the key passed to refresh to
    		// reselect the board.
    		dpu=(Record_SCADA_DPU)DPUManager.getInstance().tableDPU.findByKey(type.address);
    		io_rec=DPUManager.getInstance().getIOByiNo(type.address,type.count);
    		
    		if(dpu.get_dpuType()==253)
    			new DeviceMatchDialog(this.frameWindow,type.address,type.count,type.type,io_rec.get_strModel());
    		else
				new DeviceMatchDialog(this.frameWindow,type.address,type.count,type.type);
    		this.treeModel.nodeChanged(currentNode);
            JRDBSet.getInstance().informRuntime();
            this.refresh(type.address,io_rec.key());
            refreshActiveView();  
             
    	}
    	else if (command.equals("Refresh")) {
    		// Full rebuild; with 0 as unit id only the unit folder is expanded.
    		this.refresh(0,0);
    	}
    	else if (command.equals("Generate031EConfig")) {
    		// Type 254 writes a configuration file and then a data file, stopping at the first
    		// failure: a failed configuration shows a fixed message, a failed data file shows
    		// DPUManager's last error. Type 253 writes one configuration file and reports either
    		// success or the last error.
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		int iType=dpu.getDpuType();
    		if (iType!=254&&iType!=253)
    			return;
    		
    		if (this.refresh(dpu.getID32(),0)==false) {
    			String err=RM.gs("该主控单元已从外部删除了，无法生成配置文件");
    			JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
    			return;
    		}    		
            if (iType==254) {
               if (DPUManager.getInstance().create031EConfig(dpu)==false) {
            	   JOptionPane.showMessageDialog(this.frameWindow,RM.gs("配置有误"),RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
            	   return;
                 
               }            

               if (DPUManager.getInstance().create031EData(dpu)==false) {
            	   JOptionPane.showMessageDialog(this.frameWindow,DPUManager.getInstance().getLastError(),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
            	   return;
               }
               JOptionPane.showMessageDialog(this.frameWindow,RM.gs("配置文件生成成功,放在")+JRDBSet.ProjectPath+RM.gs("/model/031E/目录下"),RM.gs("提示"),JOptionPane.INFORMATION_MESSAGE); 
            }
            else if (iType==253) {
            	if (DPUManager.getInstance().create861DConfig(dpu)) {
                	JOptionPane.showMessageDialog(this.frameWindow,RM.gs("配置文件生成成功,放在")+JRDBSet.ProjectPath+RM.gs("/model/861D/目录下"),RM.gs("提示"),JOptionPane.INFORMATION_MESSAGE);
                }
            	else {  
                	JOptionPane.showMessageDialog(this.frameWindow,DPUManager.getInstance().getLastError(),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
                }
            }
            
            
    	}
    	else if (command.equals("DebugDPU")) {
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		this.debugDPU(dpu);
    	}
    	else if (command.equals("AddIED")) {
    		// IED devices need at least one entry in the project's iedModel folder; a missing or
    		// empty folder stops the command before the unit is looked up.
    		File file = new File(JRDBSet.getInstance().ProjectPath+"/iedModel/");
        	if(!file.exists()){        		
        		JOptionPane.showMessageDialog(this.frameWindow,RM.gs("没有发现IED装置模板路径iedModel。"),RM.gs("提示"),JOptionPane.INFORMATION_MESSAGE);
        		return;
        	}	
        	File fileName[] = file.listFiles();
        	if(fileName.length==0){        		
        		JOptionPane.showMessageDialog(this.frameWindow,RM.gs("IED装置模板路径iedModel下未找到任何模板。"),RM.gs("提示"),JOptionPane.INFORMATION_MESSAGE);
        		return;
        	}
    		
    		DPU dpu=(DPU)((TreeNodeObject)currentNode.getUserObject()).getUserObject();
    		
    		// Unlike the other handlers, a unit deleted elsewhere ends this command without any
    		// message.
    		if(refresh(dpu.getID32(),0)==false){
    			return;
    		}
			IODialog dialog=new IODialog(dpu,this.frameWindow,null,true);
			if (dialog.isOK) {

            	String title=RM.gs("正在创建IED装置...");
            	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);

            	new IOTaskThread(dpu,splash,dialog,true).start();

			}
    		
    	}
    	else if (command.equals("StartCyberLogic")) {
    		new LogicListDialog(this.frameWindow);
    	}
    	else if(command.equals("UpdateFromSCD"))
    	{
    		// The user confirms first; update61850Unit then searches for the SCD file and runs its
    		// own dialogs.
    		if(JOptionPane.showConfirmDialog(this.frameWindow,RM.gs("确定更新实时库吗？\n (实时库中点描述与模板中的描述一致)"), "", JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
    		{
    			this.update61850Unit();
    		}
    	}
    	else if(command.equals("UpdateFromConfigFile"))
    	{
    		if(JOptionPane.showConfirmDialog(this.frameWindow,RM.gs("确定更新吗？") + "\n" + RM.gs("(提示：将以远动配置文件为准对实时库进行增删改.)"), "", JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
    		{
    			this.update61850UnitFromConfig();
    		}
    	}
    	else if(command.equals("UpdateFromNuclide")) {
    		this.startNuclideImport();
    	}
    }
    
    /**
     * Starts the import only when flag.txt exists in the DevConfig folder of the current project
     * under the folder named by the NUCLIDE environment variable; without it nothing happens and
     * no message is shown. The thread deletes the flag when done, so every import needs a new flag
     * file.
     */
    private void startNuclideImport() {
    	
    	String nuclide_path=SysProperty.getEnv("NUCLIDE");
    	String p_name=JRDBSet.ProjectName;
    	String nuclide_config=nuclide_path+"/project/"+p_name+"/DevConfig/";
    	ImageIcon icon=new ImageIcon(getClass().getResource("images/wait.gif"));
    	
    	
    	String flagFile=nuclide_path+"/project/"+p_name+"/DevConfig/flag.txt";
    	try { 
    		
        	File file=new File(flagFile);
        	if (file.exists()) {
        		new NuclideImportThread().start();
        	}
        	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
 

    /**
     * Background import: waits one second, runs ExchangeMgr.build with the main frame, deletes the
     * flag file and rebuilds the tree. No splash window is shown, and an exception from build ends
     * the thread before the flag is deleted.
     */
    class NuclideImportThread  extends Thread{
    	
    	public NuclideImportThread() {
    		
    	}
    	@Override
    	public void run() {
    		
    		try {
    			Thread.sleep(1000);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		
    		//开始导入配置
    		ExchangeMgr.getInstance().build(frameWindow);
    		
    		// 删除标志
        	String nuclide_path=SysProperty.getEnv("NUCLIDE");
        	// The flag path is built the same way as in startNuclideImport; both places must
        	// change together or the flag checked there is not the one deleted here.
        	String p_name=JRDBSet.ProjectName;
        	String flagFile=nuclide_path+"/project/"+p_name+"/DevConfig/flag.txt";
        	
        	File file=new File(flagFile);
        	file.delete();
    	
        	refresh(0,0);
    	}
    	
    }
    

    /*
     * 取得字符串IP，返回: 192.168.1.1
     */
    public static String getIPString(int ip) {
    	// Formats the address with the most significant byte first, or returns null for 0. Each
    	// byte is masked after the shift, so negative ints still give values from 0 to 255:
    	// 0x0A000105 gives 10, 0, 1 and 5, that is 10.0.1.5.
    	if (ip==0)
    		return null;
    	String st="";
    	st+=String.valueOf(ip>>24&0xFF)+".";
    	st+=String.valueOf(ip>>16&0xFF)+".";
    	st+=String.valueOf(ip>>8&0xFF)+".";
    	st+=String.valueOf(ip&0xFF);
    	return st;	
    }
    
    /*
     * 调试DPU
     */
    private void debugDPU(DPU dpu) {
    	// Asks for a module (CM1 or CM2) and credentials, then opens a telnet console to the unit.
    	// CM1 uses the unit's network addresses 1 and 2, CM2 addresses 3 and 4, and a zero address
    	// reaches TelnetSession as null. The fields start from DPUManager.user and
    	// DPUManager.passwd. A failed connect shows an error; after a successful connect the
    	// console still checks isConnected before the debug dialog opens.
    	JPanel root=new JPanel(new BorderLayout());
    	JPanel panel=new JPanel(new BorderLayout());
    	
    	JCheckBox cm1=new JCheckBox("CM1");
    	JCheckBox cm2=new JCheckBox("CM2");
    	// The two check boxes share a ButtonGroup, so only one can be selected, and CM1 starts
    	// selected.
    	ButtonGroup group=new ButtonGroup();
    	group.add(cm1);
    	group.add(cm2);
    	cm1.setSelected(true);
    	JPanel funPanel=new JPanel();
    	funPanel.add(cm1);
    	funPanel.add(cm2);
    	JPanel leftPanel=new JPanel(new GridLayout(2,1));
    	JPanel rightPanel=new JPanel(new GridLayout(2,1));
    	
    	leftPanel.add(new JLabel(RM.gs("用  户:")));
    	leftPanel.add(new JLabel(RM.gs("密  码:")));
    	
    	JTextField user=new JTextField(DPUManager.user);
    	rightPanel.add(user);
    	JPasswordField passwd=new JPasswordField();
    	passwd.setText(DPUManager.passwd);
    	rightPanel.add(passwd);
    	
    	panel.add(leftPanel,BorderLayout.WEST);
    	panel.add(rightPanel,BorderLayout.CENTER);
    	root.add(funPanel,BorderLayout.NORTH);
    	root.add(panel,BorderLayout.CENTER);

		String [] options=new String[2];
		options[0]=RM.gs("确定");
		options[1]=RM.gs("取消");
		// The first option returns 0, equal to YES_OPTION, so the connection is made only when
		// that button is pressed.
		int code=JOptionPane.showOptionDialog(this.frameWindow,root,RM.gs("调试DPU"),JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,options,null);
    	if (code==JOptionPane.YES_OPTION) {
    		// 连接
    		int ip1,ip2;
    		if (cm1.isSelected()) {
    			ip1=dpu.getONetIPAddress(1);
    			ip2=dpu.getONetIPAddress(2);
    		}
    		else {
    			ip1=dpu.getONetIPAddress(3);
    			ip2=dpu.getONetIPAddress(4);
    		}    		
    		
			TelnetSession session=new TelnetSession(getIPString(ip1),getIPString(ip2),user.getText(),new String(passwd.getPassword()));
    		if (session.connect()) {
    			
    			RemoteConsolePanel console=new RemoteConsolePanel();
    			
    			// The session reports to the console as its listener, and the console holds the
    			// session through setConnection; both links are set before the status line is
    			// printed.
    			session.setListener(console);
    			
    			// 使得console有了连接
    			console.setConnection(session);
    			String title="";
    			
    			if (cm1.isSelected())
    				title=dpu.getDpuName()+"-CM1";
    			else
    				title=dpu.getDpuName()+"-CM2";
    			if (session.isConnected()==false) {	
					console.printError(RM.gs("控制器不可用")+"\n");
					console.setConnected(false);	  				    		
    			}
    			else { 
					console.printError(RM.gs("已连接到控制器:")+title+"\n");
					console.setConnected(true);
    			}
    			
    			new RemoteDebugDialog(this.frameWindow,title,console);
    		}
    		else {
    			JOptionPane.showMessageDialog(this.frameWindow,RM.gs("无法连接控制器，请检查网络连接和用户认证。"),RM.gs("连接错误"),JOptionPane.ERROR_MESSAGE);
    		}    		
    	}
    }
    
    /**
     * For each board record owned by the unit, builds a DpuPointPanel for each of the four point
     * types and passes it to PointMappingPanel.syncPoints with true; the panel is dropped after
     * each sync. Units of type 253 also pass the board's stored model, and then changeModelType
     * runs with the board key and that model. The whole board table is scanned and filtered by
     * lDPU, so a unit without boards changes nothing.
     */
    private void rebuildDevicePoints(int id32) {
    	
    	Record_SCADA_DPU dpu=(Record_SCADA_DPU)DPUManager.tableDPU.findByKey(id32);
    	boolean bIED=false;
		if (dpu.get_dpuType()==253){
			bIED=true;
		}
    	
    	TableRecord[] records=DPUManager.tableIOBoard.getRecord();

    	
    	Record_SCADA_IO io_rec=null;
    	for (TableRecord rec:records) {
    		io_rec=(Record_SCADA_IO)rec;
    		if (io_rec.get_lDPU()==id32) {
    			int iNoInDPU=io_rec.get_iNo();
    			DpuPointPanel panel=null;
    			// 四遥类型 1..4
    			for (int model_index=1;model_index<=4;model_index++) {
    				if(bIED)
    				{
    					panel=new DpuPointPanel(id32,iNoInDPU,model_index,io_rec.get_strModel());
    					PointMappingPanel.syncPoints(panel, true);
    					panel=null;
    				}
    				else
    				{
    					panel=new DpuPointPanel(id32,iNoInDPU,model_index);
    					PointMappingPanel.syncPoints(panel, true);
    					panel=null;
    				}
    			}
       		
    		}
			// Runs once per board record of the unit, after the four syncs for that board.
			if (bIED&&io_rec.get_lDPU()==id32){
				DPUManager.getInstance().changeModelType(io_rec.key(),io_rec.get_strModel());
			}

    	}  
    	
    }
    
    // 删除装置测点
    private void removeDevicePoints(int dpuID32,int iNoInDPU) {
    	
    	// Deletes the unit's points from the analog, digital, pulse and relay tables in turn.
    	// iNoInDPU -1 means every point of the unit; any other value limits deletion to that board
    	// number. For type 253 a full deletion keeps analog and digital points with board number
    	// 0, while pulse and relay points go whatever their board. Example: for a type 253 unit
    	// with -1, an analog point on board 0 stays and one on board 2 goes; passing 2 removes
    	// only board 2's points.
    	Record_SCADA_DPU dpu=(Record_SCADA_DPU)DPUManager.tableDPU.findByKey(dpuID32);
    	boolean bIED=false;
		if (dpu.get_dpuType()==253){
			bIED=true;
		}
    	
    	// 遍历所有遥测点
    	TableRecord [] records=DPUManager.tableAnalog.getRecord();
    	Record_SCADA_Analog ai_rec=null;
    	// Keys are gathered first and removed afterwards with removeRecordNoBuild, and each table
    	// is rebuilt once after its deletions rather than after every record.
    	ArrayList deleteArray=new ArrayList();
    	for (TableRecord rec:records) {
    		ai_rec=(Record_SCADA_Analog)rec;
    		if (ai_rec.get_lDPUID()==dpuID32) {
    			if (iNoInDPU==-1) {
    				// 所有点
    				if (!bIED||ai_rec.get_iNoInDPU()!=0)
    				  deleteArray.add(ai_rec.key());
    			}
    			else if (ai_rec.get_iNoInDPU()==iNoInDPU) {
    				deleteArray.add(ai_rec.key());
    			}
    		}    			
    	}
    	
    	// 删除记录。集中在table对象中
    	Iterator it=deleteArray.iterator();
    	while (it.hasNext()) {
    		int key=((Integer)it.next()).intValue();
    	    DPUManager.tableAnalog.removeRecordNoBuild(key);	
    	}		 
    	
    	// 整理
    	DPUManager.tableAnalog.rebuild();
    	deleteArray.clear();
    	
    	// 遍历所有遥信测点
    	records=DPUManager.tableDigit.getRecord();
    	Record_SCADA_Digit di_rec=null;
    	for (TableRecord rec:records) {
    		di_rec=(Record_SCADA_Digit)rec;
    		if (di_rec.get_lDPUID()==dpuID32) {
    			if (iNoInDPU==-1) {
    				// 所有点
    				if (!bIED||di_rec.get_iNoInDPU()!=0)
    				   deleteArray.add(di_rec.key());
    			}
    			else if (di_rec.get_iNoInDPU()==iNoInDPU) {
    				deleteArray.add(di_rec.key());
    			}
    		}    			
    	}
    	
    	// 删除记录。集中在table对象中
    	it=deleteArray.iterator();
    	while (it.hasNext()) {
    		int key=((Integer)it.next()).intValue();
    	    DPUManager.tableDigit.removeRecordNoBuild(key);	
    	}		 
    	
    	// 整理
    	DPUManager.tableDigit.rebuild();
    	deleteArray.clear();
    	
    	// 遍历所有电度测点
    	records=DPUManager.tablePulse.getRecord();
    	Record_SCADA_Pulse pi_rec=null;
    	for (TableRecord rec:records) {
    		pi_rec=(Record_SCADA_Pulse)rec;
    		if (pi_rec.get_lDPUID()==dpuID32) {
    			if (iNoInDPU==-1) {
    				// 所有点
    				deleteArray.add(pi_rec.key());
    			}
    			else if (pi_rec.get_iNoInDPU()==iNoInDPU) {
    				deleteArray.add(pi_rec.key());
    			}
    		}    			
    	}
    	
    	// 删除记录。集中在table对象中
    	it=deleteArray.iterator();
    	while(it.hasNext()) {
    		int key=((Integer)it.next()).intValue();
    		DPUManager.tablePulse.removeRecordNoBuild(key);
    	}
    	
    	// 整理
    	DPUManager.tablePulse.rebuild();
    	deleteArray.clear();
    	
    	//遍历所有遥控点
    	records=DPUManager.tableRelay.getRecord();
    	Record_SCADA_Relay ro_rec=null;
    	for (TableRecord rec:records) {
    		ro_rec=(Record_SCADA_Relay)rec;
    		if (ro_rec.get_lDPUID()==dpuID32) {
    			if (iNoInDPU==-1) {//所有点
    				deleteArray.add(ro_rec.key());
    			}
    			else if (ro_rec.get_iNoInDPU()==iNoInDPU) {
    				deleteArray.add(ro_rec.key());
    			}
    		}
    	}
    	
    	// 删除记录。集中在table对象中
    	it=deleteArray.iterator();
    	while(it.hasNext()) {
    		int key=((Integer)it.next()).intValue();
    		DPUManager.tableRelay.removeRecordNoBuild(key);
    	}
    	
    	// 整理
    	DPUManager.tableRelay.rebuild();
    	deleteArray.clear();
    	
    }
    
    /*
     * 更新树控件
     */
    public boolean refresh(int dpuID32,int iNo) {
    	
    	// Reloads DPUManager, replaces every unit node under dpuRoot and expands that folder. With
    	// dpuID32 0 it returns true there. Otherwise it returns false when the unit key is gone
    	// from tableDPU, expands the unit node if found, and when iNo is not 0 returns false if
    	// that key is gone from tableIOBoard, else selects the board node whose ID32 equals iNo. A
    	// record present in the table but with no node still gives true. Callers treat false as
    	// deletion made elsewhere.
    	DPUManager.getInstance().refresh();
    	
    	DefaultMutableTreeNode treeNode=null;
    	DPU userObject=null;
    	// Nodes are removed through the model so the tree receives a removal event for each;
    	// taking index 0 until none remain avoids shifting indexes.
    	while (dpuRoot.getChildCount()!=0) {
    		treeNode=(DefaultMutableTreeNode)dpuRoot.getChildAt(0);
    		treeModel.removeNodeFromParent(treeNode);
    	}
        
        // false keeps buildTree from creating the folders again and from registering this manager
        // as a listener a second time.
        buildTree(false);   
        
        // 获取根下的节点
    	if (dpuID32==0) {
    		// 展开根下的节点
    		tree.expandPath(new TreePath(dpuRoot.getPath()));
    		return true;
    	} 
    	
    	// 检查是否已经删除了
    	if (DPUManager.tableDPU.findByKey(dpuID32)==null) {
    		return false;
    	}
    	
    	tree.expandPath(new TreePath(dpuRoot.getPath()));
    	
    	// 查找dpuID为dpuID32的DPU节点
    	DefaultMutableTreeNode treeNodeDPU=null;
    	TreeNodeObject nodeObject=null;
    	for (int i=0;i<dpuRoot.getChildCount();i++) {
    		treeNode=(DefaultMutableTreeNode)dpuRoot.getChildAt(i);
    		nodeObject=(TreeNodeObject)treeNode.getUserObject();
    		userObject=(DPU)nodeObject.getUserObject();
    		if (userObject.getID32()==dpuID32) {
    			treeNodeDPU=treeNode;
    			break;
    		}
    	}
    	
    	if (treeNodeDPU==null)
    		return true;
    	
    	tree.expandPath(new TreePath(treeNodeDPU.getPath()));
    	if (iNo!=0) {
        	// 检查是否已经删除了
        	if (DPUManager.tableIOBoard.findByKey(iNo)==null) {
        		return false;
        	}
    		IOBoard io=null;
    		for (int i=0;i<treeNodeDPU.getChildCount();i++) {
    			treeNode=(DefaultMutableTreeNode)treeNodeDPU.getChildAt(i);
    			nodeObject=(TreeNodeObject)treeNode.getUserObject();
    			if (nodeObject.getUserObject() instanceof IOBoard) {
    				io=(IOBoard)nodeObject.getUserObject();
    				if (io.getID32()==iNo) {
    					tree.setSelectionPath(new TreePath(treeNode.getPath()));
    					break;
    				}
    			}
    		}
    		
    	}
 
		return true;
    	
    }
    
    
    /*
     *  重建前置配置子树
     */
    public void reconfigFEPTree() {
    	
    	// Rebuilds the children of functionRoot from the project type: type 1, or type 0 when not
    	// pure, gets the transporter entry (only when isChinese() is true) and the transmit031E
    	// entry, and every project gets SFEP-Config. functionRoot must already exist, which
    	// buildTree ensures only in its ECSRoot layouts. After this call the folder holds only
    	// those entries, even where buildTree had added network, channel and route entries.
    	DPUManager.getInstance().refresh();
    	
    	DefaultMutableTreeNode treeNode=null;
    	TreeNodeObject userObject=null;

        // 删除所有子节点(包括子目录)
    	while (functionRoot.getChildCount()!=0){
    		treeNode=(DefaultMutableTreeNode)functionRoot.getChildAt(0);
    		treeModel.removeNodeFromParent(treeNode);
    	}
        
    	treeNode=null;
    	userObject=null;
    	
       int projectType=DPUManager.getInstance().project_type;
       boolean bPure=DPUManager.getInstance().isPureProject;
       // 类型1的项目和非纯净的类型0项目才有导入和转发配置
       if (projectType==1||(projectType==0&&!bPure)) {
           if (RM.isChinese()) {
            	//导入PowerControl数据
           	userObject=new TreeNodeObject(RM.gs("导入PowerControl数据"),"transporter",null);    
           	treeNode=new DefaultMutableTreeNode(userObject);
           	treeModel.insertNodeInto(treeNode,functionRoot,functionRoot.getChildCount());
           	
           }
           
           //控制单元转发配置
           userObject=new TreeNodeObject(RM.gs("控制单元转发配置"),"transmit031E",null);    
           treeNode=new DefaultMutableTreeNode(userObject);
           treeModel.insertNodeInto(treeNode,functionRoot,functionRoot.getChildCount());
           
        }     
       
       //CyberLink配置界面
       userObject=new TreeNodeObject(RM.gs("CyberLink配置界面"),"SFEP-Config",null);    
       treeNode=new DefaultMutableTreeNode(userObject);
       treeModel.insertNodeInto(treeNode,functionRoot,functionRoot.getChildCount());
       
       
       tree.expandPath(new TreePath(functionRoot.getPath()));
       
    }
    
    
    /*
     *  构造树结构
     */
    private void buildTree(boolean bInit) {
    	
    	// Creates unit nodes from DPUManager.dpuList; with bInit true it first creates the root
    	// folders and last registers the listeners, and refresh calls it with false after clearing
    	// dpuRoot. When isCyberLogicState() is true every unit becomes an RTU node with two
    	// point-type nodes, and each board gets two as well. Otherwise type 21 gives an RTU node
    	// and any other type a DPU node, with four point-type nodes per unit and per board.
    	// configFlags runs after every build.
    	TreeNodeObject userObject=null;
    	DefaultMutableTreeNode dpuNode=null,ioNode=null,sampleNode=null;
    	
    	// 逻辑组态状态
    	if (Global.getInstance().isCyberLogicState()) {
    		
    		if (bInit) {
            	// 控制器根节点
            	userObject=new TreeNodeObject(RM.gs("控制器"),"DPURoot",null);    
            	dpuRoot=new DefaultMutableTreeNode(userObject);
            	// 插入到根的末尾
            	treeModel.insertNodeInto(dpuRoot,root,root.getChildCount());          		
    		}
    		
        	userObject=null;
        	dpuNode=null;  
        	ioNode=null;
            	
        	int j;
        	// Only point types 1 and 2 in this layout, so each unit and board shows two point-type
        	// nodes instead of four.
        	int types=2;
    	    	
    		//遍历所有RTU
        	for (DPU dpu:(ArrayList<DPU>)DPUManager.getInstance().dpuList) {
        			
        		userObject=new TreeNodeObject("","RTU",dpu);
        		dpuNode=new DefaultMutableTreeNode(userObject);
        		
        		//插入新的控制器节点
        		treeModel.insertNodeInto(dpuNode,dpuRoot,dpuRoot.getChildCount());
        		
        		//添加RTU四遥节点
        		for (j=1;j<=types;j++) {
            		// Board number 0 marks a unit-level point-type node; handlers test count != 0
            		// to tell board-level nodes apart.
            		PointType type=new PointType(j,dpu.dpu_id,0);
    				userObject=new TreeNodeObject("","Sample",type);
    				sampleNode=new DefaultMutableTreeNode(userObject);
    				treeModel.insertNodeInto(sampleNode,dpuNode,dpuNode.getChildCount());
            	} 
        		
        			
        		// 板卡子节点
            	for (IOBoard io:(ArrayList<IOBoard>)dpu.ioManager.ioList) {
            		userObject=new TreeNodeObject("","IOBoard",io);    
               		ioNode=new DefaultMutableTreeNode(userObject);
               		treeModel.insertNodeInto(ioNode,dpuNode,dpuNode.getChildCount());

            		//四遥子节点
                	for (j=1;j<=types;j++) {
                		PointType type=new PointType(j,dpu.dpu_id,io.getIoNo());
        				userObject=new TreeNodeObject("","Sample",type);    				
        				sampleNode=new DefaultMutableTreeNode(userObject);
        				treeModel.insertNodeInto(sampleNode,ioNode,ioNode.getChildCount());
                	} 
            	}

        	}  		
        	
        	// 注册DPU和板卡监听
        	if (bInit) {
        		// Registered only on the first build, so later rebuilds do not add this manager to
        		// DPUManager's listener lists again.
        		DPUManager.getInstance().addDPUListener(this);
        		DPUManager.getInstance().addIOBoardListener(this);
        	}
        		 		
        	//遍历完毕，设置DPU和板卡的状态
    		DPUManager.getInstance().configFlags();
    	}
    	// 标准组态状态
    	else {
    		
    		// Folder layout, chosen once: isCyberLite() or a project_type other than 0 and 1 puts
    		// SFEP-Config straight on the root and creates no functionRoot; a pure type 0 project
    		// gets a small ECSRoot folder; project type 1 and a non-pure type 0 project get the
    		// larger ECSRoot folder.
    		if (bInit) {
    		   //控制单元接口配置目录
    		   if (Global.getInstance().isCyberLite()) {
              	//CyberLink配置界面
               	userObject=new TreeNodeObject(RM.gs("CyberLink配置界面"),"SFEP-Config",null);    
               	dpuNode=new DefaultMutableTreeNode(userObject);
               	treeModel.insertNodeInto(dpuNode,root,root.getChildCount());           		
    		   }
    		   else if (DPUManager.getInstance().project_type!=0&&DPUManager.getInstance().project_type!=1) {
              	//CyberLink配置界面
               	userObject=new TreeNodeObject(RM.gs("CyberLink配置界面"),"SFEP-Config",null);    
               	dpuNode=new DefaultMutableTreeNode(userObject);
               	treeModel.insertNodeInto(dpuNode,root,root.getChildCount());           		
    		   }
    		   else if (DPUManager.getInstance().isPureProject&&DPUManager.getInstance().project_type!=1) {
                	   // 前置配置目录
                	   userObject=new TreeNodeObject(RM.gs("前置配置"),"ECSRoot",null);
                	   // This branch is reached only with project_type 0 or 1 and a pure project,
                	   // so it covers pure type 0 projects; outside SFEP mode it adds the
                	   // FEPConfig and transmitStation entries before SFEP-Config.
                	   functionRoot=new DefaultMutableTreeNode(userObject);
                	   
                	   // 插入到根的末尾
                	   treeModel.insertNodeInto(functionRoot,root,root.getChildCount());
                	   
                	   if (Global.getInstance().isSFEPMode()==false) {
                    	   //前置网络配置
                           userObject=new TreeNodeObject(RM.gs("前置网络配置"),"FEPConfig",null);    
                           dpuNode=new DefaultMutableTreeNode(userObject);
                           treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
                           
                           // 转发工作站配置
                           userObject=new TreeNodeObject(RM.gs("转发工作站配置"),"transmitStation",null);    
                           dpuNode=new DefaultMutableTreeNode(userObject);
                           treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());  
                       }
                	   
                	   //CyberLink配置界面
                      userObject=new TreeNodeObject(RM.gs("CyberLink配置界面"),"SFEP-Config",null);    
                      dpuNode=new DefaultMutableTreeNode(userObject);
                      treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
                	   
                	   
               }
               else {
                	    //接口配置
                	    userObject=new TreeNodeObject(RM.gs("接口配置"),"ECSRoot",null);
                	    functionRoot=new DefaultMutableTreeNode(userObject);
                 	    treeModel.insertNodeInto(functionRoot,root,root.getChildCount());
                 	    
                 	    
                 	    if (RM.isChinese()) {
                          //导入PowerControl数据
                       	    userObject=new TreeNodeObject(RM.gs("导入PowerControl数据"),"transporter",null);    
                           	dpuNode=new DefaultMutableTreeNode(userObject);
                           	treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
                       	
                        }
                 	      
                        //控制单元转发配置
                        userObject=new TreeNodeObject(RM.gs("控制单元转发配置"),"transmit031E",null);    
                        dpuNode=new DefaultMutableTreeNode(userObject);
                        treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());  
                        
                        if (Global.getInstance().isSFEPMode()==false) {
                   	       // 转发工作站配置
                           userObject=new TreeNodeObject(RM.gs("转发工作站配置"),"transmitStation",null);    
                           dpuNode=new DefaultMutableTreeNode(userObject);
                           treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());  
                        
                               
                           //节点网络配置
                       	   userObject=new TreeNodeObject(RM.gs("节点网络配置"),"NetConfig",null);    
                       	   dpuNode=new DefaultMutableTreeNode(userObject);
                       	   treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
                        	   
                           // 前置网络配置
                           userObject=new TreeNodeObject(RM.gs("前置网络配置"),"FEPConfig",null);    
                    	   dpuNode=new DefaultMutableTreeNode(userObject);
                    	   treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
                        
                    	   //通道配置
                    	   userObject=new TreeNodeObject(RM.gs("通道配置"),"ChannelConfig",null);    
                    	   dpuNode=new DefaultMutableTreeNode(userObject);
                    	   treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
                     	   
                    	   //路由配置
                    	   userObject=new TreeNodeObject(RM.gs("路由配置"),"RouteConfig",null);    
                    	   dpuNode=new DefaultMutableTreeNode(userObject);
                    	   treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
                        }
                        
                        //CyberLink配置界面
                        userObject=new TreeNodeObject(RM.gs("CyberLink配置界面"),"SFEP-Config",null);    
                        dpuNode=new DefaultMutableTreeNode(userObject);
                        treeModel.insertNodeInto(dpuNode,functionRoot,functionRoot.getChildCount());
               }
                
        	   // 控制器根节点
        	   userObject=new TreeNodeObject(DPUManager.getInstance().project_type==1?
        			                     RM.gs("分散控制单元"):RM.gs("控制器"),"DPURoot",null);    
        	   // The unit folder title differs for project type 1, but its type string stays
        	   // DPURoot in both cases, so all handlers treat it alike.
        	   dpuRoot=new DefaultMutableTreeNode(userObject);
        	   // 插入到根的末尾
        	   treeModel.insertNodeInto(dpuRoot,root,root.getChildCount());
            
        	   // Only project type 0 gets the ControlRight node, placed on the root after the unit
        	   // folder.
        	   if (DPUManager.getInstance().project_type==0) {
                   // 控制权管理
                   userObject=new TreeNodeObject(RM.gs("控制权管理"),"ControlRight",null);    
                   dpuNode=new DefaultMutableTreeNode(userObject);
                   treeModel.insertNodeInto(dpuNode,root,root.getChildCount());        		   
        	   }
            
    		}

        	userObject=null;
        	dpuNode=null; 
        	sampleNode=null;
        	ioNode=null;
        	int j;
            
        	// ioboard_types sets how many point-type nodes, four, each unit and each board gets in
        	// this layout.
        	int sample_types=4;
            int ioboard_types=4;
    	    	
    		//遍历所有DPU
        	for (DPU dpu:(ArrayList<DPU>)DPUManager.getInstance().dpuList) {
        			
           		int dpu_type=dpu.getDpuType();
        		int dpu_flag=dpu.getFlag();
        		
        		if (dpu_type==21)
        		  userObject=new TreeNodeObject("","RTU",dpu);
        		else
        		  userObject=new TreeNodeObject("","DPU",dpu);
        		
        		dpuNode=new DefaultMutableTreeNode(userObject);
        		
        		//插入新的控制器节点
        		treeModel.insertNodeInto(dpuNode,dpuRoot,dpuRoot.getChildCount());
        		
        		//转发、电子值班和对时单元没有下级测点
            	if (dpu_type==19||
            		dpu_type==22||	
            		dpu_type==23) 
            		continue;
        		//无IO板卡的DPU，挂接四遥属性节点
        		for (j=1;j<=ioboard_types;j++) {
            		// Every unit that reaches this loop gets these four unit-level nodes, with
            		// board number 0, whether or not it also has boards.
            		PointType type=new PointType(j,dpu.dpu_id,0);
    				userObject=new TreeNodeObject("","Sample",type);
    				sampleNode=new DefaultMutableTreeNode(userObject);
    				treeModel.insertNodeInto(sampleNode,dpuNode,dpuNode.getChildCount());
            	} 
            	
            	//从前置的RTU模型中没完全显示所有IO板卡
            	if ((dpu_type==21)&&(dpu_flag&0x1000)==0)
            		continue;
            	
        		// 板卡子节点
            	for (IOBoard io:(ArrayList<IOBoard>)dpu.ioManager.ioList) {
            		userObject=new TreeNodeObject("","IOBoard",io);    
               		ioNode=new DefaultMutableTreeNode(userObject);
               		treeModel.insertNodeInto(ioNode,dpuNode,dpuNode.getChildCount());

            		//板卡四遥属性子节点
                	for (j=1;j<=ioboard_types;j++) {
                		PointType type=new PointType(j,dpu.dpu_id,io.getIoNo());
        				userObject=new TreeNodeObject("","Sample",type);
        				sampleNode=new DefaultMutableTreeNode(userObject);
        				treeModel.insertNodeInto(sampleNode,ioNode,ioNode.getChildCount());
                	} 
            	}

        	}  		
        	
        	// 注册DPU和板卡监听
        	if (bInit) {
        		DPUManager.getInstance().addDPUListener(this);
        		DPUManager.getInstance().addIOBoardListener(this);
        	}
        		 		
        	//遍历完毕，设置DPU和板卡的状态
    		DPUManager.getInstance().configFlags();
    	}
    }
    
    // 实现DPUListener
	public void addDPU(DPU dpu) {
		
    	// A unit added or removed anywhere triggers a full rebuild rather than a single node
    	// insertion; removeDPU does the same.
    	this.refresh(0,0);
	}


	public void removeDPU(DPU dpu) {
    	this.refresh(0,0);
	}

	/**
	 * Finds the unit node by object identity, not by id, and repaints it so its label and icon are
	 * read again; a DPU object other than the one held by a node leaves the tree unchanged.
	 */
	public void modifyDPU(DPU dpu) {
		DPU userObject=null;
    	DefaultMutableTreeNode treeNode=null,dpuNode=null;
    	TreeNodeObject nodeObject=null;
    	for (int i=0;i<dpuRoot.getChildCount();i++) {
    		treeNode=(DefaultMutableTreeNode)dpuRoot.getChildAt(i);
    		nodeObject=(TreeNodeObject)treeNode.getUserObject();
    		userObject=(DPU)nodeObject.getUserObject();
    		if (userObject==dpu) {
    			dpuNode=treeNode;
    			break;
    		}
    	}
    	
		// 刷新
    	if (dpuNode!=null)
    		treeModel.nodeChanged(dpuNode);
	}


	/**
	 * Scrolls to and selects the node holding the same DPU object, compared by identity, or does
	 * nothing when none does. The sender argument is not checked, so a selection this manager
	 * started itself through DPUManager.selectDPU is applied here as well.
	 */
	public void selectDPU(Object sender,DPU dpu) {
		DPU userObject=null;
    	DefaultMutableTreeNode treeNode=null,dpuNode = null;
    	TreeNodeObject nodeObject=null;
    	int i;
    	
    	for (i=0;i<dpuRoot.getChildCount();i++) {
    		treeNode=(DefaultMutableTreeNode)dpuRoot.getChildAt(i);
    		nodeObject=(TreeNodeObject)treeNode.getUserObject();
    		userObject=(DPU)nodeObject.getUserObject();
    		if (userObject==dpu) {
    			dpuNode=treeNode;
    			break;
    		}
    	}
    	if (dpuNode==null)
    		return;
    	TreePath path = new TreePath(dpuNode.getPath());
    	// 滚动使节点可见
    	this.tree.scrollPathToVisible(path);
		// 选中该节点
	    this.tree.setSelectionPath(path);
	}



	public void addIOBoard(DPU dpu, IOBoard io) {
	}


	public void removeIOBoard(DPU dpu, IOBoard io) {
	}


	/**
	 * Only the unit node's direct children are searched; they include the unit-level point-type
	 * nodes, but those never hold an IOBoard, so only a board node can match and be repainted.
	 */
	public void modifyIOBoard(DPU dpu, IOBoard io) {
		DPU userObject=null;
		Object userObject2=null;
    	DefaultMutableTreeNode treeNode=null,dpuNode=null,ioBoardNode=null;
    	TreeNodeObject nodeObject=null;
    	int i,j;
    	
    	for (i=0;i<dpuRoot.getChildCount();i++) {
    		treeNode=(DefaultMutableTreeNode)dpuRoot.getChildAt(i);
    		nodeObject=(TreeNodeObject)treeNode.getUserObject();
    		userObject=(DPU)nodeObject.getUserObject();
    		if (userObject==dpu) {
    			dpuNode=treeNode;
    			break;
    		}
    	}
    	if (dpuNode==null)
    		return;
    	
    	// 查找板卡节点（子节点中也有四遥节点）
    	for (j=0;j<dpuNode.getChildCount();j++) {
    		ioBoardNode=(DefaultMutableTreeNode)dpuNode.getChildAt(j);
    		userObject2=((TreeNodeObject)ioBoardNode.getUserObject()).getUserObject();
    		if (userObject2==io){ 
    			treeModel.nodeChanged(ioBoardNode);
    			return;
    	    			
    		}
    	}
		
	}


	/**
	 * Selects the board node for io under the node of dpu, both matched by identity; if either
	 * node is missing the selection stays as it was.
	 */
	public void selectIOBoard(Object sender,DPU dpu, IOBoard io) {
		DPU userObject=null;
		Object userObject2=null;
    	DefaultMutableTreeNode treeNode=null,dpuNode=null,ioBoardNode=null;
    	TreeNodeObject nodeObject=null;
    	int i,j;
    	
    	// 查找板卡的DPU节点
    	for (i=0;i<dpuRoot.getChildCount();i++) {
    		treeNode=(DefaultMutableTreeNode)dpuRoot.getChildAt(i);
    		nodeObject=(TreeNodeObject)treeNode.getUserObject();
    		userObject=(DPU)nodeObject.getUserObject();
    		if (userObject==dpu) {
    			dpuNode=treeNode;
    			break;
    		}
    	}
    	if (dpuNode==null)
    		return;
    	
    	for (j=0;j<dpuNode.getChildCount();j++) {
    		ioBoardNode=(DefaultMutableTreeNode)dpuNode.getChildAt(j);
    		userObject2=((TreeNodeObject)ioBoardNode.getUserObject()).getUserObject();
    		if (userObject2==io) {
    			TreePath path = new TreePath(ioBoardNode.getPath());
    			// 滚动使节点可见
    			this.tree.scrollPathToVisible(path);
    			// 选中该节点
    			this.tree.setSelectionPath(path);
    			return;
    	    			
    		}
    	}
	}
    

     
    /*
     *  管理接口实现
     */
    @Override
    public String[] getManageableString() {
    	// Returns the array itself, so a caller that changes an entry changes the type strings
    	// this manager reports.
    	return nodeNames;
    }

 

 
    /*
     * 根据单元类型调整右键菜单项是否可用
     */
    private void updatePopupMenus(int type) {
    	// Adjusts the unit menus for a unit type before one of them is shown: every popupDPU item
    	// is enabled, then types 0 and 20 lose the add-IO-board and debug items; every popupECSDPU
    	// item is enabled, then types 0 and 24 lose the configuration file, configuration tool and
    	// add-several items. Items are found by comparing their text with the same looked-up label
    	// used to build them, so a label change must be made in both places.
    	MenuElement [] elements=this.popupDPU.getSubElements();
    	Component element=null;
    	
    	// 要先激活所有
    	for (int i=0;i<elements.length;i++) {
    	    ((JMenuItem)elements[i].getComponent()).setEnabled(true);
    	}
    	
    	if (type==0||type==20) {
        	for (int i=0;i<elements.length;i++) {
        		
        		element=elements[i].getComponent();
        		JMenuItem menuItem=(JMenuItem)element;
        		if (menuItem==null||menuItem.getText()==null)
        			continue;
        			
        		if (menuItem.getText().equals(RM.gs("添加IO板卡"))||
        				menuItem.getText().equals(RM.gs("调试DPU..."))) {
        			menuItem.setEnabled(false);
        		}
        	}
    	}
    	
		MenuElement [] elements2=this.popupECSDPU.getSubElements();
		for (int i=0;i<elements2.length;i++) {
			
    		element=elements2[i].getComponent();
    		JMenuItem menuItem=(JMenuItem)element;
    		
    		if (menuItem==null||menuItem.getText()==null) {
    			continue;
    		}
    		
    		menuItem.setEnabled(true);
    		if (menuItem.getText().equals(RM.gs("生成主控单元配置文件"))) {
    			if (type==0||type==24)
        			menuItem.setEnabled(false);
    		}
        		
    		if (menuItem.getText().equals(RM.gs("打开主控单元配置工具"))) {
    			if (type==0||type==24)
        			menuItem.setEnabled(false);
    		}
    		if (menuItem.getText().equals(RM.gs("添加多个装置"))) {
    			if (type==0||type==24)
        			menuItem.setEnabled(false);
    		}
		}
		
    }
    

    
    /*
     * 右键菜单
     */
    @Override
    public void onContentMenu(Component current,Point mousePoint,DefaultMutableTreeNode node)
    {
        // Stores the node in currentNode, then shows the menu for its type string. Unit nodes pick
        // their menu from the unit type: 0, 49, 1, 33, 17 and 20 get popupDPU, 254, 24 and 253
        // popupECSDPU, 19, 22 and 23 popupTransmit, and any other type, 255 for one, gets none.
        // Board nodes pick by the parent unit's type, and point-type nodes get a menu only at
        // board level under units of type 254, 24 or 253.
        TreeNodeObject nodeObject=(TreeNodeObject)node.getUserObject();
        currentNode=node;
        String t=nodeObject.getType();

        if (t.equals("DPURoot")) {
        	// The item that starts the logic editor is enabled only when getSystemType() is 0 and
        	// the PAC_HOME environment variable is set; in a menu without that item the lookup
        	// finds nothing and changes nothing.
        	if (SysProperty.getSystemType()==0)
        	{
        		if(SysProperty.getEnv("PAC_HOME")==null)
	        	{
        			this.setMenuItemEnabled(popupDPURoot,RM.gs("启动CyberLogic逻辑组态"),false);
	        	}
        		else {
            		this.setMenuItemEnabled(popupDPURoot,RM.gs("启动CyberLogic逻辑组态"),true);
        		}
        	}  
        	else {
        		this.setMenuItemEnabled(popupDPURoot,RM.gs("启动CyberLogic逻辑组态"),false);
        	}
        	
        	this.popupDPURoot.show(current,mousePoint.x,mousePoint.y);
        }
        else if (t.equals("DPU")) {
        	

        	DPU dpu=(DPU)nodeObject.getUserObject();
        	int type=dpu.getDpuType();

        	// 根据不同的DPU类型，弹出不同的右键菜单
        	// 动态调整菜单项是否可用
        	updatePopupMenus(type);
        	
        	
        	if (type==0) {
        		this.popupDPU.show(current,mousePoint.x,mousePoint.y);
        		
        	}
        	else if (type==49||
        			type==1||
              		type==33||
              		type==17||
              		type==20) {
            		this.popupDPU.show(current,mousePoint.x,mousePoint.y);
        	}
        	else if (type==254||
        			 type==24||
        			 type==253) {
                this.popupECSDPU.show(current,mousePoint.x,mousePoint.y);
        	}
        	else if (type==19||
        			type==22||
        			type==23) {
                this.popupTransmit.show(current,mousePoint.x,mousePoint.y);
        	}
        }
        else if (t.equals("RTU")) {
        	popupRTU.show(current,mousePoint.x,mousePoint.y);

        }
        else if (t.equals("IOBoard")) {
           	IOBoard ioboard=(IOBoard)nodeObject.getUserObject();
        	DPU dpu=(DPU)((TreeNodeObject)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).getUserObject();
 
        	if (dpu.getDpuType()==49||
        			dpu.getDpuType()==1||
             		dpu.getDpuType()==33||
             		dpu.getDpuType()==17) {
        		// 仅扩展型板卡可以创建扩展板卡
        		setMenuItemEnabled(popupIOBoard,RM.gs("创建扩展板卡"),false);
    			// The item was just disabled and is enabled again only when the board's model has
    			// a configuration whose subType is model_type_extend; a board with no
    			// configuration keeps it disabled.
    			ConfigedModel.IOModelConfig config=configedModel.GetIOConfig(ioboard.getModelType());
    			if (config!=null&&config.subType==ConfigedModel.model_type_extend)
    				setMenuItemEnabled(popupIOBoard,RM.gs("创建扩展板卡"),true);
        		popupIOBoard.show(current,mousePoint.x,mousePoint.y);
        	}
        	else if (dpu.getDpuType()==0) {
        		// Boards of type 0 units never offer extension boards.
        		setMenuItemEnabled(popupIOBoard,RM.gs("创建扩展板卡"),false);
        		popupIOBoard.show(current,mousePoint.x,mousePoint.y);
        	}
        	else if (dpu.getDpuType()==254||
        			dpu.getDpuType()==24||
        			dpu.getDpuType()==253) {
        		popupECSIOBoard.show(current,mousePoint.x,mousePoint.y);
        	}
        }
        else if (t.equals("Sample")) {
        	PointType type=(PointType)nodeObject.getUserObject();
        	DPU dpu=DPUManager.getInstance().getDPUByID(type.address);
			    
    		if (dpu.getDpuType()==254||
    			dpu.getDpuType()==24||
    			dpu.getDpuType()==253) {
                if (type.count!=0) {
                	popupECSSample.show(current,mousePoint.x,mousePoint.y);
                }
        	}
        }
        
     }
    
    /**
     * Enables or disables the first direct item of menu whose text equals name; a name not found
     * changes nothing. Every sub-element is cast to JMenuItem, so only plain menu items are
     * expected in these popups.
     */
    private void setMenuItemEnabled(JPopupMenu menu,String name,boolean enabled) {
    	MenuElement [] elements=menu.getSubElements();
    	
    	for (int i=0;i<elements.length;i++) {
    		JMenuItem item=(JMenuItem)elements[i];
    		if (name.equals(item.getText())) {
    			item.setEnabled(enabled);
    			return;
    		}
    	}
    }
    
	/*
     *双击事件处理
     */
    @Override
    public void onDoubleClick(DefaultMutableTreeNode node)
    {
        // Opens or activates the view for the node's type string; views are keyed by title, so a
        // second double-click reuses the open one. onSelectedChange also calls this, so plain
        // selection has the same effects, dialogs included. Unit nodes also announce the selection
        // through DPUManager.selectDPU, and board nodes only announce it through their unit's
        // ioManager.selectIOBoard, opening no table.
        JRDBSet rtdbSet=JRDBSet.getInstance();
        TreeNodeObject nodeObject=(TreeNodeObject)node.getUserObject();
        String t=nodeObject.getType();
        DBTable table=null;
        currentNode=node;
        TablePanel newPanel=null;
        String title="";
        int catalog_id,subCatalog_id;
        DPU userObject;

        //控制单元转发接口配置
        if (t.equals("transporter")) {
        	new CspaImportDialog(this.frameWindow,this);        	
        }
        else if (t.equals("transmit031E")) {
           	title=RM.gs("主控单元转发配置");
    		if (docviewManager.isDocOpened(title))
    			docviewManager.activeDoc(title);
    		else {
    			TransmitConfigPanel editor=new TransmitConfigPanel(this.frameWindow);
    			docviewManager.createDoc(title,editor,Editer.iconFactory.getIcon("table.gif"));
    		}   	   		
        }
        else if (t.equals("transmitStation")) {
           	title=RM.gs("转发工作站配置");
    		if (docviewManager.isDocOpened(title))
    			docviewManager.activeDoc(title);
    		else {
    			TransmitPanel2 editor=new TransmitPanel2(this.frameWindow,false);
    			docviewManager.createDoc(title,editor,Editer.iconFactory.getIcon("table.gif"));
    		}      		
        }
        else if (t.equals("DPURoot")) {
            // 控制器表
            table=rtdbSet.getTable(21,2101);
            title=RM.gs("[控制器]");
            if(docviewManager.isDocOpened(title))
                docviewManager.activeDoc(title);
            else {
                newPanel=new TablePanel(frameWindow,true);
                newPanel.setNode(table);
                docviewManager.createDoc(title,newPanel,Editer.iconFactory.getIcon("table.gif"));
            }    
        }
        // DPU管理
        else if (t.equals("DPU")) {
    		
        	userObject=(DPU)nodeObject.getUserObject();
        	DPUManager.getInstance().selectDPU(this,userObject);
           	
	   		// Same table, catalog 7 and title as the view AddSets refreshes, so both paths reach
	   		// one shared view.
	   		table=rtdbSet.getTable(21,2102);

		    catalog_id=7;
		    
		    // DPU一级的层次
		    //窗口的标题
		    title=userObject.getDpuName()+RM.gs(":所有装置");
		    if (docviewManager.isDocOpened(title))
		    	docviewManager.activeDoc(title);
            else {
                   		
                newPanel=new TablePanel(frameWindow,true);
                // 先设置表格所在的目录
                newPanel.setCatalog(catalog_id,userObject.dpu_id,-1,0,false);
                // 最后设置表格
                newPanel.setNode(table);
		    		
                docviewManager.createDoc(title,newPanel,Editer.iconFactory.getIcon("table.gif"));
            }    
        }
        else if (t.equals("IOBoard")) {
        	
        	IOBoard io=(IOBoard)nodeObject.getUserObject();
        	DPU userObject2=(DPU)((TreeNodeObject)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).getUserObject();

        	userObject2.ioManager.selectIOBoard(this,io);
        	
        }
        else if (t.equals("Sample")) {
        	// Each point type 1 to 4 picks its own table and catalog id, and a board-level node
        	// adds a sub-catalog id; an unknown type leaves table null and catalog 0. Example:
        	// type 2 on board 3 uses table (21, 2106) with catalog 27 and sub-catalog 28, while
        	// type 2 at unit level keeps sub-catalog -1.
        	PointType type=(PointType)nodeObject.getUserObject();
        	table=null; 
		    catalog_id=0;
		    
		    subCatalog_id=-1;
        	
        	switch(type.type) {
        		case 1:
    	   		    table=rtdbSet.getTable(21,2105);
    	   		    catalog_id=44;
    	   		    if (type.count!=0)
    	   		       subCatalog_id=45;
        			break;
        		case 2:
        			table=rtdbSet.getTable(21,2106);
           		    catalog_id=27;
           		    if (type.count!=0)
           		       subCatalog_id=28;
        			break;
        		case 3:
        			table=rtdbSet.getTable(21,2107);
           		    catalog_id=29;
           		    if (type.count!=0)
           		       subCatalog_id=30;
        			break;
        		case 4:
        			table=rtdbSet.getTable(21,2108);
           		    catalog_id=19;
           		    if (type.count!=0)
           		       subCatalog_id=20;
        			break;
        		default:
        			break;
        	}
        	// The title joins the unit name, the board name for board-level nodes, and the node's
        	// PointType text; it is also the key under which the open view is found again.
        	String str="";
        	if (type.count!=0){
        		str=DPUManager.getInstance().getDPUByID(type.address).getDpuName()+
            		"-"+DPUManager.getInstance().getIOByiNo(type.address, type.count).get_ioName()+type.toString();
        	}
        	else{
        		str=DPUManager.getInstance().getDPUByID(type.address).getDpuName()+
            		"-"+type.toString();
        	}
        	
        	// Computing units (type 255) pass true as the last setCatalog argument; RTUs with flag
        	// bit 0x1000 clear use the two-argument setCatalog, since buildTree gives them no
        	// board nodes.
        	boolean bV=false,bCOL=false;
        	DPU dpu=null;
        	dpu=DPUManager.getInstance().getDPUByID(type.address);
        	// 计算单元和未完整显示板卡的RTU分别处理
        	if(dpu.getDpuType()==255){
        		bV=true;
        	}
        	else if(dpu.getDpuType()==21&&(dpu.getFlag()&0x1000)==0){
        		bCOL=true;
        	}
        	if(bCOL){
        		title=str;
          	    if(docviewManager.isDocOpened(title))
        		    docviewManager.activeDoc(title);
        	    else{
        	    	newPanel=new TablePanel(frameWindow,true);
        		    newPanel.setCatalog(catalog_id,type.address);
            	    newPanel.setNode(table);
            	    docviewManager.createDoc(title,newPanel,Editer.iconFactory.getIcon("table.gif"));
        	    }
        	}
        	else{
        		title=str;
          	    if(docviewManager.isDocOpened(title))
        		    docviewManager.activeDoc(title);
        	    else{
        	    	newPanel=new TablePanel(frameWindow,true);
        	    	newPanel.setCatalog(catalog_id,type.address,subCatalog_id,type.count,bV);
            	    newPanel.setNode(table);
            	    docviewManager.createDoc(title,newPanel,Editer.iconFactory.getIcon("table.gif"));
        	    }    
        	}    	
        }
        else if (t.equals("NetConfig")) {
        	// 节点网络配置 表
        	DBTable table1 = rtdbSet.getTable(1,101);
        	openTable(table1);
        }
        else if (t.equals("ChannelConfig")) {
        	// 通道配置 表
        	DBTable table1 = rtdbSet.getTable(21,2110);
        	openTable(table1);
        }
        else if (t.equals("RouteConfig")) {
        	// 路由配置 表
        	DBTable table1 = rtdbSet.getTable(21,2124);
        	openTable(table1);
        }
        else if (t.equals("FEPConfig")) {
        	new FrontNetConfigDialog(this.frameWindow);
        }  
    	else if (t.equals("SFEP-Config")) {
    		// 启动CyberLink转换向导
    		if (Global.getInstance().isSFEPMode()==false) {
    	        // Outside SFEP mode the node offers the migration described by getFEPHTML and
    	        // starts ConfigMigrationThread on yes; in SFEP mode the configuration dialog opens
    	        // only for users holding right 20, and others get a notice.
    	        int returnVal=JOptionPane.showConfirmDialog(this.frameWindow,this.getFEPHTML(),RM.gs("提示"),JOptionPane.YES_NO_OPTION);
    	        if (returnVal==JOptionPane.YES_OPTION) {
                	title=RM.gs("正在进行CyberLink升级操作...");
                	SplashWindow splash=new SplashWindow(this.frameWindow,iconSplash,title,0,Color.white);
        			new ConfigMigrationThread(this,this.frameWindow,splash).start();
    	        }      			
    		}
    		else {
    			// 打开CyberLink配置界面
    			if (RDBTools.getInstance().CheckRights(20)==false) {
    	    		String err=RM.gs("当前用户没有CyberLink配置权限!");
    	    		JOptionPane.showMessageDialog(this.frameWindow,err,RM.gs("提示"),JOptionPane.INFORMATION_MESSAGE);
    	    		return;       		
    			}
    			
	    		new FrontConfigDialog(this.frameWindow);
    		}
    	}
    	else if (t.equals("ControlRight")) {
    		new ControlPermissionDialog(this.frameWindow);    		
    	}
    	    
    }
    
    /*
     * 描述字符串
     */
    String getFEPHTML() {
    	// Builds the migration prompt as HTML; JOptionPane renders a message string that starts
    	// with <HTML> as formatted text, so the fonts, colours and paragraphs take effect.
    	StringBuilder builder=new StringBuilder();
    	builder.append("<HTML><BODY><FONT face=宋体 size=4>");
    	
    	builder.append("<p><FONT color=#0000ff face=宋体 size=6>"+RM.gs("当前采用的是FEP1.0,需要升级到CyberLink后方可采用统一配置。")+"</FONT></p>");
    	
    	
    	builder.append("<p>"+RM.gs("CyberLink前置是FEP1.0的扩展，具有如下特点：")+"</p>");
    	builder.append("<p>"+RM.gs("1、统一的配置界面；")+"</p>");
    	builder.append("<p>"+RM.gs("2、多前置组设计；")+"</p>");
    	builder.append("<p>"+RM.gs("3、可以将通道状态及报文组态到画面中；")+"</p>");
    	builder.append("<p>"+RM.gs("4、高可用性；")+"</p>");
    	
    	
    	builder.append("<p><FONT color=#ff0000 face=宋体 size=6>"+RM.gs("确定要将前置体系升级到CyberLink吗？")+"</FONT></p>");
    	
    	builder.append("</FONT> </BODY></HTML>");
    	
    	return builder.toString();
    }
    
    
    /*
     * 打开表
     */
    private void openTable(DBTable table) {
    	// Opens a plain table view titled with the database name, a dot and the table name, each
    	// replaced by its entry in the 系统翻译 section of RenderConfig when one exists; the same
    	// title is the key for reusing an open view.
    	String t1=table.getDbCname();
    	String t2=RenderConfig.getInstance().config.getValueString("系统翻译", t1, null);
    	if (t2!=null)
    		t1=t2;
    	
    	String t3=table.getCname();
    	String t4=RenderConfig.getInstance().config.getValueString("系统翻译", t3, null);
    	if (t4!=null)
    		t3=t4;
    	String title=t1+"."+t3;
    	
        if (docviewManager.isDocOpened(title))
            docviewManager.activeDoc(title);
        else {
            TablePanel newPanel=new TablePanel(frameWindow,true);
            newPanel.setNode(table);
            docviewManager.createDoc(title,newPanel,Editer.iconFactory.getIcon("table.gif"));
        }
    	
    }
    

    /*
     * 选择改变
     */
    @Override
    public void onSelectedChange(DefaultMutableTreeNode node)
    {
        // Selection is handled as a double-click, so a single click opens views and dialogs too.
        onDoubleClick(node);
    }
    
    /**
     * Runs one database job on a background thread behind a splash window. Each constructor fixes
     * the task type and shows the splash at once on the caller's thread; run waits one second,
     * does the job and closes the splash in a finally block. Tasks 1, 2, 3, 4, 11 and 12 rebuild
     * the tree at the end, model updates 5 and 6 do not. An exception ends the job early; tasks 3,
     * 11 and 12 print it, the others drop it.
     */
    class DPUTaskThread extends Thread{
    	
    	DPU dpu=null;
    	SplashWindow splash=null;
    	
    	ArrayList dpuIds;
    	String modelName;
    	// 任务类型: 1匹配装置测点 2删除RTU测点 3删除单元 4删除装置测点 5/6更新模板 11/12导入数据
    	int taskType;
    	
    	String fileName;
    	int dpuID32;
    	int iNoInDPU;
    	
    	/**
    	 * Used for tasks 1, 2 and 4; task 2 ignores iNoInDPU and passes -1 in run, so the caller's
    	 * 0 has no effect there.
    	 */
    	public DPUTaskThread(int type,int dpuID32,int iNoInDPU,SplashWindow splash) {
    		taskType=type;
    		this.dpuID32=dpuID32;
    		this.iNoInDPU=iNoInDPU;
    		this.splash=splash;
    		this.splash.showSplash();
    	}
    	public DPUTaskThread(DPU dpu,SplashWindow splash) {
    		taskType=3;
    		this.dpu=dpu;
    		this.splash=splash;
    		this.splash.showSplash();
    	}
    	public DPUTaskThread(DPU dpu,String model,SplashWindow splash) {
    		taskType=5;
    		this.dpu=dpu;
    		this.splash=splash;
    		this.modelName=model;
    		this.splash.showSplash();
    	}
    	public DPUTaskThread(ArrayList ids,String model,SplashWindow splash) {
    		taskType=6;
    		this.dpuIds=ids;
    		this.splash=splash;
    		this.modelName=model;
    		this.splash.showSplash();
    	}
    	public DPUTaskThread(String filename,SplashWindow splash,int type) {
    		this.taskType=type;
    		this.splash=splash;
    		this.fileName=filename;
    		this.splash.showSplash();
    	}

    	
    	@Override
    	public void run() {
    		try {
    			sleep(1000);
    		}catch(InterruptedException e){
    		}
    		// taskType != 11 turns 12 into append mode and 11 into rebuild mode.
    		if (taskType==11||taskType==12) {
    			try {
    				importDataFile(fileName,taskType!=11);
            		JRDBSet.getInstance().informRuntime();
            		refreshActiveView();
    			}catch(Exception e){
    				System.err.println(e);
    				
    			}finally {
    				splash.close();
    				splash=null;
    	        	refresh(0,0);
    			}
    		}
    		else if (taskType==1) {
        		try {
        			rebuildDevicePoints(dpuID32);
            		JRDBSet.getInstance().informRuntime();
            		refreshActiveView();
    			}catch(Exception e){

    				
    			}finally {
    				splash.close();
    				splash=null;
    	        	refresh(dpuID32,0);
    			}
    		}
    		else if (taskType==2) {
    			try {
        			removeDevicePoints(dpuID32, -1);
        			JRDBSet.getInstance().informRuntime();
            		refreshActiveView();
    			}catch(Exception e){

    				
    			}finally {
    				splash.close();
    				splash=null;
    	            refresh(dpuID32,0);
    			}
    		}
    		else if (taskType==3) {
    			// Task 3 deletes the unit's .cfg and .dat files under model/031E, named after the
    			// unit, before removing the unit; a missing file is skipped.
    			try {
    				// 删除单元的配置文件和数据文件
    				File file=new File(JRDBSet.getInstance().ProjectPath+"/model/031E/"+dpu.getDpuName()+".cfg");
    				if (file.exists())
    					file.delete();
    				File file1=new File(JRDBSet.getInstance().ProjectPath+"/model/031E/"+dpu.getDpuName()+".dat");
    				if (file1.exists())
    					file1.delete();
    				dpu.remove();
    				JRDBSet.getInstance().informRuntime();
    				refreshActiveView();
    			}catch(Exception e){
    				System.err.println(e);
    			}finally {
    				splash.close();
    				splash=null;
    				refresh(0,0);
    			}
    		}
    		else if (taskType==4) {
    			
    			try {
        			removeDevicePoints(dpuID32, iNoInDPU);
        			JRDBSet.getInstance().informRuntime();
            		refreshActiveView();
    			}catch(Exception e){

    				
    			}finally {
    				splash.close();
    				splash=null;
    	            refresh(dpuID32,0);
    			}

    		}
    		else if (taskType==5) {
            	try {
            		DPUManager.getInstance().updateDPUModel(dpu,modelName);
                    JRDBSet.getInstance().informRuntime();
                    refreshActiveView();
            	}catch(Exception e){
            		
            	}finally {
            		splash.close();
            		splash=null;
            	}
        	}
    		else if (taskType==6) {
            	try {
            		// The ids are boxed Integers from the dialog's list and are turned into DPU
            		// objects here; units are updated one by one in list order.
            		for (int i=0;i<dpuIds.size();i++) {
            			DPU node=DPUManager.getInstance().getDPUByID((Integer)dpuIds.get(i));
            			DPUManager.getInstance().updateDPUModel(node,modelName);
            		}
                    JRDBSet.getInstance().informRuntime();
                    refreshActiveView();
            	}catch(Exception e){
            		
            	}finally {
            		splash.close();
            		splash=null;
            	}
    		}

   	
    	}
    }
    
    /**
     * Creates one board on a background thread behind a splash window. Mode 0 comes from IODialog
     * and creates an IED device, but only when bIED is true; mode 1 comes from NewIOBoardDialog
     * and creates an IO board. A null result from ioManager shows DPUManager's last error; success
     * informs the runtime and rebuilds the tree with the unit expanded. The splash always closes.
     */
    class IOTaskThread extends Thread{
    	
    	DPU dpu=null;
    	SplashWindow splash=null;
    	IODialog ioboard=null;
    	NewIOBoardDialog io=null;
    	boolean bIED;
    	
    	int mode=0;
    	public IOTaskThread(DPU dpu,SplashWindow splash,IODialog ioboard, boolean bIED) {
    		this.dpu=dpu;
    		this.ioboard=ioboard;
    		this.splash=splash;
    		this.bIED=bIED;
    		this.splash.showSplash();
    		mode=0;
    	}
    	public IOTaskThread(DPU dpu,SplashWindow splash,NewIOBoardDialog io) {
    		this.dpu=dpu;
    		this.io=io;
    		this.splash=splash;
    		this.splash.showSplash();
    		mode=1;
    	}

    	
    	@Override
    	public void run() {
    		
    		try {
    			sleep(1000);
    		}catch(InterruptedException e){

    		}
    		if (mode==0) {
    			try {
    				if(bIED){
    					if(dpu.ioManager.addIED(null,ioboard.io_name, ioboard.io_address, ioboard.model_name,ioboard.io_tag)==null) {
    						JOptionPane.showMessageDialog(frameWindow,DPUManager.getInstance().getLastError(),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
    					}        				
    					else {
    						JRDBSet.getInstance().informRuntime();
    						refresh(dpu.getID32(), 0);
    						refreshActiveView();
    						
    					}
    				}
    			}catch(Exception e){
    				
    				
    			}finally {
    				splash.close();
    				splash=null;
    	        	
    			}
    		}
    		else if (mode==1) {
    			try {
    				if(dpu.ioManager.addIOBoard(null,io.name,io.boardType,io.configIndex,io.logicalAddress,io.physicalAddress)==null) {
    					JOptionPane.showMessageDialog(frameWindow,DPUManager.getInstance().getLastError(),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
    				}        				
    				else {
    					JRDBSet.getInstance().informRuntime();
    					refresh(dpu.getID32(), 0);
    					refreshActiveView();
    				}
    			}catch(Exception e){
    				
    				
    			}finally {
    				splash.close();
    				splash=null;
    	        	
    			}
    		}
    			
   	
    	}
    }
    
    /**
     * Creates 61850 devices from an SCD file. With update true, DpuDbBuilder gets the IED settings
     * on itself and its writer, the bindings assign boards when given, then importScd,
     * saveDBGroups(false) and saveGroups run in that order. With update false, ScdImporter imports
     * with the address map and writes configuration through its config writer. The tree is rebuilt
     * on success; exceptions are printed and the splash always closes.
     */
    class Create61850Thread extends Thread{
    	SplashWindow splash=null;
    	String path=null;
    	boolean update=false;
    	Map bindingIED = null;
    	Map iedSetting=null;
    	
    	public Create61850Thread(boolean update,String path,Map iedSetting,Map bindingIED,SplashWindow splash) {
    		this.splash=splash;
    		this.iedSetting=iedSetting;
    		this.path=path;
    		this.update=update;
    		this.bindingIED=bindingIED;
    		this.splash.showSplash();
    	}
    	
    	@Override
    	public void run() {
    		try {
        		if (update)
        		{
        			DpuDbBuilder dbBuilder = new DpuDbBuilder(path);
        			dbBuilder.setIedConfigs(iedSetting);
        			dbBuilder.getDbWriter().loadIedConfigs(iedSetting);
        			if(bindingIED!=null)
        				dbBuilder.setBoardsByIed(bindingIED);
        			dbBuilder.importScd();
        			dbBuilder.getDbWriter().saveDBGroups(false);
        			dbBuilder.getDbWriter().saveGroups();
        		}
        		else
        		{
        			ScdImporter scdImporter = new ScdImporter(path);
        			scdImporter.setAddressMap(iedSetting);
        			scdImporter.importScd();
        			scdImporter.getConfigWriter().generateConfig(false);
        		}
        		refresh(0,0);
        	}catch(Exception e){
        		e.printStackTrace();
        	}finally{
        		splash.close();
        		splash=null;
        	}
    	}
    }
    
    /**
     * Updates existing 61850 devices, choosing the path from version.cfg in the project's
     * config/61850cfg folder: a missing file, or a first line whose second colon-separated field
     * is false, selects ScdImporter.updateFromScd; any other first line, or none, selects
     * DpuDbBuilder.syncDpus and saveDBGroups(true). Example: a first line x:false picks
     * ScdImporter, x:true picks DpuDbBuilder.
     */
    class Import61850Thread extends Thread
    {
    	SplashWindow splash=null;
    	String path=null;
    	
    	Map configMap = null;
    	Map dataMap = null;
    	
    	public Import61850Thread(String path,Map configMap,Map dataMap,SplashWindow splash) {
    		this.splash=splash;
    		this.path=path;
    		this.configMap=configMap;
    		this.dataMap=dataMap;
    		this.splash.showSplash();
    	}
    	
    	@Override
    	public void run(){
    		try 
    		{
    			boolean flag = true;
    			
    			StringBuilder sb=new StringBuilder();
    			sb.append(JRDBSet.getInstance().ProjectPath).append("/config/61850cfg");
    			String configPath=sb.toString();
    			String configFile=configPath+"/version.cfg";
    			if(!new File(configFile).exists())
    			{
    				flag=false;
    			}
    			else
    			{
	    			LineReader reader = new LineReader(configFile, "#");
	    			String firstLine = reader.readLine();
	    			if(firstLine!=null)
	    			{
	    				// A first line without a colon leaves info with one element, so info[1]
	    				// throws, the catch below prints the error and no update runs.
	    				String[] info = firstLine.split(":");
	    				if(info[1].equals("false"))
	    					flag=false;
	    			}
    			}
    			if(flag)
    			{
    				DpuDbBuilder dbBuilder = new DpuDbBuilder(path);
    				dbBuilder.setIedConfigs(configMap);
    				dbBuilder.getDbWriter().loadIedConfigs(configMap);
    				if(dataMap!=null)
    					dbBuilder.setBoardsByIed(dataMap);
    				dbBuilder.syncDpus();
    				dbBuilder.getDbWriter().saveDBGroups(true);
    			}
    			else
    			{
    				ScdImporter scdImporter = new ScdImporter(path);
        			scdImporter.setAddressMap(configMap);
        			scdImporter.updateFromScd();
        			scdImporter.getConfigWriter().generateConfig(false);
    			}
        		refresh(0,0);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		finally{
        		splash.close();
        		splash=null;
        	}
    	}
    }
    
    /**
     * Applies the selections from UpdateSelectionDialog through IedConfigUpdater.applyUpdates and
     * then rebuilds the tree; errors are printed and the splash always closes.
     */
    class ConfigImportThread extends  Thread{
    	SplashWindow splash=null;
    	IedConfigUpdater configDialog=null;
    	UpdateSelectionDialog configResult=null;
    	
    	public ConfigImportThread(IedConfigUpdater configDialog,UpdateSelectionDialog configResult,SplashWindow splash) {
    		this.splash=splash;
    		this.configResult=configResult;
    		this.configDialog=configDialog;
    		this.splash.showSplash();
    	}
    	
    	@Override
    	public void run() {
    		try {
    			configDialog.applyUpdates(configResult.selectedItems,configResult.updateDescription);
    			refresh(0,0);
        	}catch(Exception e){
        		e.printStackTrace();
        	}finally{
        		splash.close();
        		splash=null;
        	}
    	}
    }

	/**
	 * Picks the icon from the node's type string. Units of the listed types get the configured
	 * icon when DPUManager reports any of point types 1 to 4 configured with board number 0, else
	 * the plain unit icon; types 255, 23, 22 and 19 have their own icons, and any other type falls
	 * back to the plain unit icon. Boards check their own board number the same way, and
	 * point-type nodes their exact unit, board and type. A board missing from tableIOBoard or an
	 * unhandled type gives null.
	 */
	@Override
	public ImageIcon getImageIcon(TreeNodeObject nodeObject) {
    	String t=nodeObject.getType();
    	if (t.equals("transporter")) {
    		return this.iconTransporter;
    	}
        else if (t.equals("DPURoot")) {
        	return this.iconDPURoot;
        }
        else if (t.equals("ECSRoot")) {
        	return this.iconECSRoot;
        }
        else if (t.equals("DPU")||t.equals("RTU")) {
        	DPU dpu=(DPU)nodeObject.getUserObject();
        	int type=dpu.getDpuType();
        	
        	if (type==49||
        		type==1||
        		type==33||
        		type==17||
        		type==254||
        		type==24||
        		type==21||
        		type==20||
        		type==253) {
            	boolean bConfiged=false;
            	// 任一类四遥测点已配置即视为已配置
            	if (DPUManager.getInstance().isConfiged(dpu.dpu_id,0,1)) {
            		bConfiged=true;
            	}    		
            	if (bConfiged==false&&DPUManager.getInstance().isConfiged(dpu.dpu_id,0,2)) {
            		bConfiged=true;
            	} 
            	if (bConfiged==false&&DPUManager.getInstance().isConfiged(dpu.dpu_id,0,3)) {
            		bConfiged=true;
            	} 
            	if (bConfiged==false&&DPUManager.getInstance().isConfiged(dpu.dpu_id,0,4)) {
            		bConfiged=true;
            	} 
            	
            	if (bConfiged)
            	   return this.iconDPUV;
            	
            	return this.iconHDPU; 
        	}
        	else if (type==255) {
        		return this.iconVirtual;
        	}
        	else if (type==23) {
        		return this.iconGPS;
        	}
        	else if (type==22) {
        		return this.iconModem;
        	}
        	else if (type==19) {
        		return this.iconTrans;
        	}
        	
        	return this.iconHDPU;
        }
        else if (t.equals("IOBoard")) {
        	IOBoard io=((IOBoard)nodeObject.getUserObject());
        	// The owning unit id comes from the stored board record, not from the tree parent.
        	Record_SCADA_IO rec=(Record_SCADA_IO)DPUManager.tableIOBoard.findByKey(io.io_id);
        	//遍历四遥点，设置标志位
        	if (rec!=null) {
        		boolean bConfiged=false;
        		int dpu_id=rec.get_lDPU();
        		
        		// 任一类四遥测点已配置即视为已配置
            	if (bConfiged==false&&DPUManager.getInstance().isConfiged(dpu_id,io.getIoNo(),1)) {
            		bConfiged=true;
            	}    		
            	if (bConfiged==false&&DPUManager.getInstance().isConfiged(dpu_id,io.getIoNo(),2)) {
            		bConfiged=true;
            	} 
            	if (bConfiged==false&&DPUManager.getInstance().isConfiged(dpu_id,io.getIoNo(),3)) {
            		bConfiged=true;
            	} 
            	if (bConfiged==false&&DPUManager.getInstance().isConfiged(dpu_id,io.getIoNo(),4)) {
            		bConfiged=true;
            	} 
            	
            	if (bConfiged) 
            		return this.iconIOBoardV;
            	
        		return this.iconIOBoard;
        	}
        }
        else if (t.equals("Sample")) {
        	PointType type=(PointType)nodeObject.getUserObject();
        	//遍历四遥点，设置标志位
        	if (DPUManager.getInstance().isConfiged(type.address,type.count,type.type)) {
        		
        		return this.iconSampleV;
        	}
        	
        	return this.iconSample;
        	
        } 
        else if (t.equals("transmit031E")||t.equals("transmitStation")) {
           	return this.iconSample;
        }
        else if (t.equals("NetConfig")||t.equals("FEPConfig")||t.equals("SFEP-Config")) {
           	return this.iconNetConfig;
        }
        else if (t.equals("ChannelConfig")) {
           	return this.iconChannelConfig;
        } 
        else if (t.equals("RouteConfig")) {
           	return this.iconRouteConfig;
        }
        else if (t.equals("ControlRight")) {
        	return this.iconRight;
        }
		return null;
	}
    
	/*
	 * 从文本文件导入单元及其遥测、遥信点
	 */
    private void importDataFile(String filename,boolean append) {
    	
    	// Imports units with their analog and digital points from a text file. Each usable line
    	// gives unit number, order, type and point id, with an optional name; lines are grouped by
    	// unit number, groups and points are sorted, and each group becomes one type 21 unit with
    	// one board record of model type 253 and its points. In rebuild mode every existing unit
    	// is removed first. A missing file returns before any change.
    	BufferedReader reader=null;
    	FileReader dis=null;
    	File file=new File(filename);
    	
    	ArrayList<UnitGroup> groups=new ArrayList<UnitGroup>();
    	
    	if (file.exists()==false)
    		return;
    	
    	UnitGroup group; 	
    	// A number that fails to parse throws out of the read loop; the catch ignores it, so
    	// groups read before that line are still imported and the rest of the file is not read.
    	try {
    		dis=new FileReader(file);
    		reader=new BufferedReader(dis);
    		String line=reader.readLine();
    		String temp;
    		String [] items;
    		int dpu,order,type;
    		String id;
    		String name;
    		while(line!=null) {
    			// Blank lines and lines starting with # after trimming are skipped, and both an
    			// ASCII and a full-width comma are passed as separators. Example:
    			// 3,10,0,AI_01,Pump A adds to group 3 an analog point with order 10, id AI_01 and
    			// that name; 3,2,1,DI_05 adds a digital point with an empty name.
    			temp=line.trim();
    			if (temp.length()>0&&temp.startsWith("#")==false ) {
        			// 格式: 单元号,序号,类型,点ID[,点名]
    				items=Utils.seperateString(temp,",，");
    				// Lines with fewer than four fields are skipped, and fields after the fifth
    				// are ignored.
    				if (items.length==4) {
    					dpu=Integer.parseInt(items[0]);
    					order=Integer.parseInt(items[1]);
    					type=Integer.parseInt(items[2]);
    					id=items[3];
    					name="";
    				}
    				else if (items.length>=5) {
    					dpu=Integer.parseInt(items[0]);
    					order=Integer.parseInt(items[1]);
    					type=Integer.parseInt(items[2]);
    					id=items[3];
    					name=items[4];
    				}
    				else {
    					line=reader.readLine();
    					continue;
    				}
    				group=null;
    				boolean found=false;
    				for (UnitGroup unit:groups) {
    					if (unit.dpuNo==dpu) {
    						group=unit;
    						found=true;
    						break;
    					}
    				}
    				if (found==false) {
    					group=new UnitGroup(dpu);
    					groups.add(group);
    				}
    				
    				// Type 0 means analog; every other type value, not only 1, becomes a digital
    				// point.
    				if (type==0) {
    					group.analogs.add(new SignalEntry(order,id,name));
    				}
    				else
    					group.digits.add(new SignalEntry(order,id,name));
    			}
    			    			
                line=reader.readLine();
    			
    		}
    		reader.close();
    		dis.close();
    			
    	} catch(Exception e){
    		
    	}

    	// 首先清空所有数据
    	if (append==false) {
    		// Rebuild mode removes every existing unit before any new one is created, even when
    		// the file held no usable line.
    		DPU [] dpus=DPUManager.getInstance().getDPU();
    		for (DPU rec:dpus) {
    			rec.remove();
    		}
    	}
    	
    	// 按单元号排序
    	Collections.sort(groups);
    	
    	// 各单元内的点按序号排序
    	for (UnitGroup unit:groups) {
    		Collections.sort(unit.analogs);
    		Collections.sort(unit.digits);
    	}
    	
    	// tableDPU is put into key-field mode before the unit records are added and is not set
    	// back in this method.
    	DPUManager.tableDPU.setUseKeyFields(true);
    	if (append==false) {
    		for (UnitGroup unit:groups) {
    			//组
    			int id=unit.dpuNo;
    			// Each unit is named 机组 followed by its number, and both its address and ID32 take
    			// the unit number: unit 3 becomes 机组3 with address 3 and ID32 3.
    			String name="机组"+id;
        		Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)DPUManager.tableDPU.create_record();
        		dpuRec.set_dpuName(name);
        		dpuRec.set_dpuAddr(id);
        		dpuRec.set_ID32(id);
        		dpuRec.set_oNetIpAddr1(0);
        		dpuRec.set_dpuType(21);
        		// 加入表
        		Record_SCADA_DPU newRec=(Record_SCADA_DPU)DPUManager.tableDPU.addRecord(dpuRec);
        		// In rebuild mode the board and points are created only when tableDPU accepted the
        		// unit; the append branch below adds them whether or not addRecord returned a
        		// record.
        		if (newRec!=null) {
        			// 虚拟IO板卡
            		Record_SCADA_IO ioRec=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
            		ioRec.set_ioName(name);
            		ioRec.set_ioAddr(id);
            		// 特殊的类型
            		ioRec.set_ModelType(253);
            		// The board gets IO id 1, board number 0 and the unit number as owner,
            		// matching the board number 0 given to every point below.
            		ioRec.set_ioID(1);
            		ioRec.set_lDPU(id);
            		ioRec.set_iNo(0);
            		Record_SCADA_IO newIo=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(ioRec);
            		
        			// 遥测
            		for (SignalEntry entry:(ArrayList<SignalEntry>)unit.analogs) {
            			// Analog points get coefficient 1, board number 0, the line's order as
            			// iIOOrder and fixed type, flag and alarm class values. They are added
            			// without a rebuild; the analog and digital tables are each rebuilt once
            			// at the end.
            			Record_SCADA_Analog analog=(Record_SCADA_Analog)DPUManager.tableAnalog.create_record();
            			analog.set_lDPUID(id);
            			analog.set_strID(entry.signalId);
            			analog.set_fCoeff(1.0f);
            			analog.set_strName(entry.signalName);
            			// 顺序地址
            			analog.set_iNoInDPU(0);
            			// 在单元中的ID
            			analog.set_iIOOrder(entry.order);
            			analog.set_iType(1);
            			analog.set_lFlag(3);
            			analog.set_iAlmClass(7);
            			analog.set_iAlmClass2(6);
            			// 加入表
            			DPUManager.tableAnalog.addRecordNoBuild(analog);
            		}
            		
        			// 遥信
            		for (SignalEntry entry:(ArrayList<SignalEntry>)unit.digits) {
            			// Digital points get board number 0, the line's order as iIOOrder, type
            			// 300, flag 3 and alarm class 5.
            			Record_SCADA_Digit digit=(Record_SCADA_Digit)DPUManager.tableDigit.create_record();
            			digit.set_lDPUID(id);
            			digit.set_strID(entry.signalId);
            			digit.set_strName(entry.signalName);
            			// 顺序地址
            			digit.set_iNoInDPU(0);
            			// 在单元中的ID
            			digit.set_iIOOrder(entry.order);
            			digit.set_iType(300);
            			digit.set_lFlag(3);
            			digit.set_iAlmClass(5);
            			// 加入表
            			DPUManager.tableDigit.addRecordNoBuild(digit);
            		}
        			
        		}
    			
    		}
    	}
    	else {
    		for (UnitGroup unit:groups) {
    			
    			//组
    			int id=unit.dpuNo;
    			String name="机组"+id;
        		Record_SCADA_DPU dpuRec=(Record_SCADA_DPU)DPUManager.tableDPU.create_record();
        		dpuRec.set_dpuName(name);
        		dpuRec.set_dpuAddr(id);
        		dpuRec.set_ID32(id);
        		dpuRec.set_oNetIpAddr1(0);
        		dpuRec.set_dpuType(21);
        		// 加入表
        		Record_SCADA_DPU newRec=(Record_SCADA_DPU)DPUManager.tableDPU.addRecord(dpuRec);
        		
    			// 虚拟IO板卡
        		Record_SCADA_IO ioRec=(Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
        		ioRec.set_ioName(name);
        		ioRec.set_ioAddr(id);
        		// 特殊的类型
        		ioRec.set_ModelType(253);
        		ioRec.set_ioID(1);
        		ioRec.set_lDPU(id);
        		ioRec.set_iNo(0);
        		Record_SCADA_IO newIo=(Record_SCADA_IO)DPUManager.tableIOBoard.addRecord(ioRec);
        		
    			// 遥测
        		for (SignalEntry entry:(ArrayList<SignalEntry>)unit.analogs) {
        			Record_SCADA_Analog analog=(Record_SCADA_Analog)DPUManager.tableAnalog.create_record();
        			analog.set_lDPUID(id);
        			analog.set_strID(entry.signalId);
        			analog.set_fCoeff(1.0f);
        			analog.set_strName(entry.signalName);
        			// 顺序地址
        			analog.set_iNoInDPU(0);
        			// 在单元中的ID
        			analog.set_iIOOrder(entry.order);
        			analog.set_iType(1);
        			analog.set_lFlag(3);
        			analog.set_iAlmClass(7);
        			analog.set_iAlmClass2(6);
        			// 加入表
        			DPUManager.tableAnalog.addRecordNoBuild(analog);
        		}
        		
    			// 遥信
        		for (SignalEntry entry:(ArrayList<SignalEntry>)unit.digits) {
        			Record_SCADA_Digit digit=(Record_SCADA_Digit)DPUManager.tableDigit.create_record();
        			digit.set_lDPUID(id);
        			digit.set_strID(entry.signalId);
        			digit.set_strName(entry.signalName);
        			// 顺序地址
        			digit.set_iNoInDPU(0);
        			// 在单元中的ID
        			digit.set_iIOOrder(entry.order);
        			digit.set_iType(300);
        			digit.set_lFlag(3);
        			digit.set_iAlmClass(5);
        			// 加入表
        			DPUManager.tableDigit.addRecordNoBuild(digit);
        		}
    		}
    	}
    	
    	// 调整表中记录，并生成表的索引
		DPUManager.tableAnalog.rebuild();
		DPUManager.tableDigit.rebuild();
    }
    
    /**
     * One point read from the import file. It sorts by order, so Collections.sort puts order 2
     * before order 10, and equal orders keep file order because that sort is stable.
     */
    class SignalEntry implements Comparable
    {
    	int order;
    	String signalId,signalName;
		public SignalEntry(int order,String id,String name) {
    		this.order=order;
    		this.signalId=id;
    		this.signalName=name;
    	}
		public int compareTo(Object obj) {
			SignalEntry entry=(SignalEntry)obj;
			return (this.order<entry.order?-1:(this.order==entry.order?0:1));
		}

	}
    
    /**
     * Points of one unit number from the import file, split into analog and digital lists; groups
     * sort by unit number, so units are created in ascending number order.
     */
    class UnitGroup implements Comparable
    {
    	int dpuNo;
    	ArrayList analogs;
    	ArrayList digits;
		public UnitGroup(int dpu) {
    		this.dpuNo=dpu;
    		analogs=new ArrayList();
    		digits=new ArrayList();
    	}
		public int compareTo(Object obj) {
			UnitGroup group=(UnitGroup)obj;
			return (this.dpuNo<group.dpuNo?-1:(this.dpuNo==group.dpuNo?0:1));
		}
    }

    /**
     * Content of the add-unit dialog: one radio button per unit type, the list depending on
     * isCyberLite(), and a label describing the current choice. The first type starts selected.
     * Each button's action command is its display name, and getDescription both returns the text
     * and records the matching type in selType, which getSelectedValue returns.
     */
    class UnitTypePanel extends JPanel implements ActionListener
    {
    	ArrayList types=new ArrayList();
    	JLabel label=new JLabel();
    	int selType=0;
    	
    	public UnitTypePanel() {
    		super(new BorderLayout());
    		
    		if (Global.getInstance().isCyberLite()) {
        		// PLC
	    		types.add(new NamedValue(20,"PLC"));
	    		// RTU
	    		types.add(new NamedValue(21,"RTU"));
	    		// 转发单元
	    		types.add(new NamedValue(19,RM.gs("转发单元")));
	    		// 虚拟单元
	    		types.add(new NamedValue(255,RM.gs("计算单元")));
	    		// GPS单元
	    		types.add(new NamedValue(23,RM.gs("对时单元")));
    		}
    		else {
	    		// 主控单元
	    		types.add(new NamedValue(254,RM.gs("ECS主控单元")));
	    		
	    		// 四方IED单元
	    		types.add(new NamedValue(24,RM.gs("四方IED装置")));
	    		
	    		types.add(new NamedValue(49,"DPU"));
	    		
	    		// PLC
	    		types.add(new NamedValue(20,"PLC"));
	    		
	    		// RTU
	    		types.add(new NamedValue(21,"RTU"));
	    		
	    		// 转发单元
	    		types.add(new NamedValue(19,RM.gs("转发单元")));
	    		
	    		// 虚拟单元
	    		types.add(new NamedValue(255,RM.gs("计算单元")));
	    		
	    		// GPS单元
	    		types.add(new NamedValue(23,RM.gs("对时单元")));
	    		
	    		// GPRS MODEM单元
	    		types.add(new NamedValue(22,RM.gs("电子值班单元")));
	    		
	    		// IEC61850装置
	    		types.add(new NamedValue(25,RM.gs("61850装置")));
    		}
    		
    		JPanel top=new JPanel(new FlowLayout());
    		top.setBorder(BorderFactory.createTitledBorder(RM.gs("选择控制单元类型")));
    		
    		boolean first=true;
    		
    		ButtonGroup group=new ButtonGroup();
    		JRadioButton radio=null;
    		for (NamedValue value:(ArrayList<NamedValue>)types) {
    			radio=new JRadioButton(value.getName());
    			// The display name doubles as the action command, so two types sharing a name
    			// would both resolve to the first of them in types.
    			radio.setActionCommand(value.getName());
    			radio.addActionListener(this);
    			
    			group.add(radio);
    			top.add(radio);
    			
    			if (first) {
    				first=false;
    				
    				radio.setSelected(true);
    				selType=value.getValue();
    				label.setText(getDescription(value.getName()));
    			}
    		}
    		
    		this.add(top,BorderLayout.CENTER);
    		this.add(label,BorderLayout.SOUTH); 		
    	}
    	
    	public void actionPerformed(ActionEvent e) {
    		String name=e.getActionCommand();
    		label.setText(getDescription(name));
    		
    	}
    	
    	/**
    	 * Looks the name up in types, sets selType to the first match and returns its description,
    	 * or an empty string for a type without one; a name not in the list returns an empty
    	 * string and leaves selType unchanged.
    	 */
    	public String getDescription(String name) {
    		String desc="";
    		for (NamedValue value:(ArrayList<NamedValue>)types) {
    			if (name.compareTo(value.getName())==0) {
    				selType=value.getValue();
    				
    				if (selType==254)
    					return RM.gs("【ECS主控单元】是电气监控的控制和通信单元");
    				if (selType==24)
    					return RM.gs("【四方IED装置】是通过CSC2000规约直接接入IED装置的通信单元");
    				if (selType==49)
    					return RM.gs("【DPU】是具备逻辑运算、控制和通信功能的控制单元");
    				if (selType==20)
    					return RM.gs("【PLC】是可编程逻辑控制单元");
    				if (selType==21)
    					return RM.gs("【RTU】是具备远动功能的通信单元");
    				if (selType==19)
    					return RM.gs("【转发单元】是向其他系统转发数据的逻辑单元");
    				if (selType==255)
    					return RM.gs("【计算单元】是CyberControl内部虚点的逻辑单元");
    				if (selType==23)
    					return RM.gs("【对时单元】是连接对时装置(GPS)的逻辑单元");
    				if (selType==22)
    					return RM.gs("【电子值班单元】是连接电子值班装置(GPRS MODEM)的逻辑单元");
    				if (selType==25)
    					return RM.gs("【61850装置】是具备IEC61850通讯功能的通信和控制单元");
    				return desc;
    			}
    		}
    		
    		return desc;
    		
    	}
    	
    	public int getSelectedValue() {
    		return selType;
    	}
    }

}
