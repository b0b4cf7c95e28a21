/*
 * Builds and serves the toolbox actions that are forwarded as commands to the active document's
 * editor panel. The constructor fills one map keyed by display label: first fixed entries with
 * icons and integer payloads, then entries from the shared component registry, then menu items
 * from the application's resource loader. Each ComponentAction passes its command name to the
 * active document's panel and takes its enabled and checked state from that panel. A change of
 * editor view calls refreshAll, so every action re-reads the new active document.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import RalraVio.Base.IntStr;
import RalraVio.GUI.BaseDraw.ComponentRegistry;
import RalraVio.i18n.MyResourceManager;
import RalraVio.i18n.MyResourceManager2;

import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;
import com.x3.RalraVio.docview.MenuItemInfo;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * 监视画面组件命令注册表,包含:
 * 应用程序对象,表格,按钮等多个组件的选择,添加监听器管理等功能
 * 
 */
public final class ComponentActionRegistry extends ActionProvider implements DocViewListener {
	
	public ComponentActionRegistry() {
		// The map must exist before any addAction or addIdAction call below, since both write into
		// it.
		this.actionMap = new HashMap();
		 //组件选择		 		 
		addAction(RM.gs("选择"),"Image/gnome/edit-selector.png");

		 //--------------------------三角函数--------------------------------------------------------
		 addIdAction(RM.gs("弧"),"Image/gnome/draw-arc.png",7);

		 //--------------------------几何图形--------------------------------------------------------
		 addIdAction(RM.gs("直线"),"Image/gnome/draw-line.png",1);
		 addIdAction(RM.gs("圆角矩形"),"Image/gnome/draw-rounded-rectangle-unfilled.png",16);
		 addIdAction(RM.gs("填充矩形"),"Image/gnome/draw-rectangle.png",4);

		 addIdAction(RM.gs("填充椭圆"),"Image/gnome/draw-ellipse.png",6);
		 addIdAction(RM.gs("填充多边形"),"Image/gnome/draw-polygon-filled.png",10);

		 addIdAction(RM.gs("单行文本"),"Image/gnome/draw-label.png",11);

		 //////--------------------------简单图形--------------------------------------------------------
		 addIdAction(RM.gs("简单线"),"Image/gnome/draw-sline.png",62);
		 addIdAction(RM.gs("简单矩形"),"Image/gnome/draw-srec.png",60);
		 addIdAction(RM.gs("简单圆"),"Image/gnome/draw-sellipse.png",61);
		 addIdAction(RM.gs("简单多边形"),"Image/gnome/draw-spoly.png",63);

		 //////--------------------------容器容器--------------------------------------------------------		 
		 addIdAction(RM.gs("容器元件"),"Image/gnome/draw_placeholder-draw.png",65);
		 addIdAction(RM.gs("画面容器元件"),"Image/gnome/draw_placeholder-graph.png",66);
		 addIdAction(RM.gs("信息显示元件"),"Image/gnome/draw-info.png",91);
		 //////--------------------------工具容器--------------------------------------------------------
		 addIdAction(RM.gs("笔元件"),"Image/gnome/draw-pen.png",59);
		 addIdAction(RM.gs("菜单组件"),"Image/gnome/draw-menu.png",93);
		 //////--------------------------扩充图形--------------------------------------------------------		 
		 addIdAction(RM.gs("图片"),"Image/gnome/draw-image.png",12);
		 ////--------------------------输入输出-----------------------------------------------------------			 
		 addIdAction(RM.gs("文本框"),"Image/gnome/form-text-box.png",13);
		 addIdAction(RM.gs("文本域"),"Image/gnome/form-text-box.png",14);
		 addIdAction(RM.gs("按钮"),"Image/gnome/form-button.png",20);
		 addIdAction(RM.gs("刻度组件"),"Image/gnome/form-progressbar.png",28);
		 addIdAction(RM.gs("下拉框"),"Image/gnome/form-combobox.png",24);
		 addIdAction(RM.gs("列表框"),"Image/gnome/form-listbox.png",29);
		 addIdAction(RM.gs("复选框"),"Image/gnome/form-checkbox.png",32);
		 addIdAction(RM.gs("微调框"),"Image/gnome/spinner.png",71);

		 addIdAction(RM.gs("布局组件"),"Image/gnome/form-layout.png",97);
		 addIdAction(RM.gs("时间日期控件"),"Image/gnome/datetimepicker.png",96);
		 //////--------------------------实时模块--------------------------------------------------------				 				
		 addIdAction(RM.gs("对象选择集"),"Image/gnome/data-sources-new.png",80);
		 addIdAction(RM.gs("自定义对象选择集"),"Image/gnome/data-sources-hand.png",83);
		 addIdAction(RM.gs("模拟量数据集"),"Image/gnome/data-sources-modified.png",81);
		 addIdAction(RM.gs("动画对象"),"Image/gnome/im-aim.png",26);
		 addIdAction(MyResourceManager.Form,"Image/gnome/draw-form.png",21);
		 addIdAction(RM.gs("数据视图"),"Image/gnome/draw_table.png",33);
		 addIdAction(RM.gs("数据视图2"),"Image/gnome/draw_table.png",69);
		 addIdAction(MyResourceManager.ObjList,"Image/gnome/objlist.png",95);
		 addIdAction(RM.gs("树控件"),"Image/gnome/treeview.png",98);
		 addIdAction(RM.gs("驱动精灵"),"Image/gnome/casper.png",84);
		 addIdAction("3DObject","Image/gnome/3d.png",88);
		 addIdAction(RM.gs("应用程序对象"),"Image/gnome/app.png",85);
		 addIdAction(RM.gs("棒图"),"Image/gnome/column.png",19);		 
		 addIdAction(RM.gs("旋钮"),"Image/gnome/form_draw-sphere.png",42);
		 addIdAction(RM.gs("录波曲线"),"Image/gnome/monitor.png",79);
		 addIdAction(RM.gs("连接线"),"Image/gnome/draw-connector.png",50);
		 ///////--------------------------曲线--------------------------------------------------------				 				
		 addIdAction(MyResourceManager2.CompType_StandardRealTimeCurve,"Image/gnome/chart.gif",15);
		 addIdAction(MyResourceManager2.CompType_DiffYAxisLimitRealTimeCurve,"Image/gnome/chart1.gif",77);
		 addIdAction(MyResourceManager2.CompType_SepZoneRealTimeCurve,"Image/gnome/chart2.gif",78);
		 addIdAction(RM.gs("历史曲线组件"),"Image/gnome/HisCurve.gif",30);
		 addIdAction(RM.gs("自定义历史曲线组件2"),"Image/gnome/HisCurve.gif",57);
		 addIdAction(RM.gs("XY曲线组件"),"Image/gnome/xycurve.png",31);
		 addIdAction(RM.gs("通用曲线组件"),"Image/gnome/xycurve.png",56);
		 addIdAction(RM.gs("极坐标曲线组件"),"Image/gnome/polar.png",35);
		 addIdAction(RM.gs("饼图"),"Image/gnome/polar.png",86);
		 addIdAction(RM.gs("3D曲线组件"),"Image/gnome/3dcurve.png",22);
		 addIdAction(RM.gs("空间轴线图"),"Image/gnome/3dcurve.png",58);
		 //点线组件
		 addIdAction(RM.gs("逻辑块连接线"),"Image/gnome/draw-connector.png",51);
		 addIdAction(RM.gs("点元件"),"Image/gnome/terminal.png",0);

		 addIdAction(RM.gs("滚动面板"),"Image/gnome/tab.png",36);
				 		 
		 // Same effect as addIdAction, written as addAction followed by setPayload on the returned
		 // action.
		 addAction("FCStart","Image/FlowChart/start.png").setPayload(Integer.valueOf(45));
		 addAction("FCResturn","Image/FlowChart/return.png").setPayload(Integer.valueOf(46));
		 addAction("FCIfElse","Image/FlowChart/ifElse.png").setPayload(Integer.valueOf(47));
		 addAction("FCIfWhile","Image/FlowChart/while.png").setPayload(Integer.valueOf(48));
		 addAction("FCSwitch","Image/FlowChart/switch.png").setPayload(Integer.valueOf(49));
		 addAction("FCActivity","Image/FlowChart/activity.png").setPayload(Integer.valueOf(55));						

		 // Components known to the shared component registry are added with that registry's icon
		 // and integer id as payload; HashMap.put replaces any earlier action with the same label,
		 // so on a clash these entries override the fixed ones above.
		 Vector<IntStr> v = ComponentRegistry.getInstance().getComponentList();
		 for (IntStr iStr : v) {
			 actionMap.put(iStr.strX, new ComponentAction(iStr.strX,ComponentRegistry.getInstance().getIcon2(iStr.intX),null,Integer.valueOf(iStr.intX)));			 
		 }

		 // Resource loader items are put last, so on a label clash they override both the fixed
		 // entries and the component registry entries.
		 Vector<MenuItemInfo> v2 = EditorApp.getInstance().resourceLoader.items;
		 for (MenuItemInfo iStr : v2) {
			 actionMap.put(iStr.label, new ComponentAction(iStr.label,iStr.icon,null,Integer.valueOf(iStr.index)));			 
		 }		 
	}

