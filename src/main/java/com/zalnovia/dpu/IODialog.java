/*
 * A modal dialog collects the settings for a new IO board or IED device on a DPU: name, model, tag
 * and hexadecimal address. The constructor builds the form, fills the model combo from the
 * project's model folders, proposes a free address, and then shows the dialog; because it is
 * modal, setVisible blocks until OK or Cancel disposes it. Callers then read isOK and the public
 * io_ and model fields. The address is recomputed by refreshAddress whenever the selected model
 * changes.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class IODialog extends JDialog implements ActionListener{
	PatternTextField tfName=null;
	/**
	 * Accepts at most four hex digits; on OK the text is parsed with DPU.getHex, so "1A" becomes
	 * 26.
	 */
	PatternTextField tfAddress=new PatternTextField("([0-9a-fA-F]{0,4})");
	JComboBox comboModel=new JComboBox();
	PatternTextField tfTag=null;
	
	JButton btnOK=new JButton(RM.gs("确定"));
	JButton btnCancel=new JButton(RM.gs("取消"));

	
	DPU dpu = null;
	IOBoardListener ioListener=null;
	/**
	 * Becomes true only on an accepted OK; it stays false after Cancel or a window close, so
	 * callers must check it before reading the other fields.
	 */
	public boolean isOK=false;
	boolean isIED=false;
	
	/**
	 * Set only in board mode; IED mode uses a local of the same name, so this field stays null
	 * there.
	 */
	public NamedValue BoardType;
	public String io_name;
	public String io_tag;
	public int io_address;
	public int io_board;
	/**
	 * Filled only in IED mode, from the chosen template's file name.
	 */
	public String model_name;
	
   	/**
   	 * Pairs a combo choice with an optional label; the combo shows the description when one
   	 * exists, otherwise the model's own text.
   	 */
   	class ModelEntry{
   		NamedValue model=null;
   		String description=null;
  		public ModelEntry(NamedValue m,String d){
  			model=m;
  			description=d;
  		}
  		@Override
   		public String toString(){
  			if(description!=null){
  				return description;
  			}
  			return model.toString();
  		}
  	}
	
	/** Creates a new instance of IODialog */
	public IODialog(DPU dpu,JFrame owner,IOBoardListener listener,boolean isIED) {
		super(owner,RM.gs("新建IO板卡"),true);
		if (isIED){
			setTitle(RM.gs("新建IED装置"));
		}else{
			setTitle(RM.gs("新建IO板卡"));
		}
		
		this.dpu = dpu;
		this.ioListener=listener;
		this.isIED=isIED;

		
		String nameDefault=RenderConfig.getInstance().GetRender("DCS", "板卡", "IO描述");
		if (nameDefault!=null){
			// The first character of the configured render value is dropped before the value is
			// used as the name field's pattern; a null value is passed on unchanged.
			nameDefault=nameDefault.substring(1);
		}

		tfName=new PatternTextField(nameDefault);
		tfTag=new PatternTextField("[a-zA-Z]([a-zA-Z_0-9]{0,20})");

		JPanel panel=new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

        JPanel p=new JPanel(new BorderLayout());
        p.add(new JLabel(RM.gs("名称：")),"West");
        p.add(tfName,"Center");
        panel.add(p);
        if (isIED){
        	//增加模板
        	p=new JPanel(new BorderLayout());
            p.add(new JLabel(RM.gs("模板：")),"West");
            String path=JRDBSet.getInstance().ProjectPath;
            // In IED mode every entry of the project's iedModel folder becomes a template choice,
            // with value 0 and the file name as its name.
            File f=new File(path+"/iedModel/");
            File[] fs=f.listFiles();
            for(File ff:fs){
            	String name=ff.getName();
            	ModelEntry me=new ModelEntry(new NamedValue(0, name), null);
            	comboModel.addItem(me);
            }
            comboModel.addActionListener(this);
            p.add(comboModel,"Center");
            panel.add(p);
            //增加标签
            p=new JPanel(new BorderLayout());
            p.add(new JLabel(RM.gs("标签：")),"West");
            p.add(tfTag,"Center");
            panel.add(p);
        }else{
        
        	p=new JPanel(new BorderLayout());
            p.add(new JLabel(RM.gs("板卡：")),"West");
            for(NamedValue nv:(ArrayList<NamedValue>)DPUManager.getInstance().deviceTypeList){
            	// Only device types in the DCS range are kept, from DCS_DEVICE_TYPE_START
            	// inclusive to DCS_LONWORK_START exclusive, and only those with a model file under
            	// ioModel are listed.
            	if (nv.getValue()<DPUManager.DCS_DEVICE_TYPE_START || nv.getValue()>=DPUManager.DCS_LONWORK_START){
            		continue;
            	}
            	String n=nv.getName();
                String path=JRDBSet.getInstance().ProjectPath;
            	File f=new File(path+"/ioModel/"+n);
            	if (f.exists()){
           			ModelEntry me=null;
           			if (DPUManager.getInstance().deviceDescritpions.containsKey(nv.getName())){
          				me=new ModelEntry(nv, (String)DPUManager.getInstance().deviceDescritpions.get(nv.getName()));
          			}else{
          				me=new ModelEntry(nv, null);
          			}
                	comboModel.addItem(me);	            			
            	}
            	
            }
            
            comboModel.addActionListener(this);
            p.add(comboModel,"Center");
            panel.add(p);
        }        

		
        p=new JPanel(new BorderLayout());
        p.add(new JLabel(RM.gs("地址:")+"0x"),"West");
         	// The default name uses the highest address on this DPU plus one, in decimal; for
         	// boards at 3 and 10 the name is "IO11" and the address text is "B".
         	int max_addr=0;
         	for(IOBoard ioboard:(ArrayList<IOBoard>)dpu.ioManager.ioList){
         		if (ioboard.getIOAddr()>max_addr){
         			max_addr=ioboard.getIOAddr();
         		}
         	}
         	max_addr++;
         	
         	tfName.setText("IO"+max_addr);
         	if (isIED){
         		tfTag.setText("IO"+max_addr);
         	}
        tfAddress.setText(Integer.toHexString(max_addr).toUpperCase());
        p.add(tfAddress,"Center");
        panel.add(p);

        comboModel.setSelectedIndex(0);
        // The address proposed above is replaced here by the model-specific rule in refreshAddress
        // for the first entry.
        String boardModel=((ModelEntry)comboModel.getItemAt(0)).model.getName();
        refreshAddress(boardModel);
        
        JPanel panel1=new JPanel();
        panel1.add(btnOK);
        panel1.add(btnCancel);
        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel,BorderLayout.CENTER);
        getContentPane().add(panel1,BorderLayout.SOUTH);
        
        pack();
        Dimension size=getSize();
        Rectangle rect0=owner.getBounds();
        // Centres the dialog on its owner: an owner at x=100 with width 800 and a dialog 300 wide
        // gives x=(800-300)/2+100=350.
        setBounds((rect0.width-size.width)/2+rect0.x,(rect0.height-size.height)/2+rect0.y,size.width,size.height);
        
        
        setVisible(true);
	}
	
	/**
	 * Returns the names of plain files in path, keeping only names that end with ext when ext is
	 * non-empty; a path that is not a directory yields an empty array.
	 */
	public String[] getFiles(String path, String ext){
		String[] file = new String[0];
		ArrayList<String> files = new ArrayList<String>();
		
		File f = new File(path);
		
		if(f == null)
			return file;
		
		if(!f.isDirectory())
			return file;

		String[] lists = f.list();
		for(int i=0; i<lists.length; i++){
			File current = new File(f.getAbsolutePath(), lists[i]);
			if(!current.isDirectory()){
				String filename = current.getName();
				if(ext != null && ext.length()>0){
					if(filename.endsWith(ext))
						files.add(filename);
				}else
					files.add(filename);
			}
        }
		file = new String[files.size()];
		for(int i=0; i<file.length; i++){
			file[i] = files.get(i);
		}

		return file;
	}
 	
	/**
	 * Proposes the next address for the given model and decides whether the user may edit it.
	 */
	private void refreshAddress(String model){
		if (!isIED){
		  String project_path=JRDBSet.getInstance().ProjectPath;
          // The model's connection type is read from the "type" key of the "sumInfo" section in
          // its ioModel file and parsed as hex.
          int connType = DPU.getHex(new ConfigFile(project_path+"/ioModel/"+model).getValueString("sumInfo", "type", null));

          int addr=0;
     	 // Types between 0 and IO_ModelType_VAI count as local: the address follows the highest
     	 // address among boards below VAI, or is 1 when there are none.
     	 if(connType>0&&connType<IOBoard.IO_ModelType_VAI){
           	//本地机笼
           	addr=0;
           	for(IOBoard ioboard:(ArrayList<IOBoard>)dpu.ioManager.ioList){
           		if (ioboard.modelType<IOBoard.IO_ModelType_VAI&&ioboard.getIOAddr()>addr){
           			addr=ioboard.getIOAddr();
           		}
           	}
           	addr++;
           	tfAddress.setEnabled(true);
           }else{
           	//远程机笼
           	addr=126-1;
           	for(IOBoard ioboard:(ArrayList<IOBoard>)dpu.ioManager.ioList){
           		if (ioboard.modelType>=IOBoard.IO_ModelType_VAI&&ioboard.getIOAddr()>addr){
           			addr=ioboard.getIOAddr();
           		}
           	}
           	addr++;
           	// Remote addresses are assigned, not typed, so the field is locked.
           	tfAddress.setEnabled(false);
           }
     	 tfAddress.setText(Integer.toHexString(addr).toUpperCase());
          tfAddress.revalidate();

		}else{
			// IED devices take the highest address of any board plus one, and the address stays
			// editable.
			int max_addr=0;
         	for(IOBoard ioboard:(ArrayList<IOBoard>)dpu.ioManager.ioList){
         		if (ioboard.getIOAddr()>max_addr){
         			max_addr=ioboard.getIOAddr();
         		}
         	}
         	max_addr++;
          tfAddress.setEnabled(true);
          tfAddress.setText(Integer.toHexString(max_addr).toUpperCase());
          tfAddress.revalidate();
		}
		
		
	}
	
	public void actionPerformed(ActionEvent e){
		Object source=e.getSource();
		if (source==btnOK){
			
			 io_name=tfName.getText();
			 io_address=DPU.getHex(tfAddress.getText());
			 io_tag=tfTag.getText();
			 // The board number is always the same as the address.
			 io_board=io_address;
			 if (!isIED){
    			BoardType=((ModelEntry)comboModel.getSelectedItem()).model;
    			if (BoardType!=null){
    				isOK=true;	
    				this.dispose();
    				this.setVisible(false);
    			}else{
    				JOptionPane.showMessageDialog(this,RM.gs("IO模板不能空"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE); 
    			
    			}
			 }else{
				 // Shadows the field BoardType, so the field is not set in IED mode.
				 NamedValue BoardType=((ModelEntry)comboModel.getSelectedItem()).model;
				 model_name=BoardType.getName();
				// An empty tag keeps the dialog open with isOK still false.
				if (io_tag==null || io_tag.length()==0){
	    			JOptionPane.showMessageDialog(this,RM.gs("IED标签不能为空"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE); 
	    			return;
	    		}
				if (BoardType!=null){
    				isOK=true;	
    				this.dispose();
    				this.setVisible(false);
				}
			 }
		}else if (source==btnCancel){
			this.dispose();
			this.setVisible(false);
		}else if (source==comboModel){
			// Choosing another model overwrites any address the user typed with the new proposal.
			String boardModel=((ModelEntry)comboModel.getSelectedItem()).model.getName();
			refreshAddress(boardModel);
		}

	}

	
}
