/*
 * A Swing panel runs a two-stage analysis of a recorded waveform file through an EleCalcInterface
 * held in the field calc. The constructor only prepares the file chooser, so initialize must run
 * before the panel is shown: it reads the ini settings, builds every component, resolves the plant
 * parameter path and DPU name, and creates calc. actionPerformed then drives a fixed order. A
 * successful file read enables FFT; the FFT fills five frequency fields and enables the mode combo
 * boxes and the modal-analysis button. The modal step maps each field to a mode slot by its combo
 * choice and passes the slots to OnCalcEleMod.
 */
package ElleLor;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.gsrun.AlertWindow;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * The panel is the single ActionListener for its three buttons and five combo boxes, and
 * actionPerformed tells them apart by event source. A combo selection matches no branch and does
 * nothing at once; the combos are only read when the modal-analysis button is pressed.
 */
public class ElleLorPanel extends JPanel implements ActionListener {
	public JFrame frame =null;
    Font theFont;
    JButton selFileBtn;
    JButton selDzBtn;
    JButton fatigueBtn;
    JButton FFTBtn;
    JButton modBtn;
    JLabel lbFileField;
    JLabel dzFileField;
    /**
     * Holds the FFT point count. It is disabled and given 16384 in initialize, so the user cannot
     * change the value that is parsed as an int on each FFT click.
     */
    JTextField ptNumField;
    /**
     * The start and end fields bound the band, in Hz, that EleFFTCalc searches; both are parsed as
     * doubles on each FFT click.
     */
    JTextField startField;
    JTextField endField;
    /**
     * The sample, low-pass and high-pass fields are read only when the modal-analysis button is
     * pressed, so edits made after the FFT still take effect.
     */
    JTextField sampleFreqField;
    JTextField diTongFreqField;
    JTextField gaoTongFreqField;
    /**
     * These five result fields are filled from daiZuFreq[0..4] after an FFT. They remain editable,
     * and their text, not the array, is parsed again for the modal analysis.
     */
    JTextField daiTongFreqField1;
    JTextField daiTongFreqField2;
    JTextField daiTongFreqField3;
    JTextField daiTongFreqField4;
    JTextField daiTongFreqField5;
    /**
     * Stays null until the first FFT with deviceType 1 or 2. Indices 0 to 4 are read directly, so
     * the array returned by EleFFTCalc needs at least five entries.
     */
    double daiZuFreq[];
    
    boolean	m_bGetDzFile = false;
    /**
     * Comes from the system variable $SelTSAPlant. Values 1 to 3 pick a plant-specific parameter
     * file, and 0 or less falls back to the ini path.
     */
    int planttype = 0;
    /**
     * Holds the name of the DPU whose address matches $CurrentDPUAddr. It stays empty when the
     * variable is absent or no record matches, and it is passed unchanged to EleFFTCalc.
     */
    String DpuName = "";
    int DpuAddr = 1;
    /**
     * Read from the ini key modeNum/Num. It sets how many mode entries each combo offers, and the
     * values 3 and 4 choose which validation and mapping path the modal step takes.
     */
    int modeNum = 0;
    /**
     * Read from the ini key type/type. Only 1 and 2 make the FFT click compute frequencies and
     * enable the combos.
     */
    int deviceType = 0;
    String strDzFileName = "";
    /**
     * Each combo holds a "none" entry with iNo 0, followed by one entry for each mode from 1 to
     * modeNum.
     */
    JComboBox motCombox1;
    JComboBox motCombox2;
    JComboBox motCombox3;
    JComboBox motCombox4;
    JComboBox motCombox5;
    /**
     * A single chooser is reused for every open, so the directory last browsed carries over to the
     * next dialog.
     */
    private JFileChooser files;
    EleCalcInterface calc;
    XCurve curve;
    JPanel curvePanel;
	class LbDzStruct {
		String strDzName;
		String strVal;
	};

	/**
	 * toString returns strFreqName, which makes JComboBox show the name. The modal step compares
	 * strFreqName, not iNo, to decide which mode a row was given.
	 */
	class motFreqStruct {
		String strFreqName;
		int  iNo;
        public String toString() {
            return this.strFreqName;
        }
	}

	/**
	 * Only creates the chooser, rooted at ProjectPath/TSR, and stores the frame. No component or
	 * calc exists until initialize is called.
	 */
	public ElleLorPanel(JFrame frame)
	{
        files=new JFileChooser(JRDBSet.getInstance().ProjectPath + "/TSR");
    	this.frame = frame;
    	
	}
    
