/*
 * Shows one sample series twice: the whole series on curve C and a selected time window on curve
 * D, with a read-only table of the window's points and a summary text. The window lives in range
 * as milliseconds (offset and length), and markers a1 and a2 are placed at its edges on curve C.
 * Double-clicks and drags move a marker, turn the pixel change into time through curve C's width,
 * and update range. Curve D then gets a fresh SelectionCurveSource before the table and
 * description are repainted. mousePressed picks the drag target and mouseReleased clears it, so
 * drags act only between those two calls.
 */
package com.zalnovia.DCSHMI.Tool.wavedetail;

import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.Curve.XyCurve;
import RalraVio.GUI.XYCurveDrawComponent;
import RalraVio.GUI.RenderMetrics;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Runtime.GraphRuntimePanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class WaveDetailPanel extends GraphRuntimePanel {

	XyCurve overviewCurve = null;

	XyCurve detailCurve = null;

	JTable table = null;

	BaseDrawOb startMarker;

	BaseDrawOb endMarker;

	BaseDrawOb plotArea;

	TextObject descText;

	SampleSource source;

	/** 选区部分 */
	Span range = new Span();

	/** 每像素对应的时间（ms） */
	double unitsPerPixel = 0;

	Color color;

	Point2D dragAnchor;

	/** 当前拖拽目标（1 起点标记，2 终点标记，0 无） */
	int dragTarget = 0;

	/**
	 * source and color are assigned before loadGraph runs, because loadGraph reads source to size
	 * the range and both curve sources read color.
	 */
	public WaveDetailPanel(String drawPath, JFrame ownerFrame, SampleSource data, Color color) {
		super(drawPath, ownerFrame);
		this.source = data;
		this.color = color;
		this.loadGraph();
	}

	@Override
	public boolean loadGraph() {
		super.loadGraph();
		range.offset = 0;
		// The selection starts as the whole series, so 1000 samples at 2 ms span 2000 ms.
		range.length = source.sampleCount() * source.sampleInterval();
		this.overviewCurve = ((XYCurveDrawComponent) graphObj.GetDrawObjByName("C")).xyCurveDraw;
		this.overviewCurve.applySettings(new FullCurveSource());
		// Reads curve C's bounds, so it must follow the lookup of C. For example, 2000 ms over a
		// 400 px wide curve gives 5 ms per pixel. The value is computed only here, and every later
		// click and drag uses it.
		this.unitsPerPixel = range.length / this.overviewCurve.bounds.getWidth();
		this.detailCurve = ((XYCurveDrawComponent) graphObj.GetDrawObjByName("D")).xyCurveDraw;
		this.detailCurve.applySettings(new SelectionCurveSource());
		this.startMarker = graphObj.GetDrawObjByName("a1");
		this.endMarker = graphObj.GetDrawObjByName("a2");
		this.plotArea = graphObj.GetDrawObjByName("p");
		this.descText = (TextObject) graphObj.GetDrawObjByName("desc");
		this.table = new JTable(new ValueTableModel());
		JScrollPane jScrollPane = new JScrollPane(this.table);
		// The table's scroll pane is placed over the bounds of drawing object p.
		jScrollPane.setBounds(this.plotArea.GetRect(1).getBounds());
		add(jScrollPane);
		table.revalidate();
		table.repaint();
		// Runs last, because it reads detailCurve and descText, which are set above.
		updateDescription();
		return true;
	}

	/** 双击定位起点或终点 */
	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		Point2D cur = new Point2D.Float(e.getX(), e.getY());
		int modifiers = e.getModifiers();
		// Only a double click with the left-button flag set acts here. The start marker is tested
		// first, then the end marker, then curve C, so a click on a marker never reaches the curve
		// branch.
		if (e.getClickCount() == 2 && (modifiers & MouseEvent.BUTTON1_MASK) != 0) {
			//左键双击
			if (startMarker.GetRect(1).contains(cur)) {
				//选中起点标记
				String input = JOptionPane.showInputDialog(this,
						RM.gs("请输入定位点:"));
				// A cancelled dialog gives null and does nothing, and text that does not parse as
				// a number is dropped by the catch.
				if (input != null) {
					try {
						double srcx, tarx;
						//offset
						srcx = Double.parseDouble(input);
						double maxValue = 0.0;
						double minValue = range.offset + range.length;
						// Accepts only times strictly between 0 and the current end of the range,
						// so the start cannot reach or pass the end.
						if (srcx > maxValue && srcx < minValue) {
							//偏移
							//选中
							double cc = startMarker.GetRect(1).getCenterX();
							//单位时间像素长度
							double proportion = this.overviewCurve.bounds.getWidth()
									/ (source.sampleCount() * source.sampleInterval());
							//得到偏移点 = 左边位置 + 单位时间像素长度（正比 * 毫秒的输入值）
							tarx = overviewCurve.bounds.getX() + proportion * srcx;
							// Moves the marker by the pixel gap between its center and the target
							// x. For example, left edge 50, width 400, total 2000 ms and input 500
							// give 50 + 0.2 × 500 = 150. The end is saved before the offset
							// changes, so the length is recomputed with the end kept fixed; the
							// new offset is cut to whole milliseconds.
							startMarker.OnOffset((int) (tarx - cc), 0, 1);
							//偏移后重新计算选择范围
							//右侧
							double e2 = range.end();
							//线条开始位置
							range.offset = (int) srcx;
							//长度 = linde1 ~ line2 的差值
							range.length = (e2 - range.offset);
							//更新表格信息
							detailCurve.applySettings(new SelectionCurveSource());
							// Refreshes the table only after curve D has its new source, because
							// the table model reads curve D's data.
							table.revalidate();
							table.repaint();
							updateDescription();
							this.repaint();
						}
					} catch (NumberFormatException nfe) {
					}
				}
			} else if (endMarker.GetRect(1).contains(cur)) {
				//选中终点标记
				String input = JOptionPane.showInputDialog(this,
						RM.gs("请输入定位点:"));
				if (input != null) {
					try {
						double srcx, tarx;
						//终点
						srcx = Double.parseDouble(input);
						//起点
						double mi = range.offset;
						//最大终点时间
						double ma = source.sampleCount() * source.sampleInterval();
						// Accepts only times strictly after the current start and before the total
						// span count × interval.
						if (srcx > mi && srcx < ma) {
							//偏移
							//选中对象定位点
							double cc = endMarker.GetRect(1).getCenterX();
							//单位时间像素长度
							double pr = this.overviewCurve.bounds.getWidth() / (source.sampleCount() * source.sampleInterval());
							//左边位置 + 单位时间像素长度（正比 * 毫秒的输入值）
							tarx = overviewCurve.bounds.getX() + pr * srcx;
							// Uses the same pixel mapping as the start marker. Only the length
							// changes, cut to whole milliseconds, so the start stays put.
							endMarker.OnOffset((int) (tarx - cc), 0, 1);
							//根据终点时间计算长度
							range.length = (int) (srcx - range.offset);
							//更新表格信息
							detailCurve.applySettings(new SelectionCurveSource());
							table.revalidate();
							table.repaint();
							updateDescription();
							this.repaint();
						}
					} catch (NumberFormatException nfe) {
					}
				}
			} else if (this.overviewCurve.bounds.contains(cur)) {
				//选中曲线
				try {
					double srcx, tarx;
					// Turns the click's distance from curve C's left edge into time, so 20 px at 5
					// ms per pixel gives 100 ms.
					srcx = (cur.getX() - this.overviewCurve.bounds.x) * unitsPerPixel;
					double mi = 0.0;
					double ma = range.offset + range.length;
					// Moves the start to the clicked time when it lies strictly between 0 and the
					// current end; the end is kept fixed, as in the dialog path.
					if (srcx > mi && srcx < ma) {
						//重新定位起点
						//起点标记
						double cc = startMarker.GetRect(1).getCenterX();
						//单位时间像素长度
						double pr = this.overviewCurve.bounds.getWidth() / (source.sampleCount() * source.sampleInterval());
						//起点标记目标位置
						tarx = overviewCurve.bounds.getX() + pr * srcx;
						startMarker.OnOffset((int) (tarx - cc), 0, 1);
						//偏移后重新计算选择范围
						//终点时间
						double e2 = range.end();
						//起点时间
						range.offset = (int) srcx;
						//长度
						range.length = (e2 - range.offset);
						//更新表格信息
						detailCurve.applySettings(new SelectionCurveSource());
						table.revalidate();
						table.repaint();
						updateDescription();
						this.repaint();
					}
				} catch (NumberFormatException nfe) {
				}
			}
		} else if (e.getClickCount() == 2 && (modifiers & MouseEvent.BUTTON3_MASK) != 0) {
			//右键双击事件处理
			if (this.overviewCurve.bounds.contains(cur)) {
				try {
					double srcx, tarx;
					//计算当前点的X
					srcx = (cur.getX() - this.overviewCurve.bounds.x) * unitsPerPixel;
					double mi = range.offset;
					double ma = source.sampleCount() * source.sampleInterval();
					// A right double click on curve C moves the end marker instead, within the
					// current start and the total span.
					if (srcx > mi && srcx < ma) {
						//重新定位终点
						//终点标记
						double cc = endMarker.GetRect(1).getCenterX();
						//单位时间像素长度
						double pr = this.overviewCurve.bounds.getWidth() / (source.sampleCount() * source.sampleInterval());
						//终点标记目标位置
						tarx = overviewCurve.bounds.getX() + pr * srcx;
						endMarker.OnOffset((int) (tarx - cc), 0, 1);
						//根据终点时间计算长度并更新表格信息
						range.length = (int) (srcx - range.offset);
						detailCurve.applySettings(new SelectionCurveSource());
						table.revalidate();
						table.repaint();
						updateDescription();
						this.repaint();
					}
				} catch (NumberFormatException nfe) {
				}
			}
		}
	}

	/** 拖动事件 */
	@Override
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		if (dragTarget == 1) {
			//左边
			//选中上曲线的x
			int begin = overviewCurve.bounds.x;
			//终点标记位置
			int cend = (int) endMarker.GetRect(1).getCenterX();
			//起点标记1
			int rs = (int) startMarker.GetRect(1).getCenterX();
			//鼠标移动的距离
			int off = (int) (e.getX() - this.dragAnchor.getX());
			//移动后的位置
			int tar = rs + off;
			// The new center must stay strictly between curve C's left edge and the end marker's
			// center. The anchor moves only when a step is accepted, so a refused step is measured
			// again from the last accepted point on the next event.
			if (tar != 0 && (tar > begin && tar < cend)) {
				//更新拖拽锚点
				dragAnchor.setLocation(e.getX(), e.getY());
				//标记移动点
				startMarker.OnOffset(off, 0, 1);
				//移动偏移点
				double roff = unitsPerPixel * off;
				// Shifts the start by the drag's time equivalent and keeps the end fixed; 10 px at
				// 5 ms per pixel adds 50 ms to offset and takes 50 ms from length. Unlike the
				// click paths, this offset is not cut to whole milliseconds.
				double e2 = range.end();
				range.offset = range.offset + roff;
				range.length = e2 - range.offset;
				detailCurve.applySettings(new SelectionCurveSource());
				table.revalidate();
				table.repaint();
				updateDescription();
				this.repaint();
			}
		} else if (dragTarget == 2) {
			//右边
			//起点标记位置
			int rs = (int) startMarker.GetRect(1).getCenterX();
			//曲线区域右边界
			int end = this.overviewCurve.bounds.x + this.overviewCurve.bounds.width;
			int cend = (int) endMarker.GetRect(1).getCenterX();

			//计算鼠标移动的距离
			int off = (int) (e.getX() - this.dragAnchor.getX());
			//移动后的位置
			int end2 = cend + off;
			// The new end center must stay strictly between the start marker's center and curve
			// C's right edge.
			if (end2 != 0 && (end2 > rs && end2 < end)) {
				//更新拖拽锚点
				dragAnchor.setLocation(e.getX(), e.getY());
				//移动终点标记
				endMarker.OnOffset(off, 0, 1);
				//长度 += 移动距离 * 每个像素的时间
				range.length += unitsPerPixel * off;
				detailCurve.applySettings(new SelectionCurveSource());
				table.revalidate();
				table.repaint();
				updateDescription();
				this.repaint();
			}
		}
	}

	/**
	 * The width is the x axis model's length cut to an int and labelled ms. The maximum, minimum
	 * and average come from the data model of curve D's first item, each passed to
	 * Utility.parseDouble with 6.
	 */
	private void updateDescription() {
		if (detailCurve.curveItems.size() == 0) {
			descText.setText("");
			return;
		}
		CurveItem cit = (CurveItem) detailCurve.curveItems.get(0);
		int size = (int) ((DataAxisModel) detailCurve.getXAxis().getAxisModel()).getLength();
		String des = RM.gs("数据宽度: ") + size + RM.gs("ms; 最大值：") + Utility.parseDouble(cit.getCurveDataModel().maxValue(), 6) + RM.gs("; 最小值：") + Utility.parseDouble(cit.getCurveDataModel().minValue(), 6) + RM.gs("; 平均值：") + Utility.parseDouble(cit.getCurveDataModel().averageValue(), 6);
		descText.setText(des);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
	}

	/** 记录按下位置并确定拖拽目标 */
	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		// The anchor is stored on every press and is the reference point for the pixel deltas in
		// mouseDragged.
		dragAnchor = new Point2D.Float(e.getX(), e.getY());
		if (this.startMarker.GetRect(1).contains(this.dragAnchor)) {
			//startMarker标记
			dragTarget = 1;
		}
		// Tested after the start marker, so a point inside both rectangles selects the end marker.
		// A point in neither keeps the 0 set by the last release.
		if (this.endMarker.GetRect(1).contains(this.dragAnchor)) {
			//endMarker标记
			dragTarget = 2;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		// After this, drags do nothing until a new press lands on a marker.
		dragTarget = 0;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	/**
	 * Feeds curve C every sample as a time and value pair.
	 */
	private class FullCurveSource implements RenderMetrics {

		public int getRows() {
			//行数
			return 1;
		}

		public int getColumns() {
			//采样点个数
			return source.sampleCount();
		}

		/**
		 * Each row is [i × interval, sample i], so with a 2 ms interval sample 3 sits at 6 ms.
		 */
		public double[][] getCellMatrix(int row) {
			//获取开始和结束点时间确定的(x, y)坐标矩阵
			double[][] v = new double[source.sampleCount()][2];
			// 总的时间范围/采集的间隔点数=>每一个保存点的间隔
			double interval = source.sampleInterval();
			for (int i = 0; i < source.sampleCount(); i++) {
				//集合：开始时间 = 第i个保存点 * 保存点的时间间隔
				v[i][0] = i * interval;
				//集合：开始数据：时间点对应的具体数值
				v[i][1] = source.sampleAt(i);
			}
			return v;
		}

		/**
		 * With no samples the loop never runs and 0 is returned.
		 */
		public double getMinimum() {
			/** 在 [0,sampleCount)中的最小sample */
			double min = 0, v;
			for (int i = 0; i < source.sampleCount(); i++) {
				if (i == 0) {
					min = source.sampleAt(0);
				} else {
					v = source.sampleAt(i);
					if (min > v)
						min = v;
				}
			}
			return min;
		}

		/**
		 * Same scan as getMinimum with the comparison reversed; an empty source gives 0.
		 */
		public double getMaximum() {
			/** 在 [0,sampleCount)中的最大sample */
			double max = 0, v;
			for (int i = 0; i < source.sampleCount(); i++) {
				if (i == 0) {
					max = source.sampleAt(0);
				} else {
					v = source.sampleAt(i);
					if (max < v)
						max = v;
				}
			}
			return max;
		}

		/**
		 * The total time span of the series, count × interval.
		 */
		public double getStep() {
			//时间长度
			return source.sampleCount() * source.sampleInterval();
		}

		public double getScale() {
			return 0;
		}

		public String getFormatPattern() {
			return "";
		}

		public String getUnit() {
			return "";
		}

		public String getLabel() {
			return "";
		}

		public String getPrefix() {
			return "";
		}

		public Color getTextColor() {
			return color;
		}

	}

	/**
	 * Feeds curve D the samples inside range; a fresh instance is applied after every range
	 * change.
	 */
	private class SelectionCurveSource implements RenderMetrics {

		public int getRows() {
			return 1;
		}

		/**
		 * Length over interval plus one, truncated, so 100 ms at a 2 ms interval gives 51.
		 */
		public int getColumns() {
			//开始点 到 结束点的点数
			return (int) (range.length / source.sampleInterval() + 1);
		}

		public double[][] getCellMatrix(int row) {
			//映射开始点到结束点的数据，按时间顺序保存
			//保存结构[时间][值]
			try {
				// begin and end are the range's start and end divided by the interval and
				// truncated. Rows cover indexes from begin up to, but not including, end. For
				// example, offset 101, length 100 and interval 2 give begin 50 and end 100: 50
				// rows timed 100 to 198 ms.
				double[][] v;
				double interval = source.sampleInterval();
				//开始点序号
				int begin = (int) ((float) range.offset / interval);
				//结束点序号
				int end = (int) ((float) (range.offset + range.length) / interval);
				//最终数组长度 = 开始到结束的点数
				v = new double[end - begin][2];
				for (int i = begin; i < end; i++) {
					//时间
					v[i - begin][0] = (i) * interval;
					// A failing sampleAt leaves that row's value at 0 while its time stays set.
					try {
						//值
						v[i - begin][1] = (float) source.sampleAt(i);
					} catch (Exception e) {
						System.out.println("");
					}
				}
				return v;
			} catch (Exception e) {
				System.out.println("");
			}
			// Reached only after an exception while building the matrix, such as a negative array
			// size when end is below begin.
			return null;
		}

		/**
		 * Scans the whole series, not just range, so the result does not change as the selection
		 * moves.
		 */
		public double getMinimum() {
			/** 在 [0,sampleCount)中的最小sample */
			double min = 0, v;
			for (int i = 0; i < source.sampleCount(); i++) {
				if (i == 0) {
					min = source.sampleAt(0);
				} else {
					v = source.sampleAt(i);
					if (min > v)
						min = v;
				}
			}
			return min;
		}

		public double getMaximum() {
			/** 在 [0,sampleCount)中的最大sample */
			double max = 0, v;
			for (int i = 0; i < source.sampleCount(); i++) {
				if (i == 0) {
					max = source.sampleAt(0);
				} else {
					v = source.sampleAt(i);
					if (max < v)
						max = v;
				}
			}
			return max;
		}

		public double getStep() {
			//选区结束时间（按采样间隔对齐）
			double interval = source.sampleInterval();
			// For example, offset 101 and length 100 with a 2 ms interval give 200.
			return interval * (int) ((float) (range.offset + range.length) / interval);
		}

		public double getScale() {
			//选区开始时间（按采样间隔对齐）
			double interval = source.sampleInterval();
			// For example, offset 101 with a 2 ms interval gives 100.
			return interval * (int) ((float) (range.offset) / interval);
		}

		public String getFormatPattern() {
			return "";
		}

		public String getUnit() {
			return "";
		}

		public String getLabel() {
			return "";
		}

		public String getPrefix() {
			return "";
		}

		public Color getTextColor() {
			return color;
		}

	}

	/**
	 * Table view of the first item of curve D: column 0 is time and column 1 is value.
	 */
	public class ValueTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			// No curve item or no data model gives an empty table.
			if (detailCurve.curveItems.size() == 0) {
				return 0;
			}
			CurveItem cit = (CurveItem) detailCurve.curveItems.get(0);
			CurveDataModel dm = cit.getCurveDataModel();
			if (dm == null) {
				return 0;
			}
			return dm.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (detailCurve.curveItems.size() == 0) {
				return "";
			}
			CurveItem cit = (CurveItem) detailCurve.curveItems.get(0);
			// Expects the data model to hold XyCurve.BufferedDataModel.DataPoint entries. Time is
			// passed to Utility.parseDouble with 2 and value with 6.
			XyCurve.BufferedDataModel.DataPoint d = (XyCurve.BufferedDataModel.DataPoint) cit.getCurveDataModel().getAt(rowIndex);
			switch (columnIndex) {
				case 0:
					return Utility.parseDouble(d.xValue, 2);
				case 1:
					return Utility.parseDouble(d.yValue, 6);
			}
			return "";
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return MyResourceManager.Time;
			} else {
				return MyResourceManager.Value;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}
	}

}
