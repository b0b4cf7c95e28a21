/*
 * Builds a Swing window that lists device groups and devices from real-time database tables and
 * shows a chosen device's setting values in an editable table. It also exchanges request and reply
 * messages to drive call-up, download, zone-switch and solidify steps. At start-up it loads one
 * template per device-type text file into SetStructInforArray. A double-click on a device then
 * fixes m_device, m_iType and m_iZone, which every later operation reads. Outgoing frames go
 * through sendCallDzMessage and sendDownDzMessage, and replies arrive in processMessage. The Swing
 * timers handled by taskPerformer report timeouts, and m_iOperType tells both sides which
 * operation is pending.
 */
package com.sf.bn.ECS.DzManage;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_IOGroup;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Acts as its own ActionListener: every button, menu item and both combo boxes reach
 * actionPerformed, which tells them apart by event source.
 */
public class DzManageFrame extends JFrame implements ActionListener{
	/**
	 * Operation codes kept in m_iOperType while a request is pending, with -1 for none.
	 * processMessage and taskPerformer switch on them to choose the success, failure or retry
	 * prompt, so a new operation needs a case in both.
	 */
	public static final int TYPE_CALLUP	=0;
	public static final int TYPE_DOWNLOAD=1;
	public static final int TYPE_CHANGE_Sel = 2;
	public static final int TYPE_CHANGE_Exe = 3;
	public static final int TYPE_Solidify_Sel = 4;
	public static final int TYPE_Solidify_Exe = 5;
	public boolean bDzZoneDlgClose = false;
	public boolean bDzDownDlgClose = false;
	public static final int WAIT_DATA_TIME = 40000;
	/**
	 * Delay in milliseconds for the Swing Timer that CallNextFrame creates: with 3000, a requested
	 * frame that has not arrived after 3 s triggers ReCallFrame.
	 */
	public static final int WAIT_NEXT_TIME = 3000;
	public static final int WAIT_SOLIDIFY_TIME = 3000;
	
	Font theFont;
	JLabel					nameTextField=null;//装置名称
	JComboBox<RTUStruct>	selectDevGroupCombo=null;//选择装置组合框
	JComboBox<String>		DzZoneCombox=null;//定值区号
	JButton                 CallDzButton=null;//按钮：召唤定值
	JButton                 ChangeDzZoneButton=null;//按钮：切换定值区
	/**
	 * Filled by GetRTUInfo with one RTUStruct per IO-group record; InitDevGroupCombo copies it
	 * into the group combo.
	 */
	Vector					RTUArray;//RTU数组
	/**
	 * Replaced by a fresh vector each time a group is chosen, then handed to the device JList.
	 */
	Vector					DeviceArray;//装置数组
	JList     devList= null;
	JLabel    devName= null;	
	/**
	 * Shared list from the DPUManager singleton; GetdevTypeFromName matches template file names
	 * against its entry names to get a device type number.
	 */
	ArrayList <NamedValue> deviceTypeList = DPUManager.getInstance().deviceTypeList; 
	/**
	 * Holds one DeviceSetInfor per template file read without an exception; FindListingFromAll
	 * searches it by device type.
	 */
	Vector<DeviceSetInfor>		SetStructInforArray = new Vector<DeviceSetInfor>();//定值结构体数组
	/**
	 * Backing rows of DzTable. The table model reads it directly and fires no change events, so
	 * code that changes it repaints the table itself.
	 */
	Vector<DZItem>			dzItems = new Vector<DZItem>();//所有定值数据
	/**
	 * Passed to DownLoad again when the user retries a failed download.
	 */
	Vector<DownDzFrameStruct>		m_DownFrameArray = new Vector<DownDzFrameStruct>();//多帧下装数据结构
	JTable					DzTable = null;//定值表
	/**
	 * Zone chosen in DzZoneCombox; it equals the combo's selected index, so zone 0 is the first
	 * entry.
	 */
	int						m_iZone = 0;//装置定值区号
	int						m_iRtu = 0;//装置所属RTU
	/**
	 * Stays -1 until a device is double-clicked, which OnDZCall and OnDzChange treat as no device
	 * chosen.
	 */
	int						m_iType = -1;//当前定值装置类型
	DeviceStruct			m_device;//当前定值装置
	/**
	 * Holds one of the TYPE_ codes while a request is outstanding, -1 otherwise; each reply or
	 * timeout handler sets it back to -1 when it ends the operation.
	 */
	int 					m_iOperType = -1;//当前操作类型
	/**
	 * Current waiting window; HideStartText closes it and sets this back to null.
	 */
	SplashWindow 			m_SplashDlg=null;//等待提示框
	private Timer m_UpDataTimer=null;//数据接收定时器
	private Timer m_NextFrameTimer;//下一帧请求定时器
	private Timer m_WaitSolidifyTimer=null;//固化等待定时器
	/**
	 * Number of the next frame to request during call-up. It starts at 1, grows by one per
	 * accepted frame and returns to 1 when the operation ends or fails.
	 */
	private int m_iFrameNum=1;//当前帧数
	/**
	 * Set true once a complete call-up has been assembled.
	 */
	boolean m_bHaveCall;
	/**
	 * Set by a 603 download-failure reply and cleared on retry; the solidify wait timer offers
	 * solidify only while it is false.
	 */
	boolean bIsDownFixValFail = false;//定值下装是否失败

	/**
	 * One chooser is reused by open and save, so it keeps the last directory, and OnFileSave
	 * builds its default file there.
	 */
	private JFileChooser files = new JFileChooser("d:/");
	/**
	 * Collects UpDzStruct frames of the current call-up until CheckIsUPOver reports the set
	 * complete.
	 */
	Vector m_UpDzArray = new Vector();
	/**
	 * Holds the setting bytes assembled by DealUpData; its iDzZone is reused by retries started
	 * from taskPerformer.
	 */
	DownDzStruct m_DownDz = new DownDzStruct();
	
	JButton openButton = new JButton();
	JButton saveButton = new JButton();
	JButton callDZButton = new JButton();
	JButton changeDZButton = new JButton();
	JButton printButton = new JButton();
	JButton helpButton = new JButton();
	JButton exitButton = new JButton();
	JMenuItem exitItem = new JMenuItem(RM.gs("退出"));
	JMenuItem openFileItem = new JMenuItem(RM.gs("打开"));
	JMenuItem saveFileItem = new JMenuItem(RM.gs("保存"));
	JMenuItem printItem = new JMenuItem(RM.gs("打印"));
	JMenuItem callUpItem = new JMenuItem(RM.gs("召唤定值"));
	JMenuItem changeZoneItem = new JMenuItem(RM.gs("切换定值区"));
	JMenuItem aboutItem = new JMenuItem(RM.gs("关于定值管理"));
	
	//定值表数据项
	private static class DZItem
	{
		public DZItem ()
		{
			
		}
		
		public DZItem(int index, String name, String value)
		{
			this.index = index;
			this.name  = name;
			this.value = value;
		}

		/**
		 * index is the 1-based row number, and name joins a template name and bound with a space.
		 * value is the setting text, filled by a reply or a file or typed by the user.
		 */
		public int index = -1;
		public String name = "";
		public String value = "";
	}
	
	/**
	 * The icon path resolves against this class's package on the classpath; the table, device list
	 * and templates are all built by CreateMainPanel inside this constructor.
	 */
	public DzManageFrame() {
		super();
		String path = "images/DzManage.gif";
		Image myimage =Toolkit.getDefaultToolkit().getImage(DzManageFrame.class.getResource(path));
		setIconImage(myimage);
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		JPanel DzPanel=CreateMainPanel();
		content.add(DzPanel,BorderLayout.CENTER);
	}

	public JPanel  CreateMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		// theFont must be set before the toolbar and left panel are built, since both read it.
		theFont = new Font(RM.getFontType("宋体"),Font.PLAIN, 12);
		createToolBar(mainPanel);
		EtchedBorder   edge = new EtchedBorder(EtchedBorder.RAISED);
		JPanel panel1 = new JPanel();
		panel1.setBorder(edge);
		Dimension ScreenSize=Toolkit.getDefaultToolkit().getScreenSize();
        // The left panel takes a third of the screen width and the full height. On a
        // 1920-pixel-wide screen it asks for 640 pixels, which createOperateBar later splits
        // between label and combo.
        ScreenSize.setSize(ScreenSize.getWidth()/3.0, ScreenSize.getHeight());
        panel1.setPreferredSize(ScreenSize);
        mainPanel.add(panel1,BorderLayout.WEST);

        // The model reads dzItems live, so the table shows whatever the call-up, file and reply
        // paths put there.
        DzTable = new JTable(new DZTableModal());
        DzTable.setDefaultRenderer(String.class, new MyTableRenderer());
        // One renderer instance centers all three columns; MyTableRenderer also gives the rows
        // alternating colours.
        TableColumn  nameColumn =DzTable.getColumn(DzTable.getColumnName(1));
        MyTableRenderer Renderer1 = new MyTableRenderer();
        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        nameColumn.setCellRenderer(Renderer1);
        
        TableColumn  indexColumn =DzTable.getColumn(DzTable.getColumnName(0));
        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        indexColumn.setCellRenderer(Renderer1);
        
