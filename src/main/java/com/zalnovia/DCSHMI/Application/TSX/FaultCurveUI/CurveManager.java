/*
 * Keeps the state shared by the fault-recording curve views: the open wave provider, one curve
 * item per wave, the current time span (cursor), the original span, a history stack of spans and a
 * zoom factor. Every change is pushed to the registered FaultCurveControl listeners through
 * resetWave, setCurveItem, onCurveChanged or refresh. setProvider must run before selection or
 * panning, since it builds the item list from the provider's waves and sets both cursor and
 * origin. Listeners should be added before setProvider if they need its first cursor and reset
 * calls.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.Span;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/** 曲线管理器<p>
 * 管理录波曲线项、当前时标、缩放因子，并通知各曲线控件
 */
public class CurveManager
{
	/**波提供者*/
	private WaveProvider provider;
	//曲线列表
	private Vector items = new Vector();
	//放大、缩小因子
	private double zoomFactor = 1f;
	/**当前时标*/
	private Span cursorValue = new Span();
	/**当前选择项*/
	private FWCItem selectedItem = null;
        //向前查看的堆栈
	private Vector history = new Vector();
	/**微秒为单位的起始时标+录波器长度*/
	private Span origin = new Span();
	/**录波监听器*/
	private Vector listeners = new Vector();

	//颜色池
	private Color[] palette = { Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.PINK,
		Color.ORANGE,

		//再循环一遍
		Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,

		//再循环一遍
		Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,

		//再循环一遍
		Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE };

	/**返回因子*/
	public double getZoomFactor()
	{
		return zoomFactor;
	}

	/**返回当前选中时标*/
	public Span getCursorValue()
	{
		return cursorValue;
	}

        /**返回原始起始时标*/
	public Span getOrigin()
	{
		// Returns the live Span, so a caller that changes it also changes what reapplyOrigin
		// restores.
		return origin;
	}

	/**
	 * Spans are stored as given and replayed last-in-first-out by popHistory.
	 */
	public void addHistory(Span span)
	{
		history.add(span);
	}

        /**是否存在波形*/
	public boolean hasProvider()
	{
		return provider != null;
	}

	//设置波形提供者
	public void setProvider(WaveProvider provider)
	{
		// The old provider is closed before being replaced, and the items are cleared below
		// because they hold its waves.
		if(this.provider != null)
		{
			this.provider.close();
			this.provider = null;
		}

		this.provider = provider;
		//创建一新波形的时候，需要清空所有已存在的曲线项
		items.clear();

		try
		{
			// The start time is scaled by 1000 into microseconds, e.g. 1500 becomes 1,500,000.
			// Listeners get onCurveChanged here, before the items exist, and resetWave only at the
			// end.
			setCursor(Double.valueOf(provider.startTime.getTime() * 1000.0), provider.LENGTH_IN_MICROSECOND);

			origin.start = provider.startTime.getTime() * 1000;
			origin.length = provider.LENGTH_IN_MICROSECOND;

			// An exception anywhere in this block is swallowed and keeps the items added so far;
			// listeners are still reset afterwards.
			for(int i = 0; i < provider.waveList.size(); i++)
			{
				Wave wave = (Wave) provider.waveList.get(i);
				// Each wave takes the palette color at its own position, wrapping past the end. The
				// 32 entries repeat the same eight colors.
				FWCItem item = new FWCItem(wave, palette[i % palette.length]);
				items.add(item);
				// The item start must use the same microsecond scale as the cursor, so that its
				// time-to-index lookup matches.
				item.setStartTime(provider.startTime.getTime() * 1000);
				if(wave.size == 0){}
			}
		}
		catch(Exception ex){}

		for(Iterator iter = listeners.iterator(); iter.hasNext();)
			((FaultCurveControl) iter.next()).resetWave(provider);
	}

	//选定某个曲线项
	public void selectItem(int iIndex)
	{
		// iIndex must be a valid index into items. Listeners receive the same object that
		// getSelectedItem returns.
		selectedItem = (FWCItem) items.get(iIndex);

		for(Iterator iter = listeners.iterator(); iter.hasNext();)
			((FaultCurveControl) iter.next()).setCurveItem(selectedItem);
	}

