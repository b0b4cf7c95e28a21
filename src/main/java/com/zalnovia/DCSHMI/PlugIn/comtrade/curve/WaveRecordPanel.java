/*
 * Shows recorded COMTRADE wave curves in a Swing panel, with a toolbar above a split pane that
 * holds a WaveCurvePanel. Opening a .cfg path builds a ComtradeWaveProvider and a ScreenPage
 * through ScreenLoader. When both succeed, the page footer becomes the caption and a WaitDialog
 * runs LoadCallback, which calls loadProvider to give the provider to the curve panel and enable
 * the other controls. actionPerformed sends each toolbar click on: mode toggles set waveList modes
 * 1 to 3, zoom buttons call curvePanel, save writes a CSV from the table data, and print goes
 * through javax.print using PagePrinter wrapped in PrintableDoc. launchViewer sets up the data
 * layers and shows the panel in a dialog.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade.curve;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.Base.X2;
import RalraVio.Utility.WaitDialog;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenLoader;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenPage;
import com.zalnovia.DCSHMI.PlugIn.comtrade2.ComtradeWaveProvider;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Panel for viewing recorded wave curves.
 */
public class WaveRecordPanel extends JPanel implements ActionListener,PropertyChangeNotify
{
  private static final int maxPoints = 200000;
  /**
   * Owning dialog, set only by the JDialog constructor; ownerFrame is set only by the JFrame
   * constructor.
   */
  private JDialog parent;
  private JFrame ownerFrame;
  /**
   * Keeps the view, X zoom and drag toggles mutually exclusive, so exactly one mouse mode is
   * selected at a time.
   */
  private ButtonGroup modeGroup = new ButtonGroup();
  private JButton openButton, saveButton, selectButton,printButton;
  
  private JButton yZoomOutButton, yZoomInButton;
  private JToggleButton viewToggle, xZoomOutToggle, dragToggle;
  private JButton xZoomBackButton, xZoomOriginalButton;
  private JToolBar toolBar = new JToolBar();
  private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  /**
   * Curve panel that does the drawing; it receives this panel so it can call back into it.
   */
  private WaveCurvePanel curvePanel = new WaveCurvePanel(this);
  
  /**
   * Page loaded from the opened file; its footer supplies the caption text.
   */
  public ScreenPage waveRecord;
  