        TableColumn  valueColumn =DzTable.getColumn(DzTable.getColumnName(2));
        Renderer1.setHorizontalAlignment(JLabel.CENTER);
        valueColumn.setCellRenderer(Renderer1);
        DzTable.setBorder(edge);
        mainPanel.add(new JScrollPane(DzTable), BorderLayout.CENTER);
        // createOperateBar must run before InitDevGroupCombo, because it creates
        // selectDevGroupCombo and devList, which the later calls fill.
        createOperateBar(panel1);
        
        // Getting the RDBTools singleton here creates it before any call or alarm message is sent;
        // the group combo and the template list are filled afterwards.
        RDBTools.getInstance();
		InitDevGroupCombo();
		LoadAllTypeDeiviceInfo();
		return mainPanel;
	}
	/**
	 * Exposes dzItems as three columns: row number, name with bound, and value. Only the value
	 * column can be edited in place.
	 */
	private class DZTableModal extends AbstractTableModel
	{

		@Override
		public int getRowCount() {
			return dzItems.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			DZItem item = dzItems.get(rowIndex);
			switch (columnIndex)
			{
				case 0:
				   // The index is returned as text so the centering renderer set on column 0 shows
				   // it like the other columns.
				   return  "" + item.index;
				case 1:
					return item.name;
				case 2:
					return item.value;
			}
			return null;
		}
		
		public String getColumnName(int columnIndex)
		{
			if(columnIndex==0)
				return RM.gs("序号");
			else if(columnIndex==1)
				return RM.gs("定值名称");
			else if(columnIndex==2)
				return RM.gs("整定值");
			return "";
		}
		@Override
		public Class getColumnClass(int columnIndex) 
		{
			if (columnIndex==0)
				return Integer.class;
			else if (columnIndex ==1 )
				return String.class;
			else if (columnIndex ==2 )
				return String.class;
			return null;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) 
		{
			if(columnIndex==2 )
				return true;
			return false;
		}

		@Override
		  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Edits write straight into the shared DZItem, so SaveDzFile and GetDzData see typed
			// values without any copy step.
			DZItem item = dzItems.get(rowIndex);
			switch (columnIndex)
			{
				case 0:
					item.index = Integer.parseInt(aValue.toString());
					break;
				case 1:
					item.name = aValue.toString();
					break;
				case 2:
					item.value = aValue.toString();
					break;
			}
		  }
	}
	/**
	 * Sets the row background and then delegates, so selection and focus still get the default
	 * renderer's handling.
	 */
	public class MyTableRenderer extends DefaultTableCellRenderer 
	{
		@Override
		  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int col) {

				// Even rows (0, 2, ...) get light blue and odd rows light yellow, using the view
				// row index that JTable passes in.
				if (row % 2 == 0)
					setBackground(new Color(220, 245, 255));
				else
					setBackground(new Color(255, 255, 220));
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
				
			}
	}
	/**
	 * Builds File, operation and Help menus whose items all report to actionPerformed through this
	 * frame.
	 */
	protected void createMenu() {
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu menuFile=new JMenu(RM.gs("文件"));
		menuFile.setFont(theFont);
		openFileItem.addActionListener(this);
		saveFileItem.addActionListener(this);
		printItem.addActionListener(this);
		exitItem.setFont(theFont);
		exitItem.addActionListener(this);
		menuFile.add(openFileItem);
		menuFile.add(saveFileItem);
		menuFile.add(printItem);
		menuFile.addSeparator();
		menuFile.add(exitItem);
		
		JMenu menuOperate=new JMenu(RM.gs("定值操作"));
		menuOperate.setFont(theFont);
		callUpItem.setFont(theFont);
		callUpItem.addActionListener(this);
		changeZoneItem.setFont(theFont);
		changeZoneItem.addActionListener(this);
		menuOperate.add(callUpItem);
		menuOperate.add(changeZoneItem);
		
		JMenu menuHelp=new JMenu(RM.gs("帮助"));
		menuHelp.setFont(theFont);
		aboutItem.setFont(theFont);
		aboutItem.addActionListener(this);
		menuHelp.add(aboutItem);
		
		menuBar.add(menuFile);
		menuBar.add(menuOperate);
		menuBar.add(menuHelp);
	}
	
	/**
	 * Adds seven icon buttons to the top of the main panel, all handled by actionPerformed
	 * together with the matching menu items. Each icon must exist under images/ beside this class,
	 * since every ImageIcon is built from the resource URL.
	 */
	protected void createToolBar(JPanel mainPanel) {
		JToolBar toolBar = new JToolBar();
		mainPanel.add(toolBar, BorderLayout.NORTH);
		Border edge2 = BorderFactory.createEmptyBorder(0, 10, 0, 10);

		String path5 = "images/open.gif";
		ImageIcon openIcon =new ImageIcon(DzManageFrame.class.getResource(path5));
		openButton.setIcon(openIcon);
		openButton.setToolTipText(RM.gs("打开定值"));
		openButton.setFont(theFont);
		openButton.setBorder(edge2);
		openButton.addActionListener(this);
		toolBar.add(openButton);

		String path6 = "images/save.gif";
		ImageIcon saveIcon =new ImageIcon(DzManageFrame.class.getResource(path6));
		saveButton.setIcon(saveIcon);
		saveButton.setToolTipText(RM.gs("保存定值"));
		saveButton.setFont(theFont);
		saveButton.setBorder(edge2);
		saveButton.addActionListener(this);
		toolBar.add(saveButton);
		
		String path4 = "images/Printers2.gif";
		ImageIcon printIcon =new ImageIcon(DzManageFrame.class.getResource(path4));
		printButton.setIcon(printIcon);
		printButton.setToolTipText(RM.gs("打印"));
		printButton.setFont(theFont);
		printButton.setBorder(edge2);
		printButton.addActionListener(this);
		toolBar.add(printButton);

		String path = "images/callDZ.gif";
		ImageIcon callDzIcon =new ImageIcon(DzManageFrame.class.getResource(path));
		callDZButton.setIcon(callDzIcon);
		callDZButton.setToolTipText(RM.gs("召唤定值"));
		callDZButton.setFont(theFont);
		callDZButton.setBorder(edge2);
		callDZButton.addActionListener(this);
		toolBar.add(callDZButton);
		String path1 = "images/changeDZ.gif";
		ImageIcon changDzIcon =new ImageIcon(DzManageFrame.class.getResource(path1));
		changeDZButton.setIcon(changDzIcon);
		changeDZButton.setToolTipText(RM.gs("切换定值区"));
		changeDZButton.setFont(theFont);
		changeDZButton.setBorder(edge2);
		changeDZButton.addActionListener(this);
		toolBar.add(changeDZButton);

		String path2 = "images/help.gif";
		ImageIcon helpIcon =new ImageIcon(DzManageFrame.class.getResource(path2));
		helpButton.setIcon(helpIcon);
		helpButton.setToolTipText(RM.gs("关于"));
		helpButton.setFont(theFont);
		helpButton.setBorder(edge2);
		helpButton.addActionListener(this);
		toolBar.add(helpButton);

		String path3 = "images/Exit.gif";
		ImageIcon exitIcon =new ImageIcon(DzManageFrame.class.getResource(path3));
		exitButton.setIcon(exitIcon);
		exitButton.setToolTipText(RM.gs("退出程序"));
		exitButton.setFont(theFont);
		exitButton.setBorder(edge2);
		exitButton.addActionListener(this);
		toolBar.add(exitButton);
	}