    public void initialize() {
        // modeNum and type both default to "" when their keys are missing. Integer.parseInt then
        // throws NumberFormatException, and initialize stops before any component is built.
        String filename = JRDBSet.getInstance().ProjectPath+"\\config\\TSAFatCalc.ini";
        ConfigFile rc = new ConfigFile(filename);
        String path = rc.getValueString("modeNum","Num","");
        modeNum =Integer.parseInt(path);
        String type = rc.getValueString("type", "type", "");
        deviceType =Integer.parseInt(type);
        theFont = new Font("宋体", Font.PLAIN, 12);
        this.setLayout(new BorderLayout());
        JPanel northPanel = new JPanel();
    	JPanel southPanel = new JPanel(new BorderLayout());
    	// Sizes come from a fixed 1024x768 reference, not the real screen. ScreenSize1 is 1024x256
    	// and ScreenSize2 is 1024x384, so northPanel prefers 1024x384.
    	Dimension ScreenSize = new Dimension(1024,768);
    	Dimension ScreenSize1 = new Dimension();
    	Dimension ScreenSize2 = new Dimension();
    	ScreenSize1.setSize(ScreenSize.getWidth(),ScreenSize.getHeight()/3);
    	ScreenSize2.setSize(ScreenSize.getWidth(),ScreenSize.getHeight()/2);
    	northPanel.setPreferredSize(ScreenSize2);
		// Tabs sit at the bottom. The first tab (northPanel) holds the inputs and buttons; the
		// second (southPanel) holds the curve.
		JideTabbedPane tabpane = new JideTabbedPane(JideTabbedPane.BOTTOM);
		tabpane.addTab("计算",northPanel);
		tabpane.addTab("图形",southPanel);
		this.add(tabpane, BorderLayout.CENTER);

        //生成曲线
     	curve = XCurveServer.createXCurveInstance();
     	if(curve != null){
     		curvePanel = curve.getCurvePanel();
         	southPanel.add(curvePanel,BorderLayout.CENTER);
     	}

    	//生成上半部面板中的各部分
    	northPanel.setLayout(new BorderLayout());
        JPanel SelFilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
        // With integer division the file row prefers 1024 x 256/5 = 51 pixels.
        SelFilePanel.setPreferredSize(new Dimension(ScreenSize1.width,ScreenSize1.height/5));
        selFileBtn = new JButton("打开录波文件");
    	selFileBtn.setPreferredSize(new Dimension(130,30));
    	lbFileField = new JLabel();
        BevelBorder newEdge = new BevelBorder(BevelBorder.LOWERED);    
        lbFileField.setBorder(newEdge); 
    	// The path label prefers 1024 - 300 = 724 pixels wide, which leaves room for the 130-pixel
    	// button beside it.
    	Dimension FieldSize = new Dimension(ScreenSize.width-300,30);
    	lbFileField.setPreferredSize(FieldSize);
    	selFileBtn.setFont(theFont);
    	SelFilePanel.add(selFileBtn);
    	selFileBtn.addActionListener(this);
    	SelFilePanel.add(lbFileField);
    	//计算参数面板
        JPanel CalcParaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,1,1));
        // The parameter area prefers 1024 x 256*4/5 = 204 pixels, after integer truncation of
        // 204.8.
        CalcParaPanel.setPreferredSize(new Dimension(ScreenSize1.width,ScreenSize1.height*4/5));
        //初始参数
        JPanel StartParaPanel = new JPanel(new BorderLayout());
        TitledBorder border1 = new TitledBorder("");
        StartParaPanel.setBorder(border1);
        // The left input column prefers 1024*3/13 = 236 pixels wide (3072/13 truncated) and 204
        // high.
        StartParaPanel.setPreferredSize(new Dimension(ScreenSize1.width*3/13,ScreenSize1.height*4/5));
        Dimension compSize = new Dimension(80,30);
        Dimension btnSize = new Dimension(110,30);
        Dimension comboxSize = new Dimension(120,30);
        
        // The grid stacks five rows from top to bottom: point count, sample rate, low-pass,
        // high-pass and the from/to band.
        JPanel FFTParaPanel = new JPanel(new GridLayout(5,1,5,5));
        JPanel ptNumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
        JLabel pointNumLabel = new JLabel("采样点数");
    	pointNumLabel.setFont(theFont);
        ptNumField = new JTextField();
    	ptNumField.setFont(theFont);
    	ptNumField.setPreferredSize(compSize);
    	ptNumField.setEnabled(false);
        ptNumPanel.add(pointNumLabel);
        ptNumPanel.add(ptNumField);
        
        JPanel samplePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
        JLabel sampleFreqLabel = new JLabel("采样频率");
    	sampleFreqLabel.setFont(theFont);
        sampleFreqField = new JTextField();
    	sampleFreqField.setFont(theFont);
    	sampleFreqField.setPreferredSize(compSize);
        samplePanel.add(sampleFreqLabel);
        samplePanel.add(sampleFreqField);
        
        JPanel diTongPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
        JLabel diTongFreqLabel = new JLabel("低通频率");
    	diTongFreqLabel.setFont(theFont);
        diTongFreqField = new JTextField();
    	diTongFreqField.setFont(theFont);
    	diTongFreqField.setPreferredSize(compSize);
        diTongPanel.add(diTongFreqLabel);
        diTongPanel.add(diTongFreqField);
        
        JPanel gaoTongPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
        JLabel gaoTongFreqLabel = new JLabel("高通频率");
    	gaoTongFreqLabel.setFont(theFont);
        gaoTongFreqField = new JTextField();
    	gaoTongFreqField.setFont(theFont);
    	gaoTongFreqField.setPreferredSize(compSize);
        gaoTongPanel.add(gaoTongFreqLabel);
        gaoTongPanel.add(gaoTongFreqField);
        
        JPanel FreqZonePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,2,2));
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
    	
    	StartParaPanel.add(FFTParaPanel,BorderLayout.CENTER);
    	//参数左中右面板
    	JPanel TmpParaPanel = new JPanel(new BorderLayout());
        JPanel FFTBtnPanel = new JPanel(new BorderLayout());
        // The FFT button column prefers 1024/9 = 113 pixels wide and 384*4/5 = 307 high. The empty
        // panels above and below the button, 384*8/25 = 122 each, push it toward the middle.
        FFTBtnPanel.setPreferredSize(new Dimension(ScreenSize1.width/9,ScreenSize2.height*4/5));
        JPanel newPanel1 = new JPanel();
        newPanel1.setPreferredSize(new Dimension(ScreenSize1.width/9,ScreenSize2.height*8/25));
        JPanel newPanel2 = new JPanel();
        newPanel2.setPreferredSize(new Dimension(ScreenSize1.width/9,ScreenSize2.height*8/25));
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        FFTBtn = new JButton("FFT计算");
    	FFTBtn.setPreferredSize(btnSize);
    	FFTBtn.setFont(theFont);
    	// The FFT button is enabled only after InitEleInfo returns 0 for a chosen file.
    	FFTBtn.setEnabled(false);
    	FFTBtn.addActionListener(this);
    	btnPanel.add(FFTBtn);
        FFTBtnPanel.add(newPanel1,BorderLayout.NORTH);
        FFTBtnPanel.add(btnPanel,BorderLayout.CENTER);
        FFTBtnPanel.add(newPanel2,BorderLayout.SOUTH);
        //FFT计算结果面板
        JPanel FFTResultPanel = new JPanel(new GridLayout(5,1,5,5));
        // The result grid prefers 1024*3/10 = 307 by 384/2 = 192 pixels, shared by five rows of
        // label, field and combo.
        FFTResultPanel.setPreferredSize(new Dimension(ScreenSize1.width*3/10,ScreenSize2.height/2));
        TitledBorder border2 = new TitledBorder("");
        FFTResultPanel.setBorder(border2);
    	
        //模态频率1
        JPanel Freq1Panel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        JLabel daiTongFreq1Label = new JLabel("模态频率1");
    	daiTongFreq1Label.setFont(theFont);
        daiTongFreqField1 = new JTextField();
    	daiTongFreqField1.setFont(theFont);
    	daiTongFreqField1.setPreferredSize(compSize);
    	// Each of the five rows is built the same way with its own motFreqStruct instances. Combo
    	// n starts disabled until an FFT runs with deviceType 1 or 2.
    	motCombox1 = new JComboBox();
    	motCombox1.setPreferredSize(comboxSize);
    	motFreqStruct motFreq1 = new motFreqStruct();
    	motFreq1.strFreqName="无";
    	motFreq1.iNo = 0;
    	motCombox1.addItem(motFreq1);
    	// When modeNum is 3 the combo ends up with four items: none, mode 1, mode 2 and mode 3.
    	// When modeNum is 0 only "none" is offered.
    	for(int i = 1;i<=modeNum;i++){
    		motFreqStruct motFreq = new motFreqStruct();
        	motFreq.strFreqName = "模态频率"+String.valueOf(i);
        	motFreq.iNo = i;
        	motCombox1.addItem(motFreq);
    	}
    	motCombox1.addActionListener(this);
    	motCombox1.setEnabled(false);
    	Freq1Panel.add(daiTongFreq1Label);
    	Freq1Panel.add(daiTongFreqField1);
    	Freq1Panel.add(motCombox1);
    	//模态频率2
        JPanel Freq2Panel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        JLabel daiTongFreq2Label = new JLabel("模态频率2");
    	daiTongFreq2Label.setFont(theFont);
        daiTongFreqField2 = new JTextField();
    	daiTongFreqField2.setFont(theFont);
    	daiTongFreqField2.setPreferredSize(compSize);
    	motCombox2 = new JComboBox();
    	motCombox2.setPreferredSize(comboxSize);
    	motFreq1 = new motFreqStruct();
    	motFreq1.strFreqName="无";
    	motFreq1.iNo = 0;
    	motCombox2.addItem(motFreq1);
    	for(int i = 1;i<=modeNum;i++){
    		motFreqStruct motFreq = new motFreqStruct();
        	motFreq.strFreqName = "模态频率"+String.valueOf(i);
        	motFreq.iNo = i;
        	motCombox2.addItem(motFreq);
    	}
    	motCombox2.addActionListener(this);
    	motCombox2.setEnabled(false);
    	Freq2Panel.add(daiTongFreq2Label);
    	Freq2Panel.add(daiTongFreqField2);
    	Freq2Panel.add(motCombox2);
    	
    	JPanel Freq3Panel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        JLabel daiTongFreq3Label = new JLabel("模态频率3");
    	daiTongFreq3Label.setFont(theFont);
        daiTongFreqField3 = new JTextField();
    	daiTongFreqField3.setFont(theFont);
    	daiTongFreqField3.setPreferredSize(compSize);
    	motCombox3 = new JComboBox();
    	motCombox3.setPreferredSize(comboxSize);
    	motFreq1 = new motFreqStruct();
    	motFreq1.strFreqName="无";
    	motFreq1.iNo = 0;
    	motCombox3.addItem(motFreq1);
    	for(int i = 1;i<=modeNum;i++){
    		motFreqStruct motFreq = new motFreqStruct();
        	motFreq.strFreqName = "模态频率"+String.valueOf(i);
        	motFreq.iNo = i;
        	motCombox3.addItem(motFreq);
    	}
    	motCombox3.addActionListener(this);
    	motCombox3.setEnabled(false);
    	Freq3Panel.add(daiTongFreq3Label);
    	Freq3Panel.add(daiTongFreqField3);
    	Freq3Panel.add(motCombox3);
    	JPanel Freq4Panel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        JLabel daiTongFreq4Label = new JLabel("模态频率4");
    	daiTongFreq4Label.setFont(theFont);
        daiTongFreqField4 = new JTextField();
    	daiTongFreqField4.setFont(theFont);
    	daiTongFreqField4.setPreferredSize(compSize);
    	motCombox4 = new JComboBox();
    	motCombox4.setPreferredSize(comboxSize);
    	motFreq1 = new motFreqStruct();
    	motFreq1.strFreqName="无";
    	motFreq1.iNo = 0;
    	motCombox4.addItem(motFreq1);
    	for(int i = 1;i<=modeNum;i++){
    		motFreqStruct motFreq = new motFreqStruct();
        	motFreq.strFreqName = "模态频率"+String.valueOf(i);
        	motFreq.iNo = i;
        	motCombox4.addItem(motFreq);
    	}
    	motCombox4.addActionListener(this);
    	motCombox4.setEnabled(false);
    	Freq4Panel.add(daiTongFreq4Label);
    	Freq4Panel.add(daiTongFreqField4);
    	Freq4Panel.add(motCombox4);
    	
    	JPanel Freq5Panel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        JLabel daiTongFreq5Label = new JLabel("模态频率5");
    	daiTongFreq5Label.setFont(theFont);
        daiTongFreqField5 = new JTextField();
    	daiTongFreqField5.setFont(theFont);
    	daiTongFreqField5.setPreferredSize(compSize);
    	motCombox5 = new JComboBox();
    	motCombox5.setPreferredSize(comboxSize);
    	motFreq1 = new motFreqStruct();
    	motFreq1.strFreqName="无";
    	motFreq1.iNo = 0;
    	motCombox5.addItem(motFreq1);
    	for(int i = 1;i<=modeNum;i++){
    		motFreqStruct motFreq = new motFreqStruct();
        	motFreq.strFreqName = "模态频率"+String.valueOf(i);
        	motFreq.iNo = i;
        	motCombox5.addItem(motFreq);
    	}
    	motCombox5.addActionListener(this);
    	motCombox5.setPreferredSize(comboxSize);
    	motCombox5.setEnabled(false);
    	Freq5Panel.add(daiTongFreq5Label);
    	Freq5Panel.add(daiTongFreqField5);
    	Freq5Panel.add(motCombox5);
    	
    	FFTResultPanel.add(Freq1Panel);
    	FFTResultPanel.add(Freq2Panel);
    	FFTResultPanel.add(Freq3Panel);
    	FFTResultPanel.add(Freq4Panel);
    	FFTResultPanel.add(Freq5Panel);
    	//模态计算按钮面板
        JPanel modBtnPanel = new JPanel(new BorderLayout());
        // The modal button column prefers 113 x 204 pixels. The spacer panels prefer 1024*2/9 =
        // 227 by 256*10/25 = 102 pixels each.
        modBtnPanel.setPreferredSize(new Dimension(ScreenSize1.width/9,ScreenSize1.height*4/5));
        JPanel tmpPanel1 = new JPanel();
        tmpPanel1.setPreferredSize(new Dimension(ScreenSize1.width*2/9,ScreenSize1.height*10/25));
        JPanel tmpPanel2 = new JPanel();
        tmpPanel2.setPreferredSize(new Dimension(ScreenSize1.width*2/9,ScreenSize1.height*10/25));
        JPanel modPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,20));
        modBtn = new JButton("电流模态分析");
    	modBtn.setFont(theFont);
    	modBtn.setPreferredSize(btnSize);
    	// Stays disabled until an FFT yields at least one non-zero frequency.
    	modBtn.setEnabled(false);
    	modBtn.addActionListener(this);
    	modPanel.add(modBtn);
        modBtnPanel.add(tmpPanel1,BorderLayout.NORTH);
        modBtnPanel.add(modPanel,BorderLayout.CENTER);
        modBtnPanel.add(tmpPanel2,BorderLayout.SOUTH);
        
    	
    	TmpParaPanel.add(FFTBtnPanel,BorderLayout.WEST);
    	TmpParaPanel.add(FFTResultPanel,BorderLayout.CENTER);
    	TmpParaPanel.add(modBtnPanel,BorderLayout.EAST);
    	
    	CalcParaPanel.add(StartParaPanel);
    	CalcParaPanel.add(TmpParaPanel);
    	

    	northPanel.add(SelFilePanel,BorderLayout.NORTH);
    	northPanel.add(CalcParaPanel,BorderLayout.CENTER);
    	//设定默认数值
	    ptNumField.setText("16384");
	    startField.setText("10");
	    endField.setText("40");
	    sampleFreqField.setText("600");
	    diTongFreqField.setText("40");
	    gaoTongFreqField.setText("10");
	    Object obj = SystemVarProvider.getVarValue("$SelTSAPlant");
	    if(obj != null){
	    	// A non-numeric variable value makes parseInt throw at this point, which happens after
	    	// the components are built but before calc is created.
	    	planttype = Integer.parseInt(obj.toString());
	    }
    	// A plant type from 1 to 3 chooses a plant subfolder under ProjectPath\TSA that holds a
    	// unit parameter text file. Any other positive value leaves strDzFileName empty. Zero or
    	// less reads filepath/path from the same ini file.
    	if(planttype > 0){
	    	String strPath = JRDBSet.getInstance().ProjectPath+"\\TSA";
	    	if(planttype == 1){
		    	strDzFileName = strPath+"\\东汽\\机组参数\\机组参数.txt";
	    	}
	    	else if(planttype == 2){
	    		strDzFileName = strPath+"\\哈汽\\机组参数\\机组参数.txt";
	    	}
	    	else if(planttype == 3){
	    		strDzFileName = strPath+"\\上汽\\机组参数\\机组参数.txt";
	    	}
    	}
    	else{
	    	String filename1 = JRDBSet.getInstance().ProjectPath+"\\config\\TSAFatCalc.ini";
	        ConfigFile rc1 = new ConfigFile(filename1);
	        String path1 = rc1.getValueString("filepath","path","");
	        strDzFileName = path1;
    	}
        // Without this variable, DpuAddr keeps its default of 1 and DpuName stays empty.
        Object DpuObj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
        
        if(DpuObj != null){
        	DpuAddr = Integer.parseInt(DpuObj.toString());
        	DBTable DpuTable = JRDBSet.getInstance().getTable(21, 2101);
	        // A linear scan stops at the first record whose address equals DpuAddr. When no record
	        // matches, the loop ends with DpuName empty.
	        for(int i=0;i<DpuTable.getRecordCount();i++)
	        {
	        	com.zalnovia.realdb.record.Record_SCADA_DPU DPU=(com.zalnovia.realdb.record.Record_SCADA_DPU)DpuTable.getRecord(i);
	        	if(DPU.get_dpuAddr() == DpuAddr){
	        		DpuName= DPU.get_dpuName();
	        		break;
	        	}
	        	DpuName="";
	        }
        }    	
        // calc is created last, so every event handler that uses it depends on initialize having
        // run to completion.
        calc = new EleCalcInterface();
    }
    
    public void destroy()
    {
    	
    }
    
    /**
     * Three branches cover the file button, the FFT button and the modal button; any other source,
     * the combos included, falls through.
     */
    public void actionPerformed(ActionEvent e)
    {
    	Object obj = e.getSource();
    	if(obj.equals(selFileBtn)){
    		// The dialog returns null on cancel, and then the label and calc stay as they were.
    		File file = showLbFileDialog("打开录波文件", "打开", "", null);
    		if(file != null){
    			String strFileName = file.getPath();
    			// The label is set before reading, so it shows the chosen path even when
    			// InitEleInfo reports a failure.
    			lbFileField.setText(strFileName);
    			// Only return value 0 counts as success. Codes 1 to 3 each show a message naming
    			// the check that may have failed: the file being held by another program, the DPU
    			// address or channel count ranges, and the IO address, channel or frequency
    			// ranges.
    			short iResult = calc.InitEleInfo(strFileName);
    			if(iResult == 1){
    				AlertWindow.getInstance().showAlert("无法读取录波文件，请查看是否有其他程序在读此文件！",true);
    			}
    			else if(iResult == 2){
    				AlertWindow.getInstance().showAlert("无法读取录波文件，请查看DPU地址是否在1到255之间，或者通道总数在1到40之间！",true);
    			}
    			else if(iResult == 3){
    				AlertWindow.getInstance().showAlert("无法读取录波文件，请查看IO地址是否在0到255之间，或者通道号在0到512之间，或者频率在1到100000之间！",true);
    			}
    			// Code 4 reports a file length of zero or less. Code 0 is the only path that calls
    			// getConfigInfo and enables the FFT button.
    			if(iResult == 4){
    				AlertWindow.getInstance().showAlert("无法读取录波文件，录波文件长度小于等于0！",true);
    			}
    			else if(iResult == 0){
    				calc.getConfigInfo();
    				
    				AlertWindow.getInstance().showAlert("读取录波文件完毕",true);
    				FFTBtn.setEnabled(true);
    			}

    		}
    	}
    	else if(obj.equals(FFTBtn)){
    		String str = ptNumField.getText();
    		// Text that is not numeric makes the parse throw NumberFormatException here, and the
    		// handler stops before any field, curve or button changes.
    		int ptCount = Integer.parseInt(str);
    		str = startField.getText();
    		double dFromFreq = Double.parseDouble(str);
    		str = endField.getText();
    		double dToFreq = Double.parseDouble(str);
    		// For any other deviceType no frequencies are computed and daiZuFreq keeps its
    		// previous value. On a first click that value is null, so the modal button stays
    		// disabled.
    		if (this.deviceType==1 || this.deviceType==2) {
    			//需要计算机组频率
        		daiZuFreq = calc.EleFFTCalc(DpuName, ptCount, dFromFreq, dToFreq);
        		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
    			numberFormat.setMaximumFractionDigits(4);
        		// Each of the first five array entries is written to the matching result field
        		// through the same formatter.
        		daiTongFreqField1.setText(numberFormat.format(daiZuFreq[0]));
        		daiTongFreqField2.setText(numberFormat.format(daiZuFreq[1]));
        		daiTongFreqField3.setText(numberFormat.format(daiZuFreq[2]));
        		daiTongFreqField4.setText(numberFormat.format(daiZuFreq[3]));
        		daiTongFreqField5.setText(numberFormat.format(daiZuFreq[4]));
    		}
    		
    		//设置曲线信息
    		StringBuilder	strPath = new StringBuilder();
    		strPath.append(JRDBSet.getInstance().AppHome);
    		strPath.append("/config/TSACurve.ini");
        	if(curve != null){
        		curve.setConfig(strPath.toString());
        		curvePanel.repaint();
        	}
        	// Device types 1 and 2 enable the same five combos. For other types they stay
        	// disabled, so every selection stays at "none".
        	if(this.deviceType ==1 ){
        		this.motCombox1.setEnabled(true);
        		this.motCombox2.setEnabled(true);
        		this.motCombox3.setEnabled(true);
        		this.motCombox4.setEnabled(true);
        		this.motCombox5.setEnabled(true);
        	}
        	else if(this.deviceType ==2){
        		this.motCombox1.setEnabled(true);
        		this.motCombox2.setEnabled(true);
        		this.motCombox3.setEnabled(true);
        		this.motCombox4.setEnabled(true);
        		this.motCombox5.setEnabled(true);
        	}
        	// no frequencies computed yet: modal analysis stays disabled
        	if(this.daiZuFreq == null || (this.daiZuFreq[0] == 0 && this.daiZuFreq[1] == 0 && this.daiZuFreq[2] == 0 && this.daiZuFreq[3] == 0 && this.daiZuFreq[4] == 0)){
        		modBtn.setEnabled(false);
        	}
        	else{
        		// One non-zero entry is enough. For example, {0, 0, 0, 0, 12.5} enables the
        		// button.
        		modBtn.setEnabled(true);
        	}
    		// The completion alert appears only when frequencies were actually computed.
    		if (this.deviceType==1 || this.deviceType==2) {
    			AlertWindow.getInstance().showAlert("FFT计算完毕",true);
    		}
    	}
    	else if(obj.equals(modBtn)){
    		// The modal step reads the five combo choices, counts how often each mode was picked,
    		// rejects missing or duplicate modes, and then routes each row's field value into the
    		// slot for its chosen mode.
    		String freqName1 = "";
    		String freqName2 = "";
    		String freqName3 = "";
    		String freqName4 = "";
    		String freqName5 = "";
    		double dDaiZuFreq1 = 0;
    		double dDaiZuFreq2 = 0;
    		double dDaiZuFreq3 = 0;
    		double dDaiZuFreq4 = 0;
    		double dDaiZuFreq5 = 0;
    		
    		// getSelectedItem returns null only for an empty combo. Every combo holds at least
    		// "none", so the "" defaults just guard that case.
    		motFreqStruct motFreq1 = (motFreqStruct)motCombox1.getSelectedItem();
    		if(motFreq1 != null){
    			freqName1 = motFreq1.strFreqName;
    		}
    		motFreqStruct motFreq2 = (motFreqStruct)motCombox2.getSelectedItem();
    		if(motFreq2 != null){
    			freqName2 = motFreq2.strFreqName;
    		}
    		motFreqStruct motFreq3 = (motFreqStruct)motCombox3.getSelectedItem();
    		if(motFreq3 != null){
    			freqName3 = motFreq3.strFreqName;
    		}
    		motFreqStruct motFreq4 = (motFreqStruct)motCombox4.getSelectedItem();
    		if(motFreq4 != null){
    			freqName4 = motFreq4.strFreqName;
    		}
    		motFreqStruct motFreq5 = (motFreqStruct)motCombox5.getSelectedItem();
    		if(motFreq5 != null){
    			freqName5 = motFreq5.strFreqName;
    		}
    		// The counters tally picks of modes 1 to 4 across the five combos, and mode 4 is
    		// counted only when modeNum is 4. For example, the picks mode1, mode2, none, mode3,
    		// mode1 give count1=2, count2=1 and count3=1, which fails the duplicate check for mode
    		// 1.
    		int count1 = 0;
			int count2 = 0;
			int count3 = 0;
			int count4 = 0;
			if(freqName1.equals("模态频率1")){
				count1 ++;
			}
			if(freqName1.equals("模态频率2")){
				count2 ++;
			}
			if(freqName1.equals("模态频率3")){
				count3 ++;
			}
			if(modeNum == 4)
			{
				if(freqName1.equals("模态频率4")){
					count4++;
				}
			}
			if(freqName2.equals("模态频率1")){
				count1 ++;
			}
			if(freqName2.equals("模态频率2")){
				count2 ++;
			}
			if(freqName2.equals("模态频率3")){
				count3 ++;
			}
			if(modeNum == 4)
			{
				if(freqName2.equals("模态频率4")){
					count4++;
				}
			}
			if(freqName3.equals("模态频率1")){
				count1 ++;
			}
			if(freqName3.equals("模态频率2")){
				count2 ++;
			}
			if(freqName3.equals("模态频率3")){
				count3 ++;
			}
			if(modeNum == 4)
			{
				if(freqName3.equals("模态频率4")){
					count4++;
				}
			}
			if(freqName4.equals("模态频率1")){
				count1 ++;
			}
			if(freqName4.equals("模态频率2")){
				count2 ++;
			}
			if(freqName4.equals("模态频率3")){
				count3 ++;
			}
			if(modeNum == 4)
			{
				if(freqName4.equals("模态频率4")){
					count4++;
				}
			}
			if(freqName5.equals("模态频率1")){
				count1 ++;
			}
			if(freqName5.equals("模态频率2")){
				count2 ++;
			}
			if(freqName5.equals("模态频率3")){
				count3 ++;
			}
			if(modeNum == 4)
			{
				if(freqName5.equals("模态频率4")){
					count4++;
				}
			}
			// The "nothing chosen" check only runs for modeNum 3 or 4. The later checks still
			// require modes 1 to 3 whatever modeNum is.
			if(modeNum == 3){
				if(count1 == 0 && count2 == 0 && count3 == 0){
					AlertWindow.getInstance().showAlert("请选择模态频率!",true);
					return;
				}
			}
			else if(modeNum == 4){
				if(count1 == 0 && count2 == 0 && count3 == 0 && count4 == 0){
					AlertWindow.getInstance().showAlert("请选择模态频率!",true);
					return;
				}
			}
			// The checks run in order and return at the first failure: first missing modes (1, 2,
			// 3, then 4 when modeNum is 4), then duplicates in the same order.
			if(count1 == 0){
				AlertWindow.getInstance().showAlert("没有选择模态频率1!",true);
				return;
			}
			if(count2 == 0){
				AlertWindow.getInstance().showAlert("没有选择模态频率2!",true);
				return;
			}
			if(count3 == 0){
				AlertWindow.getInstance().showAlert("没有选择模态频率3!",true);
				return;
			}
			if(modeNum == 4){
				if(count4 == 0){
					AlertWindow.getInstance().showAlert("没有选择模态频率4!",true);
					return;
				}
			}
			// A count above 1 means two rows claim the same mode, so one slot would be overwritten
			// and the result would depend on row order.
			if(count1 > 1){
				AlertWindow.getInstance().showAlert("只能有一个模态频率1!",true);
				return;
			}
			if(count2 > 1){
				AlertWindow.getInstance().showAlert("只能有一个模态频率2!",true);
				return;
			}
			if(count3 > 1){
				AlertWindow.getInstance().showAlert("只能有一个模态频率3!",true);
				return;
			}
			if(modeNum == 4){
				if(count4 > 1){
					AlertWindow.getInstance().showAlert("只能有一个模态频率4!",true);
					return;
				}
			}
			// Once validation passes, each mode slot is written exactly once. For example, if
			// combo 2 picks mode 1 and field 2 reads 15, then dDaiZuFreq1 becomes 15. Rows set to
			// "none" change nothing, and text that is not numeric throws NumberFormatException.
			if(modeNum == 3){
				if(freqName1.equals("模态频率1")){
	
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField1.getText());
	    			
	    		}
	    		else if(freqName1.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField1.getText());
	    		}
	    		else if(freqName1.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField1.getText());
	    		}
	
	    		if(freqName2.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField2.getText());
	    			
	    		}
	    		else if(freqName2.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField2.getText());
	    		}
	    		else if(freqName2.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField2.getText());
	    		}
	    		
	    		if(freqName3.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField3.getText());
	    		}
	    		else if(freqName3.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField3.getText());
	    		}
	    		else if(freqName3.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField3.getText());
	    		}
	
	    		if(freqName4.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField4.getText());
	    		}
	    		else if(freqName4.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField4.getText());
	    		}
	    		else if(freqName4.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField4.getText());
	    		}
	
	    		if(freqName5.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField5.getText());
	    		}
	    		else if(freqName5.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField5.getText());
	    		}
	    		else if(freqName5.equals("模态频率3")){
	    			dDaiZuFreq3 =  Double.valueOf(daiTongFreqField5.getText());
	    		}
			}else if(modeNum == 4){
				if(freqName1.equals("模态频率1")){
	
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField1.getText());
	    			
	    		}
	    		else if(freqName1.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField1.getText());
	    		}
	    		else if(freqName1.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField1.getText());
	    		}
	    		else if(freqName1.equals("模态频率4")){
	    			dDaiZuFreq4 = Double.valueOf(daiTongFreqField1.getText());
	    		}
	
	    		if(freqName2.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField2.getText());
	    			
	    		}
	    		else if(freqName2.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField2.getText());
	    		}
	    		else if(freqName2.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField2.getText());
	    		}
	    		else if(freqName2.equals("模态频率4")){
	    			dDaiZuFreq4 = Double.valueOf(daiTongFreqField2.getText());
	    		}
	    		
	    		if(freqName3.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField3.getText());
	    		}
	    		else if(freqName3.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField3.getText());
	    		}
	    		else if(freqName3.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField3.getText());
	    		}
	    		else if(freqName3.equals("模态频率4")){
	    			dDaiZuFreq4 = Double.valueOf(daiTongFreqField3.getText());
	    		}
	
	    		if(freqName4.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField4.getText());
	    		}
	    		else if(freqName4.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField4.getText());
	    		}
	    		else if(freqName4.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField4.getText());
	    		}
	    		else if(freqName4.equals("模态频率4")){
	    			dDaiZuFreq4 = Double.valueOf(daiTongFreqField4.getText());
	    		}
	
	    		if(freqName5.equals("模态频率1")){
	    			dDaiZuFreq1 = Double.valueOf(daiTongFreqField5.getText());
	    		}
	    		else if(freqName5.equals("模态频率2")){
	    			dDaiZuFreq2 = Double.valueOf(daiTongFreqField5.getText());
	    		}
	    		else if(freqName5.equals("模态频率3")){
	    			dDaiZuFreq3 = Double.valueOf(daiTongFreqField5.getText());
	    		}
	    		else if(freqName5.equals("模态频率4")){
	    			dDaiZuFreq4 = Double.valueOf(daiTongFreqField5.getText());
	    		}
			}
    		// The filter and sample values are parsed only now, so they can be changed between the
    		// FFT and the modal step.
    		double dSampleFreq = Double.valueOf(sampleFreqField.getText());
    		double dDiTongFreq = Double.valueOf(diTongFreqField.getText());
    		double dGaoTongFreq = Double.valueOf(gaoTongFreqField.getText());
    		// Slot 5 always reaches OnCalcEleMod as 0, and slot 4 does too unless modeNum is 4.
    		if(modeNum != 4){
    			dDaiZuFreq4 = 0;
    		}
    		dDaiZuFreq5 = 0;

    		// OnCalcEleMod returns a boolean, and the handler shows one of two alerts. The success
    		// message says the mode file is written into the folder of the recording file.
    		if(calc.OnCalcEleMod(dSampleFreq,dDiTongFreq,dGaoTongFreq
    				,dDaiZuFreq1,dDaiZuFreq2,dDaiZuFreq3,dDaiZuFreq4,dDaiZuFreq5)){
    			AlertWindow.getInstance().showAlert("电流模态计算完成，生成的模态文件放在录波文件所在文件夹下",true);
    		}
    		else{
    			AlertWindow.getInstance().showAlert("电流模态计算没有成功",true);
    		}
    	}
    }

    /**
     * The shared chooser is set up again on each call, in files-only mode with the .dat filter
     * selected, and the file argument becomes the preselected entry. The method returns the chosen
     * file only on APPROVE_OPTION, and null when the dialog is cancelled or fails.
     */
    private File showLbFileDialog(String dialogTitle, String approveButtonText, String approveButtonTooltip, File file) {
        files.setDialogTitle(dialogTitle);
        files.setApproveButtonText(approveButtonText);
        files.setApproveButtonToolTipText(approveButtonTooltip);
    	files.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	FileFilter lbFilter = new ExtensionFilter(".dat", "故障录波文件(*.dat)");
    	files.addChoosableFileFilter(lbFilter); 
    	files.setFileFilter(lbFilter);
    	
        // The rescan picks up files that appeared in the current directory since the chooser was
        // last shown.
        files.rescanCurrentDirectory();
        files.setSelectedFile(file);
        // Passing null as the button text keeps the approve text set above, because JFileChooser
        // replaces it only for a non-null argument.
        int result = files.showDialog(this, null);
        if(result == JFileChooser.APPROVE_OPTION) return files.getSelectedFile();
        return null;
    }

    /**
     * The extension is lower-cased once and each name is lower-cased per check, so the match
     * ignores case; for example, "REC01.DAT" passes the ".dat" filter. Directories always pass so
     * the user can navigate folders.
     */
    class ExtensionFilter extends FileFilter {
        private String extension;
        private String description;
        public ExtensionFilter( String ext, String descr ) {
            extension = ext.toLowerCase( );
            description = descr;
        }
        public boolean accept( File file ) {
            return file.isDirectory() || file.getName().toLowerCase().endsWith( extension );
        }
        public String getDescription( ) {
            return description;
        }
    }
}