  /**
   * Constructor
   *
   * @param owner The parent frame.
   * @param obj The path of the wave file to open, may be empty.
   */
  public WaveRecordPanel(JFrame owner,Object obj)
  {
	this.setLayout(new BorderLayout());
    this.ownerFrame = owner;
    
    createButtons();
    
    // Reads an integer setting with default 1; the save button is added to the toolbar only when
    // the value is exactly 1.
    int i =X2.getConfServer().GetConfig(RM.gs("运行态配置"), RM.gs("录波曲线保存按钮"), 1);

    // A local toolbar is built here, and it is the one added to the panel.
    JToolBar toolBar =new JToolBar();
    toolBar.setFloatable(false);

    toolBar.add(openButton);
    if(i==1)
    {
    	toolBar.add(saveButton);
    }
    
    toolBar.add(printButton);
    toolBar.add(selectButton);
    toolBar.addSeparator();
    toolBar.add(yZoomOutButton);
    toolBar.add(yZoomInButton);
    toolBar.addSeparator();
    toolBar.add(xZoomOutToggle);
    
    toolBar.add(xZoomBackButton);
    toolBar.add(xZoomOriginalButton);
    
    modeGroup.add(viewToggle);
    modeGroup.add(xZoomOutToggle);
    modeGroup.add(dragToggle);
    toolBar.addSeparator();
    toolBar.add(viewToggle);
    toolBar.add(dragToggle);
    
    // Every control except open stays disabled until loadProvider enables it after a file loads
    // successfully.
    saveButton.setEnabled(false);
    selectButton.setEnabled(false);
    printButton.setEnabled(false);
    yZoomOutButton.setEnabled (false);
    yZoomInButton.setEnabled(false);
    xZoomOutToggle.setEnabled(false);
    xZoomBackButton.setEnabled(false);
    xZoomOriginalButton.setEnabled(false);
    viewToggle.setEnabled(false);
    dragToggle.setEnabled(false);

    this.add(toolBar, BorderLayout.NORTH);

    // The divider is placed 400 pixels down, and the curve panel is the only component added to
    // the split pane.
    splitPane.setDividerLocation(400);
    splitPane.add(curvePanel);
    
    this.add(splitPane, BorderLayout.CENTER);

    this.setPreferredSize(new Dimension(880, 600));
    openButton.addActionListener(this);
    saveButton.addActionListener(this);
    printButton.addActionListener(this);
    yZoomOutButton.addActionListener(this);
    yZoomInButton.addActionListener(this);
    viewToggle.addActionListener(this);
    xZoomOutToggle.addActionListener(this);
    dragToggle.addActionListener(this);
    xZoomBackButton.addActionListener(this);
    selectButton.addActionListener(this);
    xZoomOriginalButton.addActionListener(this);
    
    // Marks view mode as selected; setSelected fires no ActionEvent, so actionPerformed does not
    // run here and waveList keeps its own starting mode.
    viewToggle.setSelected(true);
    modeGroup.setSelected(viewToggle.getModel(),true);
    
    // Applies the shared curve font to this panel.
    CurveNames.getInstance().applyFont(this);
    
    // A null or empty path leaves an empty viewer where only the open button works.
    if(obj == null || obj.toString().length() <=0)
    {
    	return;
    }
    else
    {
    	 WaveProvider waveProivder = new ComtradeWaveProvider(obj.toString());
		 waveRecord = ScreenLoader.getInstance().loadPage(obj.toString());
		 // Both the page and the provider must succeed; if the page is null, the || short-circuits
		 // and open() is never called.
		 if(waveRecord == null || !waveProivder.open())//打开失败
		 {
    			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式!"), RM.gs("提示信息"), JOptionPane.INFORMATION_MESSAGE);
    			return ;
		 }
		 // Stores the page footer as the caption, the same field that setCaption writes.
		 this.curvePanel.waveList.zoom = waveRecord.getFooter();
		 
		 // The dialog is not kept; loading happens through LoadCallback.shouldClose, which the
		 // dialog is handed.
		 WaitDialog waitDialog = new WaitDialog(ownerFrame,new LoadCallback(waveProivder),
		 RM.gs("正在读取录波文件，请耐心等待....."));
    }
  }
  
  /**
   * Constructor
   *
   * @param owner The parent window.
   * @param obj The path of the wave file to open, may be empty.
   */
  public WaveRecordPanel(JDialog owner,Object obj)
  {
	this.setLayout(new BorderLayout());
    this.parent = owner;

    createButtons();
    
    toolBar.setFloatable(false);   
    toolBar.add(openButton);
    toolBar.add(saveButton);
    toolBar.add(printButton);
    toolBar.add(selectButton);
    toolBar.addSeparator();
    toolBar.add(yZoomOutButton);
    toolBar.add(yZoomInButton);
    toolBar.addSeparator();
    toolBar.add(xZoomOutToggle);
    modeGroup.add(viewToggle);
    modeGroup.add(xZoomOutToggle);
    modeGroup.add(dragToggle);
    toolBar.add(xZoomBackButton);
    toolBar.add(xZoomOriginalButton);
    toolBar.addSeparator();
    toolBar.add(viewToggle);
    toolBar.add(dragToggle);

    this.add(toolBar, BorderLayout.NORTH);

    splitPane.setDividerLocation(400);
    splitPane.add(curvePanel);
    this.add(splitPane, BorderLayout.CENTER);

    this.setPreferredSize(new Dimension(880, 600));
    openButton.addActionListener(this);
    saveButton.addActionListener(this);
    printButton.addActionListener(this);
    yZoomOutButton.addActionListener(this);
    yZoomInButton.addActionListener(this);
    viewToggle.addActionListener(this);
    xZoomOutToggle.addActionListener(this);
    dragToggle.addActionListener(this);
    xZoomBackButton.addActionListener(this);
    selectButton.addActionListener(this);
    xZoomOriginalButton.addActionListener(this);

    viewToggle.setSelected(true);
    modeGroup.setSelected(viewToggle.getModel(),true);
    // This constructor adds the save button without a config check and leaves it enabled before
    // any file is loaded.
    saveButton.setEnabled(true);
    
    selectButton.setEnabled(false);
    printButton.setEnabled(false);
    yZoomOutButton.setEnabled (false);
    yZoomInButton.setEnabled(false);
    xZoomOutToggle.setEnabled(false);
    xZoomBackButton.setEnabled(false);
    xZoomOriginalButton.setEnabled(false);
    viewToggle.setEnabled(false);
    dragToggle.setEnabled(false);
    
    if(obj ==null || obj.toString().length()<=0)
    {
    	return;
    }
    else
    {
    	 WaveProvider waveProivder = new ComtradeWaveProvider(obj.toString());
    	 waveRecord = ScreenLoader.getInstance().loadPage(obj.toString());
    	 // Same rule as the JFrame constructor: a failed page load skips open() and shows the
    	 // invalid-format message.
    	 if(waveRecord == null || !waveProivder.open())//打开失败
    	 {
    			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式!"), RM.gs("提示信息"), JOptionPane.INFORMATION_MESSAGE);
    			return ;
    	 }
    	 this.curvePanel.waveList.zoom = waveRecord.getFooter();
    	 
    	 WaitDialog waitDialog = new WaitDialog(ownerFrame,new LoadCallback(waveProivder),
    	 RM.gs("正在读取录波文件，请耐心等待....."));
    }
  }
  
