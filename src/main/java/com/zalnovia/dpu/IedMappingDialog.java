/*
 * Modal dialog that binds the logical devices of each IED in an IEC 61850 configuration XML file
 * to IO device names and templates in the real-time database. The constructor first reads saved
 * bindings into iedBindings and prunes entries whose DPU or IO board no longer exists. It then
 * calls buildPanels, which builds one DeviceConfigPanel per unbound logical device, or one per IED
 * for private-address IEDs, and shows the dialog, blocking until it closes. On OK, actionPerformed
 * validates the names and collects new mappings in pendingBindings. If all of them pass,
 * saveBindings merges these into iedBindings and rewrites the whole mapping file.
 */
package com.zalnovia.dpu;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * SCD文件中IED名称与实时数据库IO名称绑定
 */
public class IedMappingDialog extends JDialog implements ActionListener,ListSelectionListener{
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	
	/**
	 * Path of the XML file that buildPanels parses.
	 */
	String scdPath =null;
	private DPUManager dpuManager = null;
	/**
	 * Read once by loadBindings and fully rewritten by saveBindings. Each IED name sits on its own
	 * line, followed by one "ldInst,ioName,modelName" line per mapping.
	 */
	String mapFilePath = JRDBSet.getInstance().ProjectPath+"/config/61850cfg/mapfile.cfg";
	
	/**
	 * The dialog is modal and is shown from the constructor, so callers read this after
	 * construction returns. It is set only when OK passes validation or when no IED needs binding;
	 * cancel or a parse failure leaves it false.
	 */
	public boolean accepted = false;
	private Map iedPanels = new HashMap();	//从IED名称到装置配置面板列表的映射
	/**
	 * IED name to the assembled right-hand panel shown when that IED is selected in the list.
	 */
	private Map iedPanes = new HashMap();
	public Map iedBindings = new HashMap();	//从DPU名称到IO装置表（IOMapping）的绑定映射表
	private Map iedSettings = null;		//从IED名称到IED设置对象的映射
	private JList iedList = null;
	JPanel currentPane = null;
	JSplitPane splitPane = null;
	/**
	 * IED names in XML document order, added only for IEDs that got a panel; this backs
	 * IedNameListModel.
	 */
	ArrayList iedNames = new ArrayList();
	/**
	 * Mappings built on OK, keyed by IED name; cleared whenever validation fails, so a retried OK
	 * starts empty.
	 */
	public Map pendingBindings = new HashMap();

	JDialog errorDialog = null;

	/**
	* 构造函数
	*/
	public IedMappingDialog(JFrame parent,String path,Map settings){
		super(parent,RM.gs("配置装置信息"), true);
		scdPath = path;
		dpuManager = DPUManager.getInstance();
		this.iedSettings = settings;

		//先加载已有的绑定配置
		loadBindings();
		
		buildPanels();
	}

