/*
 * Builds the editor for one source file and writes it out as a text template. buildUi reads
 * analog, digital, pulse and control points from the ScdReader into four tabs, loading the control
 * tab after the digital one because control rows are linked to digital rows. saveModel writes the
 * tabs' lists, in that order, to ProjectPath/iedModel/<name>.txt as a summary section, a
 * point-count section and one BEGIN/END block per kind. It returns an empty string on success.
 */
package com.zalnovia.dpu.tables;

import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class TemplatePanel extends JPanel {
	private ScdReader source = null;
	private String fileName = "";
	private JTextField fileNameField = null;
	private JTabbedPane tabs = null;
	public AnalogPanel analogTab = null;
	public DigitalPanel digitalTab = null;
	public PinPanel pulseTab = null;
	public ControlPanel controlTab = null;
	
	public TemplatePanel(ScdReader source){
		this.source = source;
		this.buildUi();
	}
	
	private void buildUi(){
		JPanel basePanel = new JPanel();
		basePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		fileNameField = new JTextField(20);
		// The export name defaults to the reader's iedName plus ".txt", and the user may edit it
		// before saving.
		fileName = source.iedName;
		if(!fileNameField.equals(""))
			fileNameField.setText(fileName + ".txt");
		basePanel.add(fileNameField);
		
		analogTab = new AnalogPanel(this);
		analogTab.loadRecords(source.getAnalogs());
		
		digitalTab = new DigitalPanel(this);
		digitalTab.loadRecords(source.getDigitals());
		
		pulseTab = new PinPanel(this);
		pulseTab.loadRecords(source.getCounters());
		
		controlTab = new ControlPanel(this);
		controlTab.loadItems(source.getControls(), digitalTab.getRows());
		
		tabs = new JTabbedPane();
		tabs.add(RM.gs("模拟量"), analogTab);
		tabs.add(RM.gs("数字量"), digitalTab);
		tabs.add(RM.gs("脉冲量"), pulseTab);
		tabs.add(RM.gs("遥控量"), controlTab);
		
		this.setLayout(new BorderLayout());
		this.add(basePanel, BorderLayout.NORTH);
		this.add(tabs, BorderLayout.CENTER);
	}
	
	/**
	 * Returns "" when the file was written or the user declined to overwrite it, otherwise a
	 * message that TemplateDialog shows.
	 */
	public String saveModel(){
		String rv = "";
		String exportName = fileNameField.getText();
		// A field holding only ".txt" counts as empty.
		if(exportName == null || exportName.equals("") || exportName.equals(".txt"))
			return RM.gs("请输入导出的模板名称");
		// Adds the extension when it is missing: "dev1" becomes "dev1.txt".
		if(!exportName.endsWith(".txt"))
			exportName = exportName + ".txt";
		String filePath = JRDBSet.ProjectPath + "/iedModel/" + exportName;
		
		File modelFile = new File(filePath);
		// Declining the overwrite returns the empty rv, so the caller reports no error for this
		// file.
		if(modelFile.exists()){
			if(JOptionPane.showConfirmDialog(this, filePath + RM.gs("已经存在，是否覆盖？"), RM.gs("确认"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
				return rv;
			}
		}
		
		//写入文件
		TextFileWriter2 writer = new TextFileWriter2(filePath);
		try{
			writer.writeLine("[sumInfo]");
			writer.writeLine("type=1");
			writer.writeLine("[pointInfo]");
			// Both the _num and _size values are the row count of the tab; the readers take the bare number
			// before _size=, so no comma after it.
			writer.writeLine("yc_num=" + analogTab.records.size() + "  yc_size=" + analogTab.records.size());
			writer.writeLine("yx_num=" + digitalTab.rows.size() + "  yx_size=" + digitalTab.rows.size());
			writer.writeLine("ym_num=" + pulseTab.pins.size() + "  ym_size=" + pulseTab.pins.size());
			writer.writeLine("yk_num=" + controlTab.controlItems.size() + "  yk_size=" + controlTab.controlItems.size());
			writer.writeLine("");
			// Every point line ends with TAG:, which IOBoard.setIEDModel needs, unique within its kind, for
			// the point's strID (device tag + TAG): the offset is. Status lines carry ISSOE and ISOUTPUT,
			// which DpuPointPanel (装置对点) needs.
			writer.writeLine("#BEGIN_RT_Analog");
			// Pads every name to the longest name plus 3 so the following fields line up: for the
			// names "Ua" and "Freq", maxLen is 7, so "Ua" gets 5 spaces and "Freq" gets 3. Each
			// block repeats this with its own names.
			int maxLen = 0;
			for(AnalogEntry ae : (ArrayList<AnalogEntry>)analogTab.records){
				String name = ae.getName();
				if(name.length() > maxLen)
					maxLen = name.length();
			}
			maxLen += 3;
			for(AnalogEntry ae : (ArrayList<AnalogEntry>)analogTab.records){
				String name = ae.getName();
				int spaceNum = maxLen - name.length();
				for(int i = 0; i < spaceNum; i ++){
					name = name + " ";
				}
				// Fields are HEADER:value pairs separated by two spaces; the padded name needs no
				// separator because it already ends in at least three spaces.
				writer.writeLine(AnalogEntry.NAME_HEADER + ":" + name + AnalogEntry.TYPE_HEADER + ":" + ae.getType() + "  " + AnalogEntry.UNIT_HEADER + ":" + ae.getUnit() + "  " + AnalogEntry.GROUP_HEADER + ":" + ae.getGroupNo() + "  " + AnalogEntry.OFFSET_HEADER + ":" + ae.getOffset() + "  TAG:" + ae.getOffset());
			}
			writer.writeLine("#END_RT_Analog");
			writer.writeLine("");
			writer.writeLine("#BEGIN_RT_Status");
			// Reset so that status names are measured on their own.
			maxLen = 0;
			for(StatusItem si : (ArrayList<StatusItem>)digitalTab.rows){
				String name = si.getName();
				if(name.length() > maxLen)
					maxLen = name.length();
			}
			maxLen += 3;
			for(StatusItem si : (ArrayList<StatusItem>)digitalTab.rows){
				String name = si.getName();
				int spaceNum = maxLen - name.length();
				for(int i = 0; i < spaceNum; i ++){
					name = name + " ";
				}
				// ISSOE and ISOUTPUT are always written as 0; nothing here lets the user set them.
				writer.writeLine(StatusItem.DINAM_COLUMN + ":" + name + StatusItem.STATYPE_COLUMN + ":" + si.getStaType() + "  " + StatusItem.PTGROUPNO_COLUMN + ":" + si.getPtGroupNo() + "  " + StatusItem.OFFSET_COLUMN + ":" + si.getOffset() + "  ISSOE:0  ISOUTPUT:0  TAG:" + si.getOffset());
			}
			writer.writeLine("#END_RT_Status");
			writer.writeLine("");
			writer.writeLine("#BEGIN_RT_Pulse");
			maxLen = 0;
			for(PinEntry pe : (ArrayList<PinEntry>)pulseTab.pins){
				String name = pe.getName();
				if(name.length() > maxLen)
					maxLen = name.length();
			}
			maxLen += 3;
			for(PinEntry pe : (ArrayList<PinEntry>)pulseTab.pins){
				String name = pe.getName();
				int spaceNum = maxLen - name.length();
				for(int i = 0; i < spaceNum; i ++){
					name = name + " ";
				}
				writer.writeLine(PinEntry.NAME_HEADER + ":" + name + PinEntry.PULSE_TYPE_HEADER + ":" + pe.getPulseType() + "  " + PinEntry.UNIT_HEADER + ":" + pe.getUnit() + "  " + PinEntry.GROUP_HEADER + ":" + pe.getGroupNo() + "  " + PinEntry.OFFSET_HEADER + ":" + pe.getOffset() + "  TAG:" + pe.getOffset());
			}
			writer.writeLine("#END_RT_Pulse");
			writer.writeLine("");
			writer.writeLine("#BEGIN_RT_Control");
			maxLen = 0;
			for(ControlItem ci : (ArrayList<ControlItem>)controlTab.controlItems){
				String name = ci.getCinam();
				if(name.length() > maxLen)
					maxLen = name.length();
			}
			maxLen += 3;
			for(ControlItem ci : (ArrayList<ControlItem>)controlTab.controlItems){
				String name = ci.getCinam();
				int spaceNum = maxLen - name.length();
				for(int i = 0; i < spaceNum; i ++){
					name = name + " ";
				}
				//Control Type要取字典序号
				String outTypeNo = "1";
				if(ci.getOutType().equals(RM.gs("开关")))
					outTypeNo = "1";
				else if(ci.getOutType().equals(RM.gs("压板")))
					outTypeNo = "2";
				else if(ci.getOutType().equals(RM.gs("复归")))
					outTypeNo = "4";
				// YXID is "-1" for controls that loadItems could not link to a status point.
				writer.writeLine(ControlItem.CINAM_COLUMN + ":" + name + ControlItem.OUTTYPE_COLUMN + ":" + outTypeNo + "  " + ControlItem.TYPEOFFSET_COLUMN + ":" + ci.getTypeOffset() + "  " + ControlItem.OFFSET_COLUMN + ":" + ci.getOffset() + "  " + ControlItem.YXID_COLUMN + ":" + ci.getYxId() + "  TAG:" + ci.getOffset());
			}
			writer.writeLine("#END_RT_Control");
			// Closed on both the normal and the exception path.
			writer.close();
			return "";
		}catch(Exception e){
			writer.close();
			return RM.gs("保存错误:") + e.getMessage();
		}
	}
}
