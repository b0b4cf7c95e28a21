/*
 * Models a flowchart activity node, drawn as an ellipse, that can carry at most one attached
 * action chosen from eight kinds. The action held in the node decides which extra property rows
 * are shown, which property edits are accepted and which extra data is saved. Property reads and
 * writes go first to FlowShape, then to the current action, and only then to the node's own "活动类型"
 * (activity type) row. Changing that row replaces or clears the action. On save the node writes
 * the action's kind number followed by the action's own fields. On load it reads the kind, builds
 * a fresh action with fromKind, and then lets that action read its fields.
 */
package RalraVio.flowchart;

import RalraVio.Base.IXClone;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.PositionedItem.PlainItem;
import RalraVio.GUI.PositionedItem.StyledItem;
import RalraVio.GUI.TextLayoutPainter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

/**
 * 流程框对象类
 */
public final class ActivityFlowNode extends FlowShape {

	/**
	 * Incoming connection point; its name "Connector" is the key findPoint maps to the top centre
	 * of the node, and getPlainItem hands it out.
	 */
	private PlainItem connectorPort = new PlainItem("Connector", this, this);
	/**
	 * 继续控制点
	 */
	private StyledItem continuePort = new StyledItem("continue",
			4, this, this);

	/**
	 * The attached action, or null when no activity type is set (kind 0); it is replaced by
	 * dispatchProps when the type changes, cloned by Copy, and written after the base data by
	 * Save.
	 */
	private ActivityActionBase action;

	private int connectorIndex;
	private Object extraData;

	/**
	 * 默认构造函数
	 */
	public ActivityFlowNode() {
		super(55);
		DrawGroup = "FLOWCHART";
	}

	/**
	 * 构造函数，
	 * 
	 * @param lt 左上角点
	 * @param rb 右下角点
	 */
	public ActivityFlowNode(Point2D lt, Point2D rb) {
		super(55, lt, rb);
		DrawGroup = "FLOWCHART";
	}

	/**
	 * 构造函数，
	 * 
	 * @param nrect 用尺寸构造
	 */
	public ActivityFlowNode(Rectangle2D nrect) {
		super(55, nrect);
		DrawGroup = "FLOWCHART";
	}

	public ActivityActionBase getAction()
	{
		return action;
	}
	
	/**
	 * Copies the base shape through super.Copy, then deep-copies the source's action when it has
	 * one. The clone keeps the two nodes from sharing one mutable action, so editing the copy's
	 * script or delay leaves the source unchanged.
	 */
	@Override
	public boolean Copy(Object obj, boolean withvalue) {
		super.Copy(obj, withvalue);
		ActivityActionBase action = ((ActivityFlowNode) obj).getAction();
		if(action!=null)
		{
			this.action = (ActivityActionBase) action.Clone(true);
		}
		return true;
	}

	/**
	 * Base for the per-kind action payloads: it stores the kind number that Save writes and
	 * getProp reports. Its defaults read and write nothing and offer no constraint data, so
	 * subclasses override only what they store.
	 */
	public abstract static class ActivityActionBase implements XProperty, IXClone
	{
		int kind;

		public ActivityActionBase(int kind) {
			super();
			this.kind = kind;
		}

		public int getKind()
		{
			return kind;
		}

		/**
		 * Subclasses that override this must read exactly the values their saveData writes, in the
		 * same order; any mismatch shifts everything read after it from the archive.
		 */
		public void loadData(XArchive f,int aReliability,int fileversion)
		{

		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{

		}

		public Object getPropConstraintPara(String fieldName)
		{
			return null;
		}

		/**
		 * Maps a stored or chosen kind number to a new action holding default values; 0 or any
		 * number outside 1..8 yields null.
		 */
		public static ActivityActionBase fromKind(int kind)
		{
			switch(kind)
			{
			case KIND_CALL_SCRIPT:
				return new CallScriptAction();
			case KIND_DELAY:
				return new DelayAction();
			case KIND_CALL_SERVICE:
				return new CallServiceAction();
			case KIND_SEND_MESSAGE:
				return new SendMessageAction();
			case KIND_OPEN_WINDOW:
				return new PopWindowAction();
			case KIND_USER_INTERACTION:
				return new InteractAction();
			case KIND_SEND_NOTIFY:
				return new NotifyAction();
			case KIND_ALARM:
				return new AlarmAction();
			}

			return null;
		}

	}

