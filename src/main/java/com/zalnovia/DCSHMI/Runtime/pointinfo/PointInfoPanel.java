/*
 * Shows details of one real-time database variable in a panel built from a drawing file. It lets
 * the operator refresh the details, pick another variable, or force or release the variable's
 * value. initUI binds the named draw objects; showVariable then fills them from RealDBVarProvider
 * and records the type and force mode that onDrawEvent reads later. Every lookup and button action
 * ends in showVariable, which keeps varName, varType and manSetMode in step with what is
 * displayed.
 */
package com.zalnovia.DCSHMI.Runtime.pointinfo;

import RalraVio.GUI.BaseDraw.ButtonDrawObj;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.TextInputComponent;
import RalraVio.UIPlatform.GraphPanel;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.editors.VariableSelectDialog2;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 查询点信息对话框
 *
 */
public class PointInfoPanel extends GraphPanel{

	/**
	 * Variable currently shown; the set button acts on this, not on the text in the name input.
	 */
	private String varName;
	
	private TextObject descText; //描述
	private TextObject unitText; //单位
	private TextObject upperText; //上限
	private TextObject lowerText; //下限
	private TextObject detailText; //详细信息
	
	private TextInputComponent varNameInput; //变量名称输入框
	private TextInputComponent valueInput; //值输入框

	private ButtonDrawObj refreshButton; //刷新
	private ButtonDrawObj setButton; //设定
	private ButtonDrawObj selectButton; //选择点
	
	/**
	 * The set button parses the typed value as double for 12, float for 11 and int for 5; for any
	 * other code it sends nothing.
	 */
	private int varType; //变量类型
	
	/**
	 * 人工设置
	 * -1 不可用
	 * 0 强制
	 * 1 取消强制
	 */
	private int manSetMode = -1;
	
	private JFrame ownerFrame;
	
	public PointInfoPanel(String varName, String filepath, JFrame parent) {
		// showVariable null-checks every draw object, so this call works while the fields are
		// unset; initUI repeats it after binding them.
		super(filepath, parent);
		showVariable(varName);
		ownerFrame=parent;
	}

	@Override
	protected JComponent createComponent(BaseDrawOb component) {
		return null;
	}
	
	/**
	 * For an unknown variable (varInfo null), each text shows "---", the value input keeps its old
	 * text, and the set button is hidden.
	 */
	public void showVariable(String varName) {
		this.varName=varName;
		VarInfo varInfo=RealDBVarProvider.getInstance().getVarInfo(varName);
		varType=RealDBVarProvider.getInstance().getVarType(varName);
		if(varNameInput!=null)varNameInput.setText(varName);
		
		if(descText!=null&&varInfo!=null){
			descText.setText(varInfo.getStrDescription());
		}else if(descText!=null)descText.setText("---");
		
		if(unitText!=null&&varInfo!=null){
			unitText.setText(varInfo.getStrUnit());
		}else if(unitText!=null)unitText.setText("---");
		
		if(upperText!=null&&varInfo!=null){
			upperText.setText(varInfo.getLimitUp()+"");
		}else if(upperText!=null)upperText.setText("---");
		
		if(lowerText!=null&&varInfo!=null){
			lowerText.setText(varInfo.getLimitDown()+"");
		}else if(lowerText!=null)lowerText.setText("---");
		
		if(detailText!=null&&varInfo!=null){
			detailText.dispatchProps("",  MyResourceManager.TextContent, varInfo.getStrExtra());
		}else if(detailText!=null)detailText.setText("---");
		
		if(valueInput!=null&&varInfo!=null){
			Object val=RealDBVarProvider.getInstance().getVarValue(varName);
			if(val!=null) {
				valueInput.setText(val.toString());
			}else {
				valueInput.setText("---");
			}
		}
		
		if(setButton!=null&&varInfo!=null){
			// The button offers to force a variable that is not forced and to release one that is;
			// manSetMode records which choice the button offers.
			if(RealDBVarProvider.getInstance().isCanManSet(varName)) {
				if(RealDBVarProvider.getInstance().isManSet(varName)==false) {
					manSetMode=0;
					setButton.SetButtonText(RM.gs("强制"));
				}else {
					manSetMode=1;
					setButton.SetButtonText(RM.gs("取消强制"));
				}
				
				setButton.showMe();
			}else {
				manSetMode=-1;
				setButton.hideMe();
			}
		}else {
			manSetMode=-1;
			if(setButton!=null)setButton.hideMe();
		}
		
		repaint();
	}

