/*
 * Builds the editor's settings toolbar and keeps it in step with the active drawing view. Its
 * controls cover draw colors, edit locks, the active style sheet, base point, next-placement
 * offset, default element size and template size. Each control writes into one of three places:
 * the current DocViewPanel, the shared workspace object, or the project's style table. When the
 * workspace reports a new active view, the toolbar enables its controls and refills them from that
 * view, or disables them when there is none. It also listens for color and style-sheet changes
 * made elsewhere, so its buttons and list reflect them.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import RalraVio.GUI.PatternSheetStore;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.JideColorSplitButton;
import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.ThirdParty.RangeTextField;
import com.zalnovia.DCSHMI.ZPropertyTable.ConfigFlags;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.EditorSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Acts as listener for its own controls, for active-view switches, for workspace color changes and
 * for style-sheet changes.
 */
public class EditorSettingToolBar extends CommandBar implements 
	ActionListener,
	DocViewListener,
	EditorSettings.ChangeListener2,
	PatternSheetStore.SheetListener
{
	///////////////////////////////////////////////////////////////////////////
	// 属性
	private JPanel currentDocView;   
	/**
	 * Toggle buttons whose selected state is copied onto the draw manager or into workspace and
	 * config flags by actionPerformed.
	 */
	private JideToggleButton variableCheckButton;
	private JideToggleButton placeholderToggle;
	private JideToggleButton backgroundPicToggle;
	private JideToggleButton straightLineToggle;	
	private JideToggleButton verticalLockToggle;
	private JideToggleButton horizontalLockToggle;	
	/**
	 * Numeric entry fields; each one is applied only when Enter is pressed in it, through the
	 * shared FilterEnter command.
	 */
	private RangeTextField baseXField;  
	private RangeTextField baseYField;
	private RangeTextField nextOffsetXField;
	private RangeTextField nextOffsetYField;
	private RangeTextField defaultWidthField;  
	private RangeTextField defaultHeightField;
	private RangeTextField templateWidthField;	
	private RangeTextField templateHeightField;
	
	JCheckBox nextOffsetCheck; //下一位置偏移
	JCheckBox templateSizeCheck; //编辑初始模板尺寸
	
	/**
	 * Split buttons whose last selected color is the value the toolbar applies and stores.
	 */
	private JideColorSplitButton lineColorButton;		
	private JideColorSplitButton fillColorButton;	
	private JideColorSplitButton gradientColorButton;	
	private JideColorSplitButton textColorButton;	
	private JComboBox styleCombo;

	public HashMap settingsMap = new HashMap();
	
	///////////////////////////////////////////////////////////////////////////
	public EditorSettingToolBar()
	{
		super(RM.gs("编辑设置工具条"));

		// Controls must exist before the workspace listener is registered, because
		// onDocViewChanged dereferences every field.
		this.buildComponents();

		// 要求监听文档的生命周期
		EditorApp.getInstance().getWorkspace().addListener(this);
	}

	/**
	 * Shared factory for the color buttons: no rollover, transparent and not focusable.
	 */
	protected static JideColorSplitButton createColorButton(Icon icon)
	{
		JideColorSplitButton button =  new JideColorSplitButton(icon);
		button.setRolloverEnabled(false);
		button.setOpaque(false);
		button.setFocusable(false);
		return button;	
	}

	/**
	 * Refreshes the line, fill and gradient buttons from the workspace colors. It skips the
	 * refresh when the value passed in is this toolbar itself. The color branches of
	 * actionPerformed pass this toolbar to notifyListeners after they have already stored the
	 * color.
	 */
	public void valueChanged2(String name, Object val)
	{
    if( val.equals(this) == false )
    {
   		lineColorButton.setLastSelectedColor(EditorApp.getInstance().getWorkspace().lineColor);
   		lineColorButton.repaint();
   		
   		fillColorButton.setLastSelectedColor(EditorApp.getInstance().getWorkspace().fillColor);
   		fillColorButton.repaint();
   		
   		gradientColorButton.setLastSelectedColor(EditorApp.getInstance().getWorkspace().gradientColor);
    	gradientColorButton.repaint();    		
		}
	}
	
 	/**
 	 * Adds every control in toolbar order, wires this object as its listener and finally disables
 	 * the view-dependent ones.
 	 */
 	private void buildComponents()
 	{
 		this.setInitSide(2);
 		this.setInitMode(2);
 		this.setInitIndex(2);
 		this.setFloatable(false);
 		
		// 线条颜色
 		lineColorButton = createColorButton(IconLoader.loadIcon("Image/gnome/edit/pencolor.png"));
		lineColorButton.setToolTipText(MyResourceManager.LineColor);
		// The three drawing colors start from the workspace values. Text color, just below, starts
		// at a fixed yellow.
		lineColorButton.setLastSelectedColor(EditorApp.getInstance().getWorkspace().lineColor);
		add(lineColorButton);
		lineColorButton.addActionListener(this);
		
		// 填充颜色
		fillColorButton = createColorButton(IconLoader.loadIcon("Image/gnome/edit/fill.png"));
		fillColorButton.setToolTipText(MyResourceManager.FillColor);
		fillColorButton.setLastSelectedColor(EditorApp.getInstance().getWorkspace().fillColor);
		add(fillColorButton);
		fillColorButton.addActionListener(this);		

		// 渐变颜色
		gradientColorButton = createColorButton(IconLoader.loadIcon("Image/gnome/edit/fill2.png"));
		gradientColorButton.setToolTipText(MyResourceManager.GradiantColor);
		gradientColorButton.setLastSelectedColor(EditorApp.getInstance().getWorkspace().gradientColor);		
		add(gradientColorButton);	
		gradientColorButton.addActionListener(this);		
		
		// 文本颜色
		textColorButton = createColorButton(IconLoader.loadIcon("Image/gnome/edit/textcolor.png"));
		textColorButton.setToolTipText(RM.gs("文本色"));
		textColorButton.setLastSelectedColor(Color.YELLOW);
		add(textColorButton);	
		textColorButton.addActionListener(this);
		
		// 水平/垂直锁定
		this.addSeparator();
		
		horizontalLockToggle = new JideToggleButton(IconLoader
				.loadIcon("Image/gnome/edit/hlock.png"));
		horizontalLockToggle.setToolTipText(RM.gs("锁定水平方向编辑"));
		horizontalLockToggle.setText(null);
		horizontalLockToggle.setMargin(new Insets(4, 4, 4, 4));
		horizontalLockToggle.addActionListener(this);
		// The action command repeats the tooltip key, but actionPerformed dispatches these toggles
		// by source, not by command.
		horizontalLockToggle.setActionCommand(RM.gs("锁定水平方向编辑"));
		this.add(horizontalLockToggle);
		
		verticalLockToggle = new JideToggleButton(IconLoader
				.loadIcon("Image/gnome/edit/vlock.png"));
		verticalLockToggle.setToolTipText(RM.gs("锁定垂直方向编辑"));
		verticalLockToggle.setText(null);
		verticalLockToggle.setMargin(new Insets(4, 4, 4, 4));
		verticalLockToggle.addActionListener(this);
		verticalLockToggle.setActionCommand(RM.gs("锁定垂直方向编辑"));
		this.add(verticalLockToggle);	 		
	
		straightLineToggle = new JideToggleButton(IconLoader
				.loadIcon("Image/gnome/edit/straight.png"));
		straightLineToggle.setToolTipText(RM.gs("限定直线水平和垂直绘制"));
		straightLineToggle.setText(null);
		straightLineToggle.setMargin(new Insets(4, 4, 4, 4));
		straightLineToggle.addActionListener(this);
		straightLineToggle.setActionCommand(RM.gs("限定直线水平和垂直绘制"));
		this.add(straightLineToggle);
		this.addSeparator();

		variableCheckButton = new JideToggleButton(IconLoader
				.loadIcon("Image/gnome/edit/varcheck.png"));
		variableCheckButton.setToolTipText(RM.gs("配置进行变量检查"));
		variableCheckButton.setText(null);
		variableCheckButton.setMargin(new Insets(4, 4, 4, 4));
		variableCheckButton.addActionListener(this);
		variableCheckButton.setActionCommand(RM.gs("配置进行变量检查"));
		this.add(variableCheckButton);

		backgroundPicToggle = new JideToggleButton(IconLoader
				.loadIcon("Image/gnome/edit/backpic.png"));
		backgroundPicToggle.setToolTipText(RM.gs("允许显示画面底板"));
		backgroundPicToggle.setText(null);
		backgroundPicToggle.setMargin(new Insets(4, 4, 4, 4));
		backgroundPicToggle.addActionListener(this);
		backgroundPicToggle.setActionCommand(RM.gs("允许显示画面底板"));
		this.add(backgroundPicToggle);
		
		this.add(new JLabel(RM.gs( " 活动样式库 ")));				
		// The list reads sheet names straight from the project style table. This toolbar registers
		// for sheet changes so it can reload that list.
		styleCombo = new JComboBox(new StyleLibraryModel());
		EditorApp.project.getStyleTable().addListener(this);
		try
		{
			// With no sheets, JComboBox rejects index 0 with an IllegalArgumentException, which is
			// swallowed here and leaves nothing selected.
			styleCombo.setSelectedIndex(0);
		}
		catch(Exception ex)
		{
		}
		// The listener is added after the initial selection, so that selection does not make a
		// sheet current.
		styleCombo.addActionListener(this);
		styleCombo.setPreferredSize(new Dimension(120, 16));
		this.add(styleCombo);
		////////////////////////////////////////////////////////////////////
		this.add(new JLabel(RM.gs(" 基准点定位X/Y: ")));
		
		baseXField = new RangeTextField(); 
		baseXField.setRangeEnabled(true);
		// Limits the value to 0 through 3000. This matches the 3000 clamp applied again in
		// actionPerformed.
		baseXField.setRange(3000.0, 0.0);
		baseXField.setPreferredSize(new Dimension(60,22));
		baseXField.setMargin(new Insets(0,1,0,1));
		baseXField.setText("0");
		// Stays disabled until a DocViewPanel becomes active.
		baseXField.setEnabled(false);
		this.add(baseXField);
	  
	  // 添加字段键盘监听逻辑
	  KeyStroke kse = KeyStroke.getKeyStroke('\n');
	  // Enter typed while the field has focus calls actionPerformed with the command FilterEnter
	  // and this field as source.
	  baseXField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                            kse, JComponent.WHEN_FOCUSED);

	 	baseYField = new RangeTextField(); 
		baseYField.setRangeEnabled(true);
		baseYField.setRange(3000.0, 0.0);
		baseYField.setPreferredSize(new Dimension(60,22));
		baseYField.setMargin(new Insets(0,1,0,1));
		baseYField.setText("0");
		baseYField.setEnabled(false);
		this.add(baseYField);

	  // 添加字段键盘监听逻辑
	  KeyStroke kse2 = KeyStroke.getKeyStroke('\n');
	  baseYField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                            kse2, JComponent.WHEN_FOCUSED);
		////////////////////////////////////////////////////////////////////
		nextOffsetCheck = new JCheckBox(RM.gs("指定下一位置偏移"));
		nextOffsetCheck.setOpaque(false);		
		this.add(nextOffsetCheck);
		nextOffsetCheck.addActionListener(this);		

 	 	nextOffsetXField = new RangeTextField(); 
		nextOffsetXField.setRangeEnabled(true);
		nextOffsetXField.setRange(3000.0, 0.0);
		nextOffsetXField.setPreferredSize(new Dimension(60,22));
		// The placeholder text is replaced by syncControlsFromView once a view is active.
		nextOffsetXField.setText("*");
		this.add(nextOffsetXField);

	  // 添加字段键盘监听逻辑
	  KeyStroke ks3 = KeyStroke.getKeyStroke('\n');
	  nextOffsetXField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                            ks3, JComponent.WHEN_FOCUSED);
	                            
 	 	nextOffsetYField = new RangeTextField(); 
		nextOffsetYField.setRangeEnabled(true);
		nextOffsetYField.setRange(3000.0, 0.0);
		nextOffsetYField.setPreferredSize(new Dimension(60,22));
		nextOffsetYField.setText("0");
		this.add(nextOffsetYField);

	  // 添加字段键盘监听逻辑
	  KeyStroke ks4 = KeyStroke.getKeyStroke('\n');
	  nextOffsetYField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                            ks4, JComponent.WHEN_FOCUSED);		                                                        
		////////////////////////////////////////////////////////////////////
		this.add(new JLabel(RM.gs(" 创建缺省精灵尺寸: ")));	
		defaultWidthField = new RangeTextField(); 
		defaultWidthField.setRangeEnabled(true);
		defaultWidthField.setRange(3000.0, 0.0);
		defaultWidthField.setPreferredSize(new Dimension(60,22));
		defaultWidthField.setText("0");
		this.add(defaultWidthField);

	  // 添加字段键盘监听逻辑
	  KeyStroke ks5 = KeyStroke.getKeyStroke('\n');
	  defaultWidthField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                            ks5, JComponent.WHEN_FOCUSED);
	                            
		defaultHeightField = new RangeTextField(); 
		defaultHeightField.setRangeEnabled(true);
		defaultHeightField.setRange(3000.0, 0.0);
		defaultHeightField.setPreferredSize(new Dimension(60,22));
		defaultHeightField.setText("0");
		this.add(defaultHeightField);							
						
	  // 添加字段键盘监听逻辑
	  KeyStroke ks6 = KeyStroke.getKeyStroke('\n');
	  defaultHeightField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                             ks6, JComponent.WHEN_FOCUSED);	
	                             
		templateSizeCheck = new JCheckBox(RM.gs("指定模板初始尺寸:"));
		templateSizeCheck.setOpaque(false);		
		this.add(templateSizeCheck);
		templateSizeCheck.addActionListener(this);
	
		templateWidthField = new RangeTextField(); 
		templateWidthField.setRangeEnabled(true);
		templateWidthField.setRange(3000.0, 0.0);
		templateWidthField.setPreferredSize(new Dimension(60,22));
		templateWidthField.setText("*");
		this.add(templateWidthField);		

	  // 添加字段键盘监听逻辑
	  KeyStroke ks7 = KeyStroke.getKeyStroke('\n');
	  templateWidthField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                            ks7, JComponent.WHEN_FOCUSED);

		templateHeightField = new RangeTextField(); 
		templateHeightField.setRangeEnabled(true);
		templateHeightField.setRange(3000.0, 0.0);
		templateHeightField.setPreferredSize(new Dimension(60,22));
		templateHeightField.setText("0");
		this.add(templateHeightField);
		
	  // 添加字段键盘监听逻辑
	  KeyStroke ks8 = KeyStroke.getKeyStroke('\n');
	  templateHeightField.registerKeyboardAction(this,
	  						 "FilterEnter",
	                             ks8, JComponent.WHEN_FOCUSED);		
		
		// Nothing is editable until onDocViewChanged reports a DocViewPanel.
		this.disableAllControls();
	}

	/**
	 * Dispatches first on the event source; every source branch returns except the style list. The
	 * remaining events are matched on the action command: Enter in a numeric field, or the two
	 * check boxes.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		String actionCmd = e.getActionCommand();
		DocViewPanel view = null;
		///////////////////////////////////////////////////////////////////
		if( this.currentDocView instanceof DocViewPanel )
		{
			view = (DocViewPanel)this.currentDocView;
		}
		
		// 检查参数来源
		if ( src.equals(this.styleCombo) == true )
		{
			// A reload of the list before anything was picked leaves no selection: nothing to switch to.
			if ( this.styleCombo.getSelectedItem() == null )
				return;
			// Makes the chosen name the current sheet. The style table then notifies its other
			// listeners, with this toolbar passed as the one to leave out.
			String obj = this.styleCombo.getSelectedItem().toString();	
			EditorApp.project.getStyleTable().setCurrentSheet(obj.toString());
		   EditorApp.project.getStyleTable().notifyListenersExcept(this);
		}	        
		else if ( src.equals(this.horizontalLockToggle) == true )
		{
			// Written straight onto the draw manager and not saved to config, so it lasts only as
			// long as the view.
			if( view != null )
				view.getDrawManager().horizontalLock = horizontalLockToggle.isSelected();
			
			// 去除多余操作
			return;
		}
		else if ( src.equals(this.lineColorButton) == true)
		{
			// A null color puts back the workspace line color and changes nothing else. Otherwise
			// the color becomes the workspace default, is sent as a LineColor property change for
			// the current selection, and workspace listeners are notified.
			Color cl = lineColorButton.getLastSelectedColor();
			if( cl == null)
			{
				lineColorButton.setLastSelectedColor(EditorApp.getInstance().getWorkspace().lineColor);
			}
			else
			{
				EditorApp.getInstance().getWorkspace().lineColor = cl;
				if( view!=null && view.getDrawManager().getSelection() != null )
					view.getDocument().ppPropChangedNotify(
						this, 
						view.getDrawManager().getSelection(), 
						"",
						MyResourceManager.LineColor,
					  lineColorButton.getLastSelectedColor(),
						false);
				EditorApp.getInstance().getWorkspace().notifyListeners(this);
			}
			
			// 去除多余操作
			return;
		}
		else if ( src.equals(this.fillColorButton) == true)
		{
			// On null the button falls back to fixed blue rather than the workspace value;
			// otherwise it takes the same store, apply and notify steps as line color.
			if( this.fillColorButton.getLastSelectedColor() == null)
			{
				this.fillColorButton.setLastSelectedColor(Color.BLUE);
			}
			else
			{
				EditorApp.getInstance().getWorkspace().fillColor = this.fillColorButton.getLastSelectedColor();			
				if( view!=null && view.getDrawManager().getSelection() != null )
  				view.getDocument().ppPropChangedNotify(
  					this, 
  					view.getDrawManager().getSelection(),
  					"",
  					MyResourceManager.FillColor,
  					this.fillColorButton.getLastSelectedColor(),
  					false);
				EditorApp.getInstance().getWorkspace().notifyListeners(this);
			}

			// 去除多余操作
			return;
		}
		else if ( src.equals(this.gradientColorButton) == true )
		{
			// Same pattern as fill, with black as the null fallback.
			if( this.gradientColorButton.getLastSelectedColor() == null)
			{
				this.gradientColorButton.setLastSelectedColor(Color.BLACK);				
			}
			else
			{
      	EditorApp.getInstance().getWorkspace().gradientColor = this.gradientColorButton.getLastSelectedColor();
  			if( view!=null && view.getDrawManager().getSelection() != null )
 					view.getDocument().ppPropChangedNotify(
						this, 
						view.getDrawManager().getSelection(),	
						"",
						MyResourceManager.GradiantColor,
						this.gradientColorButton.getLastSelectedColor(),
						false);	  			
				EditorApp.getInstance().getWorkspace().notifyListeners(this);
			}

			// 去除多余操作
			return;
		}
		else if ( src.equals(this.textColorButton) == true )
		{
			// There is no else here. A null color becomes yellow and that yellow is still stored
			// and applied below, with no workspace listener notification.
			if( this.textColorButton.getLastSelectedColor() == null)
			{
				this.textColorButton.setLastSelectedColor(Color.YELLOW);
			}
				
				EditorApp.getInstance().getWorkspace().textColor = this.textColorButton.getLastSelectedColor();
	 			if( view!=null && view.getDrawManager().getSelection() != null )
				view.getDocument().ppPropChangedNotify(
					this, 
					view.getDrawManager().getSelection(),	
					"",
					MyResourceManager.TextColor,
					this.textColorButton.getLastSelectedColor(),
					false);			

			// 去除多余操作
			return;
		}						
		else if( src.equals(verticalLockToggle) == true )
		{
			if( view != null )
				view.getDrawManager().verticalLock = verticalLockToggle.isSelected();
			
			// 去除多余操作
			return;
		}
		else if ( src.equals(variableCheckButton) == true )
		{
			// Global flag, persisted straight away with saveConfig.
			ConfigFlags.enabled = variableCheckButton.isSelected();
    	EditorApp.getInstance().getWorkspace().saveConfig();		
			// 去除多余操作
			return;
		}
		else if ( src.equals(backgroundPicToggle) == true )
		{
    	// Workspace-wide setting; the active view is repainted so the change shows at once, then
    	// config is saved.
    	EditorApp.getInstance().getWorkspace().showCanvasBackground = backgroundPicToggle.isSelected();
    	if( view!=null )
    		view.repaint();
    		
    	EditorApp.getInstance().getWorkspace().saveConfig();
			// 去除多余操作
			return;				
		}				
		else if( src.equals(straightLineToggle) == true )
		{
			if( view != null )
				view.getDrawManager().straightLineMode = straightLineToggle.isSelected();
			
			// 去除多余操作
			return;
		}    	

	    // 检查并处理ENter键事件
	    if( actionCmd.compareTo("FilterEnter") == 0)
	    {
	    	if( src.equals(this.baseXField) == true )
	    	{
	    		int base_x = 0;
	    		try{
	    			// Text is parsed as double and truncated: "125.8" gives 125. Unparsable text
	    			// and values above 3000 both become 3000, and the field is rewritten to match.
	    			base_x = (int)Double.valueOf(this.baseXField.getText()).doubleValue();
	    		}
	    		catch(NumberFormatException ex)
	    		{
	    			this.baseXField.setText("3000");
	    			base_x = 3000;
	    		}
	    		if ( base_x > 3000)
	    		{
						this.baseXField.setText("3000");
						base_x = 3000;	    			
	    		}
	    		
	    		if( view != null )
	    		{
	    			// The point is changed and handed back through setBasePoint, so the placement
	    			// gets the new X even if getBasePoint returns a copy. Y is kept.
	    			Point2D pt = view.getDrawManager().getPositioning().getPlacement().getBasePoint();
	    			pt.setLocation(base_x, pt.getY());
	    			view.getDrawManager().getPositioning().getPlacement().setBasePoint(pt);
	    		}
	    	}
	    	else if( src.equals(this.baseYField) == true )
	    	{
	    		int base_y = 0;
	    		try{
	    			base_y = (int)Double.valueOf(this.baseYField.getText()).doubleValue();
	    		}
	    		catch(NumberFormatException ex)
	    		{
	    			this.baseYField.setText("3000");
	    			base_y = 3000;
	    		}
	    		if ( base_y > 3000)
	    		{
						this.baseYField.setText("3000");
						base_y = 3000;	    			
	    		}
	    		
	    		if( view != null )
	    		{
	    			// Mirror of the X case: the Y is replaced and the X kept.
	    			Point2D pt = view.getDrawManager().getPositioning().getPlacement().getBasePoint();
	    			pt.setLocation(pt.getX(), base_y);
	    			view.getDrawManager().getPositioning().getPlacement().setBasePoint(pt);
	    		}
	    	}
	    	else if ( src.equals(this.nextOffsetXField) == true )
	    	{
	    		// Truncated to int, for example "7.9" gives 7. No range clamp is applied here
	    		// before it is stored on the placement.
	    		int x_offset = (int)Double.valueOf(this.nextOffsetXField.getText()).doubleValue();
	    		if(view != null)
	    			view.getDrawManager().getPositioning().getPlacement().offsetX = x_offset;
	    	}
	    	else if ( src.equals(this.nextOffsetYField) == true )
	    	{
	    		int y_offset = (int)Double.valueOf(this.nextOffsetYField.getText()).doubleValue();
	    		if(view != null)
	    			view.getDrawManager().getPositioning().getPlacement().offsetY = y_offset;	    		
	    	}
	    	else if(src.equals(this.defaultWidthField) == true)
	    	{
	    		// Accepted only strictly between 10 and 400. For example, 10 and 400 are rejected
	    		// and the field is reset from defaultSize2, while 10.5 is stored with the height
	    		// kept.
	    		double width = Double.valueOf(this.defaultWidthField.getText());
	    		if(view != null)
	    		{
	    			if ( (width <= 10 )||	(width >=400 )) {	
	    				this.defaultWidthField.setText(
	    				String.valueOf(view.defaultSize2.getWidth()));
	    			}
	    			else
	    				view.defaultSize2.setSize(width, view.defaultSize2.getHeight());
	    		}
	    	} 
	    	else if (src.equals(this.defaultHeightField) == true)
	    	{
        // Same check as the view variable, done again locally; the height uses the same 10 to 400
        // bounds.
        if(this.currentDocView instanceof DocViewPanel)
        {   
        	DocViewPanel activeView = ((DocViewPanel)this.currentDocView);
        	if( activeView != null )
        	{
    		    double height = Double.valueOf(this.defaultHeightField.getText());
    		    if ( (height <= 10 )||	(height >=400 )) {	
    		    	this.defaultHeightField.setText(
    		    	String.valueOf(activeView.defaultSize2.getHeight()));
    		     }
    		     else
    		    	activeView.defaultSize2.setSize(activeView.defaultSize2.getWidth(), height);	    	
       		}
        }
	    	}
	    	else if (src.equals(this.templateWidthField))
	    	{
	    		if( view != null )
	    		{
    		    // Template size has only a lower bound: for example, 8 is reset from defaultSize,
    		    // while 1200 is accepted.
    		    double width = Double.valueOf(this.templateWidthField.getText());
    		    if ( width <= 10 ) {
        			this.templateWidthField.setText(
    	    			String.valueOf(view.defaultSize.getWidth()));
   				}
   				else
   					view.defaultSize.setSize(width, view.defaultSize.getHeight());
	    		}
	    	}
	    	else if(src.equals(this.templateHeightField) == true)
	    	{
	    		if( view != null )
	    		{
	    			double height = Double.valueOf(this.templateHeightField.getText());
	    			if ( height <= 10 ) {
	        			this.templateHeightField.setText(
		    			String.valueOf(view.defaultSize.getHeight()));
   					}
   					else
   						view.defaultSize.setSize(view.defaultSize.getWidth(), height);	    			
	    		}	    		
	    	}
	    }
	    else if ( actionCmd.equals(RM.gs("指定模板初始尺寸:")) == true )
	    {
	    	if(view != null)
	    	{
	    		// Flips the view's flag instead of reading the box, then enables or disables the
	    		// template fields to match.
	    		view.adjustRectMode = !view.adjustRectMode;
	    		if( view.adjustRectMode)
	    		{
	    			this.templateWidthField.setEnabled(true);
	    			this.templateHeightField.setEnabled(true);
	    		}
	    		else
	    		{
	    			this.templateWidthField.setEnabled(false);
	    			this.templateHeightField.setEnabled(false);
	    		}
	    	}
	    }
	    else if ( actionCmd.equals(RM.gs("指定下一位置偏移")) )
	    {
	    	if( view !=null )
	    	{
	    		// Same toggle pattern for the next-position offset, gating the two offset fields.
	    		view.getDrawManager().getPositioning().getPlacement().offsetEnabled = !view.getDrawManager().getPositioning().getPlacement().offsetEnabled;
	    		if ( view.getDrawManager().getPositioning().getPlacement().offsetEnabled ) 
	    		{
	    			this.nextOffsetXField.setEnabled(true);
	    			this.nextOffsetYField.setEnabled(true);
	    		}
	    		else
	    		{
	    			this.nextOffsetXField.setEnabled(false);
	    			this.nextOffsetYField.setEnabled(false);
	    		}	    			
	    	}
	    }
	}
	
	/**
	 * The style list, the variable-check toggle and the background toggle stay usable. Their
	 * handlers need no view.
	 */
	public void disableAllControls()
	{
		this.baseXField.setEnabled(false);
		this.baseYField.setEnabled(false);
		this.nextOffsetXField.setEnabled(false);
		this.nextOffsetYField.setEnabled(false);
		this.defaultWidthField.setEnabled(false);
		this.defaultHeightField.setEnabled(false);
		this.templateWidthField.setEnabled(false);
		this.templateHeightField.setEnabled(false);
		this.straightLineToggle.setEnabled(false);
		nextOffsetCheck.setEnabled(false);
		templateSizeCheck.setEnabled(false);
		horizontalLockToggle.setEnabled(false);
		verticalLockToggle.setEnabled(false);		
   	lineColorButton.setEnabled(false);
  	fillColorButton.setEnabled(false);
  	gradientColorButton.setEnabled(false);		
	textColorButton.setEnabled(false);		
	}
	
	/**
	 * Precondition: currentDocView is a DocViewPanel, which onDocViewChanged checks before
	 * calling. Numbers are written with String.valueOf, so a double base point shows as, for
	 * example, "120.0". setSelected does not fire an ActionEvent, so syncing does not re-enter
	 * actionPerformed.
	 */
	public void syncControlsFromView()
	{
		DocViewPanel activeView = ((DocViewPanel)this.currentDocView);
   	this.baseXField.setText(
    		String.valueOf(activeView.getDrawManager().getPositioning().getPlacement().getBasePoint().getX()));
   	this.baseYField.setText(
    	  String.valueOf(activeView.getDrawManager().getPositioning().getPlacement().getBasePoint().getY()));
   	this.nextOffsetXField.setText(
    		String.valueOf(activeView.getDrawManager().getPositioning().getPlacement().offsetX));
   	this.nextOffsetYField.setText(
    		String.valueOf(activeView.getDrawManager().getPositioning().getPlacement().offsetY));
    this.defaultWidthField.setText(
    		String.valueOf(activeView.defaultSize2.getWidth()));
   	this.defaultHeightField.setText(
    		String.valueOf(activeView.defaultSize2.getHeight()));
   	this.templateWidthField.setText(
    		String.valueOf(activeView.defaultSize.getWidth()));
   	this.templateHeightField.setText(
    		String.valueOf(activeView.defaultSize.getHeight()));
   	if ( activeView.getDrawManager().getPositioning().getPlacement().offsetEnabled )
   		nextOffsetCheck.setSelected(true);
   	else
   		nextOffsetCheck.setSelected(false);
   	
   	if( activeView.adjustRectMode )
   		templateSizeCheck.setSelected(true);
   	else
   		templateSizeCheck.setSelected(false);
   	
   	if ( activeView.getDrawManager().verticalLock )
   		verticalLockToggle.setSelected(true);
   	else
   		verticalLockToggle.setSelected(false);
   	
   	if ( activeView.getDrawManager().horizontalLock )
   		horizontalLockToggle.setSelected(true);
   	else
   		horizontalLockToggle.setSelected(false);
   		
   	// The two global settings are shown too, though they do not depend on the view.
   	if ( ConfigFlags.enabled )
   		variableCheckButton.setSelected(true);
   	else
   		variableCheckButton.setSelected(false);
   		
	 	if ( EditorApp.getInstance().getWorkspace().showCanvasBackground )
	 		backgroundPicToggle.setSelected(true);
	 	else
	 		backgroundPicToggle.setSelected(false);
	 	
	 	if (activeView.getDrawManager().straightLineMode)
	 		straightLineToggle.setSelected(true);
	 	else
	 		straightLineToggle.setSelected(false);
	}

	/**
	 * prev is not used. Null or any editor other than DocViewPanel disables the view controls. A
	 * DocViewPanel enables them and then reloads their values from that view.
	 */
	public void onDocViewChanged(EditorPanel _new, EditorPanel prev)
	{
		this.currentDocView = _new;
		if( this.currentDocView == null)
		{
			// 禁用所有控件
			this.disableAllControls();
		}			
		else if(this.currentDocView instanceof DocViewPanel)
		{
			this.baseXField.setEnabled(true);
			this.baseYField.setEnabled(true);
			this.nextOffsetXField.setEnabled(true);
			this.nextOffsetYField.setEnabled(true);
			this.defaultWidthField.setEnabled(true);
			this.defaultHeightField.setEnabled(true);
			this.straightLineToggle.setEnabled(true);
			this.templateWidthField.setEnabled(true);
			this.templateHeightField.setEnabled(true);
			nextOffsetCheck.setEnabled(true);
			templateSizeCheck.setEnabled(true);
			horizontalLockToggle.setEnabled(true);
			verticalLockToggle.setEnabled(true);
   		lineColorButton.setEnabled(true);
  		fillColorButton.setEnabled(true);
    	gradientColorButton.setEnabled(true);		
			textColorButton.setEnabled(true);
			
			// 重新同步控件值
			this.syncControlsFromView();					
		}			
		else
		{
			// 禁用所有控件
			this.disableAllControls();
		}
	}
	
	/**
	 * Overrides size and element lookup to read the styles vector, while the selected item is
	 * still held by DefaultComboBoxModel.
	 */
	private static class StyleLibraryModel extends DefaultComboBoxModel
	{
		Vector styles = null;
		
		public StyleLibraryModel()
		{
			// Depends on the project's style table already existing when the toolbar is built.
			this.styles = EditorApp.project.getStyleTable().listSheetNames();
		}
		
		@Override
		public int getSize()
		{
			return styles.size();
		}
		
		public void reloadStyles()
		{ 
			// Swaps in a fresh list of names; the combo repaints only after the change event
			// below.
			this.styles = EditorApp.project.getStyleTable().listSheetNames();

			notifyStylesChanged();
		}
		
		@Override
		public Object getElementAt(int index) {
			return styles.get(index);
		}
		
		public void notifyStylesChanged()
		{
			// Reports the whole range as changed; an empty list gives the range 0 to -1.
			fireContentsChanged(this, 0, getSize()-1);
		}
	}

	/**
	 * Reloads the names, then reselects the current sheet when it is non-empty.
	 */
	public void onSheetChanged()
	{
		((StyleLibraryModel)this.styleCombo.getModel()).reloadStyles();
		
		// JComboBox.setSelectedItem fires an action event, so this re-enters actionPerformed. That
		// sets the same sheet as current and notifies the other listeners.
		String currentSheet = EditorApp.project.getStyleTable().getCurrentSheet();
		if( currentSheet!=null && currentSheet.length() > 0 )
			this.styleCombo.setSelectedItem(currentSheet);
		
		// Layout and paint are refreshed because the width of the names may have changed.
		this.styleCombo.revalidate();
		this.styleCombo.repaint();
	}
}
