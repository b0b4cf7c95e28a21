/*
 * Provides a vertical chart axis that turns data values into pixel rows and draws tick labels,
 * grid lines, the axis line and the title in one of three modes. In mode one a single
 * DoubleAxisModel covers the whole axis. In z-order mode each curve item gets its own model
 * spanning the full length and is labelled with colored bars. In array mode the axis is cut into
 * equal bands, one model per item. Per-item models are created, removed and rebound by the
 * CurveItemChanged callbacks, and updateViewLength must run after position or list changes so each
 * model scales to the current pixel length; property calls go to the base axis first, then the
 * single model.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItemChanged;
import RalraVio.GUI.Curve.JAxis;
import RalraVio.Utility.TextUtility;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class JYAxis2 extends JAxis implements CurveItemChanged{
	/**
	 * Drives mapping and ticks in mode one. In the other modes it is the fallback of getAxisModel,
	 * the template whose settings new per-item models copy, and the source of grid positions in
	 * z-order mode.
	 */
	private DoubleAxisModel singleModel;
	/**
	 * Holds one DoubleAxisModel per curve item, in item order, so the index passed to mapCo and
	 * getAxisModel is the item's position; the item callbacks leave it untouched in mode one.
	 */
	private Vector axisModels = new Vector();
	private int axisMode = AXIS_MODE_ONE;

	/**
	 * Mode values are written by Save, read back by Load and compared in mapCo, render and the
	 * item callbacks.
	 */
	public static final int AXIS_MODE_ONE = 0;
	public static final int AXIS_MODE_ZORDER = 1;
	public static final int AXIS_MODE_ARRAY = 2;
	public boolean bRightAxis = false;

	/**
	 * Static, so it is shared by every instance; only the array-mode drawing reads it, to print a
	 * zero label inside each band.
	 */
	public static boolean bShowZeroLine =  false;

	/**
	 * Dash pattern for minor grid lines; render rebuilds dashedStroke from it on every call with a
	 * scale-corrected width.
	 */
	private final float[] dashPattern = { (float) 3};
	private BasicStroke dashedStroke = new BasicStroke( (float) 1.0, BasicStroke.CAP_BUTT,
												 BasicStroke.JOIN_BEVEL, (float) 1.0,
												 dashPattern, (float) 0.0);
	/**
	 * Replaced by render and by dispatchProps according to iAxisLineStype, so this initial solid
	 * stroke only lasts until the first of those calls.
	 */
	private BasicStroke axisStroke = new BasicStroke( (float) 1.0);

	/**
	 * In z-order mode the label text sits barWidth plus 4 pixels away from the axis, beyond the
	 * colored bar.
	 */
	private final int barWidth = 20; //width of the color bar in z-order mode
	public JYAxis2() {
		axisMode = AXIS_MODE_ONE;
		singleModel = new DoubleAxisModel();
	}

	/**
	 * Any int is accepted; a value other than 0, 1 or 2 makes mapCo return 0 and render draw no
	 * ticks.
	 */
	public JYAxis2(int axisMode) {
		this.axisMode = axisMode;
		singleModel = new DoubleAxisModel();
	}

	/**
	 * In mode one the index is ignored. In the other modes singleModel is returned while no
	 * per-item models exist, otherwise the indexed model, and an index outside the list makes
	 * Vector.get throw.
	 */
	public AxisModel getAxisModel(int iAxisModelSequence) {
		if (this.axisMode == this.AXIS_MODE_ONE) {
			return this.singleModel;
		}
		else {
			if(this.axisModels.size() == 0){
				return this.singleModel;
			}
			else
				return (AxisModel) this.axisModels.get(iAxisModelSequence);
		}
	}

	/**
	 * Counts only the per-item models, so it is 0 in mode one even though singleModel is in use.
	 */
	public int getAxisModelNum() {
		return this.axisModels.size();
	}

	public int getAxisMode() {
		return this.axisMode;
	}

	public void changeAxisMode(int newMode) {
	}

	//返回像素查
	public int mapCo(Object x, int iAxisModelSequence) {
		// Screen y grows downward, so m_ptStart is the bottom end and dLength is positive for an
		// upright axis; a zero length gives 0 for every value.
		double dLength = m_ptStart.getY() - m_ptEnd.getY();
		if (dLength == 0) {
			return 0;
		}
		double insOffset = 0;

		if (this.axisMode == this.AXIS_MODE_ONE) {
			insOffset = singleModel.getAxisPos(x, iAxisModelSequence);
			return (int)m_ptStart.getY() - (int)insOffset;
		}
		else if(this.axisMode == this.AXIS_MODE_ZORDER){
			insOffset = ((AxisModel) this.axisModels.get(iAxisModelSequence)).getAxisPos(x, iAxisModelSequence);
			return (int)m_ptStart.getY() - (int)insOffset;
		}
		else if (this.axisMode == this.AXIS_MODE_ARRAY) {

			DoubleAxisModel currentAxisModel = (DoubleAxisModel) this.axisModels.get(iAxisModelSequence);
			// Array mode gives each model an equal band, with index 0 at the top. Example: start y
			// 400, end y 100 and 3 models give viewRange 100; for index 1 with minValue 0, length
			// 10 and x = 5, scale is 0.5 and y = 200 + 100 - 50 = 250, inside the band 200..300.
			// The value is read through toString, so a non-numeric x throws NumberFormatException.
			double viewRange = dLength / axisModels.size();
			//本区间的范围
			double scale = ( (Double.parseDouble(x.toString()) - currentAxisModel.minValue) / (currentAxisModel.length));
			//本区间的scale
			int y = (int) ( (iAxisModelSequence + 1) * viewRange + m_ptEnd.getY() -
					   scale * viewRange);
			//y轴坐标,映射到所在区间
			int newY1 = (int) (iAxisModelSequence * viewRange + m_ptEnd.getY());
			int newY2 = (int) ( (iAxisModelSequence + 1) * viewRange + m_ptEnd.getY());
			// Values outside the model's range are clamped to the band edges, so a curve never
			// spills into a neighbouring band.
			if (y <= newY1) {
				y = newY1;
			}
			if (y >= newY2) {
				y = newY2;
			}
			return y;
		}
		else{
			return 0;
		}
	}

	/**
	 * The write order here must match Load exactly: base fields, mode, model count, each per-item
	 * model, the single model, then the right-side flag. An IOException is swallowed, which can
	 * leave a partly written archive.
	 */
	public void Save(XArchive ar, int iSaveMode,int iVersion) {
		try {
			super.Save(ar, iSaveMode,iVersion);

			ar.writeInt(this.axisMode);
			int iSize = axisModels.size();
			ar.writeInt(iSize);
			for (int i = 0; i < iSize; i++) {
				( (DoubleAxisModel) this.axisModels.get(i)).Save(ar,
					iSaveMode,iVersion);
			}
			this.singleModel.Save(ar, iSaveMode,iVersion);
			ar.writeBoolean(this.bRightAxis);
		}
		catch (IOException ex) {
			
		}

	}

	public void Load(XArchive ar, int iSaveMode,int iVersion) {
		try {
			super.Load(ar, iSaveMode,iVersion);

			// Loaded models are appended to whatever the list already holds, since the list is not
			// cleared first, and they are not bound to curve items here.
			this.axisMode = ar.readInt();
			int iSize = ar.readInt();
			DoubleAxisModel model;
			for (int i = 0; i < iSize; i++) {
				model = new DoubleAxisModel();
				model.Load(ar, iSaveMode,iVersion);
				this.axisModels.add(model);
				model = null;
			}
			// The single model is read only from version 255 on, and before version 445 only in
			// mode one; for example version 300 in z-order mode skips it, while version 445 reads
			// it in every mode.
			if(iVersion>=255&&(this.axisMode == AXIS_MODE_ONE||iVersion>=445))
				this.singleModel.Load(ar, iSaveMode,iVersion);
			// Archives older than version 245 keep the default left-side placement.
			if(iVersion>=245)
				this.bRightAxis = ar.readBoolean();
		}
		catch (IOException ex) {
		   
		}
	}

	//获取首个刻度文字的宽度
	public int getLeftTipMargin() {
		// Returns 0 when tip text is hidden or the axis sits on the right, so only a left axis
		// reserves space; i is fixed at 0, so the width is measured whenever gap1 is at least 0.
		if (!bShowTipText)
			return 0;
		if (bRightAxis==true)
			return 0;
		int i = 0;
		if (i <= this.singleModel.gap1) {
			String str = this.singleModel.getMajorTip(i);
			return (int) TextUtility.getInstance().getDimension(str,this.lfMark).getWidth();
		}
		return 0;
	}
	//获取首个刻度文字的宽度
	public int getRightTipMargin() {
		// Mirror of getLeftTipMargin: space is reserved only for an axis drawn on the right.
		if (!bShowTipText)
			return 0;
		if (bRightAxis==false)
			return 0;
		int i = 0;
		if (i <= this.singleModel.gap1) {
			String str = this.singleModel.getMajorTip(i);
			return (int) TextUtility.getInstance().getDimension(str,this.lfMark).getWidth();
		}
		return 0;
	}

	public void setPositionInfo(Point ptStart, Point ptEnd) {
		// Recomputing view lengths right after the base stores the points keeps every model scaled
		// to the new pixel length; without it mapCo and the ticks would use the old length.
		super.setPositionInfo(ptStart, ptEnd);
		updateViewLength();
	}

	public void setPositionInfo(Point pos, int len) {
    }
	//设置坐标轴模型的视图长度，在setPositionInfo()中调用

	private void updateViewLength(){
		// The single model and z-order models get the full pixel length, while array models share
		// it by long division. Example: 301 pixels over 3 models gives 100 each, with the extra
		// pixel dropped.
		this.singleModel.setViewLength( (long) (Math.abs(m_ptStart.y - m_ptEnd.y)));
		for (int i = 0; i < this.axisModels.size(); i++) {
			DoubleAxisModel currentAxisModel = (DoubleAxisModel) this.axisModels.
				get(i);
			if (this.axisMode == this.AXIS_MODE_ZORDER) {
				currentAxisModel.setViewLength( (long) (Math.abs(m_ptStart.y -
					m_ptEnd.y)));
			}
			else if (this.axisMode == this.AXIS_MODE_ARRAY) {
				currentAxisModel.setViewLength( (long) (Math.abs(m_ptStart.y -
					m_ptEnd.y)) / this.axisModels.size());
			}
		}
	}
	/**
	 * Labels every major tick from index 0 through gap1, then draws grid lines reaching
	 * iGridLength into the plot: solid major lines for indices 1 to gap1-1 and dashed minor lines
	 * for k 1 to gap2-1 inside each major interval.
	 */
	private void drawSingleAxisTicks(Graphics2D g,FontRenderContext fontRenderContext,boolean bGrid, int iGridLength,Color crGrid){
		DoubleAxisModel currentAxisModel = this.singleModel;
		if(this.bShowTipText){
			int iInsCount = 0;
			for (iInsCount = 0; iInsCount <= currentAxisModel.gap1; iInsCount++) {
				double pos = currentAxisModel.getMajorRuler(iInsCount);
				String str = currentAxisModel.getMajorTip(iInsCount);
				// A null tip string skips only that label.
				if(str!=null){
					TextLayout majorTipLayout = new TextLayout(str, this.lfMark,
								   fontRenderContext);
					// Adding half the text height to the baseline centres the label on the tick
					// row.
					float y = (float) (this.m_ptStart.getY() - pos +  majorTipLayout.getBounds().
									   getHeight() / 2);
					// A left axis right-aligns the text 2 pixels left of the axis; a right axis
					// starts the text 2 pixels right of it.
					if (bRightAxis == false)
						majorTipLayout.draw(g,
										(float) (this.m_ptStart.getX() -
												 majorTipLayout.getBounds().
												 getWidth() - 2), y);
					else
						majorTipLayout.draw(g,
											(float) (this.m_ptStart.getX() + 2), y);
				}
			}
		}
		if (bGrid) {
		    g.setColor(crGrid);
			int gap1 = currentAxisModel.gap1;
			int gap2 = currentAxisModel.gap2;
			for (int i = 0; i < gap1; i++) {

				double pos = currentAxisModel.getMajorRuler(i);
				g.setStroke(axisStroke);
				if (i != 0) {
					if (bRightAxis == false) {
						g.drawLine(
							(int) (this.m_ptStart.getX()),
							(int) (this.m_ptStart.getY() - pos),
							(int) (this.m_ptStart.getX() + iGridLength),
							(int) (this.m_ptStart.getY() - pos));
				   }
				    else {
						g.drawLine(
									(int) (this.m_ptStart.getX() - iGridLength),
									(int) (this.m_ptStart.getY() - pos),
									(int) (this.m_ptStart.getX()),
									(int) (this.m_ptStart.getY() - pos));
					}

				}
				if (i == gap1) {
					break;
				}

				for (int k = 1; k < gap2; k++) {
					if (i == 0 && k == 0) {
						continue;
					}
					double ins = currentAxisModel.getMinorRuler(i, k);
					g.setStroke(dashedStroke);
					if (bRightAxis == false) {
						g.drawLine(
									(int) (this.m_ptStart.getX()),
									(int) (this.m_ptStart.getY() - ins),
									(int) (this.m_ptStart.getX() + iGridLength),
									(int) (this.m_ptStart.getY() - ins));
					}
					else {
						g.drawLine(
								(int) (this.m_ptStart.getX() - iGridLength),
								(int) (this.m_ptStart.getY() - ins),
								(int) (this.m_ptStart.getX()),
								(int) (this.m_ptStart.getY() - ins));
					}
				}

			}
		}

	}
	/**
	 * Nothing is drawn when there are no models, the axis has no length, or each model would get 1
	 * pixel or less.
	 */
	private void drawZOrderAxisTicks(Graphics2D g,FontRenderContext fontRenderContext,boolean bGrid, int iGridLength, Color crGrid) {
		if(this.axisModels.size()==0)
			return;
		double dLength = this.m_ptStart.getY() - this.m_ptEnd.getY();
		if(dLength==0)
			return;
		if(dLength/this.axisModels.size()<=1)
			return;
		if (this.bShowTipText) {
			DoubleAxisModel tempModel;
			String strStartValue = "";
			String strEndValue = "";
			int iVerticalSpaceHeightSum = 0;
			double fDrawTextVerticalOffset = 0;
			// For each visible item, its minimum is labelled at the bottom and its maximum at the
			// top, each next to a bar in the item's line color. Labels stack away from the axis
			// ends: the offset grows by text height plus 5 per visible item, so with 10-pixel text
			// the second item sits 15 pixels in and the third 30. Hidden items do not advance it.
			for (int i = 0; i < this.axisModels.size(); i++) {
				tempModel = (DoubleAxisModel) this.axisModels.get(i);
				 if (!tempModel.getCurveItem().bShow) {
					continue;
				}
				// Utility.parseDouble turns the value into text with the model's decimal places;
				// the top value is minValue plus the model's length.
				strStartValue = Utility.parseDouble(tempModel.minValue, tempModel.getDecimalPlaces());
				strEndValue = Utility.parseDouble(tempModel.minValue + tempModel.getLength(),tempModel.getDecimalPlaces());
				g.setColor(tempModel.getCurveItem().crLine);

				TextLayout majorTipLayout = new TextLayout(
					strStartValue, this.lfMark, fontRenderContext);
				// The bar height comes from the minimum label's bounds and is reused for the
				// maximum bar.
				fDrawTextVerticalOffset = majorTipLayout.getBounds().getHeight();
				float y = (float) (this.m_ptStart.getY() -
								   iVerticalSpaceHeightSum);
				if (bRightAxis == false) {
					g.fillRect( (int) (this.m_ptStart.getX() - 2 - barWidth), (int) (y - fDrawTextVerticalOffset),
							barWidth, (int) fDrawTextVerticalOffset);
					majorTipLayout.draw(g,
										(float) (this.m_ptStart.getX() -
												 majorTipLayout.getBounds().
												 getWidth() - 4 - barWidth), y);
				}
				else {
					g.fillRect( (int) (this.m_ptStart.getX() + 2), (int) (y - fDrawTextVerticalOffset),
							barWidth, (int) fDrawTextVerticalOffset);
					majorTipLayout.draw(g,
										(float) (this.m_ptStart.getX() +
												 +4 + barWidth), y);
				}
				majorTipLayout = new TextLayout(strEndValue, this.lfMark,
												fontRenderContext);
				// The maximum label stacks downward from the top end; its baseline is pushed down
				// by the text height so the glyphs sit below y, level with the bar.
				y = (float) (this.m_ptEnd.getY() + iVerticalSpaceHeightSum);
				if (bRightAxis == false) {

					g.fillRect( (int) (this.m_ptStart.getX() - 2 - barWidth),
							   (int) (y),
							barWidth, (int) fDrawTextVerticalOffset);
					majorTipLayout.draw(g,
										(float) (this.m_ptStart.getX() -
												 majorTipLayout.getBounds().
												 getWidth() - 4 - barWidth),
										y + (int) majorTipLayout.getBounds().getHeight());

				}
				else {
					g.fillRect( (int) (this.m_ptStart.getX() + 2), (int) (y),
							barWidth, (int) fDrawTextVerticalOffset);
					majorTipLayout.draw(g,
										(float) (this.m_ptStart.getX() +
												 4 + barWidth),
										y + (int) majorTipLayout.getBounds().getHeight());
				}
				iVerticalSpaceHeightSum += (int) (fDrawTextVerticalOffset + 5);
			}

		}

		// Grid rows come from singleModel, not from the per-item models, so every item shares one
		// grid; majors are drawn for indices 1 through gap1 and minors stop after the last major.
		if (bGrid) {//加入刻度以网格形式

			DoubleAxisModel currentAxisModel=this.singleModel;
			int gap1 = currentAxisModel.gap1;
			int gap2 = currentAxisModel.gap2;
			g.setColor(crGrid);
			for (int i = 0; i <= gap1; i++) {

				double pos = currentAxisModel.getMajorRuler(i);
				g.setStroke(axisStroke);
				if (i != 0) {
					if (bRightAxis == false) {
						g.drawLine(
							(int) (this.m_ptStart.getX()),
							(int) (this.m_ptStart.getY() - pos),
							(int) (this.m_ptStart.getX() + iGridLength),
							(int) (this.m_ptStart.getY() - pos));
					}
					else {
						// On the right side the grid line is anchored at the end point's x.
						g.drawLine(
								(int) (this.m_ptEnd.getX() - iGridLength),
								(int) (this.m_ptStart.getY() - pos),
								(int) (this.m_ptEnd.getX()),
								(int) (this.m_ptStart.getY() - pos));
					}
				}

				if (i == gap1) {
					break;
				}

				for (int k = 1; k < gap2; k++) {
					if (i == 0 && k == 0) {
						continue;
					}
					double ins = currentAxisModel.getMinorRuler(i, k);
					g.setStroke(dashedStroke);
					if (bRightAxis == false) {
						g.drawLine(
									(int) (this.m_ptStart.getX()),
									(int) (this.m_ptStart.getY() - ins),
									(int) (this.m_ptStart.getX() + iGridLength),
									(int) (this.m_ptStart.getY() - ins));
					}
					else {
						g.drawLine(
								(int) (this.m_ptEnd.getX() - iGridLength),
								(int) (this.m_ptStart.getY() - ins),
								(int) (this.m_ptEnd.getX()),
								(int) (this.m_ptStart.getY() - ins));
					}
				}

			}
		}
	}

	/**
	 * Each model owns a band of the axis, with index 0 at the top; its maximum is labelled at the
	 * band's top edge and its minimum at the bottom edge, each with a short tick as wide as the
	 * label plus 2 pixels.
	 */
	private void drawArrayAxisTicks(Graphics2D g,FontRenderContext fontRenderContext,boolean bGrid, int iGridLength, Color crGrid) {
		if(this.axisModels.size()==0)
			return;
		double dLength = this.m_ptStart.getY() - this.m_ptEnd.getY();
		if(dLength==0)
			return;
		// Example: 300 pixels and 4 models give 75-pixel bands; 3 pixels and 4 models give 0.75,
		// and nothing is drawn.
		double dViewRange = dLength / this.axisModels.size();

		if(dViewRange<=1)
			return;

		DoubleAxisModel currentAxisModel = null;

		if (this.bShowTipText) {
			g.setStroke(axisStroke);
			for (int i = 0; i < this.axisModels.size(); i++) {
				currentAxisModel = (DoubleAxisModel) this.axisModels.get(i);
				 if (!currentAxisModel.getCurveItem().bShow) {
					continue;
				}
				g.setColor(currentAxisModel.getCurveItem().crLine);

				double y1 = 0;
				double currenctViewRange = dViewRange;
				// y1 is the band's top edge and y2 its bottom edge, measured from the top end of
				// the axis.
				y1 = this.m_ptEnd.y + i * dViewRange;
				double y2 = y1 + currenctViewRange;
				String firstTip = Utility.parseDouble(currentAxisModel.minValue,
					currentAxisModel.getDecimalPlaces());
				String lastTip = Utility.parseDouble(currentAxisModel.minValue +
					currentAxisModel.getLength(),
					currentAxisModel.getDecimalPlaces());
				TextLayout tl;
				if (bRightAxis == false) {
					tl = new TextLayout(lastTip, this.lfMark,
										fontRenderContext);
					// The maximum's baseline is dropped by the text height plus 2 so the text sits
					// just under the band's top edge.
					g.drawLine(this.m_ptEnd.x, (int) y1,
							   (int) (this.m_ptEnd.x - tl.getBounds().getWidth() - 2), (int) y1);
					tl.draw(g,
							 (float) (this.m_ptEnd.x - tl.getBounds().getWidth() - 2),
									   (float) (y1 + tl.getBounds().getHeight() + 2));

					tl=new TextLayout(firstTip, this.lfMark,
										fontRenderContext);
					g.drawLine(this.m_ptEnd.x, (int) y2,
						(int) (this.m_ptEnd.x - tl.getBounds().getWidth() - 2), (int) y2);
					tl.draw(g,
							 (float) (this.m_ptEnd.x - tl.getBounds().getWidth() - 2),
									   (float) (y2 - 2));

				}
				else {
					tl = new TextLayout(lastTip, this.lfMark,
										fontRenderContext);
					g.drawLine(this.m_ptEnd.x, (int) y1,
						(int) (this.m_ptEnd.x + tl.getBounds().getWidth() + 2), (int) y1);
					tl.draw(g,
							(float) m_ptEnd.x + 2,
									   (float) (y1 + tl.getBounds().getHeight() + 2));
					tl = new TextLayout(firstTip, this.lfMark,
										fontRenderContext);
					g.drawLine(this.m_ptEnd.x, (int) y2,
						(int) (this.m_ptEnd.x + tl.getBounds().getWidth() + 2), (int) y2);
					tl.draw(g,
							(float) m_ptEnd.x + 2,
									   (float) (y2 - 2));
				}
			}
		}
		int gap1 = 0;
		int gap2 = 0;
		// Major grid rows of each band use that band's own model and gap1. On the left they are
		// offset down from the band's top; on the right they are measured up from the bottom end
		// as start y minus i bands minus the ruler position.
		if (bGrid) { //加入刻度网格，以网格形式加入
			g.setColor(crGrid);
			for (int i = 0; i < this.axisModels.size(); i++) {
				currentAxisModel = (DoubleAxisModel) this.axisModels.get(i);
				double y1 = 0;
				y1 = this.m_ptEnd.y + i * dViewRange;
				gap1 = currentAxisModel.gap1;
				gap2 = this.singleModel.gap2;
				for (int m = 0; m <= gap1; m++) {
					double pos = currentAxisModel.getMajorRuler(m);
					g.setStroke(dashedStroke);
					if (m != 0) {
						if (bRightAxis == false) {
							g.drawLine(
								(int) (this.m_ptStart.getX()),
								(int) (y1 + pos),
								(int) (this.m_ptStart.getX() + iGridLength),
								(int) (y1 + pos));
						}
						else {
							g.drawLine(
									(int) (this.m_ptEnd.getX() - iGridLength),
									(int) (this.m_ptStart.getY() - i * dViewRange -
										   pos),
									(int) (this.m_ptEnd.getX()),
									(int) (this.m_ptStart.getY() - i * dViewRange -
										   pos));
						}
					}

					if (m == this.singleModel.gap1) {
						break;
					}

					for (int n = 1; n < gap2; n++) {
						if (m == 0 && n == 0) {
							continue;
						}
						this.singleModel.getMinorRuler(m, n);
						g.setStroke(dashedStroke);

					}

				}
			}

		}
		// Zero is labelled only for visible models whose range strictly contains it. Example:
		// minValue -5 with length 10 qualifies; minValue 0 does not. The row comes from mapCo, so
		// it is clamped to the band, and the baseline is 4 pixels below it.
		if(bShowZeroLine){
			g.setStroke(axisStroke);
            for (int i = 0; i < this.axisModels.size(); i++) {
				currentAxisModel = (DoubleAxisModel) this.axisModels.get(i);
				if (!currentAxisModel.getCurveItem().bShow) {
					continue;
				}
				g.setColor(currentAxisModel.getCurveItem().crLine);
				boolean isZeroInVisibleRange=false;
				if(currentAxisModel.minValue<0&&(currentAxisModel.minValue+currentAxisModel.getLength()>0)){
					isZeroInVisibleRange=true;
				}
				int zeroPos = mapCo(0, i);//得到原点坐标值
				if (bRightAxis == false) {//如果坐标轴显示在左侧
					if(isZeroInVisibleRange)
					{
						TextLayout tl = new TextLayout("0.0", this.lfMark,
										fontRenderContext);
						tl.draw(g,
							 (float) (this.m_ptEnd.x - tl.getBounds().getWidth() - 2),
								zeroPos+4);

					}
				}
				else
					if(isZeroInVisibleRange)
					{
						TextLayout tl = new TextLayout("0.0", this.lfMark,
										fontRenderContext);

						tl.draw(g,
							(float) m_ptEnd.x + 2,
								zeroPos+4);
					}
			}
		}
	}

	/**
	 * Sets the font, stroke and color, rebuilds the strokes for the current scale, draws the ticks
	 * for the current mode, then draws the axis line and the title.
	 */
	public void render(Graphics2D g,boolean bGrid, int iGridLength, Color crGrid, boolean bAxix) {
		FontRenderContext fontRenderContext = g.getFontRenderContext();
		g.setFont(this.lfMark);
		g.setStroke(axisStroke);
		g.setColor(this.crMark);
		// The stroke in use before this call is kept so it can be put back after a scaled-down
		// draw.
		BasicStroke bs=axisStroke;

		//原来的BasicStroke是根据系统的DPI设定的，如果根据当前的放大倍数计算correctWidth
		double scaleMax=Math.max(g.getTransform().getScaleX(), g.getTransform().getScaleY());
		float correctWidth=(float)1.0;
		if(scaleMax<1&&scaleMax>0)
			correctWidth=(float)(correctWidth/scaleMax);
		// Style 0 is solid; style 1 uses 5-unit dashes; any other value uses 2-unit dashes.
		if(this.iAxisLineStype == 0)
			axisStroke = new BasicStroke( correctWidth, BasicStroke.CAP_BUTT,
												 BasicStroke.JOIN_BEVEL);
		else if(this.iAxisLineStype == 1){//长虚
			float pattern1[] = { (float)5 };
			axisStroke = new BasicStroke( correctWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,(float) 1, pattern1, (float) 0);
		}
		else{//短虚
			float pattern1[] = { (float)2 };
			axisStroke = new BasicStroke( correctWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,(float) 1, pattern1, (float) 0);
		}
		dashedStroke = new BasicStroke( correctWidth, BasicStroke.CAP_BUTT,
												 BasicStroke.JOIN_BEVEL, (float) 1.0,
												 dashPattern, (float) 0.0);

		if (this.axisMode == this.AXIS_MODE_ONE) {
			drawSingleAxisTicks(g,fontRenderContext,bGrid,iGridLength,crGrid);
		}
		else if (this.axisMode == this.AXIS_MODE_ZORDER) {
			drawZOrderAxisTicks(g,fontRenderContext,bGrid,iGridLength,crGrid);
		}
		else if (this.axisMode == this.AXIS_MODE_ARRAY) {
			drawArrayAxisTicks(g,fontRenderContext,bGrid,iGridLength,crGrid);
		}

		//重新设置回来，以免影响坐标轴
		if(scaleMax<1&&scaleMax>0)
			axisStroke=bs;
		if (bAxix) {
			g.setStroke(axisStroke);
			g.setColor(this.crAxis);
			g.drawLine( (int) m_ptStart.getX(), (int) m_ptStart.getY(),
					   (int) m_ptEnd.getX(), (int) m_ptEnd.getY()

						);
		}

		// The title is centred horizontally on the top end point and sits above it by its own
		// height plus 4 pixels.
		if(bShowTitle&&strTitle.length()>0){
			g.setColor(this.crTitle);
			g.setFont(this.lfTitle);
			TextLayout tl = new TextLayout(strTitle, this.lfTitle,
									fontRenderContext);
			tl.draw(g,
					(float) (this.m_ptEnd.getX()-tl.getBounds().getWidth()/2),
					(float) (this.m_ptEnd.getY() - 4-tl.getBounds().getHeight()));
		}

	}

	public Object Clone(boolean bDeep) {
		return null;
	}

	/**
	 * Copies base fields, deep-copies the single model and the side flag, then rebuilds the list
	 * from deep clones of the source's models; the mode is not copied and keeps this object's own
	 * value.
	 */
	public boolean Copy(Object rOri, boolean bDeepCopy) {
		super.Copy(rOri, bDeepCopy);
		JYAxis2 r = (JYAxis2) rOri;
		this.singleModel.Copy(r.singleModel, true);
		this.bRightAxis = r.bRightAxis;
		this.axisModels.clear();
		Iterator iterator = r.axisModels.iterator();
		DoubleAxisModel tempModel;
		while (iterator.hasNext()) {
			tempModel = (DoubleAxisModel) iterator.next();
			this.axisModels.add( (DoubleAxisModel) tempModel.Clone(true));
		}
		return true;

	}

	public boolean getPropTbl(PropertiesTblObj t) {
		super.getPropTbl(t);
		// The single model's properties are collected into a separate table so that in array mode
		// two entries can be removed before they are merged into t.
		PropertiesTblObj tTemp=new PropertiesTblObj();
		this.singleModel.getPropTbl(tTemp);
		if(this.axisMode == this.AXIS_MODE_ARRAY){
			tTemp.RemoveProp(RM.gs("刻度颜色"));//数组模式下不支持设定刻度颜色
			tTemp.RemoveProp(RM.gs("副刻度个数"));//数组模式下不支持设定副刻度个数
		}
		t.combinePropTbl(tTemp);
		t.addProp(MyResourceManager.YAxis,RM.gs("坐标轴位于曲线右侧"),RM.gs("此项用于设定是否显示刻度在坐标轴内侧."),"Boolean");
		return true;
	}

	/**
	 * Lookup order is the base axis, then the single model, then the right-side flag; the last
	 * check matches only on strGroup and ignores name.
	 */
	public Object getProp(String name, String  strGroup) {
		Object obj = super.getProp(name,strGroup);
		if (obj != null)
			return obj;

		obj=this.singleModel.getProp(name,strGroup);
		if(obj!=null)
			return obj;
		if(strGroup.equals(RM.gs("坐标轴位于曲线右侧")) )
			return Boolean.valueOf(bRightAxis);
		return null;
	}

	public boolean dispatchProps(String name, String  strGroup, Object value) {
		// Null values are refused before any handler sees them.
		if(value==null)
			return false;
		boolean bTemp = false;
		bTemp=super.dispatchProps(name, strGroup, value);
		if(bTemp==true)
		{
			// A changed line style rebuilds axisStroke at width 1 right away; render rebuilds it
			// again with a scale-corrected width.
			if (strGroup.equals(MyResourceManager.LineStyle)) {//设定坐标线的线型
				if (iAxisLineStype == 0) //实线
					axisStroke = new BasicStroke((float) 1,
							 BasicStroke.CAP_BUTT,
							 BasicStroke.JOIN_BEVEL);
				else if(iAxisLineStype == 1){//长虚
					float pattern1[] = { (float)5 };
					axisStroke = new BasicStroke((float) 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,(float) 1, pattern1, (float) 0);
				}
				else{//短虚
					float pattern1[] = { (float)2 };
					axisStroke = new BasicStroke((float) 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,(float) 1, pattern1, (float) 0);
				}
			}
			return true;
		}

		// Settings taken by the single model are passed on: in array mode to every per-item model,
		// in z-order mode only the decimal-places group, so z-order labels use the new precision.
		bTemp = this.singleModel.dispatchProps(name, strGroup,value);
		if (bTemp == true) {
			if(this.axisMode==AXIS_MODE_ARRAY){//数组模式下设置个别模型属性
                Iterator iterator=this.axisModels.iterator();
				DoubleAxisModel axis;
                while (iterator.hasNext()) {
					axis = (DoubleAxisModel) iterator.next();
					axis.dispatchProps(name, strGroup, value);
                }
			}
			if(this.axisMode==AXIS_MODE_ZORDER&&(strGroup.equals(RM.gs("数值小数位"))) ){//Z序模式下设置个别模型属性
				Iterator iterator=this.axisModels.iterator();
				DoubleAxisModel axis;
				while (iterator.hasNext()) {
					axis = (DoubleAxisModel) iterator.next();
					axis.dispatchProps(name, strGroup, value);
				}
			}
			return true;
		}

		if (strGroup.equals(RM.gs("坐标轴位于曲线右侧")) ) {
			// The value must be a Boolean here; any other type throws ClassCastException.
			bRightAxis = ((Boolean)value).booleanValue();
			return true;
		}
		return false;

	}

	//items change listener
	public void onAddItem(CurveItem c){
		// In the multi-model modes the new model is appended, so its index matches the item's. It
		// listens for limit changes on the item's data, takes the single model's current settings
		// and is bound to the item. View lengths are then recomputed so array bands shrink to fit
		// the new count.
		if(this.axisMode==AXIS_MODE_ONE)
			return;
		DoubleAxisModel axisModel=new DoubleAxisModel();
		this.axisModels.add(axisModel);
		c.getCurveDataModel().addCurveDataModelLimitChangeListner(axisModel);
		axisModel.Copy(this.singleModel, true);//应用目前的坐标轴属性
		axisModel.bindCurveItem(c);
		updateViewLength();//更新视图长度
	}
	public void onDelItem(int id){
		if(this.axisMode==AXIS_MODE_ONE)
			return;
		// Vector.remove(int) removes by position and shifts later models down, keeping indices
		// aligned with the remaining items; an index outside the list throws.
		this.axisModels.remove(id);
		updateViewLength();
	}
	public void onItemReset(Vector elementVector){
		if(this.axisMode==AXIS_MODE_ONE)
			return;
		// Rebuilds the whole list in the order of elementVector, with each new model set up as in
		// onAddItem.
		this.axisModels.clear();
		DoubleAxisModel axisModel=null;
		Iterator iterator=elementVector.iterator();
		CurveItem itemI=null;
		while(iterator.hasNext()){
			itemI=(CurveItem)iterator.next();
			axisModel=new DoubleAxisModel();
			this.axisModels.add(axisModel);
			itemI.getCurveDataModel().addCurveDataModelLimitChangeListner(axisModel);
			axisModel.Copy(this.singleModel, true);//应用目前的坐标轴属性
			axisModel.bindCurveItem(itemI);
		}
		updateViewLength();
	}

	/**
	 * Rebinds existing models to items by position without creating any, so axisModels must hold
	 * at least as many models as elementVector, or get throws.
	 */
	public void onItemCorresponding(Vector elementVector){
		if(this.axisMode==AXIS_MODE_ONE)
			return;
		CurveItem curveItem=null;
		DoubleAxisModel axisModel=null;
		for(int i=0;i<elementVector.size();i++){
			curveItem=(CurveItem)elementVector.get(i);
			axisModel=(DoubleAxisModel)this.axisModels.get(i);
			curveItem.getCurveDataModel().addCurveDataModelLimitChangeListner(axisModel);
			axisModel.bindCurveItem(curveItem);
		}
		updateViewLength();
	}

}
