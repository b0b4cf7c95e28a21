/*
 * Modal Swing dialog that edits the timeout settings of one relay record and, for types 1 and 2,
 * its direct-control flag. The constructor builds the form from the record's current values and
 * shows it, blocking until OK or Cancel disposes it; the caller then reads isConfirmed(). On OK,
 * actionPerformed checks every visible field with isValidTime before writing any value, so one bad
 * entry leaves the record untouched. It then writes the fields back to the record and broadcasts
 * the record's key through a realdb table.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.config;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RelayConfigDialog extends JDialog implements ActionListener 
{   
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	
	Toolkit toolkit = Toolkit.getDefaultToolkit();    
	JButton cancelButton;
	JButton okButton;
	
	JCheckBox enableCheckBox = new JCheckBox(RM.gs("启用直控")); 
	boolean confirmed = false;
	int flagsCache  = 0;
	Record_SCADA_Relay relay;
	
	JTextField selectTimeField = new JTextField("");
	JTextField cancelTimeField = new JTextField("");
	JTextField executeTimeField = new JTextField("");
	
	/**
	 * Chooses both the layout and which fields are checked and written: types 1 and 2 get the
	 * checkbox plus the select and cancel timeouts, and any other value gets only the execute
	 * timeout.
	 */
	int dialogType;
	
	public RelayConfigDialog(JFrame parent,Record_SCADA_Relay r,int type) {
		super(parent,true);
		
		try {
				setTitle((RM.gs("遥控配置>>")+"") );
				setModal(true) ;
	
				getContentPane().setLayout(new BorderLayout(0,5)); 
				relay = r;	 
				dialogType = type;
				
				// center
				Box b = Box.createVerticalBox();
				JPanel centerPane = new JPanel();
				centerPane.add(b,BorderLayout.CENTER);
				JPanel p = null;
				if( (type==TYPE_1) || (type==TYPE_2))
				{
					p = new JPanel();
					p.add(enableCheckBox);
					b.add(p);
					
					p = new JPanel();
					p.add(new JLabel(RM.gs("选择超时设定")+"(s): "));
					p.add(selectTimeField);
					b.add(p);
					
					p = new JPanel();
					p.add(new JLabel(RM.gs("撤销超时设定")+"(s): "));
					p.add(cancelTimeField);
					b.add(p);		   
				}
				
				

				p = new JPanel();
					p.add(new JLabel(RM.gs(" 执行超时设定")+"(s): "));
					p.add(executeTimeField);
					b.add(p);
					
				getContentPane().add(centerPane,BorderLayout.CENTER); 
				centerPane.setPreferredSize(new Dimension(348,242));		
				
				// 0x20 为直控标志
				if((r.get_lFlag() & 0x20 )!=0)
				enableCheckBox.setSelected(true); 	 
         
            	selectTimeField.setPreferredSize(new Dimension(150,28));
            	executeTimeField.setPreferredSize(new Dimension(150,28));
            	cancelTimeField.setPreferredSize(new Dimension(150,28));	
            
            	// The fields show the stored values as plain integers; the 2..600 range is only
            	// checked on OK, so an out-of-range stored value is displayed unchanged.
            	selectTimeField.setText(r.get_iMaxSelectTime()+"");
	            executeTimeField.setText(r.get_iMaxExecuteTime()+"");
	            cancelTimeField.setText(r.get_iCancelMaxTime()+"");	  
				
			 
	            
	            
	            
// 取消按妞                 
				cancelButton = new JButton();
				cancelButton.setText(MyResourceManager.Cancel);
				cancelButton.addActionListener(this); 

// OK                	
                okButton = new JButton();
                okButton.setText(MyResourceManager.OK);
                okButton.addActionListener(this); 
                
				// South 按钮面板
				JPanel configPanel = new JPanel(new BorderLayout());
				JPanel controlPanel = new JPanel();
				controlPanel.add(okButton);
                controlPanel.add(cancelButton);  
                configPanel.add(controlPanel,BorderLayout.SOUTH);
                configPanel.setPreferredSize(new Dimension(348,80));
                getContentPane().add(configPanel,BorderLayout.SOUTH);
				

				this.setPreferredSize(new Dimension(348,442));
				pack();
				 
				// 集中位置表示
				CCUtils.centerWindow(this) ;
				 
				// 设置窗口可变
				setResizable(true);	
				// The dialog is modal, so this call blocks until actionPerformed disposes it;
				// confirmed is already set by then, because it is assigned in the same event
				// handler.
				setVisible(true);        
				
				
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} 
	}
	 
	public boolean isConfirmed(){
		return confirmed;
	}
	 
	/**
	 * Accepts only a decimal integer from 2 to 600 inclusive: "2" and "600" pass, while "1",
	 * "601", "" and "abc" fail, the last two because parseInt throws.
	 */
	boolean isValidTime(String timeString)
	{
		 try{
			 int t = Integer.parseInt(timeString);
			 if(t<2 || t>600)return false;
			 
			 return true;
		 }catch(Exception e){
			 return false;
		 }			   
	}
	
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource(); 
		
		if (source.equals(okButton)) 
		{
			// check type & time value
            String errorString="";
			if((dialogType==TYPE_1) || (dialogType==TYPE_2))
			{
				if(!isValidTime(selectTimeField.getText()))
				{
					JOptionPane.showMessageDialog(this, RM.gs("错误的参数输入!"));
					return;
				}
				
				if(!isValidTime(cancelTimeField.getText()))
				{
					JOptionPane.showMessageDialog(this,  RM.gs("错误的参数输入!"));
					return;
				}
				
			}

							
			if(isValidTime(executeTimeField.getText()))
				{}
			else
			{
				JOptionPane.showMessageDialog(this, RM.gs("错误的参数输入!"));
				return;
			}
			
			

			// Reached only when every check above passed, so the parseInt calls here cannot throw.
			if((dialogType==TYPE_1) || (dialogType==TYPE_2))
			{
				relay.set_iMaxSelectTime( Integer.parseInt(selectTimeField.getText()) );
				relay.set_iCancelMaxTime( Integer.parseInt(cancelTimeField.getText()) );
			}

			relay.set_iMaxExecuteTime( Integer.parseInt(executeTimeField.getText()) );


			// 在最后看看是否要修改直控标志
			if((dialogType==TYPE_1) || (dialogType==TYPE_2))
			{
				// Clears bit 0x20 while keeping all other bits, then sets it again only if the box
				// is checked; a flag of 0x25 becomes 0x05 when unchecked and stays 0x25 when
				// checked.
				int flags = (relay.get_lFlag() & (~0x20)) ;
				if(enableCheckBox.isSelected())
					flags |= 0x20;
				
				relay.set_lFlag(flags);
			}

			// Runs only after all setters above, so the broadcast happens once per confirmed edit.
			JRDBSet.getInstance().getTable(21, 2108)
            .broadcastAtID32(relay.key());
            
			this.dispose();	 
			confirmed = true;
		}

		else if (source.equals(cancelButton))
		{
			// Cancel writes nothing to the record and leaves confirmed false.
			this.dispose();
			confirmed = false;
		} 
	}

}
