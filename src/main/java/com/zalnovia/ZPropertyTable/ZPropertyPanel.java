/*
 * Builds an abstract Swing panel that shows a categorized, editable property grid using the JIDE
 * PropertyPane and PropertyTable. Subclasses supply the storage through setValue, getValue and
 * getZProperties, keyed by category and name. Each ZProperty forwards its own reads and writes to
 * those methods instead of holding a value. The constructors run init, which fills the global JIDE
 * editor, renderer and converter registries, then builds the model over m_listData, the table, and
 * a pane with an expert toggle. Callers add properties and then call refresh so the model reloads
 * from m_listData.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.converter.PasswordConverter;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.DoubleCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.FloatCellEditor;
import com.jidesoft.grid.FormattedTextFieldCellEditor;
import com.jidesoft.grid.IntegerCellEditor;
import com.jidesoft.grid.LongCellEditor;
import com.jidesoft.grid.PasswordCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableSearchable;
import com.jidesoft.grid.ShortCellEditor;
import com.jidesoft.swing.JideButton;
import com.zalnovia.DCSHMI.ZPropertyTable.ProgressCellEditor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.text.MaskFormatter;

public abstract class ZPropertyPanel extends JPanel implements	PropertyChangeListener {
	/**
	 * The list handed to the model in init. addProperty, CleanProperty and RefreshProperties
	 * change it, and refresh() makes the model reload from it.
	 */
	ArrayList<ZProperty> m_listData = null;
	PropertyTable table = null;
	ZPropertyTableModel model = null;
	PropertyTableSearchable searchable = null;
	PropertyPane propertyPane = null;
	JideButton showExpertButton = null;
	/**
	 * Owner window passed to every ZPanelCellEditor the factories create. The constructors set it
	 * before init runs.
	 */
	Window father =null;
	
	/**
	 * Type codes accepted by the ZProperty constructor. Each code picks a value class and, for
	 * most codes, an editor context. A code without a case, such as 22, falls into the default
	 * branch.
	 */
	public static final int String_PropertyTYPE =        0;
	public static final int Short_PropertyTYPE =         1;
	public static final int Integer_PropertyTYPE =       2;
	public static final int Long_PropertyTYPE =          3;
	public static final int Float_PropertyTYPE =         4;
	public static final int Double_PropertyTYPE =        5;
	public static final int Boolean_PropertyTYPE =       6;
	public static final int MaskString_PropertyTYPE =    7;
	public static final int Color_PropertyTYPE =         8;
	public static final int FileName_PropertyTYPE =      9;
	public static final int DirName_PropertyTYPE =       10;
	public static final int Font_PropertyTYPE =          11;
	public static final int Date_PropertyTYPE =          12;
	public static final int Time_PropertyTYPE =          13;
	public static final int DateTime_PropertyTYPE =      14;
	public static final int Password_PropertyTYPE =      15;
	public static final int EnumList_PropertyTYPE =      16;
	public static final int EnumStrList_PropertyTYPE =   17;
	public static final int QList_PropertyTYPE =         18;
	public static final int Rectangle_PropertyTYPE =     19;        
	public static final int Dimension_PropertyTYPE =     20;
	public static final int Point_PropertyTYPE =         21;
	public static final int Panel_PropertyTYPE =         31;
	public static final int MulitLnStr_PropertyTYPE =    32;
	public static final int Function_PropertyTYPE =      33;
	public static final int IconFile_PropertyTYPE =      34;
	
	/**
	 * Bit flags combined with OR into the flags argument. For example, 9 = NoEdit (1) | Expert (8)
	 * gives a read-only property that shows only when expert rows are visible. Refresh (2) is read
	 * by the listener set up in init, and Importance (4) is read by ZPropertyTableModel to paint
	 * the text red.
	 */
	public static final int NoEdit_PropertyQ =   1;
	public static final int Refresh_PropertyQ=   2;
	public static final int Importance_PropertyQ=4;
	public static final int Expert_PropertyQ=    8;
	public static final int Hidden_PropertyQ=   16;

	/**
	 * A grid row whose value lives in the outer panel's storage. The type code picks the value
	 * class and editor. parameter1 and parameter2 carry per-type extras such as a mask, enum
	 * arrays or a panel.
	 */
	public class ZProperty extends Property {
		/**
		 * The raw flags bitmask, kept for the Refresh and Importance checks made after
		 * construction.
		 */
		int m_q =0 ;
		int m_type =0;
		Object m_limit1 = null;
		Object m_limit2 = null;
		
		Object m_parameter1 = null;
		Object m_parameter2 = null;
			
		/**
		 * Applies the NoEdit, Hidden and Expert flags first. It then stores the parameters before
		 * the switch, so the editor factories registered below can read m_parameter1 and
		 * m_parameter2 whenever they later create an editor.
		 */
		public ZProperty( String category,String name ,String description,int type,int flags,Object parameter1,Object parameter2)
		{
			super(name ,description);
			if( ( flags & NoEdit_PropertyQ) != 0 )
				setEditable(false); 
			if( ( flags & Hidden_PropertyQ) != 0 )
				setHidden(true);
			if( ( flags & Expert_PropertyQ) != 0 )
				setExpert(true);	
			
			setCategory(category);
	
			m_q = flags;
			m_type = type;
			m_parameter2 = parameter2;
			m_parameter1 = parameter1;
			switch( type )
			{
			
			case String_PropertyTYPE://字符框
				this.setType(java.lang.String.class);
				break;
			case Short_PropertyTYPE:
				this.setType(java.lang.Short.class);
				// The Z_ context names match those registered in initManager, which pairs each
				// numeric class with a ZDecimalCellRender and the matching JIDE editor.
				setEditorContext(new EditorContext("Z_Short"));
				break;
			case Integer_PropertyTYPE:
				this.setType(java.lang.Integer.class);
				setEditorContext(new EditorContext("Z_Integer"));
				break;
			case Long_PropertyTYPE:
				this.setType(java.lang.Long.class);
				setEditorContext(new EditorContext("Z_Long"));
				break;
			case Float_PropertyTYPE:
				this.setType(java.lang.Float.class);
				setEditorContext(new EditorContext("Z_Float"));
				break;
			case Double_PropertyTYPE:
				this.setType(java.lang.Double.class);
				setEditorContext(new EditorContext("Z_Double"));
				break;
			case Boolean_PropertyTYPE:
				this.setType(java.lang.Boolean.class);
				this.setEditorContext(BooleanCheckBoxCellEditor.CONTEXT);
				break;
			case Color_PropertyTYPE:
				this.setType(java.awt.Color.class);
				break;
			case Function_PropertyTYPE: {
				this.setType(java.lang.String.class);
				// The context name is the property name plus its category, so each distinct name
				// and category pair gets its own ProgressCellEditor registration in the global
				// CellEditorManager.
				EditorContext functionEditorContext = new 
				EditorContext(name+category);
				CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
			        public CellEditor create() {
			               return new ProgressCellEditor();
			            }
			        }, functionEditorContext);
				setEditorContext(functionEditorContext);
			}
				break;
			case Rectangle_PropertyTYPE:
				this.setType(java.awt.Rectangle.class);
				break;
			case Dimension_PropertyTYPE:
				this.setType(java.awt.Dimension.class);
				break;
			case Point_PropertyTYPE:
				this.setType(java.awt.Point.class);
				break;	
			case Date_PropertyTYPE:
				this.setType(java.util.Date.class);
				setEditorContext(new EditorContext("Date"));
				break;
			case Time_PropertyTYPE:
				this.setType(java.util.Date.class);
				setEditorContext(new EditorContext("Time"));
				break;
			case DateTime_PropertyTYPE:
				this.setType(java.util.Date.class);
				setEditorContext(new EditorContext("LongDate"));
				break;
			case MulitLnStr_PropertyTYPE:
				this.setType(java.lang.String.class);
				setEditorContext(new EditorContext("MulitLnStrPanel"));
				break;
			case IconFile_PropertyTYPE:
			{
				this.setType(java.lang.String.class);
				EditorContext IconfileNameEditorContext = new EditorContext( name+category);
				CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
			        public CellEditor create() {
			               return new ZIconFileNameCellEditor();
			            }
			        }, IconfileNameEditorContext);
				this.setEditorContext(IconfileNameEditorContext);
			}
				break;
			case FileName_PropertyTYPE://选文件
			{
				// Without parameter1, no chooser editor is registered and the path is read-only.
				if( m_parameter1 == null )
				{
					this.setType(java.lang.String.class);//选择文件路径
					this.setEditable(false);
				}
				else{
				this.setType(java.lang.String.class);
					 
				EditorContext fileNameEditorContext = new EditorContext( name+category);
				
				CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
			        public CellEditor create() {
			               // Each time an editor is created, the factory reads m_parameter1 as a
			               // String and m_parameter2 as a ZFileChooserPreviewer.
			               return new ZFileNameCellEditor((String)m_parameter1,( ZFileChooserPreviewer )m_parameter2);
			            }
			        }, fileNameEditorContext);
				setEditorContext(fileNameEditorContext);
				}
			}
				break;
			case DirName_PropertyTYPE:
				this.setType(java.lang.String.class);//选择文件夹路径
				// Uses the shared context registered in initManager, whose factory hands out one
				// single ZFileNameCellEditor instance.
				this.setEditorContext(ZFileNameCellEditor.CONTEXT);
				break;
			case MaskString_PropertyTYPE://掩码
				
				if( m_parameter1 == null )
				{
					this.setType(java.lang.String.class);
					this.setEditable(false);
					break;
				}

				this.setType(java.lang.String.class);
				
				// parameter1 is the MaskFormatter pattern. If parsing it throws, the converter
				// context set below is null.
				String mask = ( String )m_parameter1;
				ConverterContext maskConverterContext = null;
				
				try{
					maskConverterContext = new 
					ConverterContext("MASK",new MaskFormatter(mask));
				}catch(ParseException e)
				{
				}
				
				// Every mask property uses the fixed editor context MASK. The per-property
				// converter context carries the formatter built from that property's own mask.
				EditorContext maskEditorContext = new EditorContext("MASK");
				
				CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
			        public CellEditor create() {
			               return new FormattedTextFieldCellEditor(String.class);
			            }
			        }, maskEditorContext);
				
				this.setEditorContext(maskEditorContext);
				this.setConverterContext(maskConverterContext);
				
				break;
			case Font_PropertyTYPE:
				this.setType(java.lang.String.class);
				// The context name uses the same ZGlobal.isChinese() choice as the registration in
				// initManager, so the two names match.
				this.setEditorContext(new EditorContext(ZGlobal.isChinese()?"字体":"Font"));
				break;
			case Panel_PropertyTYPE:			//控制面板
			{	
				if( m_parameter1 == null )
				{
					this.setType(java.lang.String.class);
					this.setEditable(false);
					break;
				}
				this.setType(java.lang.String.class);
				// parameter1 must be an AbstractPanel. That one panel instance is shared by the
				// renderer and by every editor created for this property.
				final AbstractPanel panel2 = ( AbstractPanel )m_parameter1;	
				EditorContext panelEditorContext=new EditorContext( name+category);
				ZPanelCellRenderer panelCellRenderer=new ZPanelCellRenderer(panel2);
				CellRendererManager.registerRenderer(String.class, panelCellRenderer, panelEditorContext);
				CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
			        public CellEditor create() {
			               return new ZPanelCellEditor(father,panel2);
			            }
			        }, panelEditorContext);
				this.setEditorContext(panelEditorContext);
			}
				break;
			case QList_PropertyTYPE:			//Q列表中一个表格类型
			{	
				// Only parameter2 is checked here. parameter1 is then cast to Integer[] and
				// parameter2 to String[], and together they build one ZQlistPanel shared by the
				// renderer and the editors.
				if( m_parameter2 != null )
				{
					final Integer[] leftList = (Integer[])m_parameter1;
					final String[] rightList = (String[])m_parameter2;
					final ZQlistPanel panel2 = new ZQlistPanel(leftList,rightList);
					this.setType(java.lang.String.class);
					
					EditorContext qlistEditorContext=new EditorContext( name+category);
					ZPanelCellRenderer qlistCellRenderer=new ZPanelCellRenderer(panel2);
					CellRendererManager.registerRenderer(String.class, qlistCellRenderer, qlistEditorContext);
					CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
				        public CellEditor create() {
				               return new ZPanelCellEditor(father,panel2);
				            }
				        }, qlistEditorContext);
					this.setEditorContext(qlistEditorContext);
			
				}
				else
				{
					// 错误
					this.setType(java.lang.String.class);
					this.setEditable(false);
				}
			}
				break;
			case EnumStrList_PropertyTYPE:
			{
				// parameter1 is the String[] of choices. When it is null, the property is made
				// read-only and the constructor returns before init. Such a property gets no
				// refresh listener and has no type set here.
				final String[] enumStr = (String[])m_parameter1;
				if( enumStr != null )
				{
					EditorContext strEnumContext = new EditorContext(name+category);
					CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
				        public CellEditor create() {
				               return new ZListComboBoxCellEditor(null,enumStr);
				            }
				        }, strEnumContext);
					this.setEditorContext(strEnumContext);
					this.setType(java.lang.String.class);
					
				}
				else
				{
					this.setEditable(false);
					return;
				}
			}
		    break;
			
			case EnumList_PropertyTYPE:  			//下拉列表选择
			{
				// parameter1 holds the values and parameter2 the display names. Both must be
				// non-null, or the property falls back to a read-only String. The renderer and
				// editor are registered for Integer.class under this property's own context.
				final Object[] ValueList = (Object[])m_parameter1;
				final String[] nameList = (String[])m_parameter2;
				
				if( nameList != null && ValueList != null)
				{
				
					this.setType(java.lang.Integer.class);//不用转换
					
					EditorContext listEnumContext=new EditorContext( name+category);
					ZListComboBoxCellRenderer listCellRenderer=new ZListComboBoxCellRenderer(ValueList,nameList);
					CellRendererManager.registerRenderer(Integer.class, listCellRenderer, listEnumContext);
					CellEditorManager.registerEditor(Integer.class,  new CellEditorFactory() {
				        public CellEditor create() {
				               return new ZListComboBoxCellEditor(ValueList,nameList);
				            }
				        }, listEnumContext);
					this.setEditorContext(listEnumContext); 
				}
				else
				{
					this.setEditable(false);
					this.setType(java.lang.String.class);
				}
			}
				break;
			
			case Password_PropertyTYPE:
				// Passwords are held as char[] and use JIDE's password converter and editor
				// contexts.
				this.setType(char[].class);
				this.setConverterContext(PasswordConverter.CONTEXT);
				this.setEditorContext(PasswordCellEditor.CONTEXT);
				break;
			default:
				// An unknown type code only prints a message; no value class or editor context is
				// set.
				System.out.println("调用的属性类型错误!"+type);
				break;
			}

			init();
		}
		
		public ZProperty( String name ,String description )
		{
			super(name,description);
			init();
		}
		
		public ZProperty ( String name)
		{
			super(name);
			init();
		}
		private void init()
		{
				// When a Refresh-flagged property reports a change of "value", this asks the
				// subclass for the current list of that category. It hands the list to
				// RefreshProperties, which rebuilds the category in the grid. Old and new values
				// are compared by reference, not with equals.
				this.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					ZProperty pro = (ZProperty)evt.getSource();
				    if( (pro.m_q&Refresh_PropertyQ) != 0 && evt.getOldValue() != evt.getNewValue() && evt.getPropertyName().equals("value") )
					{
				    	RefreshProperties(pro.getCategory(),getZProperties( pro.getCategory() ) );
					}
				}
			});
		}
		

		/**
		 * Nothing is stored in the property: writes go to the outer panel's abstract setValue,
		 * keyed by this property's category and name.
		 */
		public void setValue(Object value )
		{
			ZPropertyPanel.this.setValue(getCategory(),getName(),value);
		}
		
		/**
		 * Reads come from the outer panel's abstract getValue for this category and name.
		 */
		public Object getValue()
		{
			return ZPropertyPanel.this.getValue(getCategory(),getName());
		}
		
		/**
		 * True when the subclass returns a non-null value for this category and name.
		 */
		public boolean hasValue()
		{
			if( this.getValue()==null )
				return false;
			else
				return true;
		}
	}
	
	/**
	 * Both constructors set father before init, which registers the factories that pass father to
	 * ZPanelCellEditor.
	 */
	public ZPropertyPanel(JFrame f)
	{
		super();
		father=f;
		init();
	}
	public ZPropertyPanel(JDialog f)
	{
		super();
		father=f;
		init();
	}
	
	/**
	 * propertyPane exists once init has run, which both constructors do.
	 */
	public void setShowToolbar( boolean isShow  )
	{
		propertyPane.setShowToolBar(isShow);
	}
	public void setShowDescription( boolean isShow )
	{
		propertyPane.setShowDescription(isShow);
	}
	
	/**
	 * Resets JIDE's editor, renderer and converter managers to their defaults, then registers the
	 * contexts that ZProperty refers to by name. These are Z_Short through Z_Double, the font
	 * context, Date, Time and LongDate, the shared file and icon file contexts, and
	 * MulitLnStrPanel. The managers are used through static methods, so these registrations apply
	 * across the application.
	 */
	private void initManager()
	{
		CellEditorManager.initDefaultEditor();    
        CellRendererManager.initDefaultRenderer(); 
        ObjectConverterManager.initDefaultConverter();
        
        
        EditorContext shortEditorContext = new EditorContext("Z_Short");//短整数
        CellRendererManager.registerRenderer(Short.class, new ZDecimalCellRender(Short.class, null),shortEditorContext);
        CellEditorManager.registerEditor(Short.class,  new CellEditorFactory() {
		        public CellEditor create() {
		               return new ShortCellEditor();
		            }
		        }, shortEditorContext);
        
        EditorContext intEditorContext = new EditorContext("Z_Integer");//整型
        CellRendererManager.registerRenderer(Integer.class, new ZDecimalCellRender(Integer.class, null),intEditorContext);
        CellEditorManager.registerEditor(Integer.class,  new CellEditorFactory() {
		        public CellEditor create() {
		               return new IntegerCellEditor();
		            }
		        }, intEditorContext);
        
        EditorContext longEditorContext = new EditorContext("Z_Long");//长整型
        CellRendererManager.registerRenderer(Long.class, new ZDecimalCellRender(Long.class, null),longEditorContext);
        CellEditorManager.registerEditor(Long.class,  new CellEditorFactory() {
		        public CellEditor create() {
		               return new LongCellEditor();
		            }
		        }, longEditorContext);
        
        EditorContext floatEditorContext = new EditorContext("Z_Float");//浮点型
        CellRendererManager.registerRenderer(Float.class, new ZDecimalCellRender(Float.class, null),floatEditorContext);
        CellEditorManager.registerEditor(Float.class,  new CellEditorFactory() {
		        public CellEditor create() {
		               return new FloatCellEditor();
		            }
		        }, floatEditorContext);
        
        EditorContext doubleEditorContext = new EditorContext("Z_Double");//双精度浮点型
        CellRendererManager.registerRenderer(Double.class, new ZDecimalCellRender(Double.class, null),doubleEditorContext);
        CellEditorManager.registerEditor(Double.class,  new CellEditorFactory() {
		        public CellEditor create() {
		               return new DoubleCellEditor();
		            }
		        }, doubleEditorContext);
       
        // One ZFontPanel is shared by the font renderer and by every font editor created later.
        ZFontPanel fontPanel=new ZFontPanel(null);
        EditorContext fontEditorContext=new EditorContext(ZGlobal.isChinese()?"字体":"Font");//字体
		ZPanelCellRenderer fontCellRenderer = new ZPanelCellRenderer(fontPanel);
		CellRendererManager.registerRenderer(String.class, fontCellRenderer, fontEditorContext);
		CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
	        public CellEditor create() {
	               return new ZPanelCellEditor(father,fontPanel);
	            }
	        }, fontEditorContext);
        
        EditorContext dateEditorContext = new EditorContext("Date");//日期
        // Date, Time and LongDate each pair a ZDateCellRenderer and a ZDateCellEditor built with
        // the same argument.
        CellRendererManager.registerRenderer(Date.class,new ZDateCellRenderer(1),dateEditorContext );
        CellEditorManager.registerEditor(Date.class,  new CellEditorFactory() {
	        public CellEditor create() {
	               return new ZDateCellEditor(1);
	            }
	        }, dateEditorContext);
        
        EditorContext timeEditorContext = new EditorContext("Time");//时间
        CellRendererManager.registerRenderer(Date.class,new ZDateCellRenderer(3),timeEditorContext );
        CellEditorManager.registerEditor(Date.class,  new CellEditorFactory() {
	        public CellEditor create() {
	               return new ZDateCellEditor(3);
	            }
	        }, timeEditorContext);
        
        EditorContext longdateEditorContext = new EditorContext("LongDate");//长日期
        CellRendererManager.registerRenderer(Date.class,new ZDateCellRenderer(4),longdateEditorContext );
        CellEditorManager.registerEditor(Date.class,  new CellEditorFactory() {
	        public CellEditor create() {
	               return new ZDateCellEditor(4);
	            }
	        }, longdateEditorContext);
        
        // Unlike most factories here, this one returns the same editor instance on every call, so
        // every property using ZFileNameCellEditor.CONTEXT shares one editor.
        final ZFileNameCellEditor filename=new ZFileNameCellEditor();//文件路径
        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
		        public CellEditor create() {
		               return filename;
		            }
		        }, ZFileNameCellEditor.CONTEXT);
        
        // Likewise, one icon-file editor instance is shared by every property using
        // ZIconFileNameCellEditor.CONTEXT.
        final ZIconFileNameCellEditor iconfilename=new ZIconFileNameCellEditor();//ICON图标路径
        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
		        public CellEditor create() {
		               return iconfilename;
		            }
		        }, ZIconFileNameCellEditor.CONTEXT);
        
        MulitLnStrPanel mstrPanel = new MulitLnStrPanel();
		EditorContext mstrEditorContext = new EditorContext("MulitLnStrPanel");
		ZPanelCellRenderer mstrCellRenderer = new ZPanelCellRenderer(mstrPanel);          //多行字符
		CellRendererManager.registerRenderer(String.class, mstrCellRenderer, mstrEditorContext);
		CellEditorManager.registerEditor(String.class,  new CellEditorFactory() {
	        public CellEditor create() {
	               return new ZPanelCellEditor(father,mstrPanel);
	            }
	        }, mstrEditorContext);
        
	}
	/**
	 * The order of steps matters. The model is built over m_listData before createTable, because
	 * createTable installs it. createIcon also loads the toolbar image relative to the model's
	 * class, so the model must exist first.
	 */
	private void init()
	{
		this.setLayout(new BorderLayout());
		
		m_listData = new ArrayList<ZProperty>();
		
		model = new ZPropertyTableModel(m_listData);
		
		initManager();
		
		table = createTable();
		
		propertyPane = new PropertyPane( table );
		
		JToolBar toolbar = propertyPane.getToolBar();
		
		toolbar.getComponent(0);
		
		showExpertButton = new JideButton();
		showExpertButton.setIcon(createIcon("expert.gif"));
		showExpertButton.setToolTipText(ZGlobal.isChinese()?"显示/隐藏高级属性":"Show/Hide Advanced Properties");
		// Flips the button's selected state by hand and tells the model whether to show
		// expert-flagged rows. The model starts with expert rows hidden, which matches the
		// unselected button.
		showExpertButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				boolean sel = showExpertButton.isSelected();
				showExpertButton.setSelected(!sel);
				model.setShowExpert(!sel);
			}
			
		});
		
		toolbar.add(showExpertButton);
		
		this.add(propertyPane,BorderLayout.CENTER);
		setVisible(true);
		
		model.addPropertyChangeListener(this);
		
		this.addFocusListener(new FocusListener()
			{	
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
			}
		});
	}
	/**
	 * Wraps the model in a PropertyTable with recursive searching over nested rows, auto-resizable
	 * columns and a 20-pixel row height.
	 */
	private PropertyTable createTable()
	{
		PropertyTable tbl = new PropertyTable();
		tbl.setModel(model);
		
		searchable = new PropertyTableSearchable(tbl);
		searchable.setRecursive(true);
		
		tbl.setColumnAutoResizable(true);
		tbl.setRowHeight(20);
		
		return tbl;
	}
	
	/**
	 * Reloads the model from m_listData. Only a non-empty list has its first level expanded and
	 * all rows selected.
	 */
	public void refresh(){
		model.reloadProperties();
		if( m_listData.size()>0 )
		{
			table.expandFirstLevel();  
			table.selectAll();
		}
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Builds a ZProperty from the arguments and appends it to m_listData; the grid shows it after
	 * the next refresh().
	 */
	public ZProperty addProperty( String category,String name ,String description,int type,int flags,Object parameter1,Object parameter2)
	{
		ZProperty property = new ZProperty( category,name,description,type,flags,parameter1,parameter2);
		addProperty(property);
		return property;
	}
	
	/**
	 * Clears the backing list without reloading the model; refresh() does the reload.
	 */
	public void CleanProperty()
	{
		m_listData.clear();
	}
	
	/**
	 * Puts newlist at the front of m_listData, drops every older entry of category, then reloads.
	 * On the first pass i skips past the inserted items, so they are never checked for removal.
	 * Example: [A(c1), B(c2)] with newlist [X, Y] for c1 becomes [X, Y, A, B]; A is removed at
	 * index 2 and B is kept, giving [X, Y, B]. A null or empty newlist changes nothing. With an
	 * empty m_listData the loop never runs, so nothing is inserted, but refresh() still runs.
	 */
	public void RefreshProperties( String category , ArrayList<ZProperty> newlist )
	{
		if( newlist!=null && newlist.size()!=0 )
		{
			boolean ifAdd = false;
			for( int i=0;i<m_listData.size();i++ )
			{
				ZProperty property = m_listData.get(i);
				
				if( !ifAdd )
				{
					m_listData.addAll(i, newlist );
					i= i + newlist.size();
					ifAdd =true;
				}
				if( property.getCategory().equals(category) )
				{
					m_listData.remove(i);
					i--;
				}
			}
			refresh();
		}
	}
	
	public void addProperty( ZProperty pro )
	{
		m_listData.add(pro);
	}
	/**
	 * Storage hooks for subclasses. ZProperty.setValue and getValue forward here by category and
	 * name, and getZProperties supplies the replacement list used when a Refresh-flagged value
	 * changes.
	 */
	public abstract void setValue(String category,String name,Object value);
	public abstract Object getValue(String category,String name);
	public abstract ArrayList<ZProperty> getZProperties(String category);
	
	/**
	 * getResource resolves images/<name> relative to the package of ZPropertyTableModel.
	 */
	private ImageIcon createIcon(String name) {
		   return new ImageIcon(model.getClass().getResource("images/" + name));
	}

}