  /**
   * Returns the provider currently held by the curve panel, or whatever it holds before any load.
   */
  public WaveProvider getWaveProvider()
  {
	  return curvePanel.waveProvider;
  }
  
  /**
   * Removes the open button from the field toolbar and hides it, so hosts that supply the file can
   * stop the user from opening another.
   */
  public void hideOpenButton(){
	  toolBar.remove(this.openButton);
	  openButton.setVisible(false);
  }
  
  /**
   * Rows of formatted sample values that the CSV export writes below its header line.
   */
  public String[][] getTableData()
  {
	  return curvePanel.waveList.getTableData(this.curvePanel);
  }
  
  /**
   * Stores the title in curvePanel.waveList.zoom, the field the constructors and the open action
   * fill from the page footer.
   */
  public void setCaption(String title)
  {
	  curvePanel.waveList.zoom = title;
  }
  
  /**
   * Must run before the constructors add buttons to the toolbar or attach listeners, because it
   * creates every button field.
   */
  private void createButtons()
  {
     openButton = new JButton(MyResourceManager.Open,UIRes.getInstance().getIcon("open.png"));
	    openButton.setToolTipText(RM.gs("打开文件"));
	    
	    saveButton = new JButton(MyResourceManager.Save,UIRes.getInstance().getIcon("save.png"));
	    saveButton.setToolTipText(RM.gs("保存曲线"));
	    
	    printButton = new JButton(RM.gs("打印曲线"), UIRes.getInstance().getIcon("save.png"));
	    printButton.setToolTipText(RM.gs("打印曲线"));
	    
	    selectButton = new JButton(RM.gs("选择曲线"),UIRes.getInstance().getIcon("select.png"));
	    selectButton.setToolTipText(RM.gs("选择曲线"));
	    // Set the y scales and translate buttons
	    yZoomOutButton = new JButton(UIRes.getInstance().getIcon("YZoomout.png"));
	    yZoomOutButton.setToolTipText(RM.gs("Y轴放大"));
	    yZoomInButton = new JButton(UIRes.getInstance().getIcon("YZoomin.png"));
	    yZoomInButton.setToolTipText(RM.gs("Y轴缩小"));
	    // Mouse modes: view, x zoom, drag
	    viewToggle = new JToggleButton(UIRes.getInstance().getIcon("view.png"));
	    viewToggle.setToolTipText(RM.gs("察看"));
	    xZoomOutToggle = new JToggleButton(UIRes.getInstance().getIcon("xZoomout.png"));
	    xZoomOutToggle.setToolTipText(RM.gs("X轴放大"));
	    dragToggle = new JToggleButton(UIRes.getInstance().getIcon("hnad.png"));
	    dragToggle.setToolTipText(RM.gs("拖放"));
	    xZoomBackButton = new JButton(UIRes.getInstance().getIcon("xZoomBack.png"));
	    xZoomBackButton.setToolTipText(RM.gs("X轴回退"));
	    // Reset x zoom
	    xZoomOriginalButton = new JButton(UIRes.getInstance().getIcon("xZoomOrginal.png"));
	    xZoomOriginalButton.setToolTipText(RM.gs("X轴原始"));
  }