	/**
	 * These numbers are written into saved files by Save and listed as the type choices in
	 * getPropConstraintPara, so renumbering them changes what existing files load as.
	 */
	public static final int KIND_CALL_SCRIPT = 1;
	public static final int KIND_DELAY = 2;
	public static final int KIND_CALL_SERVICE = 3;
	public static final int KIND_SEND_MESSAGE = 4;
	public static final int KIND_SEND_NOTIFY = 5;
	public static final int KIND_OPEN_WINDOW = 6;
	public static final int KIND_USER_INTERACTION = 7;
	public static final int KIND_ALARM = 8;

	/**
	 * Action holding a script text and a blocking flag, both shown under the "活动" category.
	 */
	public static class CallScriptAction extends ActivityActionBase
	{
		String script="";
		boolean blocking=false;
		public CallScriptAction() {
			super(KIND_CALL_SCRIPT);
		}
		/**
		 * Copies both fields whatever withValue says; sharing the String reference is harmless
		 * because Java strings are immutable.
		 */
		public boolean Copy(Object obj,boolean withValue)
		{
			script = ((CallScriptAction)obj).script;
			blocking = ((CallScriptAction)obj).blocking;
			return true;
		}
		public Object Clone(boolean withvalue) {
			CallScriptAction rv = new CallScriptAction();
			rv.Copy(this, true);
			return rv;
		}
		/**
		 * Reads script, then blocking, which is the order saveData writes them.
		 */
		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				script = f.readString();
				blocking = f.readBoolean();
			} catch (IOException e) {

			}
		}

