/*
 * Builds the toolbar for a historical curve panel: trend-group config, save, print, paging, mode
 * toggles, undo and data buttons, a group combo box, and start and end date and time fields. Every
 * control reports to the one actionPerformed, which dispatches on the event source and calls into
 * the shared HisCurvePanel and its chartPanel. After each navigation call, the chart's current
 * range is copied back into the date and time fields. The query button reads those fields back as
 * milliseconds to request a range. The constructor needs a panel whose configManager and
 * currentConfig are already set, because initComponents reads both.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.DateComboBox;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.TimeEditor;
import com.zalnovia.DCSHMI.PlugIn.HisQuery.ValueTrendDialog;
import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupDialog;
import com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupStore;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class HisCurveControlPanel extends JPanel implements ActionListener {
	
	/**
	 * The curve panel this toolbar drives; the handlers read or change its chartPanel,
	 * currentConfig, configManager and defaultConfig.
	 */
	HisCurvePanel panel;
	/**
	 * Same object as panel.configManager, captured in initComponents; refreshGroupList rebuilds
	 * the combo from it.
	 */
	TrendGroupStore store;
	
	public JButton saveButton, configButton, printButton;
	private JToggleButton viewToggle, zoomToggle, panToggle, moveToggle;
	public JButton undoButton;
	private JButton currentButton, prevButton, nextButton, dataButton;
	/**
	 * Lets only one of the four mode toggles be selected at a time.
	 */
	private ButtonGroup modeGroup = new ButtonGroup();
	
	private JComboBox groupCombo ;

	private DateComboBox startDate = new DateComboBox(); 
	private DateComboBox endDate = new DateComboBox();
	private JButton queryButton = new JButton(RM.gs("查询"));
	/**
	 * The time editors hold the time-of-day half of each bound, and the DateComboBox beside each
	 * holds the day; getStartMillis and getEndMillis merge the two.
	 */
	private TimeEditor startTimePicker = new TimeEditor();
	private TimeEditor endTimePicker = new TimeEditor();
	
	public HisCurveControlPanel(HisCurvePanel panel) {
		this.panel = panel;
		initComponents();
	}

	/**
	 * Loads the icon from an Image folder next to this class on the classpath and uses the tooltip
	 * as the action command and, when appendTextTitle is set, as the label; setFocusable(false)
	 * keeps the button from taking keyboard focus.
	 */
	private JButton createButton(String toolTip, String imgName, boolean appendTextTitle)
	{
		JButton button = null;
		URL url = getClass().getResource("Image/"+imgName);
		ImageIcon icon = new ImageIcon( url);
		button = new JButton(icon);
		
		if(appendTextTitle)
			button.setText(toolTip);
		
		button.setActionCommand(toolTip);
		button.setToolTipText(toolTip);
		button.setFocusable(false);
		return button;
	}
	
	/**
	 * Like createButton, except the label is title, which can differ from the tooltip;
	 * actionPerformed routes by source object, not by these action commands.
	 */
	private JToggleButton createToggleButton(String toolTip, String imgName, String title)
	{
		JToggleButton button = null;
		URL url = getClass().getResource("Image/"+imgName);
		ImageIcon icon = new ImageIcon( url);
		button = new JToggleButton(icon);
		button.setText(title);
		button.setActionCommand(toolTip);
		button.setToolTipText(toolTip);
		button.setFocusable(false);
		return button;
	}
	
	private void initComponents() {
		
		// Three shared sizes: 120x30 for date and time fields, 150x30 for the config button and
		// group combo, 90x30 for the other buttons.
		Dimension storeSize = new Dimension(120,30); 
		Dimension wideSize = new Dimension(150,30); 
		Dimension unifySize = new Dimension(90,30); 
	    
		configButton = createButton(RM.gs("趋势组配置"), "mgr.png", true);        
		configButton.setPreferredSize(wideSize);
		configButton.setMargin( new Insets(0, 0, 0, 0));
		
		saveButton = createButton(MyResourceManager.Save, "save.png", true);        
		saveButton.setPreferredSize(unifySize);
		saveButton.setMargin( new Insets(0, 0, 0, 0));

		printButton = createButton(MyResourceManager.Print, "print.png", true);        
		printButton.setPreferredSize(unifySize);
		printButton.setMargin( new Insets(0, 0, 0, 0));

		currentButton = createButton(RM.gs("当前"), "nowpre.png", true);
		prevButton = createButton(RM.gs("前翻"), "pre.png", true);
		nextButton = createButton(RM.gs("后翻"), "next.png", true);
		currentButton.setPreferredSize(unifySize);
		prevButton.setPreferredSize(unifySize);
		nextButton.setPreferredSize(unifySize);
		currentButton.setMargin( new Insets(0, 0, 0, 0));
		prevButton.setMargin( new Insets(0, 0, 0, 0));
		nextButton.setMargin( new Insets(0, 0, 0, 0));
		
		viewToggle = createToggleButton(RM.gs("察看状态"), "view.png", RM.gs("察看"));
		zoomToggle = createToggleButton(RM.gs("放大状态"), "xZoomout.png", RM.gs("放大"));
		panToggle = createToggleButton(RM.gs("平移状态"), "hnad.png", RM.gs("平移"));
		moveToggle = createToggleButton(RM.gs("移动曲线"), "hnad.png", RM.gs("移动曲线"));
		undoButton = createButton(RM.gs("撤销"), "xZoomBack.png", true);
		dataButton = new JButton(RM.gs("数据"));
		
		viewToggle.setPreferredSize(unifySize);
		zoomToggle.setPreferredSize(unifySize);
		panToggle.setPreferredSize(unifySize);
		moveToggle.setPreferredSize(unifySize);
		undoButton.setPreferredSize(unifySize);
		viewToggle.setMargin( new Insets(0, 0, 0, 0));
		zoomToggle.setMargin( new Insets(0, 0, 0, 0));
		panToggle.setMargin( new Insets(0, 0, 0, 0));
		moveToggle.setMargin( new Insets(0, 0, 0, 0));
		undoButton.setMargin( new Insets(0, 0, 0, 0));
		
		// The blue 3-pixel border marks the active mode; view is the starting mode, so it gets the
		// border here, and actionPerformed moves it when another toggle is chosen.
		viewToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
		
        modeGroup.add(viewToggle);
        modeGroup.add(zoomToggle);
        modeGroup.add(panToggle);
        modeGroup.add(moveToggle);
        
	       
		currentButton.addActionListener(this);
		prevButton.addActionListener(this);
		nextButton.addActionListener(this);
		
		saveButton.addActionListener(this);
		printButton.addActionListener(this);
		configButton.addActionListener(this);
		
		viewToggle.addActionListener(this);
		zoomToggle.addActionListener(this);
		panToggle.addActionListener(this);
		moveToggle.addActionListener(this);
		undoButton.addActionListener(this);
		dataButton.addActionListener(this);
		
		viewToggle.setSelected(true);
		modeGroup.setSelected(viewToggle.getModel(),true);
		
		// Undo starts disabled; updateUndoState enables it only while the chart has history
		// entries.
		undoButton.setEnabled(false);
		

		// Index 0 is the default-group label, followed by the stored group names; saveTrendGroup
		// refuses that label as a group name, so it stays distinct from stored groups.
		store = panel.configManager;
		String[] groups = store.getGroupNames();
		Object[] items = new Object[store.getSize() +1];
		items[0] = RM.gs("缺省趋势组");
		for (int i=0; i<groups.length;i++)
		{
			items[i+1] = groups[i];
		}
		
		groupCombo = new JComboBox();
		DefaultComboBoxModel model = new DefaultComboBoxModel(items);
		groupCombo.setModel(model);
		groupCombo.setPreferredSize(wideSize);
		// The listener is added after the model is set, so filling the combo here fires no group
		// switch.
		groupCombo.addActionListener(this);
		
		startDate.setPreferredSize(storeSize );
		startDate.setMinimumSize(storeSize);
		endDate.setPreferredSize(storeSize );
		endDate.setMinimumSize(storeSize);
		
		startTimePicker.setPreferredSize(storeSize);
		startTimePicker.setMinimumSize(storeSize);
		endTimePicker.setPreferredSize(storeSize);
		endTimePicker.setMinimumSize(storeSize);
		
		long now = System.currentTimeMillis();
		// The start field opens a span before now of getTimeRange() times 100 milliseconds. For
		// example, a trend range of 36000 puts the start 3,600,000 ms (one hour) before now.
		long start = now - panel.currentConfig.getTimeRange() * 100;
		
		Date startdate = new Date(start);
		Date enddate = new Date(now);
		 
		Locale currentLocale = RM.getLocale();
		// Both dates use the locale's medium format, and the none button is hidden, so each date
		// field keeps a date.
		startDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale) );
		startDate.setShowNoneButton(false);
		startDate.setShowWeekNumbers(false);
 
		endDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale) );
		endDate.setShowNoneButton(false);
		endDate.setShowWeekNumbers(false);
		 
		startDate.setDate(startdate);
		endDate.setDate(enddate);
		startTimePicker.setTime(startdate);
		endTimePicker.setTime(enddate);
			
		
		queryButton.addActionListener(this);
		queryButton.setFocusable(false);
		

		// The left etched box holds two rows of buttons and the right etched box holds the start
		// and end rows; panel_7 lays the two boxes side by side.
		JPanel panel_1 = new JPanel();
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));
		panel_1.setBorder(BorderFactory.createEtchedBorder());
		
		JPanel panel_2 = new JPanel();
		panel_2.add(configButton);
		panel_2.add(saveButton );
		panel_2.add(printButton);
		panel_2.add(prevButton);
		panel_2.add(nextButton);
		panel_2.add(currentButton);
		panel_1.add(panel_2);
		
		JPanel panel_3 = new JPanel();
		panel_3.add(groupCombo);
		panel_3.add(viewToggle );
		panel_3.add(zoomToggle);
		panel_3.add(panToggle);
		panel_3.add(moveToggle);
		panel_3.add(undoButton);
		panel_3.add(dataButton);
		panel_1.add(panel_3);

		JPanel panel_4 = new JPanel();
		panel_4.setLayout(new BoxLayout(panel_4, BoxLayout.Y_AXIS));
		panel_4.setBorder(BorderFactory.createEtchedBorder());
		
		JPanel panel_5 = new JPanel();
		panel_5.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel_5.add(new JLabel(RM.gs("开始：")));
		panel_5.add(startDate);
		panel_5.add(startTimePicker);
		panel_5.add(dataButton);
		panel_4.add(panel_5);
		
		JPanel panel_6 = new JPanel();
		panel_6.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel_6.add(new JLabel(RM.gs("结束：")));
		panel_6.add(endDate);
		panel_6.add(endTimePicker);
		panel_6.add(queryButton);
		panel_4.add(panel_6);
		
		JPanel panel_7 = new JPanel();
		panel_7.setLayout(new BoxLayout(panel_7, BoxLayout.X_AXIS));
		panel_7.add(panel_1);
		panel_7.add(panel_4);
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(panel_7);
	
	}

	/**
	 * Enables undo exactly when chartPanel reports a nonzero history size.
	 */
	private void updateUndoState()
	{
		if(panel.chartPanel.getHistorySize() != 0)
		{
			undoButton.setEnabled(true);
		}
		else
		{
			undoButton.setEnabled(false);
		}
	}
	
	/**
	 * Saves the current trend group. A group not yet in the store is first named by the user,
	 * copied into a new stored group and made current; then the whole store is written.
	 */
	public void saveTrendGroup()
	{
		TrendGroup configItem = panel.getCurrentConfig();
		
		String name = configItem.getName();
		
		TrendGroup fond = panel.configManager.findGroup(name);
		
		// findGroup returning null means the current config is not a stored group, so it needs a
		// name before it can be stored.
		if(fond == null) //current is the default config
		{

			String newName = JOptionPane.showInputDialog(panel, RM.gs("请输入趋势组名称:"));
			
			// Cancel gives null; trimming makes " A " save as "A".
			if(newName != null)
				newName = newName.trim();
			
			if (newName != null
					&&  (newName.equals(RM.gs("缺省趋势组")) ) )
			{
				JOptionPane.showMessageDialog(panel, RM.gs("名称不可以为缺省趋势组！"));
				return;
			}
			// Cancel or a blank name skips creating a group, yet the flow still reaches
			// configManager.save and clearModified below.
			if (newName != null
					&& newName.length() > 0) 
			{
				TrendGroup fond_new = panel.configManager.findGroup(newName);
				if (fond_new != null) 
				{
					JOptionPane.showMessageDialog(panel, RM.gs("已经有同名的趋势组"));
					return;
				}


				TrendGroup tgNew = new TrendGroup(newName);
				// configItem is renamed before copyAllFrom copies it into tgNew.
				configItem.setName(newName);
				tgNew.copyAllFrom(configItem);
				panel.configManager.addGroupItem(tgNew);
				// currentConfig is set before selectGroup, so the combo's action event sees a
				// matching name and returns early; switchConfig is then called directly with the
				// new name.
				panel.currentConfig = tgNew;
				this.refreshGroupList();
				this.selectGroup(newName);
				panel.switchConfig(newName);
				//set title 
				Component comp = panel.getParent();
				// Walks up the parent chain to the first JFrame or JDialog and puts the group name
				// in its title; with neither ancestor, no title changes.
				while(comp != null)
				{
					if(comp instanceof JFrame)
					{
						JFrame frame = (JFrame) comp;
						frame.setTitle(RM.gs("曲线察看")+"["+tgNew.getName()+"]");
						break;
					}
					else if(comp instanceof JDialog)	
					{
						JDialog dlg = (JDialog) comp;
						dlg.setTitle(RM.gs("曲线察看")+"["+tgNew.getName()+"]");
						break;
					}
	
					comp = comp.getParent();
				}//while
				//show the chart's current range in the time fields
				setTimeRange(panel.chartPanel.getCurrentRange().startTime, panel.chartPanel.getCurrentRange().endTime);
				
				//after saved ,new as default config
				panel.defaultConfig = new TrendGroup(RM.gs("缺省趋势组"));
			}//if newName
		}
		
		//save configure
		panel.configManager.save();
		configItem.clearModified();
	}
	/**
	 * Handles every control. Each branch matches one source, and navigation branches end by
	 * copying the chart's current range into the time fields.
	 */
	public void actionPerformed(ActionEvent e) {

		if(e.getSource().equals(printButton))
		{
			// With no current config there is nothing to print, so no dialog is shown.
			if(panel.getCurrentConfig()==null)
				return;

			DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;  
	        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();  
	        
	        //set print orientation
	        set.add(OrientationRequested.LANDSCAPE);  
	        PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
	        // Only services that accept the printable flavor with landscape are offered, and a
	        // default service must exist, or printing stops with a message.
	        PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, set);
	       
	        if (printService == null || printService.length == 0 || defaultService == null  ) 
	        {  
	        	JOptionPane.showMessageDialog(panel, RM.gs("无法完成打印服务，请检查是否连接打印机！") );
                return;  
	        }

	        //set to format A4
			set.add(MediaSizeName.ISO_A4);
			
		    //set printable draft area with offset 5mm to the left, top, right, and bottom
			float X = MediaSize.ISO.A4.getX(MediaSize.MM);
			// A4 is 210 x 297 mm, so w = 5 gives a printable area starting at 5,5 mm and measuring
			// 200 x 287 mm.
			float Y = MediaSize.ISO.A4.getY(MediaSize.MM);
			
			float w = 5;
			set.add(new MediaPrintableArea(w, w, X-2*w, Y-2*w, MediaPrintableArea.MM));
			
	        // Shows the system print dialog at screen position 200,200 with no parent window; it
	        // returns null when the user cancels.
	        PrintService service = ServiceUI.printDialog(null, 200, 200, printService, defaultService, flavor, set);  
	        
	        if (service == null)
	        {  
	        	return;  
	        }
	        
	        DocPrintJob job = service.createPrintJob();  
	        try 
	        {  
	            // The job gets its page content by calling CurvePrintable.print through the
	            // PrintDoc wrapper.
	            Doc doc = new PrintDoc(new CurvePrintable());  
	            
	            job.print(doc, set);  
	        }  
	        catch (PrintException ex) 
	        {  
	        	JOptionPane.showMessageDialog(panel, RM.gs("无法完成打印服务，请检查是否连接打印机！"));
	            System.err.println(ex);  
	        }  
			
	
		}
		else if (e.getSource().equals(saveButton)) {
			saveTrendGroup();
		}else if (e.getSource().equals(configButton)) {
			new TrendGroupDialog(panel, panel.dialog);
		} else if (e.getSource().equals(viewToggle)) {
			// Sends mode 1 to the chart and moves the marker border to this toggle; the same
			// pattern sends modes 2, 3 and 4 for the zoom, pan and move toggles.
			if(modeGroup.isSelected(viewToggle.getModel()) )
			{
				panel.chartPanel.setMode(1);
				viewToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
				zoomToggle.setBorder(null);
		        panToggle.setBorder(null);
		        moveToggle.setBorder(null);
			}
			else
			{
				viewToggle.setBorder(null);
			}
		}else if (e.getSource().equals(zoomToggle)) {
			if(modeGroup.isSelected(zoomToggle.getModel()))
			{
				panel.chartPanel.setMode(2);
				zoomToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
				viewToggle.setBorder(null);
		        panToggle.setBorder(null);
		        moveToggle.setBorder(null);
			}
			else
			{
				zoomToggle.setBorder(null);
			}
		} else if (e.getSource().equals(panToggle)) {
			if(modeGroup.isSelected(panToggle.getModel()))
			{
				panel.chartPanel.setMode(3);
				panToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
				viewToggle.setBorder(null);
		        zoomToggle.setBorder(null);
		        moveToggle.setBorder(null);
			}
			else
			{
				panToggle.setBorder(null);
			}
		} else if (e.getSource().equals(moveToggle)) {
			if(modeGroup.isSelected(moveToggle.getModel()))
			{
				panel.chartPanel.setMode(4);
				moveToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
				panToggle.setBorder(null);
		        viewToggle.setBorder(null);
		        zoomToggle.setBorder(null);
			}
			else
			{
				moveToggle.setBorder(null);
			}
		} else if (e.getSource().equals(currentButton)) {
			// After showLatest the chart range has changed, so the fields are refreshed to match
			// what is drawn.
			panel.showLatest();
			setTimeRange( panel.chartPanel.getCurrentRange().startTime,  panel.chartPanel.getCurrentRange().endTime);
		} else if (e.getSource().equals(prevButton)) {
			panel.scrollBackward();
			setTimeRange( panel.chartPanel.getCurrentRange().startTime,  panel.chartPanel.getCurrentRange().endTime);
		} else if (e.getSource().equals(nextButton)) {
			panel.scrollForward();
			setTimeRange( panel.chartPanel.getCurrentRange().startTime,  panel.chartPanel.getCurrentRange().endTime);
		}else if (e.getSource().equals(dataButton)) {
			new ValueTrendDialog(panel);
		}else if (e.getSource().equals(undoButton)) {
			// The undo button calls toggleDetail, then refreshes the fields from the chart's new
			// range.
			panel.toggleDetail();
			setTimeRange( panel.chartPanel.getCurrentRange().startTime,  panel.chartPanel.getCurrentRange().endTime);
		}else if  (e.getSource().equals(queryButton)) {
			long start = getStartMillis();
			long end = getEndMillis();
			
			// Equal or reversed bounds are refused; for example, a start of 10:00 and an end of
			// 09:00 on one day give start - end = 3,600,000, which is >= 0.
			if (start - end >= 0)
			{
				JOptionPane.showMessageDialog(panel, RM.gs("无效的时间设定。"));
				return;
			}
			// The chart's history for the current config is cleared before the typed range is
			// shown.
			panel.chartPanel.clearHistory(panel.currentConfig);
			
			panel.chartPanel.showRange(start, end);
		}else if (e.getSource().equals(groupCombo)) {
			
			groupCombo.revalidate();
			groupCombo.repaint();
			
			// A selected index of -1 means no item is selected, and then nothing is switched.
			if (groupCombo.getSelectedIndex() >=0)
			{
				String item = groupCombo.getSelectedItem().toString();
				// Choosing the group that is already current, including a selection set from code,
				// does nothing.
				if (panel.currentConfig.getName().equals(item))
				{
					return;
				}
				
				panel.switchConfig(item);

				Component comp = panel.getParent();
				while(comp != null)
				{
					if(comp instanceof JFrame)
					{
						JFrame frame = (JFrame) comp;
						frame.setTitle(RM.gs("曲线察看")+"["+panel.currentConfig.getName()+"]");
						break;
					}
					else if(comp instanceof JDialog)	
					{
						JDialog dlg = (JDialog) comp;
						dlg.setTitle(RM.gs("曲线察看")+"["+panel.currentConfig.getName()+"]");
						break;
					}
	 
					comp = comp.getParent();
				}//while
			}
			
		}//groupCombo
		
	}

	/**
	 * Takes the day from startDate and the hour, minute and second from startTimePicker, merged in
	 * the default time zone; for example, day D with time 14:30:05 gives D at 14:30:05.
	 * Milliseconds come from the date field's value.
	 */
	public long getStartMillis()
	{
		Date d1 = startDate.getDate();
		Date d2 = startTimePicker.getTime();

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(d1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(d2);
		int h = cal2.get(Calendar.HOUR_OF_DAY); // 获得小时
		int m = cal2.get(Calendar.MINUTE); // 获得分钟
		int s = cal2.get(Calendar.SECOND); // 获得秒数

		cal1.set(Calendar.HOUR_OF_DAY, h);
		cal1.set(Calendar.MINUTE, m);
		cal1.set(Calendar.SECOND, s);

		return cal1.getTimeInMillis();
	}

	/**
	 * Same merge as getStartMillis, using the end date field and the end time editor.
	 */
	public long getEndMillis()
	{
		Date d1 = endDate.getDate();
		Date d2 = endTimePicker.getTime();

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(d1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(d2);
		int h = cal2.get(Calendar.HOUR_OF_DAY); // 获得小时
		int m = cal2.get(Calendar.MINUTE); // 获得分钟
		int s = cal2.get(Calendar.SECOND); // 获得秒数

		cal1.set(Calendar.HOUR_OF_DAY, h);
		cal1.set(Calendar.MINUTE, m);
		cal1.set(Calendar.SECOND, s);

		return cal1.getTimeInMillis();
	}
 
	/**
	 * Rebuilds the combo from the store, with the default-group label first, then reselects the
	 * current config if its name is stored; otherwise the first entry added stays selected.
	 */
	public void refreshGroupList()
	{
		String itemToSee = panel.currentConfig.getName();
		
		groupCombo.removeAllItems();
		
		String[] groups = store.getGroupNames();
		// items is only a scratch array; the combo itself is filled through addItem.
		Object[] items = new Object[store.getSize() +1];
		items[0] = RM.gs("缺省趋势组");
		
		groupCombo.addItem(items[0]);
		
		boolean found = false;
		for (int i=0;i<groups.length;i++)
		{
			items[i+1] = groups[i];
			groupCombo.addItem(items[i+1]); 
			
			if (itemToSee.equals( groups[i]))
				found = true;
		}
		
		if (found)
		{
			TrendGroup g = store.findGroup(itemToSee);
			groupCombo.setSelectedItem(g.getName());
		}
		
		return;
	}

	public void selectGroup(String itemName)
	{
		groupCombo.setSelectedItem(itemName);
	}
	
	/**
	 * Writes each bound into both its date field and its time editor, so getStartMillis and
	 * getEndMillis read the same instants back, to the second.
	 */
	public void setTimeRange(long startMillis, long endMillis) {
		startDate.setDate(new Date(startMillis));
		startTimePicker.setTime(new Date(startMillis));

		endDate.setDate(new Date(endMillis));

		endTimePicker.setTime(new Date(endMillis));

	}
	
	/**
	 * Returns the combo's selected entry as text, which may be the default-group label.
	 */
	public String getSelectedGroupName()
	{
		return groupCombo.getSelectedItem().toString() ;
	}

	/**
	 * Standalone launcher that sets up the platform, the database factory and the history data
	 * source, then shows the toolbar alone in a 1024x500 frame.
	 */
	public static void main(String[] args)
	{
		BaseX2Platform x2Platform = new BaseX2Platform();
		
		Global global =new Global();
		x2Platform.createBBasePlatform("DCS", FileResourceAccess.getInstance(), global);
		JRDBSet jrdbSet = JRDBSet.getInstance();
		DBFactory dbFactory = DBFactory.getInstance();
		// Initializes the database factory from a named section of config/SysConfig.ini under the
		// project path.
		dbFactory.init( JRDBSet.ProjectPath+"/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath );
		X2.Initialize(null, new Global());
		
		HisCurveDataSource.start3();
		
		JFrame frame = new JFrame();
		
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new HisCurveControlPanel(null), BorderLayout.NORTH );
		frame.setVisible(true);
		frame.setSize(1024,500);
		
	}//main
	
	
	/**
	 * Minimal Doc that hands a Printable to the print service; attributes, reader and byte stream
	 * are null because only the printable flavor is offered.
	 */
	class PrintDoc implements Doc 
	{  
	    private Printable printable;  
	    public PrintDoc(Printable printable) 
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
	    public DocAttributeSet getAttributes() 
	    {  
	        return null;  
	    }  
	    public Reader getReaderForText() throws IOException 
	    {  
	        return null;  
	    }  
	    public InputStream getStreamForBytes() throws IOException 
	    {  
	        return null;  
	    }  
	}    
	
    /**
     * Renders the current trend group's curves onto one page within the page's imageable area.
     */
    private class CurvePrintable implements Printable {
        public int print(Graphics g, PageFormat pageFormat, int pageIndex) 
        	{
        	int pages = 1;
        	// Only page index 0 exists; any other index returns NO_SUCH_PAGE, which ends the job
        	// after one page.
        	if (pageIndex >= pages) 
	        {
	            return Printable.NO_SUCH_PAGE;
	        }

	        if(pageIndex <0)
	        {
	        	return Printable.NO_SUCH_PAGE;
	        }
        
            TrendGroup tg = panel.getCurrentConfig();
            // With no current group the page is reported as existing but left blank.
            if (tg == null)
            	return Printable.PAGE_EXISTS; //nothing to print
            
            Graphics2D g2d = (Graphics2D) g;

            CurvePainter curvePainter = new CurvePainter(tg.getHisDraw(), true);
            
            // The box is the imageable area from the page format, truncated to whole units, so the
            // curves stay inside the printable margins.
            Rectangle box = new Rectangle((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY()
            		, (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight() );
            
            curvePainter.paint((Graphics2D)g, box);
            
            g2d.dispose();

            return Printable.PAGE_EXISTS;
        }
        }
}
