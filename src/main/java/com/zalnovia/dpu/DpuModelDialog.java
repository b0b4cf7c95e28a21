/*
 * Builds a modal dialog that picks one configured DPU model name from a combo filled from
 * ConfigedModel's DPUConfigs. When modelOnly is false it also picks a set of DPUs from a checkbox
 * list. The list holds only DPUs of type 0x31, 0x01, 0x21 or 0x11, all checked at the start, and
 * the All/None radio buttons check or clear every entry. On OK the chosen name goes to
 * selectedModel, and in list mode the checked DPUs' ID32 values go to selectedIds. The constructor
 * blocks until the dialog closes, after which confirmed tells whether OK was pressed.
 */
package com.zalnovia.dpu;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.dpu.ioconfig.ConfigedModel;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class DpuModelDialog extends JDialog implements ActionListener {
	ListComboBox modelCombo = new ListComboBox();
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));

	public boolean confirmed=false;
	public String selectedModel=null;
	
	CheckBoxList dpuList=null;
	JRadioButton allRadio=null;
	JRadioButton noneRadio=null;
	
	boolean modelOnly=true;
	/**
	 * Filled with Integer IDs only when OK is pressed with modelOnly false. Otherwise it stays
	 * null.
	 */
	ArrayList selectedIds;
	public DpuModelDialog(JFrame parent, boolean modelOnly) {
		super(parent, RM.gs("DPU Model updator"), true);
		
		this.modelOnly=modelOnly;
		
		JPanel comboPanel = new JPanel(new BorderLayout());
		comboPanel.add(modelCombo, BorderLayout.CENTER);
		// Combo entries follow the order of DPUConfigs, and only the name of each config is kept.
		for(ConfigedModel.DpuModelConfig config:(ArrayList<ConfigedModel.DpuModelConfig>) ConfigedModel.getInstance().DPUConfigs){
			modelCombo.addItem(config.name);
		}
		modelCombo.setEditable(false);
		
		comboPanel.setBorder(BorderFactory.createTitledBorder("Choose Model"));
		
		JPanel buttonPanel = new JPanel();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		// In modelOnly mode the combo fills the center. Otherwise it moves to the north so the DPU
		// list can take the center.
		getContentPane().add(comboPanel, modelOnly?BorderLayout.CENTER:BorderLayout.NORTH);
		
		if(!modelOnly){
			JPanel dpuListPanel = new JPanel(new BorderLayout());
			dpuListPanel.setBorder(BorderFactory.createTitledBorder("DPU List"));
			
			allRadio=new JRadioButton("All");
			allRadio.setSelected(true);
			allRadio.addActionListener(this);
			noneRadio=new JRadioButton("None");
			noneRadio.setSelected(false);
			noneRadio.addActionListener(this);
			
			ButtonGroup bg=new ButtonGroup();
			bg.add(allRadio);
			bg.add(noneRadio);
			
			JPanel  radioPanel = new JPanel();
			radioPanel.add(allRadio);
			radioPanel.add(noneRadio);
			dpuList=new CheckBoxList();
			DPU[] dpus=DPUManager.getInstance().getDPU();
			ArrayList<NamedValue> ids=new ArrayList<NamedValue>();
			for(int i=0;i<dpus.length;i++){
				DPU dpu=dpus[i];
				// Only these four DPU type codes are offered. Each entry pairs the DPU's ID32 with
				// its display name.
				if(dpu.getDpuType()==0x31 || dpu.getDpuType()==0x01 || dpu.getDpuType()==0x21 || dpu.getDpuType()==0x11){
					ids.add(new NamedValue(dpu.getID32(),dpu.getDpuName()));
				}
			}
			NamedValue[] array=new NamedValue[ids.size()];
			ids.toArray(array);
			dpuList.setListData(array);
			// Starting with every entry checked matches allRadio being selected by default.
			dpuList.selectAll();
			dpuListPanel.add(radioPanel, BorderLayout.NORTH);
			dpuListPanel.add(new JScrollPane(dpuList), BorderLayout.CENTER);
			
			getContentPane().add(dpuListPanel, BorderLayout.CENTER);
		}
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		Dimension dialogSize = getSize();
		Rectangle frameBounds = parent.getBounds();
		// Adds 50 pixels to the packed width before centering, so the centering arithmetic uses
		// the widened size.
		dialogSize.width+=50;
		setBounds((frameBounds.width - dialogSize.width) / 2 + frameBounds.x,
				(frameBounds.height - dialogSize.height) / 2 + frameBounds.y,
				dialogSize.width, dialogSize.height);

		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			selectedModel=(String)modelCombo.getSelectedItem();
			if(!modelOnly){
				Object[] selected=dpuList.getCheckBoxListSelectedValues();
				selectedIds=new ArrayList();
				NamedValue nv=null;
				for(int i=0;i<selected.length;i++){
					nv=(NamedValue) selected[i];
					// Converts the value each entry was built with, the DPU's ID32, back to an
					// Integer.
					selectedIds.add(Integer.valueOf(nv.getValue()));
				}
			}
			confirmed = true;
			this.dispose();
			this.setVisible(false);
		} else if (source == cancelButton) {
			this.dispose();
			this.setVisible(false);
		}else if(source==allRadio){
			dpuList.selectAll();
		}else if(source==noneRadio){
			dpuList.selectNone();
		}
	}
}
