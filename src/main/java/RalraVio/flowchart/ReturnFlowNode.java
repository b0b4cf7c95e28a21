/*
 * Models a rectangular flowchart result node with a single incoming connection point and no
 * outgoing one. It stores a success flag and an error message; both are editable as properties,
 * saved after the base shape data, and turned by appendInfo into a return statement.
 */
package RalraVio.flowchart;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.PositionedItem.PlainItem;
import RalraVio.GUI.TextLayoutPainter;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * 流程框对象类
 */
public final class ReturnFlowNode extends FlowShape {

	/**
	 * Picks which return text appendInfo emits; when it is true, errorMessage is not used.
	 */
	private boolean resultIsTrue = false;

	private String errorMessage="";

	/**
	 * 默认构造函数
	 */
	public ReturnFlowNode() {
		super(46);
		DrawGroup = "FLOWCHART";
	}

	/**
	 * 构造函数，
	 * 
	 * @param lt 左上角点
	 * @param rb 右下角点
	 */
	public ReturnFlowNode(Point2D lt, Point2D rb) {
		super(46, lt, rb);
		DrawGroup = "FLOWCHART";
	}

	/**
	 * 构造函数，
	 * 
	 * @param nrect 用尺寸构造
	 */
	public ReturnFlowNode(Rectangle2D nrect) {
		super(46, nrect);
		DrawGroup = "FLOWCHART";
	}

	/**
	 * Only connection point of this node; the name "Connector" is the key findPoint resolves.
	 */
	PlainItem connectorPort = new PlainItem("Connector", this, this);

	/**
	 * Maps "Connector" to the top centre of the unscaled rectangle; every other name gives null,
	 * since this node has no outgoing point.
	 */
	@Override
	public Point findPoint(String aName) {
		Rectangle r = GetRect(1.0).getBounds();
		if (aName.equals("Connector"))
			return new Point(r.x + r.width / 2, r.y);
		return null;
	}

	@Override
	public PlainItem getPlainItem() {
		return connectorPort;
	}

	@Override
	public void Render(Graphics2D mgraphic, double nscale, DrawContext drawContext) {
		Rectangle2D dr=this.GetRect(nscale);

		mgraphic.setColor(FlowStyle.whiteColor);
		mgraphic.fill(dr);
		mgraphic.setColor(FlowStyle.cyanColor);
		mgraphic.setStroke(new BasicStroke(1));
		mgraphic.draw(dr);
		TextLayoutPainter.drawSingleLine(mgraphic, "Result", FlowStyle.defaultFont, FlowStyle.blackColor, dr.getBounds(), 2);
		
		this.drawHandles(mgraphic);
	
		
	}

	/**
	 * With resultIsTrue set, this appends `return "OK"`. Otherwise it appends the message as it
	 * stands, so errorMessage "err" gives `return err;`.
	 */
	@Override
	public void appendInfo(StringBuilder stringBuilder) {
		if(resultIsTrue)
			stringBuilder.append("return \"OK\"");
		else
			stringBuilder.append("return "+errorMessage+";");
	}

	/**
	 * Reads the flag and then the message, in the order Save writes them; an IOException leaves
	 * the remaining fields unchanged and still returns true.
	 */
	@Override
	public boolean Load(XArchive f, int aReliability, int fileversion) {
		super.Load(f, aReliability, fileversion);
		try {
			resultIsTrue = f.readBoolean();
			errorMessage = f.readString();
		} catch (IOException e) {

		}
		return true;
	}

	@Override
	public boolean Save(XArchive f, int aReliability, int fileversion) {
		super.Save(f, aReliability, fileversion);
		try {
			f.writeBoolean(resultIsTrue);
			f.writeString(this.errorMessage);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj proDatatbl) {
		super.getPropTbl(proDatatbl);
		proDatatbl.addProp(RM.gs("Return块"),
				RM.gs("结果值为真"),
				RM.gs("设置结果值."), "Boolean");
		proDatatbl.addProp(RM.gs("Return块"),
				RM.gs("错误信息"),
				RM.gs("设置错误信息."), "String");
		return true;
	}

	/**
	 * Base rows are tried first. The flag row needs a Boolean value because of the cast, and the
	 * message row stores obj.toString().
	 */
	@Override
	public boolean dispatchProps(String itemid, String subItemId, Object obj) {
		if(super.dispatchProps(itemid,subItemId,obj))
			return true;
		if (subItemId.equals(RM.gs("结果值为真"))) {
			this.resultIsTrue = (Boolean)obj;
			return true;
		}
		else if (subItemId.equals(RM.gs("错误信息"))) {
			this.errorMessage = obj.toString();
			return true;
		}

		return false;
	}

	@Override
	public Object getProp(String itemid, String subItemId) {
		Object result =super.getProp(itemid,subItemId);
		if(result!=null)
			return result;

		if (subItemId.equals(RM.gs("结果值为真"))) {
			return this.resultIsTrue;
		}
		else if (subItemId.equals(RM.gs("错误信息"))) {
			return this.errorMessage;
		}

		return null;
	}
}
