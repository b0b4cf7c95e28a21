/*
 * Lays out and draws the legend entries supplied by a LegendInfoProvider below or to the right of
 * a plot rectangle. It also exposes the layout settings as editable, copyable and serialisable
 * properties. Callers set beanBound first, since getWholeRect and render both measure from its
 * bottom or right edge. render computes one cell rectangle per entry and hands the drawing to that
 * entry's info object, passing the shared font and, only when bUnityColor is set, textColor.
 * getProp and dispatchProps match names against the strings RM.gs returns for each property.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.LegendInfoProvider;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * LegendPart2 用于绘制曲线图的图例，支持右侧、底部等方式
 *
 */
public class LegendPart2 implements IXClone, XProperty {
	private LegendInfoProvider provider;
	
	//图例
	private Font font = new Font(RM.gs(RM.getFontType("宋体")), Font.PLAIN, 13);
	private Color textColor = Color.WHITE;
	//图例渲染位置属性
	public static final int LEGENDPOS_LEFT = 0; //在左侧
	public static final int LEGENDPOS_RIGT = 1; //在右边
	public static final int LEGENDPOS_BOTTOM = 2; //在底部
	/**
	 * render treats only LEGENDPOS_RIGT specially; every other value uses the grid below the plot.
	 */
	public int iLegendPos = LEGENDPOS_LEFT;
	/**
	 * Zero switches render to a single row in which every entry gets an equal share of the width.
	 */
	public int iMaxLegendNumPerLine = 4;
	public int unitSize = 55; //每行图例的高度
	/**
	 * Filled by setBeanBound; the legend cells are placed from its bottom edge (y + height) or its
	 * right edge.
	 */
	public Rectangle beanBound = new Rectangle(0,0,0,0);

	//是否为图例配置统一文字颜色
	public boolean bUnityColor = false;
	
	public LegendPart2(LegendInfoProvider provider) {
		this.provider = provider;
	}
	
	/**
	 * 设置绘制边界的bound，一般是需要传入绘制曲线绘制范围的实际坐标，并设置图例绘制的高度偏移
	 */
	public void setBeanBound(Rectangle bound, int iOffsetY){
		// The whole rectangle is shifted down by iOffsetY, so the legend row starts that far below
		// the plot's bottom edge.
		beanBound.setBounds(bound);
		beanBound.translate(0, iOffsetY);
	}
	
	
	/**
	 * 设置另一种类型传入的曲线绘制坐标，对图例进行偏移和绘制
	 * @param bound 曲线绘制范围
	 * @param offsetXY 偏移量
	 * @param pos 图例位置，右侧时横向偏移，底部时纵向偏移
	 */
	public void setBeanBound(Rectangle bound, int offsetXY, int pos){
		beanBound.setBounds(bound);
		// Any other pos, such as LEGENDPOS_LEFT, leaves the bound unshifted.
		if(pos == LEGENDPOS_RIGT)
			beanBound.translate(offsetXY, 0);
		else if(pos == LEGENDPOS_BOTTOM)
			beanBound.translate(0, offsetXY);
	}
	
	/**
	 * 是否使用统一的文字颜色进行图例渲染
	 */
	public void useUnityTextColor(){
		bUnityColor = true;
	}
	
	/**
	 * 获取整个图例组件的占据面积.
	 */
	public Rectangle getWholeRect() {
		// Height is unitSize times the number of rows, rounded up. For example, 10 entries at 4
		// per line give 2 + 1 = 3 rows, or 165 pixels with the default 55. Zero entries or zero
		// per line give one row. The rectangle always sits below the plot, even when the legend is
		// placed on the right.
		int iCount = provider.legendSize();
		if(iMaxLegendNumPerLine == 0 || iCount == 0)
			return new Rectangle(beanBound.x,
					beanBound.y + beanBound.height,
					beanBound.width,
					unitSize);
		
		int iLine = iCount/iMaxLegendNumPerLine, iRem = iCount % iMaxLegendNumPerLine==0?0:1;
		return new Rectangle(beanBound.x,
				beanBound.y + beanBound.height,
				beanBound.width,
				unitSize * (iLine + iRem));
	}
	
	
	/**
	 * 绘制图例内容，从provider获取每个图例并绘制到画布上.
	 */
	public void render(Graphics2D g) {
		// One rectangle is reused for every entry, and its bounds are overwritten before each
		// render call.
		Rectangle legRect = new Rectangle();
		g.setFont(font);
		//图例个数
		int iCount = provider.legendSize();
		for (int i = 0; i < provider.legendSize(); i++) {
			// Example: width 400 with 5 entries gives cells 80 wide at x offsets 0, 80, 160, 240
			// and 320.
			if(iMaxLegendNumPerLine == 0)  //每行最大数为0，则按照平均分布计算空间
				legRect.setRect(beanBound.x + i*beanBound.width/iCount,
						beanBound.y + beanBound.height,
						beanBound.width/iCount,
						unitSize);
			else{
				if(iLegendPos == LEGENDPOS_RIGT){//布置在右侧
					//通过剩余数量决定偏移
					double offsetY = beanBound.y + beanBound.height - (iCount-i)*unitSize;
					if(offsetY<beanBound.getY()) //如果小于整个曲线的高度，则会超出绘制范围，则将偏移绑定到和曲线一样的高度。
						offsetY=beanBound.getY();
					legRect.setRect(
							beanBound.x + beanBound.width,
							offsetY,
							beanBound.width,
							unitSize);
				}else{
					//通过iMaxLegendNumPerLine计算新的单位尺寸
					int iLine = i / iMaxLegendNumPerLine, iRow = i % iMaxLegendNumPerLine;
					// At the first entry of each row after the first, the graphics color is set to
					// light gray; it is not reset afterwards.
					if(iLine != 0) 
					if(iRow == 0) g.setColor(Color.LIGHT_GRAY);
					legRect.setRect(beanBound.x + iRow*beanBound.width/iMaxLegendNumPerLine,
							beanBound.y + beanBound.height + iLine*unitSize,
							beanBound.width/iMaxLegendNumPerLine,
							unitSize);
				}
			}
			// Passing null leaves the choice of text color to each entry's own renderer.
			if(bUnityColor)
				provider.getInfo(i).render(g, legRect, font, textColor);
			else
				provider.getInfo(i).render(g, legRect, font, null);	
		}
	}

