/*
 * Shows historical trend curves for the configuration held by the HisCurvePanel context, and lets
 * the user add curves by dropping text names onto the panel. The mouse drives one of four modes:
 * moving a vernier line, zooming to a dragged rectangle, panning the time axis, or shifting the
 * selected curve vertically; arrow keys nudge the vernier or the curve. Every time-range change
 * goes through showRange/applyRange, which pushes the previous axis range onto an undo stack and
 * reloads the data. It loads either inline in direct-query mode or on a DataLoader thread, with a
 * modal QueryThread dialog whose watcher handles finish, cancel and timeout. A one-second Swing
 * timer re-runs refreshCurves, and dispose stops it and clears the shared config.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.TimeAxisModel;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * <p>
 * Title: 历史曲线回显面板
 * </p>
 * <p>
 * Description: 可以通过拖拽方式增加参数曲线
 * </p>
 */

public class CurvePanel extends JPanel implements DropTargetListener, MouseListener, MouseMotionListener, KeyListener
{
	/**
	 * Used as a stack of TimeRange entries: applyRange pushes the range being replaced, goBack
	 * pops the newest one, and callers cast the raw elements back to TimeRange.
	 */
	private Vector	history					= new Vector();															// 历史时间排列
	/**
	 * True from a press inside the plot area until the release; draggingMarker takes precedence
	 * over it in the drag and release handlers.
	 */
	private boolean	dragging				= false;																// 鼠标状态
	/**
	 * dragStart is the press point, which vertical-shift mode moves forward on every drag event;
	 * dragCurrent is the last drag point, and the rectangle mode uses it to erase its XOR rubber
	 * band.
	 */
	private Point2D	dragStart				= new Point2D.Double(0, 0), dragCurrent = new Point2D.Double(0, 0);
	/**
	 * Holds one of the MODE_* constants; assigning it directly skips the cursor update that
	 * setMode performs.
	 */
	public int		mode					= MODE_DRAG;															// 鼠标交互方式
	/**
	 * The hand cursor is shown in time-pan mode and while hovering over a vernier triangle.
	 */
	private Cursor	defaultCursor			= new Cursor(Cursor.DEFAULT_CURSOR), handCursor = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * Last range applied through applyRange and null before the first call; time panning and
	 * vertical shifting do nothing while it is null.
	 */
	private TimeRange	currentRange		= null;
	/**
	 * Supplies currentConfig, toolBar and statusBar, which nearly every handler reads.
	 */
	private HisCurvePanel	context;                                                                                // 上下文：曲线显示的配置
	private Timer	refreshTimer			= null;                                                                 // 刷新定时器
	
	// 方式1：拖动游标
	protected final static int	MODE_DRAG	= 1;
	// 方式2：矩形选框
	protected final static int	MODE_RECT	= 2;
	// 方式3：拖动时间轴
	protected final static int	MODE_TIME	= 3;
	// 方式4：上下平移曲线
	protected final static int	MODE_VERTICAL	= 4;
	
	/**
	 * True while a vernier grabbed by its triangle is being dragged; it is set in mousePressed and
	 * cleared in mouseReleased.
	 */
	private boolean			draggingMarker	= false;
	

