/*
 * Holds the global control settings for ECS operation panels and opens the digital-point operation
 * dialog on press. The constructor reads each setting from the global-settings section of the
 * configuration server and treats a stored 1 as true. onClose rereads all of them except
 * allowOppositeRemote. A property editor lists the settings through getPropTbl, reads them through
 * getProp and writes them back through dispatchProps. isActive then stores them with saveConfig.
 * The digit and relay tables are fetched once in the constructor and reused on every press.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.Activatable;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.PopupHandler;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EcsControlConfig extends PopupHandler implements Activatable {
	private boolean allowOppositeRemote = false;
	/**
	 * Kept as one of the two untranslated style names: getProp passes it through RM.gs for
	 * display, and dispatchProps maps the displayed value back.
	 */
	private String panelStyle = "ECS传统风格";
	private boolean simulateControl = false;
	private boolean remoteVerify = false;
	/**
	 * Stored and saved as plain text, unlike the flags, which are stored as 0 or 1.
	 */
	private String globalJudgeScript = "";
	/**
	 * Fetched once in the constructor and never refreshed, so every lookup in onPress uses these
	 * same table objects.
	 */
	private DBTable digitTable = null;
	private DBTable relayTable = null;
	private boolean dispatcherVerify = false;
	private boolean dispatcherSwitchCodeVerify = false;
	private boolean monitorVerify = false;
	private boolean monitorSwitchCodeVerify = false;
	private boolean remoteAlarm = false;

	public EcsControlConfig() {
		// Any stored value other than 1, including the default 0, leaves the flag false; the same
		// rule applies to every flag below.
		if (X2.getConfServer().GetConfig(RM.gs("全局设置"), "允许对位遥控", 0) == 1) {
			allowOppositeRemote = true;
		}
		panelStyle = X2.getConfServer().GetConfig(RM.gs("全局设置"), "操作面板风格", "ECS传统风格");
		simulateControl = X2.getConfServer().GetConfig(RM.gs("全局设置"), "模拟控制", 0) == 1 ? true
				: false;
		remoteVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥控验证", 0) == 1 ? true : false;

		globalJudgeScript = X2.getConfServer().GetConfig(RM.gs("全局设置"), "全局判断脚本", "");
		dispatcherVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "调度员验证", 0) == 1 ? true
				: false;
		dispatcherSwitchCodeVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "调度员开关编码验证",
				0) == 1 ? true : false;
		monitorVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "监护员验证", 0) == 1 ? true
				: false;
		monitorSwitchCodeVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "监护员开关编码验证", 0) == 1 ? true
				: false;
		remoteAlarm = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥控发声", 0) == 1 ? true : false;

		// SCADA数字量表和继电器表
		digitTable = JRDBSet.getInstance().getTable(21, 2106);
		relayTable = JRDBSet.getInstance().getTable(21, 2108);
	}

	/**
	 * Rereads the stored settings, so edits that were never saved through isActive are
	 * overwritten; allowOppositeRemote is not reread and keeps its value in memory.
	 */
	@Override
	public void onClose() {

		panelStyle = X2.getConfServer().GetConfig(RM.gs("全局设置"), "操作面板风格", "ECS传统风格");
		simulateControl = X2.getConfServer().GetConfig(RM.gs("全局设置"), "模拟控制", 0) == 1 ? true
				: false;
		remoteVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥控验证", 0) == 1 ? true : false;
		globalJudgeScript = X2.getConfServer().GetConfig(RM.gs("全局设置"), "全局判断脚本", "");
		dispatcherVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "调度员验证", 0) == 1 ? true
				: false;
		dispatcherSwitchCodeVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "调度员开关编码验证",
				0) == 1 ? true : false;
		monitorVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "监护员验证", 0) == 1 ? true
				: false;
		monitorSwitchCodeVerify = X2.getConfServer().GetConfig(RM.gs("全局设置"), "监护员开关编码验证", 0) == 1 ? true
				: false;
		remoteAlarm = X2.getConfServer().GetConfig(RM.gs("全局设置"), "遥控发声", 0) == 1 ? true : false;
	}

	/**
	 * Resolves the pressed digital point to a record key and finds its digit record by key. It
	 * then finds the first relay whose YX id equals that key and opens the operation dialog with
	 * the point's split and merge logic. relay stays null when no relay matches.
	 */
	@Override
	public boolean onPress(BaseDrawOb onwer, JFrame jf, JPanel jp, Point p) {
		AbstractWorldObj wo = onwer.getVObj();
		if (wo != null && wo.getClassId() == 1002) {
			DigitalQuantity dq = (DigitalQuantity) wo;
			int ptId = dq.resolveRecordKey(SubstitutePointSelector
					.getInstance());

			// A key of 0 counts as no point, so the press is consumed without a dialog.
			if (ptId == 0) {
				return true;
			}

			Record_SCADA_Digit digit = (Record_SCADA_Digit) digitTable
					.findByKey(ptId);
			// Unlike the other exits, a missing digit record returns false and reports the press
			// as not handled.
			if (digit == null) {
				return false;
			}

			Record_SCADA_Relay relay = null;

			// A linear scan over all relay records on every press; the first match wins, so later
			// relays with the same id are ignored.
			for (int i = 0; i < relayTable.getRecordCount(); i++) {
				Record_SCADA_Relay r = (Record_SCADA_Relay) relayTable
						.getRecord(i);
				if (r.get_ulYXID32() == ptId) {
					relay = r;
					break;
				}
			}

			new ECSDigitOperDlg(p, jf, digit, relay, dq.splitLogic, dq.mergeLogic);
			return true;

		}
		
		// Objects of other classes also report the press as handled.
		return true;
	}

	/**
	 * Declares the ten editable settings under one category: eight booleans, the judge script as a
	 * string, and the panel style marked with an enum string constraint whose two choices come
	 * from getPropConstraintPara.
	 */
	@Override
	public boolean getPropTbl(PropertiesTblObj prop) {
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("允许对位遥控"),
				RM.gs("此项选择允许用户在遥控时无论开关出于什么位置，均可以进行控合和控分操作。"),
				"Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("操作面板风格"),
				"String").setInternalEnumStringConstraint();
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("模拟控制"), "Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("遥控验证"), "Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("调度员验证"), "Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("调度员开关编码验证"), "Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("监护员验证"), "Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("监护员开关编码验证"), "Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("遥控发声"), "Boolean");
		prop.addProp(RM.gs("ECS控制配置"),
				RM.gs("全局判断脚本"), "String");
		return true;
	}

	/**
	 * propName is compared with the localized names from RM.gs, so callers must pass the same
	 * localized text. classId is ignored, and an unknown name gives null.
	 */
	@Override
	public Object getProp(String classId, String propName) {

		if (propName
				.equals(RM.gs("允许对位遥控"))) {
			return allowOppositeRemote;
		} else if (propName.equals(RM
				.gs("操作面板风格"))) {
			return RM.gs(panelStyle);
		} else if (propName.equals(RM
				.gs("模拟控制"))) {
			return simulateControl;
		} else if (propName.equals(RM
				.gs("遥控验证"))) {
			return remoteVerify;
		}else if (propName.equals(RM
				.gs("全局判断脚本"))) {
			return globalJudgeScript;
		}else if (propName.equals(RM
				.gs("调度员验证"))) {
			return dispatcherVerify;
		}else if (propName.equals(RM
				.gs("调度员开关编码验证"))) {
			return dispatcherSwitchCodeVerify;
		}else if (propName.equals(RM
				.gs("监护员验证"))) {
			return monitorVerify;
		}else if (propName.equals(RM
				.gs("监护员开关编码验证"))) {
			return monitorSwitchCodeVerify;
		}else if (propName.equals(RM
				.gs("遥控发声"))) {
			return remoteAlarm;
		}
		return null;
	}

	/**
	 * Flags are cast straight to Boolean, so a non-Boolean prop throws ClassCastException and a
	 * null one throws NullPointerException on unboxing. The method returns false in every case.
	 */
	@Override
	public boolean dispatchProps(String classId, String propName, Object prop) {
		if (propName.equals(RM.gs("允许对位遥控"))) {
			allowOppositeRemote = (Boolean) prop;
		} else if (propName.equals(RM.gs("操作面板风格"))) {
			// Any value other than the localized CSC name, for example a misspelt entry, falls
			// back to the traditional style.
			if (prop.equals(RM.gs("CSC风格"))) {
				panelStyle = "CSC风格";
			} else {
				panelStyle = "ECS传统风格";
			}
		} else if (propName.equals(RM.gs("全局判断脚本"))) {
			globalJudgeScript = prop.toString();
		} else if (propName.equals(RM.gs("模拟控制"))) {
			simulateControl = (Boolean) prop;
		} else if (propName.equals(RM.gs("遥控验证"))) {
			remoteVerify = (Boolean) prop;
		}else if (propName.equals(RM.gs("调度员验证"))) {
			dispatcherVerify = (Boolean) prop;
		}else if (propName.equals(RM.gs("调度员开关编码验证"))) {
			dispatcherSwitchCodeVerify = (Boolean) prop;
		}else if (propName.equals(RM.gs("监护员验证"))) {
			monitorVerify = (Boolean) prop;
		}else if (propName.equals(RM
				.gs("监护员开关编码验证"))) {
			monitorSwitchCodeVerify = (Boolean) prop;
		}else if (propName.equals(RM
				.gs("遥控发声"))) {
			remoteAlarm = (Boolean) prop;
		}
		return false;
	}

	@Override
	public Object getPropConstraintPara(String propName) {
		// Only the panel-style property has a list of allowed values; every other name returns
		// null.
		if (propName.equals(RM.gs("操作面板风格"))) {
			return new String[] { RM.gs("ECS传统风格"),
					RM.gs("CSC风格") };
		}
		return null;
	}

	/** Activation after a property edit stores the settings. */
	public boolean isActive() {
		// Each activation writes every setting again and returns true, because saveConfig never
		// returns false.
		return saveConfig();
	}

	/**
	 * Writes all ten settings to the global-settings section, with flags stored as 1 or 0 so that
	 * the constructor's == 1 test reads them back. The panel style is stored as its untranslated
	 * name and the script as plain text.
	 */
	public boolean saveConfig() {
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "允许对位遥控",
				allowOppositeRemote ? 1 : 0);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "操作面板风格", panelStyle);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "模拟控制",
				simulateControl ? 1 : 0);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "遥控验证",
				remoteVerify ? 1 : 0);

		X2.getConfServer().SetConfig(RM.gs("全局设置"), "调度员验证",
				dispatcherVerify ? 1 : 0);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "调度员开关编码验证",
				dispatcherSwitchCodeVerify ? 1 : 0);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "监护员验证",
				monitorVerify ? 1 : 0);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "监护员开关编码验证",
				monitorSwitchCodeVerify ? 1 : 0);
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "遥控发声",
				remoteAlarm ? 1 : 0);

		X2.getConfServer().SetConfig(RM.gs("全局设置"), "全局判断脚本",
				globalJudgeScript);
		return true;
	}

}
