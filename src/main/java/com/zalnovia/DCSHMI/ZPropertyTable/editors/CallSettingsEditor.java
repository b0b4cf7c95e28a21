/*
 * Edits the parameter values of one FuncCall in an embedded property page. setValue5 finds the
 * call's component in graphObject and that component's function definition. It fills an empty
 * parameter list from that definition, then wraps the parameters in a FuncParamSet that becomes
 * the page's owner. getValue2 returns the FuncCall last passed to setValue5.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.FuncCall;
import RalraVio.Base.Node2;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.TypedValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CallSettingsEditor extends PropertyEditorPanel {

 PropertyEditor propertyTable;
 GraphObject graphObject;
 FuncCall callItem;
 FuncCall.FuncParamSet paramModel;
 /**
  * Becomes true only when setValue5 runs to the end and binds a parameter set.
  */
 boolean dirty  = false;//表明同一个事件执行项是否重复编辑

	public CallSettingsEditor(GraphObject graphOb) {
		this.graphObject = graphOb;
		buildUi();
	}

	private void buildUi(){
		this.setLayout(new BorderLayout());

		JPanel main = new JPanel();
		main.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
															  RM.gs("调用设置")));
		main.setLayout(new BorderLayout());

		// The page is created without a parent frame, is bound to the same graph object and has
		// its toolbar hidden.
		propertyTable = PropertyEditor.createPage((JFrame)null);
		propertyTable.setGraphObject(graphObject);
		propertyTable.setToolBarVisible(false);

		main.add(propertyTable, BorderLayout.CENTER);
		this.add(main, BorderLayout.CENTER);
	}

	//返回FuncCall
	@Override
	public Object getValue2(){
		return callItem;
	}

	//编辑框传递的是FunCall项，将生成对应的参数集合
	@Override
	public void setValue5(Object value){
		if(value == null) return;
		// callItem is replaced before the lookups below. If one of them returns early, getValue2
		// still returns the new call while the page keeps its previous owner.
		callItem = (FuncCall)value;
		BaseDrawOb bo = this.graphObject.GetDrawObjByName(callItem.getComponentName());
		if(bo == null) return;
		// The named component must implement FunctionHost, or this cast throws a
		// ClassCastException.
		FunctionHost hostOwner = (FunctionHost)bo;
		Node2 fun = hostOwner.getFuncDefine(callItem.getFuncName());
		//找不到函数定义时退出
		if(fun == null) return;

		//得到参数集合，
		if(this.callItem.params.size() == 0 && fun.items != null && fun.items.length != 0)
		{
			for(NamedValue2 item:fun.items)
			 callItem.params.add(new TypedValue(item.category,item.name,item.value));
		}

		paramModel = new FuncCall.FuncParamSet(callItem.params);
		propertyTable.SetPropertyOwner(paramModel);
		dirty = true;
	}

	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object value) {
		// A null value shows the NotConfig text.
		return value == null ? MyResourceManager.NotConfig : value.toString();
	}

	@Override
	public String getTitle() {
		return RM.gs("配置元件互操作");
	}

}