  /**
   * Load an icon identified by name.
   *
   * @param name The name of the icon resource.
   * @return The icon.
   */
  public ImageIcon loadIcon(String name) 
  {
    // The name is resolved relative to this class's package through Class.getResource.
    Class<? extends WaveRecordPanel> c = getClass();
    java.net.URL url = c.getResource(name);
    return new ImageIcon(url);
  }

  /**
   * Delegates to curvePanel.closeWave.
   */
  public void redrawCurve(){
	  curvePanel.closeWave();
  }
  
  /**
   * PropertyChangeNotify callback with no behavior here; property changes are ignored.
   */
  public void ppPropChangedNotify(Object sender, Object meta, String name, String preValue, Object tag,boolean bRefCell)
  {
		
  }
	
  /**
   * No meta object is exposed, so null is returned.
   */
  public Object GetMetaObj()
  {
  	return null;
  }
  
  /**
   * Loading callback for WaitDialog: shouldClose performs the whole load and then returns true, so
   * the condition is met after a single call.
   */
  private class LoadCallback implements WaitDialog.CloseCondition 
  {
	  WaveProvider provider;
	  
	  public LoadCallback(WaveProvider prov){		provider = prov;	  }	
	  
	  public boolean shouldClose(WaitDialog dialog) 
	  {
		  try{
			loadProvider(provider);
			WaveRecordPanel.this.repaint();
		  }
		  catch(Exception ex){ }
		  return true;
	  }
   }
	  
  /**
   * Hands the provider to the curve panel, then enables every toolbar control; if setWaveProvider
   * throws, the remaining enable calls are skipped and the exception is dropped.
   */
  public void loadProvider( WaveProvider prov)
  {
		try{
			curvePanel.setWaveProvider(prov);
			saveButton.setEnabled(true);
			printButton.setEnabled(true);
			selectButton.setEnabled(true);
			yZoomOutButton.setEnabled (true);
			yZoomInButton.setEnabled(true);
			xZoomOutToggle.setEnabled(true);
			xZoomBackButton.setEnabled(true);
			xZoomOriginalButton.setEnabled(true);
			viewToggle.setEnabled(true);
			dragToggle.setEnabled(true);	  
		}
		catch(Exception ex){ }
  }
  
