/*
 * Holds the settings of the actions a GUI event can trigger. Nested subclasses hold the settings
 * for the different kinds, and a numeric type code picks one of them through createEventProcess.
 * Each subclass constructor writes its code into iGpType. Every class shows its settings in a
 * property table through getPropTbl, getProp and dispatchProps, and calls the base first, so the
 * three shared rows (rights, enable script, extra script) come first and are matched first. Save
 * and Load keep a fixed field order, with reads gated by archive version. getVarList and
 * varRepalce let callers list and rename the variables an action refers to, mostly by whole-name
 * regular-expression matching.
 */
package RalraVio.GUI;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.FuncCall;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IXClone;
import RalraVio.Base.IntStringList;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyList;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.StringPairListModel;
import RalraVio.Base.StringProperty;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the action kinds. A plain instance keeps iGpType at GSEventProcess_None, and Clone here
 * builds exactly that plain type.
 */
public class GSEventProcess implements XProperty, IXClone {

	/**
	 * Type codes kept in iGpType. createEventProcess maps most of them to a subclass and
	 * getProcessTypeDesc to a localised label. A code with no branch gets null from the first and
	 * an empty string from the second.
	 */
	public static final int GSEventProcess_Script = 1; // 脚本处理
	public static final int GSEventProcess_None = 2; // 不处理
	public static final int GSEventProcess_TimerScript = 3; // 定时器脚本
	public static final int GSEventProcess_PopGraph = 11; // 弹出画面
	public static final int GSEventProcess_VarChange = 12; // 变量改变
	public static final int GSEventProcess_VarChangeByRange = 13; // 变量按规则变化
	public static final int GSEventProcess_PopMenu = 14; // 弹出菜单
	public static final int GSEventProcess_AnalogInput = 15; // 模拟量输入
	public static final int GSEventProcess_DigitInput = 16; // 数字量输入
	public static final int GSEventProcess_ScatterInput = 17; // 离散量输入
	public static final int GSEventProcess_VarInput = 18; // 变量输入
	public static final int GSEventProcess_ExecProgramme = 19; // 执行程序
	public static final int GSEventProcess_RefreshMe = 20; // 刷新元件
	public static final int GSEventProcess_VarStep = 21; // 变量步进
	public static final int GSEventProcess_CommandLine = 22; // 命令行
	public static final int GSEventProcess_Varset = 23; // 变量设置
	public static final int GSEventProcess_VarOpp = 24; // 变量取反
	public static final int GSEventProcess_VarPulse = 25; // 发送脉冲

	public static final int GSEventProcess_Operate = 30; // 操作面板
	public static final int GSEventProcess_ObjOperate = 31; // 对象操作面板

	public static final int GSEventProcess_AlarmACK = 40; // 警报确认

	public static final int GSEventProcess_CUSTOM = 42; // 宏

	public static final int GSEventProcess_INTEROP = 50; // 互操作

	public static final int GSEventProcess_OBJECTACTION = 51; // 对象行为

	/**
	 * Each of these flags is a single bit (0x1000, 0x2000, 0x4000), so they can be ORed together.
	 * The digit and scatter input classes attach theirs to their variable row through addFlag.
	 */
	public static final int MOP_VALUE_FLAG_DCSVAR_ANALOG = 0x1000; // 模拟量变量标志
	public static final int MOP_VALUE_FLAG_DCSVAR_DIGIT = 0x2000; // 数字量变量标志
	public static final int MOP_VALUE_FLAG_DCSVAR_SCATTER = 0x4000; // 离散量变量标志
	// 类型
	protected int iGpType = GSEventProcess_None;
	// 权限
	protected int iRights = 0;
	// 无条件或者被允许后的附加动作脚本
	protected String accessionalScript = "";
	// 可否操作的条件
	protected String enableScript = "";

	/**
	 * Only subclass constructors set this. Copy does not transfer it, so the type always follows
	 * the runtime class of the object.
	 */
	public int getGpType() {
		return iGpType;
	}

	public int getRight() {
		return iRights;
	}

	// 无条件或者被允许后的附加动作脚本
	public String getAccessionalScript() {
		return accessionalScript;
	}

	// 可否操作的条件
	public String getEnableScript() {
		return enableScript;
	}

	/**
	 * Empty lifecycle hooks. The range subclass overrides both, but only to forward here.
	 */
	public void BeginProcess() {
	}

	public void StopProcess() {
	}

	/**
	 * The default for kinds that refer to no variables: renaming does nothing and the list is
	 * null, not an empty vector. Callers must accept null from any getVarList.
	 */
	public void varRepalce(String original, String substituteStr) {
	}

	public Vector getVarList() {
		return null;
	}

	/**
	 * Returns a new subclass instance with default settings. None, RefreshMe, CommandLine and any
	 * unknown code return null, so callers must check the result before use.
	 */
	public static GSEventProcess createEventProcess(int type) {
		switch (type) {
		case GSEventProcess.GSEventProcess_Script:
			return new GSScriptProcess();
		case GSEventProcess_TimerScript:
			return new GSTimerScriptProcess();
		case GSEventProcess.GSEventProcess_PopGraph:
			return new GSPopGraphProcess();
		case GSEventProcess.GSEventProcess_VarChange:
			return new GSVarChangeProcess();
		case GSEventProcess.GSEventProcess_VarChangeByRange:
			return new GSVarChangeByRangeProcess();
		case GSEventProcess.GSEventProcess_PopMenu:
			return new GSPopMenuProcess();
		case GSEventProcess.GSEventProcess_AnalogInput:
			return new GSAnalogInputProcess();
		case GSEventProcess.GSEventProcess_DigitInput:
			return new GSDigitInputProcess();
		case GSEventProcess.GSEventProcess_ScatterInput:
			return new GSScatterInputProcess();
		case GSEventProcess.GSEventProcess_VarInput:
			return new GSVarInputProcess();
		case GSEventProcess.GSEventProcess_ExecProgramme:
			return new GSExecProgrammeProcess();
		case GSEventProcess.GSEventProcess_VarStep:
			return new GSVarStepProcess();
		case GSEventProcess.GSEventProcess_Varset:
			return new GSVarSetProcess();
		case GSEventProcess.GSEventProcess_VarOpp:
			return new GSVarOppProcess();
		case GSEventProcess.GSEventProcess_VarPulse:
			return new GSVarPulseProcess();
		case GSEventProcess.GSEventProcess_Operate:
			return new GSOperateProcess();
		case GSEventProcess.GSEventProcess_ObjOperate:
			return new GSObjOperateProcess();
		case GSEventProcess_CUSTOM:
			return new GSCustomMacroProcess();
		case GSEventProcess_INTEROP:
			return new GSInteropProcess();
		case GSEventProcess_OBJECTACTION:
			return new GSObjectActionProcess();
		case GSEventProcess.GSEventProcess_AlarmACK:
			return new GSAlarmAckProcess();
		default:
			return null;
		}
	}

	@Override
	public boolean Copy(Object newObj, boolean cpEntKey) {
		// newObj must be a GSEventProcess or this cast throws ClassCastException. cpEntKey is not
		// used here. Subclasses call this first and then cast to their own type, so source and
		// target must be of the same subclass.
		GSEventProcess other = (GSEventProcess) newObj;
		accessionalScript = other.accessionalScript;
		enableScript = other.enableScript;
		iRights = other.iRights;
		return true;
	}

	@Override
	public Object Clone(boolean cpEntKey) {
		GSEventProcess obj = new GSEventProcess();
		// Copy is given this as its source, so the new object takes the current object's shared
		// fields.
		obj.Copy(this, true);
		return obj;
	}

	/**
	 * The shared rows have no constraints. The interop and object-action classes forward this call
	 * to their FuncCall.
	 */
	@Override
    public Object getPropConstraintPara(String ItemName) {
		return null;
	}

	/**
	 * Adds the three shared rows under the script-driver group. Every subclass calls this before
	 * adding its own rows, so these rows always appear first.
	 */
	@Override
	public boolean getPropTbl(PropertiesTblObj tbl) {
		tbl.addProp(MyResourceManager.ScriptDriver,
				RM.gs(RM.gs("权限许可")),
				RM.gs("权限许可"));
		tbl.addProp(MyResourceManager.ScriptDriver,
				RM.gs("许可脚本"), MyResourceManager.Script);
		tbl.addProp(MyResourceManager.ScriptDriver,
				RM.gs("附加脚本"), MyResourceManager.Script);
		return true;
	}

	/**
	 * Matches the row by its localised name from RM.gs, so the names must match those given in
	 * getPropTbl; the group is ignored. Null means the name is not a base row, and subclasses then
	 * check their own rows. iRights comes back boxed as an Integer.
	 */
	@Override
	public Object getProp(String group, String ItemName) {
		if (ItemName.equals(RM.gs("权限许可"))) {
			return iRights;
		} else if (ItemName.equals(RM.gs("附加脚本"))) {
			return accessionalScript;
		} else if (ItemName.equals(RM.gs("许可脚本"))) {
			return enableScript;
		}
		return null;
	}