    /** 按名称索引的动作表 */
    private HashMap actionMap;
    
    /**
     *  @see com.zalnovia.DCSHMI.Editor.actions.ActionProvider#getAction(java.lang.String)
     */    
    @Override
    public EditorAction getAction(String key) {
		// Returns null when no action was registered under the key; the cast holds because only
		// ComponentAction values are stored in the map.
		return (EditorAction)actionMap.get(key);
	}

	/**
     * 增加一个动作
     */    
	private ComponentAction addAction(String key,String iconSrc) {
		// A null icon path gives an action with no icon instead of a call to IconLoader.
		ComponentAction action = new ComponentAction(key,iconSrc == null ? null : IconLoader.loadIcon(iconSrc),null);
		actionMap.put(key, action);
		return action;
	}

    /**
     * 增加一个带ID号的动作
     */    
	private ComponentAction addIdAction(String key,String iconSrc,int id) {
		ComponentAction action = new ComponentAction(key,iconSrc == null ? null : IconLoader.loadIcon(iconSrc),null);
		// The id is boxed so it fits the generic Object payload of EditorAction.
		action.setPayload(Integer.valueOf(id));
		actionMap.put(key, action);
		return action;
	}

    /** 
     * @see com.zalnovia.DCSHMI.Editor.actions.ActionProvider#refreshAll()
     */
    @Override
    public void refreshAll() {
    	// The unchecked cast holds because every value put into the map, by the two helpers or by
    	// the two loops in the constructor, is a ComponentAction.
    	for (ComponentAction action : (Collection<ComponentAction>) actionMap.values()) {
			action.refresh();
		}
    }

