/*
 * Drives a three-step analysis of a recorded waveform file from a Swing panel. The user picks a
 * .dat file, runs an FFT that yields up to five stop-band frequencies per end, assigns those
 * values to mode numbers for a mode calculation, then runs a fatigue calculation that fills eight
 * section values. initialize reads the ini settings (mode count, device type, parameter file path)
 * and two system variables (plant type, current DPU address), builds a calculation tab and a graph
 * tab, and creates the calc object. actionPerformed dispatches on the event source. Each step
 * enables the next button, so the steps run in order. All computation is delegated to calc; this
 * class only parses text fields and formats the returned arrays.
 */
package TSA;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.univers.interfaces.XCurve;
import com.zalnovia.univers.interfaces.XCurveServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * One instance is the ActionListener for every button and all ten combo boxes, so actionPerformed
 * tells events apart by comparing the source with each field.
 */
public class TSAAnalysePanel extends JPanel implements ActionListener {
	/**
	 * Parent for every message dialog shown by actionPerformed; if it is null, JOptionPane falls
	 * back to a default frame.
	 */
	public JFrame frame = null;
	Font theFont;
	JButton selFileBtn;
	JButton selDzBtn;
	JButton fatigueBtn;
	JButton FFTBtn;
	JButton modBtn;
	JLabel lbFileField;
	JLabel dzFileField;
	/**
	 * Number of samples handed to each FFTCalc call; initialize sets it to 16384 and disables it,
	 * so users cannot change that value.
	 */
	JTextField ptNumField;
	/**
	 * Lower and upper bounds in Hz passed to each FFTCalc call as the analysis band; initialize
	 * defaults them to 10 and 40.
	 */
	JTextField startField;
	JTextField endField;
	/**
	 * Sampling, low-pass and high-pass values are read only by the mode calculation, not by the
	 * FFT.
	 */
	JTextField sampleFreqField;
	JTextField diTongFreqField;
	JTextField gaoTongFreqField;
	/**
	 * Rows 1–5 show the first FFT pass (second argument 0) and rows 6–10 the second pass (argument
	 * 1); the mode calculation reads back rows 1–5 only, and these fields stay editable, so hand
	 * edits are honoured.
	 */
	JTextField daiTongFreqField1;
	JTextField daiTongFreqField2;
	JTextField daiTongFreqField3;
	JTextField daiTongFreqField4;
	JTextField daiTongFreqField5;
	JTextField daiTongFreqField6;
	JTextField daiTongFreqField7;
	JTextField daiTongFreqField8;
	JTextField daiTongFreqField9;
	JTextField daiTongFreqField10;
	/**
	 * Eight read-outs filled in order from the first eight entries of the fatigue result array.
	 */
	JTextField FatigueField1;
	JTextField FatigueField2;
	JTextField FatigueField3;
	JTextField FatigueField4;
	JTextField FatigueField5;
	JTextField FatigueField6;
	JTextField FatigueField7;
	JTextField FatigueField8;
	/**
	 * Latest FFTCalc result. With device type 1 it ends up holding the second pass's array, which
	 * then decides whether the mode button is enabled.
	 */
	double daiZuFreq[];
	/**
	 * Latest array from OnCalcFatigue; the display code indexes it up to 7, so it needs at least
	 * eight entries.
	 */
	double Fatigue[];

	/**
	 * A single chooser shared by both dialog helpers. The title, button text and filters set by
	 * one call stay in place until the next call overwrites them. It opens in the project's TSR
	 * folder.
	 */
	private JFileChooser files;

	/**
	 * @label 接口类
	 */
	CalcInterface calc;

	/**
	 * Chart from XCurveServer; may be null, in which case the graph tab stays empty and the
	 * post-FFT refresh is skipped.
	 */
	XCurve curve;
	JPanel curvePanel;
	boolean m_bGetDzFile = false;

	/**
	 * Taken from the $SelTSAPlant system variable. Values 1 to 3 select a fixed parameter file
	 * under the project's TSA folder; 0 or less falls back to the path in the ini.
	 */
	int planttype = 0;
	
	/**
	 * Resolved in initialize from $CurrentDPUAddr and passed to every FFTCalc call. It stays empty
	 * if the variable is absent or no table record matches.
	 */
	String DpuName = "";
	int DpuAddr = 1;
	
  /**
   * Number of mode choices offered by each combo box, from the Num key of the modeNum section; the
   * mode validation treats the values 3 and 4 separately.
   */
  int modeNum = 0;
  
  /**
   * From the type section of the ini. Type 1 runs both FFT passes and uses all ten rows; type 2
   * runs only the first pass and uses rows 1–5; any other value runs no FFT pass.
   */
  int deviceType = 0;
  
  /**
   * Combo box entry whose toString supplies the displayed text. The mode branch identifies a
   * choice by comparing that text, not iNo. Index 0 is the "none" entry and indexes 1..modeNum are
   * the modes.
   */
  class motFreqStruct {
	    @Override
	    public String toString() {
	      return strFreqName;
	    }
	    
	    int iNo;
	    String strFreqName;
	  }
  
  class LbDzStruct
  {
	  String strDzName;
	  String strVal;
  }
  
  /**
   * Parameter file path handed to getDzInfo before each fatigue calculation; chosen once in
   * initialize and not changed afterwards.
   */
  String strDzFileName = "";

	/**
	 * Each combo box assigns its stop-band row to a mode number. All start disabled and are
	 * enabled only by a completed FFT run.
	 */
	JComboBox motCombox1;
	JComboBox motCombox2;
	JComboBox motCombox3;
	JComboBox motCombox4;
	JComboBox motCombox5;
	JComboBox motCombox6;
	JComboBox motCombox7;
	JComboBox motCombox8;
	JComboBox motCombox9;
	JComboBox motCombox10;

	/**
	 * Stores the frame and creates the chooser. initialize must run afterwards, because it builds
	 * the components and creates calc before any event can arrive.
	 */
	public TSAAnalysePanel(JFrame frame) {

		this.frame = frame;

		files = new JFileChooser(JRDBSet.getInstance().ProjectPath + "/TSR");

	}