  /**
   * Makes a 300 by 70 ARGB image filled with light gray and wraps it as an icon.
   */
  public ImageIcon createBlankIcon(){
		BufferedImage img = new BufferedImage(300, 70, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = (Graphics2D) img.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g2.setColor(Color.lightGray);
		g2.fill(new Rectangle(0, 0, 300, 70));
		g2.dispose();
		return new ImageIcon(img);
  }
  
  //-----------------------------------------------------about implements ActionListener--------------------------------------------------------------------
  /**
   * Process actions from the buttons.
   *
   * @param event The click on the buttons.
   */
  public void actionPerformed(ActionEvent event) 
  {
    Object source = event.getSource();
    
    // JButton does not override equals, so these comparisons match the exact component instance
    // that fired the event.
    if(source.equals(openButton))
    {
    	String fileName = "";
    	String defaultFileName = "C:/FDCS-Software/HMI/project/TSR/data";
    	if(X2.getConfServer()!=null )
    	{
    		// When a config server exists, the chooser starts in the project directory from
    		// configuration plus /TSR.
    		defaultFileName =X2.getConfServer().GetConfig(RM.gs("工程目录"))+"/TSR";
    	}
		JFileChooser fileChooser = new JFileChooser(defaultFileName);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	fileChooser.revalidate();
    	fileChooser.setRequestFocusEnabled(false);
    	fileChooser.setFileFilter(new FileFilter()
    	{
			public boolean accept(File f) 
			{
				// Directories are accepted so the user can browse; other files are accepted only
				// when their name ends in .cfg.
				if (f.getName().endsWith(".cfg")|| f.isDirectory() )
					return true; 
				else  return false;
			}
			
			public String getDescription(){ return "cfg文件";}
		});

		if (fileChooser.showOpenDialog(WaveRecordPanel.this) == JFileChooser.APPROVE_OPTION)
		{
			File opensFile = fileChooser.getSelectedFile(); 
			if(opensFile==null)	return ;
			// A second check is needed because the user can type any name in the chooser.
			if(!opensFile.getName().endsWith("cfg") )
			{
				JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式,请选择正确的文件引入!"), RM.gs("提示信息"), JOptionPane.INFORMATION_MESSAGE);
	    		return ;}
			WaveProvider waveProivder = new ComtradeWaveProvider(opensFile.getPath());
			waveRecord = ScreenLoader.getInstance().loadPage(opensFile.getPath());
    		if(waveRecord == null || !waveProivder.open())//打开失败
    		{
    			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式,请选择正确的文件引入!"), RM.gs("提示信息"), JOptionPane.INFORMATION_MESSAGE);
    			return ;
    		}
 		    // The footer becomes the caption before loading starts, so it is set even if the later
 		    // load throws.
 		    setCaption(waveRecord.getFooter());
    		WaitDialog waitDialog = new WaitDialog(ownerFrame,	new LoadCallback(waveProivder),RM.gs("正在读取录波文件，请耐心等待....."));	      		
		}
    }
    else if(source.equals(saveButton))
    {
    	// When waveList.mode is 2 or 3, the curve is refreshed before the export reads the table
    	// data.
    	if(curvePanel.waveList.mode==2||curvePanel.waveList.mode==3)
    	{
    		curvePanel.refreshCurve();
    	}
    	String fileName = "";
    	String defaultFileName = "C:/FDCS-Software/HMI/project/TSR/data";
    	if(X2.getConfServer()!=null )
    	{
    		defaultFileName =X2.getConfServer().GetConfig(RM.gs("工程目录"))+"/TSR";
    	}
		JFileChooser fileChooser = new JFileChooser(defaultFileName);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	fileChooser.revalidate();
    	fileChooser.setRequestFocusEnabled(false);
    	fileChooser.setFileFilter(new FileFilter()
    	{
			public boolean accept(File f) 
			{
				// Only directories pass this filter, so existing files are not listed while
				// picking a save location.
				if (f.isDirectory() )
					return true; 
				else  return false;
			}
			
			public String getDescription(){ return "csv文件";}
		});
    	if (fileChooser.showSaveDialog(WaveRecordPanel.this) == JFileChooser.APPROVE_OPTION) {
    		File csvFile ;
    		String fileName2 = fileChooser.getName(fileChooser.getSelectedFile());
    		// Adds a .csv extension when it is missing; for example, a chosen path ending in run1
    		// becomes run1.csv.
    		if(fileName2.endsWith(".csv")){
    			csvFile = fileChooser.getSelectedFile();
    		} else{
	    		fileName2 = fileName2+".csv";
	    		fileName = fileChooser.getSelectedFile().getPath();
	    		fileName = fileName+".csv";
				csvFile = new File(fileName);
    		}
			// Any existing file is deleted and recreated, so opening the writer in append mode
			// below starts from an empty file.
			if(csvFile.exists()) 
				csvFile.delete();
			try{
				csvFile.createNewFile();
			}catch(IOException ex){
				ex.printStackTrace();
			}
			//title
			int namelong = curvePanel.getWaveChart().getItems().size();
		    String[] namelist= new String[namelong+1];
		    namelist[0] = "时间";
    	    for(int i=0;i<namelong;i++)
		    {
    		 // Each curve's header text is the toString of its FWCItem.
    		 String fwcItem = ((FWCItem)curvePanel.getWaveChart().getItems().get(i)).toString();
		      namelist[i+1] = fwcItem;
		    }
    	       
		    //body
    	     String[][] wavedata =this.getTableData();
    	     
    		BufferedWriter writer;
    		try {
				writer = new BufferedWriter(new FileWriter(csvFile,true));
				// The column count is taken from the first row, so this expects getTableData to
				// return at least one row.
				int colum = wavedata[0].length;
				int row = wavedata.length;

    			for(int i=0;i<namelist.length;i++)
    			{
    				writer.write(namelist[i]);
    				if(i<namelist.length){
    					writer.write(",");
    				}
    	        }
    			// A line break is written before each data row, so the header stays on line one
    			// and the file does not end with a line break.
    			for(int i=0;i<row;i++){
    				writer.newLine();
    				for(int j=0;j<colum;j++){
    					writer.write(wavedata[i][j]);
    					if(j<colum){
        					writer.write(",");
        				}
    				}
    			}
    			writer.close();
    		} catch (FileNotFoundException fe) {
    			fe.printStackTrace();
    		}catch (IOException ioe) {
    			ioe.printStackTrace();
    		}
    	}
    }
    else if((source.equals(this.selectButton)))
    {
       if(this.curvePanel.getWaveChart()!=null)
       {
		      // Opens the curve selection dialog over the current chart; nothing happens before a
		      // chart exists.
		      new WaveSelectDialog(this.ownerFrame, this.curvePanel.getWaveChart(), this.curvePanel);
       }
    }
    else if(source.equals(yZoomOutButton))
    {
    	  curvePanel.zoomIn();
    }
    else if(source.equals(yZoomInButton))
    {
    	 curvePanel.zoomOut();
    }
    else if(source.equals(viewToggle))
    {
    	// Mode is changed only when this toggle is the group's selection: 1 is view, 2 is X zoom
    	// and 3 is drag, matching the toggles' tooltips.
    	if(modeGroup.isSelected(viewToggle.getModel())){
    		this.curvePanel.waveList.setMode(1);
    	}
    }
    else if(source.equals(xZoomOutToggle))
    {
    	if(modeGroup.isSelected(xZoomOutToggle.getModel())){
    		this.curvePanel.waveList.setMode(2);
    	}

    }
    else if(source.equals(dragToggle))
    {
    	if(modeGroup.isSelected(dragToggle.getModel())){
    		this.curvePanel.waveList.setMode(3);
    	}
    }
    else if(source.equals(this.xZoomOriginalButton))
    {
    	// Restores the original X range by redrawing the curve, the same call the save path makes
    	// in modes 2 and 3.
    	this.curvePanel.refreshCurve();
    }
    else if(source.equals(this.xZoomBackButton))
    {
    	// Steps the X zoom back one level by dropping the most recent curve view.
    	this.curvePanel.removeLastCurve();
    }
    else if(source.equals(printButton)){
    	// Only printers that accept a Printable in landscape are listed; A4 media is added after
    	// the lookup, so it does not narrow the printer list.
    	DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(OrientationRequested.LANDSCAPE);
        PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
        PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, attributes);
        if(null==services || services.length==0 || null==defaultService){
           JOptionPane.showMessageDialog(this, "无法完成打印服务，请检查是否连接打印机！");
           return;
        }
        attributes.add(MediaSizeName.ISO_A4); //A4纸
        float pageWidth = MediaSize.ISO.A4.getX(MediaSize.MM);
        float pageHeight = MediaSize.ISO.A4.getY(MediaSize.MM);
        // Leaves a 5 mm margin on each side: A4 is 210 by 297 mm, so the printable area is 200 by
        // 287 mm starting at 5,5.
        attributes.add(new MediaPrintableArea(5,5,pageWidth-10,pageHeight-10,MediaPrintableArea.MM));
        // Shows the standard print dialog at screen position 200,200; it returns null when the
        // user cancels.
        PrintService reportPrinter = ServiceUI.printDialog(null, 200, 200, services, defaultService, flavor, attributes);
        if (reportPrinter == null) {
            return;//用户取消
        }
        DocPrintJob job = reportPrinter.createPrintJob();
        try
        {
        	// The job prints PagePrinter through PrintableDoc, and waveList is laid out again once
        	// print returns.
        	job.print(new PrintableDoc(new PagePrinter()), attributes);
        	curvePanel.waveList.doLayout();
        }       
        catch (PrintException e)
        {
            JOptionPane.showMessageDialog(this, "无法完成打印服务，请检查是否连接打印机！");
            System.err.println(e);
        }
    }
  }