	//添加曲线控件监听
	public void addListener(FaultCurveControl flst)
	{
		listeners.add(flst);
	}

	//返回曲线列表
	public Vector getItems()
	{
		return items;
	}

	public FWCItem getSelectedItem()
	{
		return selectedItem;
	}

	//清空当前波的信息
	public void clear()
	{
		// The provider is closed but still referenced, so hasProvider stays true; the cursor,
		// origin and selectedItem are left as they were.
		if(provider != null)
			provider.close();
		items.clear();
	}

	//纵轴偏移 -5 个视图单位
	public void panLeft()
	{
		for(Iterator iter = items.iterator(); iter.hasNext();)
		{
			FWCItem item = (FWCItem) iter.next();
			// The shift is five view units of each item's own first y axis. The range is shifted
			// first, and the axis offset is applied only if the shifted range still holds both the
			// wave's real max and min. With no range the offset is applied unconditionally.
			double iPannos = item.yAxis.getAxisModel(0).valuePerViewUnit();
			DoubleRange dragrange = item.yAxis.getAxisModel(0).getRange();
			if(dragrange != null)
			{
				dragrange.shift(0 - iPannos * 5);

				if(dragrange.contains(item.w.getRealmax()) && dragrange.contains(item.w.getRealmin()))
					item.yAxis.getAxisModel(0).offset(0 - iPannos * 5);
			}
			else
				item.yAxis.getAxisModel(0).offset(0 - iPannos * 5);
		}

		for(Iterator iter = listeners.iterator(); iter.hasNext();)
			((FaultCurveControl) iter.next()).refresh();
	}

	//纵轴偏移 +5 个视图单位
	public void panRight()
	{
		for(Iterator iter = items.iterator(); iter.hasNext();)
		{
			FWCItem item = (FWCItem) iter.next();
			// Mirrors panLeft with a positive shift of five view units.
			double iPannos = item.yAxis.getAxisModel(0).valuePerViewUnit();
			DoubleRange dragrange = item.yAxis.getAxisModel(0).getRange();
			if(dragrange != null)
			{
				dragrange.shift(0 + iPannos * 5);

				if(dragrange.contains(item.w.getRealmax()) && dragrange.contains(item.w.getRealmin()))
					item.yAxis.getAxisModel(0).offset(0 + iPannos * 5);
			}
			else
				item.yAxis.getAxisModel(0).offset(0 + iPannos * 5);
		}

		for(Iterator iter = listeners.iterator(); iter.hasNext();)
			((FaultCurveControl) iter.next()).refresh();
	}

	public void popHistory()
	{
		int len = history.size();
		// An empty history is a no-op. Otherwise the newest span becomes the cursor and is then
		// dropped.
		if(len == 0)
			return;
		Span span = (Span) history.get(len - 1);
		setCursor(Double.valueOf(span.start), span.length);
		history.remove(len - 1);
	}

	//还原原来的时标
	public void reapplyOrigin()
	{
		setCursor(Double.valueOf(origin.start), origin.length);
	}

	//放大
	public void zoomIn()
	{
		// The factor changes in 0.2 steps, bounded by this guard and the one in zoomOut. Listeners
		// refresh so they redraw with the new value.
		if(zoomFactor >= 2.0)
			return;
		else
		{
			zoomFactor += 0.2;
			for(Iterator iter = listeners.iterator(); iter.hasNext();)
				((FaultCurveControl) iter.next()).refresh();
		}
	}

	//缩小
	public void zoomOut()
	{
		if(zoomFactor <= 0.4)
			return;
		else
		{
			zoomFactor -= 0.2;
			for(Iterator iter = listeners.iterator(); iter.hasNext();)
				((FaultCurveControl) iter.next()).refresh();
		}
	}

	/**设置当前时标*/
	public void setCursor(Object cursor, double length)
	{
		// cursor must be a Double or the cast throws ClassCastException. cursorValue is changed in
		// place, so every holder of getCursorValue sees the new span.
		cursorValue.start = ((Double) cursor).doubleValue();
		cursorValue.length = length;

		// Each listener is handed the shared span object itself, not a copy.
		for(Iterator iter = listeners.iterator(); iter.hasNext();)
			((FaultCurveControl) iter.next()).onCurveChanged(cursorValue);
	}
}