	public void initialize() {
		
    //初始化模态频率种数
    String strIniFileName = JRDBSet.getInstance().ProjectPath + "\\config\\TSAFatCalc.ini";
    // The Num and type keys default to the empty string, and Integer.parseInt("") throws
    // NumberFormatException, so the ini must supply a number for both keys or initialize fails
    // here.
    ConfigFile rc = new ConfigFile(strIniFileName);
    String strACDis = rc.getValueString("modeNum", "Num", "");
    modeNum = Integer.parseInt(strACDis);
    
    //装置类型
    strACDis = rc.getValueString("type", "type", "");
    deviceType = Integer.parseInt(strACDis);
	
		// Every label, button and field below takes this font, so one change here restyles the
		// whole panel.
		theFont = new Font("宋体", Font.PLAIN, 12);
		this.setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		JPanel southPanel = new JPanel(new BorderLayout());

		// Sizes come from a fixed 1024x768 reference, not the real screen. ScreenSize1 is 1024x256
		// (a third of the height) and ScreenSize2 is 1024x384 (half); the panel sizes below are
		// integer fractions of these.
		Dimension ScreenSize = new Dimension(1024, 768);
		Dimension ScreenSize1 = new Dimension();
		Dimension ScreenSize2 = new Dimension();
		ScreenSize1.setSize(ScreenSize.getWidth(),
				ScreenSize.getHeight() / 3.0);
		ScreenSize2.setSize(ScreenSize.getWidth(),
				ScreenSize.getHeight() / 2.0);

		northPanel.setPreferredSize(ScreenSize2);
		// Tabs sit at the bottom: the first holds all inputs and buttons, the second the chart
		// panel.
		JideTabbedPane tabpane = new JideTabbedPane(JideTabbedPane.BOTTOM);
		tabpane.addTab("计算", northPanel);

		tabpane.addTab("图形", southPanel);

		add(tabpane, BorderLayout.CENTER);

		curve = XCurveServer.createXCurveInstance();
		if (curve != null) {
			curvePanel = curve.getCurvePanel();
			southPanel.add(curvePanel, BorderLayout.CENTER);
		}

		northPanel.setLayout(new BorderLayout());

		/**************** 选择录波文件面板 *********************/
		JPanel SelFilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		// With integer division the file row is 256/5 = 51 pixels tall.
		SelFilePanel.setPreferredSize(new Dimension(ScreenSize1.width,
				ScreenSize1.height / 5));
		selFileBtn = new JButton("打开录波文件");
		selFileBtn.setPreferredSize(new Dimension(130, 30));

		lbFileField = new JLabel();
		BevelBorder newEdge = new BevelBorder(BevelBorder.LOWERED);
		lbFileField.setBorder(newEdge);
		Dimension FieldSize = new Dimension(ScreenSize.width / 2, 30);
		lbFileField.setPreferredSize(FieldSize);

		selFileBtn.setFont(theFont);
		SelFilePanel.add(selFileBtn);
		selFileBtn.addActionListener(this);
		SelFilePanel.add(lbFileField);

		/**************** 各种计算参数面板 *********************/
		JPanel CalcParaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
		// The parameter area is 4/5 of 256, which is 204 pixels tall.
		CalcParaPanel.setPreferredSize(new Dimension(ScreenSize1.width,
				ScreenSize1.height * 4 / 5));
		
		/*************** 起始参数面板 ***********************/
		JPanel StartParaPanel = new JPanel(new BorderLayout());
		TitledBorder border1 = new TitledBorder("");
		StartParaPanel.setBorder(border1);
		// 1024*3/13 gives a left column 236 pixels wide.
		StartParaPanel.setPreferredSize(new Dimension(ScreenSize1.width * 3
				/ 13, ScreenSize1.height * 4 / 5));

		Dimension compSize = new Dimension(80, 30);
		Dimension btnSize = new Dimension(90, 30);
		Dimension comboxSize = new Dimension(120, 30);
		
		// Five grid rows: point count, sampling rate, low-pass, high-pass and the from–to band.
		JPanel FFTParaPanel = new JPanel(new GridLayout(5, 1, 5, 5));
		// 第1个字段
		JPanel ptNumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel pointNumLabel = new JLabel("采样点数");
		pointNumLabel.setFont(theFont);
		ptNumField = new JTextField();
		ptNumField.setFont(theFont);
		ptNumField.setPreferredSize(compSize);
		ptNumField.setEnabled(false);
		ptNumPanel.add(pointNumLabel);
		ptNumPanel.add(ptNumField);
		// 第2个字段
		JPanel samplePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel sampleFreqLabel = new JLabel("采样频率");
		sampleFreqLabel.setFont(theFont);
		sampleFreqField = new JTextField();
		sampleFreqField.setFont(theFont);
		sampleFreqField.setPreferredSize(compSize);
		samplePanel.add(sampleFreqLabel);
		samplePanel.add(sampleFreqField);
		// 第3个字段
		JPanel diTongPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel diTongFreqLabel = new JLabel("低通频率");
		diTongFreqLabel.setFont(theFont);
		diTongFreqField = new JTextField();
		diTongFreqField.setFont(theFont);
		diTongFreqField.setPreferredSize(compSize);
		diTongPanel.add(diTongFreqLabel);
		diTongPanel.add(diTongFreqField);
		// 第4个字段
		JPanel gaoTongPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel gaoTongFreqLabel = new JLabel("高通频率");
		gaoTongFreqLabel.setFont(theFont);
		gaoTongFreqField = new JTextField();
		gaoTongFreqField.setFont(theFont);
		gaoTongFreqField.setPreferredSize(compSize);
		gaoTongPanel.add(gaoTongFreqLabel);
		gaoTongPanel.add(gaoTongFreqField);
		// 第5个字段
		JPanel FreqZonePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		JLabel startLabel = new JLabel("从");
		startLabel.setFont(theFont);
		startField = new JTextField();
		startField.setFont(theFont);
		startField.setPreferredSize(compSize);
		JLabel endLabel = new JLabel("到");
		endLabel.setFont(theFont);
		endField = new JTextField();
		endField.setFont(theFont);
		endField.setPreferredSize(compSize);
		JLabel unitLabel = new JLabel("Hz");
		unitLabel.setFont(theFont);
		FreqZonePanel.add(startLabel);
		FreqZonePanel.add(startField);
		FreqZonePanel.add(endLabel);
		FreqZonePanel.add(endField);
		FreqZonePanel.add(unitLabel);
		 
		FFTParaPanel.add(ptNumPanel);
		FFTParaPanel.add(samplePanel);
		FFTParaPanel.add(diTongPanel);
		FFTParaPanel.add(gaoTongPanel);
		FFTParaPanel.add(FreqZonePanel);
		StartParaPanel.add(FFTParaPanel, BorderLayout.CENTER);
		
		/**************** 中间临时面板  *******************/
		JPanel TmpParaPanel = new JPanel(new BorderLayout());
 
		JPanel FFTBtnPanel = new JPanel(new BorderLayout());
		// The column is 113 x 307. The two spacer panels of 384*8/25 = 122 pixels above and below
		// push the FFT button toward its vertical middle.
		FFTBtnPanel.setPreferredSize(new Dimension(ScreenSize1.width / 9,
				ScreenSize2.height * 4 / 5));

		JPanel newPanel1 = new JPanel();
		newPanel1.setPreferredSize(new Dimension(ScreenSize1.width / 9,
				ScreenSize2.height * 8 / 25));
		JPanel newPanel2 = new JPanel();
		newPanel2.setPreferredSize(new Dimension(ScreenSize1.width / 9,
				ScreenSize2.height * 8 / 25));

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		FFTBtn = new JButton("FFT计算");
		FFTBtn.setPreferredSize(btnSize);
		FFTBtn.setFont(theFont);
		// Stays disabled until a recording file has been chosen and handed to calc.
		FFTBtn.setEnabled(false);
		FFTBtn.addActionListener(this);
		btnPanel.add(FFTBtn);

		FFTBtnPanel.add(newPanel1, BorderLayout.NORTH);
		FFTBtnPanel.add(btnPanel, BorderLayout.CENTER);
		FFTBtnPanel.add(newPanel2, BorderLayout.SOUTH);
		
		// Ten grid rows: five head rows first, then five tail rows, matching the two FFT passes.
		JPanel FFTResultPanel = new JPanel(new GridLayout(10, 1, 5, 5));
		FFTResultPanel.setPreferredSize(new Dimension(ScreenSize1.width * 3
				/ 10, ScreenSize2.height));
		TitledBorder border2 = new TitledBorder("");
		FFTResultPanel.setBorder(border2);
		
		JPanel Freq1Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq1Label = new JLabel("机头带阻频率1");
		daiTongFreq1Label.setFont(theFont);
		daiTongFreqField1 = new JTextField();
		daiTongFreqField1.setFont(theFont);
		daiTongFreqField1.setPreferredSize(compSize);

	    motCombox1 = new JComboBox();
	    motCombox1.setPreferredSize(comboxSize);
	    // Each combo gets modeNum+1 entries: the "none" entry at index 0, then one entry per mode.
	    // With modeNum 3 that is four entries.
	    motFreqStruct freq = new motFreqStruct();
	    
	    //添加空选项
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox1.addItem(freq);
		
	   for (int i = 1; i <= modeNum; i++)
	   {
	       freq = new motFreqStruct();
		  freq.strFreqName = "模态频率" + String.valueOf(i);
		  freq.iNo = i;
		  this.motCombox1.addItem(freq);
	   }
	    
	  // The listener fires on each selection change, but actionPerformed has no branch for combo
	  // boxes, so a change has no effect until the mode button is pressed.
	  motCombox1.addActionListener(this);
	  motCombox1.setEnabled(false);

		Freq1Panel.add(daiTongFreq1Label);
		Freq1Panel.add(daiTongFreqField1);
		Freq1Panel.add(motCombox1);
		
		JPanel Freq2Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq2Label = new JLabel("机头带阻频率2");
		daiTongFreq2Label.setFont(theFont);
		daiTongFreqField2 = new JTextField();
		daiTongFreqField2.setFont(theFont);
		daiTongFreqField2.setPreferredSize(compSize);

	    motCombox2 = new JComboBox();
	    motCombox2.setPreferredSize(comboxSize);
	    freq = new motFreqStruct();
	    
	    //添加空选项
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox2.addItem(freq);
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox2.addItem(freq);
	    }
	    motCombox2.addActionListener(this);
	    motCombox2.setEnabled(false);

