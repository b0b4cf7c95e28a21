/*
 * Draws a horizontal time axis: tick labels along the top of a dark strip and, when enabled, a
 * boxed time tip at the cursor's x position. As a FaultCurveControl it receives CurveManager's
 * notifications, but only onCurveChanged does work. It converts the microsecond cursor span into
 * the time axis model, which paint then reads for tick positions and labels. doLayout pins the
 * axis to the panel's bottom edge.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

import javax.swing.JPanel;

/** 曲线时间轴面板<p>
 *	绘制时间坐标轴的刻度及光标处的时标提示
 *
 */
public final class CurvePanel extends JPanel implements FaultCurveControl
{
	private Font labelFont = new Font("Dialog", Font.PLAIN, 13);
	private Color textColor = Color.WHITE;
	/**
	 * showCursorTip and cursorPoint are set from outside and read only in paint.
	 */
	public boolean showCursorTip = false;
	public Point cursorPoint = new Point(0, 0);
	private JXAxis xAxis = new JXAxis(new TimeAxisModel2());

	public JXAxis getXAxis()
	{
		return xAxis;
	}

	public void doLayout()
	{
		Rectangle rect = getVisibleRect();
		// The axis runs across the full visible width along the bottom edge.
		xAxis.setPositionInfo(new Point(0, rect.height), new Point(rect.width, rect.height));
	}

	public void paint(Graphics g)
	{
		//定义矩形
		Rectangle rect = getVisibleRect();
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.DARK_GRAY);
		g2.fill(rect);
		// The 60-pixel reduction only feeds the too-narrow check and the tip's vertical placement;
		// tick x positions come from the axis model.
		rect.width -= 60;
		if(rect.width <= 5)
			return;
		BasicStroke solidStroke = new BasicStroke(1.0f);

		Point P1 = new Point(0, 0);
		FontRenderContext frc = g2.getFontRenderContext();

		// 设置字体
		g2.setFont(labelFont);
		g2.setStroke(solidStroke);
		g2.setColor(textColor);

		//坐标轴
		AxisModel xMdl = xAxis.getAxisModel();
		// gap1 is the index of the last major tick, so the loop includes it.
		for(int i = 0; i <= xMdl.gap1; i++)
		{
			double x_pos = xMdl.getMajorRuler(i);

			P1.setLocation(rect.getX() + x_pos, rect.getY());

			String str = xMdl.getMajorTip(i);
			if(str == null)
				continue;

			String[] tips = str.split("\n");

			double offset = P1.getY() + 4;
			for(int k = 0; k < tips.length; k++)
			{
				TextLayout t1 = new TextLayout(tips[k], labelFont, frc);
				// The first label sits right of its tick, the last sits left of it and the others
				// are centred, which keeps the edge labels inside the strip.
				if(i == 0)
					t1.draw(g2, (float) (P1.getX() + 1), (float) (offset + t1.getBounds().getHeight()));
				else if(i == xMdl.gap1)
					t1.draw(g2, (float) (P1.getX() - t1.getBounds().getWidth() - 1),
						(float) (offset + t1.getBounds().getHeight()));
				else
					t1.draw(g2, (float) (P1.getX() - t1.getBounds().getWidth() / 2),
						(float) (offset + t1.getBounds().getHeight()));
				offset += t1.getBounds().getHeight() + 2; //添加一行的高度
			}

		}
		if(showCursorTip)
		{
			String tip = xAxis.getAxisModel().getTip(cursorPoint.x, 0);
			// A multi-line tip is flattened to one line, e.g. "a\nb" becomes "a:b".
			tip = tip.replace('\n', ':');
			TextLayout t1 = new TextLayout(tip, labelFont, frc);
			g2.setColor(Color.BLUE);
			// The box is centred on the cursor x with 2 pixels of padding on each side and rests
			// on the bottom edge.
			g2.fillRect((int) (cursorPoint.x - t1.getBounds().getWidth() / 2 - 2),
				(int) (rect.getY() + rect.getHeight() - t1.getBounds().getHeight() - 3),
				(int) t1.getBounds().getWidth() + 4, (int) t1.getBounds().getHeight() + 3);
			g2.setColor(Color.WHITE);
			t1.draw(g2, (float) (cursorPoint.x - t1.getBounds().getWidth() / 2),
				(float) (rect.getY() + rect.getHeight() - 2));
		}
	}

	//设置新的波形提供者的时候，该方法被调用
	public void resetWave(WaveProvider provider)
	{
	}

	//当某曲线项被选定的时候，该方法被调用
	public void setCurveItem(FWCItem ci)
	{}

	//当前时标改变的时候，该方法被调用，更新时间轴
	public void onCurveChanged(Span span)
	{

		// start is in microseconds: (long) start / 1000 gives whole milliseconds and start % 1000
		// the remainder, e.g. 1,500,250 gives 1500 and 250.
		double start = span.start;

		((TimeAxisModel2) xAxis.getAxisModel()).setTimeAxis((long) start / 1000, (int) (start % 1000), span.length);

	}

	//刷新通知
	public void refresh()
	{
	}

}
