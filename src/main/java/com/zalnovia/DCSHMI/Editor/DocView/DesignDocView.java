/*
 * Runs the editor document in which one ZCasper is designed. createDesignView either builds a new
 * ZCasper from its group's NamedText or takes the result of Clone(true) on a stored one. It wraps
 * a ComponentDropView in a scroll pane and hooks the frame's property, event, driver and variable
 * pages to the drop view's selection. Edits from the drop view come back through the onProp*
 * callbacks, which change graphObject, tell the observers and mark the document dirty. doSave
 * writes graphObject's drawlist back into casper and adds or modifies it in casperStore. The
 * fields are filled only by createDesignView, so a view built directly through a constructor has a
 * null designPanel and graphObject.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.Base.XProperty;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.NamedText;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasper;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.GraphDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DesignDocView extends GraphDocument {
	
	/**
	 * Graph form of casper from casper.asGraph(); every structural edit goes here, and doSave
	 * copies its drawlist back into casper.
	 */
	private GraphObject graphObject; 

    private ComponentDropView designPanel;
	protected ZCasper casper=null;
	private String groupName = "";
	private String casperName = "";
	/**
	 * Becomes false after a successful addCasper, so the next save of the same view calls
	 * modifyCasper instead of adding a second entry.
	 */
	private boolean isNewCasper = false;   // 为true时为创建，false为修改。
	private CasperLibBase casperStore;

	public DesignDocView(javax.swing.JComponent component, String title, String tooltip, javax.swing.Icon icon) {
	    super(component, title, tooltip, icon);
	}
	public DesignDocView(javax.swing.JComponent component, String title) {
	    super(component, title);
	}
	public DesignDocView(javax.swing.JComponent component, String title, String tooltip) {
	    super(component, title, tooltip);
	}


    @Override
    public Object GetMetaObj() {
    	// With nothing selected, the property pages get the whole casper; otherwise they get the
    	// current selection.
    	if(designPanel.getDrawManager().getSelection().isEmpty()){
        	return casper;
        }else{
        	return designPanel.getDrawManager().getSelection().getSelected();
        }
    }
	@Override
	public void ppPropChangedNotify(Object view,Object obj,String path,String proptype,Object value,boolean flag){
		// A true flag only notifies element listeners, with a null old value, and applies nothing.
		if(flag){
			notifyElementChanged(view, obj, path,proptype ,null,value );
		}else{
			if(EditorApp.getInstance().getWorkspace().batchEdit){
				//支持批量操作的属性页
				String [] commons={RM.gs("对象名称"),RM.gs("元件名称"),RM.gs("对象绑定")};
				java.util.Vector spral=new Vector();
				for(String sp :commons){
					spral.add(sp);
				}
				// Example: with three items selected and a proptype outside the three excluded
				// names, the value goes to all three in one undo record; with one item, or an
				// excluded name, only obj changes.
				if(designPanel.getDrawManager().getSelectedItems().size()>1&&!spral.contains(proptype)){
					//关联属性之外的共用属性执行批量操作。
					onPropArrayChanged(view, designPanel.getDrawManager().getSelectedItems().toArray(), path, proptype, value);
				}else{
					onPropChanged(view, obj,path, proptype, value);
				}
				
			}else{
				//不支持批量操作的属性页
				onPropChanged(view, obj,path, proptype, value);
			}
		}
		
	}
	@Override
	public EditorPanel getDocPanel() {
		return designPanel;
	}
	@Override
	public GraphObject getGraphObject() {
		return graphObject;
	}
	/**
	 * Returns null when bNewCasper is false and no casper exists at path under casperName, so
	 * callers must check the result.
	 */
	public static DesignDocView createDesignView(CasperLibBase casperStore,String path, String casperName, boolean bNewCasper) {
    	ZCasper casper = null;
		if (bNewCasper) {
			casper = new ZCasper();
			NamedText nt = casperStore.findGroup(path);
			casper.setVclassStyle(nt.title);
			casper.setClassStyle(nt.tooltip);
			// A nonzero index counts only when WorldManager2 knows a type for it; otherwise the
			// new casper keeps its default world object type.
			if(nt.index!=0 && WorldManager2.getInstance().getTypeInfo(nt.index)!=null){
				//原始为Tag变量类型元素时。
				casper.setWorldObjType(nt.index);
			}
		}else {
			casper = GraphicsPlatform.findZCasper(path, casperName);
			if(casper == null) return null;
			casper = (ZCasper)casper.Clone(true);
		}

        ComponentDropView fp = new ComponentDropView(casperStore);

        JScrollPane scrollPane = new JScrollPane(fp);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        String mytitle = RM.gs("创造精灵") + "[" + path + "]:"
                        + casperName;
        scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));

        fp.editFrame = EditorApp.getInstance().frame;
        DesignDocView view = new DesignDocView(mainPanel, mytitle, mytitle, IconLoader.loadIcon("Image/standard/paint.gif"));
        view.setDefaultFocusComponent(fp);
        view.designPanel = fp;
        view.casper = casper;
		view.groupName = path;
		view.casperName = casperName;
        view.casperStore = casperStore;
        view.graphObject = casper.asGraph();
		view.isNewCasper = bNewCasper;

        // Links the panel back to this view and its graph, so drops and selections in the panel
        // reach the onProp* callbacks below.
        fp.setDocument(view);
        fp.setGraphObject(view.graphObject);

        // and add listeners
		fp.getDrawManager().getSelection().addListener(EditorApp.getInstance().frame._PropertyPage);
        fp.getDrawManager().getSelection().addListener(EditorApp.getInstance().frame._EventPage);
        fp.getDrawManager().getSelection().addListener(EditorApp.getInstance().frame._DriverPage);
        fp.getDrawManager().getSelection().addListener(EditorApp.getInstance().frame.varPanel);
        fp.getDrawManager().getSelection().addListener(EditToolRegistry.getInstance().getExtendDrawTools());
        fp.getDrawManager().getUndoManager().addListener(EditToolRegistry.getInstance().getExtendDrawTools());
        view.addObserver(EditToolRegistry.getInstance().getFlowChartTools());
        view.addObserver(fp);
        view.addElementListener(fp);
        view.addElementListener(EditorApp.getInstance().frame._PropertyPage);

        // Closing saves through doSave(true, true), which can show a prompt and veto the close
        // with setAllowClosing(false); the close is then reported to DocumentManager and the panel
        // fires modified.
        view.addDocumentComponentListener(new DocumentComponentAdapter() {
            @Override
            public void documentComponentClosing(
                    DocumentComponentEvent event) {
				DesignDocView view = (DesignDocView)event.getDocumentComponent();
				view.doSave(true,true);
            }
            @Override
            public void documentComponentClosed(DocumentComponentEvent event) {
				DesignDocView v = (DesignDocView)event.getDocumentComponent();
                DocumentManager.getInstance().onDocClosed(v);
                v.designPanel.fireModified();
            }

            @Override
            public void documentComponentActivated(DocumentComponentEvent event) {
				DesignDocView v = (DesignDocView)event.getDocumentComponent();
                DocumentManager.getInstance().onDocActivated(v);
            }

			@Override
			public void documentComponentDeactivated(DocumentComponentEvent e) {
			}
        });

        return view;

	}
    @Override
    public void onRename(String newName) {
        
    }
    /** return value specifies if we can close the document or not. */
    @Override
    public boolean doSave(boolean allowCancel, boolean closing) {
        boolean save = true;
        // The prompt appears only when cancelling is allowed and there are unsaved edits. Yes
        // keeps save true, No sets it false, and Cancel or closing the dialog returns false and,
        // while closing, blocks the close.
        if (allowCancel && isDirty2())
        {
        	int result =  JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,
									        			  "<HTML><B>" + RM.gs("文件已经更改，是否要保存文件") + "?" +
									        			  "<BR>&nbsp;&nbsp;&nbsp;" + RM.gs("是") + ": " + RM.gs("关闭和保存") +
									        			  "<BR>&nbsp;&nbsp;&nbsp;" + RM.gs("否") + ": " + RM.gs("不保存关闭视图") +
									        			  "<BR>&nbsp;&nbsp;&nbsp;" + RM.gs("取消") + ": " + RM.gs("返回视图") +
									        			  "</B><BR><BR>",
									           	RM.gs("确认"),
									           	JOptionPane.YES_NO_CANCEL_OPTION);

        	if (result == JOptionPane.YES_OPTION)
        	{

        	}else if (result == JOptionPane.NO_OPTION)
        	{
        		save = false;
        	}else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
        	{
        		if (closing)
        			setAllowClosing(false);
        		return false;
        	}
        }
        // Nothing is written when the document is clean or the user chose No.
        if (save && isDirty2()) {
        	//生成drawlist实体项。
        	casper.setChild(graphObject.asDrawlist());
			if (isNewCasper) {
				casper.setname(casperName);
				casper.setgroup(groupName);
                // New caspers get their name and group before being added; on failure the method
                // returns early, so the dirty flag and isNewCasper stay unchanged for a retry.
                boolean result = casperStore.addCasper(casper,true);
                if (!result) {
                    JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("添加精灵时产生错误。"));
                    return false;
                }else{
                	isNewCasper = false;
                }
            }else {
                boolean result = casperStore.modifyCasper(casper,groupName, casperName);
                if (!result) {
                    JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("修改精灵时产生错误。"));
                    return false;
                }
            }
        }
        // Also runs after No, so declined edits no longer count as dirty.
        clearModified();
        if (closing)
        	setAllowClosing(true);
        return true;

	}
	/**
	 * 准备即将插入处理
	 * @param source Object 源
	 * @param property Object 目标
	 */
	@Override
	public void onPropBeforeChange(Object source,Object property){
		// A component already among the active layer's children only has its state restored. Any
		// other component is reset to state 0 and added. A non-XUIComponent value must be a
		// LinkedList of components.
		if(property==null)return;
		if(property instanceof XUIComponent){
			XUIComponent target = (XUIComponent) property;
            if(graphObject.GetActiveUILayer().GetAllLayerChilds().contains(property)){
	    		target.restoreState2();
            }else{
	    		target.setState((short) 0);
	    		graphObject.AddNewComponent(target,0);
            }
		}else{
			LinkedList property_obj = (LinkedList)property;
			graphObject.AddNewComponent(property_obj,0);
		}
		// Observers hear of the addition only after graphObject has changed, and the document is
		// marked dirty last.
		for (ElementObserver o : (Vector<ElementObserver>) this.observers) {
			o.onItemAdded(property);
		}
		markModified();

	}
	/**
	 * 移动元件到目标元件处。
	 * @param source Object 源
	 * @param property Object 目标
	 * @param _source Object
	 * @param _forState boolean
	 */
	@Override
	public void onPropValidate(Object source,Object property,Object _source,boolean _forState){
		// Moves the target relative to _source; unlike the insert callback, it does not notify
		// observers.
		if(property==null)return;
		XUIComponent property_object = (XUIComponent) property;
		property_object.restoreState2();
		XUIComponent source_object = (XUIComponent)_source;
		graphObject.MoveComponent(property_object,source_object,_forState);
		markModified();
	}
	/**
	 * 插入元件到目标元件处。
	 * @param source Object 源
	 * @param property Object 目标
	 * @param _source Object
	 * @param _forState boolean
	 */
	@Override
	public void onPropChangeRequested(Object source,Object property,Object _source,boolean _forState){
		// Inserts the target relative to _source, then reports it to observers as an added item.
		if(property==null)return;
		XUIComponent property_object = (XUIComponent) property;
		property_object.restoreState2();
		XUIComponent source_object = (XUIComponent)_source;
		graphObject.InsertComponent(property_object,source_object,_forState);
		for (ElementObserver o : (Vector<ElementObserver>) this.observers) {
			o.onItemAdded(property);
		}
		markModified();

	}
	/**
	 * 移除元件。
	 * @param src Object
	 * @param property Object
	 */
	@Override
	public void onPropAfterChange(Object src,Object property){
		// A list is removed item by item and reported in one onItemsRemoved call with all items; a
		// single component is reported through onItemRemoved.
		if(property==null)return;
        if(property instanceof LinkedList) {
            LinkedList lst = (LinkedList)property;
            for(XUIComponent comp : (LinkedList<XUIComponent>)lst) {
                graphObject.RemoveComponents(comp);
            }
            for (ElementObserver o : (Vector<ElementObserver>) this.observers) {
                o.onItemsRemoved(lst.toArray());
            }
            markModified();
            return;
        }
		XUIComponent target = (XUIComponent) property;
		graphObject.RemoveComponents(target);
		for (ElementObserver o : (Vector<ElementObserver>) observers) {
			o.onItemRemoved(property);
		}
		markModified();
		
	}
	/**
	 * 修改属性入口。用于修改对象属性的接口。
	 * <p>
	 * 1、处理各类修改属性的脏标志以及显示机制。<br>
	 * 2、但不在这里处理指定对象的具体属性修改：精灵类和非精灵除外。<br>
	 * 3、通过向构架发送消息进行事件联动。
	 * @param src Object 源
	 * @param Property Object 目标属性
	 * @param Object_Type String 类别
	 * @param Object_Name String 属性
	 * @param Value Object 值
	 */
	@Override
	public void onPropChanged(Object src,Object Property,String Object_Type,String Object_Name,Object Value){
		{
			// When the old value equals the new one, the method returns before any undo record,
			// dispatch or notification. A null old value always goes on to the change.
			Object OldValue = ((XProperty)Property).getProp(Object_Type,Object_Name);
			if(OldValue!=null){
				if(OldValue.equals(Value)){
					//属性脏标志控制
					return;
				}
			}
			// Renaming to a name another element in the panel's graph already has is refused with
			// a message; renaming to the same name has already returned above.
			if(Object_Name.equals(RM.gs("元件名称"))){
				String newname=Value.toString();
				boolean haserror=false;
				if(designPanel.getGraphObject().get(newname)!=null){
					haserror=true;
				}
				if(haserror){
					JOptionPane.showMessageDialog(designPanel, RM.gs("元件名称重复，无法修改！"));
					return ;
				}
			}
			if(Object_Name.equals(MyResourceManager.DrawStyle)){
				//如果是文字样式，需要来两次属性变更。第一次TextFont即可对当前文字对旧文字的字体重置，这会导致修改后的点包含的坐标的尺寸也正确了，
				//以方便处理第二次修改属性。然后再修改属性为TextFont，使其成为新的字体。
				if(((XUIComponent)Property).GetDrawObject().IsText()){
					//当修改风格、字体、字号是，进行修改属性操作。
					designPanel.getDrawManager().getUndoManager().beginGroup();
				}
			}
			// Undo records are kept only for elements inside the design, not for the casper
			// itself.
			if(!(Property instanceof ZCasper)){
				LinkedList lnl=new LinkedList();
				lnl.add(Property);
				designPanel.getDrawManager().getUndoManager().recordProperty(lnl,Object_Name,RM.gs("更改属性"));
			}
			// When dispatchProps refuses the value, the pending undo record is discarded, and the
			// group opened for a text DrawStyle change is closed, so the undo stack stays
			// balanced.
			if(!((XProperty)Property).dispatchProps(Object_Type,Object_Name,Value)){
				designPanel.getDrawManager().getUndoManager().discard();
				if(Object_Name.equals(MyResourceManager.DrawStyle)&&((XUIComponent)Property).GetDrawObject().IsText()){
					designPanel.getDrawManager().getUndoManager().endGroup();
				}
				return ;
			}
			// For text, a second TextFont record inside the same group lets one undo step reverse
			// both the style and the font.
			if(Object_Name.equals(MyResourceManager.DrawStyle)){
				if(((XUIComponent)Property).GetDrawObject().IsText()){
					//当修改风格、字体、字号是，进行修改属性操作。
					LinkedList lnl=new LinkedList();
					lnl.add(Property);
					designPanel.getDrawManager().getUndoManager().recordProperty(lnl,MyResourceManager.TextFont,RM.gs("更改属性"));
					designPanel.getDrawManager().getUndoManager().endGroup();
				}
			}
			// Listeners get the old value read before the change, so they can compare old and new.
			notifyElementChanged(src,Property,Object_Type,Object_Name,OldValue,Value);
			
		}
	}
	/**
	 * 包含指定属性的对象数组进行批量修改
	 * @param source Object 源
	 * @param object Object[] 目标对象
	 * @param path String
	 * @param propname String
	 * @param value Object
	 */
	@Override
	public void onPropArrayChanged(Object source, Object object[], String path,
            String propname, Object value) {
        // Holds each object's own old value just before it changes, so every notification carries
        // that object's previous value.
        Object lastObject = null;
        LinkedList lnl=new LinkedList();
        for (Object obj : object) {
            lnl.add(obj);
        }
		// One undo record covers every object, so a single undo reverses the whole batch.
		designPanel.getDrawManager().getUndoManager().recordProperty(lnl,propname,RM.gs("更改属性"));
        for (Object obj : object) {
            lastObject = ((XProperty)obj).getProp(path, propname);
            ((XProperty)obj).dispatchProps(path, propname, value);
            notifyElementChanged(source, obj, path, propname, lastObject, value);
        }
	}
	/**
	 * 元件属性变更时的消息响应方法。
	 * 属性变更、绑定变更、公式更改、逻辑处理等
	 * @param src Object
	 */
	@Override
	public void onChanged(Object src){
		// Only XUIComponent sources are marked modified; any other source is ignored.
		if(src instanceof XUIComponent){
			XUIComponent cmp=(XUIComponent)src;
			cmp.markModified();
		}
	}
}