	/**
	 * 构造函数
	 */
	public CurvePanel(HisCurvePanel context)
	{
		// 启用DnD
		new DropTarget(this, this);
		this.setDoubleBuffered(true);
		
		// Registers the panel as its own listener; key events arrive only while it has focus,
		// which mousePressed requests.
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		
		// 添加刷新定时器
		refreshTimer = new Timer(1000, new RefreshListener());
		// javax.swing.Timer uses the delay as its initial delay, so the first tick comes after one
		// second, after context has been assigned below; ticks run on the Swing event thread.
		refreshTimer.start();
		
		this.context = context;
	}
	/**
	 * <b>function:</b> 刷新所有曲线模型，使最新值曲线总保持最新状态
	 */
	public void refreshCurves()
	{
		// Lets timer ticks pass harmlessly while no configuration is loaded, including after
		// dispose.
		if(context.currentConfig==null)
			return;
		// Rebuilds the drawing's path from the curve models once a second, so data filled in by a
		// background loader appears on the next tick.
		context.currentConfig.getHisDraw().constructPath();
		
		// 重绘界面
		this.repaint();
	}//end-refreshCurves
	/**
	 * <b>function:</b> 清空曲线的时间轴历史
	 */
	public void clearHistory(TrendGroup group)
	{
		// In direct-query mode the undo history is kept when a group is cleared.
		if(context.toolBar.directQuery)
			return;
		history.clear();
		context.toolBar.chart.undoButton.setEnabled(false);
	}//end-clearHistory
	/**
	 * @return the refreshTimer
	 */
	public Timer getRefreshTimer()
	{
		return refreshTimer;
	}
	/**
	 * @return 返回当前的坐标范围
	 */
	public TimeRange getCurrentRange()
	{
		 return currentRange;
	}
	/**
	 * 返回上一个坐标范围
	 * 
	 * @return TimeRange
	 */
	public TimeRange getLastHistory()
	{
		// Returns null on an empty history, so callers must check.
		if(history.size()==0)
			return null;
		return (TimeRange)history.lastElement();
	}
	/**
	 * <b>function:</b> 重新载入当前范围的数据。
	 */
	public void reloadCurrentRange()
	{
		// Requires an earlier applyRange, since currentRange is null until then. Because it goes
		// through showRange, each reload re-queries every curve and also pushes a history entry
		// even though the range is unchanged.
		showRange(currentRange.startTime, currentRange.endTime);
	}//end-reloadCurrentRange
	/**
	 * <b>function:</b> 显示时间段 从startTime --> endTime的曲线
	 */
	public void showRange(long startTime, long endTime)
	{
		
		// Always records history; goBack calls applyRange directly with false.
		applyRange(startTime, endTime, true);
	}//end-showRange
	/**
	 * <b>function:</b> 显示时间段 从startTime --> endTime的曲线
	 */
	public void applyRange(long startTime, long endTime, boolean b_History)
	{
		if(context.currentConfig==null)
			return;
		
		// The old axis range is read before setLogicParameter replaces it, so the history entry
		// holds the view being left. The axis takes a start time and a span divided by 1000; for a
		// 10:00:00 to 10:10:00 range, the span is 600000 and the argument is 600.
		DoubleRange oldRg = ((TimeAxisModel)context.currentConfig.getHisDraw().getXAxis().getAxisModel()).getRange();
		((TimeAxisModel)context.currentConfig.getHisDraw().getXAxis().getAxisModel()).setLogicParameter(startTime,
				(endTime - startTime) / 1000);
		
		int si = context.currentConfig.getHisDraw().curveItems.size();
		// Set even when there are no curves, so later pans and reloads have a base range.
		currentRange = new TimeRange(startTime, endTime);
		
		//
		if(b_History)
		{
			history.add(new TimeRange(oldRg.getMin().longValue(), oldRg.getMax().longValue()));
			// Right after the add the size is at least one, so this branch enables the undo
			// button.
			if(history.size()<1)
				context.toolBar.chart.undoButton.setEnabled(false);
			else
				context.toolBar.chart.undoButton.setEnabled(true);
		}

		// Stores the span in 100 ms units: 600000 ms becomes 6000. showLatest and time panning
		// multiply by 100 to get it back.
		context.currentConfig.setTimeRange(
				(int) (((double) (endTime - startTime) / 100.0)));
		
		// Direct query runs every query on the calling thread, usually the event thread for mouse
		// actions, with no dialog.
		if(context.toolBar.directQuery)
		{
			// 直接查询
			long usedTime = System.currentTimeMillis();
			
			for (int i = 0; i < si; i++)
			{
				CurveItem curve = context.currentConfig.getHisDraw().curveItems.get(i);
				if (curve.strData != null)
				{
					int showPrecision = 60000;
					// Only curves with strData are queried. A null result leaves that curve's
					// model untouched; a list clears the model first, so points from the old range
					// do not remain.
					ArrayList values = HisCurveDataSource.getInstance().queryRecords(startTime,
							endTime, curve.strData);
					if (values != null)
					{
						curve.getCurveDataModel().clear();
						// The unchecked cast requires every returned element to be a CurveData.
						for (CurveData item : (ArrayList<CurveData>) values)
						{
							curve.getCurveDataModel().putData(item
									.getTime(), item.getValue());
						}
					}
				}
			}
			
			context.currentConfig.getHisDraw().recalLayout();
			this.revalidate();
			this.repaint();
		}
		else
		{
			// With no curves, it only relays and repaints the panel, with no query thread and no
			// dialog.
			if( context.currentConfig.getCurveCount()==0)
			{
				revalidate();
				repaint();
				return;
			}//if
			// 后台线程查询
		SnapshotData client = new SnapshotData();
		// getSampleGap's result is treated as seconds: the loader's end time is extended by one
		// gap so the sample just past endTime is fetched. For example, a gap of 5 moves the end
		// 5000 ms later.
		int intervalSec = client.getSampleGap((int) ((endTime - startTime) / 1000));
		DataLoader loader = new DataLoader(startTime, endTime + intervalSec * 1000, this);
		// The loader starts before the dialog thread; the dialog's watcher polls whether it is
		// still alive to decide when to close.
		loader.start();
		QueryThread thread = new QueryThread(null, loader,
				RM.gs("正在查询数据，请等待......"));
		thread.start();
		}//else
	}//end-applyRange
	/**
	 * Set while a load runs and cleared at its end; it is read and written under loadLock.
	 */
	boolean	loading	= false;
	/**
	 * Every DataLoader synchronizes on this one panel-wide lock, so loads run one after another.
	 */
	private final Object	loadLock	= new Object();
	/**
	 * 后台加载各曲线历史数据的线程
	 */
	public class DataLoader extends Thread
	{
		@Override
		public void run()
		{
			synchronized (loadLock)
			{
				load();
			}
		}
		private void load()
		{
			// The load lock keeps two loaders from filling the curve models at the same time; a
			// loader started while another runs waits for it to finish.
			if(loading)
				return;
			loading = true;
			
			final int si = context.currentConfig.getHisDraw().curveItems.size();
			
			// A stop requested while the loader was still waiting for the lock skips loading
			// entirely, and the loading flag is reset.
			if (stopFlag == 1)
			{
				loading = false;
				return;
			}//if
			
			// Stopping is checked only between curves, so the curve being queried when a stop
			// arrives is still filled.
			for (int i = 0; i < si && stopFlag != 1; i++)
			{
				CurveItem curve = context.currentConfig.getHisDraw().curveItems.get(i);
				if (curve.strData != null) 
				{					
					ArrayList values =  HisCurveDataSource.getInstance().
					queryRecords(startTime, endTime, curve.strData);					
					if (values != null)
					{
						curve.getCurveDataModel().clear();
						for (CurveData item : (ArrayList<CurveData>) values)
						{
							curve.getCurveDataModel().putData(item
									.getTime(), item.getValue());
						}
					}
				}
				try
				{
					// Adds 50 ms after each curve: ten curves add at least half a second. An
					// interruption is printed and the loop goes on.
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}//for-
			
			
			// Reached after a normal finish or a stop, so any curves filled so far are shown.
			owner.revalidate();
			owner.repaint();
			loading = false;
			
		}
		/**
		 * 0 while running and 1 after requestStop; the watcher thread writes it and the loader
		 * reads it.
		 */
		int			stopFlag	= 0;
		long		startTime	= 0;
		long		endTime		= 0;
		CurvePanel	owner		= null;
		public DataLoader(long startTime, long endTime, CurvePanel parent)
		{
			this.startTime = startTime;
			this.endTime = endTime;
			owner = parent;
		}
		/**
		 * A cooperative stop: the thread is not interrupted, and an in-progress query runs to
		 * completion.
		 */
		public void requestStop()
		{
			stopFlag = 1;
		}
	}
	/**
	 * 显示查询进度对话框，可取消查询
	 */
	public class QueryThread extends Thread implements ActionListener
	{
		private DataLoader	loader		= null;
		private String		message		= "";
		/**
		 * Null in the only call shown, so the dialog has no owner frame.
		 */
		private JFrame		owner		= null;
		private JDialog		dialog		= null;
		private Dimension	screenSize	= Toolkit.getDefaultToolkit().getScreenSize();
		/**
		 * Sized at construction to a quarter of the screen width and 100 px high: a
		 * 1920-pixel-wide screen gives a 480 px dialog, which run centres at x = 720.
		 */
		private int			dialogWidth	= screenSize.width / 4;
		private int			dialogHeight	= 100;
		private int			elapsed		= 0, counter = 0;
		/**
		 * Set by the cancel button on the event thread and polled every 10 ms by TimeoutWatcher.
		 */
		private boolean		cancelled;
		private JButton		cancelButton;
		private JProgressBar	progressBar	= new JProgressBar();
		public QueryThread(JFrame owner, DataLoader loader, String message)
		{
			this.owner = owner;
			this.loader = loader;
			this.message = message;
			// The dialog is built in the constructor, on the thread that creates this object, not
			// in run.
			buildDialog();
		}
		protected void buildDialog()
		{
			// Modal and undecorated: it has no close button, and setVisible in run blocks this
			// thread until TimeoutWatcher disposes the dialog.
			dialog = new JDialog(owner, RM.gs("查询数据"), true);
			dialog.setUndecorated(true);
			Box vBox = Box.createVerticalBox();
			JLabel messageLabel = new JLabel(message);
			cancelButton = new JButton(RM.gs("取消"));
			cancelButton.addActionListener(this);
			 
			dialog.getContentPane().add(vBox);
			// An empty panel used as top padding.
			vBox.add(new JPanel());
			vBox.add(messageLabel);
			 
			{
				// Indeterminate because the loader reports no progress count.
				progressBar.setIndeterminate(true);
				progressBar.setString("");
			}
			 
			vBox.add(progressBar);
			JPanel cancelPanel = new JPanel();
			cancelPanel.add(cancelButton);
			vBox.add(cancelPanel);
			// The watcher starts once the dialog has opened, so it cannot dispose the dialog
			// before it appears.
			dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowOpened(WindowEvent e)
				{
					new TimeoutWatcher().start();
				}
			});
		}
		@Override
		public void run()
		{
			int x = (screenSize.width - dialogWidth) / 2;
			int y = (screenSize.height - dialogHeight) / 2;
			dialog.setSize(new Dimension(dialogWidth, dialogHeight));
			dialog.setLocation(x, y);
			// Blocks QueryThread until the dialog is disposed, since the dialog is modal.
			dialog.setVisible(true);
		}
		public void actionPerformed(ActionEvent e)
		{
			// Only sets the flag; the watcher stops the loader and closes the dialog on its next
			// poll.
			if (e.getSource() == this.cancelButton)
			{
				cancelled = true;
			}// if
		}
		/**
		 * 监视查询结束、取消或超时，并关闭对话框
		 */
		class TimeoutWatcher extends Thread
		{
			@Override
			public void run()
			{
				boolean timeout = true;
				// The watcher polls every 10 ms, so the total wait is about pollIntervalMs × 1000
				// ms. A value of 30 gives a count of 3000 and about 30 seconds; the inclusive loop
				// makes count + 1 checks.
				int count = HisCurveApp.pollIntervalMs * 1000 / 10;
				for (int i = 0; i <= count; i++)
				{
					// A loader that ended, normally or after a stop, closes the dialog with no
					// message.
					if (!loader.isAlive())
					{
						dialog.dispose();
						timeout = false;
						break;
					}
					if (cancelled)
					{
						// On cancel, the dialog closes at once while the loader may still be
						// finishing its current curve.
						loader.requestStop();
						dialog.dispose();
						timeout = false;
						break;
					}
					try
					{
						sleep(10);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				// Reached only when no check broke the loop: the loader is stopped, the dialog
				// closed, and a timeout message is shown over this panel.
				if (timeout)
				{
					loader.requestStop();
					dialog.dispose();
					javax.swing.JOptionPane.showMessageDialog(CurvePanel.this,
							RM.gs("历史数据查询超时！"));
				}// if
			}
		}
	}
	/**
	 * <b>function:</b> 显示最新曲线
	 */
	public void showLatest()
	{
		// Uses the same 100 ms tick unit as setTimeRange: 6000 ticks give a window from 600000 ms
		// before now up to now.
		int maxPoint = context.toolBar.getIntervalTicks();
		long endTime = System.currentTimeMillis();
		showRange(endTime - maxPoint * 100, endTime);
	}//end-showLatest
	/**
	 * <b>function:</b> 获取历史记录的个数
	 */
	public int getHistorySize()
	{
		return history.size();
	}//end-getHistorySize
	/**
	 * <b>function:</b> 返回到最后一次查看记录 
	 */
	public void goBack()
	{
		// Requires a non-empty history: Vector.get throws on an empty one.
		TimeRange back = (TimeRange) history.get(history.size() - 1);
		history.removeElementAt(history.size() - 1);
	 
		// Passes false so that stepping back does not push the range being left; repeated undo
		// walks further back instead of toggling.
		applyRange(back.startTime, back.endTime, false);
	 
		if (history.size() == 0)
		{
			context.toolBar.chart.undoButton.setEnabled(false);
		}
	}//end-goBack
	public void resetHistory()
	{
		// Unlike clearHistory, this clears even in direct-query mode.
		history.clear();
		context.toolBar.chart.undoButton.setEnabled(false);
	}
	public void setMode(int mode)
	{
		// Leaves the cursor alone when the mode is unchanged.
		if(this.mode == mode)
			return;
		this.mode = mode;
		if(MODE_TIME==this.mode)
		{
			this.setCursor(handCursor);
		}//if
		else
		{
			this.setCursor(this.defaultCursor);
		}
	}
	// ///////////////////////////////////////////////////////
	//
	// Overridden methods
	//
	// /////////////////////////////////////////////////////
	/**
	 * paint()
	 */
	public void paint(Graphics g)
	{
		// The black fill paints over whatever super.paint drew. Any exception from the drawing,
		// including a null currentConfig, is caught, leaving just the black background.
		super.paint(g);
		Rectangle rcClip = this.getVisibleRect();
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setClip(rcClip);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);
		// 绘制背景
		g2d.setColor(Color.BLACK);
		g2d.fillRect(0, 0, rcClip.width, rcClip.height);
		try { 
			// Layout is recomputed on every paint, so changes to axes or curves show without an
			// explicit layout pass.
			context.currentConfig.getHisDraw().recalLayout(); 
			context.currentConfig.getHisDraw().paintx((Graphics2D) g);
		} catch (Exception e) {
			
		}
			
		
	}//end-paint()
	/**
	 * <b>function:</b> 布局
	 */
	public void doLayout()
	{
		super.doLayout();
		final Rectangle rc = this.getVisibleRect().getBounds();
		// Shrinks the visible area to the plot rectangle. For 1000×600 at the origin, grow gives x
		// 10, y 20, width 980, height 560; the later steps give width 780, height 530, x 110. That
		// leaves 110 px on each side and 50 px at the bottom.
		rc.grow(-10, -20);
		rc.width -= 200;
		rc.height -= 30;
		rc.x += 100;
		
		// Skips layout while the panel has no configuration or a zero-sized plot area, as before
		// it is first shown.
		if (context.currentConfig != null && rc.getWidth() != 0 && rc.getHeight() != 0)
		{
			context.currentConfig.getHisDraw().setBound(rc);
			context.currentConfig.getHisDraw().recalLayout();
		}
	}
	// ///////////////////////////////////////////////////////
	//
	// Implemented interface methods
	//
	// ///////////////////////////////////////////////////////
	// MouseListener
	public void mouseClicked(MouseEvent e)
	{
		// Any left click repaints; a double click also adds a value mark at the clicked time to
		// every curve.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
		{
			if (e.getClickCount() == 2) // double click
			{
				int count = context.currentConfig.getHisDraw().curveItems.size();
				
				// The x coordinate is made relative to the plot area's left edge before getTip2
				// converts it to a Long time.
				long tipTime = (Long) context.currentConfig.getHisDraw().getXAxis().getAxisModel()
						.getTip2(e.getX() - context.currentConfig.getHisDraw().rcPanel.x, 0);
				
				for (int i = 0; i < count; i++)
				{
					CurveItem curve = context.currentConfig.getHisDraw().curveItems.get(i);
					curve.getHisDrawMarkModel().addValueMark(tipTime);
				}
			}
			this.repaint();
		}
	}//end-mouseClicked
	public void mousePressed(MouseEvent e)
	{
		// Taking focus on every press is what lets keyPressed receive arrow keys.
		this.requestFocusInWindow();
		this.requestFocusInWindow(true);
		if(context.currentConfig==null)
				return;
		// The plot area is tested before the vernier triangles, so a press inside it starts a mode
		// drag.
		if (context.currentConfig.getHisDraw().rcPanel.contains(e.getPoint()))
		{
			// 点击曲线绘图区域
			dragging = true;
			// Capture drag start and current location.
			dragStart.setLocation(e.getX(), e.getY());
			dragCurrent.setLocation(e.getX(), e.getY());
			
			if (mode == MODE_DRAG)
			{
				// In drag mode, vernier_1 becomes the current vernier and jumps to the pressed x;
				// lineWidth stores a pixel x coordinate here.
				context.currentConfig.getHisDraw().curVernier = context.currentConfig.getHisDraw().vernier_1;
			 
				context.currentConfig.getHisDraw().vernier_1.lineWidth = e.getPoint().x;
				// Only the drawing's refresh rectangle is repainted, not the whole panel.
				this.repaint(context.currentConfig.getHisDraw().getRefreshRect());
			}//if
			else if(this.MODE_TIME==mode)
			{
				
			}//else-if
			else if(this.MODE_RECT==mode)
			{
				
			}//else-if
		}//if
		// 点击游标
		else if(context.currentConfig.getHisDraw().v1Triangle.contains(e.getPoint()))
		{
			draggingMarker = true;
			context.currentConfig.getHisDraw().curVernier = context.currentConfig.getHisDraw().vernier_1;
			context.currentConfig.getHisDraw().vernier_1.lineWidth=e.getPoint().x;
			
			this.repaint(context.currentConfig.getHisDraw().getRefreshRect());  
		}//点击第二游标
		else if(context.currentConfig.getHisDraw().v2Triangle.contains(e.getPoint()))
		{
			draggingMarker = true;
			context.currentConfig.getHisDraw().curVernier = context.currentConfig.getHisDraw().vernier_2;
			 
			context.currentConfig.getHisDraw().vernier_2.lineWidth = e.getPoint().x;
			
			this.repaint(context.currentConfig.getHisDraw().getRefreshRect());  
		}//else-
		
	}//end-mousePressed
	/**
	 * mouseReleased()
	 */
	public void mouseReleased(MouseEvent e)
	{
		if(context.currentConfig==null)
			return;
		// A vernier drag ends here and skips every mode branch below.
		if (draggingMarker)
		{
			// 结束拖动游标
			draggingMarker = false;
			context.currentConfig.getHisDraw().curVernier.lineWidth = e.getPoint().x;
			this.repaint(context.currentConfig.getHisDraw().getRefreshRect());
			return;
		}//end-
		
		if (dragging)
		{
			dragging = false;
			if (mode == MODE_DRAG)
			{
				if (context.currentConfig.getHisDraw().curVernier != null)
				{
					context.currentConfig.getHisDraw().curVernier.lineWidth = e.getPoint().x;
					
					this.repaint(context.currentConfig.getHisDraw().getRefreshRect());
					 
				}//if
			}//if
			else if (mode == MODE_TIME)
			{
				// Time panning is applied once on release; a release at the press x does nothing.
				int dragDistance = (int) (e.getX() - dragStart.getX());
				if(dragDistance == 0)
					return;
				
				if(null==currentRange)
					return;
				double facalInter = context.currentConfig.getHisDraw().getXAxis().getAxisModel()
						.valuePerViewUnit();			
				
				// valuePerViewUnit is treated as seconds per pixel and converted to milliseconds.
				// With 3 per pixel, a 200 px drag gives 600000 ms.
				double interval = Math.abs(dragDistance * facalInter * 1000);
				long newStart = 0;
				long newEnd = 0;
				SimpleDateFormat formater = new SimpleDateFormat("HH:mm:ss");
				// Dragging left moves the view later in time and dragging right moves it earlier,
				// as if the chart were pulled by the mouse.
				if (dragDistance < 0)
				{
					newStart = (long) (currentRange.startTime + interval);
					newEnd = (long) (currentRange.endTime + interval);
				 
				}//if
				else
				{
					newStart = (long) (currentRange.startTime - interval);
					newEnd = (long) (currentRange.endTime - interval);
					 
				}
				long endTime = System.currentTimeMillis();
				// A pan reaching the present snaps to the latest window of the configured length
				// (getTimeRange × 100 ms), and the toolbar shows the same range.
				if(newEnd>=endTime)
				{
					showRange(endTime - context.currentConfig.getTimeRange()*100, endTime);
					this.context.toolBar.chart.setTimeRange(endTime - context.currentConfig.getTimeRange()*100, endTime);
				}//if
				else
				{
					showRange(newStart, newEnd);
					this.context.toolBar.chart.setTimeRange(newStart, newEnd);
				}//else-
				
			}//else-if
			else if (MODE_RECT == this.mode)
			{
				// 释放矩形选择模式
				Graphics2D g2d = (Graphics2D) this.getGraphics();
				// Redrawing the last rubber band in XOR mode erases it from the screen.
				g2d.setXORMode(java.awt.Color.RED);
				g2d.draw(new Rectangle2D.Double(Math.min(this.dragStart.getX(), this.dragCurrent
						.getX()), Math.min(this.dragStart.getY(), this.dragCurrent.getY()), Math
						.abs(this.dragStart.getX() - this.dragCurrent.getX()), Math
						.abs(this.dragStart.getY() - this.dragCurrent.getY())));
				g2d.draw(new Rectangle2D.Double(Math.min(this.dragStart.getX(), this.dragCurrent
						.getX()), Math.min(this.dragStart.getY(), this.dragCurrent.getY()), Math
						.abs(this.dragStart.getX() - e.getX()), Math.abs(this.dragStart.getY()
						- e.getY())));
				
				// Only x is used, taken from the press point and the last drag point. A
				// right-to-left selection makes laterTime smaller than priTime and falls into the
				// check below.
				long priTime = (Long) context.currentConfig.getHisDraw().getXAxis().getAxisModel()
						.getTip2(this.dragStart.getX() - context.currentConfig.getHisDraw().rcPanel.x, 0);
				long laterTime = (Long) context.currentConfig.getHisDraw().getXAxis()
						.getAxisModel().getTip2(this.dragCurrent.getX()
						- context.currentConfig.getHisDraw().rcPanel.x, 0);
				// The end is clamped to now, so a selection past the present ends at the current
				// time.
				if(laterTime>System.currentTimeMillis())
				{
					laterTime=System.currentTimeMillis();
				}//if
				// Selections of 2 s or less, and reversed ones, only repaint to clear the band,
				// with no zoom.
				if(laterTime-priTime<=2000)
				{
					repaint();
					return;
				}//if
				showRange(priTime, laterTime);
				this.context.toolBar.chart.setTimeRange(priTime, laterTime);
			}//else-if
			else if(this.MODE_VERTICAL == this.mode)
			{
				//修改选中曲线的y轴坐标范围
				int yOffset = (int) (e.getY() - this.dragStart.getY());
				if(yOffset == 0)
					return;
				
				if(null==currentRange)
					return;
				
				shiftCurveY( yOffset );
			}//else-if
		}//if
	}// end-mouseReleased
	private void shiftCurveY(int offset)
	{
			// Pixel length of the y axis, used to convert a pixel offset into axis units.
			int yRange = Math.abs(this.context.currentConfig.getHisDraw().getYAxis().m_ptStart.y 
					- this.context.currentConfig.getHisDraw().getYAxis().m_ptEnd.y);
			
			String name = this.context.statusBar.getSelectedCurveName();
			if(null==name)
				return;
			int si = this.context.currentConfig.getHisDraw().curveItems.size();
			for(int i=0;i<si;i++)
			{
				CurveItem item = this.context.currentConfig.getHisDraw().curveItems.get(i);
				// Hidden curves are never shifted.
				if(!item.bShow)
					continue;
				
				// Matches the status bar's selected name either exactly or as a "$name$" fragment
				// inside a combined curve name.
				if(item.strCurveName.contains("$"+name+"$")||item.strCurveName.equals(name))
				{
					// The axis model is taken at the curve's own index i. With a length of 100
					// over 400 px, a 20 px offset gives 5 units.
					double realOffset = offset * this.context.currentConfig.getHisDraw().getYAxis().getAxisModel(i).length/yRange;
					//平移
					this.context.currentConfig.getHisDraw().getYAxis().getAxisModel(i).offset(realOffset);
				}//if
			}//for-
			
			this.context.currentConfig.getHisDraw().recalLayout();
			this.revalidate();
			this.repaint();
	}//end-shiftCurveY
	private void setCalendarTime(double xTip)
	{
		SimpleDateFormat formater = new SimpleDateFormat("HH:mm:ss\nSSS");
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis((long) xTip / 1000);

	}//end-setCalendarTime
	public void mouseEntered(MouseEvent e)
	{

	}//end-mouseEntered
	public void mouseExited(MouseEvent e)
	{

	}//end-mouseExited
	// MouseMotionListener
	public void mouseDragged(MouseEvent e)
	{
		
		// A grabbed vernier follows the mouse x regardless of mode.
		if (draggingMarker)
		{
			context.currentConfig.getHisDraw().curVernier.lineWidth = e.getPoint().x;
			this.repaint(context.currentConfig.getHisDraw().getRefreshRect());
		}//如果是拖拽游标
		else if (dragging)
		{
			if (mode == MODE_DRAG)
			{
				if (context.currentConfig.getHisDraw().curVernier != null)
				{
					context.currentConfig.getHisDraw().curVernier.lineWidth = e.getPoint().x;
					
					this.repaint(context.currentConfig.getHisDraw().getRefreshRect());
				}//if
			}
			else if(this.MODE_TIME==mode)
			{
				// Time panning only records the point during the drag; the range changes on
				// release.
				dragCurrent.setLocation(e.getX(), e.getY());
			}//else-if
			else if(this.MODE_VERTICAL==mode)
			{
				//平移曲线
				int dis = (int) (e.getY() - dragStart.getY());
				if(dis == 0)
					return;
				
				if(null==currentRange)
					return;
				
				// Shifts by the movement since the previous event, then resets the start so no
				// movement is applied twice: moves of 5 px then 3 px shift by 5 and then by 3.
				shiftCurveY( dis );
				
				dragStart.setLocation(e.getX(), e.getY());
				dragCurrent.setLocation(e.getX(), e.getY());
				
			}//else-if
			else if (MODE_RECT == mode)
			{
				// 橡皮筋选框
				Graphics2D g2d = (Graphics2D) this.getGraphics();
				// The first draw erases the previous band in XOR mode, the second draws the new
				// one, and the new corner is stored for the next erase.
				g2d.setXORMode(java.awt.Color.RED);
				g2d.draw(new Rectangle2D.Double(Math.min(this.dragStart.getX(), this.dragCurrent
						.getX()), Math.min(this.dragStart.getY(), this.dragCurrent.getY()), Math
						.abs(this.dragStart.getX() - this.dragCurrent.getX()), Math
						.abs(this.dragStart.getY() - this.dragCurrent.getY())));
				g2d.draw(new Rectangle2D.Double(Math.min(this.dragStart.getX(), e.getX()), Math
						.min(this.dragStart.getY(), e.getY()), Math.abs(this.dragStart.getX()
						- e.getX()), Math.abs(this.dragStart.getY() - e.getY())));
				dragCurrent.setLocation(e.getX(), e.getY());
			}//else
		}//if-else-dragging
	}//end-mouseDragged
	public void mouseMoved(MouseEvent e)
	{
		if(context.currentConfig==null)
			return;
		if (context.currentConfig.getHisDraw().v1Triangle != null || context.currentConfig.getHisDraw().v2Triangle != null)
		{
			if(context.currentConfig.getHisDraw().v1Triangle.contains(e.getPoint())||
			context.currentConfig.getHisDraw().v2Triangle.contains(e.getPoint()))
			{
				// The hand cursor shows over either vernier triangle; elsewhere it returns to
				// default, except in time mode, which keeps the hand.
				this.setCursor(this.handCursor);
			}//if
			else if(this.MODE_TIME != this.mode)
			{
				this.setCursor(this.defaultCursor);
			}//else-if
		}//if
	}//end-mouseMoved
	// ///////////////////////////////////////
	//
	// DropTargetListener
	//
	// //////////////////////////////////////
	public void dragEnter(DropTargetDragEvent e)
	{

	}//end-dragEnter
	public void dragOver(DropTargetDragEvent e)
	{

	}//end-dragOver
	public void dropActionChanged(DropTargetDragEvent e)
	{

	}//end-dropActionChanged
	public void dragExit(DropTargetEvent e)
	{

	}//end-dragExit
	public void drop(DropTargetDropEvent e)
	{
		try
		{
			DataFlavor stringFlavor = DataFlavor.stringFlavor;
			// Drops are refused while no configuration is loaded.
			if ( context.currentConfig==null)
			{
				e.rejectDrop();
				return;
			}//if
			
			Transferable tr = e.getTransferable();
			// 仅支持字符串数据
			if (tr.isDataFlavorSupported(stringFlavor))
			{
				// The drop is accepted and reported complete before any curve is added, so the
				// source sees success even if none are added.
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				String curveName = (String) tr.getTransferData(stringFlavor);
				e.getDropTargetContext().dropComplete(true);
				
				// 多个名称以逗号分隔
				if (curveName.indexOf(",") != -1)
				{
					// split drops trailing empty parts: "A,B," gives A and B, and a lone "," gives
					// an empty array, so no dialog is shown.
					String[] arrName = curveName.split(",");
					final ArrayList checkArray = new ArrayList();
					JPanel centerPanel = new JPanel();
					centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
					for (String name : arrName)
					{
						// Every check box starts unchecked, so nothing is added unless the user
						// ticks names.
						JCheckBox check = new JCheckBox(name);
						checkArray.add(check);
						centerPanel.add(check);
					}//for-
					if (arrName.length > 0)
					{
						int n = JOptionPane.showConfirmDialog(this, centerPanel, RM
								.gs("选择拖动的点"), JOptionPane.OK_CANCEL_OPTION);
						if (n == JOptionPane.OK_OPTION)
						{
							// 增加曲线
							for (int i = 0; i < checkArray.size(); i++)
							{
								JCheckBox check = (JCheckBox) checkArray.get(i);
								if (check.isSelected())
								{
									String name = check.getText();
									// 曲线被拒绝时中止
									if (context.currentConfig.getHisDraw().hasCurve(name))
										return;
			
									if(context.currentConfig.addCurve(name))
									{
										// Each added curve re-queries every curve and pushes a
										// history entry: adding three names runs three loads.
										reloadCurrentRange();
										this.repaint();
									}//if
								}// if
							}// for-
						}// if
					}//if
				}// if
				else
				{
					// 曲线被拒绝时中止
					if (context.currentConfig.getHisDraw().hasCurve(curveName))
						return;
			 
					if(context.currentConfig.addCurve(curveName))
					{
						reloadCurrentRange();
						this.repaint();
					}
				}// else
				// Refreshes the status bar's curve list after single or multiple additions.
				this.context.statusBar.rebuildCurves();
			}// if
			else
			{
				e.rejectDrop();
			} // else
		}// try
		catch (IOException io)
		{
			e.rejectDrop();
		}

		catch (UnsupportedFlavorException ufe)
		{
			e.rejectDrop();
		}
	}//end-drop
	////////////////////////////////////////////////////////////////
	//
	// 曲线控件接口回调
	//
	//////////////////////////////////////////////////////////////////
	public void onUpdate(int action, String item_name)
	{
		// Relays and repaints whatever the action and item name are.
		doLayout();
		repaint();
	}//end-onUpdate
	/**
	 * <b>function:</b> 重绘曲线
	 */
	public void repaintCurves()
	{
		this.repaint();
	}//end-repaintCurves
	///////////////////////////////////////////////////////////////
	//
	// 键盘控制
	//
	///////////////////////////////////////////
	public void keyPressed(KeyEvent e)
	{
		if(context.currentConfig==null)
				return;
		// Up and down shift the selected curve by one pixel's worth of axis units only in vertical
		// mode.
		if(this.mode == this.MODE_VERTICAL)
		{
			if(e.getKeyCode()==KeyEvent.VK_UP)
			{
				//y轴向上平移一格
				shiftCurveY(-1);
			}//if向上箭头
			else if(e.getKeyCode()==KeyEvent.VK_DOWN)
			{
				shiftCurveY(1);
			}//else-if向下箭头
		}//if
		
		if(e.getKeyCode()==KeyEvent.VK_LEFT)
		{
			 // The arrow keys move a vernier in every mode, falling back to vernier_1 when none
			 // has been chosen yet.
			 if (context.currentConfig.getHisDraw().curVernier == null)
			 {
				context.currentConfig.getHisDraw().curVernier = context.currentConfig.getHisDraw().vernier_1;
			 }//if
			 
			 // Moves the current vernier one pixel left; the right arrow below moves it one pixel
			 // right.
			 context.currentConfig.getHisDraw().curVernier.lineWidth --;
			 
			 this.repaint(context.currentConfig.getHisDraw().getRefreshRect());
		}
		else if(e.getKeyCode()==KeyEvent.VK_RIGHT)
		{
			 if (context.currentConfig.getHisDraw().curVernier == null)
			 {
				context.currentConfig.getHisDraw().curVernier = context.currentConfig.getHisDraw().vernier_1;
			 }//if
			 
			 context.currentConfig.getHisDraw().curVernier.lineWidth ++;
			 
			 this.repaint(context.currentConfig.getHisDraw().getRefreshRect());
		}//else-if
	}//end-keyPressed
	public void keyReleased(KeyEvent e)
	{
 
	}//end-keyReleased
	public void keyTyped(KeyEvent e)
	{
 
	}//end-keyTyped
	class RefreshListener implements ActionListener
	{
		public RefreshListener()
		{ 
			
		}
		public void actionPerformed(ActionEvent e)
		{
			// Runs on the event thread once per timer tick.
			refreshCurves(); 
		}//end-actionPerformed
	}//end-RefreshListener
	//////////////////////////////////////////////////////
	//
	// 对象销毁
	//
	/////////////////////////////////////////////////////
	public void dispose()
	{
		// After the timer stops and currentConfig is cleared, the handlers that check for a null
		// configuration exit early.
		this.refreshTimer.stop();
		context.currentConfig = null;
	}//end-dispose
}// public class CurvePanel