    /** 
     * @see com.x3.RalraVio.docview.DocViewListener#onDocViewChanged(com.x3.RalraVio.docview.EditorPanel, com.x3.RalraVio.docview.EditorPanel)
     */
    public void onDocViewChanged(EditorPanel oldPanel, EditorPanel newPanel) {
    	// Any switch of the active editor view can change which commands are enabled or checked,
    	// so every action is refreshed, not only those tied to the old or new panel.
    	refreshAll();
    }
   
    /**
     * 组件动作,将命令转发给当前活动文档
     */	    
    private static class ComponentAction extends EditorAction {
    	
    	ComponentActionRegistry registry;
    	
    	/**
    	 * @param name
    	 */
    	public ComponentAction(String name) {
    		super(name);
    		putValue("ActionCommandKey", name);
    	}
    	
    	/**
    	 * @param name
    	 */ 
    	public ComponentAction(String name, KeyStroke accelerator) {
    		super(name,accelerator);
    	}

    	/**
    	 * @param name
    	 */ 
    	public ComponentAction(String name, Icon icon, KeyStroke accelerator) {
    		super(name,icon,accelerator);
    	}
    	
    	/**
    	 * @param name
    	 */
    	public ComponentAction(String name, Icon icon, KeyStroke accelerator, Object payload) {
    		// Used by the constructor loops to attach the integer id payload in one step.
    		super(name,icon,accelerator,payload);
    	}
   	
    	/**
    	 * 
    	 * @see com.zalnovia.DCSHMI.Editor.actions.EditorAction#refresh()
    	 */
    	@Override
    	public void refresh() {
    		// With no active document the action is disabled outright, so toolbox buttons grey out
    		// when no document is active.
    		ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
    		
    		if (doc != null) {
    			// The state is queried by the action's name, which matches the command string that
    			// buttons built from this action send to actionPerformed.
    			String commandName = (String)getValue(Action.NAME);
    		
    			// The checked state is synced only while the panel reports the command as enabled.
    			if (doc.getDocPanel().isEnabled(commandName)) {
    				setEnabled(true);
    		
    				if (hasButtons()) {
    					// Button selection follows the panel's checked flag for this command; with
    					// no bound buttons there is nothing to update.
    					setButtonsSelected(doc.getDocPanel().isChecked(commandName));
    				}
    			} else {
    				setEnabled(false);
    			}
    		} else {
    			setEnabled(false);
    		}
    	}

        /**
         * 在当前活动文档中执行命令
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
        	// The event's action command is passed to the panel unchanged; for a button built from
        	// this action it equals the action name.
        	String commandName = e.getActionCommand();
        	ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
        	
        	if (doc != null) {
        		// When no document is active the click has no effect.
        		doc.getDocPanel().invokeCommand(commandName,null);
        	}
        }

        /**
         * 设置注册表
         * @param registry
         */
        public void setRegistry(ComponentActionRegistry registry) {
        	this.registry = registry;
        }
       
    }
     
}