    /**
     * Prints the chart's curves in pages, each holding up to CurvePainter.curvesPerPage curves,
     * and draws each page into the imageable area the printer reports.
     */
    private class PagePrinter implements Printable{
    	
		public int print(Graphics graphics, PageFormat pageFormat,int pageIndex)
		{
			// Rounds the page count up: for example, with 10 curves and 4 per page, 10/4 gives 2
			// and the remainder bumps it to 3.
			int totalpage= curvePanel.getWaveChart().getItems().size()/CurvePainter.curvesPerPage;
			if(curvePanel.getWaveChart().getItems().size()%CurvePainter.curvesPerPage!=0){
				totalpage++;
			}
			// Returning NO_SUCH_PAGE is how the print system learns the job has ended; with no
			// curves, the first call already ends it.
			if (pageIndex >= totalpage) {  
                return Printable.NO_SUCH_PAGE;  
            }  
            Graphics2D g2 = (Graphics2D) graphics;
            // A new painter is created for each page and draws only that page's curves into the
            // imageable rectangle.
            CurvePainter painter = new CurvePainter(curvePanel);
            
            painter.paintPage(pageIndex, (Graphics2D) graphics,new Rectangle((int)pageFormat.getImageableX(),(int)pageFormat.getImageableY(),(int)pageFormat.getImageableWidth(),(int)pageFormat.getImageableHeight()));
            g2.dispose(); 
            return Printable.PAGE_EXISTS; 
		}
    }
    