	/**
	* 加载已有绑定
	*/
	private void loadBindings(){
		// A missing file leaves iedBindings empty. Otherwise every IED from the file ends up with
		// a list, possibly an empty one.
		File f= new File(mapFilePath);
		LineReader reader = null;
		String currentKey=null;
		if(f.exists()){
			try{
				reader = new LineReader(mapFilePath,"#");
				for(;;){
					String line = reader.readLine();
					if(line==null)
						break;
					line = line.trim();
					
					// A line without a comma starts a new IED section; each mapping line after it
					// goes into that IED's list until the next header.
					if(line.indexOf(",")==-1){
						//该行为IED名称行
						currentKey = line;
						ArrayList al = new ArrayList();
						this.iedBindings.put(line,al);
					}
					else{	//IED的某个板块
						String[] fields = line.split(",");
						// Mapping lines that do not split into exactly three fields are skipped
						// silently. The ldAddr of a loaded mapping stays 0.
						if(fields.length==3){
							ArrayList al= (ArrayList)this.iedBindings.get(currentKey);
							IOMapping newMap = new IOMapping();
							newMap.setLdInst(fields[0]);
							newMap.setIoName(fields[1]);
							newMap.setModelName(fields[2]);
							al.add(newMap);
						}
					
					}
				}
				
				//验证DPU配置和IO配置是否匹配，并删除已绑定的DPU中无效的IO设备
				//防止直接在IO配置界面中删除了IO设备而脱离了正常的绑定
				for(Iterator it= this.iedBindings.entrySet().iterator();it.hasNext();){
					Map.Entry m = (Map.Entry)it.next();
					String name = (String)m.getKey();
					boolean findDPU = false;
					DPU dpu= null;
					// Matches the IED name against DPU names by exact string equality.
					for(Iterator j = dpuManager.dpuList.iterator();j.hasNext();){
						DPU cur = (DPU)j.next();
						if( cur.getDpuName().equals(name) ){
							dpu = cur;
							findDPU = true;
							break;
						}
					}
					
					if(findDPU==true){	//找到了DPU,遍历绑定列表
						ArrayList al = (ArrayList)m.getValue();
						for(Iterator j = al.iterator();j.hasNext();){
							IOMapping ioMap = (IOMapping)j.next();
							String ldInst = ioMap.getLdInst();
							String ioName = ioMap.getIoName();
							
							boolean find = false;
							// A mapping survives only when its ioName matches the IO name of a
							// board in that DPU's ioManager.
							for(Iterator k = dpu.ioManager.ioList.iterator();k.hasNext();){
								IOBoard ioboard = (IOBoard)k.next();
								if(ioboard.getIOName().equals(ioName)){
									find = true;
									break;
								}
							}
							if(find==false){	//找不到该IO装置
								// Removes through the iterator, so the list can shrink while it is
								// being walked.
								j.remove();
								continue;
							}
							
							
						}
					}else{	//找不到该DPU，清除绑定列表
						// Drops the whole IED entry when no DPU carries that name.
						it.remove();	//删除当前IED
						continue;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			finally{
				reader.close();
			}
		}
	}



	/**
	* 创建IO插件配置板块列表
	*/
	private void buildPanels(){
		// Builds per-IED panels from the XML and then shows the dialog. An IED is registered only
		// when a panel was actually needed, so already bound IEDs never appear in the list.
		DBTable ioBoardTable = JRDBSet.getInstance().getTable(21, 2101);
		DBTable dpuNameTable = JRDBSet.getInstance().getTable (21, 2102);
		boolean iedExists = false;	//是否有SCD中定义的IED存在

		try{
			SAXBuilder sb= new SAXBuilder();
			//不解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(new File(scdPath));
			Element root = doc.getRootElement();

			// An IED is considered only when it has a name, an AccessPoint with a Server child,
			// and at least one LDevice; all others are skipped.
			List ieds = root.getChildren("IED",root.getNamespace());

			for(int i=0;i<ieds.size();i++){//遍历IED
				Element ied = (Element)ieds.get(i);

				String iedName = ied.getAttributeValue("name");	//IED名称
				String iedType = ied.getAttributeValue("type");
				if(iedName==null) continue;
				Element accessPoint = ied.getChild("AccessPoint",ied.getNamespace());
				if(accessPoint==null) continue;	//不是服务类型的IED

				Element server = accessPoint.getChild("Server",ied.getNamespace());
				if(server==null) continue;

				List ldevices = server.getChildren("LDevice",ied.getNamespace());
				if(ldevices.size()==0)	//无ldevice
					continue;

				// The branch taken depends on whether the database already has a record under this
				// IED name.
				TableRecord ioboardRecord = ioBoardTable.findByName(iedName);
				if(ioboardRecord!=null){	//如果配置中已经存在该ied,查找配置项
					int deviceID = ((Record_SCADA_DPU)ioboardRecord).get_ID32();
					ArrayList iomapList = (ArrayList)iedBindings.get(iedName);
					// An IED that exists in the database but has no entry in the mapping file gets
					// no panel at all.
					if(iomapList==null) continue;
					ArrayList dcList = new ArrayList();
					boolean createPanel = false;
					currentPane = new JPanel();
					currentPane.setLayout(new BorderLayout());
					JPanel current = new JPanel();
					current.setLayout(new BoxLayout(current,BoxLayout.Y_AXIS));
					
					// The setting is looked up by IED name, so iedSettings must contain every IED
					// that reaches this point.
					boolean privateAddr = ((IedAddressDialog.IedSetting)(iedSettings.get(iedName))).privateAddr;
					if(privateAddr){
						boolean isPrivate = false;
						if(iomapList==null||iomapList.size()==0)
							isPrivate = false;
						else{
							// A private-address IED counts as already bound when its first
							// mapping's ldInst is the IED name itself, because its single
							// whole-IED panel saves the IED name as deviceName.
							if(((IOMapping)iomapList.get(0)).getLdInst().equals(iedName))
								isPrivate = true;
						}
						
						if(isPrivate==false){
							int logicalAddress = ((IedAddressDialog.IedSetting)(iedSettings.get(iedName))).logicalAddress;
							// A private-address IED gets a single panel for the whole IED,
							// carrying its logical address; this branch adds no name or template
							// toolbar.
							DeviceConfigPanel dcp = new DeviceConfigPanel(iedName,iedType,logicalAddress);
							dcList.add(dcp);
							current.add(dcp);
							currentPane.add(current,BorderLayout.CENTER);
							createPanel = true;
						}
											
					}else{
						for(int index=0;index<ldevices.size();index++){
							Element ldevice = (Element)ldevices.get(index);
							if(ldevice==null) continue;

							String ldInst = ldevice.getAttributeValue("inst");
							// The default address is the 1-based position among the LDevices: the
							// third LDevice gets 3 unless its Private child supplies LdAddr, which
							// must parse as an integer.
							int ldAddr = index+1;
							Element privateElement = ldevice.getChild("Private",ied.getNamespace());
							if(privateElement!=null){
								ldAddr = Integer.parseInt( privateElement.getAttributeValue("LdAddr"));
							}
	
							//在绑定列表中查找此LDInst
							boolean find = false;
							for(Iterator it = iomapList.iterator();it.hasNext();){
								IOMapping cur = (IOMapping)it.next();
								if(cur.getLdInst().equals(ldInst)){
									find = true;
									break;
								}
							}
							if(find==false){	//未绑定的LD才需要显示配置面板
								createPanel = true;
								// Only logical devices with no existing mapping are offered, so an
								// IED where every LD is bound sets no createPanel flag and is left
								// out.
								DeviceConfigPanel dcp = new DeviceConfigPanel(ldInst,ldAddr);
								dcList.add(dcp);
								current.add(dcp);
							}
						}	
						
					//在panel最上方添加名称生成器，方便快速生成名称
					final ArrayList dcList2 = dcList;
					JTextField tf1 =new JTextField(5);
					final JTextField tf = tf1;
					JTextField tf2 =new JTextField(5);
					final JTextField itemNo = tf2;
					JTextField tf3 =new JTextField(5);
					final JTextField suffix = tf3;
					JButton pb = new JButton(RM.gs("生成全部名称"));
					pb.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							String prefixStr = tf.getText().trim();
							String noStr = itemNo.getText().trim();
							String suffixStr = suffix.getText().trim();
							
							// Names are prefix + (start + position) + suffix: with "P", "5" and
							// "A" and three panels, they become P5A, P6A and P7A. A non-integer
							// start makes parseInt throw, and no names are set.
							int	num = Integer.parseInt(noStr);
							
							int index = 0;
							for(Iterator it = dcList2.iterator();it.hasNext();){
								DeviceConfigPanel dcp = (DeviceConfigPanel)it.next();
								dcp.nameField.setText(prefixStr+(num+index)+suffixStr);
								index++;
							}
						}
					});
					
					//在面板顶部创建一个工具栏
					final ListComboBox lcb = new ListComboBox();
					JButton clearButton = new JButton(RM.gs("选择全部模板"));
					if(!privateAddr){	//如果不是通信管理机
						for(Iterator it =  DPUManager.getInstance().loadIEDModels().iterator();it.hasNext();)
							lcb.addItem((com.zalnovia.toolkits.utils.NamedValue)it.next());
					}else{	//通信管理机只加入DeviceType<DeviceType_DCS_Start的部分
						for(Iterator it =  DPUManager.getInstance().deviceTypeList.iterator();it.hasNext();){
							com.zalnovia.toolkits.utils.NamedValue nv = (com.zalnovia.toolkits.utils.NamedValue)it.next();
							if(nv.getValue()<DPUManager.DCS_DEVICE_TYPE_START)
								lcb.addItem(nv);
						}
					}
					clearButton.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e)
						{
							// The selection is copied to every panel by index, not by value.
							int index = lcb.getSelectedIndex();
							for(Iterator it = dcList2.iterator();it.hasNext();){
								DeviceConfigPanel dcp = (DeviceConfigPanel)it.next();
								dcp.modelCombo.setSelectedIndex(index);
							}
						}
					});
					
					//创建Panel的上半部分，控制组件
					JPanel control = new JPanel();
					control.setLayout(new BoxLayout(control,BoxLayout.Y_AXIS));
					
					JPanel toolBar = new JPanel();
					toolBar.add(new JLabel(RM.gs("前缀：")));
					toolBar.add(tf);
					toolBar.add(new JLabel(RM.gs("自增序号：")));
					toolBar.add(itemNo);
					toolBar.add(new JLabel(RM.gs("后缀：")));
					toolBar.add(suffix);
					toolBar.add(pb);
					control.add(toolBar);
					
					//创建模板选择工具条
					JPanel toolBar2 = new JPanel();
					toolBar2.add(new JLabel(RM.gs("装置模板：")));
					toolBar2.add(lcb);
					toolBar2.add(clearButton);
					
					control.add(toolBar2);
						
					
					// The pane is built even when createPanel stays false; in that case it is
					// simply discarded.
					currentPane.add(current,BorderLayout.CENTER);
					currentPane.add(control,BorderLayout.NORTH);
					}	//else
					
					if(createPanel){
						iedPanels.put(iedName,dcList);
						iedPanes.put(iedName,currentPane);
						iedNames.add(iedName);
						
						iedExists = true;
					}

				}else{	//ied的名称在数据库中不存在
					// An IED unknown to the database is always offered, with a panel for every
					// LDevice, or one whole-IED panel when private addressing is set.
					currentPane = new JPanel();
					currentPane.setLayout(new BorderLayout());
					JPanel current = new JPanel();
					current.setLayout(new BoxLayout(current,BoxLayout.Y_AXIS));
					ArrayList dcList = new ArrayList();

boolean privateAddr = ((IedAddressDialog.IedSetting)(iedSettings.get(iedName))).privateAddr;
if(privateAddr){

int logicalAddress = ((IedAddressDialog.IedSetting)(iedSettings.get(iedName))).logicalAddress;
DeviceConfigPanel dcp = new DeviceConfigPanel(iedName,iedType,logicalAddress);
dcList.add(dcp);
current.add(dcp);
currentPane.add(current,BorderLayout.CENTER);
}else{
					for(int index=0;index<ldevices.size();index++){
						Element ldevice = (Element)ldevices.get(index);
						if(ldevice==null) continue;

						String ldInst = ldevice.getAttributeValue("inst");
						int ldAddr = index+1;
						Element privateElement = ldevice.getChild("Private",ied.getNamespace());
						if(privateElement!=null){
							ldAddr = Integer.parseInt( privateElement.getAttributeValue("LdAddr"));
						}
						
						DeviceConfigPanel dcp = new DeviceConfigPanel(ldInst,ldAddr);
						dcList.add(dcp);
						current.add(dcp);
					}	
					
					//在panel最上方添加名称生成器，方便快速生成名称
					final ArrayList dcList2 = dcList;
					JTextField tf1 =new JTextField(5);
					final JTextField tf = tf1;
					JTextField tf2 =new JTextField(5);
					final JTextField itemNo = tf2;
					JTextField tf3 =new JTextField(5);
					final JTextField suffix = tf3;
					JButton pb = new JButton(RM.gs("生成全部名称"));
					pb.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							String prefixStr = tf.getText().trim();
							String noStr = itemNo.getText().trim();
							String suffixStr = suffix.getText().trim();
							
							int	num = Integer.parseInt(noStr);
							
							int index = 0;
							for(Iterator it = dcList2.iterator();it.hasNext();){
								DeviceConfigPanel dcp = (DeviceConfigPanel)it.next();
								dcp.nameField.setText(prefixStr+(num+index)+suffixStr);
								index++;
							}
						}
					});
					
					//在面板顶部创建一个工具栏
					final ListComboBox lcb2 = new ListComboBox();
					JButton clearButton = new JButton(RM.gs("选择全部模板"));
					if(!privateAddr){	//如果不是通信管理机
						for(Iterator it =  DPUManager.getInstance().loadIEDModels().iterator();it.hasNext();)
							lcb2.addItem((com.zalnovia.toolkits.utils.NamedValue)it.next());
					}else{	//通信管理机只加入DeviceType<DeviceType_DCS_Start的部分
						for(Iterator it =  DPUManager.getInstance().deviceTypeList.iterator();it.hasNext();){
							com.zalnovia.toolkits.utils.NamedValue nv = (com.zalnovia.toolkits.utils.NamedValue)it.next();
							if(nv.getValue()<DPUManager.DCS_DEVICE_TYPE_START)
								lcb2.addItem(nv);
						}
					}
					clearButton.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e)
						{
							int index = lcb2.getSelectedIndex();
							for(Iterator it = dcList2.iterator();it.hasNext();){
								DeviceConfigPanel dcp = (DeviceConfigPanel)it.next();
								dcp.modelCombo.setSelectedIndex(index);
							}
						}
					});
					
					//创建Panel的上半部分，控制组件
					JPanel control = new JPanel();
					control.setLayout(new BoxLayout(control,BoxLayout.Y_AXIS));
					
					JPanel toolBar = new JPanel();
					toolBar.add(new JLabel(RM.gs("前缀：")));
					toolBar.add(tf);
					toolBar.add(new JLabel(RM.gs("自增序号：")));
					toolBar.add(itemNo);
					toolBar.add(new JLabel(RM.gs("后缀：")));
					toolBar.add(suffix);
					toolBar.add(pb);
					control.add(toolBar);
				
					//创建模板选择工具条
					JPanel toolBar2 = new JPanel();
					toolBar2.add(new JLabel(RM.gs("装置模板：")));
					toolBar2.add(lcb2);
					toolBar2.add(clearButton);
					
					control.add(toolBar2);
					
					
					currentPane.add(current,BorderLayout.CENTER);
					currentPane.add(control,BorderLayout.NORTH);
}//if privateaddr
					
					
					// This branch registers the IED unconditionally, unlike the existing-record
					// branch.
					iedPanels.put(iedName,dcList);
					iedPanes.put(iedName,currentPane);
					iedNames.add(iedName);
					
					iedExists = true;

				}
			}	//for

		}catch(Exception e){
			e.printStackTrace();
			return;	//解析失败，accepted保持为false
		}
		
		// Nothing needs binding because every IED is already bound. The dialog then reports
		// accepted without ever being shown.
		if(!iedExists){
			accepted = true;
			return;
		}
		//初始化确定和取消按钮
		JPanel southPanel = new JPanel();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		southPanel.add(okButton);
		southPanel.add(cancelButton);
		//初始化装置板块
		iedList = new JList(new IedNameListModel());
		// The selection is made before the listener is attached, so valueChanged does not fire for
		// it; the first pane is installed directly below.
		iedList.setSelectedIndex(0);
		iedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		iedList.addListSelectionListener(this);

		currentPane = (JPanel)iedPanes.get(iedList.getSelectedValue());
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerLocation(180);
		splitPane.add(new JScrollPane(iedList),1);
		splitPane.add(new JScrollPane(currentPane),2);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(splitPane,BorderLayout.CENTER);
		getContentPane().add(southPanel,BorderLayout.SOUTH);
		this.pack();
		setSize(new java.awt.Dimension(700,600));
		JideSwingUtilities.centerWindow(this);
		setVisible(true);
	}
	/**
	* ListModel用于设置IED列表内容
	*/
	public class IedNameListModel extends AbstractListModel{
		public Object getElementAt(int index){
			return iedNames.get(index);
		}
		public int getSize(){
			return iedNames.size();
		}
	}

	/**
	* JList中的选择事件处理，选择当前ied后将其IO板块设置显示在JScrollPane中
	*/
	public void valueChanged(ListSelectionEvent e){
		String iedName = iedList.getSelectedValue().toString();

		// Swaps the right-hand side by removing the child at index 2 and adding a fresh scroll
		// pane around the selected IED's pane.
		splitPane.remove(2);
		splitPane.setDividerLocation(200);


		currentPane = (JPanel)iedPanes.get(iedName);
		splitPane.add(new JScrollPane(currentPane),2);
		
		this.repaint();
	}

	/**
	* 确定取消事件处理
	*/
	public void actionPerformed(ActionEvent e){
		// Every panel of every IED is checked before anything is saved. A single problem discards
		// all collected mappings, so a save is all-or-nothing.
		if(e.getSource()==okButton){
			//验证是否已经设置,重复插入
			String message = "";

			Set iedSet = iedPanels.entrySet();
			
			//添加名称配置名称缓存，防止名称设置冲突（在ied内部和ied之间）
			//使用Map<IO名称，IED名称>作为保存对象
			//在此处不能使用现成的“iedbindings”进行判断，只有在用户按确定之后，对配置文件进行了保存时才会被更新
			LinkedHashMap ioNames = new LinkedHashMap();
			for(Iterator it = iedSet.iterator();it.hasNext();){
				Map.Entry entry = (Map.Entry)it.next();
				String iedKey = (String)entry.getKey();	//ied名称（dpu名称）
				ArrayList dcList = (ArrayList)entry.getValue();
				
				//获取当前ied的iomap列表
				ArrayList currentIedMaps = null;
				// Each IED gets a list in pendingBindings even when none of its panels yield a
				// mapping. An empty list still becomes a header-only section in the file.
				if(pendingBindings.containsKey(iedKey)){
					currentIedMaps = (ArrayList)pendingBindings.get(iedKey);
				}else{
					currentIedMaps = new ArrayList();
					
					pendingBindings.put(iedKey,currentIedMaps);
				}
				
				for(Iterator j = dcList.iterator();j.hasNext();){
					DeviceConfigPanel dcp = (DeviceConfigPanel)j.next();
					
					String ioName = dcp.nameField.getText();
					NamedValue nv = (NamedValue)dcp.modelCombo.getSelectedItem();
					int modelID = nv.getValue();
					String modelName = nv.getName();
					if(ioName==null||ioName.trim().equals("")){
						// An empty name is reported as IED_deviceName(0x address): address 10
						// prints as 0xa. No mapping is made for that panel.
						message += iedKey+"_"+dcp.deviceName+"("+"0x"+Integer.toHexString(dcp.address)+") "+RM.gs("装置名称未设置\n");
						continue;
					}
					
					//验证装置名称和实时库中的装置是否冲突
					TableRecord t[] = DPUManager.tableIOBoard.getRecord();
					int size = t.length;
					
					for(int k=0;k<size;k++){
						Record_SCADA_IO record = (Record_SCADA_IO)t[k];
						
						if(record.get_ioName().equals(ioName)){
							int lDPU = record.get_lDPU();
							DPU anotherDPU =DPUManager.getInstance().getDPUByID(lDPU);
							
							message += RM.gs("装置名称'")+ioName+"'"+RM.gs("与实时库中重复")+"( "+iedKey+RM.gs("和库中的")+anotherDPU.getDpuName()+")"+"\n";
							break;
						}
					}
					
					//验证IO名称之间是否冲突
					if(ioNames.containsKey(ioName)){
						String iedNameInput = iedKey;
						String iedNameInput2 = (String)ioNames.get(ioName);
						
						message += RM.gs("装置名称'")+ioName+"'"+RM.gs("输入重复")+"( "+iedNameInput+RM.gs("和")+iedNameInput2+")"+"\n";
					}else{
						ioNames.put(ioName,iedKey);
						//添加到IO绑定中
						IOMapping ioMapping = new IOMapping();
						ioMapping.setIoName(ioName);
						ioMapping.setLdInst(dcp.deviceName);
						// ldAddr receives the selected template's value here, not the LD address.
						ioMapping.setLdAddr(modelID);
						ioMapping.setModelName(modelName);
						
						currentIedMaps.add(ioMapping);
					}
				
				}
			}
			
			if(!message.equals("")){	//存在未设置名称或重复的IO信息
				//清空绑定列表中所有新增的IO信息
				this.pendingBindings.clear();
				// OK stays disabled while the non-modal error window is open; only closing that
				// window through windowClosing enables it again.
				okButton.setEnabled(false);
				errorDialog = new JDialog(this,RM.gs("错误信息"),false);
				errorDialog.addWindowListener(new WindowListener(){
					public void windowActivated(WindowEvent e){};
					public void windowClosed(WindowEvent e){};
					public void windowClosing(WindowEvent e){
						errorDialog.setVisible(false);
						errorDialog.dispose();
						errorDialog = null;
						
						okButton.setEnabled(true);
					}
					public void windowDeactivated(WindowEvent e){};
					public void windowDeiconified(WindowEvent e){};
					public void windowIconified(WindowEvent e){};
					public void windowOpened(WindowEvent e){};	
				});
				JPanel center = new JPanel();
				
				JTextArea textArea = new JTextArea(20,40);
				textArea.setEditable(false);
				textArea.setText(message);
				
				center.add(textArea);
				
				errorDialog.getContentPane().add(center);
				errorDialog.setSize(500,400);
				
				errorDialog.setVisible(true);
				JideSwingUtilities.centerWindow(errorDialog);
				return;
				
			}else{
				// Set before saveBindings, so accepted is true even if writing the file fails;
				// that failure is only printed.
				accepted = true;
				
				saveBindings();	//添加保存IED的IO板块信息
				
				this.dispose();
			}
				
		}
		else if(e.getSource()==cancelButton){
			this.dispose();
		}
	}

	/**
	* 将新绑定合并至iedBindings中，并将全部绑定信息保存至配置文件
	*/
	private void saveBindings(){
		//将pendingBindings中的信息更新到binding中
		for(Iterator it = pendingBindings.entrySet().iterator();it.hasNext();){
			Map.Entry m = (Map.Entry)it.next();
			
			String iedNamePending = (String)m.getKey();
			ArrayList iomapListPending = (ArrayList)m.getValue();
			
			// New mappings are appended after any loaded ones for the same IED.
			if(this.iedBindings.containsKey(iedNamePending)){
				ArrayList list = (ArrayList)iedBindings.get(iedNamePending);
				list.addAll(iomapListPending);
			}else
				this.iedBindings.put(iedNamePending,iomapListPending);
		}
		File bindFile = new File(mapFilePath);
		if(!bindFile.exists()){
			bindFile = new File(mapFilePath);
		}
		
		
		// The entire iedBindings map is rewritten in HashMap iteration order, so the order of IED
		// sections in the file is not fixed.
		TextFileWriter2 writer = new TextFileWriter2(mapFilePath);
		try{
			for(Iterator it = this.iedBindings.entrySet().iterator();it.hasNext();){
				
				Map.Entry m = (Map.Entry)it.next();
				
				String iedName = (String)m.getKey();
				ArrayList iomapList = (ArrayList)m.getValue();
				
				writer.writeLine(iedName);
				for(Iterator j = iomapList.iterator();j.hasNext();){
					IOMapping mapping = (IOMapping)j.next();
					// Uses the format loadBindings parses; ldAddr is not written.
					writer.writeLine(mapping.getLdInst()+","+mapping.getIoName()+","+mapping.getModelName());
				}
			}
		}catch(Exception e)
			{e.printStackTrace();}
		finally{
			writer.close();
			
		}
	}

	/**
	* 表示一对IO装置映射
	*/
	public class IOMapping{
		/**
		* IED中LD名称
		*/
		String ldInst = null;
		/**
		* 实时库中IO装置名称
		*/
		String ioName = null;
		/**
		 * Set only from the OK handler and never persisted, so it is 0 for every mapping read from
		 * the file.
		 */
		int ldAddr = 0;
		/**
		* 模块名称，即装置模块类型
		*/
		String modelName = null;
		
		public String getLdInst(){
			return ldInst;
		}
		public void setLdInst(String ldInst)
		{
			this.ldInst = ldInst;
		}
		public String getIoName()
		{
			return ioName;
		}
		public void setIoName(String ioName)
		{
			this.ioName = ioName;
		}
		public int getLdAddr()
		{
			return ldAddr;
		}
		public void setLdAddr(int ldAddr)
		{
			this.ldAddr = ldAddr;
		}
		public String getModelName()
		{
			return modelName;
		}
		public void setModelName(String modelName)
		{
			this.modelName = modelName;
		}
	}
}
