/*
 * Runs a modal dialog that collects a new device's name, model template, protocol, device group
 * and address under one DPU, then creates the device through dpu.ioManager. The constructor builds
 * the form and shows it with setVisible(true). Because the dialog is modal, the constructor
 * returns only after the dialog closes, and the caller then reads confirmed and addedBoard. Bit
 * 0x80 of the DPU flag switches the address entry to serial-port mode. The bind checkbox and the
 * model combo keep a PointMappingPanel in step with the chosen model, and the OK handler applies
 * that panel's template to the newly created record.
 */
package com.zalnovia.dpu;

import com.jidesoft.combobox.ListComboBox;
import com.zalnovia.numeric.NumberField;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_IOGroup;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class AddDeviceDialog extends JDialog implements ActionListener{
	PatternTextField boardNameField=null;
	NumberField addressField=new NumberField(false);
	ListComboBox modelCombo=new ListComboBox();
	ListComboBox protocolCombo=new ListComboBox();
	ListComboBox ioGroupCombo=new ListComboBox();
	JComboBox comPortCombo=new JComboBox();
	
	JButton okButton=new JButton(RM.gs("确定"));
	JButton cancelButton=new JButton(RM.gs("取消"));
	DPU dpu=null;
	IOBoardListener boardListener=null;
	public boolean confirmed=false;
	public IOBoard addedBoard=null;
	PointMappingPanel pointPanel=null;
	JCheckBox bindCheckBox=new JCheckBox(RM.gs("现在就配点"));
	int ioNo=0;
	JPanel centerPanel=null;
	Rectangle ownerBounds=null;
	boolean isComDevice=false;
	boolean isIEDMode=false;
	
	public AddDeviceDialog(DPU dpu,JFrame owner,IOBoardListener boardListener,boolean isIEDMode){
		super(owner,RM.gs("添加装置"),true);
		this.dpu=dpu;
		this.boardListener=boardListener;
		this.isIEDMode=isIEDMode;
		
		// Only bit 0x80 of the flag matters here. For example, flag 0x81 gives a serial device and
		// 0x01 does not.
		isComDevice=(dpu.getFlag()&0x80)!=0;
		
		if (isComDevice){
			// The port index is later shifted left by 4 bits, so sixteen ports fill the high
			// nibble of one address byte.
			for (int i=0;i<16;i++)
				comPortCombo.addItem("COM"+i);
			
			// Keeping the sub-address between 1 and 15 lets it fit in the low nibble, under the
			// port index.
			addressField.setMinValue(1);
			addressField.setMaxValue(15);
		}else{
			addressField.setMinValue(1);
			addressField.setMaxValue(255);
		}
		
		//顶部公共部分
		JPanel topPanel=new JPanel(new GridLayout(2,2,2,2));
		topPanel.setBorder(new TitledBorder(RM.gs("主控单元信息")));
		
		JLabel dpuNameLabel=new JLabel();
		dpuNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dpuNameLabel.setText(RM.gs("主控单元名称："));
		topPanel.add(dpuNameLabel);
		
		JLabel dpuNameValue=new JLabel();
		dpuNameValue.setHorizontalAlignment(SwingConstants.CENTER);
		dpuNameValue.setText(dpu.getDpuName());
		Border emptyBorder=BorderFactory.createLoweredBevelBorder();
		dpuNameValue.setBorder(emptyBorder);	
		topPanel.add(dpuNameValue);
		
		JLabel dpuIDLabel=new JLabel();
		dpuIDLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dpuIDLabel.setText(RM.gs("主控单元编号："));
		topPanel.add(dpuIDLabel);
		
		JLabel dpuIDValue=new JLabel();
		dpuIDValue.setHorizontalAlignment(SwingConstants.CENTER);
		dpuIDValue.setText(String.valueOf(dpu.dpu_id));
		dpuIDValue.setBorder(emptyBorder);
		topPanel.add(dpuIDValue);
		
		
		
		Dimension preferedSize=new Dimension(120,20);
		
		JPanel ioPanel=new JPanel(new GridLayout(8,2,2,2));
		ioPanel.setBorder(new TitledBorder(RM.gs("基本信息")));
		
		//板卡名称
		JLabel bnLabel=new JLabel();
		bnLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bnLabel.setText(RM.gs("装置名称："));
		ioPanel.add(bnLabel);
		
		// substring(1) drops the first character of the configured format before it is used as the
		// field pattern. A null format is passed through unchanged.
		String nameFormat=RenderConfig.getInstance().GetRender("DCS","板卡","IO描述");
		if (nameFormat!=null)
			nameFormat=nameFormat.substring(1);
		boardNameField=new PatternTextField(nameFormat);
		boardNameField.setPreferredSize(preferedSize);
		ioPanel.add(boardNameField);
		
		//板卡型号
		JLabel bmLabel=new JLabel();
		bmLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bmLabel.setText(RM.gs("装置模板："));
		ioPanel.add(bmLabel);
		if (isIEDMode){
			ArrayList<NamedValue> ms=DPUManager.getInstance().loadIEDModels();
			for (NamedValue m:ms){
				modelCombo.addItem(m);
			}
		}else{
			// Outside IED mode, only device types whose value is below DCS_DEVICE_TYPE_START are
			// offered.
			for (NamedValue m:(ArrayList<NamedValue>)DPUManager.getInstance().deviceTypeList){
				//如果是板卡
				if (m.getValue()<DPUManager.DCS_DEVICE_TYPE_START)
					modelCombo.addItem(m);
			}
		}
		
		// The listener is registered after the items are added, so filling the combo does not
		// reach actionPerformed.
		modelCombo.addActionListener(this);
		modelCombo.setEditable(false);
		modelCombo.setPreferredSize(preferedSize);
		ioPanel.add(modelCombo);
		
		//通讯连接类型
		JLabel protocolLabel=new JLabel();
		protocolLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		protocolLabel.setText(RM.gs("规约类型："));
		ioPanel.add(protocolLabel);
		
		ArrayList<NamedValue> protocols=isIEDMode?DPUManager.getInstance().protocol861DList:DPUManager.getInstance().protocolConnectList;
		for (Iterator iter=protocols.iterator();iter.hasNext();){
			NamedValue protocol=(NamedValue)iter.next();
			protocolCombo.addItem(protocol);
		}
		
		protocolCombo.setEditable(false);
		protocolCombo.setPreferredSize(preferedSize);
		
		ioPanel.add(protocolCombo);
		
		//所属装置组
		
		JLabel scanTimeLabel=new JLabel();
		scanTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		scanTimeLabel.setText(RM.gs("所属装置组："));
		ioPanel.add(scanTimeLabel);
		
		// Table (21, 2121) holds the device groups. The OK handler reads the same table to resolve
		// or create a typed group name.
		TableRecord[] timeRecords=JRDBSet.getInstance().getTable(21,2121).getRecord();
		for (TableRecord rd:timeRecords){
			String name1=((Record_SCADA_IOGroup)rd).get_strName();
			int id=((Record_SCADA_IOGroup)rd).get_ID32();
			NamedValue nv=new NamedValue(id,name1);
			ioGroupCombo.addItem(nv);
		}		
		if (timeRecords.length>0){
			ioGroupCombo.setSelectedIndex(0);
		}
		
		
		// Editable, so the user can type a new group name. In that case getSelectedItem returns a
		// String instead of a NamedValue.
		ioGroupCombo.setEditable(true);
		ioGroupCombo.setPreferredSize(preferedSize);
		ioPanel.add(ioGroupCombo);
				
		//RTU内编号
		JLabel addressLabel=new JLabel();
		addressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		addressLabel.setText(RM.gs("RTU内编号："));
		ioPanel.add(addressLabel);
		
		JLabel addressValue=new JLabel();
		addressValue.setHorizontalAlignment(SwingConstants.CENTER);
		// This number is fixed when the dialog opens. It is only displayed and passed to
		// PointMappingPanel; the board's own number comes from addedBoard.getIoNo().
		ioNo=dpu.ioManager.getUnusedINo();
		addressValue.setText(String.valueOf(ioNo));
		addressValue.setBorder(emptyBorder);
		ioPanel.add(addressValue);
				
		//物理地址
		JLabel physicalAddressLabel=new JLabel();
		physicalAddressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		physicalAddressLabel.setText(RM.gs("RTU内地址："));
		ioPanel.add(physicalAddressLabel);
		
		if (isComDevice){
			JPanel tmpPanel=new JPanel(new BorderLayout());
			tmpPanel.add(comPortCombo,BorderLayout.WEST);
			tmpPanel.add(addressField,BorderLayout.CENTER);
			ioPanel.add(tmpPanel);		
		}else{
			// The suggested address is one above the highest existing address. For example, boards
			// at 3 and 7 give 8, and an empty list gives 1.
			int addr=0;
			for (IOBoard b:(ArrayList<IOBoard>)dpu.ioManager.ioList){
				if (b.getIOAddr()>addr)
					addr=b.getIOAddr();
			}
			addr++;
			addressField.setValue(addr);
			ioPanel.add(addressField);
		}
		
		//是否立即配点
		JLabel bindLabel=new JLabel();
		// The blank label fills the left grid cell so the checkbox sits in the value column.
		ioPanel.add(bindLabel);
		
		bindCheckBox.addActionListener(this);
		ioPanel.add(bindCheckBox);
		
		//外围放置按钮
		JPanel buttonPanel=new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);		
		
		getContentPane().setLayout(new BorderLayout());
		centerPanel=new JPanel(new BorderLayout());
		JPanel tmp1=new JPanel(new BorderLayout());
		JPanel tmp2=new JPanel(new BorderLayout());
		tmp2.add(topPanel,BorderLayout.NORTH);
		tmp2.add(ioPanel,BorderLayout.CENTER);
		tmp1.add(tmp2,BorderLayout.NORTH);
		tmp1.add(new JLabel(),BorderLayout.CENTER);
		centerPanel.add(tmp1,BorderLayout.WEST);
		
		getContentPane().add(centerPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		pack();
		Dimension dimension=getSize();
		ownerBounds=owner.getBounds();
		// Centres the dialog on its owner. For example, an owner at x=100 with width 800 and a
		// 300-wide dialog gives x=100+(800-300)/2=350.
		this.setBounds((ownerBounds.width-dimension.width)/2+ownerBounds.x,(ownerBounds.height-dimension.height)/2+ownerBounds.y,dimension.width,dimension.height);
		setVisible(true);
		
	}

	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if (source==okButton){
			String name=boardNameField.getText();
			String modelName="";
			int modelValue=0;
			int protocolValue=0;
			int commIndex=0;
			// Each check returns before anything is created, so a rejected entry leaves the
			// database untouched and the dialog open.
			if (name.length()==0){
				JOptionPane.showMessageDialog(this,RM.gs("装置名称不能空"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			//地址
			int addressValue=addressField.getValue();
			if (addressValue<=0){
				JOptionPane.showMessageDialog(this,RM.gs("装置地址不能小于0"),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
				return;				
			}
			
			if (isComDevice){
				// Packs the port index above the sub-address. For example, COM2 with address 5
				// gives (2<<4)+5 = 37.
				addressValue+=comPortCombo.getSelectedIndex()<<4;
			}
			
			//modelName
			NamedValue m=(NamedValue)modelCombo.getSelectedItem();
			if (m!=null){
				modelValue=m.getValue();
				modelName=m.getName();
			}
			
			//protocol
			NamedValue p=(NamedValue)protocolCombo.getSelectedItem();
			if (p!=null){
				protocolValue=p.getValue();
			}
			
			
			// A NamedValue yields its id directly. A typed String is matched by name against the
			// group table, and a new group is added if no name matches. A null selection or an
			// empty string leaves commIndex at 0.
			Object sv=ioGroupCombo.getSelectedItem();
			if (sv!=null){
				if (sv instanceof NamedValue){
					commIndex=((NamedValue)sv).getValue();
				}else if (sv instanceof String){
					String tmpScanTimeStr=(String)sv;
					if (tmpScanTimeStr.length()>0){
						boolean isExist=false;
						DBTable tab=JRDBSet.getInstance().getTable(21,2121);
						TableRecord[] records=tab.getRecord();
						for (TableRecord rd:records){
							String name1=((Record_SCADA_IOGroup)rd).get_strName();
							int id=((Record_SCADA_IOGroup)rd).get_ID32();
							if (name1.equals(tmpScanTimeStr)){
								isExist=true;
								commIndex=id;
								break;
							}
						}
						if (!isExist){//增加一个装置组
							// The new id is read from the record that addRecord returns, not from
							// the record passed in.
							Record_SCADA_IOGroup rd=(Record_SCADA_IOGroup)tab.create_record();
							rd.set_strName(tmpScanTimeStr);
							rd=(Record_SCADA_IOGroup)tab.addRecord(rd);
							commIndex=rd.get_ID32();
						}
					}
				}
			}
			
			
			// IED devices also receive the template name. Other devices are identified by the
			// model value alone.
			if (isIEDMode){//微机模式
				addedBoard=dpu.ioManager.addIEDDevice(boardListener,name,addressValue,modelValue,modelName,protocolValue,commIndex);
			}else{
				addedBoard=dpu.ioManager.addDevice(boardListener,name,addressValue,modelValue,protocolValue,commIndex);
			}
			
			// A null result means creation failed. The message comes from DPUManager.getLastError,
			// and the dialog stays open for correction.
			if (addedBoard==null){
				//发生错误了
				JOptionPane.showMessageDialog(this,DPUManager.getInstance().getLastError(),RM.gs("错误"),JOptionPane.ERROR_MESSAGE);
				return;
			}else{
				// pointPanel is non-null here because selecting the checkbox always builds it.
				if (bindCheckBox.isSelected()){
					boolean ret=true;
					//配点
					int ioid=addedBoard.io_id;
					
					Record_SCADA_IO io=(Record_SCADA_IO)DPUManager.tableIOBoard.findByKey(ioid);
					
					ret=pointPanel.applyTemplate(io,dpu.dpu_id,addedBoard.getIoNo());
					
					// A failed template only warns. The board remains added, and confirmed is
					// still set to true below.
					if (!ret){
						JOptionPane.showMessageDialog(this,RM.gs("装置对点失败，请检查数据库容量!"));
					}
				}
				confirmed=true;
				this.dispose();
				this.setVisible(false);
			}
			
		}else if (source==cancelButton){
			this.dispose();
			this.setVisible(false);
		}else if (source==bindCheckBox){
			int modelValue=0;
			NamedValue m=(NamedValue)modelCombo.getSelectedItem();
			if (m!=null){
				modelValue=m.getValue();
			}
			if (bindCheckBox.isSelected()){
				if (isIEDMode){
					pointPanel=new PointMappingPanel(dpu.dpu_id,ioNo,0,m.getName());
				}else{
					pointPanel=new PointMappingPanel(modelValue,dpu.dpu_id,ioNo,0);
				}
				centerPanel.add(pointPanel,BorderLayout.CENTER);
			}else{
				centerPanel.remove(pointPanel);
				pointPanel=null;
			}
			this.pack();
			this.getContentPane().repaint();
			Dimension dimension=getSize();
			this.setBounds((ownerBounds.width-dimension.width)/2+ownerBounds.x,(ownerBounds.height-dimension.height)/2+ownerBounds.y,dimension.width,dimension.height);
			
		}else if (source==modelCombo){
			if (bindCheckBox.isSelected()){
				centerPanel.remove(pointPanel);
				pointPanel=null;
				if (isIEDMode){
					NamedValue m=(NamedValue)modelCombo.getSelectedItem();
					pointPanel=new PointMappingPanel(dpu.dpu_id,ioNo,0,m.getName());
				}else{
					int modelValue=0;
					NamedValue m=(NamedValue)modelCombo.getSelectedItem();
					if (m!=null){
						modelValue=m.getValue();
					}
					pointPanel=new PointMappingPanel(modelValue,dpu.dpu_id,ioNo,0);
				}
				centerPanel.add(pointPanel,BorderLayout.CENTER);
				this.pack();
				this.getContentPane().repaint();				
			}			
		}
		
	}
}
