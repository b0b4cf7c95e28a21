/*
 * Wraps a single-selection Swing JList as a drawable, property-driven component that is saved to
 * and loaded from an archive. Items come from three places: the newline-separated initial-items
 * property, a text file read by Load, or a sibling data source whose changes reach onDataChanged.
 * onDataChanged also fills valueRows with display/data pairs, so selected items can be mapped back
 * to data values. runtimebind must run first to register for those changes, and InsComp attaches
 * the selection and double-click listeners. Those listeners push the selected value to the bound
 * setter and run the scripts for events 40 and 61. In check-box mode the list becomes a
 * CheckBoxList, and the checked rows are read or written as a bitmask whose bit positions come
 * from the data column.
 */
package RalraVio.GUI;

import RalraVio.Base.X2;
import RalraVio.Base.DataBindable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectArray;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class ListCtrlComponent extends RectDrawObj2 implements DataChangeListener, DataBindable, ListSelectionListener {
    /**
     * Archive Load and Clone replace this with a CheckBoxList when check-box mode is on, and the
     * CheckBoxList casts further down depend on that swap. Every model used here is a
     * DefaultListModel, which the item methods cast to.
     */
    private JList list;
    private String dataSetName = "";
    private String displayField = "";
    private String dataField = "";
	private String initialItems = "";
	private boolean checkBoxMode = false;
	/**
	 * Holds one row per data set record, with the display text in column 0 and the data value in
	 * column 1. Row i matches list position i because onDataChanged builds both in the same pass.
	 * It stays null until the first data change, and until then the value lookups return null or
	 * 0.
	 */
	private Object[][] valueRows=null;
	

    /**
     * Set through setDataChangeNotifier and told the new selection in valueChanged; while it is
     * null, nothing is pushed.
     */
    ValueSetter dataChangeNotifier;
    
    public ListCtrlComponent()
    {
        super(29);
        this.list = new JList(new DefaultListModel());
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public ListCtrlComponent(Point2D pt1, Point2D pt2)
    {
        super(29,pt1, pt2);
        this.list = new JList(new DefaultListModel());
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public ListCtrlComponent(Rectangle2D rect)
    {
        super(29, rect);
        this.list = new JList(new DefaultListModel());
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Placeholders are replaced only when a config server exists. A missing file is silently
     * ignored, and each line read is appended after any items already in the list.
     */
    public void Load(String file)
    {
    	if(X2.getConfServer()!=null) {
			String value = X2.getConfServer().GetConfig(RM.gs("工程目录"));
	        String strHome = X2.getConfServer().GetConfig("HomePath");
			file=file.replace("{$Project}",value);
			file=file.replace("{$Home}",strHome);
    	}
		if (new File(file).exists() == false)
			return;
		Vector rows = TextFileReader.readfile(file);

		if (rows != null)
			for (String str : (Vector<String>)rows) {
				this.addItem(str);
			}
    }
    /**
     * Writes each item's toString with the same placeholder expansion as Load. Any exception is
     * swallowed, so the caller gets no signal that saving failed.
     */
    public void Save(String file)
    {
    	if(X2.getConfServer()!=null) {
            String value = X2.getConfServer().GetConfig(RM.gs("工程目录"));
            String strHome = X2.getConfServer().GetConfig("HomePath");
            file=file.replace("{$Project}",value);
            file=file.replace("{$Home}",strHome);
    	}
        try{
        	TextFileWriter writer = new TextFileWriter(file);
        	int i,j;
        	j = ((DefaultListModel)this.list.getModel()).size();
        	for(i=0;i<j;i++) {
        		writer.write(((DefaultListModel)this.list.getModel()).get(i).toString());
        	}
        	writer.close();
        }catch(Exception e){}
    }

    public void addItem(String item){
        try {
        	// The selection listener is detached around the insert and re-added afterwards.
        	// Because remove comes before add, the listener stays registered only once even if it
        	// was never attached.
        	this.list.removeListSelectionListener(this);
        	list.getModel();
			((DefaultListModel)list.getModel()).add(list.getModel().getSize(),item);
        	this.list.addListSelectionListener(this);
            
		}catch(Exception e) {
			System.out.println(e);
		}
    }

    /**
     * Unlike the other addItem, this one does not toggle the listener. An index outside 0..size
     * throws, and the exception is caught and printed.
     */
    public void addItem(int idx,String item){
        try {
        	list.getModel();
			((DefaultListModel)list.getModel()).add(idx,item);
		}catch(Exception e) {
			System.out.println(e);
		}
    }

    public void deleteItem(int idx){
		((DefaultListModel)list.getModel()).remove(idx);
    }

    /**
     * Returns an empty string rather than null when nothing is selected.
     */
    public String getSelectText()
    {
		if (this.list.getSelectedIndex() == -1)
			return "";
		else
			return (String)this.list.getSelectedValue();
    }

    public int size()
    {
        return ((DefaultListModel)this.list.getModel()).size();
    }

    public Object get(int index)
    {
        return ((DefaultListModel)this.list.getModel()).get(index);
    }

    /**
     * Indexes at or beyond the item count are ignored.
     */
    public void setSelectIndex(int index)
    {
       if(index < this.size())
            this.list.setSelectedIndex(index);
    }

    @Override
    public void clear() {
    	try {
    		if(!(list instanceof CheckBoxList)) {
    			((DefaultListModel)this.list.getModel()).clear();
    		}
    	}catch(Exception ex){
    	}
    }
    @Override
    public boolean NeedInsCtrl() {
    	return true;
    }
    @Override
    public JComponent InsComp(JFrame mf, GraphPanelFactory context) {
    	this.list.removeListSelectionListener(this);
    	this.list.addListSelectionListener(this);
    	this.list.addMouseListener(new DoubleClickListener());
        return this.list;
    }
    
    @Override
    public JComponent GetComp() {
    	return this.list;
    }
    
    @Override
    public void comRepaint()
    {
       this.list.repaint();
    }

    @Override
    public int[] getEventList()
    {
        // Of these, valueChanged handles 40 and DoubleClickListener handles 61.
        return new int[] {40, 30, 60, 61};
    }
    @Override
    public int[] getSupportDriverMode() {
    	return new int[] {};
    }

    @Override
    public Object getPropConstraintPara(String propName) {
        if (propName.equals(RM.gs("关联对象类型"))) {
            return this.objType;
        } else if (propName.equals(RM.gs("绑定数据集"))) {
			if (this.drawFamily == null)
				return new String[]{MyResourceManager.None};

			String[] results;
			// This local list shadows the JList field within this branch.
			ArrayList list = this.drawFamily.findCompListOfType(80);
			list.addAll(this.drawFamily.findCompListOfType(81));
			list.addAll(this.drawFamily.findCompListOfType(82));
			list.addAll(this.drawFamily.findCompListOfType(83));
			results = new String[list.size() + 1];
            int idx = 0;
			results[idx++] = MyResourceManager.None;
			for (XUIComponent com:(ArrayList<XUIComponent>)list) {
				results[idx++] = com.GetComName();
			}
            return results;
        }else if((propName.equals(RM.gs("显示字段")) ||
                (propName.equals(RM.gs("数据字段"))))){
            if ((this.drawFamily == null) || (this.dataSetName.length() == 0))
				return new String[]{MyResourceManager.None};

            XUIComponent cmp = this.drawFamily.findBrother(this.dataSetName);
            if((cmp == null) || (cmp.GetDrawObject() instanceof DataSourceDraw == false))
				return new String[]{MyResourceManager.None};

            String[] fields = (((DataSourceDraw)cmp.GetDrawObject()).getDataset().getFieldNames());
			String[] results = new String[fields.length + 1];
			int idx = 0;
			results[idx++] = MyResourceManager.None;
			for (String field : fields) {
				results[idx++] = field;
			}
			return results;
        }
        return null;
    }
    @Override
    public boolean getPropTbl(PropertiesTblObj tbl)
    {
        if(tbl == null) return false;
        super.getPropTbl(tbl);
        tbl.addProp(RM.gs("控件风格"),RM.gs("复选框"), "Boolean");
        tbl.addProp(RM.gs("初始化"),RM.gs("初始化内容"), MyResourceManager.PropType_MultiLineText);
		tbl.addProp(RM.gs("数据绑定"),RM.gs("绑定数据集"), "String").setInternalEnumStringConstraint().
				setneedrefresh();
        tbl.addProp(RM.gs("数据绑定"), RM.gs("显示字段"),"String").setInternalEnumStringConstraint();
        tbl.addProp(RM.gs("数据绑定"),RM.gs("数据字段"), "String").setInternalEnumStringConstraint();
        return true;
    }
    @Override
    public Object getProp(String catName,String propName) {
    	// Superclass properties take precedence, and check-box mode is returned as a boxed
    	// Boolean.
    	Object obj = super.getProp(catName, propName);
    	if(obj!=null)return obj;
        if(propName.equals(RM.gs("绑定数据集")))
        	return this.dataSetName;
        else if(propName.equals(RM.gs("显示字段")))
        	return this.displayField;
        else if(propName.equals(RM.gs("数据字段")))
        	return this.dataField;
        else if(propName.equals(RM.gs("初始化内容")))
        	return this.initialItems;
        else if(propName.equals(RM.gs("复选框")))
			return this.checkBoxMode;
        return null;
    }
    @Override
    public boolean dispatchProps(String catName,String propName,Object propVal) {
    	// Null values are rejected before the superclass sees them.
    	if(propVal==null)return false;
    	if(super.dispatchProps(catName, propName, propVal))return true;
        if(propName.equals(RM.gs("初始化内容"))){
        	this.initialItems = propVal.toString();
        	// Blank lines are skipped, but kept lines are not trimmed; for example, "a\n\n b" adds
        	// "a" and " b".
        	clear();
        	for(String item:propVal.toString().split("\n")){
				if(item.trim().length()==0)continue;
        		addItem(item);
        	}
        }	
        else if(propName.equals(RM.gs("绑定数据集"))){
        	if(propVal.toString().equals(MyResourceManager.None))
        		this.dataSetName = "";        	
			else
				this.dataSetName = propVal.toString();
        }
        else if(propName.equals(RM.gs("显示字段"))){
        	if(propVal.toString().equals(MyResourceManager.None))
        		this.displayField = "";        	
			else
        		this.displayField = propVal.toString();
        }
        else if(propName.equals(RM.gs("数据字段"))){
        	if(propVal.toString().equals(MyResourceManager.None))
        		this.dataField = "";        	
			else
        		this.dataField = propVal.toString();
        }else if(propName.equals(RM.gs("复选框"))){
			// Only the flag changes here; the CheckBoxList swap happens only in Clone and archive
			// Load. A value that is not a Boolean throws ClassCastException.
			this.checkBoxMode = (Boolean) propVal;
		}
        else return false;
        return true;
    }
    @Override
    public boolean Copy(Object obj,boolean bCopyId) {
    	// Copies configuration only; list items and valueRows are not carried over.
    	super.Copy(obj, bCopyId);
        this.dataSetName = ((ListCtrlComponent)obj).dataSetName;
        this.displayField = ((ListCtrlComponent)obj).displayField;
        this.dataField = ((ListCtrlComponent)obj).dataField;
		this.initialItems = ((ListCtrlComponent)obj).initialItems;
		this.checkBoxMode = ((ListCtrlComponent)obj).checkBoxMode;
		return true;
    }

    @Override
    public Object Clone(boolean bCopyID){
		ListCtrlComponent root = new ListCtrlComponent();
    	root.Copy(this, true);
    	// The list is swapped before the items are re-added, so they land in the CheckBoxList's
    	// model.
    	if (root.checkBoxMode)
    		root.list = new CheckBoxList(new DefaultListModel());
    	for(String item:root.initialItems.split("\n")){
    		if(item.trim().length()==0)continue;
    		root.addItem(item);
    	}
    	return root;
	}

    @Override
    public void Render(Graphics2D g,double mapRatio,DrawContext context) {
    	Rectangle2D rect = GetRect(mapRatio);
    	// The offscreen image is at least 1×1 pixels, so a zero-sized rect does not make
    	// BufferedImage throw. Nothing is drawn here when bda is set.
    	Image image = new BufferedImage(Math.max(1, (int)rect.getWidth()),Math.max(1, (int)rect.getHeight()),BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D)image.getGraphics();
    	if(bda==null){
			this.list.setBounds(new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()).getBounds());
			this.list.paint(g2d);
			g.drawImage(image,(int)rect.getMinX(),(int)rect.getMinY(),(int)rect.getWidth(),(int)rect.getHeight(),null);
    	}
    }

    @Override
    public boolean Save(XArchive archive,int fp, int storeMode) {
	    super.Save(archive,fp,storeMode);
        
        try{
            // This field order must match archive Load exactly: flag, data set name, display
            // field, data field, initial items. IOExceptions are swallowed.
            archive.writeBoolean(this.checkBoxMode);
            archive.writeString(this.dataSetName);
            archive.writeString(this.displayField);
            archive.writeString(this.dataField);
		    archive.writeString(this.initialItems);
        }catch(IOException e){

        }
        return true;
    }
    @Override
    public boolean Load(XArchive archive,int fp,int dataVer){
        super.Load(archive, fp, dataVer);

    	// Each field is read only if the data version carries it: the flag from 465, the three
    	// names from 428, and the initial items from 431. For example, version 430 reads the three
    	// names and keeps the current initialItems.
    	if(dataVer>= 465) {
			try {
				this.checkBoxMode = archive.readBoolean();
			} catch (IOException e) {
			}
			if (this.checkBoxMode) {
				this.list = new CheckBoxList(new DefaultListModel());
			}
		}
		this.list.setBounds(this.rect.getBounds());
        if(dataVer >=428){
            try {
                this.dataSetName = archive.readString();
                this.displayField = archive.readString();
                this.dataField = archive.readString();
				if(dataVer>=431) {
					this.initialItems = archive.readString();
				}
            }catch(IOException e){

            }
			// Items are rebuilt from initialItems only when the version is at least 428.
			for(String item:this.initialItems.split("\n")){
				if(item.trim().length()==0)continue;
				addItem(item);
			}
        }
        return true;
    }

	/**
	 * Returns the data column of the selected row. It returns null when nothing is selected or no
	 * data set has arrived, and valueChanged then falls back to the display text.
	 */
	public Object getSelectValue(){
		int idx = list.getSelectedIndex();
		if(idx==-1||valueRows==null)return null;
    	return valueRows[idx][1];
	}

	/**
	 * Returns null outside check-box mode. With data loaded, checked indices map to their data
	 * values; without data, the checked display values are returned.
	 */
	public Object[] getSelectValues(){
		if(this.checkBoxMode==false)return null;
		int[] values = ((CheckBoxList)list).getCheckBoxListSelectedIndices();
		if(values==null)return null;
		Object[] checkValues = new Object[values.length];
		if(valueRows!=null){
			for(int i=0;i<values.length;i++){
				checkValues[i]=valueRows[values[i]][1];
			}
		}else{
			checkValues=((CheckBoxList)list).getCheckBoxListSelectedValues();
		}
		return checkValues;
	}

	public void setValue(Object value){
		try{
			// The value is read as a bitmask, and each row's data value is parsed as a bit
			// position. For example, v = 5 (binary 101) with rows holding 0, 1 and 2 checks rows 0
			// and 2. Java masks shift counts to 0–31, so a data value of 32 maps to bit 0.
			int v = PropertyValue.toInt(value);
			if(this.checkBoxMode) {
				if (valueRows != null) {
					Vector selectedIdx= new Vector();
					for(int i=0;i<valueRows.length;i++){
						int iv = 1<<Integer.parseInt(valueRows[i][1].toString());
						if((v&iv)!=0){
							selectedIdx.add(i);
						}
					}
					int[] values = new int[selectedIdx.size()];
					for(int i=0;i<selectedIdx.size();i++){
						values[i]=(int)selectedIdx.get(i);
					}
					((CheckBoxList) list).setCheckBoxListSelectedIndices(values);
				}
			}
		}catch(Exception ex){}
	}

	/**
	 * This is the inverse of setValue: it ORs 1 << data for each checked row, so checked rows
	 * holding 0 and 2 give 5. It returns 0 outside check-box mode or before data arrives. A
	 * non-numeric data value stops the loop, and the bits gathered so far are returned.
	 */
	public int getValue(){
    	int v=0;
    	try {
			if (this.checkBoxMode) {
				int[] values = ((CheckBoxList) list).getCheckBoxListSelectedIndices();
				if (values != null && valueRows != null) {
					for (int i = 0; i < values.length; i++) {
						v = v | (1 << Integer.parseInt(valueRows[values[i]][1].toString()));
					}
				}
			}
		}catch(NumberFormatException ex){

		}
    	return v;
	}

	public int getSelectIndex(){
    	return list.getSelectedIndex();
	}


    @Override
    public void runtimebind(GraphObject eo,BindContext context, JPanel controlPanel) {
    	// Registers this component for change callbacks on the sibling data source named by
    	// dataSetName; it does nothing when unbound.
    	if ((this.drawFamily != null) && (this.dataSetName.length() > 0))
		{
			XUIComponent cmp = this.drawFamily.findBrother(this.dataSetName);
			if ((cmp != null) && (cmp.GetDrawObject() instanceof DataSourceDraw))
			{
                ((DataSourceDraw)cmp.GetDrawObject()).getDataset().addDataSetChanged(this);
			}
		}
    }

    public void onDataChanged(DataSetBase source)
	{
		// A negative count is ignored. Both field names must resolve, or the current contents are
		// kept.
		int count = source.getResultCount();
        if(count < 0)
        	return;
        
        int displayField_Index = source.getFieldIndex(displayField);
        int dataField_Index = source.getFieldIndex(dataField);
        if((displayField_Index == -1) || (dataField_Index == -1))
        	return;

        this.valueRows = new Object[count][2];
		String[] rows = new String[count];
		Iterator it = source.getDataRowIterator();
		int idx = 0;
		while(it.hasNext()){
			ObjectArray rd = (ObjectArray)it.next();
			valueRows[idx][0]=rd.get(displayField_Index).toString();
			valueRows[idx][1]=rd.get(dataField_Index);
			rows[idx]=valueRows[idx][0].toString();
			++idx;
		}
		// A fresh model replaces the old one, which drops the initial or file-loaded items and the
		// current selection. The new model is still a DefaultListModel, so the casts hold.
		DefaultListModel model = new DefaultListModel();
		for(String row:rows)model.addElement(row);
		this.list.setModel(model);
        this.list.repaint();
	}

    @Override
    public  void OnAdjustRect(Rectangle2D rect,double mapRatio){
        super.OnAdjustRect(rect,mapRatio);
        // Only applies when bda is set, and resizes the list's parent if that parent is a scroll
        // pane.
        if(this.bda!=null){
        	Container container = this.list.getParent();
        	if(container instanceof JScrollPane){
        		((JScrollPane)container).setBounds(GetRect(mapRatio).getBounds());
        	}
        }
    }

    @Override
    public void OnOffset(int dx,int dy,double mapRatio){
    	super.OnOffset(dx, dy, mapRatio);
    	if(this.bda!=null){
    		// Here the grandparent of the list is checked for a scroll pane.
    		Container container = this.list.getParent().getParent();
     		if(container instanceof JScrollPane){
	    		((JScrollPane)container).setBounds(GetRect(mapRatio).getBounds());
	    	}
    	}
    }
    
	public String[] enumBindableDataItem()
  	{
  		// This is the only bindable item, and valueChanged reports under the same key.
  		return new String[] {RM.gs("选定项")};
  	}

  	public boolean isSupportDualBind(String item)
  	{
  		return true;
  	}
    
	public boolean writeBindData(String item, Object newVal)
	{
		// A String is matched against the displayed items, and the list scrolls to it. Any other
		// value selects the first row whose data value equals it; with no match or no data, the
		// selection is left unchanged.
		if(newVal instanceof String){
			list.setSelectedValue(newVal.toString(),true);
		}else if(valueRows!=null) {
			for (int i = 0; i < valueRows.length; i++) {
				if(valueRows[i][1].equals(newVal)){
					list.setSelectedIndex(i);
					break;
				}
			}
		}

		return true;
	}
	
	//单向绑定，控件内容改变时，更新绑定的数据源setValue(bindedProperty,newValue)
	public void setDataChangeNotifier(ValueSetter notifier)
	{
		dataChangeNotifier = notifier;
	}

    public void valueChanged(javax.swing.event.ListSelectionEvent e){
    	// Pushes the data value when there is one, otherwise the display text, which is empty when
    	// nothing is selected.
    	if(dataChangeNotifier!=null){
    		Object newVal=getSelectValue();
    		if(newVal!=null)
    			dataChangeNotifier.setValue(RM.gs("选定项"),newVal);
    		else{
    			dataChangeNotifier.setValue(RM.gs("选定项"),getSelectText());
    		}	
    	}
    	GSEventProcess scptevent = this.getEventProcess(40);
		// The event-40 script runs only if bda, its script interface and a non-empty script all
		// exist; the JList is passed to it.
		if ((scptevent == null)||(this.bda==null || this.bda.scriptInterface == null))
			return;
		String script = ((GSEventProcess.GSScriptProcess)scptevent).script;
		if ((script == null)||(script.length() <= 0)) {
			return;
		}
		this.bda.scriptInterface.runScript(script, this.list);
    }

	private class DoubleClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// The modifiers must equal the left-button mask exactly, so a double-click with Ctrl
			// or Shift held does not trigger. The click count must be exactly 2.
			if (e.getModifiers() == MouseEvent.BUTTON1_MASK && e.getClickCount() == 2) {
				//左键双击
				e.consume();
				GSEventProcess eventProcess = getEventProcess(61);
				if ((eventProcess != null)&&(bda!=null&&bda.scriptInterface != null)){
					String script = ((GSEventProcess.GSScriptProcess) eventProcess).script;
					if ((script != null)&&(script.length() > 0))
						bda.scriptInterface.runScript(script, list);
				}
			}
		}
	}
};
