/*
 * Hosts a property grid whose rows are PropertyItem objects held in one list that the table model
 * wraps. Construction registers number, font, date, file-name and multi-line renderers and editors
 * under named editor contexts, then builds the table, pane and an expert-toggle button. Each
 * PropertyItem maps a type code and flag bits to a value class and editor context, and registers
 * its own editor when the row carries its own data. The items do not store values: getValue calls
 * the subclass's readValue, and setValue calls onValueChange, optionally rebuilding the list
 * through getPropertyList. Adding or clearing items does not refresh the model, so callers follow
 * with reloadProperties or use setProperties.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import RalraVio.Base.DelayedEvent;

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
import com.jidesoft.grid.ShortCellEditor;
import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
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

public abstract class PropertyPanel
		extends JPanel implements PropertyChangeListener {
	
	/**
	 * The same list object is handed to the model in initLayout, so changes here reach the table
	 * once reloadProperties runs.
	 */
	ArrayList properties = null;
	PropertyTable propertyTable = null;
	PropertyStyleModel model = null;
	PropertyPane propertyPane = null;
	JideButton expertButton = null;
	
	/**
	 * While true, every PropertyItem.setValue returns at once without calling onValueChange; only
	 * reloadPropertiesSilently sets it.
	 */
	boolean updating = false;
	/**
	 * Parent window for the dialog-based and slider cell editors the factories create.
	 */
	Window owner = null;

	/**
	 * Type codes passed as fieldType to PropertyItem; each code has a case in its constructor
	 * switch that picks the value class and editor, and any other number reaches the default
	 * branch.
	 */
	public static final int TYPE_STRING = 0;
	public static final int TYPE_SHORT = 1;
	public static final int TYPE_INTEGER = 2;
	public static final int TYPE_LONG = 3;
	public static final int TYPE_FLOAT = 4;
	public static final int TYPE_DOUBLE = 5;
	public static final int TYPE_BOOLEAN = 6;
	public static final int TYPE_MASKED_STRING = 7;
	public static final int TYPE_COLOR = 8;
	public static final int TYPE_CUSTOM_STRING = 9;
	public static final int TYPE_FIXED_STRING = 10;
	public static final int TYPE_FONT = 11;
	public static final int TYPE_DATE = 12;
	public static final int TYPE_TIME = 13;
	public static final int TYPE_LONG_DATE = 14;
	public static final int TYPE_PASSWORD = 15;
	public static final int TYPE_CHOICE_INT = 16;
	public static final int TYPE_CHOICE_STRING = 17;
	public static final int TYPE_MULTI_CHOICE = 18;
	public static final int TYPE_RECTANGLE = 19;
	public static final int TYPE_DIMENSION = 20;
	public static final int TYPE_POINT = 21;
	public static final int TYPE_OBJECT_PICKER = 31;
	public static final int TYPE_MULTI_LINE_TEXT = 32;
	public static final int TYPE_TEXT_AREA = 33;
	public static final int TYPE_NUMBER_RANGE = 35;