    /**
     * Minimal Doc that hands the Printable to the print service; the PRINTABLE flavor carries no
     * text or bytes, so the reader, stream and attributes are null.
     */
    class PrintableDoc implements Doc 
    {  
        private Printable printable;  
        public PrintableDoc(Printable printable) 
        {  
            this.printable = printable;  
        }  

        public DocFlavor getDocFlavor() 
        {  
            return DocFlavor.SERVICE_FORMATTED.PRINTABLE;  
        }  

        public Object getPrintData() throws IOException 
        {  
            return printable;  
        }  

		public DocAttributeSet getAttributes() {
			return null;
		}

		public Reader getReaderForText() throws IOException {
			return null;
		}

		public InputStream getStreamForBytes() throws IOException {
			return null;
		}  
    }
  
  //-----------------------------------------------------about implements ActionListener--------------------------------------------------------------------
  public  void openFile(String strPath){
	    WaveProvider waveProivder = new ComtradeWaveProvider(strPath);
		if(!waveProivder.open())//打开失败
		{
			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式,请选择正确的文件引入!"), RM.gs("提示信息"), JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		loadProvider(waveProivder);
		curvePanel.waveList.doLayout();
		this.repaint();
  }
  
  
  /**
   * No property constraint hook is supplied.
   */
  public InternalPropConstraintHook getPropConstraitHook() {
		
		
		return null;
  }
  
  /**
   * Standalone entry point that sets up the runtime before building a viewer. The real-time
   * databases are attached and the platform is created before DBFactory reads its config under
   * JRDBSet.ProjectPath, and X2 is initialized before the panel reads config.
   */
  public static void launchViewer(String[] args)
  {
	  JRDBSet.getInstance().attachAllDB();
	  RDBTools.getInstance();
	  new BaseX2Platform().createBBasePlatform("DCS",FileResourceAccess.getInstance(), new Global());
	  JRDBSet.getInstance();
	  DBFactory.getInstance().init(JRDBSet.ProjectPath+ "/config/SysConfig.ini","历史库参数", JRDBSet.ProjectPath);
	  X2.Initialize(null, new Global());

	  try 
	  {
		   // Switches to the system look and feel; if that fails, the default look stays and the
		   // error is ignored.
		   UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	  }
	  catch(Exception ex) {		   }
	  
	  
	  JDialog f = new JDialog();
		 // Builds the viewer through the JDialog constructor, which adds the save button without a
		 // config check.
		 WaveRecordPanel viewer = new WaveRecordPanel(f,"E:\\CSC211_101_RCD_1.cfg");
	    f.getContentPane().setLayout(new BorderLayout());
	    f.getContentPane().add(viewer, BorderLayout.CENTER);
	    f.setTitle("录波查看"); 
	    // The dialog is made visible before pack, so it first appears unsized and is then resized
	    // to the panel's preferred 880 by 600.
	    f.setVisible(true);
	    f.pack();
  }
  
}