		/**
		 * IOException is wrapped as UncheckedIOException because this signature declares no
		 * checked exceptions; ActivityFlowNode.Save catches it and reports failure by returning
		 * false.
		 */
		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeString(script);
				f.writeBoolean(blocking);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}

		/**
		 * The localized labels added here are also the keys that getProp and dispatchProps compare
		 * against, so a label has to be changed in all three places together.
		 */
		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("执行脚本"), MyResourceManager.Script);
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("阻塞执行"), "Boolean");
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(RM.gs("执行脚本")))
				return script;
			else if (current.equals(RM.gs("阻塞执行")))
				return blocking;

			return null;
		}

		/**
		 * Returns false for labels it does not own, which lets ActivityFlowNode.dispatchProps go
		 * on to its own rows; the blocking row expects a Boolean value because of the cast.
		 */
		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(RM.gs("执行脚本"))) {
				script = obj.toString();
				return true;
			} else if (current.equals(RM.gs("阻塞执行"))) {
				blocking = (Boolean) obj;
				return true;
			}

			return false;
		}

	}

	/**
	 * Same script and blocking fields as CallScriptAction plus a waitCondition string, which is
	 * stored last in the archive.
	 */
	public static class InteractAction extends ActivityActionBase
	{
		String script="";
		String waitCondition="";
		boolean blocking=false;

		public InteractAction() {
			super(KIND_USER_INTERACTION);
		}
		public boolean Copy(Object obj,boolean withValue)
		{
			script = ((InteractAction)obj).script;
			blocking = ((InteractAction)obj).blocking;
			waitCondition = ((InteractAction)obj).waitCondition;
			return true;
		}
		public Object Clone(boolean withvalue) {
			InteractAction rv = new InteractAction();
			rv.Copy(this, true);
			return rv;
		}
		/**
		 * Order is script, blocking, waitCondition, matching saveData.
		 */
		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				script = f.readString();
				blocking = f.readBoolean();
				waitCondition = f.readString();
			} catch (IOException e) {

			}
		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeString(script);
				f.writeBoolean(blocking);
				f.writeString(waitCondition);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}

		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("执行脚本"), MyResourceManager.Script);
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("阻塞执行"), "Boolean");
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(RM.gs("执行脚本")))
				return script;
			else if (current.equals(RM.gs("阻塞执行")))
				return blocking;
			else if (current.equals(RM.gs("等待条件")))
				return waitCondition;

			return null;
		}

		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(RM.gs("执行脚本"))) {
				script = obj.toString();
				return true;
			} else if (current.equals(RM.gs("阻塞执行"))) {
				blocking = (Boolean) obj;
				return true;
			} else if (current.equals(RM.gs("等待条件"))) {
				waitCondition = obj.toString();
				return true;
			}

			return false;
		}

	}

	/**
	 * Action holding a delay in milliseconds, default 1000, edited as an Integer row.
	 */
	public static class DelayAction extends ActivityActionBase
	{
		public  DelayAction() {
			super(KIND_DELAY);

		}

		int delayMillis = 1000;

		public boolean Copy(Object obj,boolean withValue)
		{
			delayMillis = ((DelayAction)obj).delayMillis;
			return true;
		}
		public Object Clone(boolean withvalue) {
			DelayAction rv = new DelayAction();
			rv.Copy(this, true);
			return rv;
		}
		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("延时"), "Integer");
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(RM.gs("延时")))
				return delayMillis;

			return null;
		}

		/**
		 * Accepts only 0..100000000 inclusive. For example, 1500 is stored and true is returned,
		 * while -5 returns false and keeps the old value; the outer dispatchProps then finds no
		 * other row and returns false too.
		 */
		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(RM.gs("延时"))) {
				int delay = (Integer) obj;
				if(delay<0||delay>100000000)
				{
					return false;
				}

				delayMillis = delay;
				return true;
			}

			return false;
		}
		/**
		 * The delay is a single int in the archive, read in the same position saveData writes it.
		 */
		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				delayMillis = f.readInt();

			} catch (IOException e) {

			}
		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeInt(delayMillis);

			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	};

	/**
	 * Action naming a service, a function on it and a parameter string, all three edited as plain
	 * strings.
	 */
	public static class CallServiceAction extends ActivityActionBase
	{
		public CallServiceAction() {
			super(KIND_CALL_SERVICE);
		}
		String serviceName="";
		String serviceFunction="";String serviceParams="";

		public boolean Copy(Object obj,boolean withValue)
		{
			serviceName = ((CallServiceAction)obj).serviceName;
			serviceFunction = ((CallServiceAction)obj).serviceFunction;
			serviceParams = ((CallServiceAction)obj).serviceParams;
			return true;
		}
		public Object Clone(boolean withvalue) {
			CallServiceAction rv = new CallServiceAction();
			rv.Copy(this, true);
			return rv;
		}
		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("服务名称"), "String");
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("服务接口函数"), "String");
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("服务接口函数参数"), "String");
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(RM.gs("服务名称")))
				return serviceName;
			else if (current.equals(RM.gs("服务接口函数")))
				return serviceFunction;
			else if (current.equals(RM.gs("服务接口函数参数")))
				return serviceParams;

			return null;
		}

		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(RM.gs("服务名称"))) {
				serviceName = obj.toString();

				return true;
			} else if (current.equals(RM.gs("服务接口函数"))) {
				serviceFunction = obj.toString();

				return true;
			} else if (current.equals(RM.gs("服务接口函数参数"))) {
				serviceParams = obj.toString();

				return true;
			}

			return false;
		}
		/**
		 * Reads name, function and then parameters, the order saveData writes them.
		 */
		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				serviceName = f.readString();
				serviceFunction = f.readString();
				serviceParams = f.readString();
			} catch (IOException e) {

			}
		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeString(serviceName);
				f.writeString(serviceFunction);
				f.writeString(serviceParams);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	};

	/**
	 * Same fields, rows and archive layout as CallScriptAction (script, then blocking); it differs
	 * only in kind number 4.
	 */
	public static class SendMessageAction extends ActivityActionBase
	{
		public SendMessageAction() {
			super(KIND_SEND_MESSAGE);
		}
		String script="";
		boolean blocking=false;

		public boolean Copy(Object obj,boolean withValue)
		{
			script = ((SendMessageAction)obj).script;
			blocking = ((SendMessageAction)obj).blocking;

			return true;
		}
		public Object Clone(boolean withvalue)
		{
			SendMessageAction rv = new SendMessageAction();
			rv.Copy(this, true);
			return rv;
		}
		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("执行脚本"), MyResourceManager.Script);
			proDatatbl.addProp(RM.gs("活动"),
					RM.gs("阻塞执行"), "Boolean");
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(RM.gs("执行脚本")))
				return script;
			if (current.equals(RM.gs("阻塞执行")))
				return blocking;

			return null;
		}

		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(RM.gs("执行脚本"))) {
				script = obj.toString();
				return true;
			}
			if (current.equals(RM.gs("阻塞执行"))) {
				blocking = (Boolean) obj;
				return true;
			}

			return false;
		}

		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				script = f.readString();
				blocking = f.readBoolean();
			} catch (IOException e) {

			}
		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeString(script);
				f.writeBoolean(blocking);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	};

	/**
	 * Action holding one string, graphicList, whose row is keyed by MyResourceManager.PopWindow
	 * instead of a localized RM.gs label; getProp and dispatchProps compare against that same key.
	 */
	public static class PopWindowAction extends ActivityActionBase
	{
		public PopWindowAction() {
			super(KIND_OPEN_WINDOW);
		}
		String graphicList="";

		public boolean Copy(Object obj,boolean withValue)
		{
			graphicList = ((PopWindowAction)obj).graphicList;
			return true;
		}
		public Object Clone(boolean withvalue)
		{
			PopWindowAction rv = new PopWindowAction();
			rv.Copy(this, true);
			return rv;
		}
		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{

			proDatatbl.addProp(RM.gs("活动"),MyResourceManager.PopWindow,RM.gs("图形列表"));
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(MyResourceManager.PopWindow))
				return graphicList;
			return null;
		}

		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(MyResourceManager.PopWindow)) {
				graphicList = obj.toString();
				return true;
			}

			return false;
		}

		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				graphicList = f.readString();
			} catch (IOException e) {

			}
		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeString(graphicList);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	};

	/**
	 * Holds one multi-line text, alarmContent; it is identical in fields and layout to AlarmAction
	 * and differs only in kind number 5.
	 */
	public static class NotifyAction extends ActivityActionBase
	{
		public NotifyAction() {
			super(KIND_SEND_NOTIFY);
		}
		String alarmContent="";

		public boolean Copy(Object obj,boolean withValue)
		{
			alarmContent = ((NotifyAction)obj).alarmContent;
			return true;
		}
		public Object Clone(boolean withvalue)
		{
			NotifyAction rv = new NotifyAction();
			rv.Copy(this, true);
			return rv;
		}
		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{
			proDatatbl.addProp(RM.gs("活动"),RM.gs("报警内容"),RM.gs("多行文本"));
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(RM.gs("报警内容")))
				return alarmContent;
			return null;
		}

		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(RM.gs("报警内容"))) {
				alarmContent = obj.toString();
				return true;
			}

			return false;
		}

		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				alarmContent = f.readString();
			} catch (IOException e) {

			}
		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeString(alarmContent);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	};

	/**
	 * Holds one multi-line text, alarmContent, with kind number 8; its rows and archive layout
	 * match NotifyAction.
	 */
	public static class AlarmAction extends ActivityActionBase
	{
		public AlarmAction() {
			super(KIND_ALARM);
		}
		String alarmContent="";

		public boolean Copy(Object obj,boolean withValue)
		{
			alarmContent = ((AlarmAction)obj).alarmContent;
			return true;
		}
		public Object Clone(boolean withvalue)
		{
			AlarmAction rv = new AlarmAction();
			rv.Copy(this, true);
			return rv;
		}
		public boolean getPropTbl(RalraVio.Base.PropertiesTblObj proDatatbl)
		{
			proDatatbl.addProp(RM.gs("活动"),RM.gs("报警内容"),RM.gs("多行文本"));
			return true;
		}

		public Object getProp(String fieldName, String current) {
			if (current.equals(RM.gs("报警内容")))
				return alarmContent;
			return null;
		}

		public boolean dispatchProps(String fieldName, String current, Object obj) {
			if (current.equals(RM.gs("报警内容"))) {
				alarmContent = obj.toString();
				return true;
			}

			return false;
		}

		public void loadData(XArchive f,int aReliability,int fileversion)
		{
			try {
				alarmContent = f.readString();
			} catch (IOException e) {

			}
		}

		public void saveData(XArchive f,int aReliability,int fileversion)
		{
			try {
				f.writeString(alarmContent);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	};

	/**
	 * Positions are taken from the unscaled rectangle and use integer division. For example, x=10,
	 * y=20, w=101, h=40 gives Connector (60,20) at the top centre and continue (60,60) at the
	 * bottom centre; any other name gives null.
	 */
	@Override
	public Point findPoint(String aName) {
		Rectangle r = GetRect(1.0).getBounds();
		if (aName.equals("Connector"))
			return new Point(r.x + r.width / 2, r.y);
		else if (aName.equals("continue"))
			return new Point(r.x + r.width / 2, r.y + r.height);
		return null;
	}

	/**
	 * continuePort is the only outgoing point, matching the "continue" name in findPoint.
	 */
	@Override
	public StyledItem[] getStyledItems() {
		return new StyledItem[] { continuePort };
	}

	@Override
	public PlainItem getPlainItem() {
		return connectorPort;
	}

	/**
	 * Draws an ellipse inscribed in the scaled rectangle: white fill, then a 1-pixel cyan outline,
	 * then the "Activity" label. Handles are drawn last so they stay on top of the shape.
	 */
	@Override
	public void Render(Graphics2D mgraphic, double nscale, DrawContext drawContext) {
		Rectangle2D dr=this.GetRect(nscale);

		Ellipse2D.Double el =new Ellipse2D.Double(dr.getX(), dr.getY(), dr.getWidth(), dr.getHeight());
		mgraphic.setColor(FlowStyle.whiteColor);
		mgraphic.fill(el);
		mgraphic.setColor(FlowStyle.cyanColor);
		mgraphic.setStroke(new BasicStroke(1));
		mgraphic.draw(el);
		TextLayoutPainter.drawSingleLine(mgraphic, "Activity", FlowStyle.defaultFont, FlowStyle.blackColor, dr.getBounds(),2);
		this.drawHandles(mgraphic);


	}



	@Override
	public void appendInfo(StringBuilder stringBuilder) {

	}

	/**
	 * After the base data, reads the action kind. A value above 0 means a new action of that kind
	 * is built and reads its own fields next, so the kind must be one fromKind knows. An
	 * IOException stops reading, yet the method still returns true.
	 */
	@Override
	public boolean Load(XArchive f, int aReliability, int fileversion) {
		super.Load(f, aReliability, fileversion);
		try {
			int actionKind = f.readInt();
			// Save writes 0 when there is no action, so 0 means no action data follows and action
			// keeps its current value.
			if(actionKind>0)
			{
				action = ActivityActionBase.fromKind(actionKind);
				action.loadData(f, aReliability, fileversion);
			}

		} catch (IOException e) {

		}
		return true;
	}

	/**
	 * Writes the base data, then 0 for no action, or the kind followed by the action's fields. For
	 * example, a DelayAction with 1500 ms is written as int 2 and then int 1500.
	 */
	@Override
	public boolean Save(XArchive f, int aReliability, int fileversion) {
		super.Save(f, aReliability, fileversion);
		try {
			if(action==null)
				f.writeInt(0);
			else
			{
				f.writeInt(action.getKind());
				action.saveData(f, aReliability, fileversion);
			}

		} catch (IOException | java.io.UncheckedIOException e) {
			return false;
		}
		return true;
	}

	/**
	 * The type row is flagged with setneedrefresh because changing it changes which action rows
	 * follow; the current action's rows are appended after it.
	 */
	@Override
	public boolean getPropTbl(PropertiesTblObj proDatatbl) {
		super.getPropTbl(proDatatbl);
		proDatatbl.addProp(RM.gs("Activity块"),
				RM.gs("活动类型"),
				RM.gs("设置活动类型."), "Integer")
				.setInternalEnumIntConstraint().setneedrefresh();

		if(action!=null)
		{
			action.getPropTbl(proDatatbl);
		}

		return true;
	}

	/**
	 * Order matters: FlowShape rows are tried first, then the current action's rows, and the type
	 * row last. This means an action row with the same label as a base row never receives the
	 * edit.
	 */
	@Override
	public boolean dispatchProps(String category, String current, Object newValue) {
		if(super.dispatchProps(category,current,newValue))
			return true;
		if(action!=null)
		{
			if(action.dispatchProps(category,current,newValue))
				return true;
		}

		// The new value is expected to be an Integer. Kind 0 drops the action. The same kind as
		// the current one keeps the existing action and its settings. Any other kind, for example
		// switching 2 to 3, replaces the action with a fresh one holding defaults, so the old
		// settings are discarded.
		if (current.equals(RM.gs("活动类型"))) {
			int kind = (Integer)newValue;
			if(kind==0)
			{
				action = null;
				return true;
			}
			else
			{
				if(action!=null && action.getKind()==kind)
					return true;
				action = ActivityActionBase.fromKind(kind);
				return true;
			}
		}


		return false;
	}

	/**
	 * Looks up the base shape, then the action, then the type row, taking the first non-null
	 * result. The type reads as 0 when no action is set, which matches the "未设置" (not set) entry
	 * in getPropConstraintPara.
	 */
	@Override
	public Object getProp(String category, String current) {
		Object v = super.getProp(category,current);
		if(v!=null)
			return v;
		if(action!=null)
		{
			v = action.getProp(category,current);
			if(v!=null)
				return v;
		}

		if (current.equals(RM.gs("活动类型"))) {
			if(action==null)
				return 0;
			return action.getKind();
		}

		return null;
	}

	/**
	 * Builds the choice list for the type row as IntStr pairs: 0 for "未设置" (not set), then one
	 * entry for each kind from 1 to 8, the same numbers fromKind accepts. Each call builds a new
	 * Vector.
	 */
	@Override
	public Object getPropConstraintPara(String iterm) {
		Object rv = super.getPropConstraintPara(iterm);
		if(rv!=null)
			return rv;

		if (iterm.equals(RM.gs("活动类型") )) {

			Vector lstDataFMT = new Vector();
			lstDataFMT.add(new IntStr(0, RM
					.gs("未设置")));
			lstDataFMT.add(new IntStr(KIND_CALL_SCRIPT, RM
					.gs("调用脚本")));
			lstDataFMT.add(new IntStr(KIND_DELAY, RM
					.gs("产生延时")));
			lstDataFMT.add(new IntStr(KIND_CALL_SERVICE, RM
					.gs("调用服务")));
			lstDataFMT.add(new IntStr(KIND_SEND_MESSAGE, RM
					.gs("发送消息")));
			lstDataFMT.add(new IntStr(KIND_SEND_NOTIFY, RM
					.gs("发送通知")));
			lstDataFMT.add(new IntStr(KIND_OPEN_WINDOW, RM
					.gs("打开窗口")));
			lstDataFMT.add(new IntStr(KIND_USER_INTERACTION, RM
					.gs("用户交互")));
			lstDataFMT.add(new IntStr(KIND_ALARM, RM
					.gs("报警")));
			return lstDataFMT;
		}
		return null;
	}



}