	@Override
	public void initUI() {
		// These names must match draw objects in the loaded drawing, and each object must be of
		// the class it is cast to.
		descText=(TextObject) graph.GetDrawObjByName("desc");
		unitText=(TextObject) graph.GetDrawObjByName("unit");
		upperText=(TextObject) graph.GetDrawObjByName("upper");
		lowerText=(TextObject) graph.GetDrawObjByName("lower");
		detailText=(TextObject) graph.GetDrawObjByName("detail");
		
		varNameInput=(TextInputComponent) graph.GetDrawObjByName("varname");
		valueInput=(TextInputComponent) graph.GetDrawObjByName("varset");
		
		refreshButton=(ButtonDrawObj) graph.GetDrawObjByName("refresh");
		setButton=(ButtonDrawObj) graph.GetDrawObjByName("set");
		selectButton=(ButtonDrawObj) graph.GetDrawObjByName("btnSelect");
	
		// Refill now that the fields are bound.
		showVariable(varName);

	}

	@Override
	public void onDrawEvent(String eventName, int eventType, Object source, Object eventPara) {
		// Per the case labels, 1 is a button action and 2 is text input; other event types do
		// nothing.
		switch(eventType) {
		case 1: // button action
		{
			if(source.equals(refreshButton)) {
				//刷新
				String varName=varNameInput.getText();
				// An empty name is ignored; an unknown name shows a message and keeps the current
				// variable.
				if(varName.length()==0)return;
				
				if(RealDBVarProvider.getInstance().isExisted(varName)) {
					showVariable(varName);
				}else {
					JOptionPane.showMessageDialog(ownerFrame,
							RM.gs("此变量不存在！"));
					return;
				}
			}else if(source.equals(setButton)) {
				// Mode -1 means the button was hidden, so nothing is sent.
				if(manSetMode==-1)return ;
				//强制，取消强制，设定值
				String varName=this.varName;
				if(varName==null||varName.length()==0)return;
				String value=valueInput.getText();
				if(value.length()==0)return ;
				
				// Mode 0 sends the typed value with flag true to force it; otherwise the flag is
				// false to release. Example: with type 11, the text "3.5" sends 3.5f.
				if(manSetMode==0) {
					if(varType==12) {
							double val=Double.parseDouble(value);
							RealDBVarProvider.getInstance().mansetValue(varName, val, true);
					}else if(varType==11) {
						float val=Float.parseFloat(value);
						RealDBVarProvider.getInstance().mansetValue(varName, val, true);
					}else if(varType==5){
						int val=Integer.parseInt(value);
						RealDBVarProvider.getInstance().mansetValue(varName, val, true);
					}
					
					
				}else {
					//取消强制
					
					if(varType==12) {
						double val=Double.parseDouble(value);
						RealDBVarProvider.getInstance().mansetValue(varName, val, false);
					}else if(varType==11) {
						float val=Float.parseFloat(value);
						RealDBVarProvider.getInstance().mansetValue(varName, val, false);
					}else if(varType==5){
						int val=Integer.parseInt(value);
						RealDBVarProvider.getInstance().mansetValue(varName, val, false);
					}
				}
				
				// Reload so the button label and mode match the new force state.
				showVariable(this.varName);
				
			}else if(source.equals(selectButton)) {
				//选择变量
				String varname=VariableSelectDialog2.chooseVariable(ownerFrame);
				// Cancelling or choosing nothing leaves the shown variable unchanged.
				if(varname!=null&&varname.length()>0) {
					showVariable(varname);
				}
			}
		}
		break;
		case 2: // text input
		{
			// Same existence check as the refresh button.
			if(source.equals(varNameInput)) {
				//变量名称输入框
				String varName=varNameInput.getText();
				if(varName.length()==0)return;
				
				if(RealDBVarProvider.getInstance().isExisted(varName)) {
					showVariable(varName);
				}else {
					JOptionPane.showMessageDialog(ownerFrame,
							RM.gs("此变量不存在！"));
					return;
				}
				
			}
		}
		}
	}

	public boolean setVar(String name, Object value) {
		// Always returns false and stores nothing.
		return false;
	}

	
	
	

}
