/*
 * Builds a modal dialog that renames and readdresses either a DPU or an IO board, depending on the
 * runtime type of the object passed in. The constructor records the original name and address and
 * fetches a RenderConfig pattern for the name field. For a board it also finds the owning DPU,
 * which decides whether point reindexing is needed (type 253) or the DPU is fixed (254 or 0x18).
 * On OK the new name is first checked against every other record in the DPU or IO table. The
 * address change is then applied and propagated, and the rename happens only if that succeeded.
 * The changed flag records a completed edit.
 */
package com.zalnovia.dpu;

import com.zalnovia.numeric.NumberField;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModifyInfoDialog extends JDialog implements ActionListener {
	JTextField  originalAddressField = new JTextField();
	NumberField newAddressField = null;
	
	PatternTextField nameField=null;
	
	/**
	 * The originals are captured in the constructor. The new values are read from the fields on OK
	 * and compared against them.
	 */
	int originalAddress,newAddress;
	String originalName,newName;
	
	String renderDescription=null;
	
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	
	public DPU dpu=null;
	int dpuId=0;
	public IOBoard ioBoard=null;
	/**
	 * mode selects which object (dpu or ioBoard) and which table the OK handler works on.
	 */
	private static int DPU_MODE=0;
	private static int IO_MODE=1;
	int mode=DPU_MODE;
	
	
	/**
	 * Becomes true only when OK finishes without an address error. The caller reads it after the
	 * blocking constructor returns.
	 */
	public boolean changed=false;
	
	public boolean addressFixed=false;
	
	/**
	 * fixedDpu marks a board owned by a DPU of type 254 or 0x18, and reindexNeeded marks a board
	 * owned by type 253. Both change the NumberField's first argument and the rename flag.
	 */
	boolean fixedDpu=false;
	boolean reindexNeeded=false;
	public ModifyInfoDialog(JFrame parent, Object object) {
		super(parent, RM.gs("修改信息"), true);
		if(object instanceof DPU){
			//DPU的操作
			dpu=(DPU)object;
			originalAddress=dpu.getAddress();
			originalName=dpu.getDpuName();
			renderDescription=RenderConfig.getInstance().GetRender("DCS", "控制器", "Dpu描述");
			// Keeps everything after the pattern's first character. An empty remainder is turned
			// into null further down.
			if(renderDescription!=null)renderDescription=renderDescription.substring(1);
			mode=DPU_MODE;
		}else if(object instanceof IOBoard){
			ioBoard=(IOBoard) object;
			originalAddress=ioBoard.getIOAddr();
			originalName=ioBoard.getIOName();
			//根据IO板卡的id找到dpu id
			dpuId=((Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(ioBoard.io_id)).get_lDPU();
			DPU dpu=DPUManager.getInstance().getDPUByID(dpuId);
			if(dpu!=null){
				if(dpu.getDpuType()==253){
					reindexNeeded=true;
				}else if(dpu.getDpuType()==254 || dpu.getDpuType()==0x18){
					fixedDpu=true;
				}
			}
			//各种可修改特定类型IO的改名规则
			renderDescription=RenderConfig.getInstance().GetRender("DCS", "板卡", "IO描述");
			if(renderDescription!=null)renderDescription=renderDescription.substring(1);
			//根据板卡类型更改模式
			if(ioBoard.modelType>=IOBoard.IO_ModelType_VAI
					&& ioBoard.modelType!=253){
				//虚拟板卡地址不可修改
				addressFixed=true;
			}
			mode=IO_MODE;
		}
		
		JPanel nameP= new JPanel();
		nameP.setLayout(new BoxLayout(nameP, BoxLayout.Y_AXIS));
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.add(new JLabel(RM.gs("名  称：")), BorderLayout.WEST);
		
		// A missing or empty pattern becomes null before the name field is built.
		if(renderDescription==null || renderDescription.length()==0)renderDescription=null;
		nameField = new PatternTextField(renderDescription);
		nameField.setText(originalName);
		namePanel.add(nameField, BorderLayout.CENTER);
		nameP.add(namePanel);
		
		JPanel originalPanel = new JPanel(new BorderLayout());
		originalPanel.add(new JLabel(RM.gs("原地址：")), BorderLayout.WEST);
		originalPanel.add(originalAddressField, BorderLayout.CENTER);
		originalAddressField.setEnabled(false);
		// Shows decimal then hex. For example, 26 is displayed as "26(0x1A)".
		originalAddressField.setText(""+originalAddress+"(0x"+Integer.toHexString(originalAddress).toUpperCase()+")");
		nameP.add(originalPanel);
		
		JPanel newPanel = new JPanel(new BorderLayout());
		newPanel.add(new JLabel(RM.gs("新地址：")), BorderLayout.WEST);
		// The new address is limited to 1..255. In DPU mode both flags are false, so the first
		// argument is true.
		newAddressField = new NumberField((!fixedDpu)&&(!reindexNeeded), 1, 255);
		if(addressFixed)newAddressField.setEnabled(false);
		newAddressField.setValue(originalAddress);
		newPanel.add(newAddressField, BorderLayout.CENTER);
		nameP.add(newPanel);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		//定义两块区域的布局
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(nameP, BorderLayout.CENTER);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		pack();
		Dimension dialogSize = getSize();
		Rectangle frameBounds = parent.getBounds();
		setBounds((frameBounds.width - dialogSize.width)/2 + frameBounds.x,
				  (frameBounds.height - dialogSize.height)/2 + frameBounds.y,
				   dialogSize.width, dialogSize.height);

		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			newAddress=newAddressField.getValue();
			newName=nameField.getText();
			boolean addressChanged=false;
			boolean nameChanged=false;
			boolean success=true;
			
			// A negative value from the field counts as no address change.
			if(newAddress>=0 &&  newAddress!=originalAddress){
				addressChanged=true;
			}
			
			if(!newName.equals(originalName)){
				if(mode==DPU_MODE){
					//检查重名
					for(TableRecord r:DPUManager.getInstance().tableDPU.getRecord()){
						// Skips the record being edited by comparing its key with ID32, then
						// compares column 1 against the new name. On a clash it returns with the
						// dialog still open.
						if(r.key()==dpu.getID32())continue;
						if(r.getValue(1).equals(newName)){
							JOptionPane.showMessageDialog(this, RM.gs("DPU名称重名"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}else if(mode==IO_MODE){
					//检查重名
					for(TableRecord r:DPUManager.getInstance().tableIOBoard.getRecord()){
						if(r.key()==ioBoard.getID32())continue;
						if(r.getValue(1).equals(newName)){
							JOptionPane.showMessageDialog(this, RM.gs("IO名称重名"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
				nameChanged=true;
			}
			
			// The address change runs before the rename. A failure leaves success false, which
			// skips the rename and keeps the dialog open.
			if(addressChanged){
				//地址发生了修改
				//更新数据库
				//记录对应点表的地址发生修改
				if(mode==DPU_MODE){
					success=dpu.setAddress(true,newAddress);
					if(!success){
						JOptionPane.showMessageDialog(this, DPUManager.getInstance().getLastError(), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
					}else{
						dpu.addressChangeToMP(originalAddress, newAddress);
					}
				}else if(mode==IO_MODE){
					success=ioBoard.setAddress(true,newAddress);
					if(!success){
						JOptionPane.showMessageDialog(this, DPUManager.getInstance().getLastError(), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
					}else{
						// Point indexes for the board are renumbered before the address change is
						// pushed to the mapped points.
						if(reindexNeeded)DPUManager.getInstance().changePointIndex(dpuId, ioBoard.io_id, newAddress);
						ioBoard.addressChangeToMP(originalAddress, newAddress);
					}
				}
			}
			
			if(success && nameChanged){
				//更新数据库
				//更新DPU/IO的name
				if(mode==DPU_MODE){
					dpu.setDpuName(newName);
					dpu.nameChangeToMP(originalName, newName);
				}else if(mode==IO_MODE){
					if(!fixedDpu && !reindexNeeded){
						//IO名称可任意修改
						ioBoard.setIOName(newName,false);
					}else{
						//虚拟DPU归属板卡名必须按照虚拟DPU-IO的规则
						ioBoard.setIOName(newName,true);
					}
					ioBoard.nameChangeToMP(originalName, newName);
				}
			}
			
			// On failure nothing closes and changed stays false, so the user can correct the
			// address and retry.
			if(success){
				changed=true;
				this.dispose();
				this.setVisible(false);
			}
		} else if (source == cancelButton) {
			this.dispose();
			this.setVisible(false);
		}
	}
}
