/*
 * Builds a curve-labelling rule from a text spec and draws value labels at chosen points. parser
 * reads the range type and limit, and setRenderFormat compiles the X and Y number patterns. Each
 * plotted point goes to addRangeLimit, which keeps threshold hits in items for UPPER and LOWER, or
 * the top or bottom N points in the fixed marks array for MAX and MIN. renderMark then draws one
 * or two centred text rows per stored point.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Utility.Utility;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.DecimalFormat;
import java.util.Vector;

public final class CurveMarkInfo {

	public final static int RANGE_TYPE_ALL = 0;
	public final static int RANGE_TYPE_MAX = 1;
	public final static int RANGE_TYPE_MIN = 2;
	public final static int RANGE_TYPE_UPPER = 3;
	public final static int RANGE_TYPE_LOWER = 4;

	public final static int POS_POINT = 0;// 中点

	public final static int POS_SEPARATE = 1;// 单独的点

	public final static int RENDERTYPE_Text = 0;// 文字渲染

	public final static int RENDERTYPE_ImageIcon = 1;// 图形渲染

	int rangeType = CurveMarkInfo.RANGE_TYPE_ALL;

	int rangeLimit = 0;

	int rangePos = CurveMarkInfo.POS_POINT;

	int RenderType = CurveMarkInfo.RENDERTYPE_Text;

	String RenderFormat = "X.XXHz|(Y.YY)";

	// 标记的数组
	MarkItem marks[] = null;

	/**
	 * Points that passed the UPPER or LOWER threshold, in arrival order, with no cap on their
	 * number.
	 */
	Vector items = new Vector();

	int rownum = 1;

	String strXFormat = "##.##";

	// 取得格式化Y的String
	String strYFormat = "##.##";

	DecimalFormat dfX;

	DecimalFormat dfY;

	float fLimit = 0;

	public static CurveMarkInfo parser(String info) {
		// 解析参数 ALL,0,0,ICON
		// MAX(3),0,0,X.XXHz|YY.YY
		// UPPER(0.07),0,0,Y.YY

		String str[] = Utility.seperateBigString(info, ",");
		// Expects exactly four comma-separated parts; only the first and last are read, and the
		// middle two are ignored.
		if (str.length != 4) {
			return null;
		}
		int rangetype = -1;
		int nlimit = 0;
		float flimit = 0;
		// 看看是不是全部道标记
		if (str[0].startsWith("ALL")) {
			rangetype = RANGE_TYPE_ALL;
		} else {
			if (str[0].startsWith("MAX")) {
				rangetype = RANGE_TYPE_MAX;
				// Offset 4 skips "MAX(" (and "MIN(" below), and the limit runs up to the last ')',
				// so "MAX(3)" gives 3.
				nlimit = Integer.parseInt(str[0].substring(4, str[0]
						.lastIndexOf(")")));
			} else if (str[0].startsWith("MIN")) {
				rangetype = RANGE_TYPE_MIN;
				nlimit = Integer.parseInt(str[0].substring(4, str[0]
						.lastIndexOf(")")));
			} else if (str[0].startsWith("UPPER")) {
				rangetype = RANGE_TYPE_UPPER;

				// Offset 6 skips "UPPER(" or "LOWER(", so "UPPER(0.07)" gives 0.07.
				flimit = Float.parseFloat(str[0].substring(6, str[0]
						.lastIndexOf(")")));
			} else if (str[0].startsWith("LOWER")) {
				rangetype = RANGE_TYPE_LOWER;

				flimit = Float.parseFloat(str[0].substring(6, str[0]
						.lastIndexOf(")")));
			}
		}
		// Unknown prefixes, and MAX or MIN with a zero count, yield null.
		if (rangetype == -1 || ((rangetype == RANGE_TYPE_MAX || rangetype == RANGE_TYPE_MIN) && nlimit == 0))
			return null;
		CurveMarkInfo cm = new CurveMarkInfo();
		if (nlimit > 0)
			cm.marks = new MarkItem[nlimit];
		cm.rangeType = rangetype;
		cm.rangeLimit = nlimit;
		cm.fLimit = flimit;
		cm.setRenderFormat(str[3]);

		return cm;
	}

	public void setRenderFormat(String rf) {

		RenderFormat = rf;
		if (RenderFormat.indexOf("|") >= 0)
			rownum = 2;
		// Each pattern spans from the first to the last placeholder letter, so "X.XXHz|(Y.YY)"
		// yields "X.XX" and "Y.YY", each compiled as "#.##". Both letters must be present, or
		// substring gets a negative start and throws.
		int x = RenderFormat.indexOf("X");
		int ex = RenderFormat.lastIndexOf("X");
		int y = RenderFormat.indexOf("Y");
		int ey = RenderFormat.lastIndexOf("Y");
		// x
		strXFormat = RenderFormat.substring(x, ex + 1);
		strYFormat = RenderFormat.substring(y, ey + 1);

		dfX = new DecimalFormat(strXFormat.replaceAll("X", "#"));
		dfY = new DecimalFormat(strYFormat.replaceAll("Y", "#"));

	}

	public static void main(String args[]) {
		CurveMarkInfo.parser("MAX(3),0,0,X.XXHz|YY.YY");

	}

	/**
	 * Threshold hits in items take precedence, and the MAX or MIN marks are drawn only when items
	 * is empty. POS_SEPARATE draws nothing.
	 */
	public void renderMark(Graphics2D gag, FontRenderContext frc, Font dftFont) {
		if(rangePos==POS_POINT)
		{
			if(items.size()>0)
			{
				for(int i=0;i<items.size();++i)
				{
					MarkItem m = (MarkItem)items.get(i);
					String value = this.RenderFormat.replaceAll(strXFormat,dfX.format(m.valueX)).replaceAll(strYFormat, dfY.format(m.valueY));
					if (rownum == 1) // 只有一行的情况
					{
						// The label is centred on pixelX, with its baseline 2 pixels above pixelY.
						TextLayout txt = new TextLayout(value, dftFont, frc);
						
						//绘制
						txt.draw(gag, (float)(m.pixelX - txt.getBounds().getWidth() /2),
								m.pixelY - 2);
					}
					else {
						// 例子："X.XXHz|(Y.YY)"
						String ss[] = value.split("\\|");
						// The first row is raised by the second row's height plus 4 pixels, so the
						// two rows stack without overlapping.
						TextLayout txt1 = new TextLayout(ss[0], dftFont, frc);
						TextLayout txt2 = new TextLayout(ss[1], dftFont, frc);
						//绘制
						txt1.draw(gag, (float)(m.pixelX - txt1.getBounds().getWidth() /2),
								(float)(m.pixelY - 4 - txt2.getBounds().getHeight()));
						txt2.draw(gag, (float)(m.pixelX - txt2.getBounds().getWidth() /2),
								m.pixelY - 2);
					}
				}
			}
			else if(marks!=null && marks.length>0)
			{
				// Stops at the first empty slot, because addRangeLimit fills marks from index 0
				// upward.
				for (int i = 0; i < marks.length; ++i) {
					// 数组按顺序填充，空位之后没有标记
					if (marks[i] == null)
						break;
					else
					{
						String value = this.RenderFormat.replaceAll(strXFormat,dfX.format(marks[i].valueX)).replaceAll(strYFormat, dfY.format(marks[i].valueY));
						
						if (rownum == 1) // 只有一行的情况
						{
							TextLayout txt = new TextLayout(value, dftFont, frc);
							//绘制
							txt.draw(gag, (float)(marks[i].pixelX - txt.getBounds().getWidth() /2),
									marks[i].pixelY - 2);
						}
						else {
							// 例子："X.XXHz|(Y.YY)"
							String ss[] = value.split("\\|");
							TextLayout txt1 = new TextLayout(ss[0], dftFont, frc);
							TextLayout txt2 = new TextLayout(ss[1], dftFont, frc);
							//绘制
							txt1.draw(gag, (float)(marks[i].pixelX - txt1.getBounds().getWidth() /2),
									(float)(marks[i].pixelY - 4 - txt2.getBounds().getHeight()));
							txt2.draw(gag, (float)(marks[i].pixelX - txt2.getBounds().getWidth() /2),
									(float)(marks[i].pixelY - 2));
						}
					}

				}
			}
			
		}
		else if(rangePos==POS_SEPARATE)
		{
			
		}
		
	}

	/**
	 * 标记一个区域
	 * 
	 * @param pixelX
	 * @param pixelY
	 * @param valueX
	 * @param valueY
	 */
	public void addRangeLimit(int pixelX, int pixelY, float valueX, float valueY) {
		// UPPER keeps every Y strictly above fLimit and LOWER keeps every Y strictly below it,
		// with no cap on how many are kept.
		if (RANGE_TYPE_UPPER == rangeType) {
			if (valueY > this.fLimit) {
				items.add(new MarkItem(valueX, valueY, pixelX, pixelY));
			}
			return;
		} else if (RANGE_TYPE_LOWER == rangeType) {
			if (valueY < this.fLimit) {
				items.add(new MarkItem(valueX, valueY, pixelX, pixelY));
			}
			return;
		}

		// With ALL, marks is null, so the point is dropped.
		if (marks == null)
			return;
		// 看看目前的记录的最大或者等于Limit
		for (int i = 0; i < marks.length; ++i) {
			// The first free slot is filled, so the first N points are kept unconditionally.
			if (marks[i] == null) {
				marks[i] = new MarkItem(valueX, valueY, pixelX, pixelY);
				return;
			}
		}
		// 乘下的就是最大值了
		int index = -1;

		float newValue = valueY;
		// Finds the weakest kept point: the lowest Y for MAX, the highest Y for MIN.
		for (int i = 0; i < marks.length; ++i) {
			if (index == -1) {
				index = i;
				continue;
			}
			if (RANGE_TYPE_MAX == rangeType) {
				if (marks[index].valueY > marks[i].valueY) {
					index = i;
				}
			} else {
				if (marks[index].valueY < marks[i].valueY) {
					index = i;
				}
			}
		}

		// 替换点新点
		if (RANGE_TYPE_MAX == rangeType) {
			// For MAX(3) holding Y values 5, 2 and 8, a new Y of 4 replaces the 2, while a new Y
			// of 1 changes nothing.
			if (marks[index].valueY < newValue)
				marks[index].update(valueX, valueY, pixelX, pixelY);
		} else {
			if (marks[index].valueY > newValue)
				marks[index].update(valueX, valueY, pixelX, pixelY);
		}
	}

	/**
	 * Holds one point's data values and pixel position; update overwrites it in place when a
	 * better MAX or MIN point displaces it.
	 */
	public static class MarkItem {
		float valueX;// 记录时间

		// 对应的数据
		float valueY;

		int pixelX;// 对应的像素

		int pixelY;// 对应的像素

		public MarkItem(float x, float y, int px, int py) {
			this.valueX = x;
			this.valueY = y;
			this.pixelX = px;
			this.pixelY = py;
		}

		public void update(float x, float y, int px, int py) {
			this.valueX = x;
			this.valueY = y;
			this.pixelX = px;
			this.pixelY = py;
		}
	}

	public boolean isMaxMark() {
		return RANGE_TYPE_MAX == rangeType;

	}

	public boolean isMinMark() {
		return RANGE_TYPE_MIN == rangeType;
	}

}