	@Override
	public Object Clone(boolean bCopyView) {
		// The clone shares the provider; beanBound is not copied and stays at its zero-sized
		// default.
		LegendPart2 obj = new LegendPart2(provider);
		obj.Copy(this, true);
		return obj;
	}
	
	@Override
	public boolean Copy(Object obj, boolean bCopyView) {
		// The cast requires another LegendPart2. The font is rebuilt from its name, style and size
		// so the two instances do not share a Font object, and neither provider nor beanBound is
		// copied.
		LegendPart2 cpobj = (LegendPart2)obj;
		textColor = cpobj.textColor;
		iLegendPos = cpobj.iLegendPos;
		bUnityColor = cpobj.bUnityColor;
		//这里复制字体，不使用引用
		Font sourceFont = cpobj.font;
		font = null;
		font = new Font(sourceFont.getFontName(), sourceFont.getStyle(), sourceFont.getSize());
		iMaxLegendNumPerLine = cpobj.iMaxLegendNumPerLine;
		unitSize = cpobj.unitSize;
		return true;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj tbl) {
		// Legend position is not listed here, although getProp and dispatchProps handle it. The
		// toggle row is marked with setneedrefresh, and the color row is listed only while
		// bUnityColor is true.
		tbl.addProp(MyResourceManager.Legend, RM.gs("图例字体"), RM.gs("此项用于设定图例字体."), "Font");
		tbl.addProp(MyResourceManager.Legend, RM.gs("每行图例个数"), RM.gs("此项用于设定每行图例个数."), "Integer");
		tbl.addProp(MyResourceManager.Legend, RM.gs("图例高度"), RM.gs("此项用于设定每个标注图例的高度."), "Integer");
		tbl.addProp(MyResourceManager.Legend, RM.gs("图例使用统一文字颜色"), RM.gs("此项用于设定每个标注是否使用统一文字颜色."), "Boolean").setneedrefresh();
		if(bUnityColor)
		  tbl.addProp(MyResourceManager.Legend, RM.gs("图例文字颜色"), RM.gs("此项用于设定图例统一颜色."), "Color");
		return true;
	}

	@Override
	public Object getProp(String type, String name) {
		// Values are returned boxed, and any unmatched name gives null.
		if(name.equals(RM.gs("图例位置")))
			return iLegendPos;
		else if(name.equals(RM.gs("图例字体")))
			return font;
		else if(name.equals(RM.gs("图例文字颜色")))
			return textColor;
		else if(name.equals(RM.gs("每行图例个数")))
			return iMaxLegendNumPerLine;
		else if(name.equals(RM.gs("图例高度")))
			return unitSize;
		else if(name.equals(RM.gs("图例使用统一文字颜色")))
			return bUnityColor;
		
		return null;
	}

	@Override
	public boolean dispatchProps(String type, String name, Object value) {
		// Unmatched names return false. Each value is cast to Integer, Color, Font or Boolean to
		// suit its name, so a value of the wrong type throws ClassCastException.
		if(name.equals(RM.gs("图例位置")))
			iLegendPos = (Integer)value;
		else if(name.equals(RM.gs("图例文字颜色")))
			textColor = (Color)value;
		else if(name.equals(RM.gs("每行图例个数"))){
			iMaxLegendNumPerLine = (Integer)value;
		}
		else if(name.equals(RM.gs("图例字体"))){
			Font sourceFont = (Font)value;
		    font = null;
		    font = new Font(sourceFont.getFontName(), sourceFont.getStyle(), sourceFont.getSize());
		}else if(name.equals(RM.gs("图例高度"))){
			unitSize = (Integer)value;
		}else if(name.equals(RM.gs("图例使用统一文字颜色"))){
			bUnityColor = (Boolean)value;
		}else return false;
		return true;
	}

	@Override
	public Object getPropConstraintPara(String name) {
		return null;
	}

	/**
	 * The write order here is the order Load reads back. An IOException stops the remaining writes
	 * without reaching the caller.
	 */
	public void Save(XArchive ar, int iSource, int iVersion) {
		try {
			ar.writeInt(iLegendPos);
			ar.writeObject(textColor);
			ar.writeObject(font);
			ar.writeInt(iMaxLegendNumPerLine);
			ar.writeInt(unitSize);
			ar.writeBoolean(bUnityColor);
		} catch (IOException e) {}
	}
	
	
	public void Load(XArchive ar, int iSource, int iVersion){
		try {
			iLegendPos = ar.readInt();
			// Archives below version 234 carry an extra int after the position, which is read and
			// discarded.
			if(iVersion < 234)
				ar.readInt();
			textColor = (Color) ar.readObject();
			font = (Font) ar.readObject();
			iMaxLegendNumPerLine = ar.readInt();
			unitSize = ar.readInt();
			// Only archives from version 426 on store the flag; older ones leave the current value
			// unchanged.
			if(iVersion>= 426)
			  bUnityColor = ar.readBoolean();
		} catch (ClassNotFoundException | IOException e) {
		}
	}



}