	/**
	 * Sets a shared field and returns true when the name is a base row, and returns false
	 * otherwise so subclasses go on to their own rows. The rights value must be an Integer:
	 * another type throws ClassCastException, and a null val throws NullPointerException in any
	 * matching branch.
	 */
	@Override
	public boolean dispatchProps(String group, String ItemName, Object val) {
		if (ItemName.equals(RM.gs("权限许可"))) {
			iRights = (Integer) val;
			return true;
		} else if (ItemName.equals(RM.gs("附加脚本"))) {
			accessionalScript = val.toString();
			return true;
		} else if (ItemName.equals(RM.gs("许可脚本"))) {
			enableScript = val.toString();
			return true;
		}
		return false;
	}

	/**
	 * Reads in the order Save writes. Archives below version 450 have no extra script and those
	 * below 463 have no enable script, so those fields keep their current values. mode is not
	 * used. A swallowed IOException stops reading here; a subclass Load then goes on reading from
	 * wherever the archive stopped.
	 */
	public void Load(XArchive ar, int mode, int version) {
		try {
			iRights = ar.readInt();
			if (version >= 450) {
				accessionalScript = ar.readString();
			}
			if (version >= 463) {
				enableScript = ar.readString();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Writes all three fields whatever the version, which matches what Load reads for any version
	 * of 463 or more.
	 */
	public void Save(XArchive ar, int mode, int version) {
		try {
			ar.writeInt(iRights);
			ar.writeString(accessionalScript);
			ar.writeString(enableScript);
		} catch (IOException e) {
		}
	}

	/**
	 * 创建一个简单的运行脚本事件
	 */
	public static GSEventProcess createSimpleScriptEvent(final String script) {
		// The script is set directly, not through dispatchProps, so the async flag stays false.
		GSScriptProcess nEvent = new GSScriptProcess();
		nEvent.script = script;
		return nEvent;
	}

	/**
	 * 创建一个简单的跳转事件
	 */
	public static GSEventProcess createSimpleJumpEvent(final String gName) {
		// Only the target name is set and moreConfig stays false, so getPropTbl shows the simple
		// graph-list row for this event.
		GSPopGraphProcess nEvent = new GSPopGraphProcess();
		nEvent.popTarget.name = gName;
		return nEvent;
	}

	/**
	 * 创建一个简单的宏命令事件
	 */
	public static GSEventProcess createSimpleMarcoEvent(final String macroName) {
		// Goes through dispatchProps, so the macro is looked up by name and cloned. A name not in
		// the macro model leaves the event with no macro chosen.
		GSCustomMacroProcess nEvent = new GSCustomMacroProcess();
		nEvent.dispatchProps("", RM.gs("用户自定义宏"),
				macroName);
		return nEvent;
	}

	/**
	 * Tests the codes one by one and returns the first label that matches, read through RM.gs.
	 * None gets a label even though createEventProcess returns null for it, and any unknown code
	 * gives "".
	 */
	public static String getProcessTypeDesc(final int iMouseEvent) {
		if (iMouseEvent == GSEventProcess.GSEventProcess_Script) {
			return RM.gs("脚本处理");
		}

		if (iMouseEvent == GSEventProcess.GSEventProcess_None) {
			return RM.gs("不处理");
		}

		if (iMouseEvent == GSEventProcess.GSEventProcess_TimerScript) {
			return RM.gs("脚本处理");
		}

		if (iMouseEvent == GSEventProcess_PopGraph) {
			return RM.gs("弹出图形");
		}

		if (iMouseEvent == GSEventProcess_VarChange) {
			return RM.gs("变量改变");
		}

		if (iMouseEvent == GSEventProcess_VarChangeByRange) {
			return RM.gs("变量按规则变化");
		}

		if (iMouseEvent == GSEventProcess_PopMenu) {
			return RM.gs("弹出菜单");
		}

		if (iMouseEvent == GSEventProcess_AnalogInput) {
			return RM.gs("模拟量输入");
		}

		if (iMouseEvent == GSEventProcess_DigitInput) {
			return RM.gs("数字量输入");
		}

		if (iMouseEvent == GSEventProcess_ScatterInput) {
			return RM.gs("离散量输入");
		}

		if (iMouseEvent == GSEventProcess_VarInput) {
			return RM.gs("变量输入");
		}

		if (iMouseEvent == GSEventProcess_ExecProgramme) {
			return RM.gs("执行程序");
		}

		if (iMouseEvent == GSEventProcess_RefreshMe) {
			return RM.gs("刷新元件");
		}

		if (iMouseEvent == GSEventProcess_VarStep) {
			return RM.gs("变量步进");
		}

		if (iMouseEvent == GSEventProcess_CommandLine) {
			return RM.gs("命令行");
		}

		if (iMouseEvent == GSEventProcess_Varset) {
			return RM.gs("变量设置");
		}

		if (iMouseEvent == GSEventProcess_VarOpp) {
			return RM.gs("变量取反");
		}

		if (iMouseEvent == GSEventProcess_VarPulse) {
			return RM.gs("发送脉冲");
		}

		if (iMouseEvent == GSEventProcess_Operate) {
			return RM.gs("操作面板");
		}

		if (iMouseEvent == GSEventProcess_AlarmACK) {
			return RM.gs("报警确认");
		}
		if (iMouseEvent == GSEventProcess.GSEventProcess_TimerScript) {
			return RM.gs("定时器脚本");
		}
		if (iMouseEvent == GSEventProcess_ObjOperate) {
			return RM.gs("对象操作面板");
		}
		if (iMouseEvent == GSEventProcess_CUSTOM) {
			return RM.gs("用户自定义宏");
		}
		if (iMouseEvent == GSEventProcess_INTEROP) {
			return RM.gs("互操作");
		}
		if (iMouseEvent == GSEventProcess_OBJECTACTION) {
			return RM.gs("对象行为");
		}
		return "";
	}

	/**
	 * Runs the script text. The description of the iscycle row says that in this mode the action
	 * returns at once instead of blocking until the script ends.
	 */
	public static class GSScriptProcess extends GSEventProcess {
		public String script = "";

		public boolean iscycle = false; // 是否异步执行
		public GSScriptProcess() {
			iGpType = GSEventProcess.GSEventProcess_Script;
		}

		/**
		 * The listed variables are whatever ExpressionParser.extractVariables finds in the current
		 * script text.
		 */
		@Override
		public Vector getVarList() {
			return ExpressionParser.extractVariables(script);
		}

		/**
		 * Example: renaming A1 to B2 in "A1+A10+obj.A1+A1.x" gives "B2+A10+obj.A1+B2.x". A dot
		 * before the name blocks a match, but a dot after it does not. Pattern.quote and
		 * quoteReplacement make both names literal, so regex characters or a $ in them have no
		 * special meaning, and UNICODE_CHARACTER_CLASS lets \w cover non-ASCII letters too.
		 */
		@Override
		public void varRepalce(String origin, String substituteStr) {
			// Only whole variable names in the script are replaced, so renaming "A1" leaves "A10"
			// as it is.
			script = Pattern.compile("(?<![\\w.])" + Pattern.quote(origin) + "(?!\\w)",
					Pattern.UNICODE_CHARACTER_CLASS).matcher(script)
					.replaceAll(Matcher.quoteReplacement(substituteStr));
		}

		public boolean getCycle() {
			return iscycle;
		}

		/**
		 * Base fields first, then the script and its async flag. newObj must be a GSScriptProcess.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSScriptProcess other = (GSScriptProcess) newObj;
			script = other.script;
			iscycle = other.iscycle;
			return true;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSScriptProcess obj = new GSScriptProcess();
			obj.Copy(this, true);
			return obj;
		}

		/**
		 * The async row is added with a description and the Boolean type, and dispatchProps casts
		 * its value to Boolean to match.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(MyResourceManager.ScriptDriver,
					RM.gs("异步方式执行脚本"),
					RM
							.gs("该方式下，执行动作发出后立刻返回而不再一直处于阻塞状态等待执行结束。"),
					"Boolean");
			tbl.addProp(MyResourceManager.ScriptDriver, MyResourceManager.Script, MyResourceManager.Script );
			return true;
		}

		/**
		 * A non-null base result wins. The script row and the async row come back as a String and
		 * a boxed Boolean.
		 */
		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Script)) {
				return script;
			}
			if (ItemName.equals(RM.gs("异步方式执行脚本"))) {
				return iscycle;
			}
			return null;
		}

		/**
		 * A val of any other type for the async row makes the Boolean cast throw
		 * ClassCastException.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Script)) {
				// 这里不进行编译检查
				script = val.toString();
				return true;
			}
			if (ItemName.equals(RM.gs("异步方式执行脚本"))) {
				this.iscycle = (Boolean)val;
			}
			return false;
		}

		/**
		 * The script follows the base fields. The async flag exists only from version 464, so
		 * older archives leave it as it was, which is false for a new object.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				script = ar.readString();
				if(version>=464){
					iscycle = ar.readBoolean();
				}
			} catch (IOException e) {
			}
		}

		/**
		 * Writes the async flag every time, which Load reads back only when given version 464 or
		 * more.
		 */
		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先保存元件操作类的数据内容
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(script);
				ar.writeBoolean(iscycle);
			} catch (IOException e) {
			}
		}
	};

	/**
	 * Opens a graph given by popTarget. moreConfig switches the editor between a plain graph name
	 * and the full popTarget editor, and asyncOpen marks opening without waiting.
	 */
	public static class GSPopGraphProcess extends GSEventProcess {
		// 存储当前选中的图
		public NamedKeyValueStore popTarget = new NamedKeyValueStore();
		public boolean moreConfig = false; // 是否使用更多配置
		public boolean asyncOpen=false;	//推出画面是否异步打开

		public GSPopGraphProcess() {
			iGpType = GSEventProcess.GSEventProcess_PopGraph;
		};

		@Override
		public Object Clone(boolean cpEntKey) {
			GSPopGraphProcess obj = new GSPopGraphProcess();
			obj.Copy(this, true);
			return obj;
		}

		/**
		 * The clone keeps its own popTarget instance and takes the source's content through that
		 * object's Copy.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSPopGraphProcess other = (GSPopGraphProcess) newObj;
			popTarget.Copy(other.popTarget, true);
			moreConfig = other.moreConfig;
			asyncOpen=other.asyncOpen;
			return true;
		}

		/**
		 * The more-config row is marked setneedrefresh because the row after it depends on the
		 * flag: with moreConfig on, the whole popTarget is edited; with it off, only a name chosen
		 * from the graph list.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(RM.gs("调图设置"),
					RM.gs("更多配置"), "Boolean").setneedrefresh();
			tbl.addProp(RM.gs("调图设置"),
					RM.gs("异步打开"), "Boolean");
			if (moreConfig) {
				tbl.addProp(RM.gs("调图设置"), RM.gs(RM.gs("弹出画面")),
						RM.gs("弹出画面"));
			} else {
				tbl.addProp(RM.gs("调图设置"), RM.gs("推出画面"),
						RM.gs("图形列表"));
			}
			return true;
		}

		/**
		 * The full-editor row returns the popTarget object itself, so changes made through that
		 * reference affect this event. The simple row returns only its name.
		 */
		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(RM.gs("弹出画面"))) {
				return popTarget;
			} else if (ItemName.equals(RM.gs("更多配置"))) {
				return moreConfig;
			}else if (ItemName.equals(RM.gs("异步打开"))) {
				return asyncOpen;
			} else if (ItemName.equals(RM.gs("推出画面"))) {
				return popTarget.name;
			}
			return null;
		}

		/**
		 * Turning moreConfig off clears popTarget's entries, so entries made in the full editor
		 * are lost; turning it on keeps what is there. The full row copies val into popTarget
		 * instead of keeping the passed object. The Boolean rows need a Boolean and the name row a
		 * String, or the cast throws.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(RM.gs("弹出画面"))) {
				popTarget.Copy(val, true);
				return true;
			} else if (ItemName.equals(RM.gs("更多配置"))) {
				moreConfig = (Boolean) val;
				if (!moreConfig) {
					popTarget.clearEntries();
				}
			}else if (ItemName.equals(RM.gs("异步打开"))) {
				asyncOpen = (Boolean) val;
			} else if (ItemName.equals(RM.gs("推出画面"))) {
				popTarget.name = (String) val;
				return true;
			} else {
				return false;
			}
			return true;
		}

		/**
		 * popTarget's own block follows the base fields. moreConfig is read from version 408 and
		 * asyncOpen from 489.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				popTarget.Load(ar);
				if (version >= 408) {
					moreConfig = ar.readBoolean();
				}
				if(version >= 489){
					asyncOpen=ar.readBoolean();
				}
			} catch (IOException e) {
			}
		}

		/**
		 * Same order as Load: base fields, popTarget, moreConfig, asyncOpen.
		 */
		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				popTarget.Save(ar);
				ar.writeBoolean(moreConfig);
				ar.writeBoolean(asyncOpen);
			} catch (IOException e) {
			}
		}

		/**
		 * Renaming and listing go to popTarget's values, so only variables held there count for
		 * this kind.
		 */
		@Override
		public void varRepalce(String origin, String substituteStr) {
			popTarget.replaceInValues(origin, substituteStr);
		}

		@Override
		public Vector getVarList() {
			return popTarget.getValues();
		}
	}

	/**
	 * Names one variable to change. getVarList returns null for an empty name instead of an empty
	 * vector, and the other single-variable classes below do the same.
	 */
	public static class GSVarChangeProcess extends GSEventProcess {
		// 存储当前选中的变量
		public String variableName = "";

		public GSVarChangeProcess() {
			iGpType = GSEventProcess_VarChange;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		/**
		 * Example with p1 "T" and p2 "U": "T" becomes "U" by the exact-match branch, "T.val"
		 * becomes "U.val" by the pattern, and "T2" stays as it is.
		 */
		@Override
		public void varRepalce(String p1, String p2) {
			// An exact match is replaced whole. Otherwise only p1 as a whole name inside the name
			// is replaced, so renaming "A1" to "B1" leaves "A10" as it is. The other
			// single-variable classes follow the same rule.
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSVarChangeProcess obj = new GSVarChangeProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSVarChangeProcess other = (GSVarChangeProcess) newObj;
			variableName = other.variableName;
			return true;
		}

		/**
		 * One row, the variable, in the variable-set group, after the three base rows.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(MyResourceManager.EventProperty_VarSet_Group,
					MyResourceManager.Variant, MyResourceManager.Variant);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			}
			return null;
		}

		/**
		 * Any value is stored through toString, so a value that is not a String is kept as its
		 * text.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else {
				return false;
			}
		}

		/**
		 * The variable name is the only field after the base fields, with no version gate.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Maps a range of mouse movement to a range of values: mouseMin and mouseMax are the movements
	 * for the lowest and highest value. The value limits come from valueMin and valueMax or, when
	 * useLimitVar is on, from the variables named by minVar and maxVar.
	 */
	public static class GSVarChangeByRangeProcess extends GSEventProcess {

		public int mouseMin = 0;
		public int mouseMax = 100;
		private double valueMin = 0;
		private double valueMax = 100;
		public String variableName = "";
		private boolean useLimitVar=false;
		private String minVar="";
		private String maxVar="";

		public GSVarChangeByRangeProcess() {
			iGpType = GSEventProcess_VarChangeByRange;
		};
		
		public double resolveMin(IVarPropvider varProvider){
			if (useLimitVar) {
				//获得最小值变量的值
				Object obj=(varProvider.getVar(minVar));
				if (obj != null) {
					return PropertyValue.toDouble(obj);
				}
			}
			
			return valueMin;
		}
		
		/**
		 * Same rule as resolveMin, for the upper limit, maxVar and valueMax.
		 */
		public double resolveMax(IVarPropvider varProvider){
			if (useLimitVar) {
				//获得最大值变量的值
				Object obj=(varProvider.getVar(maxVar));
				if (obj != null) {
					return PropertyValue.toDouble(obj);
				}
			}
			
			return valueMax;
		}
		
		/**
		 * Forwards to the base hook, which is empty. StopProcess below does the same.
		 */
		public void BeginProcess() {
			super.BeginProcess();
		}
		
		public void StopProcess() {
			super.StopProcess();
		};
		
		//比例
		public double mouseScale(IVarPropvider varProvider){
			// Value change per unit of mouse movement: the resolved value span divided by the
			// absolute mouse span. Example: limits 0..100 with mouseMin 0 and mouseMax 200 give
			// 0.5, and swapping the two mouse ends still gives 0.5 because of Math.abs. Equal
			// mouse ends make this a floating-point division by zero, which gives an infinite
			// result, or NaN when the value span is zero too.
			return (resolveMax(varProvider)-resolveMin(varProvider))/Math.abs(mouseMax-mouseMin);
		}

		/**
		 * Lists the driven variable first, then minVar and maxVar when set, whether or not
		 * useLimitVar is on. An empty driven variable gives null even when limit names are set.
		 */
		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			if(minVar.length()>0){
				vc.add(minVar);
			}
			if(maxVar.length()>0){
				vc.add(maxVar);
			}
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			// The limit names get whole-name replacement only, with no exact-match case. The length
			// guard keeps an empty name empty when p1 is itself empty, because an empty target
			// matches there and the replacement is inserted.
			if(minVar.length()>0){
				minVar=Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(minVar)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			if(maxVar.length()>0){
				maxVar=Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(maxVar)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSVarChangeByRangeProcess obj = new GSVarChangeByRangeProcess();
			obj.Copy(this, true);
			return obj;
		}

		/**
		 * Copies all eight settings after the base fields.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSVarChangeByRangeProcess other = (GSVarChangeByRangeProcess) newObj;
			mouseMin = other.mouseMin;
			mouseMax = other.mouseMax;
			valueMin = other.valueMin;
			valueMax = other.valueMax;
			variableName = other.variableName;
			useLimitVar=other.useLimitVar;
			maxVar=other.maxVar;
			minVar=other.minVar;
			return true;
		}

		/**
		 * A null table is refused with false before anything is added. Mouse rows are Integer and
		 * value rows Double, which matches the casts in dispatchProps.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			if (tbl == null) {
				return false;
			}
			super.getPropTbl(tbl);
			tbl.addProp(MyResourceManager.EventProperty_VarSet_Group,
					MyResourceManager.Variant, MyResourceManager.Variant);
			tbl.addProp(
					RM.gs("事件定义"),
					RM.gs("变量最小值对应鼠标位移"),
					RM.gs("此项用于为设定当变量为最小值时对应鼠标位移."),
					"Integer");
			tbl.addProp(
					RM.gs("事件定义"),
					RM.gs("变量最大值对应鼠标位移"),
					RM.gs("此项用于为设定当变量为最大值时对应鼠标位移."),
					"Integer");
			tbl.addProp(RM.gs("事件定义"),
					RM.gs("变量最小值"), RM
							.gs("此项用于为设定驱动数据的元件移动最小值."), "Double");
			tbl.addProp(RM.gs("事件定义"),
					RM.gs("变量最大值"), RM
							.gs("此项用于为设定驱动数据的元件移动最大值."), "Double");
			tbl.addProp(RM.gs("事件定义"),
					RM.gs("使用变量限制最大最小值"), "Boolean");
			tbl.addProp(RM.gs("事件定义"),
					RM.gs("最大值变量"), MyResourceManager.Variant);
			tbl.addProp(RM.gs("事件定义"),
					RM.gs("最小值变量"), MyResourceManager.Variant);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}

			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM
					.gs("变量最小值对应鼠标位移"))) {
				return mouseMin;
			} else if (ItemName.equals(RM
					.gs("变量最大值对应鼠标位移"))) {
				return mouseMax;
			} else if (ItemName.equals(RM.gs("变量最小值"))) {
				return valueMin;
			} else if (ItemName.equals(RM.gs("变量最大值"))) {
				return valueMax;
			}else if (ItemName.equals(RM.gs("使用变量限制最大最小值"))) {
				return useLimitVar;
			}else if (ItemName.equals(RM.gs("最大值变量"))) {
				return maxVar;
			}else if (ItemName.equals(RM.gs("最小值变量"))) {
				return minVar;
			}
			return null;
		}

		/**
		 * A null val is refused before the base is asked, so no row, not even a shared one, can be
		 * set to null through this class.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (val == null) {
				return false;
			}
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else if (ItemName.equals(RM
					.gs("变量最小值对应鼠标位移"))) {
				// Out-of-range values are ignored but still reported as handled with true. Mouse
				// ends must lie within ±10000, and there is no order check between them, since
				// mouseScale uses the absolute span.
				int itmp = (Integer) val;
				if (itmp > 10000 || itmp < -10000) {
					return true;
				}
				mouseMin = (Integer) val;
				return true;
			} else if (ItemName.equals(RM
					.gs("变量最大值对应鼠标位移"))) {
				int itmp = (Integer) val;
				if (itmp > 10000 || itmp < -10000) {
					return true;
				}
				mouseMax = (Integer) val;
				return true;
			} else if (ItemName.equals(RM.gs("变量最小值"))) {
				// Value limits must lie within ±9999999. The minimum may not exceed the current
				// maximum, and the maximum may not fall below the minimum, so the order of edits
				// matters. With limits 0..100, setting the minimum to 150 is ignored, but setting
				// the maximum to 200 first and then the minimum to 150 works.
				double itmp = (Double) val;
				if (itmp > 9999999 || itmp < -9999999) {
					return true;
				}
				if (itmp > valueMax) {
					return true;
				}
				valueMin = (Double) val;
				return true;
			} else if (ItemName.equals(RM.gs("变量最大值"))) {
				double itmp = (Double) val;
				if (itmp > 9999999 || itmp < -9999999) {
					return true;
				}
				if (itmp < valueMin) {
					return true;
				}
				valueMax = (Double) val;
				return true;
			}else if(ItemName.equals(RM.gs("使用变量限制最大最小值"))){
				useLimitVar=(boolean) (val);
			}else if(ItemName.equals(RM.gs("最大值变量"))){
				maxVar=(val.toString());
			}else if(ItemName.equals(RM.gs("最小值变量"))){
				minVar=(val.toString());
			} else {
				return false;
			}
			return true;
		}

		/**
		 * Archives before version 492 stored the value limits as ints, which are read here into
		 * the double fields; newer archives store doubles. The flag and the two limit names are
		 * read from version 456.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				mouseMin = ar.readInt();
				mouseMax = ar.readInt();
				if (version < 492) {
					valueMin = ar.readInt();
					valueMax = ar.readInt();
				} else {
					valueMin = ar.readDouble();
					valueMax = ar.readDouble();
				}
				if (version >= 456) {
					useLimitVar=ar.readBoolean();
					maxVar=ar.readString();
					minVar=ar.readString();
				}
			} catch (IOException e) {
			}
		}

		/**
		 * Writes the double form and the limit names every time, which is the layout Load reads
		 * for version 492 and up.
		 */
		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeInt(mouseMin);
				ar.writeInt(mouseMax);
				ar.writeDouble(valueMin);
				ar.writeDouble(valueMax);
				ar.writeBoolean(useLimitVar);
				ar.writeString(maxVar);
				ar.writeString(minVar);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Stores only the chosen menu name. It refers to no variables, so it keeps the base getVarList
	 * and varRepalce.
	 */
	public static class GSPopMenuProcess extends GSEventProcess {
		// 存储当前选中的菜单
		public String menuSelection = "";

		public GSPopMenuProcess() {
			iGpType = GSEventProcess.GSEventProcess_PopMenu;
		};

		@Override
		public Object Clone(boolean cpEntKey) {
			GSPopMenuProcess obj = new GSPopMenuProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSPopMenuProcess other = (GSPopMenuProcess) newObj;
			menuSelection = other.menuSelection;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(RM.gs("弹出菜单"), RM
					.gs(RM.gs("选择菜单")),
					RM.gs("右键菜单"));
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(RM.gs("选择菜单"))) {
				return menuSelection;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(RM.gs("选择菜单"))) {
				menuSelection = val.toString();
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				menuSelection = ar.readString();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(menuSelection);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Settings for a numeric input dialog: the target variable, title and prompt text, a confirm
	 * variable with its pulse width in ms, the number of decimal digits, and optional condition
	 * and preset variables, each switched on or off by a flag.
	 */
	public static class GSAnalogInputProcess extends GSEventProcess {

		public String windowTitle = "";
		public String promptText = "";
		public String variableName = "";
		public String confirmVar = "";
		public double minValue = -9999999999.0;
		public double maxValue = 9999999999.0;
		public int decimalDigits = 2;
		public boolean hasCondition = false;
		public String conditionVar = "";
		public boolean useDefaultVar = false;
		public String defaultVar = "";
		public int confirmPulseWidth = 800;

		public GSAnalogInputProcess() {
			iGpType = GSEventProcess_AnalogInput;
		};

		public boolean isConditionEnabled() {
			return hasCondition;
		}

		public String getConditionVar() {
			return conditionVar;
		}

		public boolean isDefaultVarUsed() {
			return useDefaultVar;
		}

		public String getDefaultVar() {
			return defaultVar;
		}

		/**
		 * The condition and preset variables count only when their flag is on, while the confirm
		 * variable counts whenever it is set. Example: variable "P", confirm "", hasCondition on
		 * with "C", useDefaultVar off with "D" gives [P, C].
		 */
		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			if (confirmVar.length() != 0) {
				vc.add(confirmVar);
			}
			if (hasCondition && conditionVar.length() != 0) {
				vc.add(conditionVar);
			}
			if (useDefaultVar && defaultVar.length() != 0) {
				vc.add(defaultVar);
			}
			return vc;
		}

		/**
		 * Only the main variable has the exact-match branch. The other three are rewritten by the
		 * pattern whether or not their flags are on, so a condition or preset name that is
		 * switched off still follows a rename.
		 */
		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			confirmVar = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
					Pattern.UNICODE_CHARACTER_CLASS).matcher(confirmVar)
					.replaceAll(Matcher.quoteReplacement(p2));
			conditionVar = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
					Pattern.UNICODE_CHARACTER_CLASS).matcher(conditionVar)
					.replaceAll(Matcher.quoteReplacement(p2));
			defaultVar = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
					Pattern.UNICODE_CHARACTER_CLASS).matcher(defaultVar)
					.replaceAll(Matcher.quoteReplacement(p2));
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSAnalogInputProcess obj = new GSAnalogInputProcess();
			obj.Copy(this, true);
			return obj;
		}

		/**
		 * Copies all twelve fields of this class after the base fields.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSAnalogInputProcess other = (GSAnalogInputProcess) newObj;
			windowTitle = other.windowTitle;
			promptText = other.promptText;
			variableName = other.variableName;
			confirmVar = other.confirmVar;
			minValue = other.minValue;
			maxValue = other.maxValue;
			decimalDigits = other.decimalDigits;
			hasCondition = other.hasCondition;
			conditionVar = other.conditionVar;
			useDefaultVar = other.useDefaultVar;
			defaultVar = other.defaultVar;
			confirmPulseWidth= other.confirmPulseWidth;
			return true;
		}

		/**
		 * All rows go into one group, in the order shown; the flags are Boolean rows and the
		 * digits and pulse width Integer rows.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl
					.addProp(
							RM.gs("输入数值"),
							MyResourceManager.Variant,
							RM.gs("此项用于为设定设置的变量值."),
							MyResourceManager.Variant);
			tbl
					.addProp(
							RM.gs("输入数值"),
							RM.gs("窗口标题"),
							RM.gs("此项用于为设定输入对话框的标题."),
							"String");
			tbl
					.addProp(
							RM.gs("输入数值"),
							RM.gs("提示信息"),
							RM.gs("此项用于为设定输入对话框的提示信息."),
							"String");
			tbl.addProp(RM.gs("输入数值"),
					RM.gs("确认变量"),
					RM.gs("此项用于为设定输入对话框的提示信息."),
					MyResourceManager.Variant);
			tbl.addProp(RM.gs("输入数值"),
					RM.gs("确认变量脉冲宽度"),
					RM.gs("此项用于设置确认变量脉冲宽度,单位毫秒."),
					"Integer");
			
			tbl.addProp(
					RM.gs("输入数值"),
					RM.gs("变量小数位数"),
					RM.gs("此项用于为设定输入对话框变量小数位数."),
					"Integer");
			tbl.addProp(RM.gs("输入数值"),
					RM.gs("进行操作允许条件设置"),
					RM.gs("此项用于设置检查允许设置变量."),
					"Boolean");
			tbl.addProp(RM.gs("输入数值"),
					RM.gs("允许条件变量"),
					RM.gs("此项用于设置允许条件变量."),
					MyResourceManager.Variant);
			tbl.addProp(RM.gs("输入数值"),
					RM.gs("设置预设值变量"),
					RM.gs("此项用于是否允许设置预设值变量."),
					"Boolean");
			tbl.addProp(RM.gs("输入数值"),
					RM.gs("预设值变量"),
					RM.gs("此项用于设置允许条件变量."),
					MyResourceManager.Variant);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM.gs("窗口标题"))) {
				return windowTitle;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				return promptText;
			}else if (ItemName.equals(RM.gs("确认变量脉冲宽度"))) {
				return confirmPulseWidth;
			}else if (ItemName.equals(RM.gs("确认变量"))) {
				return confirmVar;
			}  else if (ItemName.equals(RM.gs("变量小数位数"))) {
				return decimalDigits;
			} else if (ItemName.equals(RM.gs("进行操作允许条件设置"))) {
				return hasCondition;
			} else if (ItemName.equals(RM.gs("允许条件变量"))) {
				return conditionVar;
			} else if (ItemName.equals(RM.gs("设置预设值变量"))) {
				return useDefaultVar;
			} else if (ItemName.equals(RM.gs("预设值变量"))) {
				return defaultVar;
			}
			return null;
		}

		/**
		 * The (int) and (boolean) casts unbox, so a null val or one of another type throws.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			}  else if (ItemName.equals(RM.gs("窗口标题"))) {
				windowTitle = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				promptText = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("确认变量脉冲宽度"))) {
				// A pulse width is taken only within 0..99999 ms; other values leave
				// confirmPulseWidth unchanged.
				int intValue = (int) val;
				if (intValue < 0 || intValue >= 100000) {
					return true;
				}
				confirmPulseWidth = intValue;
			} else if (ItemName.equals(RM.gs("确认变量"))) {
				confirmVar = val.toString();
				return true;
			}  else if (ItemName.equals(RM.gs("变量小数位数"))) {
				decimalDigits = (int) val;
				return true;
			} else if (ItemName.equals(RM.gs("进行操作允许条件设置"))) {
				hasCondition = (boolean) val;
			} else if (ItemName.equals(RM.gs("允许条件变量"))) {
				conditionVar = val.toString();
			} else if (ItemName.equals(RM.gs("设置预设值变量"))) {
				useDefaultVar = (boolean) val;
			} else if (ItemName.equals(RM.gs("预设值变量"))) {
				defaultVar = val.toString();
			} else {
				return false;
			}
			return false;
		}

		/**
		 * Fields are gated by version, written in hex: decimal digits from 0x00f0, the condition
		 * and preset group from 0x01A6, the pulse width from 0x01A8. Older archives leave these at
		 * their values, for a new object 2 digits, both flags off and 800 ms.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				windowTitle = ar.readString();
				promptText = ar.readString();
				confirmVar = ar.readString();
				if (version >= 0x00f0) {

					decimalDigits = ar.readInt();
				}
				if (version >= 0x01A6) {
					hasCondition = ar.readBoolean();
					conditionVar = ar.readString();
					useDefaultVar = ar.readBoolean();
					defaultVar = ar.readString();
				}
				if (version >= 0x01A8) {
					confirmPulseWidth = ar.readInt();
				}
			} catch (IOException e) {
			}
		}

		/**
		 * Writes every gated field, in the order Load reads them.
		 */
		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeString(windowTitle);
				ar.writeString(promptText);
				ar.writeString(confirmVar);
				ar.writeInt(decimalDigits);
				ar.writeBoolean(hasCondition);
				ar.writeString(conditionVar);
				ar.writeBoolean(useDefaultVar);
				ar.writeString(defaultVar);
				ar.writeInt(confirmPulseWidth);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Dialog for a true or false input. trueText and falseText default to "1" and "0", and their
	 * row descriptions name them as the texts for the true and false states.
	 */
	public static class GSDigitInputProcess extends GSEventProcess {

		public String windowTitle = "";
		public String promptText = "";
		public String variableName = "";
		public String trueText = "1";
		public String falseText = "0";

		public GSDigitInputProcess() {
			iGpType = GSEventProcess_DigitInput;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSDigitInputProcess obj = new GSDigitInputProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSDigitInputProcess other = (GSDigitInputProcess) newObj;
			windowTitle = other.windowTitle;
			promptText = other.promptText;
			variableName = other.variableName;
			trueText = other.trueText;
			falseText = other.falseText;
			return true;
		}

		/**
		 * Only the variable row carries MOP_VALUE_FLAG_DCSVAR_DIGIT, added through addFlag on the
		 * row that addProp returns.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl
					.addProp(
							RM.gs("输入数值"),
							MyResourceManager.Variant,
							MyResourceManager.Variant)
					.addFlag(MOP_VALUE_FLAG_DCSVAR_DIGIT);
			tbl
					.addProp(
							RM.gs("输入数值"),
							RM.gs("窗口标题"),
							RM.gs("此项用于为设定输入对话框的标题."),
							"String");
			tbl
					.addProp(
							RM.gs("输入数值"),
							RM.gs("提示信息"),
							RM.gs("此项用于为设定输入对话框的提示信息."),
							"String");
			tbl
					.addProp(
							RM.gs("输入数值"),
							RM.gs("为真提示"),
							RM.gs("此项用于为设定为真时的提示信息."),
							"String");
			tbl
					.addProp(
							RM.gs("输入数值"),
							RM.gs("为假提示"),
							RM.gs("此项用于为设定为假时的提示信息."),
							"String");
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM.gs("窗口标题"))) {
				return windowTitle;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				return promptText;
			} else if (ItemName.equals(RM.gs("为真提示"))) {
				return trueText;
			} else if (ItemName.equals(RM.gs("为假提示"))) {
				return falseText;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("窗口标题"))) {
				windowTitle = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				promptText = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("为真提示"))) {
				trueText = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("为假提示"))) {
				falseText = val.toString();
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Five strings follow the base fields, with no version gate, in the order Save writes
		 * them.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				windowTitle = ar.readString();
				promptText = ar.readString();
				trueText = ar.readString();
				falseText = ar.readString();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeString(windowTitle);
				ar.writeString(promptText);
				ar.writeString(trueText);
				ar.writeString(falseText);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Dialog for a discrete input. The variable row carries the scatter flag, and enumSettings
	 * holds the choices, edited through the enum row.
	 */
	public static class GSScatterInputProcess extends GSEventProcess {

		public String windowTitle = "";
		public String promptText = "";
		public String variableName = "";
		public IntStringList enumSettings = new IntStringList();

		public GSScatterInputProcess() {
			iGpType = GSEventProcess_ScatterInput;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSScatterInputProcess obj = new GSScatterInputProcess();
			obj.Copy(this, true);
			return obj;
		}

		/**
		 * enumSettings is filled through copyFrom here and through Copy in dispatchProps. In both
		 * cases the field keeps its own instance.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSScatterInputProcess other = (GSScatterInputProcess) newObj;
			windowTitle = other.windowTitle;
			promptText = other.promptText;
			variableName = other.variableName;
			enumSettings.copyFrom(other.enumSettings);
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl
					.addProp(
							RM.gs("输入变量"),
							MyResourceManager.Variant,
							MyResourceManager.Variant)
					.addFlag(MOP_VALUE_FLAG_DCSVAR_SCATTER);

			tbl
					.addProp(
							RM.gs("输入变量"),
							RM.gs("窗口标题"),
							RM.gs("此项用于为设定输入对话框的标题."),
							"String");
			tbl
					.addProp(
							RM.gs("输入变量"),
							RM.gs("提示信息"),
							RM.gs("此项用于为设定提示信息."),
							"String");
			tbl.addProp(RM.gs("输入变量"),
					RM.gs("枚举设置"),
					MyResourceManager.EnumDef);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM.gs("窗口标题"))) {
				return windowTitle;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				return promptText;
			} else if (ItemName.equals(RM.gs("枚举设置"))) {
				return enumSettings;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("窗口标题"))) {
				windowTitle = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				promptText = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("枚举设置"))) {
				enumSettings.Copy(val, true);
				return true;
			} else {
				return false;
			}
		}

		/**
		 * enumSettings reads its own block after the three strings, so the order must match Save.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				windowTitle = ar.readString();
				promptText = ar.readString();
				enumSettings.Load(ar);
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeString(windowTitle);
				ar.writeString(promptText);
				enumSettings.Save(ar);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Plain variable input dialog, with the variable, title and prompt as its only settings.
	 */
	public static class GSVarInputProcess extends GSEventProcess {

		public String windowTitle = "";
		public String promptText = "";
		public String variableName = "";

		public GSVarInputProcess() {
			iGpType = GSEventProcess.GSEventProcess_VarInput;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSVarInputProcess obj = new GSVarInputProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSVarInputProcess other = (GSVarInputProcess) newObj;
			windowTitle = other.windowTitle;
			promptText = other.promptText;
			variableName = other.variableName;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl
					.addProp(
							RM.gs("输入变量"),
							MyResourceManager.Variant,
							MyResourceManager.Variant);
			tbl
					.addProp(
							RM.gs("输入变量"),
							RM.gs("窗口标题"),
							RM.gs("此项用于为设定输入对话框的标题."),
							"String");
			tbl
					.addProp(
							RM.gs("输入变量"),
							RM.gs("提示信息"),
							RM.gs("此项用于为设定输入对话框的提示信息."),
							"String");
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM.gs("窗口标题"))) {
				return windowTitle;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				return promptText;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("窗口标题"))) {
				windowTitle = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("提示信息"))) {
				promptText = val.toString();
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				windowTitle = ar.readString();
				promptText = ar.readString();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeString(windowTitle);
				ar.writeString(promptText);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Holds the programme text from the run-programme row, whose description is Suffix1 followed
	 * by the row name. It refers to no variables.
	 */
	public static class GSExecProgrammeProcess extends GSEventProcess {

		public String programme = "";

		public GSExecProgrammeProcess() {
			iGpType = GSEventProcess.GSEventProcess_ExecProgramme;
		};

		@Override
		public Object Clone(boolean cpEntKey) {
			GSExecProgrammeProcess obj = new GSExecProgrammeProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSExecProgrammeProcess other = (GSExecProgrammeProcess) newObj;
			programme = other.programme;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(MyResourceManager.EventProperty_RunExe_Group,
					MyResourceManager.RunProgramme, MyResourceManager.Suffix1
							+ MyResourceManager.RunProgramme,
					MyResourceManager.RunProgramme);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.RunProgramme)) {
				return programme;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.RunProgramme)) {
				programme = val.toString();
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				programme = ar.readString();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(programme);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Steps a variable by stepSize at a pace set by intervalMs, with limits that resolveMin and
	 * resolveMax give from static ints or limit variables. The row label gives the interval in
	 * units of 100 ms.
	 */
	public static class GSVarStepProcess extends GSEventProcess {

		public int stepSize = 1;
		public String variableName = "";
		/**
		 * tickCount is a runtime counter for advanceTick. It is not copied, saved or loaded, so a
		 * clone or a loaded object starts counting from 0.
		 */
		public int tickCount = 0;
		public int intervalMs = 0;
		private int minValue = 0;
		private int maxValue = 100;
		private boolean useLimitVar=false;
		private String minVar="";
		private String maxVar="";

		public GSVarStepProcess() {
			iGpType = GSEventProcess.GSEventProcess_VarStep;
		};
		
		/**
		 * Same rule as the range class, but the static limits are ints widened to double.
		 */
		public double resolveMin(IVarPropvider varProvider){
			if (useLimitVar) {
				//检查是否使用限位值
				Object obj=(varProvider.getVar(minVar));
				if (obj != null) {
					return PropertyValue.toDouble(obj);
				}
			}
			
			return minValue;
		}
		
		public double resolveMax(IVarPropvider varProvider){
			if (useLimitVar) {
				//检查是否使用限位值
				Object obj=(varProvider.getVar(maxVar));
				if (obj != null) {
					return PropertyValue.toDouble(obj);
				}
			}
			
			return maxValue;
		}
		
		//检查是否到达步进步骤
		public boolean advanceTick(){
			// Counts calls and returns true on every (intervalMs + 1)th call, then starts again.
			// Example: intervalMs 3 gives false, false, false, true from a fresh counter, and
			// intervalMs 0 gives true on every call.
			if (tickCount == intervalMs) {
				tickCount = 0;
				return true;
			} else {
				tickCount++;
				return false;
			}
		}

		/**
		 * Same order and empty-name rule as the range class: the variable, then minVar and maxVar
		 * when set.
		 */
		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			if(minVar.length()>0){
				vc.add(minVar);
			}
			if(maxVar.length()>0){
				vc.add(maxVar);
			}
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			if(minVar.length()>0){
				minVar=Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(minVar)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			if(maxVar.length()>0){
				maxVar=Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(maxVar)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSVarStepProcess obj = new GSVarStepProcess();
			obj.Copy(this, true);
			return obj;
		}

		/**
		 * Copies all settings but not tickCount.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSVarStepProcess other = (GSVarStepProcess) newObj;
			stepSize = other.stepSize;
			variableName = other.variableName;
			intervalMs = other.intervalMs;
			minValue = other.minValue;
			maxValue = other.maxValue;
			useLimitVar=other.useLimitVar;
			maxVar=other.maxVar;
			minVar=other.minVar;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(RM.gs("设置变量"),
					MyResourceManager.Variant, MyResourceManager.Variant);
			tbl.addProp(RM.gs("设置变量"),
					RM.gs("变量幅值"), "Integer");
			tbl.addProp(
					RM.gs("设置变量"),
					RM.gs("变化间隔") + "[100ms]",
					RM.gs("此项用于设置变量持续变化时两次变化之间的间隔,单位为百毫秒."),
					"Integer");
			tbl.addProp(RM.gs("设置变量"),
					RM.gs("最小值"),
					RM.gs("此项用于设置最小值."), "Integer");
			tbl.addProp(RM.gs("设置变量"),
					RM.gs("最大值"),
					RM.gs("此项用于设置最大值."), "Integer");
			tbl.addProp(RM.gs("设置变量"),
					RM.gs("使用变量限制最大最小值"), "Boolean");
			tbl.addProp(RM.gs("设置变量"),
					RM.gs("最大值变量"), MyResourceManager.Variant);
			tbl.addProp(RM.gs("设置变量"),
					RM.gs("最小值变量"), MyResourceManager.Variant);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}

			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM.gs("变量幅值"))) {
				return stepSize;
			} else if (ItemName.equals(RM.gs("变化间隔")
					+ "[100ms]")) {
				return intervalMs;
			} else if (ItemName.equals(RM.gs("最小值"))) {
				return minValue;
			} else if (ItemName.equals(RM.gs("最大值"))) {
				return maxValue;
			} else if (ItemName.equals(RM.gs("使用变量限制最大最小值"))) {
				return useLimitVar;
			}else if (ItemName.equals(RM.gs("最大值变量"))) {
				return maxVar;
			}else if (ItemName.equals(RM.gs("最小值变量"))) {
				return minVar;
			}
			return null;
		}

		/**
		 * Out-of-range values are ignored but reported as handled with true: stepSize within
		 * ±9999999, interval within ±100000, limits within ±9999999. As in the range class, the
		 * minimum may not pass the current maximum or the maximum fall below the minimum, so raise
		 * the maximum first.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("变量幅值"))) {
				int itmp = (Integer) val;
				if (itmp > 9999999 || itmp < -9999999) {
					return true;
				}
				stepSize = (Integer) val;
				return true;
			} else if (ItemName.equals(RM.gs("变化间隔")
					+ "[100ms]")) {
				int itmp = (Integer) val;
				if (itmp > 100000 || itmp < -100000) {
					return true;
				}
				intervalMs = (Integer) val;
				return true;
			} else if (ItemName.equals(RM.gs("最小值"))) {
				int itmp = (Integer) val;
				if (itmp > 9999999 || itmp < -9999999) {
					return true;
				}
				if (itmp > maxValue) {
					return true;
				}
				minValue = (Integer) val;
				return true;
			} else if (ItemName.equals(RM.gs("最大值"))) {
				int itmp = (Integer) val;
				if (itmp > 9999999 || itmp < -9999999) {
					return true;
				}
				if (itmp < minValue) {
					return true;
				}
				maxValue = (Integer) val;
				return true;
			}else if(ItemName.equals(RM.gs("使用变量限制最大最小值"))){
				useLimitVar=(boolean) (val);
			}else if(ItemName.equals(RM.gs("最大值变量"))){
				maxVar=(val.toString());
			}else if(ItemName.equals(RM.gs("最小值变量"))){
				minVar=(val.toString());
			} else {
				return false;
			}
			return false;
		}

		/**
		 * The flag and the two limit names are read from version 456, and the four ints before
		 * them are always read.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				stepSize = ar.readInt();
				intervalMs = ar.readInt();
				minValue = ar.readInt();
				maxValue = ar.readInt();
				if (version >= 456) {
					useLimitVar=ar.readBoolean();
					maxVar=ar.readString();
					minVar=ar.readString();
				}
			} catch (IOException e) {
			}
		}

		/**
		 * Writes the flag and both names every time, which matches Load for version 456 and up.
		 */
		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeInt(stepSize);
				ar.writeInt(intervalMs);
				ar.writeInt(minValue);
				ar.writeInt(maxValue);
				ar.writeBoolean(useLimitVar);
				ar.writeString(maxVar);
				ar.writeString(minVar);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Sets one variable to targetValue, an int set through an Integer row.
	 */
	public static class GSVarSetProcess extends GSEventProcess {
		// 存储当前选中的变量
		public String variableName = "";
		public int targetValue = 0;

		public GSVarSetProcess() {
			iGpType = GSEventProcess_Varset;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSVarSetProcess obj = new GSVarSetProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSVarSetProcess other = (GSVarSetProcess) newObj;
			targetValue = other.targetValue;
			variableName = other.variableName;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(RM.gs("设置变量"),
					MyResourceManager.Variant, MyResourceManager.Variant);
			tbl.addProp(
					RM.gs("设置变量"),
					RM.gs("目标值"),
					RM.gs("此项用于为设定目标值."), "Integer");
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM.gs("目标值"))) {
				return targetValue;
			}
			return null;
		}

		/**
		 * The target value must be an Integer; a value of another type throws ClassCastException.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("目标值"))) {
				targetValue = (Integer) val;
				return true;
			} else {
				return false;
			}
		}

		/**
		 * The int target value follows the variable name, with no version gate.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				targetValue = ar.readInt();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeInt(targetValue);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Names one variable for the negate action; the variable is its only setting.
	 */
	public static class GSVarOppProcess extends GSEventProcess {
		// 存储当前选中的变量
		public String variableName = "";

		public GSVarOppProcess() {
			iGpType = GSEventProcess_VarOpp;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSVarOppProcess obj = new GSVarOppProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSVarOppProcess other = (GSVarOppProcess) newObj;
			variableName = other.variableName;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(RM.gs("设置变量"),
					MyResourceManager.Variant, MyResourceManager.Variant);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Sends a pulse on one variable. The row label gives pulseWidth in ms, default 500, and
	 * dispatchProps stores it with no range check.
	 */
	public static class GSVarPulseProcess extends GSEventProcess {
		// 存储当前选中的变量
		public String variableName = "";
		public int pulseWidth = 500;

		public GSVarPulseProcess() {
			iGpType = GSEventProcess_VarPulse;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSVarPulseProcess obj = new GSVarPulseProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSVarPulseProcess other = (GSVarPulseProcess) newObj;
			variableName = other.variableName;
			pulseWidth = other.pulseWidth;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(RM.gs("设置变量"),
					MyResourceManager.Variant, MyResourceManager.Variant);
			tbl.addProp(
					RM.gs("设置变量"),
					RM.gs("设置脉冲宽度") + "(ms)",
					RM.gs("此项用于设置脉冲宽度."), "Integer");
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			} else if (ItemName.equals(RM.gs("设置脉冲宽度")
					+ "(ms)")) {
				return pulseWidth;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("设置脉冲宽度") + "(ms)")) {
				pulseWidth = (Integer) val;
				return true;
			} else {
				return false;
			}
		}

		/**
		 * The variable name and then the pulse width follow the base fields.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
				pulseWidth = ar.readInt();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
				ar.writeInt(pulseWidth);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Names one variable for the alarm-acknowledge action.
	 */
	public static class GSAlarmAckProcess extends GSEventProcess {

		public String variableName = "";

		public GSAlarmAckProcess() {
			iGpType = GSEventProcess_AlarmACK;
		};

		@Override
		public Vector getVarList() {
			if (variableName.length() == 0) {
				return null;
			}
			Vector vc = new Vector();
			vc.add(variableName);
			return vc;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			if (variableName.equals(p1)) {
				variableName = p2;
			} else {
				variableName = Pattern.compile("(?<![\\w.])" + Pattern.quote(p1) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(variableName)
						.replaceAll(Matcher.quoteReplacement(p2));
			}
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSAlarmAckProcess obj = new GSAlarmAckProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSAlarmAckProcess other = (GSAlarmAckProcess) newObj;
			variableName = other.variableName;
			return true;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl
					.addProp(
							RM.gs("设置变量"),
							MyResourceManager.Variant,
							MyResourceManager.Variant);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				return variableName;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Variant)) {
				variableName = val.toString();
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				variableName = ar.readString();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(variableName);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Pops up a panel graph named by panelName, titled panelTitle. panelItems holds the values to
	 * pass to it, built from the graph's property table.
	 */
	public static class GSOperateProcess extends GSEventProcess {

		public String panelTitle = "";
		public String panelName = "";
		public PropertyList panelItems = new PropertyList();

		public GSOperateProcess() {
			iGpType = GSEventProcess_Operate;
		};

		/**
		 * Listing and renaming go to panelItems, so only its variable-typed values count for this
		 * kind.
		 */
		@Override
		public Vector getVarList() {
			Vector vNms = panelItems.getVariantValues();
			return vNms;
		}

		@Override
		public void varRepalce(String p1, String p2) {
			panelItems.replaceVariants(p1, p2);
			return;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSOperateProcess obj = new GSOperateProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSOperateProcess other = (GSOperateProcess) newObj;
			panelItems.Copy(other.panelItems, true);
			panelTitle = other.panelTitle;
			panelName = other.panelName;
			return true;
		}

		/**
		 * The panel chooser is marked setneedrefresh because the configure row appears only once a
		 * panel name is set.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl
					.addProp(RM.gs("操作面板"),
							RM.gs("选择弹出操作面板"),
							RM.gs("图形列表"))
					.setneedrefresh();
			tbl.addProp(RM.gs("操作面板"),
					RM.gs("选择弹出操作面板标题"), "String");
			if (panelName.length() != 0) {
				tbl.addProp(RM.gs("操作面板"),
						RM.gs("配置操作面板"),
						MyResourceManager.CC_CustomPropCollection);
			}
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(RM.gs("选择弹出操作面板"))) {
				return panelName;
			} else if (ItemName.equals(RM
					.gs("选择弹出操作面板标题"))) {
				return panelTitle;
			} else if (ItemName.equals(RM.gs("配置操作面板"))) {
				return panelItems;
			}
			return null;
		}

		/**
		 * Choosing the panel that is already selected returns at once and keeps the configured
		 * items. A new choice maps None to "" and clears panelItems. If a model is open and holds
		 * a graph of that name, one entry is added for each row of the graph's propTable, with
		 * that row's name and type. Example: rows (Speed, Double) and (Run, Boolean) give two
		 * entries in that order; a graph not found leaves panelItems empty.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(RM.gs("选择弹出操作面板"))) {
				if (panelName.equals(val.toString())) {
					return true;
				}
				panelName = val.toString();
				if (panelName.equals(MyResourceManager.None)) {
					panelName = "";
				}
				panelItems.clearEntries();
				if (panelName.length() > 0) {
					if (GraphicsPlatform.getInstance().getCurrentModel() != null) {
						GraphObject gobj = GraphicsPlatform.getInstance()
						.getCurrentModel().findGraph(panelName);
						if (gobj != null) {
							StringPairListModel pTbl = gobj.propTable;
							for (int i = 0; i < pTbl.rowCount(); i++) {
								StringProperty pr = pTbl.getRow(i);
								panelItems.addEntry(pr.getName(), pr.getType());
							}
						}
					}
				}
				return true;
			} else if (ItemName.equals(RM
					.gs("选择弹出操作面板标题"))) {
				panelTitle = val.toString();
				return true;
			} else if (ItemName.equals(RM.gs("配置操作面板"))) {
				// Copies val's content into panelItems instead of keeping the passed object.
				panelItems.Copy(val, true);
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Title, name and then the panelItems block follow the base fields, in Save's order.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				panelTitle = ar.readString();
				panelName = ar.readString();
				panelItems.Load(ar);
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(panelTitle);
				ar.writeString(panelName);
				panelItems.Save(ar);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Runs the script every periodMs, default 5000. elapsedMs builds up through addElapsed and is
	 * runtime-only: it is not copied, saved or loaded.
	 */
	public static class GSTimerScriptProcess extends GSEventProcess {
		public String script = "";
		public int periodMs = 5000;
		private int elapsedMs = 0;
		
		public GSTimerScriptProcess() {
			iGpType = GSEventProcess.GSEventProcess_TimerScript;
		};

		@Override
		public Vector getVarList() {
			// Variables are extracted from the script text, so renaming rewrites each whole
			// matching name in the script.
			return ExpressionParser.extractVariables(script);
		}

		/**
		 * Same whole-name rule as GSScriptProcess.varRepalce.
		 */
		@Override
		public void varRepalce(String origin, String substituteStr) {
			script = Pattern.compile("(?<![\\w.])" + Pattern.quote(origin) + "(?!\\w)",
					Pattern.UNICODE_CHARACTER_CLASS).matcher(script)
					.replaceAll(Matcher.quoteReplacement(substituteStr));
		}

		/**
		 * Adds incrTime to the total and returns true once the total reaches periodMs, then
		 * restarts from 0 and drops any excess. Example: periodMs 5000 with steps of 2000 gives
		 * 2000, 4000, then 6000, which returns true and resets to 0, so the next firing needs
		 * another full 5000.
		 */
		public boolean addElapsed(int incrTime){
			elapsedMs+=incrTime;
			if(elapsedMs>=periodMs){
				elapsedMs=0;
				return true;
			}
			return false;
		}
		
		/**
		 * Copies the script and period but not elapsedMs, so a clone starts a fresh period.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSTimerScriptProcess other = (GSTimerScriptProcess) newObj;
			script = other.script;
			periodMs = other.periodMs;
			return true;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSTimerScriptProcess obj = new GSTimerScriptProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(MyResourceManager.ScriptDriver, MyResourceManager.Script, MyResourceManager.Script );
			tbl.addProp(MyResourceManager.ScriptDriver,
					RM
					.gs("脚本执行周期") + "[ms]", "Integer"); 
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (ItemName.equals(MyResourceManager.Script)) {
				return script;
			}
			if (ItemName.equals(RM
					.gs("脚本执行周期") + "[ms]")) {
				return periodMs;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (ItemName.equals(MyResourceManager.Script)) {
				// 这里不进行编译检查
				script = val.toString();
				return true;
			}
			if (ItemName.equals(RM
					.gs("脚本执行周期") + "[ms]")) {
				// Takes 200 up to 10*24*3600*1000 = 864000000 ms (ten days), which fits in an int.
				// A value outside that range returns false and leaves periodMs unchanged.
				if((Integer)val<200||(Integer)val>10*24*3600*1000){
					return false;
				}
				periodMs=(Integer) val;
				return true;
			}
			return false;
		}

		/**
		 * The script and then the period follow the base fields, with no version gate.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先载入元件操作类的数据内容
				super.Load(ar, mode, version);
				// 添加其他的数据读取
				script = ar.readString();
				periodMs = ar.readInt();
			} catch (IOException e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				// 必备步骤，先保存元件操作类的数据内容
				super.Save(ar, mode, version);
				// 添加其他的数据写入
				ar.writeString(script);
				ar.writeInt(periodMs);
			} catch (IOException e) {
			}
		}
	}

	// 互操作事件
	public static class GSInteropProcess extends GSEventProcess {

		/**
		 * All interop settings live in this FuncCall. The class forwards constraints, rows, reads
		 * and writes to it after the base rows.
		 */
		public FuncCall interopProps = new FuncCall();

		public GSInteropProcess() {
			iGpType = GSEventProcess_INTEROP;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSInteropProcess other = (GSInteropProcess) newObj;
			interopProps.copyFrom(other.interopProps);
			return true;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSInteropProcess obj = new GSInteropProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public Object getPropConstraintPara(String ItemName) {
			return (interopProps.getPropConstraintPara(ItemName));
		}

		/**
		 * The FuncCall rows are built in a separate table and merged with combinePropTbl, so they
		 * follow the base rows.
		 */
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			PropertiesTblObj nTbl = new PropertiesTblObj();
			interopProps.getPropTbl(nTbl);
			tbl.combinePropTbl(nTbl);
			return true;
		}

		/**
		 * Base rows first, then interopProps; null when neither knows the name.
		 */
		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			tmpObj = interopProps.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			return interopProps.dispatchProps(group, ItemName, val);
		}

		/**
		 * Catches every Exception, so any failure in the base or in interopProps.load ends reading
		 * at that point and the object stays partly loaded.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				super.Load(ar, mode, version);
				interopProps.load(ar);
			} catch (Exception e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				interopProps.save(ar);
			} catch (Exception e) {
			}
		}
	}

	// 对象行为事件
	public static class GSObjectActionProcess extends GSEventProcess {

		/**
		 * Same delegation as the interop class, with actionProps in place of interopProps.
		 */
		public FuncCall actionProps = new FuncCall();

		public GSObjectActionProcess() {
			iGpType = GSEventProcess_OBJECTACTION;
		}

		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSObjectActionProcess other = (GSObjectActionProcess) newObj;
			actionProps.copyFrom(other.actionProps);
			return true;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSObjectActionProcess obj = new GSObjectActionProcess();
			obj.Copy(this, true);
			return obj;
		}

		@Override
		public Object getPropConstraintPara(String ItemName) {
			return (actionProps.getPropConstraintPara(ItemName));
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			PropertiesTblObj nTbl = new PropertiesTblObj();
			actionProps.getPropTbl(nTbl);
			tbl.combinePropTbl(nTbl);
			return true;
		}

		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			tmpObj = actionProps.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			return null;
		}

		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			return actionProps.dispatchProps(group, ItemName, val);
		}

		/**
		 * As in the interop class, any Exception from the base or actionProps.load ends reading
		 * there.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				super.Load(ar, mode, version);
				actionProps.load(ar);
			} catch (Exception e) {
			}
		}

		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				actionProps.save(ar);
			} catch (Exception e) {
			}
		}
	}

	// 自定义事件（内部包涵有宏命令）
	public static class GSCustomMacroProcess extends GSEventProcess {
		/**
		 * macroName and macroId hold the name and mode of the cloned DriverItem in macro.
		 * dispatchProps sets them to "" and 0, with macro null, when no macro is found.
		 */
		private String macroName = "";
		private int macroId = 0;
		private DriverItem macro = null;

		public DriverItem getMacro() {
			return macro;
		}

		public GSCustomMacroProcess() {
			iGpType = GSEventProcess_CUSTOM;
		}

		@Override
		public Object Clone(boolean cpEntKey) {
			GSCustomMacroProcess obj = new GSCustomMacroProcess();
			obj.Copy(this, true);
			return obj;
		}

		/**
		 * The source macro is cloned, so the two events do not share parameter state.
		 */
		@Override
		public boolean Copy(Object newObj, boolean cpEntKey) {
			super.Copy(newObj, cpEntKey);
			GSCustomMacroProcess other = (GSCustomMacroProcess) newObj;
			macroName=other.macroName;
			macroId=other.macroId;
			if(other.macro!=null){
				macro = other.macro.clone();
			}
			return true;
		}

		// 插入基本属性的设置
		@Override
		public boolean getPropTbl(PropertiesTblObj tbl) {
			super.getPropTbl(tbl);
			tbl.addProp(
					RM.gs(RM
							.gs(RM.gs("用户自定义宏"))),
					RM.gs(RM
							.gs("用户自定义宏")),
					RM.gs(RM
							.gs("用户自定义宏"))).setneedrefresh();
			if (macroName.length() != 0) {
				if (macro != null) {
					macro.getPropTbl(tbl);
				}
			}
			return true;
		}

		/**
		 * Order: base rows, then the macro's own rows, then the selector, which shows None when no
		 * name is set.
		 */
		@Override
		public Object getProp(String group, String ItemName) {
			Object tmpObj;
			tmpObj = super.getProp(group, ItemName);
			if (tmpObj != null) {
				return tmpObj;
			}
			if (macroName.length() != 0) {
				if (macro != null) {
					tmpObj = macro.getProp(group, ItemName);
					if (tmpObj != null) {
						return tmpObj;
					}

				}
			}
			if (ItemName.equals(RM.gs("用户自定义宏"))) {
				if (macroName.length() == 0) {
					return MyResourceManager.None;
				} else {
					return macroName;
				}
			}
			return null;
		}

		/**
		 * Apart from the base rows, the macro gets the first chance at every row, before the
		 * selector is checked.
		 */
		@Override
		public boolean dispatchProps(String group, String ItemName, Object val) {
			if (super.dispatchProps(group, ItemName, val)) {
				return true;
			}
			if (macroName.length() != 0) {
				if (macro != null) {
					if (macro.dispatchProps(group, ItemName, val)) {
						return true;
					}
				}
			}
			if (ItemName.equals(RM.gs("用户自定义宏"))) {
				// The value here is the macro's name, as the choice list offers it; None clears
				// the selection. Any other name is looked up in the macro model, as Load does, and
				// cloned, so parameter edits stay with this event and do not alter the shared
				// definition; its id is the macro's mode. A name not found clears the selection.
				macro = GraphicsPlatform.getMacroModel() == null ? null
						: GraphicsPlatform.getMacroModel().findDriverByName((String) val);
				macro = macro == null ? null : macro.clone();
				macroName = macro == null ? "" : macro.name;
				macroId = macro == null ? 0 : macro.mode;
				return true;
			}

			return false;
		}

		/**
		 * The id string is followed by the macro's own data, which readFrom reads into the clone.
		 * Example: "0" parses to 0, fails the above-zero test, and leaves the event with no macro
		 * and nothing more read. A non-numeric string is looked up by name, and macroId then takes
		 * the found macro's mode. Any exception from parsing or lookup is printed and not passed
		 * on.
		 */
		@Override
		public void Load(XArchive ar, int mode, int version) {
			try {
				super.Load(ar, mode, version);
				// 保存的宏标识：数字为宏编号，否则为宏名称
				String macroId = ar.readString();
				if (macroId.length() != 0) {
					try {
						if (macroId.matches("[0-9]+")) {
							this.macroId = Integer.parseInt(macroId);
							if(this.macroId>0){
								macro = GraphicsPlatform.getMacroModel().getDriver(
										this.macroId);
								if(macro!=null){
									macro = macro.clone();
									// readFrom runs on the clone, so the parameters read belong to
									// this event and leave the shared definition as it was.
									macro.readFrom(ar, mode, version);
									macroName = macro.name;
								}
								
							}
							
						} else {
							macro = GraphicsPlatform.getMacroModel()
									.findDriverByName(macroId);
							if (macro != null) {
								macro = macro.clone();
								macro.readFrom(ar, mode, version);
								macroName = macro.name;
								this.macroId = macro.mode;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (IOException e) {
			}
		}

		/**
		 * Writes macroId as decimal text, so a non-negative id takes the numeric branch in Load.
		 * The macro's data follows only when macroName is set.
		 */
		@Override
		public void Save(XArchive ar, int mode, int version) {
			try {
				super.Save(ar, mode, version);
				ar.writeString(macroId + "");
				if (macroName.length() != 0) {
					macro.writeTo(ar, mode, version);
				}
			} catch (IOException e) {
			}
		}

	}
}