		Freq2Panel.add(daiTongFreq2Label);
		Freq2Panel.add(daiTongFreqField2);
		Freq2Panel.add(motCombox2);

		JPanel Freq3Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq3Label = new JLabel("机头带阻频率3");
		daiTongFreq3Label.setFont(theFont);
		daiTongFreqField3 = new JTextField();
		daiTongFreqField3.setFont(theFont);
		daiTongFreqField3.setPreferredSize(compSize);

	   motCombox3 = new JComboBox();
	    motCombox3.setPreferredSize(comboxSize);
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox3.addItem(freq);
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox3.addItem(freq);
	    }
	    motCombox3.addActionListener(this);
	    motCombox3.setEnabled(false);

		Freq3Panel.add(daiTongFreq3Label);
		Freq3Panel.add(daiTongFreqField3);
		Freq3Panel.add(motCombox3);

		JPanel Freq4Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq4Label = new JLabel("机头带阻频率4");
		daiTongFreq4Label.setFont(theFont);
		daiTongFreqField4 = new JTextField();
		daiTongFreqField4.setFont(theFont);
		daiTongFreqField4.setPreferredSize(compSize);

	    motCombox4 = new JComboBox();
	    motCombox4.setPreferredSize(comboxSize);
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox4.addItem(freq);
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox4.addItem(freq);
	    }
	    motCombox4.addActionListener(this);
	    motCombox4.setEnabled(false);

		Freq4Panel.add(daiTongFreq4Label);
		Freq4Panel.add(daiTongFreqField4);
		Freq4Panel.add(motCombox4);

		JPanel Freq5Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq5Label = new JLabel("机头带阻频率5");
		daiTongFreq5Label.setFont(theFont);
		daiTongFreqField5 = new JTextField();
		daiTongFreqField5.setFont(theFont);
		daiTongFreqField5.setPreferredSize(compSize);

	    motCombox5 = new JComboBox();
	    motCombox5.setPreferredSize(comboxSize);
	    
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox5.addItem(freq);
		
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox5.addItem(freq);
	    }
	    motCombox5.addActionListener(this);
	    motCombox5.setPreferredSize(comboxSize);
	    motCombox5.setEnabled(false);

		Freq5Panel.add(daiTongFreq5Label);
		Freq5Panel.add(daiTongFreqField5);
		Freq5Panel.add(motCombox5);
		
		JPanel Freq6Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		// Rows 6–10 are the tail side, filled by the second FFT pass and used only when the device
		// type is 1.
		JLabel daiTongFreq6Label = new JLabel("机尾带阻频率1");
		daiTongFreq6Label.setFont(theFont);
		daiTongFreqField6 = new JTextField();
		daiTongFreqField6.setFont(theFont);
		daiTongFreqField6.setPreferredSize(compSize);
		
	    motCombox6 = new JComboBox();
	    motCombox6.setPreferredSize(comboxSize);
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox6.addItem(freq);
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox6.addItem(freq);
	    }
	    motCombox6.addActionListener(this);
	    motCombox6.setPreferredSize(comboxSize);
	    motCombox6.setEnabled(false);

		Freq6Panel.add(daiTongFreq6Label);
		Freq6Panel.add(daiTongFreqField6);
		Freq6Panel.add(motCombox6);
		
		JPanel Freq7Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq7Label = new JLabel("机尾带阻频率2");
		daiTongFreq7Label.setFont(theFont);
		daiTongFreqField7 = new JTextField();
		daiTongFreqField7.setFont(theFont);
		daiTongFreqField7.setPreferredSize(compSize);
		
	    motCombox7 = new JComboBox();
	    motCombox7.setPreferredSize(comboxSize);
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox7.addItem(freq);
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox7.addItem(freq);
	    }
	    motCombox7.addActionListener(this);
	    motCombox7.setPreferredSize(comboxSize);
	    motCombox7.setEnabled(false);

		Freq7Panel.add(daiTongFreq7Label);
		Freq7Panel.add(daiTongFreqField7);
		Freq7Panel.add(motCombox7);
		
		JPanel Freq8Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq8Label = new JLabel("机尾带阻频率3");
		daiTongFreq8Label.setFont(theFont);
		daiTongFreqField8 = new JTextField();
		daiTongFreqField8.setFont(theFont);
		daiTongFreqField8.setPreferredSize(compSize);

	    motCombox8 = new JComboBox();
	    motCombox8.setPreferredSize(comboxSize);
	    
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox8.addItem(freq);
		
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox8.addItem(freq);
	    }
	    motCombox8.addActionListener(this);
	    motCombox8.setPreferredSize(comboxSize);
	    motCombox8.setEnabled(false);

		Freq8Panel.add(daiTongFreq8Label);
		Freq8Panel.add(daiTongFreqField8);
		Freq8Panel.add(motCombox8);
		
		JPanel Freq9Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq9Label = new JLabel("机尾带阻频率4");
		daiTongFreq9Label.setFont(theFont);
		daiTongFreqField9 = new JTextField();
		daiTongFreqField9.setFont(theFont);
		daiTongFreqField9.setPreferredSize(compSize);
		
	    motCombox9 = new JComboBox();
	    motCombox9.setPreferredSize(comboxSize);
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox9.addItem(freq);
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox9.addItem(freq);
	    }
	    motCombox9.addActionListener(this);
	    motCombox9.setPreferredSize(comboxSize);
	    motCombox9.setEnabled(false);

		Freq9Panel.add(daiTongFreq9Label);
		Freq9Panel.add(daiTongFreqField9);
		Freq9Panel.add(motCombox9);
		
		JPanel Freq10Panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JLabel daiTongFreq10Label = new JLabel("机尾带阻频率5");
		daiTongFreq10Label.setFont(theFont);
		daiTongFreqField10 = new JTextField();
		daiTongFreqField10.setFont(theFont);
		daiTongFreqField10.setPreferredSize(compSize);

	    motCombox10 = new JComboBox();
	    motCombox10.setPreferredSize(comboxSize);
	    
	    //添加空选项
		freq = new motFreqStruct();
		freq.strFreqName = "无";
		freq.iNo = 0;
		motCombox10.addItem(freq);
		
	    for (int i = 1; i <= modeNum; i++)
	    {
	        freq = new motFreqStruct();
		    freq.strFreqName = "模态频率" + String.valueOf(i);
		    freq.iNo = i;
		    this.motCombox10.addItem(freq);
	    }
	    motCombox10.addActionListener(this);
	    motCombox10.setPreferredSize(comboxSize);
	    motCombox10.setEnabled(false);

		Freq10Panel.add(daiTongFreq10Label);
		Freq10Panel.add(daiTongFreqField10);
		Freq10Panel.add(motCombox10);
		 
		
		FFTResultPanel.add(Freq1Panel);
		FFTResultPanel.add(Freq2Panel);
		FFTResultPanel.add(Freq3Panel);
		FFTResultPanel.add(Freq4Panel);
		FFTResultPanel.add(Freq5Panel);
		FFTResultPanel.add(Freq6Panel);
		FFTResultPanel.add(Freq7Panel);
		FFTResultPanel.add(Freq8Panel);
		FFTResultPanel.add(Freq9Panel);
		FFTResultPanel.add(Freq10Panel);
  
		JPanel modBtnPanel = new JPanel(new BorderLayout());
		modBtnPanel.setPreferredSize(new Dimension(ScreenSize1.width / 9,
				ScreenSize1.height * 4 / 5));

		JPanel tmpPanel1 = new JPanel();
		// Two 256*5/25 = 51 pixel spacers centre the mode and fatigue buttons vertically.
		tmpPanel1.setPreferredSize(new Dimension(ScreenSize1.width / 9,
				ScreenSize1.height * 5 / 25));
		JPanel tmpPanel2 = new JPanel();
		tmpPanel2.setPreferredSize(new Dimension(ScreenSize1.width / 9,
				ScreenSize1.height * 5 / 25));

		JPanel modPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 20));
		modBtn = new JButton("计算模态");
		modBtn.setFont(theFont);
		modBtn.setPreferredSize(btnSize);
		// The mode button is enabled only after an FFT pass returns a non-zero value; the fatigue
		// button only after a mode calculation.
		modBtn.setEnabled(false);
		modBtn.addActionListener(this);

		fatigueBtn = new JButton("计算疲劳");
		fatigueBtn.setFont(theFont);
		fatigueBtn.setPreferredSize(btnSize);
		fatigueBtn.setEnabled(false);
		fatigueBtn.addActionListener(this);
		
		modPanel.add(modBtn);
		modPanel.add(fatigueBtn);
		modBtnPanel.add(tmpPanel1, BorderLayout.NORTH);
		modBtnPanel.add(modPanel, BorderLayout.CENTER);
		modBtnPanel.add(tmpPanel2, BorderLayout.SOUTH);
		
		TmpParaPanel.add(FFTBtnPanel, BorderLayout.WEST);
		TmpParaPanel.add(FFTResultPanel, BorderLayout.CENTER);
		TmpParaPanel.add(modBtnPanel, BorderLayout.EAST);
		
		JPanel EndParaPanel = new JPanel(new BorderLayout());
		// Eight rows for the eight section fatigue values; 1024/5 = 204 pixels wide and 384 tall.
		JPanel fatigureResultPanel = new JPanel(new GridLayout(8, 1, 5, 5));
		fatigureResultPanel.setPreferredSize(new Dimension(ScreenSize1.width / 5,
				ScreenSize2.height));
		TitledBorder border3 = new TitledBorder("");
		fatigureResultPanel.setBorder(border3);
		
		JPanel fatiguePanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel1 = new JLabel("截面1疲劳值");
		FatigueLabel1.setFont(theFont);
		FatigueField1 = new JTextField();
		FatigueField1.setFont(theFont);
		FatigueField1.setPreferredSize(compSize);
		fatiguePanel1.add(FatigueLabel1);
		fatiguePanel1.add(FatigueField1);
		
		JPanel fatiguePanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel2 = new JLabel("截面2疲劳值");
		FatigueLabel2.setFont(theFont);
		FatigueField2 = new JTextField();
		FatigueField2.setFont(theFont);
		FatigueField2.setPreferredSize(compSize);
		fatiguePanel2.add(FatigueLabel2);
		fatiguePanel2.add(FatigueField2);
		
		JPanel fatiguePanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel3 = new JLabel("截面3疲劳值");
		FatigueLabel3.setFont(theFont);
		FatigueField3 = new JTextField();
		FatigueField3.setFont(theFont);
		FatigueField3.setPreferredSize(compSize);
		fatiguePanel3.add(FatigueLabel3);
		fatiguePanel3.add(FatigueField3);
		
		JPanel fatiguePanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel4 = new JLabel("截面4疲劳值");
		FatigueLabel4.setFont(theFont);
		FatigueField4 = new JTextField();
		FatigueField4.setFont(theFont);
		FatigueField4.setPreferredSize(compSize);
		fatiguePanel4.add(FatigueLabel4);
		fatiguePanel4.add(FatigueField4);
		
		JPanel fatiguePanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel5 = new JLabel("截面5疲劳值");
		FatigueLabel5.setFont(theFont);
		FatigueField5 = new JTextField();
		FatigueField5.setFont(theFont);
		FatigueField5.setPreferredSize(compSize);
		fatiguePanel5.add(FatigueLabel5);
		fatiguePanel5.add(FatigueField5);
		
		JPanel fatiguePanel6 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel6 = new JLabel("截面6疲劳值");
		FatigueLabel6.setFont(theFont);
		FatigueField6 = new JTextField();
		FatigueField6.setFont(theFont);
		FatigueField6.setPreferredSize(compSize);
		fatiguePanel6.add(FatigueLabel6);
		fatiguePanel6.add(FatigueField6);
		
		JPanel fatiguePanel7 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel7 = new JLabel("截面7疲劳值");
		FatigueLabel7.setFont(theFont);
		FatigueField7 = new JTextField();
		FatigueField7.setFont(theFont);
		FatigueField7.setPreferredSize(compSize);
		fatiguePanel7.add(FatigueLabel7);
		fatiguePanel7.add(FatigueField7);
		
		JPanel fatiguePanel8 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel FatigueLabel8 = new JLabel("截面8疲劳值");
		FatigueLabel8.setFont(theFont);
		FatigueField8 = new JTextField();
		FatigueField8.setFont(theFont);
		FatigueField8.setPreferredSize(compSize);
		fatiguePanel8.add(FatigueLabel8);
		fatiguePanel8.add(FatigueField8);
		
		fatigureResultPanel.add(fatiguePanel1);
		fatigureResultPanel.add(fatiguePanel2);
		fatigureResultPanel.add(fatiguePanel3);
		fatigureResultPanel.add(fatiguePanel4);
		fatigureResultPanel.add(fatiguePanel5);
		fatigureResultPanel.add(fatiguePanel6);
		fatigureResultPanel.add(fatiguePanel7);
		fatigureResultPanel.add(fatiguePanel8);
		
		EndParaPanel.add(fatigureResultPanel, BorderLayout.CENTER);
		 
		CalcParaPanel.add(StartParaPanel);
		CalcParaPanel.add(TmpParaPanel);
		CalcParaPanel.add(EndParaPanel);

		/**************** 将各模块面板加入主接口面板 *********************/
		northPanel.add(SelFilePanel, BorderLayout.NORTH);
		northPanel.add(CalcParaPanel, BorderLayout.CENTER);

		// Defaults: 16384 points at 1000 Hz and an analysis band of 10 to 40 Hz. The low-pass and
		// high-pass values equal the band's upper and lower edges.
		ptNumField.setText("16384");
		startField.setText("10");
		endField.setText("40");
		sampleFreqField.setText("1000");
		diTongFreqField.setText("40");
		gaoTongFreqField.setText("10");
		
		// Type 2 has no tail results, so the tail text fields are disabled. Their combo boxes also
		// stay disabled, because the FFT branch does not enable them for this type.
		if (deviceType == 2)
		{
		   daiTongFreqField6.setEnabled(false);
		   daiTongFreqField7.setEnabled(false);
		   daiTongFreqField8.setEnabled(false);
		   daiTongFreqField9.setEnabled(false);
		   daiTongFreqField10.setEnabled(false);
		}
		
		// A missing variable leaves planttype at 0 and sends control to the ini path; a value that
		// is not an integer makes parseInt throw.
		Object obj = SystemVarProvider.getVarValue("$SelTSAPlant");
		if (obj != null)
			this.planttype = Integer.parseInt(obj.toString());
		
		if (this.planttype > 0)
		{
			// The paths use backslash separators. A planttype above 3 matches none of the branches
			// and leaves strDzFileName empty.
			String strPath = JRDBSet.getInstance().ProjectPath + "\\TSA";
			
			if (this.planttype == 1)
			{
	            this.strDzFileName = strPath + "\\东汽\\机组参数\\机组参数.txt";
			}
			else if (this.planttype == 2)
			{
	            this.strDzFileName = strPath + "\\哈汽\\机组参数\\机组参数.txt";
			}
			else if (this.planttype == 3)
			{
	            this.strDzFileName = strPath + "\\上汽\\机组参数\\机组参数.txt";
			}
		}
		else
		{
			strIniFileName = JRDBSet.getInstance().ProjectPath + "\\config\\TSAFatCalc.ini";
	        rc = new ConfigFile(strIniFileName);
	        // Yields the empty string when the ini has no path entry in the filepath section.
	        String strFileName = rc.getValueString("filepath", "path", "");
	        this.strDzFileName = strFileName;
		}
		
		//设置DPU名字
		obj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
		// Without this variable DpuAddr keeps its initial 1, but DpuName stays empty, because the
		// lookup only runs inside this block.
		if (obj != null)
		{
			this.DpuAddr = Integer.parseInt(obj.toString());
			
			//获取DPU名字
		   DBTable DpuTable = JRDBSet.getInstance().getTable(21, 2101);
		
		   DpuName = "";
		   // Linear scan where the first record with a matching address wins. The cast requires
		   // every record in this table to be a Record_SCADA_DPU.
		   for (int i = 0; i < DpuTable.getRecordCount(); i++)
		   {
			   Record_SCADA_DPU DPU = (Record_SCADA_DPU)DpuTable.getRecord(i);
			   
			   if (DPU.get_dpuAddr() == this.DpuAddr)
			   {
				   this.DpuName = DPU.get_dpuName();
				   break;
			   }
		   }
		}

		// Created last, after every button that uses it, and before initialize returns.
		calc = new CalcInterface();

	}

	public void destroy() {
	}

	/**
	 * JButton keeps Object identity for equals, so each branch matches only its own button. The
	 * order is enforced by enabling: a chosen file enables FFT, FFT enables the combos and
	 * possibly the mode button, and a mode run enables fatigue.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if (obj.equals(selFileBtn)) {
			File file;
			// null means the user cancelled, which leaves the label, calc and buttons untouched.
			if ((file = showLbFileDialog("打开录波文件", "打开", "", null)) != null) {
				String strFileName = file.getPath();
				lbFileField.setText(strFileName);

				// InitInfo and getConfigInfo both run before FFT is enabled, so any FFT press
				// follows both calls on the current file.
				calc.InitInfo(strFileName); // 将新的文件路径传给Calc进行解析准备
				calc.getConfigInfo();
				FFTBtn.setEnabled(true);

			}
		}
		else if (obj.equals(FFTBtn)) {
			// The text is parsed raw; empty or non-numeric text throws NumberFormatException
			// before any FFTCalc call.
			String str = this.ptNumField.getText();
			int ptCount = Integer.parseInt(str);
			str = this.startField.getText();
			double dFromFreq = Double.parseDouble(str);
			str = this.endField.getText();
			double dToFreq = Double.parseDouble(str);
			
			if (deviceType == 1)
			{
			   // Second argument 0 gives the head values for rows 1–5 and 1 gives the tail values
			   // for rows 6–10. Each array is indexed up to 4, so it needs at least five entries.
			   daiZuFreq = calc.FFTCalc(this.DpuName, 0, ptCount, dFromFreq, dToFreq);
			
			   // getIntegerInstance starts with no fraction digits. Raising the maximum to 4
			   // rounds half-even to four places, so 12.345678 shows as 12.3457 and 50.0 as 50.
			   NumberFormat numberFormat = NumberFormat.getIntegerInstance();
			   numberFormat.setMaximumFractionDigits(4);
			   daiTongFreqField1.setText(numberFormat.format(daiZuFreq[0]));
			   daiTongFreqField2.setText(numberFormat.format(daiZuFreq[1]));
			   daiTongFreqField3.setText(numberFormat.format(daiZuFreq[2]));
			   daiTongFreqField4.setText(numberFormat.format(daiZuFreq[3]));
			   daiTongFreqField5.setText(numberFormat.format(daiZuFreq[4]));
			
			   daiZuFreq = calc.FFTCalc(this.DpuName, 1, ptCount, dFromFreq, dToFreq);
			   daiTongFreqField6.setText(numberFormat.format(daiZuFreq[0]));
			   daiTongFreqField7.setText(numberFormat.format(daiZuFreq[1]));
			   daiTongFreqField8.setText(numberFormat.format(daiZuFreq[2]));
			   daiTongFreqField9.setText(numberFormat.format(daiZuFreq[3]));
			   daiTongFreqField10.setText(numberFormat.format(daiZuFreq[4]));
			}
			else if (deviceType == 2)
			{
	            daiZuFreq = calc.FFTCalc(this.DpuName, 0, ptCount, dFromFreq, dToFreq);
				
			   NumberFormat numberFormat = NumberFormat.getIntegerInstance();
			   numberFormat.setMaximumFractionDigits(4);
			   daiTongFreqField1.setText(numberFormat.format(daiZuFreq[0]));
			   daiTongFreqField2.setText(numberFormat.format(daiZuFreq[1]));
			   daiTongFreqField3.setText(numberFormat.format(daiZuFreq[2]));
			   daiTongFreqField4.setText(numberFormat.format(daiZuFreq[3]));
			   daiTongFreqField5.setText(numberFormat.format(daiZuFreq[4]));
 
			}
			
			// Modal, so the chart refresh and the enabling of the combos wait until the user
			// dismisses it.
			JOptionPane.showMessageDialog(frame, "FFT计算完毕", "提示",
					JOptionPane.WARNING_MESSAGE);

			StringBuilder s = new StringBuilder();
			// The chart configuration comes from AppHome, whereas the ini and parameter files in
			// initialize come from ProjectPath.
			s.append(JRDBSet.getInstance().AppHome).append("/config/TSACurve.ini");
			String strPath =s.toString();
			if (curve != null) {
				curve.setConfig(strPath);

				curvePanel.repaint();
			}
			
			// The combos follow the same split as the text rows: all ten for type 1, the first
			// five for type 2.
			if (deviceType == 1)
			{  
		       motCombox1.setEnabled(true);
		       motCombox2.setEnabled(true);
		       motCombox3.setEnabled(true);
		       motCombox4.setEnabled(true);
		       motCombox5.setEnabled(true);
		       motCombox6.setEnabled(true);
		       motCombox7.setEnabled(true);
		       motCombox8.setEnabled(true);
		       motCombox9.setEnabled(true);
		       motCombox10.setEnabled(true);
			}
			else if (deviceType == 2)
		    {
				motCombox1.setEnabled(true);
			       motCombox2.setEnabled(true);
			       motCombox3.setEnabled(true);
			       motCombox4.setEnabled(true);
			       motCombox5.setEnabled(true);
		    }
			
			// The mode button is enabled only if at least one of the five values is non-zero. For
			// device type 1 this tests the tail pass, because the second call overwrote daiZuFreq.
			if (daiZuFreq[0] == 0.0
					&& daiZuFreq[1] == 0.0
					&& daiZuFreq[2] == 0.0
					&& daiZuFreq[3] == 0.0
					&& daiZuFreq[4] == 0.0)
			  modBtn.setEnabled(false);
			else 
				modBtn.setEnabled(true);
			
		}

		else if (obj.equals(modBtn)) {
			// Each value stays 0 unless some head combo selects that mode.
			double dDaiZuFreq1 = 0.0;
			double dDaiZuFreq2 = 0.0;
			double dDaiZuFreq3 = 0.0;
			
			String freqName1 = "";
			String freqName2 = "";
			
			String freqName3 = "";
			String freqName4 = "";
			String freqName5 = "";
			

			double dDaiZuFreq4 = 0.0;
			double dDaiZuFreq5 = 0.0;
 
			motFreqStruct freq1 = null;
			motFreqStruct freq2 = null;
			motFreqStruct freq3 = null;
			motFreqStruct freq4 = null;
			motFreqStruct freq5 = null;
			
			// Only combos 1–5 are read, so choices in combos 6–10 never reach the mode
			// calculation. A null selection leaves the name empty, which counts as no mode.
			freq1 = (motFreqStruct) motCombox1.getSelectedItem();
			if (freq1 != null)
			  freqName1 = freq1.strFreqName;

			freq2 = (motFreqStruct) motCombox2.getSelectedItem();
			if (freq2 != null)
				freqName2 = freq2.strFreqName;
			
			freq3 = (motFreqStruct) motCombox3.getSelectedItem();
			if (freq3 != null)
			  freqName3 = freq3.strFreqName;

			freq4 = (motFreqStruct) motCombox4.getSelectedItem();
			if (freq4 != null)
				freqName4 = freq4.strFreqName;
			
			 freq5 = (motFreqStruct) motCombox5.getSelectedItem();
			 if (freq5 != null)
				 freqName5 = freq5.strFreqName;
			
			 // Each count tallies how many of the five head combos name that mode. For example,
			 // choices mode 1, none, mode 2, mode 3, mode 1 give counts 2, 1, 1, 0 and stop at the
			 // duplicate check for mode 1.
			 int count1 = 0; //以防用户选重复
			 int count2 = 0;
			 int count3 = 0;
			 int count4 = 0;
			   
				if(freqName1.equals("模态频率1")) count1++;
				if(freqName1.equals("模态频率2")) count2++;
				if(freqName1.equals("模态频率3")) count3++;
				if(modeNum == 4 && freqName1.equals("模态频率4")) count4++;
				if(freqName2.equals("模态频率1")) count1++;
				if(freqName2.equals("模态频率2")) count2++;
				if(freqName2.equals("模态频率3")) count3++;
				if(modeNum == 4 && freqName2.equals("模态频率4")) count4++;
				if(freqName3.equals("模态频率1")) count1++;
				if(freqName3.equals("模态频率2")) count2++;
				if(freqName3.equals("模态频率3")) count3++;
				if(modeNum == 4 && freqName3.equals("模态频率4")) count4++;
				if(freqName4.equals("模态频率1")) count1++;
				if(freqName4.equals("模态频率2")) count2++;
				if(freqName4.equals("模态频率3")) count3++;
				if(modeNum == 4 && freqName4.equals("模态频率4")) count4++;
				if(freqName5.equals("模态频率1")) count1++;
				if(freqName5.equals("模态频率2")) count2++;
				if(freqName5.equals("模态频率3")) count3++;
				if(modeNum == 4 && freqName5.equals("模态频率4")) count4++;
			 
			// Checks run in a fixed order: first the case where nothing is chosen, then each
			// missing mode, then duplicates. A selection that lacks mode 2 and repeats mode 1
			// therefore reports the missing mode 2. For a modeNum other than 3 or 4 the first
			// check is skipped, but modes 1 to 3 are still required below.
			if (modeNum == 3)
			{
			   if (count1 == 0 && count2 == 0 && count3 == 0){
				    JOptionPane.showMessageDialog(frame, "请选择模态频率!", "错误",
							JOptionPane.WARNING_MESSAGE);
					return;
			   }
			}
			else if (modeNum == 4)
			{
			   if (count1 == 0 && count2 == 0 && count3 == 0 && count4 == 0){
					JOptionPane.showMessageDialog(frame, "请选择模态频率!", "错误",
							JOptionPane.WARNING_MESSAGE);
					return;
			   }
			}
			
			if (count1 == 0)
			{
				JOptionPane.showMessageDialog(frame, "没有选择模态频率1!", "错误",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (count2 == 0)
			{
				JOptionPane.showMessageDialog(frame, "没有选择模态频率2!", "错误",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (count3 == 0)
			{
				JOptionPane.showMessageDialog(frame, "没有选择模态频率3!", "错误",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (modeNum == 4)
			{
            	if (count4 == 0)
            	{
            		JOptionPane.showMessageDialog(frame, "没有选择模态频率4!", "错误",
							JOptionPane.WARNING_MESSAGE);
					return;
            	}
			}
			
			if(count1 > 1){
				JOptionPane.showMessageDialog(frame, "只能有一个模态频率1!", "错误",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			if(count2 > 1){
				JOptionPane.showMessageDialog(frame, "只能有一个模态频率2!", "错误",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			if(count3 > 1){
				JOptionPane.showMessageDialog(frame, "只能有一个模态频率3!", "错误",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (modeNum == 4)
			{
            	if (count4 > 1)
            	{
            		JOptionPane.showMessageDialog(frame, "只能有一个模态频率4!", "错误",
							JOptionPane.WARNING_MESSAGE);
					return;	
            	}
			}
			
			// After validation each required mode appears exactly once among combos 1–5, so each
			// of dDaiZuFreq1..3 gets a value from exactly one row. For example, mode 1, none, mode
			// 2, mode 3, none takes mode 1 from row 1, mode 2 from row 3 and mode 3 from row 4.
			if (modeNum == 3)
			{
				// 从前面的带阻频率拿 
				if(freqName1.equals("模态频率1")){
					// Reads the text as displayed, including any hand edit made after the FFT;
					// text that is not a number throws NumberFormatException.
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField1.getText());
				}
				else if(freqName1.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField1.getText());
				}
				else if(freqName1.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField1.getText());
				}
				
				if(freqName2.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField2.getText());
				}
				else if(freqName2.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField2.getText());
				}
				else if(freqName2.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField2.getText());
				}
				
				if(freqName3.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField3.getText());
				}
				else if(freqName3.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField3.getText());
				}
				else if(freqName3.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField3.getText());
				}
				
				if(freqName4.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField4.getText());
				}
				else if(freqName4.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField4.getText());
				}
				else if(freqName4.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField4.getText());
				}
				
				if(freqName5.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField5.getText());
				}
				else if(freqName5.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField5.getText());
				}
				else if(freqName5.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField5.getText());
				}
			}
			else if (modeNum == 4)
			{
				// 从前面的带阻频率拿 
				if(freqName1.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField1.getText());
				}
				else if(freqName1.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField1.getText());
				}
				else if(freqName1.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField1.getText());
				}
				else if(freqName1.equals("模态频率4")){
					dDaiZuFreq4 = Double.valueOf(this.daiTongFreqField1.getText());
				}
				if(freqName2.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField2.getText());
				}
				else if(freqName2.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField2.getText());
				}
				else if(freqName2.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField2.getText());
				}
				else if(freqName2.equals("模态频率4")){
					dDaiZuFreq4 = Double.valueOf(this.daiTongFreqField2.getText());
				}
				if(freqName3.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField3.getText());
				}
				else if(freqName3.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField3.getText());
				}
				else if(freqName3.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField3.getText());
				}
				else if(freqName3.equals("模态频率4")){
					dDaiZuFreq4 = Double.valueOf(this.daiTongFreqField3.getText());
				}
				if(freqName4.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField4.getText());
				}
				else if(freqName4.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField4.getText());
				}
				else if(freqName4.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField4.getText());
				}
				else if(freqName4.equals("模态频率4")){
					dDaiZuFreq4 = Double.valueOf(this.daiTongFreqField4.getText());
				}
				if(freqName5.equals("模态频率1")){
					dDaiZuFreq1 = Double.valueOf(this.daiTongFreqField5.getText());
				}
				else if(freqName5.equals("模态频率2")){
					dDaiZuFreq2 = Double.valueOf(this.daiTongFreqField5.getText());
				}
				else if(freqName5.equals("模态频率3")){
					dDaiZuFreq3 = Double.valueOf(this.daiTongFreqField5.getText());
				}
				else if(freqName5.equals("模态频率4")){
					dDaiZuFreq4 = Double.valueOf(this.daiTongFreqField5.getText());
				}
		    }
			
			// These three are parsed here, at the mode step, so edits made after the FFT still
			// take effect.
			double dSampleFreq = Double.valueOf(this.sampleFreqField.getText());
			double dDiTongFreq = Double.valueOf(this.diTongFreqField.getText());
			double dGaoTongFreq = Double.valueOf(this.gaoTongFreqField.getText());

			// The fifth argument is always 0, and the fourth too unless modeNum is 4.
			if (modeNum != 4)
				dDaiZuFreq4 = 0;
			dDaiZuFreq5 = 0;
			
			// The argument order is sampling rate, low-pass, high-pass, then the mode frequencies
			// in mode order.
			calc.OnCalcMod(dSampleFreq, dDiTongFreq, dGaoTongFreq,
					dDaiZuFreq1, dDaiZuFreq2, dDaiZuFreq3, dDaiZuFreq4,
					dDaiZuFreq5);
			JOptionPane.showMessageDialog(frame, "模态计算完毕", "提示",
					JOptionPane.WARNING_MESSAGE);
			
			// Never disabled again once set, so later presses reuse the most recent mode result
			// held by calc.
			fatigueBtn.setEnabled(true);
		}

		else if (obj.equals(fatigueBtn)) {
			
			// The parameter file is reloaded on every press, using the path fixed in initialize.
			calc.getDzInfo(this.strDzFileName);
		    this.m_bGetDzFile = true;
			
			if (!m_bGetDzFile) {
				JOptionPane.showMessageDialog(frame, "请选择定值文件", "错误",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The array is indexed up to 7. With seven fraction digits, 0.000012345678 shows as
			// 0.0000123.
			Fatigue = calc.OnCalcFatigue();
			NumberFormat numberFormat = NumberFormat.getIntegerInstance();
			numberFormat.setMaximumFractionDigits(7);
			FatigueField1.setText(numberFormat.format(Fatigue[0]));
			FatigueField2.setText(numberFormat.format(Fatigue[1]));
			FatigueField3.setText(numberFormat.format(Fatigue[2]));
			FatigueField4.setText(numberFormat.format(Fatigue[3]));
			FatigueField5.setText(numberFormat.format(Fatigue[4]));
			FatigueField6.setText(numberFormat.format(Fatigue[5]));
			FatigueField7.setText(numberFormat.format(Fatigue[6]));
			FatigueField8.setText(numberFormat.format(Fatigue[7]));

			JOptionPane.showMessageDialog(frame, "疲劳计算完成", "提示",
					JOptionPane.WARNING_MESSAGE);

		}

	}

	/**
	 * 处理录波文件选择对话框,返回所选文件 。
	 */
	private File showLbFileDialog(String dialogTitle, String approveButtonText,
			String approveButtonTooltip, File file) {

		// Reconfigures the shared chooser on each call. Passing null as the text to showDialog
		// keeps the approve text set here. Returns null unless the user approves.
		files.setDialogTitle(dialogTitle);
		files.setApproveButtonText(approveButtonText);
		files.setApproveButtonToolTipText(approveButtonTooltip);
		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExtensionFilter lbFilter = new ExtensionFilter(".dat",
				"故障录波文件(*.dat)");
		files.addChoosableFileFilter(lbFilter);
		files.setFileFilter(lbFilter);
		// Rescanning lists files added to the folder since the chooser was last opened.
		files.rescanCurrentDirectory();
		// A null argument clears any selection left over from an earlier use of the shared
		// chooser.
		files.setSelectedFile(file);

		int result = files.showDialog(this, null);
		if (result == JFileChooser.APPROVE_OPTION) {
			return files.getSelectedFile();
		}
		return null;
	}

	/**
	 * 处理定值文件选择对话框,返回所选文件 。
	 */
	private File showDzFileDialog(String dialogTitle, String approveButtonText,
			String approveButtonTooltip, File file) {

		// Same flow with two filters; the later setFileFilter call makes .txt the active filter
		// when the dialog opens.
		files.setDialogTitle(dialogTitle);
		files.setApproveButtonText(approveButtonText);
		files.setApproveButtonToolTipText(approveButtonTooltip);
		files.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExtensionFilter dzFilter = new ExtensionFilter(".dat", "定值文件(*.dat)");
		files.addChoosableFileFilter(dzFilter);
		files.setFileFilter(dzFilter);
		dzFilter = new ExtensionFilter(".txt", "定值文件(*.txt)");
		files.addChoosableFileFilter(dzFilter);
		files.setFileFilter(dzFilter);
		files.rescanCurrentDirectory();
		files.setSelectedFile(file);

		int result = files.showDialog(this, null);
		if (result == JFileChooser.APPROVE_OPTION) {
			return files.getSelectedFile();
		}
		return null;
	}

	/**
	 * Matches a lower-cased file name suffix that includes the dot, so ".dat" accepts REC.DAT but
	 * not recdat. Directories always pass so the user can browse into them.
	 */
	class ExtensionFilter extends FileFilter {
		private String description;
		private String extension;

		public ExtensionFilter(String ext, String descr) {
			extension = ext.toLowerCase();
			description = descr;
		}

		@Override
		public boolean accept(File file) {
			// Lower-casing both sides makes the match case-insensitive; the constructor already
			// lower-cased the extension.
			return file.isDirectory()
					|| file.getName().toLowerCase().endsWith(extension);
		}

		@Override
		public String getDescription() {
			// Text the chooser shows for this filter in its file type list.
			return description;
		}
	}

}
