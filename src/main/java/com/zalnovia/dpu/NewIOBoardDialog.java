/*
 * Runs a modal dialog that gathers a new IO board's name, type and hexadecimal logical and
 * physical addresses, and returns them through public fields without creating anything. It loads
 * board and IO model definitions from two XML files under AppHome into the shared ConfigedModel.
 * It then lists board models, plus virtual IO models when not in extension mode, and proposes
 * addresses for the selected type through refreshAddresses. On OK, validateInput checks ranges and
 * duplicates against dpu.ioManager.ioList. In extension mode, the physical address is then packed
 * with extendBase. The caller reads confirmed and the result fields after the constructor returns.
 */
package com.zalnovia.dpu;

import com.zalnovia.dpu.ioconfig.ConfigedModel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NewIOBoardDialog extends JDialog implements ActionListener{
	PatternTextField nameField=null;
	/**
	 * Accepts up to four hex digits, which DPU.getHex parses on OK.
	 */
	PatternTextField logicalAddressField=new PatternTextField("([0-9a-fA-F]{0,4})");
	PatternTextField physicalAddressField=new PatternTextField("([0-9a-fA-F]{0,4})");
	JComboBox boardTypeCombo=new JComboBox();
	JButton okButton=new JButton(RM.gs("确定"));
	JButton cancelButton=new JButton(RM.gs("取消"));
	DPU dpu=null;
	IOBoardListener boardListener=null;
	public boolean confirmed=false;
	boolean extendMode=false;
	int extendBase=0;
	
	//返回信息
	public String name;
	public int logicalAddress,physicalAddress;
	public int boardType;
	public int configIndex;
	String errorMessage;
	
	ConfigedModel configModel=ConfigedModel.getInstance();
	
	/**
	 * Combo entry for one type. For a board, modelIndex is the board type and address is the key
	 * of its IO model config. For a virtual model, only address is used. toString looks both up in
	 * configModel to build the label.
	 */
	class BoardOption{
		int modelIndex;
		int address;
		boolean isBoard;
		@Override
		public String toString(){
			if (isBoard){
				com.zalnovia.dpu.ioconfig.ConfigedModel.BoardConfig boardConf=configModel.GetBoardModel(modelIndex);
				com.zalnovia.dpu.ioconfig.ConfigedModel.IOModelConfig ioConf=configModel.GetIOConfig(address);
				return boardConf.boardName+"("+ioConf.name+")";
			}else{
				com.zalnovia.dpu.ioconfig.ConfigedModel.IOModelConfig ioConf=configModel.GetIOConfig(address);
				return ioConf.name;
			}
			
		}
	}
	
	public NewIOBoardDialog(DPU dpu,JFrame owner,IOBoardListener boardListener,boolean extendMode,int extendBase){
		super(owner,RM.gs("新建IO板卡"),true);
		configModel.LoadDPUModel(JRDBSet.AppHome+"/config/model_dpu.xml");
		configModel.LoadIOModel(JRDBSet.AppHome+"/config/model_IOModel.xml");
		this.dpu=dpu;
		this.boardListener=boardListener;
		this.extendMode=extendMode;
		this.extendBase=extendBase;
		
		String nameFormat=RenderConfig.getInstance().GetRender("DCS","板卡","IO描述");
		if (nameFormat!=null)
			nameFormat=nameFormat.substring(1);
		nameField=new PatternTextField(nameFormat);
		//布局
		JPanel infoPanel=new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
		JPanel tmpPanel=new JPanel(new BorderLayout());
		tmpPanel.add(new JLabel(RM.gs("名称：")),BorderLayout.WEST);
		tmpPanel.add(nameField,BorderLayout.CENTER);
		infoPanel.add(tmpPanel);
		
		tmpPanel=new JPanel(new BorderLayout());//板卡类型
		tmpPanel.add(new JLabel(RM.gs("板卡类型：")),BorderLayout.WEST);
		
		ArrayList<com.zalnovia.dpu.ioconfig.ConfigedModel.BoardConfig> boardModels=configModel.BoardConfigs;
		for (com.zalnovia.dpu.ioconfig.ConfigedModel.BoardConfig board:boardModels){
			// In extension mode, boards whose IO model subtype is model_type_extend are left out.
			if (extendMode){
				int subType=configModel.GetIOConfig(board.modelType).subType;
				if (subType==configModel.model_type_extend)
					continue;
			}
			BoardOption option=new BoardOption();
			option.isBoard=true;
			option.modelIndex=board.boardType;
			option.address=board.modelType;
			boardTypeCombo.addItem(option);
		}
		// Virtual IO models are offered only outside extension mode, with modelIndex 0.
		if (!extendMode){
			for (com.zalnovia.dpu.ioconfig.ConfigedModel.IOModelConfig cfg:(ArrayList<com.zalnovia.dpu.ioconfig.ConfigedModel.IOModelConfig>)configModel.IOConfigs){
				if (cfg.subType==configModel.model_type_virtual){
					BoardOption option=new BoardOption();
					option.isBoard=false;
					option.modelIndex=0;
					option.address=cfg.type;
					boardTypeCombo.addItem(option);
				}
			}
		}
		boardTypeCombo.addActionListener(this);
		tmpPanel.add(boardTypeCombo,BorderLayout.CENTER);
		infoPanel.add(tmpPanel);

		tmpPanel=new JPanel(new BorderLayout());
		tmpPanel.add(new JLabel(RM.gs("逻辑地址:")+"0x"),BorderLayout.WEST);
		// These are initial defaults. For example, a highest address of 31 gives the name "IO31"+1
		// = "IO32" and the hex text "20".
		int addr=0;
		for (IOBoard b:(ArrayList<IOBoard>)dpu.ioManager.ioList){
			if (b.getIOAddr()>addr)
				addr=b.getIOAddr();
		}
		
		addr++;
		nameField.setText("IO"+addr);
		String s=Integer.toHexString(addr).toUpperCase();
		logicalAddressField.setText(s);
		tmpPanel.add(logicalAddressField,BorderLayout.CENTER);
		infoPanel.add(tmpPanel);
		
		//物理地址，扩展板和真实板卡模式不同
		tmpPanel=new JPanel(new BorderLayout());
		if (this.extendMode)
			tmpPanel.add(new JLabel(RM.gs("扩展物理地址:")+"0x"),BorderLayout.WEST);
		else	
			tmpPanel.add(new JLabel(RM.gs("物理地址:")+"0x"),BorderLayout.WEST);
		physicalAddressField.setText(Integer.toHexString(addr).toUpperCase());
		tmpPanel.add(physicalAddressField,BorderLayout.CENTER);
		infoPanel.add(tmpPanel);
		
		boardTypeCombo.setSelectedIndex(0);
		
		// Replaces the defaults with type-specific values for the first option. This needs at
		// least one option in the combo.
		this.refreshAddresses(((BoardOption)boardTypeCombo.getItemAt(0)).address);
		
		//底部按钮
		JPanel buttonPanel=new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(infoPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		pack();
		Dimension dimension=getSize();
		Rectangle ownerBounds=owner.getBounds();
		this.setBounds((ownerBounds.width-dimension.width)/2+ownerBounds.x,(ownerBounds.height-dimension.height)/2+ownerBounds.y,dimension.width,dimension.height);
		
		setVisible(true);
		
	}
	/**
	 * 动态调整逻辑地址和物理地址的值以及编辑状态
	 * @param cfgIndex
	 */
	private void refreshAddresses(int cfgIndex){
		//如果不是真实IO卡就disable掉逻辑地址和物理地址
		int startBase=126;
		int max=0;
		// A model type between 1 and IO_ModelType_VAI-1 is a real card. Real cards continue after
		// the highest real-card address and stay editable.
		if (cfgIndex>0&&cfgIndex<IOBoard.IO_ModelType_VAI){
			//真实IO卡
			for (IOBoard b:(ArrayList<IOBoard>)dpu.ioManager.ioList){
				if (b.modelType<IOBoard.IO_ModelType_VAI&&b.getIOAddr()>max){
					max=b.getIOAddr();
				}
			}
			max++;
			this.logicalAddressField.setEnabled(true);
			this.physicalAddressField.setEnabled(true);
		}else{
			//虚拟卡地址从startBase开始分配
			max=startBase-1;
			for (IOBoard b:(ArrayList<IOBoard>)dpu.ioManager.ioList){
				if (b.modelType>=IOBoard.IO_ModelType_VAI){
					int addr=b.getIOAddr();
					if (addr==255||addr==254){
						
					}else{
						if (addr>max){
							max=addr;
						}						
					}
				}
			}
			max=max+1;
			this.logicalAddressField.setEnabled(false);
			this.physicalAddressField.setEnabled(false);
		}
		
		logicalAddressField.setText(Integer.toHexString(max).toUpperCase());
		logicalAddressField.revalidate();
		
		// In extension mode, the physical field keeps its earlier text because the user enters the
		// extension address there.
		if (!extendMode){
			this.physicalAddressField.setText(Integer.toHexString(max).toUpperCase());
			physicalAddressField.revalidate();
		}
		
	}
	/**
	 * 检测板卡地址范围以及是否重复
	 * @return true-检测通过，false-检测未通过
	 */
	public boolean validateInput(){
		errorMessage="";
		//检查逻辑地址范围
		if (logicalAddress<1||logicalAddress>253){
			errorMessage=RM.gs("IO地址必须在1－253间");
			return false;
		}
		for (IOBoard b:(ArrayList<IOBoard>)dpu.ioManager.ioList){
			if (logicalAddress==b.getIOAddr()){
				errorMessage=RM.gs("逻辑地址重复");
				return false;
			}
		}
		
		// configIndex must be set from the selected option before this method runs, which the OK
		// handler does.
		int configType=this.configIndex;
		int maxPhysicalAddress=126;
		if (configType>0&&configType<IOBoard.IO_ModelType_VAI){//真实IO卡
			if (physicalAddress<0||physicalAddress>=maxPhysicalAddress){//小于零的逻辑物理地址
				errorMessage=RM.gs("实板卡地址必须从")+"1-"+(maxPhysicalAddress-1);
					return false;				
			}else{
				for (IOBoard b:(ArrayList<IOBoard>)dpu.ioManager.ioList){
					if (physicalAddress==b.getIOID()){
						errorMessage=RM.gs("物理地址重复");
						return false;
					}
				}
			}
		}
		
		if (extendMode){//扩展板
			if (physicalAddress<0||physicalAddress>64){
				errorMessage=RM.gs("扩展板地址必须从1-64");
					return false;				
			}else{
				for (IOBoard b:(ArrayList<IOBoard>)dpu.ioManager.ioList){
					// Shift binds tighter than ==, so this compares against the IO id's upper
					// bits. This matches the (address<<8) packing done on OK.
					if (physicalAddress==b.getIOID()>>8){
						errorMessage=RM.gs("扩展板物理地址重复");
						return false;
					}
				}
			}
		}
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if (source==okButton){
			name=nameField.getText();
			logicalAddress=DPU.getHex(logicalAddressField.getText());
			physicalAddress=DPU.getHex(physicalAddressField.getText());
			
			// boardType and configIndex are copied before validation because validateInput reads
			// configIndex.
			BoardOption option=(BoardOption)boardTypeCombo.getSelectedItem();
			boardType=option.modelIndex;
			this.configIndex=option.address;
			if (validateInput()){
				//物理地址要进行掩码
				if (extendMode){
					// Packing happens after validation, so the checks see the raw extension
					// address. For example, address 3 with base 0x12 gives 0x312.
					physicalAddress=(physicalAddress<<8)+extendBase;
				}
				confirmed=true;
				dispose();
				setVisible(false);
			}else{
				// On failure, the dialog stays open and confirmed stays false.
				JOptionPane.showMessageDialog(null,errorMessage,"",JOptionPane.OK_OPTION);
				
			}
		}else if (source==cancelButton){
			dispose();
			setVisible(false);
		}else if (source==this.boardTypeCombo){
			// Re-proposes addresses whenever the type changes, which overwrites any addresses
			// typed earlier.
			refreshAddresses(((BoardOption)boardTypeCombo.getSelectedItem()).address);
		}	
				
	}
}
