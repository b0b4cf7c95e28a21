/*
 * Draws a curve chart from a HisDraw2 into a given rectangle of a Graphics2D, working on a clone
 * so the source's colors and bounds are not changed. The constructor clones the source and
 * blackens its axis colors, and its line colors too when output is not in color. paint shrinks the
 * rectangle to a plot area and inverts line colors against the panel color. It then draws each
 * shown curve and, when enabled, one or two vernier lines with value boxes, followed by the axes
 * and the legend. The curve lists of source and clone are read by the same index.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.GUI.ShapeFunc;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class CurveDrawer {
	/**
	 * Supplies curve data, show flags, vernier positions and tip texts; paint writes screen
	 * positions back into its data points.
	 */
	HisDraw2 source;
	/**
	 * Clone whose axis colors, line colors and bounds are set here and in paint; paint reassigns
	 * its line colors on every call.
	 */
	HisDraw2 blackCopy;

	/**
	 * Used for vernier text, axis mark labels and legend labels.
	 */
	public Font font = new Font(RM.gs(RM.getFontType("宋体")), Font.PLAIN, 10);
	public boolean showLegend = true;
	public boolean showPointName = false;

	/**
	 * When isColor is false every curve line in the clone becomes black before paint's inversion
	 * step.
	 */
	public CurveDrawer(HisDraw2 source, boolean isColor) {
		this.source = source;
		blackCopy = (HisDraw2) source.Clone(true);

		blackCopy.getXAxis().crAxis = Color.BLACK;
		blackCopy.getXAxis().crMark = Color.BLACK;
		blackCopy.getXAxis().crTitle = Color.BLACK;
		blackCopy.getYAxis().crAxis = Color.BLACK;
		blackCopy.getYAxis().crMark = Color.BLACK;
		blackCopy.getYAxis().crTitle = Color.BLACK;

		if (!isColor) {
			for (int i = 0; i < blackCopy.curveItems.size(); i++) {
				blackCopy.curveItems.get(i).crLine = Color.BLACK;
			}
		}
		// True for any configured value other than "0".
		showPointName = !X2.getConfServer()
				.GetConfig(RM.gs("运行态配置"), RM.gs("曲线游标显示点名"), "0")
				.equals("0");

	}

	/**
	 * Mutates the caller's rc. For rc (0,0,800,600) with a legend: grow gives (10,20,780,560),
	 * height drops to 420, then width becomes 710 and x becomes 80, leaving room for the Y axis
	 * labels and legend.
	 */
	public void paint(Graphics2D g, Rectangle rc) {
		g.setColor(Color.LIGHT_GRAY);
		g.draw(rc);
		rc.grow(-10, -20);
		if (showLegend) {
			rc.height -= 140;
		} else {
			rc.height -= 10;
		}
		rc.width -= 70;
		rc.x += 70;

		int counts = blackCopy.curveItems.size();

		// A zero-sized plot area leaves the clone's previous bounds in place.
		if (rc.getWidth() != 0.0D && rc.getHeight() != 0.0D) {
			blackCopy.setBound(rc);
		}
		g.setColor(Color.DARK_GRAY);
		g.draw(rc);

		boolean bVGridWanted = false;
		boolean bHGridWanted = false;
		// iGridType 1 asks for horizontal grid lines, 2 for vertical, 3 for both.
		if ((blackCopy.iGridType == 1) || (blackCopy.iGridType == 3)) {
			bHGridWanted = true;
		}

		if ((blackCopy.iGridType == 2) || (blackCopy.iGridType == 3)) {
			bVGridWanted = true;
		}
		int tempCount = blackCopy.curveItems.size();
		// 修改曲线颜色，与背景色相反
		Color panelColor = (Color) blackCopy.getProp(RM.gs("曲线设置"), RM.gs("面板颜色"));
		// Each channel becomes 255 minus the absolute difference from the panel channel, so it
		// stays within 0..255; on a black panel, red (255,0,0) becomes (0,255,255).
		for (int i = 0; i < tempCount; i++) {
			CurveItem item = blackCopy.curveItems.get(i);
			int r = panelColor.getRed() - item.crLine.getRed();
			int green = panelColor.getGreen() - item.crLine.getGreen();
			int b = panelColor.getBlue() - item.crLine.getBlue();
			int nr = 255 - Math.abs(r);
			int ng = 255 - Math.abs(green);
			int nb = 255 - Math.abs(b);
			item.crLine = new Color(nr, ng, nb);
		}
		for (int i = 0; i < tempCount; i++) {
			CurveItem blackCurveItem = blackCopy.curveItems.get(i);
			CurveItem curveItem = source.curveItems.get(i);
			if (curveItem.bShow) {
				// Auto range pads the data span by 10% on each side, for example min 20 and max 70
				// give 15..75; a flat curve gets ±1 instead, which avoids a zero-height axis
				// range.
				if (HisDraw2.bAutoRange) {
					double dTmpMax = curveItem.getCurveDataModel().maxValue();
					double dTmpMin = curveItem.getCurveDataModel().minValue();
					if (dTmpMax == dTmpMin) {
						blackCopy.getYAxis().getAxisModel(i).setMinMaxValue(dTmpMin - 1.0D, dTmpMax + 1.0D);
					} else {
						blackCopy.getYAxis().getAxisModel(i).setMinMaxValue(dTmpMin - (dTmpMax - dTmpMin) * 0.1D,
								dTmpMax + (dTmpMax - dTmpMin) * 0.1D);
					}
				}
				g.setColor(blackCurveItem.crLine);
				float lineThick = blackCurveItem.iLineThick;
				// Thickness below 1 is raised only for the stroke; iLineThick 0 still adds no
				// segments below.
				if (lineThick < 1) {
					lineThick = 1f;
				}
				BasicStroke pStroke = null;
				// Line style 0 is solid, 1 uses 5-pixel dashes and any other value uses 2-pixel
				// dashes.
				if (blackCurveItem.iLineStyle == 0) {
					pStroke = new BasicStroke(lineThick, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
				} else if (blackCurveItem.iLineStyle == 1) {
					float[] dashes = { 5.0F };
					pStroke = new BasicStroke(lineThick, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, dashes, 0.0F);
				} else {
					float[] dashes = { 2.0F };
					pStroke = new BasicStroke(lineThick, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0F, dashes, 0.0F);
				}
				g.setStroke(pStroke);

				boolean first = true;
				// a cached render path is drawn as it is
				boolean lzExecuted = true;
				int lx = -99999999;
				int ly = -99999999;

				GeneralPath g_path = blackCurveItem.renderPath;

				// With no cached path one is built from the data; lzExecuted stays false until a
				// second point arrives or style 3 starts, so a single-point curve draws only its
				// marker.
				if (g_path == null) {
					g_path = new GeneralPath();
					lzExecuted = false;

					int x = 0;
					int y = 0;
					int count = curveItem.getCurveDataModel().size();
					boolean gotAny = false;
					for (int it = 0; it < count; it++) {
						DataPoint point = (DataPoint) curveItem.getCurveDataModel().getAt(it);
						// Both axes map with curve index i, matching the per-curve Y axis model
						// set above.
						x = blackCopy.getXAxis().mapCo(point.time, i);
						y = blackCopy.getYAxis().mapCo(point.value, i);
						point.setScreenPos(x, y);
						// Styles 1 and 5 never start a path; style 3 starts at the plot's
						// bottom-left corner and runs to the first point.
						if (first) {
							if ((blackCurveItem.iLineThick > 0) && (blackCurveItem.iCurveStyle != 1)
									&& (blackCurveItem.iCurveStyle != 5)) {
								if (blackCurveItem.iCurveStyle == 3) {
									g_path.moveTo((float) rc.getX(), (float) rc.getY() + rc.getHeight());
									g_path.lineTo((float) x, (float) y);
									lzExecuted = true;
								} else {
									g_path.moveTo(x, y);
								}
							}

							first = false;
						} else {
							if (blackCurveItem.iLineThick > 0) {
								if ((blackCurveItem.iCurveStyle != 1) && (blackCurveItem.iCurveStyle != 5)) {
									// Styles 0 and 3 join points directly; style 2 steps, first
									// horizontally at the previous y and then vertically.
									if ((blackCurveItem.iCurveStyle == 0) || (blackCurveItem.iCurveStyle == 3)) {
										g_path.lineTo(x, y);
										gotAny = true;
									} else if (blackCurveItem.iCurveStyle == 2) {
										g_path.lineTo(x, ly);
										g_path.lineTo(x, y);
										gotAny = true;
									}
								} else if (blackCurveItem.iCurveStyle == 5) {
									// Style 5 paints a bar immediately, centered on the previous y
									// and spanning from the previous x to this x, instead of
									// adding to the path.
									g.fillRect(lx, ly - blackCurveItem.iLineThick / 2, x - lx,
											blackCurveItem.iLineThick);
									gotAny = true;
								}
							}

							lzExecuted = true;
						}

						lx = x;
						ly = y;
						// Markers of size iBlockSize, centered on the point, are drawn only for
						// curves with fewer than 100 points; point style 2 is a square and 1 a
						// circle.
						if ((count < 100) && (blackCurveItem.iCurveStyle != 5)) {
							if (blackCurveItem.iPointStyle == 2) {
								g.fillRect(x - blackCurveItem.iBlockSize / 2, y - blackCurveItem.iBlockSize / 2,
										blackCurveItem.iBlockSize, blackCurveItem.iBlockSize);
							} else if (blackCurveItem.iPointStyle == 1) {
								g.fillOval(x - blackCurveItem.iBlockSize / 2, y - blackCurveItem.iBlockSize / 2,
										blackCurveItem.iBlockSize, blackCurveItem.iBlockSize);
							}
						}
					}

				}

				// The clip is narrowed to the plot area so lines mapped outside it are cut, then
				// restored.
				if (lzExecuted) {
					Rectangle ocl = g.getClipBounds();
					g.setClip(rc);
					g.draw(g_path);
					g.setClip(ocl);
				}

				// Clears only the local variable; the item's renderPath is left as it was.
				g_path = null;
			}
		}

		// The vernier's x is kept as a fraction of the source panel. Source panel x 50 and width
		// 500 with the line at 300 give 0.5; on a clone panel at x 80 with width 710 that is 435.
		// An empty curve list returns here, before axes, legend and dispose.
		if (source.bV1Show) {
			int vsize = source.curveItems.vsize();

			if (counts == 0) {
				return;
			}
			double left = (double) (source.vernier_1.lineWidth - source.rcPanel.x)
					/ (double) source.rcPanel.width;
			int xTemp = (int) (blackCopy.rcPanel.width * left + blackCopy.rcPanel.x);
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(1.0F));
			g.drawLine(xTemp, blackCopy.rcPanel.y, xTemp, blackCopy.rcPanel.y + blackCopy.rcPanel.height);

			FontRenderContext context = g.getFontRenderContext();
			g.setFont(font);

			double dwTemp = 0;

			// dwTemp is the width of the longest shown name plus ":"; a name stored as three
			// "$"-separated parts uses the middle part. Values are drawn at this offset so they
			// line up.
			if (showPointName) {
				String maxData = "";
				for (int i = 0; i < counts; i++) {
					CurveItem obj = blackCopy.curveItems.get(i);
					if (obj.bShow) {
						String sData = obj.strData;
						String[] strLs = sData.split("\\$");
						if (strLs.length == 3) {
							sData = strLs[1];
						}

						if (sData.length() > maxData.length()) {
							maxData = sData;
						}
					}
				}
				TextLayout layout3 = new TextLayout(maxData + ":", blackCopy.getYAxis().lfMark, context);
				Rectangle2D bounds3 = layout3.getBounds();
				dwTemp = bounds3.getWidth();
			}

			// The legend data format text serves as a sample that sets each row's width and
			// height.
			Object md = blackCopy.getProp("", RM.gs("图例数据格式"));
			String mno = md.toString();

			TextLayout layout2 = new TextLayout(mno, font, context);
			Rectangle2D bounds2 = layout2.getBounds();

			// Height holds vsize rows of h+4 with 2-pixel gaps plus padding; the box's y is
			// replaced by the translation below.
			Rectangle2D ct = new Rectangle2D.Double(xTemp + 14, xTemp + 16, bounds2.getWidth() + 6 + dwTemp + 5,
					3 + (bounds2.getHeight() + 4) * vsize + 2 * (vsize - 1) + 2);

			double lb = ct.getX() + ct.getWidth();
			double rb = ct.getY() + ct.getHeight();

			// The box moves left if it passes the panel's right edge, then moves vertically so its
			// bottom meets the panel bottom.
			Rectangle gxz = ct.getBounds();
			// 右贼界
			if (lb > blackCopy.rcPanel.getX() + blackCopy.rcPanel.getWidth()) {
				gxz.translate((int) (blackCopy.rcPanel.getX() + blackCopy.rcPanel.getWidth() - lb), 0);
			}

			// 底界 移动
			gxz.translate(0, (int) (blackCopy.rcPanel.getY() + blackCopy.rcPanel.getHeight() - rb));
			g.setColor(Color.GRAY);
			g.fill(gxz);
			ShapeFunc.DrawPanel(g, gxz, 1, Color.GRAY, true);

			int x = gxz.x + 4;
			int y = gxz.y + 3;
			int w = (int) (bounds2.getWidth() + dwTemp + 4);
			int h = (int) (bounds2.getHeight() + 4);

			// The last tips_1 entry is a header drawn above the box, pulled left if it would pass
			// the panel's right edge.
			int c = source.tips_1.size();
			String lTips = (String) source.tips_1.get(c - 1);
			TextLayout l = new TextLayout(lTips, font, context);

			int lx;
			if (x + 2 + l.getBounds().getWidth() > blackCopy.rcPanel.x + blackCopy.rcPanel.width) {
				lx = (int) (blackCopy.rcPanel.x + blackCopy.rcPanel.width - l.getBounds().getWidth()) - 2;
			} else {
				lx = x + 2;
			}
			l.draw(g, lx, y - h + 8);
			// c0 counts only shown curves, so tips entries pair with shown curves in order.
			for (int c0 = 0, i = 0; i < counts; i++) {
				CurveItem obj = blackCopy.curveItems.get(i);
				if (obj.bShow) {
					g.setColor(obj.crLine);
					g.fillRect(x, y, w, h);
					g.setColor(Color.black);
					// The limit of 2 keeps any further colons inside the drawn value text.
					if (((String) source.tips_1.get(c0)).indexOf(":") != -1) {
						String[] strs = ((String) source.tips_1.get(c0)).split(":", 2);
						g.drawString(strs[0], x + 2, y + h - 2);
						g.drawString(":" + strs[1], x + 2 + (int) dwTemp, y + h - 2);
					} else {
						g.drawString((String) source.tips_1.get(c0), x + 2, y + h - 2);
					}
					y += h + 2;
					c0++;

				}
			}
		}

		// The second vernier's box is placed at the panel top, names are measured with font rather
		// than the axis mark font, and its header is drawn below the rows.
		if ((source.bV2Show)) {
			double db = (double) (source.vernier_2.lineWidth - source.rcPanel.x)
					/ (double) source.rcPanel.width;
			int xTemp = (int) (blackCopy.rcPanel.width * db + blackCopy.rcPanel.x);
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(1.0F));
			g.drawLine(xTemp, blackCopy.rcPanel.y, xTemp, blackCopy.rcPanel.y + blackCopy.rcPanel.height);
			FontRenderContext context = g.getFontRenderContext();

			int vsize = source.curveItems.vsize();
			if (counts == 0) {
				return;
			}
			g.setFont(font);
			double dwTemp = 0;
			if (showPointName) {
				String maxData = "";
				for (int i = 0; i < counts; i++) {
					CurveItem obj = blackCopy.curveItems.get(i);
					if (obj.bShow) {
						String sData = obj.strData;
						String[] strLs = sData.split("\\$");
						if (strLs.length == 3) {
							sData = strLs[1];
						}

						if (sData.length() > maxData.length()) {
							maxData = sData;
						}
					}
				}

				TextLayout layout3 = new TextLayout(maxData + ":", font , context);
				Rectangle2D bounds3 = layout3.getBounds();
				dwTemp = bounds3.getWidth();
			}

			Object md = blackCopy.getProp("", RM.gs("图例数据格式"));
			String mno = md.toString();

			TextLayout layout2 = new TextLayout(mno, font, context);
			Rectangle2D bounds2 = layout2.getBounds();

			Rectangle2D ct = new Rectangle2D.Double(xTemp + 14, blackCopy.rcPanel.getY(), bounds2.getWidth() + 6
					+ dwTemp + 5, 3 + (bounds2.getHeight() + 4) * vsize + 2 * (vsize - 1) + 2);

			double lb = ct.getX() + ct.getWidth();

			Rectangle gxz = ct.getBounds();
			// 右贼界
			if (lb > blackCopy.rcPanel.getX() + blackCopy.rcPanel.getWidth()) {
				gxz.translate((int) (blackCopy.rcPanel.getX() + blackCopy.rcPanel.getWidth() - lb), 0);
			}

			g.setColor(Color.GRAY);
			
			
			g.fill(gxz);
			ShapeFunc.DrawPanel(g, gxz, 1, Color.GRAY, true);
			int x = gxz.x + 4;
			int y = gxz.y + 3;
			int w = (int) (bounds2.getWidth() + dwTemp + 4);
			int h = (int) (bounds2.getHeight() + 4);
			Color cr = null;
			for (int c = 0, i = 0; i < counts; i++) {
				CurveItem obj = blackCopy.curveItems.get(i);
				if (obj.bShow) {
					cr = obj.crLine;
					g.setColor(cr);
					g.fillRect(x, y, w, h);
					g.setColor(Color.black);
					if (((String) source.tips_2.get(c)).indexOf(":") != -1) {
						// Without a limit, only the text between the first and second colon
						// follows the colon.
						String[] strs = ((String) source.tips_2.get(c)).split(":");
						g.drawString(strs[0], x + 2, y + h - 2);
						g.drawString(":" + strs[1], x + 2 + (int) dwTemp, y + h - 2);
					} else {
						g.drawString((String) source.tips_2.get(c), x + 2, y + h - 2);
					}
					y += h + 2;
					c++;

				}

			}
			g.setColor(Color.BLACK);
			g.setFont(font);

			int c = source.tips_2.size();
			String lTips = (String) source.tips_2.get(c - 1);

			TextLayout l = new TextLayout(lTips, font, context);

			if (x + 2 + l.getBounds().getWidth() > blackCopy.rcPanel.x + blackCopy.rcPanel.width) {
				x = (int) (blackCopy.rcPanel.x + blackCopy.rcPanel.width - l.getBounds().getWidth()) - 2;
			}
			l.draw(g, x + 2, y + h - 2);

		}

		// The axes take this font before rendering, and grid lines span the plot's height and
		// width.
		blackCopy.getXAxis().dispatchProps("", RM.gs("刻度字体"), font);
		blackCopy.getYAxis().dispatchProps("", RM.gs("刻度字体"), font);
		blackCopy.getXAxis().render(g, bVGridWanted, rc.height, Color.LIGHT_GRAY, true);
		blackCopy.getYAxis().render(g, bHGridWanted, rc.width, Color.LIGHT_GRAY, true);

		if (showLegend) {
			// Legend entries per line are half the curve count rounded up, at least 4: 11 curves
			// give 6, 5 curves give 4.
			int iPont = counts / 2;
			if (counts % 2 != 0) {
				iPont++;
			}
			if (iPont < 4) {
				iPont = 4;
			}
			blackCopy.legendPart.iMaxLegendNumPerLine = iPont;
			blackCopy.legendPart.dispatchProps("", RM.gs("图例字体"), font);
			blackCopy.legendPart.render(g);
		}

		// After paint returns normally the Graphics2D is disposed, so callers cannot draw with it
		// further.
		g.dispose();

	}
}