//================= Flags ========================================
	public static final int FLAG_READ_ONLY = 1;
	/**
	 * Flag bits, READ_ONLY = 1 above included, are OR-ed together: READ_ONLY|EXPERT = 9 gives a
	 * non-editable row shown only in expert mode. RELOAD_ON_CHANGE makes an accepted setValue
	 * rebuild the list, and HIGHLIGHT is read by PropertyStyleModel to draw the row in red.
	 */
	public static final int FLAG_RELOAD_ON_CHANGE = 2;
	public static final int FLAG_HIGHLIGHT = 4;
	public static final int FLAG_EXPERT = 8;
	public static final int FLAG_HIDDEN = 16;
	
	/**
	 * Both constructors store the owner for editor dialogs and build the whole UI through
	 * initLayout, so the table exists as soon as the superclass constructor returns.
	 */
	public PropertyPanel(JFrame a_owner) {
		super();
		owner = a_owner;
		initLayout();
	}
	
	public PropertyPanel(JDialog a_owner) {
		super();
		owner = a_owner;
		initLayout();
	}
	
	public void setToolBarVisible(boolean a_visible) {
		propertyPane.setShowToolBar(a_visible);
	}
	
	public void setDescriptionVisible(boolean a_visible) {
		propertyPane.setShowDescription(a_visible);
	}

	/**
	 * Both width and preferred width are set, since Swing column layout works from preferred
	 * widths and would otherwise undo a plain width change.
	 */
	public void setColumnWidth(int col, int width) {
		propertyPane.getPropertyTable().getColumnModel().getColumn(col).setWidth(width);
		propertyPane.getPropertyTable().getColumnModel().getColumn(col).setPreferredWidth(width);
	}
	
	/**
	 * Resets the library's global editor, renderer and converter registries to their defaults,
	 * then registers this panel's entries under named contexts. PropertyItem picks these contexts
	 * by the same names, so an Integer row with context "Z_Integer" gets an IntegerCellEditor. The
	 * registries are static, so each new panel repeats this registration.
	 */
	private void registerEditors() {
	    CellEditorManager.initDefaultEditor();
	    CellRendererManager.initDefaultRenderer();
	    ObjectConverterManager.initDefaultConverter();

	    EditorContext contextShort = new EditorContext("Z_Short");
	    CellRendererManager.registerRenderer(Short.class, new NumberCellRenderer(Short.class, null), contextShort);
	    CellEditorManager.registerEditor(Short.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new ShortCellEditor();
	      }
	    }, contextShort);

	    EditorContext contextInt = new EditorContext("Z_Integer");
	    CellRendererManager.registerRenderer(Integer.class, new NumberCellRenderer(Integer.class, null), contextInt);
	    CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new IntegerCellEditor();
	      }
	    }, contextInt);

	    EditorContext contextLong = new EditorContext("Z_Long");
	    CellRendererManager.registerRenderer(Long.class, new NumberCellRenderer(Long.class, null), contextLong);
	    CellEditorManager.registerEditor(Long.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new LongCellEditor();
	      }
	    }, contextLong);

	    EditorContext contextFloat = new EditorContext("Z_Float");
	    CellRendererManager.registerRenderer(Float.class, new NumberCellRenderer(Float.class, null), contextFloat);
	    CellEditorManager.registerEditor(Float.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new FloatCellEditor();
	      }
	    }, contextFloat);

	    EditorContext contextDouble = new EditorContext("Z_Double");
	    CellRendererManager.registerRenderer(Double.class, new NumberCellRenderer(Double.class, null), contextDouble);
	    CellEditorManager.registerEditor(Double.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new DoubleCellEditor();
	      }
	    }, contextDouble);

	    // register Font
	    final FontChooserPanel fontChooserPanel = new FontChooserPanel(null);
	    // This context name must match the one PropertyItem builds for TYPE_FONT. The single
	    // chooser panel created above serves as the renderer and as the content of every dialog
	    // editor the factory makes.
	    EditorContext context1 = new EditorContext(RM.gs("字体"));
	    PropertyCellRenderer fontRenderer = new PropertyCellRenderer(fontChooserPanel);
	    CellRendererManager.registerRenderer(String.class, fontRenderer, context1);
	    CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new PropertyDialogCellEditor(owner, fontChooserPanel);
	      }
	    }, context1);

	    // register Date
	    EditorContext context2 = new EditorContext("Date");
	    // The three Date contexts differ only in the mode number given to renderer and editor;
	    // PropertyItem selects them by name for TYPE_DATE, TYPE_TIME and TYPE_LONG_DATE.
	    CellRendererManager.registerRenderer(Date.class, new DateCellRenderer(0x01), context2);
	    CellEditorManager.registerEditor(Date.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new DateTimeCellEditor(0x01);
	      }
	    }, context2);

	    EditorContext context3 = new EditorContext("Time");
	    CellRendererManager.registerRenderer(Date.class, new DateCellRenderer(0x03), context3);
	    CellEditorManager.registerEditor(Date.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new DateTimeCellEditor(0x03);
	      }
	    }, context3);

	    EditorContext context4 = new EditorContext("LongDate");
	    CellRendererManager.registerRenderer(Date.class, new DateCellRenderer(0x04), context4);
	    CellEditorManager.registerEditor(Date.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new DateTimeCellEditor(0x04);
	      }
	    }, context4);

	    // register file name editor and multi-line text editor
	    final FileNameEditor fileNameEditor = new FileNameEditor();
	    // The factory returns the same FileNameEditor on every call, so all rows in
	    // FileNameEditor.CONTEXT, such as TYPE_FIXED_STRING rows, share one editor instance.
	    CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return fileNameEditor;
	      }
	    }, FileNameEditor.CONTEXT);

	    final MultiLineTextEditor multiLineTextEditor = new MultiLineTextEditor();
	    // The context name "MulitLnStrPanel" is repeated in the TYPE_MULTI_LINE_TEXT case; both
	    // spellings must stay identical for the lookup to match.
	    EditorContext context5 = new EditorContext("MulitLnStrPanel");
	    PropertyCellRenderer pcr5 = new PropertyCellRenderer(multiLineTextEditor);
	    CellRendererManager.registerRenderer(String.class, pcr5, context5);
	    CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
	      public CellEditor create() {
	        return new PropertyDialogCellEditor(owner, multiLineTextEditor);
	      }
	    }, context5);
	}
	
	/**
	 * Order matters: the list and model must exist before the table is built on the model, and the
	 * editors are registered before any row asks for them.
	 */
	private void initLayout() {
		setLayout(new BorderLayout());
		properties = new ArrayList();
		model = new PropertyStyleModel(properties);
		registerEditors();
		propertyTable = createPropertyTable();
		
		propertyPane = new PropertyPane(propertyTable);
		propertyPane.getPropertyTable().setShowGrid(true);
		JToolBar toolBar = propertyPane.getToolBar();
		toolBar.getComponent(0);
		// 为propertypane加一个按钮
		expertButton = new JideButton();
		expertButton.setIcon(loadIcon("expert.gif"));
		expertButton.setToolTipText(RM.gs("显示/隐藏高级属性"));
		// The button flips its own selected state and the model's expert filter together; the
		// model starts with expert rows hidden.
		expertButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent actionEvent) {
		    boolean b = expertButton.isSelected();
		    expertButton.setSelected(!b);
		    model.setShowExpert(!b);
		  }
		});
		
		toolBar.add(expertButton);
		add(propertyPane, BorderLayout.CENTER);
		
		setVisible(true);
		
		model.addPropertyChangeListener(this);

		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				
			}

			public void focusLost(FocusEvent e) {
				
			}	
		});
	}

	private PropertyTable createPropertyTable() {
		PropertyTable table = new PropertyTable();
		table.setModel(model);
		table.setRowHeight(20);
		table.setColumnAutoResizable(true);
		return table;
	}

	/**
	 * Rebuilds the model's rows from the shared list; expanding and selecting are skipped when the
	 * list is empty.
	 */
	public void reloadProperties() {
		this.model.reloadProperties();
		if (properties.size() > 0) {
			propertyTable.expandFirstLevel();
			propertyTable.selectAll();
		}
	}

	/**
	 * Like reloadProperties, but the updating flag covers the expand and select steps, so
	 * PropertyItem.setValue calls made during them are dropped; the model reload before them runs
	 * with the flag clear.
	 */
	public void reloadPropertiesSilently() {
		this.model.reloadProperties();
		updating = true;
		if (properties.size() > 0) {
			propertyTable.expandFirstLevel();
			propertyTable.selectAll();
		}
		updating = false;
	}
	
	public void propertyChange(PropertyChangeEvent e) {
	}

	/**
	 * Creates an item and appends it without reloading the model; editorContext becomes the item's
	 * sourceObject and converterContext its auxData, and fieldType decides how each is cast.
	 */
	public PropertyItem addProperty(String category, String fieldName, String displayName, int fieldType,
			int flags, Object editorContext, Object converterContext) {
		PropertyItem propertyItem = new PropertyItem(category, fieldName, displayName, fieldType, flags, editorContext, converterContext);
		this.addPropertyItem(propertyItem);
		return propertyItem;
	}
	
	/**
	 * Empties the list without telling the model; call reloadProperties afterwards.
	 */
	public void clearProperties() {
		properties.clear();
	}
	
	/**
	 * On the first pass, inserts the new items at index 0, skips i past them so they are not
	 * removed, then removes every old item of the category and reloads. Example: [A1,B1,A2] with
	 * new [A3] for category A gives [A3,B1]. A null or empty new list returns with no change, and
	 * an empty current list gets nothing inserted because the loop body never runs.
	 */
	public void replaceCategory(String a_category, ArrayList a_new_properties) {
		boolean isInserted = false;
		if (a_new_properties == null || a_new_properties.size() == 0) return;
		for (int i = 0; i < properties.size(); i++) {
			PropertyItem item = (PropertyItem)properties.get(i);
			if (isInserted == false) {
				properties.addAll(i, a_new_properties);
				i += a_new_properties.size();
				isInserted = true;
			}
			if (item.getCategory().equals(a_category)) {
				properties.remove(i);
				i--;
			}
		}
		reloadProperties();
	}
	
	/**
	 * 将列表设置成一个新的属性表。
	 * @param a_properties
	 */
	public void setProperties(ArrayList a_properties) {
		// A null or empty list is ignored instead of clearing the table; otherwise the items are
		// copied into the shared list the model keeps using.
		if (a_properties == null || a_properties.size() == 0) return;
		properties.clear();
		properties.addAll(0, a_properties);
		reloadProperties();
	}
	
	public void addPropertyItem(PropertyItem item) {
		properties.add(item);
	}
	
	/**
	 * Subclasses supply the storage: readValue backs every getValue, onValueChange receives edits
	 * and returns whether they were accepted, and getPropertyList supplies the replacement list
	 * for RELOAD_ON_CHANGE rows.
	 */
	public abstract boolean onValueChange(String categoryName, String itemName, Object value);
	public abstract Object readValue(String categoryName, String itemName);
	public abstract ArrayList getPropertyList(String categoryName);
	
	private ImageIcon loadIcon(String url) {
		// The path images/<url> is resolved relative to the package of the model's class.
		return new ImageIcon(model.getClass().getResource("images/" + url));
	}
	
	/**
	 * Inner class, so each item reaches the panel's updating flag, owner and abstract value
	 * methods.
	 */
	public class PropertyItem extends Property {
	  /**
	   * Kept so PropertyStyleModel can check HIGHLIGHT and setValue can check RELOAD_ON_CHANGE.
	   */
	  int flags = 0;
	  int type = PropertyPanel.TYPE_STRING;

	  Object editorData = null;
	  Object rendererData = null;
	  Object sourceObject = null;
	  Object auxData = null;

	  /**
	   * Flags are applied first, so a read-only row stays non-editable whatever its type. Rows
	   * that need data but get null become read-only String rows. TYPE_CHOICE_STRING is the
	   * exception: with no data it returns before setType and applyFlags. Rows with their own data
	   * register under a context named fieldName + category, so "speed" with "Motor" gives
	   * "speedMotor", and two rows giving the same name share one registry key.
	   */
	  public PropertyItem(String category, String fieldName,
			  String displayName, int fieldType, int flags, 
			  Object editorContext, Object converterContext) {
	    super(fieldName, displayName);
	    if ((flags & PropertyPanel.FLAG_READ_ONLY) != 0) setEditable(false);
	    if ((flags & PropertyPanel.FLAG_HIDDEN) != 0) 
	    	setHidden(true);
	    if ((flags & PropertyPanel.FLAG_EXPERT) != 0)
	    	setExpert(true);
	    this.setCategory(category);
	    this.flags = flags;
	    this.type = fieldType;
	    this.auxData = converterContext;
	    this.sourceObject = editorContext;

	    switch (fieldType) {
	      case PropertyPanel.TYPE_STRING:
	        setType(String.class);
	        break;
	      case PropertyPanel.TYPE_SHORT:
	        setType(Short.class);
	        setEditorContext(new EditorContext("Z_Short"));
	        break;
	      case PropertyPanel.TYPE_INTEGER:
	        setType(Integer.class);
	        setEditorContext(new EditorContext("Z_Integer"));
	        break;
	      case PropertyPanel.TYPE_LONG:
	        setType(Long.class);
	        setEditorContext(new EditorContext("Z_Long"));
	        break;
	      case PropertyPanel.TYPE_FLOAT:
	        setType(Float.class);
	        setEditorContext(new EditorContext("Z_Float"));
	        break;
	      case PropertyPanel.TYPE_DOUBLE:
	        setType(Double.class);
	        setEditorContext(new EditorContext("Z_Double"));
	        break;
	      case PropertyPanel.TYPE_BOOLEAN:
	        setType(Boolean.class);
	        setEditorContext(BooleanCheckBoxCellEditor.CONTEXT);
	        break;
	      case PropertyPanel.TYPE_FONT:
	        setType(String.class);
	        setEditorContext(new EditorContext(RM.gs("字体")));
	        break;
	      case PropertyPanel.TYPE_MASKED_STRING:
	    	  if (sourceObject == null) {
	    		  setType(String.class);
	    		  setEditable(false);
	    		  break;
	    	  } else {
	        setType(String.class);
	        // sourceObject is the mask pattern; if it fails to parse, the converter context stays
	        // null while the mask editor is still set. All masked rows share the "MASK" editor
	        // context, and each row's mask travels in its converter context.
	        String s = (String)sourceObject;
	        ConverterContext converterContext1 = null;
	        try {
	          converterContext1 = new ConverterContext("MASK", new MaskFormatter(s));
	        }
	        catch (ParseException e) {
	          // do nothing
	        }
	        EditorContext editorContext1 = new EditorContext("MASK");
	        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
	          public CellEditor create() {
	            return new FormattedTextFieldCellEditor(String.class);
	          }
	        }, editorContext1);
	        setEditorContext(editorContext1);
	        setConverterContext(converterContext1);
	        break;
	    	  }
	      case PropertyPanel.TYPE_COLOR:
	        setType(Color.class);
	        break;
	      case PropertyPanel.TYPE_CUSTOM_STRING:
	    	  if (sourceObject == null) {
	    		  setType(String.class);
	    		  setEditable(false);
	    		  break;
	    	  } else {
		          setType(String.class);
		          EditorContext editorContext1 = new EditorContext(fieldName + category);
		          // The factory reads sourceObject and auxData when an editor is created, passing
		          // them as the FileNameEditor's string and PreviewPanel.
		          CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
		            public CellEditor create() {
		              return new FileNameEditor((String)sourceObject, (PreviewPanel)auxData);
		            }
		          }, editorContext1);
		          setEditorContext(editorContext1);
		          break;
	    	  }
	      case PropertyPanel.TYPE_FIXED_STRING:
	        setType(String.class);
	        setEditorContext(FileNameEditor.CONTEXT);
	        break;
	      case PropertyPanel.TYPE_DATE:
	    	  setType(Date.class);
		      setEditorContext(new EditorContext("Date"));
		        break;
	      case PropertyPanel.TYPE_TIME:
	    	  setType(Date.class);
	    	  setEditorContext(new EditorContext("Time"));
	    	  break;
	      case PropertyPanel.TYPE_LONG_DATE:
	    	  setType(Date.class);
	    	  setEditorContext(new EditorContext("LongDate"));
	    	  break;
	      case PropertyPanel.TYPE_NUMBER_RANGE:
	    	  if (sourceObject == null) {
	    		  setType(String.class);
	    		  setEditable(false);
	    		  break;
	    	  } else {
	    		  // sourceObject must be a DelayedEvent. Kinds 0, 1 and 2 pick Integer, Float and
	    		  // Double; any other kind registers the slider for Integer and sets no type.
	    		  DelayedEvent event = (DelayedEvent)sourceObject;
	    		  Class c = Integer.class;
	    		  if (event.kind == 0) {
	    			  setType(Integer.class);
	    			  c = Integer.class;
	    		  }
	    		  else if (event.kind == 1) {
	    			  setType(Float.class);
	    			  c = Float.class;
	    		  }
	    		  else if (event.kind == 2) {
	    			  setType(Double.class);
	    			  c = Double.class;
	    		  }
		          EditorContext editorContext1 = new EditorContext(fieldName + category);
		          CellEditorManager.registerEditor(c, new CellEditorFactory() {
		            public CellEditor create() {
		            	DelayedEvent event = (DelayedEvent)sourceObject;
		              // Its minLimit, maxLimit, scale and kind configure a slider editor owned by
		              // the panel's window.
		              return new SliderCellEditor(owner, 
		            		  event.minLimit, 
		            		  event.maxLimit, 
		            		  event.scale,
		            		  event.kind);
		            }
		          }, editorContext1);
		          setEditorContext(editorContext1);
		          break;
	    	  }
	      case PropertyPanel.TYPE_PASSWORD:
	        // Values are char arrays, converted and edited through the library's password
	        // contexts.
	        setType(char[].class);
	        setConverterContext(PasswordConverter.CONTEXT);
	        setEditorContext(PasswordCellEditor.CONTEXT);
	        break;
	      case PropertyPanel.TYPE_CHOICE_INT:
	    	  // sourceObject holds the values and auxData the matching labels. Both drive a
	    	  // renderer and a combo editor registered for Integer under the row's own context.
	    	  if (auxData == null || sourceObject == null) {
	    		  setType(String.class);
	    		  setEditable(false);
	    		  break;
	    	  } else {
	    		  setType(Integer.class);
	    		  EditorContext editorContext1 = new EditorContext(fieldName + category);
	    		  ValueLabelRenderer a_cr = 
	    			  new ValueLabelRenderer((Object [])sourceObject, (String [])auxData);
	    		  CellRendererManager.registerRenderer(Integer.class, a_cr, editorContext1);
	    		  CellEditorManager.registerEditor(Integer.class, new CellEditorFactory() {
	    			  public CellEditor create() {
	    				  return new ValueComboEditor((Object [])sourceObject,
	    						  (String [])auxData);
	    			  }
	    		  }, editorContext1);
		          setEditorContext(editorContext1);
		          break;
	    	  }
	      case PropertyPanel.TYPE_CHOICE_STRING:
	    	  if (sourceObject == null) {
	    		  setEditable(false);
	    		  return;
	    	  } else {
	    		  // sourceObject is the label array; the combo gets null for its values, and the
	    		  // row's type is String.
	    		  EditorContext editorContext1 = new EditorContext(fieldName + category);
	    		  CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
	    			  public CellEditor create() {
	    				  return new ValueComboEditor(null,
	    						  (String [])sourceObject);
	    			  }
	    		  }, editorContext1);
	    		  setEditorContext(editorContext1);
		          setType(String.class);
		          break;
	    	  }
	      case PropertyPanel.TYPE_MULTI_CHOICE:
	    	  // Only the labels in auxData are required. A null sourceObject puts
	    	  // MultiChoiceEditor into its index-list mode. One editor instance serves both the
	    	  // renderer and every dialog the factory makes.
	    	  if (auxData == null) {
	    		  setType(String.class);
	    		  setEditable(false);
	    		  break;
	    	  } else {
	    		  final MultiChoiceEditor mce = new MultiChoiceEditor((Integer [])sourceObject, (String [])auxData);
	    		  setType(String.class);
	    		  EditorContext editorContext1 = new EditorContext(fieldName + category);
	    		  PropertyCellRenderer pcr = new PropertyCellRenderer(mce);
	    		  CellRendererManager.registerRenderer(String.class, pcr, editorContext1);
	    		  CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
	    			  public CellEditor create() {
	    				  return new PropertyDialogCellEditor(owner, mce);
	    			  }
	    		  }, editorContext1);
	    		  setEditorContext(editorContext1);
	    		  break;
	    	  }
	      case PropertyPanel.TYPE_MULTI_LINE_TEXT:
	        setType(String.class);
	        setEditorContext(new EditorContext("MulitLnStrPanel"));
	        break;
	      case PropertyPanel.TYPE_TEXT_AREA:
		        setType(String.class);
		        // Needs no extra data, but each text-area row still registers its own
		        // ProgressCellEditor factory under fieldName + category.
		        EditorContext editorContext1 = new EditorContext(fieldName + category);
			    CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			      public CellEditor create() {
			        return new ProgressCellEditor();
			      }
			    }, editorContext1);
		        setEditorContext(editorContext1);
		        break;
	      case PropertyPanel.TYPE_RECTANGLE:
	    	  setType(Rectangle.class);
	    	  break;
	      case PropertyPanel.TYPE_POINT:
	    	  setType(Point.class);
	    	  break;
	      case PropertyPanel.TYPE_DIMENSION:
	    	  setType(Dimension.class);
	    	  break;
	      case PropertyPanel.TYPE_OBJECT_PICKER:
	    	  if (sourceObject == null) {
	    		  setType(String.class);
	    		  setEditable(false);
	    		  break;
	    	  } else {
		          setType(String.class);
		          EditorContext editorContext2 = new EditorContext(fieldName + category);
		          // sourceObject must be a PropertyEditorPanel, used both to render the cell and
		          // as the content of the dialog editor.
		          PropertyCellRenderer pcr = new PropertyCellRenderer((PropertyEditorPanel)sourceObject);
		          CellRendererManager.registerRenderer(String.class, pcr, editorContext2);
		          CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
		            public CellEditor create() {
		              return new PropertyDialogCellEditor(owner, (PropertyEditorPanel)sourceObject);
		            }
		          }, editorContext2);
		          setEditorContext(editorContext2);
		          break;
	    	  }
	      default:
	        // Unknown codes only print a message followed by the code; no type or editor is set.
	        System.out.println(RM.gs("调用的属性类型错误!") + fieldType);
	    }
	    this.applyFlags();
	  }

	  /**
	   * These constructors set no type or editor, and flags stay 0.
	   */
	  public PropertyItem(String category, String name) {
	    super(category, name);
	    applyFlags();
	  }

	  public PropertyItem(String mName) {
	    super(mName);
	    applyFlags();
	  }

	  private void applyFlags() {
	  }

	  /**
	   * Drops the write while updating. Otherwise it hands the value to onValueChange and, if
	   * accepted and RELOAD_ON_CHANGE is set, replaces the whole list with getPropertyList for
	   * this category. setProperties ignores an empty result, so the old rows then remain.
	   */
	  public void setValue(Object value) {
		if (updating) return;
	    if (!onValueChange(this.getCategory(), this.getName(), value)) return;
	    if ((flags & PropertyPanel.FLAG_RELOAD_ON_CHANGE) != 0) 
	    	PropertyPanel.this.setProperties(PropertyPanel.this.getPropertyList(this.getCategory()));
	  }
	  public Object getValue() {
		  // Reads through to the subclass on each call, so the grid shows the source's current
		  // value.
		  return readValue(this.getCategory(), this.getName());
	  }
	  public boolean hasValue() {
		  // A null from readValue counts as no value; each check calls readValue again.
		  if (getValue() == null) return false;
		  else return true;
	  }
	}
}
