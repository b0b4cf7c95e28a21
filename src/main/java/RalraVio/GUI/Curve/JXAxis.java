/*
 * Draws a horizontal axis backed by one AxisModel, which supplies tick offsets, labels and the
 * value-to-offset mapping. setPositionInfo(Point, Point) must run before drawing or mapping,
 * because it fixes the end points and hands the pixel span to the model. render and mapCo measure
 * from m_ptStart and flip the offset sign when the start lies right of the end, so the axis can
 * run either way. Property reads and writes try the model first and then the base settings.
 * Copying and saving handle the base settings first, then the model.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Utility.TextUtility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

public class JXAxis extends JAxis {
	/**
	 * The no-argument constructor leaves this null; render returns early in that case, but most
	 * other methods dereference it without a check.
	 */
	private AxisModel axisModel;

	public JXAxis() {
	}

	public JXAxis(AxisModel axisModel) {
		this.axisModel = axisModel;
	}

	public AxisModel getAxisModel(int index) {
		return this.axisModel;
	}

	public void setAxisModel(AxisModel model) {
		// The old model's settings are copied into the new model before it is rebuilt and adopted,
		// so the replacement keeps the current configuration.
		model.Copy(axisModel, true);
		model.build();
		axisModel = model;
	}

	@Override
	public int getAxisModelNum() {
		return 1;
	}

	public void setPositionInfo(Point ptStart2, Point ptEnd2) {
		super.setPositionInfo(ptStart2, ptEnd2);
		// Only the horizontal distance is passed, e.g. start x 40 and end x 440 give a view length
		// of 400.
		axisModel.setViewLength((long) Math.abs(ptStart2.x - ptEnd2.x));
	}

	/**
	 * Has no effect; position changes only through the two-point form.
	 */
	public void setPositionInfo(Point s, int length) {
	}

	/**
	 * Measures only the first non-null major label in lfMark, splitting it into lines when it
	 * holds line breaks; returns 0 when labels are hidden or all null.
	 */
	public int getTipHight() {
		if (!bShowTipText)
			return 0;
		for (int i = 0; i <= axisModel.gap1; i++) {
			String str = axisModel.getMajorTip(i);
			if (str == null)
				continue;
			String[] dd = str.split("\n");
			if (dd.length == 1)
				return (int) TextUtility.getInstance().getDimension(str, lfMark).getHeight();
			return (int) TextUtility.getInstance().getDimension(dd, lfMark, 1).getHeight();
		}
		return 0;
	}

	public AxisModel getAxisModel() {
		return getAxisModel(0);
	}

	public void render(Graphics2D g, boolean bMinRuler, int minRulerLen, Color crMinRuler, boolean renderAxis) {
		if (axisModel == null)
			return;

		BasicStroke stroke1;
		BasicStroke strokeMark;

		float lineWidth = 1.0f;
		// When the transform shrinks drawing, the width is divided by the scale so the line stays
		// about one device pixel wide, e.g. scale 0.5 gives width 2.0.
		double scale = Math.max(g.getTransform().getScaleX(), g.getTransform().getScaleY());
		if (scale < 1 && scale > 0)
			lineWidth = (float) (lineWidth / scale);
		if (iAxisLineStype == 0)
			stroke1 = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		else if (iAxisLineStype == 1) {
			float[] Dash = { 5 };
			float lineWidth1 = 1.0f;
			stroke1 = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, lineWidth1, Dash, 0);
		} else {
			float[] Dash = { 2 };
			float lineWidth1 = 1.0f;
			stroke1 = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, lineWidth1, Dash, 0);
		}
		// Minor ticks always use a 3-unit dash of the same width, whatever iAxisLineStype holds.
		float[] Dash = { 3 };
		float lineWidth1 = 1.0f;
		strokeMark = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, lineWidth1, Dash, 0);

		Point ptStart = new Point(0, 0);
		int i;

		FontRenderContext context = g.getFontRenderContext();

		g.setFont(lfMark);
		g.setStroke(stroke1);
		g.setColor(crMark);

		if (bShowTipText)
			for (i = 0; i <= axisModel.gap1; i++) {
				double dis = axisModel.getMajorRuler(i);
				// Places the major tick dis pixels from the start, toward the end point.
				if (m_ptStart.getX() > m_ptEnd.getX())
					ptStart.setLocation(m_ptStart.getX() - dis, m_ptStart.getY());
				else
					ptStart.setLocation(m_ptStart.getX() + dis, m_ptStart.getY());
				String str = axisModel.getMajorTip(i);
				if (str != null) {
					String[] strs = str.split("\n");
					// Label lines stack downward from 6 pixels below the axis, each one its own
					// height plus 2 below the previous one.
					double xH = ptStart.getY() + 6;
					for (int kk = 0; kk < strs.length; kk++) {
						String s = strs[kk];
						TextLayout tt = new TextLayout(s, lfMark, context);
						// The first and last labels are drawn on the inner side of their ticks and
						// middle labels are centred on theirs, so the end labels stay within the
						// axis span.
						if (i == 0) {
							if (m_ptStart.getX() > m_ptEnd.getX())
								tt.draw(g, (float) (ptStart.getX() - tt.getBounds().getWidth() - 1),
										(float) (xH + tt.getBounds().getHeight()));
							else
								tt.draw(g, (float) (ptStart.getX() + 1), (float) (xH + tt.getBounds().getHeight()));
						} else if (i == axisModel.gap1) {
							if (m_ptStart.getX() > m_ptEnd.getX())
								tt.draw(g, (float) (ptStart.getX() + 1), (float) (xH + tt.getBounds().getHeight()));
							else
								tt.draw(g, (float) (ptStart.getX() - tt.getBounds().getWidth() - 1),
										(float) (xH + tt.getBounds().getHeight()));
						} else
							tt.draw(g, (float) (ptStart.getX() - tt.getBounds().getWidth() / 2),
									(float) (xH + tt.getBounds().getHeight()));
						xH += tt.getBounds().getHeight() + 2;
					}
				}
			}
		if (bMinRuler) {
			g.setColor(crMinRuler);

			for (i = 0; i <= axisModel.gap1; i++) {
				double dis = axisModel.getMajorRuler(i);
				if (m_ptStart.getX() > m_ptEnd.getX())
					dis = -dis;
				g.setStroke(stroke1);
				// Ticks follow the axis direction like the labels above, and extend
				// minRulerLen pixels upward.
				g.drawLine((int) (m_ptStart.getX() + dis), (int) m_ptStart.getY(), (int) (m_ptStart.getX() + dis),
						(int) (m_ptStart.getY() - minRulerLen));
				for (int j = 0; j < axisModel.gap2; j++) {
					// Only the pair (0, 0) is skipped; with RangeDataAxisModel it maps to offset
					// 0, where the solid first major tick is already drawn.
					if (i == 0 && j == 0)
						continue;
					double dis2 = axisModel.getMinorRuler(i, j);
					if (m_ptStart.getX() > m_ptEnd.getX())
						dis2 = -dis2;
					g.setStroke(strokeMark);
					g.drawLine((int) (m_ptStart.getX() + dis2), (int) m_ptStart.getY(), (int) (m_ptStart.getX() + dis2),
							(int) (m_ptStart.getY() - minRulerLen));
				}
			}
		}

		if (renderAxis) {
			g.setStroke(stroke1);
			g.setColor(crAxis);
			g.drawLine((int) m_ptStart.getX(), (int) m_ptStart.getY(), (int) m_ptEnd.getX(), (int) (m_ptEnd.getY()));
		}

		if (bShowTitle && strTitle.length() > 0) {
			g.setColor(crTitle);
			g.setFont(lfTitle);

			TextLayout tt = new TextLayout(strTitle, lfTitle, context);
			// The title starts 5 pixels right of the end point, with its text top roughly 5 pixels
			// below it.
			tt.draw(g, (float) (m_ptEnd.getX() + 5), (float) (m_ptEnd.getY() + 5 + tt.getBounds().getHeight()));
		}

	}

	@Override
	public int mapCo(Object obj, int mindex) {
		// The model returns a pixel offset from the start, e.g. start x 100 and offset 50 give
		// 150, or 50 when the axis runs right to left.
		double dis = axisModel.getAxisPos(obj, mindex);
		// Applies the model offset to the start x in the axis direction.
		if (m_ptStart.getX() > m_ptEnd.getX())
			return (int) (m_ptStart.getX()) - (int) dis;
		return (int) (m_ptStart.getX()) + (int) dis;
	}

	@Override
	public Object Clone(boolean bTotal) {
		// The clone gets a copy of this axis's model, so the two axes can be set apart.
		JXAxis axis = new JXAxis((AxisModel) axisModel.Clone(bTotal));
		// Copy also copies the model settings again into the freshly cloned model.
		axis.Copy(this, true);
		return axis;
	}

	@Override
	public boolean Copy(Object obj, boolean bToatl) {
		super.Copy(obj, bToatl);
		JXAxis axis = (JXAxis) obj;
		// Settings are copied into this axis's existing model rather than taking over the source's
		// instance.
		axisModel.Copy(axis.getAxisModel(), true);
		return true;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj tblobj) {
		super.getPropTbl(tblobj);
		axisModel.getPropTbl(tblobj);
		tblobj.resignGroup(MyResourceManager.XAxis);
		return true;
	}

	@Override
	public Object getProp(String strGrouptName, String strPropName) {
		// Model properties take priority: a name the model answers never reaches the base lookup,
		// and null from the model counts as not found.
		Object obj = axisModel.getProp(strGrouptName, strPropName);
		if (obj != null)
			return obj;
		return super.getProp(strGrouptName, strPropName);
	}

	@Override
	public boolean dispatchProps(String strGrouptName, String strPropName, Object obj) {
		if (obj == null)
			return false;
		// A property the model accepts is not offered to the base settings, so a name known to
		// both updates only the model.
		if (axisModel.dispatchProps(strGrouptName, strPropName, obj))
			return true;
		return super.dispatchProps(strGrouptName, strPropName, obj);
	}

	@Override
	public void Save(XArchive ar, int maxVerMajor, int maxVerMinor) {

		super.Save(ar, maxVerMajor, maxVerMinor);
		// The model is written after the base fields, matching the order Load reads them back.
		axisModel.Save(ar, maxVerMajor, maxVerMinor);
	}

	@Override
	public void Load(XArchive ar, int maxVerMajor, int maxVerMinor) {

		super.Load(ar, maxVerMajor, maxVerMinor);
		axisModel.Load(ar, maxVerMajor, maxVerMinor);
	}
}