/*
 主窗口左边的操作栏
 */
	protected void createOperateBar(JPanel panel){
		panel.setLayout(new BorderLayout());

		// Overriding getInsets fixes the padding around the group selector whatever border the
		// panel has.
		JPanel cbPanel=new JPanel(){
			Insets insets=new Insets(10,10,20,10);
			public Insets getInsets(){
				return insets;
			}
		};
		cbPanel.setLayout(new BorderLayout(20,20));

		JLabel cbLabel=new JLabel(RM.gs("选择装置组"));
		cbLabel.setFont(theFont);
		selectDevGroupCombo=new JComboBox<RTUStruct>();
		selectDevGroupCombo.addActionListener(this);
		selectDevGroupCombo.setFont(theFont);
		// panelSize is the preferred size set in CreateMainPanel, so the sizes below depend on
		// that size being set before this method runs.
		Dimension panelSize=new Dimension();
		panelSize=panel.getPreferredSize();

		Dimension size1=new Dimension();
		size1.setSize(panelSize.getWidth()/4.0, 25);
		cbLabel.setPreferredSize(size1);
		cbPanel.add(cbLabel, BorderLayout.WEST);
		// The combo gets three quarters of the panel width and the label one quarter: with a
		// 640-pixel panel that is 480 and 160.
		panelSize.setSize(panelSize.getWidth()*3.0/4.0,25);
		selectDevGroupCombo.setPreferredSize(panelSize);
		cbPanel.add(selectDevGroupCombo, BorderLayout.EAST);

		panel.add(cbPanel, BorderLayout.NORTH);

		JPanel listPanel=new JPanel(){
			Insets insets=new Insets(0,8,8,8);
			public Insets getInsets(){
				return insets;
			}
		};
		listPanel.setLayout(new BorderLayout());
		devList= new JList<DeviceStruct>();
		EtchedBorder   edge = new EtchedBorder(EtchedBorder.LOWERED);
		devList.setBorder(edge);
		devList.setFont(theFont);
		listPanel.add(new JScrollPane(devList),
				BorderLayout.CENTER);


		panel.add(listPanel, BorderLayout.CENTER);

		// Single selection keeps getSelectedValue unambiguous for the double-click handler.
		DefaultListSelectionModel selectionModel=new DefaultListSelectionModel();
		selectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		selectionModel.setLeadAnchorNotificationEnabled(false);
		devList.setSelectionModel(selectionModel);

		JPanel operatePanel=new JPanel();
		TitledBorder border1=new TitledBorder(RM.gs("定值操作"));
		border1.setTitleFont(theFont);
		operatePanel.setBorder(border1);
		operatePanel.setFont(theFont);
		operatePanel.setLayout(new GridLayout(0,1));

		devName=new JLabel(RM.gs("装置名称"));
		nameTextField = new JLabel();
		BevelBorder newEdge=new BevelBorder(BevelBorder.LOWERED);
		nameTextField.setBorder(newEdge);
		Dimension FieldSize=new Dimension(panelSize.width-5,30);
		nameTextField.setPreferredSize(FieldSize);
		nameTextField.setText(RM.gs("装置名称"));
		devName.setFont(theFont);
		JPanel namePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		namePanel.add(devName);
		namePanel.add(nameTextField);
		operatePanel.add(namePanel);

		JLabel DzZoneLabel=new JLabel(RM.gs("定值区号"));
		DzZoneLabel.setFont(theFont);
		DzZoneCombox = new JComboBox<String>();
		// Zone changes go through actionPerformed, which copies the selected index into m_iZone.
		DzZoneCombox.addActionListener(this);
		DzZoneCombox.setFont(theFont);
		JPanel DzZonePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		DzZoneCombox.setPreferredSize(panelSize);
		DzZonePanel.add(DzZoneLabel);
		DzZonePanel.add(DzZoneCombox);
		DzZoneLabel.setLabelFor(DzZoneCombox);
		operatePanel.add(DzZonePanel);

		JPanel btnPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,50,0));

		CallDzButton=new JButton(RM.gs("召唤定值"));
		CallDzButton.setFont(theFont);
		Border   edge1 = BorderFactory.createRaisedBevelBorder();
		CallDzButton.setBorder(edge1);
		Dimension size=new Dimension(80,30);
		CallDzButton.setPreferredSize(size);
		// Both operation buttons stay disabled until a device is double-clicked and its zone list
		// is built.
		CallDzButton.setEnabled(false);
		btnPanel.add(CallDzButton);
		CallDzButton.addActionListener(this);
		ChangeDzZoneButton=new JButton(RM.gs("切换定值区"));
		ChangeDzZoneButton.setFont(theFont);
		ChangeDzZoneButton.setBorder(edge1);
		ChangeDzZoneButton.setPreferredSize(size);
		btnPanel.add(ChangeDzZoneButton);
		ChangeDzZoneButton.setEnabled(false);
		ChangeDzZoneButton.addActionListener(this);
		operatePanel.add(btnPanel);

		panel.add(operatePanel, BorderLayout.SOUTH);
		devList.addMouseListener(new ListMouseListener());
	}
	
	/**
	 * Matches case-insensitively, so a name ending in '.DZ' passes a '.dz' filter.
	 */
	class ExtensionFilter extends FileFilter {
		private String description;
		
		private String extension;
		
		public ExtensionFilter(String ext, String descr) {
			this.extension = ext.toLowerCase();
			this.description = descr;
			
		}
		
		public boolean accept(File file) {
		     // Directories are always accepted so the user can move through folders.
		     if (file.isDirectory()) {
		       return true;
		     }
		     return file.getName().toLowerCase().endsWith(extension);
		}
		
		public String getDescription() {
		     return description;
		}
	}
    /**
     * A device is chosen by double-click, not by plain selection. The double-click loads the
     * device's template, rebuilds the zone list and enables the operation buttons.
     */
    class ListMouseListener extends MouseAdapter
    {
		public void mouseClicked(MouseEvent e)
		{	
		    // The modifiers must be exactly the left button, so a double-click with Ctrl or Shift
		    // held does nothing; only the event whose click count is 2 acts.
		    if(e.getModifiers()==InputEvent.BUTTON1_MASK&&e.getClickCount()==2)
			{
		    	 String strDevName= devList.getSelectedValue().toString();
		    	 m_device = (DeviceStruct)devList.getSelectedValue();
		    	 nameTextField.setText(strDevName);
					m_iType = m_device.DeviceType;
					// A device type with no loaded template stops here, leaving the previous zone
					// list and buttons as they were.
					DeviceSetInfor devSetInfo = FindListingFromAll(m_iType);
					if (devSetInfo == null)
					{
						JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					// Builds iSetZoneNum + 1 entries for zones 0 through iSetZoneNum and labels
					// the current one specially. With iSetZoneNum 3 and iCurZone 1 the list has
					// four entries, and entry 1 reads as the current zone.
					DzZoneCombox.removeAllItems();
					int i = 0;
					for(i =0; i<= devSetInfo.iSetZoneNum; i++)
					{
						if(i == devSetInfo.iCurZone)
						{
							DzZoneCombox.addItem(RM.gs("当前定值区"));
						}
						else{
							  String strName=RM.gs("第")+Integer.toString(i)+RM.gs("定值区");
							  DzZoneCombox.addItem(strName);
						}
					}
					// iCurZone must lie in 0..iSetZoneNum, because setSelectedIndex rejects an
					// index outside the list.
					DzZoneCombox.setSelectedIndex(devSetInfo.iCurZone);
					
					// The zone is the combo index, so m_iZone equals iCurZone here; m_iRtu is
					// taken from the device's DPU id.
					i = DzZoneCombox.getSelectedIndex();
					if(i >= 0)
					{
						CallDzButton.setEnabled(true);
						ChangeDzZoneButton.setEnabled(true);
						m_iZone = i;
						m_iRtu = m_device.iRtuID32;
					}
			}
		}  
	}
	/**
	 * Needs a device chosen by double-click (m_iType >= 0) and a zone. It refills the table with
	 * one blank-valued row per template entry so replies have rows to fill. It then hands device,
	 * type and zone to CallDz and logs the action through sendAlarmMessage.
	 */
	protected void OnDZCall()
	{
		if (m_iZone >= 0 && m_iType >= 0)
		{
			if (dzItems.size() > 0)
			{
				dzItems.removeAllElements();
				DzTable.repaint();
			}
			DeviceSetInfor devSetInfo = FindListingFromAll(m_device.DeviceType);
			if (devSetInfo == null)
			{
				JOptionPane.showMessageDialog(this, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			 int iSetNum = devSetInfo.iSetNum;
			 String strName ="";
			 // Rows follow template order and are numbered from 1; with iSetNum 5 the table shows
			 // rows 1 to 5 with empty values.
			 for(int iRow = 0; iRow < iSetNum; iRow++)
			 {
				 DZItem item = new DZItem();
				 item.index = iRow +1;
				 strName = devSetInfo.SetInfor[iRow].SetName;
				 strName = strName + " ";
				 strName = strName + devSetInfo.SetInfor[iRow].SetBound;
				 item.name= strName;
				 item.value = ""; 
				 dzItems.add(item);
			 }
			 
			 DzTable.setRowHeight(25); 
			 DzTable.repaint();
			 
			 CallDz(m_device, m_iType, m_iZone);
			 String str= RM.gs("召唤定值操作！");
			 this.sendAlarmMessage(str);
		}
		else
			JOptionPane.showMessageDialog(this, RM.gs("召唤定值参数错误，请重新选择!"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
	}
	/**
	 * Only reports an error when no device type has been chosen yet.
	 */
	protected void OnDzChange()
	{
		if (m_iType < 0)
		{
			JOptionPane.showMessageDialog(this, RM.gs("召唤定值参数错误，请重新选择!"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
		}
	}
	/**
	 * Shows the waiting window, which reply or timeout handling closes through HideStartText.
	 */
	protected void ChangeDzZoneSel(DeviceStruct Device, int iType, int iZone)
	{
		ShowStartText(RM.gs("正在切换定值区遥控选择，请稍候..."));
	}
	protected void ChangeDzZoneExe(DeviceStruct Device, int iType, int iZone)
	{
		ShowStartText(RM.gs("正在切换定值区，请稍候..."));
	}
	/**
	 * The toolbar, menu and left-panel controls for call-up and zone change reach the same
	 * handlers; the help and print branches take no action.
	 */
	public void actionPerformed(ActionEvent e) {
		Object  obj = e.getSource();
		int index = -1;
		if(obj.equals(this.selectDevGroupCombo))
		{
			index =selectDevGroupCombo.getSelectedIndex();
			if(index >= 0)
			{
				// Each group choice builds a new device vector from the real-time tables and
				// replaces the list contents.
				RTUStruct     rtu = new RTUStruct();
				rtu = (RTUStruct)selectDevGroupCombo.getSelectedItem();
				int iGroupId = rtu.RTUID32;
				DeviceArray = new Vector<DeviceStruct>();
				this.GetDeviceInfo(iGroupId, DeviceArray);
				devList.setListData(DeviceArray);
			}
		}
		else if(obj.equals(this.DzZoneCombox))
		{
			int iCurSel = DzZoneCombox.getSelectedIndex();
			m_iZone = iCurSel;
		}
		else if(obj.equals(callDZButton)||obj.equals(callUpItem)||obj.equals(CallDzButton))
		{
			OnDZCall();
		}
		else if(obj.equals(exitButton)||obj.equals(exitItem))
		{
			// Ends the whole JVM, not only this frame.
			System.exit(0);
		}
		else if(obj.equals(helpButton)||obj.equals(aboutItem))
		{
		}
		else if(obj.equals(changeDZButton)||obj.equals(changeZoneItem)||obj.equals(ChangeDzZoneButton))
		{
			 OnDzChange();
		}
		else if(obj.equals(printButton)||obj.equals(printItem))
		{
		}
		else if(obj.equals(openButton)||obj.equals(openFileItem))
		{
			OnFileOpen();
		}
		else if(obj.equals(saveButton)||obj.equals(saveFileItem))
		{
			OnFileSave();
		}
	}
	/**
	 * Only Yes at the overwrite prompt writes over an existing file; No, or closing the prompt,
	 * skips saving.
	 */
	protected void OnFileSave()
	{
		// The default name is DZDATA1.dz in the chooser's current directory.
		String filename = "DZDATA" + String.valueOf(1) + ".dz";
		File file = showFileDialog(RM.gs("保存定值"), RM.gs("保存"), "", new File(files.getCurrentDirectory(),filename));
		
		if (file != null)
		{
			if (!file.exists() || (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, file.getName() + RM.gs("已经存在,是否覆盖?"), RM.gs("提示"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)))
				SaveDzFile(file.getPath(), m_iType);
		}
	}
	
	/**
	 * Writes the marker line that ReadDzFile checks, then a 'Device Type' line with the type
	 * number, then one value per table row in row order. Names are not saved, since ReadDzFile
	 * rebuilds them from the template. For type 5 with values 1.2 and 3, the lines are the marker,
	 * 'Device Type5', '1.2' and '3'. Always returns true.
	 */
	boolean SaveDzFile(String strfileName, int iType)
	{
		TextFileWriter file = new TextFileWriter(strfileName);
		String strTemp = RM.gs("$Is Dz Data\u3000File");
		file.write(strTemp);
		
		strTemp = "Device Type" + String.valueOf(iType);
		file.write(strTemp);
		
		for(int i =0 ; i< dzItems.size(); i++)
		{
			DZItem item = dzItems.get(i);
			strTemp = item.value;
			file.write(strTemp);
		}
		file.close();
		
		return true;
	}
	
	protected void OnFileOpen()
	{
		File file = showFileDialog(RM.gs("打开定值文件"), RM.gs("打开"), "", null);
		
		if (file != null)
		{
			this.ReadDzFile(file.getPath());
		}
	}
	
	/**
	 * Returns false for a missing file or a wrong first line; an IOException is swallowed and the
	 * method still returns true. Row names come from the template of the type stored in the file.
	 * That template must be loaded and hold at least as many entries as the file has value lines.
	 */
	boolean ReadDzFile(String fileName)
	{
		String line;
		int iRow = 0;
		String strName = "";
		int pos = -1;
		// dzItems is emptied before the file is checked, so a rejected file still leaves no rows.
		if(dzItems.size() > 0)
			dzItems.removeAllElements();
		try 
		{
			File file=new File(fileName);
			if(!file.exists())
			{  
				JOptionPane.showMessageDialog(this,RM.gs( "打开文件错误！"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
			    return false;
			}
			FileReader fileReader = new FileReader(fileName);
			BufferedReader br = new BufferedReader(fileReader);
			//读第一行:判断标志行
			line=br.readLine();
			if (line == null || !line.equals(RM.gs("$Is Dz Data\u3000File")))
			{
				JOptionPane.showMessageDialog(this, RM.gs("该文件不是定值清单文件"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			//读第二行:装置类型代码行
			line = br.readLine();
			// The type number is the text after the last 'e': in 'Device Type5' that is the e of
			// Type, which gives 5.
			pos = line.lastIndexOf("e");
			int iType =Integer.parseInt(line.substring(pos+1,line.length()));
			DeviceSetInfor devSetInfo = FindListingFromAll(iType);
			
			// Each remaining line, trimmed, becomes the value of the next row in template order,
			// and blank lines count as rows too.
			for(line=br.readLine();line!=null;line=br.readLine())
			{
				line=line.trim();
				DZItem item = new DZItem();
				item.index = iRow +1;
				strName = devSetInfo.SetInfor[iRow].SetName;
				strName = strName + " ";
				strName = strName + devSetInfo.SetInfor[iRow].SetBound;
				item.name= strName;
				String val = line;
				item.value = val; 
				dzItems.add(item);
				iRow++;
			}
			
			DzTable.setRowHeight(25); 
			DzTable.revalidate();
			DzTable.repaint();
			br.close();
			fileReader.close(); 
		}catch(IOException e1){}
		
		return true;
	}
	
	/**
	 * Shows the shared chooser with .dz filtering and the given title and button text, returning
	 * the approved file or null on cancel. A non-null file preselects a default name.
	 */
	private File showFileDialog(String dialogTitle,String approveButtonText,
			String approveButtonTooltip, File file)
	{
		files.setDialogTitle(dialogTitle);
		files.setApproveButtonText(approveButtonText);
		files.setApproveButtonToolTipText(approveButtonTooltip);
	
		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExtensionFilter DzFilter = new ExtensionFilter(".dz", RM.gs("定值保存文件(*.dz)"));
		files.addChoosableFileFilter(DzFilter);
		files.setFileFilter(DzFilter);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);
		
		// Passing null as the button text keeps the text set above.
		int result = files.showDialog(this, null);
		
    	if (result == JFileChooser.APPROVE_OPTION)
    		return files.getSelectedFile();
    	else
    		return null;
	}
	
	protected void CallDz(DeviceStruct Device, int iType, int iZone)
	{
	}
	/**
	 * Lets the anonymous listener below use this frame as the dialog parent.
	 */
	final JFrame f = this;
	 /**
	  * Handles three timers by comparing the event source. Swing timers fire on the event dispatch
	  * thread, so these prompts run on the same thread as the rest of the UI.
	  */
	 ActionListener taskPerformer = new ActionListener() {
	      public void actionPerformed(ActionEvent evt) {
	    	  Object source = evt.getSource();
	    	  // Solidify wait: if no download failure was flagged, the download counts as done,
	    	  // the operation ends, and the user is offered solidify.
	    	  if (source.equals(m_WaitSolidifyTimer))
	    	  {
	    		  m_WaitSolidifyTimer.stop();
	    		  
	    		  if (!bIsDownFixValFail)
	    		  {
	    		  
		    		  if (m_UpDataTimer != null)
		    			  m_UpDataTimer.stop();
		    		  HideStartText();
		    		  
					 	m_iOperType = -1;
					 	m_iFrameNum = 1;
					 	if(JOptionPane.showConfirmDialog(f, RM.gs("定值下装成功！是否固化"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
					 	{
					 		sendAlarmMessage(RM.gs("定值下装成功！"));
					 		SolidifyDzSel(m_device, m_iType, m_iZone);
					 	}
					 	else
					 	{
					 		sendAlarmMessage(RM.gs("定值下装成功！"));
					 		// Declining the first prompt asks whether to give up, and answering No
					 		// to giving up still starts SolidifyDzSel.
					 		if(JOptionPane.showConfirmDialog(f, RM.gs("是否放弃固化该定值？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
					 			SolidifyDzSel(m_device, m_iType, m_iZone);
					 	}
	    		  }
	    	  }
	    	  // Data timeout: the pending operation counts as failed and both timers stop. The
	    	  // user may then retry the same step with the stored device, type and zone.
	    	  if (source.equals(m_UpDataTimer))
	    	  {
	    		  if (m_UpDataTimer != null)
	    			  m_UpDataTimer.stop();
	    		  if (m_NextFrameTimer != null)
	    			  m_NextFrameTimer.stop();
	    		  
	    		  switch(m_iOperType)
	    		  {
	    		  	case TYPE_CALLUP:
	    		  		// Call-up failure discards the partial frames so a retry starts again from
	    		  		// frame 1.
	    		  		m_UpDzArray.removeAllElements();
	    		  		m_iOperType = -1;
	    		  		m_iFrameNum = 1;
	    		  		HideStartText();
	    		  		if(JOptionPane.showConfirmDialog(f, RM.gs("定值召唤失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
	    		  		{
	    		  			sendAlarmMessage(RM.gs("定值召唤失败！"));
	    		  			CallDz(m_device, m_iType, m_iZone);
	    		  		}
	    		  		else
	    		  			sendAlarmMessage(RM.gs("定值召唤失败！"));
	    		  		break;
	    		  	case TYPE_DOWNLOAD:
	    		  		m_iOperType = -1;
	    		  		m_iFrameNum = 1;
	    		  		HideStartText();
	    		  		if(JOptionPane.showConfirmDialog(f, RM.gs("定值下装失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
	    		  		{
	    		  			bIsDownFixValFail = false;
	    		  			sendAlarmMessage(RM.gs("定值下装失败！"));
	    		  			// The retry uses the zone from the last assembled call-up,
	    		  			// m_DownDz.iDzZone, not m_iZone.
	    		  			DownLoad(m_DownFrameArray, m_device, m_iType, m_DownDz.iDzZone);
	    		  		}
	    		  		else
	    		  			sendAlarmMessage(RM.gs("定值下装失败！"));
	    		  		break;
	    		  	case TYPE_CHANGE_Sel:
	    		  		m_iOperType = -1;
	    		  		HideStartText();
	    		  		if(JOptionPane.showConfirmDialog(f, RM.gs("切换定值区遥控选择失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
	    		  		{
	    		  			sendAlarmMessage(RM.gs("切换定值区遥控选择失败！"));
	    		  			ChangeDzZoneSel(m_device, m_iType, m_iZone);
	    		  		}
	    		  		else
	    		  			sendAlarmMessage(RM.gs("切换定值区遥控选择失败！"));
	    		  		break;
	    		  	case TYPE_CHANGE_Exe:
	    		  		m_iOperType = -1;
	    		  		HideStartText();
	    		  		if(JOptionPane.showConfirmDialog(f, RM.gs("定值区切换失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
	    		  		{
	    		  			sendAlarmMessage(RM.gs("定值区切换失败！"));
	    		  			ChangeDzZoneExe(m_device, m_iType, m_iZone);
	    		  		}
	    		  		else
	    		  			sendAlarmMessage(RM.gs("定值区切换失败！"));
	    		  		break;
	    		  	case TYPE_Solidify_Sel:
	    		  		m_iOperType = -1;
	    		  		HideStartText();
	    		  		if(JOptionPane.showConfirmDialog(f, RM.gs("固化定值遥控选择失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
	    		  		{
	    		  			sendAlarmMessage(RM.gs("固化定值遥控选择失败！"));
	    		  			SolidifyDzSel(m_device, m_iType, m_iZone);
	    		  		}
	    		  		else
	    		  			sendAlarmMessage(RM.gs("固化定值遥控选择失败！"));
	    		  		break;
	    		  	case TYPE_Solidify_Exe:
	    		  		m_iOperType = -1;
	    		  		HideStartText();
	    		  		if(JOptionPane.showConfirmDialog(f, RM.gs("定值固化失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
	    		  		{
	    		  			sendAlarmMessage(RM.gs("定值固化失败！"));
	    		  			SolidifyDzExe(m_device, m_iType, m_iZone);
	    		  		}
	    		  		else
	    		  			sendAlarmMessage(RM.gs("定值固化失败！"));
	    		  		break;
	    		  	default:;
	    		  }
	    	  }
	    	  // A next-frame timeout only matters during call-up, where it asks ReCallFrame to
	    	  // request the frame again.
	    	  if (source.equals(m_NextFrameTimer))
	    	  {
	    		  m_NextFrameTimer.stop();
	    		  
	    		  switch(m_iOperType)
	    		  {
	    		  	case TYPE_CALLUP:
	    		  		ReCallFrame(m_device, m_iType, m_DownDz.iDzZone);
	    		  		break;
	    		  	default:;
	    		  }
	    	  }
	      }
	 };
	 
	 
	 protected void ReCallFrame(DeviceStruct Device, int iType, int iZone)
	 {
		 
	 }
	/**
	 * Packs a leading byte 1, then the RTU id, channel and byte count as native-order ints, then
	 * the Command bytes. It sends the whole backing array as message type 605 through the RDBTools
	 * singleton.
	 */
	protected void sendDownDzMessage(DownDzFrameStruct DownDz)
	{
		Message msg = new Message();
		msg.m_iMsgSize = 276;
		msg.m_iMsgType = 605;
		msg.m_iProcessType = 4 ;

 
		// Command must fit in the 264 bytes left after the 13-byte header (1 + 4 + 4 + 4), or put
		// throws BufferOverflowException.
		ByteBuffer buf = ByteBuffer.allocate(277);
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.put((byte)1);
		buf.putInt(DownDz.iRtuID32);//所属测控单元
		buf.putInt(DownDz.iChannelIndex);//通信通道
		buf.putInt(DownDz.iByteNum);//数据帧长度
		buf.put(DownDz.Command);//数据
		
		msg.m_bMes=buf.array();
		RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
		
	}
	
	/**
	 * Same layout and message type as sendDownDzMessage, filled from a call request; CallNextFrame
	 * sends its 13-byte frames this way.
	 */
	protected void sendCallDzMessage(CallDzStruct CallDz)
	{
		Message msg = new Message();
		msg.m_iMsgSize = 276;
		msg.m_iMsgType = 605;
		msg.m_iProcessType = 4 ;
		
 
		ByteBuffer buf = ByteBuffer.allocate(277);
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.put((byte)1);
		buf.putInt(CallDz.iRtu);//所属测控单元
		buf.putInt(CallDz.iFromChannel);//通信通道
		buf.putInt(CallDz.iByteNum);//数据帧长度
		buf.put(CallDz.Command);//数据
		
		msg.m_bMes=buf.array();
		RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
	}
	/**
	 * Opens a new waiting window with an animated image and the given text, which stays up until
	 * HideStartText.
	 */
	protected void ShowStartText(String str)
	{
		String path = "images/flash3.gif";
		ImageIcon flashIcon =new ImageIcon(DzManageFrame.class.getResource(path));

        m_SplashDlg = new SplashWindow(this,flashIcon, str, 0, new Color(0,0,0));
        m_SplashDlg.showSplash();

        m_SplashDlg.setInfo(str);
        m_SplashDlg.repaint();
	}
	
	/**
	 * Does nothing when no window is open, so reply and timeout paths may both call it.
	 */
	protected void HideStartText()
	{
		if(m_SplashDlg != null)
		{
			m_SplashDlg.close();
			m_SplashDlg = null;
		}
	}
	
	/**
	 * Builds a 236-byte type-73 message: three ints, eight shorts of local time, two zero ints,
	 * then the text bytes in the database encoding. It sends the message through the RDBTools
	 * singleton.
	 */
	protected void sendAlarmMessage(String strDisplay)
	{
		Message msg = new Message();
		msg.m_iMsgType = 73;
		msg.m_iProcessType = 16;
		msg.m_uTargetID32 = 0;
		msg.m_iMsgSize = 236;
		
		ByteBuffer buf = ByteBuffer.allocate(236);
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		// The header takes 36 bytes (12 + 16 + 8), leaving 200 for text.
		buf.putInt(0);//后台报警记录ID 
		buf.putInt(32);//告警类型 
		buf.putInt(106);

		Calendar cal = Calendar.getInstance();	
		int iTime = cal.get(Calendar.YEAR);
		buf.putShort((short)iTime);
		// Calendar.MONTH counts from 0, so January is sent as 0.
		iTime =  cal.get(Calendar.MONTH);
		buf.putShort((short)iTime);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		iTime =  cal.get(Calendar.DAY_OF_WEEK);
		buf.putShort((short)iTime);
		iTime =  cal.get(Calendar.DAY_OF_MONTH);
		buf.putShort((short)iTime);
		iTime =  cal.get(Calendar.HOUR_OF_DAY);
		buf.putShort((short)iTime);
		iTime =  cal.get(Calendar.MINUTE);
		buf.putShort((short)iTime);
		iTime =  cal.get(Calendar.SECOND);
		buf.putShort((short)iTime);
		iTime =  cal.get(Calendar.MILLISECOND);
		buf.putShort((short)iTime);
		
		buf.putInt(0);
		buf.putInt(0);
		try
		{
			// Text longer than the remaining 200 encoded bytes makes put throw before writing; the
			// catch drops the text and the message is still sent.
			buf.put(strDisplay.getBytes(JRDBSet.RtdbEncoding));
		}catch(Exception e){}
		
		msg.m_bMes=buf.array();
		RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
	}
	//初始化装置组合框
	protected void InitDevGroupCombo()
	{
		// RTUArray is rebuilt from the IO-group table before the combo is filled.
		GetRTUInfo();//得到RTU信息
		int ComboRtuIndex=0;
		for(int i=0;i<RTUArray.size();i++)
		{
			RTUStruct	rtu = new RTUStruct();
			rtu = (RTUStruct)RTUArray.get(i);
			String strName=rtu.RtuName;
			selectDevGroupCombo.addItem(rtu);
		}
		// Selecting the first group fires actionPerformed through the listener added in
		// createOperateBar, so the device list is already filled at start-up.
		if(selectDevGroupCombo.getItemCount()>0)	selectDevGroupCombo.setSelectedIndex(0);
		selectDevGroupCombo.addActionListener(this);
	}
	/**
	 * Decodes a reply body and acts on its message type. 601 carries call-up frames, and 602
	 * confirms a download, zone switch or solidify. 603 reports failure of the pending operation,
	 * and 604 reports a successful select step.
	 */
	public void processMessage(Message msg)
	{
		// When m_bBodyNeedChange is 1 the body is read in the opposite of native byte order;
		// otherwise it is read in native order.
		ByteBuffer buf = ByteBuffer.wrap(msg.m_bMes);
		//判断是否需要转换字节序
		if ( msg.m_bBodyNeedChange == 1 )
		{
			ByteOrder nativeOrder = ByteOrder.nativeOrder();
			if ( nativeOrder.equals(ByteOrder.BIG_ENDIAN) )
			{
				buf.order(ByteOrder.LITTLE_ENDIAN);
			}
			else
			{
				buf.order(ByteOrder.BIG_ENDIAN);
			}
		} 
		else
		{
			buf.order(ByteOrder.nativeOrder());
		}
		UpDzStruct m_UpDz = new UpDzStruct();
		// Byte 0 is skipped; then come the RTU id, channel and byte count as ints, then Command,
		// matching the layout the send methods write.
		buf.position(1);
		m_UpDz.iRtu=buf.getInt();
		m_UpDz.iFromChannel=buf.getInt();
		m_UpDz.iByteNum=buf.getInt();
		buf.get(m_UpDz.Command);
		
		switch(msg.m_iMsgType)
		{	

			case 601:
				if (m_UpDataTimer != null)
					m_UpDataTimer.stop();
				if (m_NextFrameTimer != null)
					m_NextFrameTimer.stop();
				// Byte 7 is compared as unsigned against the device address, so a stored 0xC8
				// matches address 200.
				if((m_UpDz.Command[7] & 0xFF) == m_device.DeviceAddress)
				{
					m_UpDzArray.addElement(m_UpDz);//收到一帧加入一次
					// When the frame set is complete, DealUpData joins the frames, the operation
					// ends and ShowDz fills the table; otherwise the next frame number is
					// requested.
					if(CheckIsUPOver(m_UpDzArray)==true)
					{
						m_iOperType = -1;
						m_bHaveCall = true;
						m_iFrameNum = 1;
						m_DownDz=DealUpData(m_UpDzArray);//拼接所有帧并封装成定值数据
						HideStartText();
						m_UpDzArray.removeAllElements();
						JOptionPane.showMessageDialog(this, RM.gs("定值召唤成功！"), RM.gs("提示"), JOptionPane.INFORMATION_MESSAGE);
						this.sendAlarmMessage(m_device.strRtuName + m_device.strDeviceName + RM.gs("定值召唤成功！"));
						ShowDz(m_DownDz, m_iType, m_device);
					}
					else
					{
						m_iFrameNum++;
						this.CallNextFrame(m_device, (byte)(m_iFrameNum));//召唤下一帧
					}
				}
				else
				{
					// A frame from another address restarts both timers so the wait for this
					// device continues.
					m_UpDataTimer.start();
					m_NextFrameTimer.start();
				}
					
				break;
			case 602:
				if (m_UpDataTimer != null)
					m_UpDataTimer.stop();
				if (m_NextFrameTimer != null)
					m_NextFrameTimer.stop();
				HideStartText();
				switch(m_iOperType)
				{
				case TYPE_DOWNLOAD:
				 	if((m_UpDz.Command[7] & 0xFF) == m_device.DeviceAddress)
				 	{
					 	m_iOperType = -1;
					 	m_iFrameNum = 1;
					 	// Here the prompts are OK/Cancel, and Cancel on the give-up prompt still
					 	// starts SolidifyDzSel.
					 	if(JOptionPane.showConfirmDialog(this, RM.gs("定值下装成功！是否固化?"), RM.gs("提示"), JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
					 	{
					 		sendAlarmMessage(RM.gs("定值下装成功！"));
					 		SolidifyDzSel(m_device, m_iType, m_iZone);
					 	}
					 	else
					 	{
					 		sendAlarmMessage(RM.gs("定值下装成功！"));
					 		if(JOptionPane.showConfirmDialog(this, RM.gs("是否放弃固化该定值？"), RM.gs("提示"), JOptionPane.OK_CANCEL_OPTION)==JOptionPane.CANCEL_OPTION)
					 			SolidifyDzSel(m_device, m_iType, m_iZone);
					 	}
				 	}
					break;
				case TYPE_CHANGE_Exe:
					m_iOperType = -1;
					JOptionPane.showMessageDialog(this, RM.gs("定值区切换成功"), RM.gs("提示"), JOptionPane.INFORMATION_MESSAGE);
					this.sendAlarmMessage(RM.gs("定值区切换成功！"));
					break;
				case TYPE_Solidify_Exe:
					m_iOperType = -1;
					JOptionPane.showMessageDialog(this, RM.gs("定值固化成功！"), RM.gs("提示"), JOptionPane.INFORMATION_MESSAGE);
					this.sendAlarmMessage(RM.gs("定值固化成功！"));
					break;
				default:
					break;
				}
				break;
			case 603:
				if (m_UpDataTimer != null)
					m_UpDataTimer.stop();
				if (m_NextFrameTimer != null)
					m_NextFrameTimer.stop();
				
				HideStartText();
				switch(m_iOperType)
				{
					case TYPE_CALLUP:
						m_UpDzArray.removeAllElements();
						m_iOperType = -1;
						m_iFrameNum = 1;
						if(JOptionPane.showConfirmDialog(f, RM.gs("定值召唤失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							sendAlarmMessage(RM.gs("定值召唤失败！"));
							CallDz(m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("定值召唤失败！"));
						break;
					case TYPE_DOWNLOAD:
						// Flags the failure so a pending solidify wait timer does not treat the
						// download as done; a retry clears the flag.
						bIsDownFixValFail = true;
						m_iOperType = -1;
						m_iFrameNum = 1;
						
						if(JOptionPane.showConfirmDialog(f, RM.gs("定值下装失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							bIsDownFixValFail = false;
							sendAlarmMessage(RM.gs("定值下装失败！"));
							DownLoad(m_DownFrameArray, m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("定值下装失败！"));
						break;
					case TYPE_CHANGE_Sel:
						m_iOperType = -1;
						if(JOptionPane.showConfirmDialog(f, RM.gs("切换值区遥控选择失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							sendAlarmMessage(RM.gs("定切换值区遥控选择失败！"));
							ChangeDzZoneSel(m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("定切换值区遥控选择失败！"));
						break;
					case TYPE_CHANGE_Exe:
						m_iOperType = -1;
						if(JOptionPane.showConfirmDialog(f, RM.gs("定值区切换失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							sendAlarmMessage(RM.gs("定值区切换失败！"));
							ChangeDzZoneExe(m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("定值区切换失败！"));
						break;
					case TYPE_Solidify_Sel:
						m_iOperType = -1;
						if(JOptionPane.showConfirmDialog(f, RM.gs("固化定值遥控选择失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							sendAlarmMessage(RM.gs("固化定值遥控选择失败！"));
							SolidifyDzSel(m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("固化定值遥控选择失败！"));
						break;
					case TYPE_Solidify_Exe:
						m_iOperType = -1;
						if(JOptionPane.showConfirmDialog(f, RM.gs("定值固化失败！是否重试？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							sendAlarmMessage(RM.gs("定值固化失败！"));
							SolidifyDzExe(m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("定值固化失败！"));
						break;
					default:
						break;
				}
				break;
			case 604:
				if (m_UpDataTimer != null)
					m_UpDataTimer.stop();
				if (m_NextFrameTimer != null)
					m_NextFrameTimer.stop();
				
				HideStartText();
				switch(m_iOperType)
				{
					// A successful select step leads to the matching execute step if the user
					// agrees; m_iOperType is left unchanged in this branch.
					case TYPE_CHANGE_Sel:
						if(JOptionPane.showConfirmDialog(f, RM.gs("切换定值区遥控选择成功！是否切换定值区？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							sendAlarmMessage(RM.gs("切换定值区遥控选择成功！"));
							ChangeDzZoneExe(m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("切换定值区遥控选择成功！"));
						break;
					case TYPE_Solidify_Sel:
						if(JOptionPane.showConfirmDialog(f, RM.gs("固化定值遥控选择成功！是否固化定值？"), RM.gs("提示"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
						{
							sendAlarmMessage(RM.gs("固化定值遥控选择成功！"));
							SolidifyDzExe(m_device, m_iType, m_iZone);
						}
						else
							sendAlarmMessage(RM.gs("固化定值遥控选择成功！"));
						break;
					default:
						break;
				}
				break;
			default:;
		}
	
	}
	
	protected void DownLoad(Vector  DownFrameArray, DeviceStruct Device, int iType, int iZone)
	{
		
	}
	
       protected void GetDownLoadData(Vector  DownFrameArray, DeviceStruct Device, int iType, int iZone) 
       {
	
       }
	/**
	 * Copies the first iSetNum table values, as given by the template of iType, into strArray in
	 * row order. The template must exist, and dzItems must hold at least that many rows.
	 */
	protected void GetDzData(byte iType, Vector strArray, int iNum)
	{
		int iIndex = -1;
		DeviceSetInfor SetTemp = FindListingFromAll( iType);
		iNum = SetTemp.iSetNum;
		String strTemp="";
		for(int i = 0; i < iNum; i++)
		{
			DZItem item = dzItems.get(i);
			strTemp = item.value;
			strArray.add(strTemp);
		}

	}
	//固化定值区
	protected void SolidifyDzSel(DeviceStruct Device, int iType, int iZone)
	{
	}
	
	protected void SolidifyDzExe(DeviceStruct Device, int iType, int iZone)
	{
	}
	
	/**
	 * Joins call-up frames in list order into one DownDzStruct. Zone and type come from bytes 12
	 * and 13 of the first frame, whose payload starts at byte 14; each later frame's payload
	 * starts at byte 13.
	 */
	protected DownDzStruct DealUpData(Vector UpDzArray)
	{
		UpDzStruct UpDz = null;
		int iFirstFrameNum = 0;
		int iMiddleFrameNum = 0;
		int iBaseFrameNum = 0;
        DownDzStruct DownDz = new DownDzStruct();
        
        if (m_UpDataTimer != null)
			m_UpDataTimer.stop();
		if (m_NextFrameTimer != null)
			m_NextFrameTimer.stop();
		
		UpDz = (UpDzStruct)UpDzArray.get(0);
		DownDz.iDzZone = UpDz.Command[12];
		DownDz.iDzType = UpDz.Command[13];
		// The first-frame payload is iByteNum - 16 bytes, clamped to what both arrays hold; with
		// iByteNum 40, bytes 14..37 go to Command[0..23].
		iFirstFrameNum = UpDz.iByteNum - 16;
		iFirstFrameNum = Math.max(0, Math.min(iFirstFrameNum, Math.min(UpDz.Command.length - 14, DownDz.Command.length)));
		iBaseFrameNum = iFirstFrameNum;
		for(int i = 0; i < iFirstFrameNum; i++)
		{
			DownDz.Command[i] = UpDz.Command[14+i];
		}
		
		for(int i = 1; i < UpDzArray.size(); i++)
		{
			UpDz = (UpDzStruct)UpDzArray.get(i);
			iMiddleFrameNum = UpDz.iByteNum - 15;
			// Each later frame adds iByteNum - 15 bytes after what is already copied. A second
			// frame with iByteNum 30 adds 15 bytes at 24..38, clamped so nothing is written past
			// DownDz.Command.
			iMiddleFrameNum = Math.max(0, Math.min(iMiddleFrameNum, Math.min(UpDz.Command.length - 13, DownDz.Command.length - iBaseFrameNum)));
			
			for(int j = 0; j < iMiddleFrameNum; j++)
			{
				DownDz.Command[iBaseFrameNum + j] = UpDz.Command[13+j];
			}
			iBaseFrameNum +=iMiddleFrameNum; 
		}
		
		// The input vector is emptied, so the caller's frame list is consumed.
		UpDzArray.removeAllElements();
		
		return DownDz;
	}
	
	/**
	 * Reports whether a call-up is complete. Some frame must carry the high bit of byte 10, and
	 * after duplicates are dropped the frame numbers in byte 9 must be exactly 1 to n for n
	 * frames. Frames 1, 2 and 3 with one flagged give true; frames 1 and 3 give false because no
	 * frame is numbered 2.
	 */
	protected boolean CheckIsUPOver(Vector UpDzArray)
	{
		boolean bIsOver = false;
		UpDzStruct UpDz = new UpDzStruct();
		int iNum = 0;
		byte[] iNo = new byte[Math.max(10, UpDzArray.size())];
		boolean bHaveOver = false;
		for(int i = 0; i < UpDzArray.size(); i++)
		{
			UpDz = (UpDzStruct)UpDzArray.get(i);
			// The bit is cleared in place on the first flagged frame, so its byte 10 keeps only
			// the low seven bits.
			if ((UpDz.Command[10] & 0x80) == 0x80)
			{
				bHaveOver = true;
				UpDz.Command[10] &= 0x7f;
				UpDzArray.set(i, UpDz);
				break;
			}
		}
		
		if (bHaveOver)
		{
			bIsOver = false;
			
			// Records each frame number in iNo and removes a frame whose number was already seen.
			for(int i = 0; i < UpDzArray.size(); i++)
			{
				UpDz = (UpDzStruct)UpDzArray.get(i);
				iNo[i] = UpDz.Command[9];
				for(int j = 0; j < i; j++)
				{
					if (iNo[j] == iNo[i])
					{
						UpDzArray.removeElementAt(i);
						i = i - 1;
					}
				}
			}
			
			// Counts how many recorded numbers fall in 1..n; the set is complete only when that
			// count equals n.
			for(int i = 0; i < UpDzArray.size(); i++)
			{
				for(int j = 0; j < UpDzArray.size(); j++)
				{
					if (iNo[j] == i+1)
						iNum++;
				}
			}
			
			if (iNum == UpDzArray.size())
				return true;
			else
				return false;
		}
		
		return bIsOver;
	}
	
	/**
	 * Builds a 13-byte frame asking the device for frame iFrameNo and sends it through
	 * sendCallDzMessage. It then starts a fresh next-frame timer and the data timer, so either a
	 * 601 reply or a timeout follows.
	 */
	protected void CallNextFrame(DeviceStruct Device, byte iFrameNo)
	{
		CallDzStruct CallDz = new CallDzStruct();
		
		CallDz.iByteNum = 13;
		CallDz.iRtu = Device.iRtuID32;
		CallDz.iFromChannel = Device.ChannelIndex;
		byte CS = 0;
		int iCount = 4;
		
		CallDz.Command[0] = 0x68;
		CallDz.Command[1] = 0x07;
		CallDz.Command[2] = 0x00;
		CallDz.Command[3] = 0x68;
		
		CallDz.Command[4] = 0x09;
		CallDz.Command[5] = (byte)Device.ProtocolType;
		
		CallDz.Command[6] = (byte)Device.DeviceAddress;
		CallDz.Command[7] = 0x01;
		CallDz.Command[8] = 0x02;
		CallDz.Command[9] = iFrameNo;
		CallDz.Command[10] = 0x00;
		// CS is the byte sum, modulo 256, of Command[4] through Command[10]. With protocol 2,
		// address 5 and frame 2 it is 9+2+5+1+2+2+0 = 21 (0x15).
		for (int i = iCount; i < CallDz.iByteNum - 2; i++)
		{
			CS = (byte)(CS + CallDz.Command[i]);
		}
		CallDz.Command[11] = CS;
		CallDz.Command[12] = 0x16;
		
		this.sendCallDzMessage(CallDz);
		// A new timer replaces the reference on each call; the previous frame's timer was stopped
		// in processMessage when its reply arrived.
		m_NextFrameTimer = new Timer(WAIT_NEXT_TIME, taskPerformer);
		m_NextFrameTimer.start();
		
		m_UpDataTimer.start();
	}
	
	/**
	 * Stamps the template's setting count and type onto the assembled data and converts it to
	 * display strings. It then rebuilds every table row from the template plus those strings.
	 */
	protected void ShowDz(DownDzStruct DownDz, int iType, DeviceStruct Device)
	{
		String strName ="";
		
		DeviceSetInfor devSetInfo = FindListingFromAll(iType);
		if (devSetInfo == null)
		{
			JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		DownDz.iDzNum = (byte)devSetInfo.iSetNum;
		DownDz.iDzType = (byte)devSetInfo.iSetType;
		Vector strArray = this.ChangeDzDataToShow(DownDz, (byte)iType);
		int iSetNum = devSetInfo.iSetNum;
		dzItems.removeAllElements();
		for(int iRow = 0; iRow < iSetNum; iRow++)
		{
			DZItem item = new DZItem();
			item.index = iRow +1;
			strName = devSetInfo.SetInfor[iRow].SetName;
			strName = strName + " ";
			strName = strName + devSetInfo.SetInfor[iRow].SetBound;
			item.name= strName;
			// ChangeDzDataToShow must return at least iSetNum strings, one per template row in
			// order.
			String val=(String)strArray.get(iRow);
			item.value = val; 
			dzItems.add(item);
		}
		
		DzTable.repaint();
	}
	
	protected Vector ChangeDzDataToShow(DownDzStruct DD, byte iType)
	{
		int iIndex = -1;
		Vector strArray=new Vector();
		
		return strArray;
	}
//从实时库IO组表中获取装置组信息
	protected void GetRTUInfo()
	{
		// Reads every record of real-time table (21, 2121) as a group with its id and name.
		RTUArray=new Vector ();
		DBTable tbl=JRDBSet.getInstance().getTable(21, 2121);
		for(int i=0;i<tbl.getRecordCount();i++)
		{
			Record_SCADA_IOGroup record=(Record_SCADA_IOGroup)tbl.getRecord(i);	
			RTUStruct	rtu = new RTUStruct();
			rtu.RTUID32=record .get_ID32();
			rtu.RtuName=record.get_strName();
			RTUArray.addElement(rtu);
		}
	}
	
		protected void GetDeviceInfo(int RtuID32,Vector devArray)
		{ 
			boolean	bFindRTU=false;
			// The group id must exist in table (21, 2121); otherwise a warning is shown and
			// devArray is left untouched.
			DBTable  tbl=JRDBSet.getInstance().getTable(21, 2121);
			for (int i=0;i<tbl.getRecordCount();i++)
			{
				Record_SCADA_IOGroup  record=(Record_SCADA_IOGroup)tbl.getRecord(i);
				if(RtuID32==record.get_ID32())	{bFindRTU=true;	break;}
			}
			if(!bFindRTU)
			{
				JOptionPane.showMessageDialog(this,RM.gs( "取得RTU表失败!!"),RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
				return;
			}
			DBTable  IOTable=JRDBSet.getInstance().getTable(21, 2102);
			// Adds a DeviceStruct for each record of table (21, 2102) whose IO group matches the
			// chosen group.
			for (int i=0;i<IOTable.getRecordCount();i++)
			{
				Record_SCADA_IO record=(Record_SCADA_IO)IOTable.getRecord(i);	
				if(record.get_lIOGroup()==RtuID32)
				{
					// Only records with bit 0 of the flag set become devices.
					if((record.get_lFlag()& 0x00000001)!=0)
					{
						DeviceStruct	device = new DeviceStruct();
						device.iRtuID32=record.get_lDPU();
						DBTable DpuTable=JRDBSet.getInstance().getTable(21, 2101);
						// strRtuName ends as the matching DPU's name from table (21, 2101), or
						// empty when records are scanned and none matches.
						for(int j=0;j<DpuTable.getRecordCount();j++)
						{
							Record_SCADA_DPU DPU=(Record_SCADA_DPU)DpuTable.getRecord(j);	
							if(DPU.get_dpuID()==record.get_lDPU())
							{
								device.strRtuName=DPU.get_dpuName();
								break;
							}
								else device.strRtuName="";
						}
					
					// The channel is set to -1 and the remaining fields are copied from the IO
					// record.
					device.ChannelIndex =-1;
					device.DeviceAddress =record .get_ioAddr();
					device.DeviceType =record.get_iDeviceType();
					device.ProtocolType = record.get_iProcotolType();
					device.strDeviceName =record.get_ioName();
					devArray.addElement(device);
					}
				}
			}
			
		}
	
	//按装置类型查找定值结构信息
	protected DeviceSetInfor FindListingFromAll(int SetType)
	{

		// Linear scan that returns the first template with the given device type, or null. If two
		// files map to the same type, the one loaded first wins.
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		for(int i = 0; i < SetStructInforArray.size(); i++)
		{
			deviceSetInfo = SetStructInforArray.get(i);
			if( deviceSetInfo.iDeviceType==SetType )
					{
						return deviceSetInfo;
					}
			
		}
		return null;
	}
	
	protected void LoadAllTypeDeiviceInfo()
	{
		
		String strDevName = "" ;
		int iType = 0;
		
		// Reads each file under ProjectPath/Application/Setting that FileListFilter accepts: its
		// name gives the type and its contents become a template.
		File devTypeDir =new File( JRDBSet.getInstance().ProjectPath + "/Application/Setting");
		FilenameFilter select = new FileListFilter("", "txt");
		File[] contents = devTypeDir.listFiles(select);
		// If the directory cannot be listed, no templates load and later lookups return null.
		if (contents != null)
		{
			for (File file : contents) 
			{
				strDevName = file.getName();
					//根据文件名取得装置类型
				iType = GetdevTypeFromName(strDevName);
				GetSetInfor(strDevName, iType);
			}
			return;
		}
	}
	
	//根据文件名从装置类型列表中获取DeviceType，不存在返回-1
	protected int GetdevTypeFromName(String strDevicename)
	{
		char    cChar='.';
		int     charPos=-1;
		String  strField ="";
		String  strTemp = "";
		// Uses the text before the first dot: 'ABC.txt' is matched as 'ABC' against the trimmed
		// names in deviceTypeList. It returns that entry's value, or -1 when nothing matches or
		// the name is empty.
		if (!strDevicename.isEmpty())
		{
			if ((charPos=strDevicename.indexOf(cChar)) >= 0)
				strField=strDevicename.substring(0,charPos);
			for(int i = 0; i < deviceTypeList.size(); i++)
			{
				NamedValue nk = deviceTypeList.get(i);
				String str =nk.getName().trim();
				if(str.equals(strField))
					return nk.getValue();
			}
		}
		else
			return -1;
		return -1;
	}
	//定值清单记录解析结果
	private static class SetInfo
	{
		/**
		 * Holder filled by ParseStrRecord; GetSetInfor reads only iSetNo, SetNameTemp and
		 * SetBoundTemp from it.
		 */
		int		iSetType = -1;					//定值区类型号
		int		iSetNum = 0;//定值数据数量
		int		iSetZone = 0;//定值区域
		int     iCurZone =0; //当前定值区
		int	    iReadState = 0;//文件读取状态
		int     iSetNo = -1;//定值序号
		int     iSetArrayNo = 0;
		String  SetNameTemp = "";
		String  SetBoundTemp = "";
	}
	//从定值清单文件中获取定值结构信息
	protected void  GetSetInfor(String strDeviceName, int iType)
	{
		int		iSetType = -1;					//定值区类型号
		int		iSetNum = 0;//定值数据数量
		int		iSetZone = 0;//定值区域
		int     iCurZone =0; //当前定值区
		int	    iReadState = 0;//文件读取状态
		int     iSetNo = -1;//定值序号
		int     iSetArrayNo = 0;
		String  SetNameTemp = "";
		String  SetBoundTemp = "";
		// Key=value lines set the type, count, zone count and current zone. Each line between
		// #BEGIN_SetCode and #END_SetCode becomes the next SetInfor entry.
		DeviceSetInfor  deviceSetInfo = new DeviceSetInfor();
		deviceSetInfo.iDeviceType=iType;
		int pos;
		String strSetStart = "#BEGIN_SetCode";
		String strSetEnd = "#END_SetCode";
		try
		{
			FileReader fileReader = new FileReader(JRDBSet.getInstance().ProjectPath + "/Application/Setting/" + strDeviceName);
			BufferedReader br = new BufferedReader(fileReader);
		    
			String line=br.readLine();
			while(line!=null)
			{
				line=line.trim();
				// Blank lines and lines starting with ';' are skipped.
				if(line.length()>0&&!line.startsWith(";"))
				{
					if (line.startsWith("SetType="))
					{
						pos=line.indexOf("=");
						String str=line.substring(pos+1,line.length());
						deviceSetInfo.iSetType=Integer.parseInt(str);//定值区类型号
					}
					
					if(line.startsWith("SetNum="))
					{
						pos=line.indexOf("=");
						String str=line.substring(pos+1,line.length());
						deviceSetInfo.iSetNum=Integer.parseInt(str);//定值项个数
					}
					if(line.startsWith("SetZoneNum="))
					{
						pos=line.indexOf("=");
						String str=line.substring(pos+1,line.length());
						deviceSetInfo.iSetZoneNum=Integer.parseInt(str);//定值区个数
					}
					if(line.startsWith("CurZone="))
					{
						pos=line.indexOf("=");
						String str=line.substring(pos+1,line.length());
						deviceSetInfo.iCurZone=Integer.parseInt(str);//当前定值区号
					}
					// The marker line itself is not a record; the line after it is read at once
					// and parsed in this same pass.
					if(line.startsWith(strSetStart))//#BEGIN_SetCode
					{
						iReadState = 1;
						line=br.readLine();
					}
					else if (line.startsWith(strSetEnd))//#END_SetCode
					{
						iReadState = 2;
						line=br.readLine();
					}
					switch ( iReadState )
					{
						case 1://说明读的是定值文件的中间部分
							SetInfo info = new SetInfo();
							
							// A bad record only warns; its default fields (number -1, empty name
							// and bound) are still stored.
							if (!ParseStrRecord( line, info))
							{
								String strTemp = strDeviceName + RM.gs(" 定值数据文件清单错误，请检查确认,重新启动定值模块!");
								JOptionPane.showMessageDialog(this, strTemp);
							}
							// Entries are created on first use, and iSetArrayNo must stay below
							// the SetInfor array length.
							if (deviceSetInfo.SetInfor[iSetArrayNo] == null)
							{
								deviceSetInfo.SetInfor[iSetArrayNo] = new SetStruct();
							}
							deviceSetInfo.SetInfor[iSetArrayNo].iSetNo = info.iSetNo;
							deviceSetInfo.SetInfor[iSetArrayNo].SetName = info.SetNameTemp;
							deviceSetInfo.SetInfor[iSetArrayNo].SetBound = info.SetBoundTemp;
							
							iSetArrayNo++;
							break;
					}
				}
				line=br.readLine();
			}
			
			// The template is added only after the whole file is read, so any exception above
			// leaves that type without one.
			SetStructInforArray.addElement(deviceSetInfo);
			br.close();
			fileReader.close();
			
		} catch(Exception e) 
		{
			// A missing file and a non-numeric value end up here alike; the type is simply left
			// without a template.
			System.out.println("cause an error");
		}
	}
	
	/**
	 * Splits a record on commas: field 0 is the integer setting number, field 1 the name and field
	 * 2 the bound; further fields are read and ignored. '3,Ia,0~10' gives 3, 'Ia' and '0~10'. A
	 * non-numeric first field throws NumberFormatException to the caller.
	 */
	protected  boolean ParseStrRecord(String strRecord, SetInfo info)
	{
		char    cChar=',';
		int     charPos=-1;
		String  strField;
		int     iNextRecBegin=-1;
		int     iCount=0;
		strRecord.trim();
		// Returns false for an empty or ';' line, leaving info unchanged.
		if (strRecord.isEmpty())
		{
			return false;
		}
		//;号开始为备注行
		if (strRecord.startsWith(";"))
			return false;
		while(! strRecord.isEmpty())
		{
			if ((charPos=strRecord.indexOf(cChar)) >= 0)
			{
				strField=strRecord.substring(0,charPos);
				iNextRecBegin=charPos+1;
			}
			else
			{
				strField=strRecord;
				iNextRecBegin=	strRecord.length();
			}
			if(iCount==0)
			{
				strField = strField.trim();
				info.iSetNo=Integer.parseInt(strField);
			}
			if(iCount==1)
			{
				strField.trim();
				info.SetNameTemp =strField;
			}
			if(iCount==2)
			{
				strField.trim();
				info.SetBoundTemp =strField;
			} 
			iCount=iCount+1;
				
			// Drops the consumed field and its comma; after the last field the remainder is empty
			// and the loop ends.
			strRecord=strRecord.substring(iNextRecBegin);
			
		}
		return true;
	}
}
