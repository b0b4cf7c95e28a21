/*
 * Draws one FWCItem's samples for the model's current time window into an offscreen image, and
 * paints that image with selection halos and a crosshair on top. Each render also rebuilds
 * maxPoints and minPoints, the local extrema with their pixel positions. Mouse presses select
 * maxima from these lists, and paint and getSelectedValues read them. What mouse input does
 * depends on mode: crosshair mode shows a vertical line while the button is held, zoom mode draws
 * an XOR rubber band and on release narrows the model cursor to the dragged span, and pan mode
 * shifts the cursor by the drag distance. setCurveItem, resetWave, onCurveChanged and doLayout
 * each redraw the image.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import RalraVio.GUI.Curve.Span;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 曲线绘制图板
 * 放大：按下，拖动，显示剪切区域，松开，放大
 */
public final class FaultCurvePanel extends JPanel
implements  MouseListener ,MouseMotionListener,FaultCurveControl
{
	/**
	 * Supplies the visible time window (cursor start and length), the full data range (origin) and
	 * the zoom history.
	 */
	private CurveManager model ;
	/**
	 * Provides the X axis that maps time to pixel columns, and is repainted after each zoom or
	 * pan.
	 */
	private CurvePanel curvePanel;

	/**
	 * Sized to the visible rectangle on each render; paint only renders a new image itself while
	 * this is null.
	 */
	protected Image offscreenImage=null;   
	private Color backgroundColor = Color.BLACK;
	
	private boolean crosshairVisible=false;
	private Point crosshairPoint = new Point(0,0);
	private Font labelFont = new Font(RM.getFontType("宋体"),Font.PLAIN,13);
	/**
	 * Set on press and cleared on release, so drag and release handling run only after a press on
	 * this panel.
	 */
	private boolean pressed = false;
	private Point2D pressPoint = new Point2D.Double(0,0);
	/**
	 * Holds the previous drag corner, so the old zoom rectangle can be XOR-drawn again to erase it
	 * before the new one is drawn.
	 */
	private Point2D dragPoint = new Point2D.Double(0,0);
	
	private FWCItem curveItem=null;
	
	/**
	 * Integer data indices of picked maxima, without duplicates; mousePressed stops adding once
	 * there are 100.
	 */
	private Vector selectedIndices = new Vector();  //选择的点数据索引
	private final int MODE_CROSSHAIR = 1;
	private final int MODE_ZOOM = 2;
	private final int MODE_PAN = 3;
	/**
	 * Assigning this field directly skips the cursor change that setMode performs.
	 */
	public int mode = MODE_CROSSHAIR;
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR),
			handCursor = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * Rebuilt by each render, so pixel positions match only the image drawn most recently.
	 */
	private Vector maxPoints = new Vector();
	private Vector minPoints = new Vector();
	
	
	/**
	 * 保留的操作模式
	 */
	private final static int MODE_RESERVED = 0X4;
	private NearestPointFinder nearestPoint = new NearestPointFinder();

	/**
	 * 曲线图板，负责原图绘制
	 */
	public FaultCurvePanel(CurveManager m,CurvePanel p)
	{
		super();
		this.model=m;
		this.curvePanel = p;

		setDoubleBuffered(true);
		addMouseMotionListener(this);
		addMouseListener(this);
	}
	/**
	 * 设定操作模式
	 * @param m
	 */
	public void setMode(int m)
	{
		// Returns early when the mode is unchanged, so the cursor is left as it is.
		if (mode == m)
		{
			return;
		}
		mode = m;
		if (MODE_PAN == mode  )
		{
			setCursor(handCursor);
		}
		else
		{
			this.setCursor(defaultCursor);
		}
	}
	public FWCItem  getCurveItem()
	{
		return curveItem;
	}
	public void doLayout()
	{	
		super.doLayout();
		if(null==curveItem ) return;
		Rectangle r = this.getVisibleRect();
		// Gives the Y axis two points at the right edge, spanning the full visible height, before
		// the image is redrawn for the new size.
		curveItem.yAxis.setPositionInfo(new Point(r.width,r.height), new Point(r.width,0));
		renderOffscreen();
	}
    public void relayout()
    {
	    doLayout();
	}
	
	/**
	 * 将FWCItem 各个点绘制到离屏画布上
	 */
	private void renderOffscreen()
	{
		// A hidden panel keeps its old image, or none at all; paint also returns early while the
		// panel is hidden.
		if(!isVisible()) return;
		Rectangle r = this.getVisibleRect();
        try
        {	
        	offscreenImage = ImageCache.obtain(r.width,r.height).getImage();
        	
            Graphics2D osg = (Graphics2D) offscreenImage.getGraphics();
            
			osg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			osg.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_SPEED);
			/*
			 * 重新绘制图像
			 */
			osg.setColor(backgroundColor);
			osg.fill(new Rectangle(0, 0, r.width ,r.height ));			
            
			/**
			 * 求解曲线极大值，极小值，包含点索引
			 */
			int xCrt=0;
			int yCrt=0;
			boolean isFirstPoint = true;
			// Tracks the spread of all samples that fall into the same pixel column, so a dense
			// column becomes one vertical stroke.
			ValueRange vr = new ValueRange(0);
			GeneralPath gpath = new GeneralPath();
			/*
			 * 坐标轴
			 */
			osg.setColor(curveItem.crLine);
			
			float dash1[] = { 5.0f };
			osg.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND, 1.0f, dash1, 0.0f)); //虚线
			
			// Dashed horizontal line at half the visible height.
			osg.drawLine(0, r.y+r.height/2, r.width, r.y+r.height/2);
			
			
			/*
			 *曲线
			 */
	        if( curveItem==null ) return;
		
			// Line thickness is raised to at least 1 pixel.
			float lineWidth = curveItem.iLineThick;
			if (lineWidth < 1)
				lineWidth = 1;
			BasicStroke seg = null;
			// Style 0 is solid, style 1 uses 5-pixel dashes, and any other value uses 2-pixel
			// dashes.
			if (curveItem.iLineStyle == 0)
			{
				seg = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_ROUND);
			} else if (curveItem.iLineStyle == 1)
			{
				float dash[] = { 5.0f };
				seg = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_ROUND, 1.0f, dash, 0.0f);
			} else
			{
				float dash[] = { 2.0f };
				seg = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_ROUND, 1.0f, dash, 0.0f);
			}
			osg.setStroke(seg);
			
			isFirstPoint = true;
			vr.deactivate();
			gpath.reset();
			// Sentinel far off screen, so the first sample never counts as sharing a column with
			// an earlier one.
			int trailX = -99999999;
			int trailY = 0;
			double x1 = model.getCursorValue().start;
			double x2=model.getCursorValue().start+model.getCursorValue().length;
			// The window [start, start + length] is turned into a range of sample indices.
			int dataIndexStart = curveItem.getDataIndexByTime(x1);
			int dataIndexEnd = curveItem.getDataIndexByTime(x2);
			double vPrev = 0;
			int currentIndex=0;				
			double vPrev_1 = Double.NaN;  //上1个点，前前个点
				
			// Reads up to three samples past the window's end index, but never beyond the item's
			// size.
			for (int i = dataIndexStart; i < dataIndexEnd + 3 && i<curveItem.size(); i++)
			{
				// Pauses 10 ms after every 6000 samples, at offsets 6000, 12000 and so on but not
				// at 0; an interrupt only skips the pause.
				if (((i-dataIndexStart) % 6000) == 0 && (i-dataIndexStart)!=0)
				{
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException e1)
					{
						// do nothing
					}
				}
				// The sample time is step * i + startTime, minus the window start. For example,
				// with step 1, startTime 0, window start 2000 and i 2500, the offset 500 is mapped
				// to a pixel column.
				xCrt = curvePanel.getXAxis().mapCo((long) (curveItem.w.step * i
						+ curveItem.startTime - model.getCursorValue().start),
						0);
				double v = 0;
				// The first index starts a sequential batch read and each later index continues
				// it, so samples must be visited in order without skipping any.
				if (i == dataIndexStart) //数据开始位置，从头读数据
				{
					v = curveItem.w.batchGetDataBegin(dataIndexStart);
				} else
				{
					v = curveItem.w.batchGetDataNext();
				}
				
				// When a sample shares the previous pixel column, the range is seeded with the
				// previous value and then extended with this one.
				if (trailX == xCrt)
				{
					// 与上一点同在一个像素列上，只记录取值范围
					if (!vr.isActive())
					{
						vr.activate();
						vr.reset(vPrev);
						vr.addSample(v);
					} else
					{
						vr.addSample(v);
					}
					// The previous value is a strict local minimum or maximum when it lies below,
					// or above, both of its neighbours. For example, 1, 3, 2 records 3 as a
					// maximum. Equal neighbours record nothing, and the NaN seed fails both tests
					// on the first comparison.
					if (vPrev < vPrev_1 && vPrev < v)
					{
						minPoints.add(new CurvePoint2(trailX,
								curveItem.yAxis.mapCo(Double.valueOf(vPrev), 0), currentIndex, vPrev));
					}
					if (vPrev > vPrev_1 && vPrev > v)
					{
						maxPoints.add(new CurvePoint2(trailX,
								curveItem.yAxis.mapCo(Double.valueOf(vPrev), 0), currentIndex, vPrev));
					}
					//缓存前一个点
					vPrev_1 = vPrev;
					vPrev = v;
					currentIndex = i;
				} else
				{
					if (vPrev < vPrev_1 && vPrev < v)
					{
						minPoints.add(new CurvePoint2(trailX,
								curveItem.yAxis.mapCo(Double.valueOf(vPrev), 0), currentIndex, vPrev));
					}
					if (vPrev > vPrev_1 && vPrev > v)
					{
						maxPoints.add(new CurvePoint2(trailX,
								curveItem.yAxis.mapCo(Double.valueOf(vPrev), 0), currentIndex, vPrev));
					}
					//缓存前一个点
					vPrev_1 = vPrev;
					vPrev = v;
					currentIndex = i;
					
					// 补画上一像素列上的取值范围
					if (vr.isActive())
					{
						vr.deactivate();
						if (vr.start < vr.max)
						{
							gpath.lineTo(trailX, curveItem.yAxis.mapCo(Double.valueOf(vr.max), 0));
						}
						if (vr.last > vr.min)
						{
							gpath.lineTo(trailX, curveItem.yAxis.mapCo(Double.valueOf(vr.min), 0));
						}
						gpath.lineTo(trailX, curveItem.yAxis.mapCo(Double.valueOf(vr.last), 0));
					}
					
					yCrt = curveItem.yAxis.mapCo(v,0);
					trailX = xCrt;
					// The first point starts the path and reseeds both extrema lists with itself,
					// which discards entries from any earlier render.
					if (isFirstPoint)  //第一个点单独处理
					{
						gpath.moveTo(xCrt, yCrt);
						isFirstPoint = false;
						maxPoints.clear();
						minPoints.clear();		
						maxPoints.add(new CurvePoint2(xCrt, yCrt, i, v));
						minPoints.add(new CurvePoint2(xCrt, yCrt, i, v));
					} else if (curveItem.iCurveStyle == 0)
					{								
						gpath.lineTo(xCrt, yCrt);
					} else if (curveItem.iCurveStyle == 2)
					{
						if (trailY != yCrt)
						{
							gpath.lineTo(xCrt, trailY);
						}
						gpath.lineTo(xCrt, yCrt);
					}
					trailY = yCrt;
				}
			}
			osg.draw(gpath);
			if( minPoints.size()>0)
			{
			}
			// Connects the maxima in recorded order as an upper envelope over the curve.
			if(  maxPoints.size()>0)
			{
				GeneralPath gp2 = new GeneralPath();
				isFirstPoint = true;
				for(Iterator it = maxPoints.iterator(); it.hasNext();)
				{
					CurvePoint2 p=(CurvePoint2)it.next();
					if(isFirstPoint)
					{
						gp2.moveTo(p.pixelX,p.pixelY);
						isFirstPoint = false;
					}else
					{
						gp2.lineTo(p.pixelX,p.pixelY);
					}

				}
				osg.draw(gp2);
			}
			
			osg.dispose();

        }
        catch(Exception e)
        {
        	// 绘制失败时忽略，保留已有内容
        }
	}//end of renderOffscreen()
	
	
	
	
	
	/**
	 * 重绘该图板
	 */
	public void paint(Graphics g)
	{
		if(!isVisible()) return;
		Graphics2D g2=(Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);

		Rectangle visibleBound=this.getVisibleRect();
		g2.setColor(backgroundColor);
		g2.fill(visibleBound);		
		
		

		// Renders on demand when no image exists yet; the second check covers a render that
		// produced nothing, for example while hidden.
		if (offscreenImage == null)
		{
			renderOffscreen();
		}
		
		if (offscreenImage == null)
			return;

		int offh = offscreenImage.getHeight(null);
		// Copies the image at 1:1 scale, using the visible width and the full image height.
		g2.drawImage(offscreenImage, 0,0,visibleBound.width,offh,//x1,y1,x2,y2,
				    0,0,visibleBound.width,offh //sx1,sy1,sx2,sy2，
				   ,null);

		// 绘制选择点光环
		int selectHalo = 16;
		int selectedIndex = 0;
		boolean found = false;
		g2.setColor(Color.WHITE);
		// Each selected index is looked up in maxPoints first, then in minPoints. An index missing
		// from both lists of the current render gets no halo.
		for (Iterator it = selectedIndices.iterator(); it.hasNext();)
		{
			selectedIndex = (Integer) it.next();
			found = false;
			for (Iterator it2 = maxPoints.iterator(); it2.hasNext();)
			{
				CurvePoint2 p = (CurvePoint2) it2.next();
				if (p.dataIndex == selectedIndex)
				{
					found = true;
					g2.fillOval(p.pixelX - selectHalo / 2, p.pixelY - selectHalo
							/ 2, selectHalo, selectHalo);
					break;
				}
			}
			if (!found)
			{
				for (Iterator it3 = minPoints.iterator(); it3.hasNext();)
				{
					CurvePoint2 p = (CurvePoint2) it3.next();
					if (p.dataIndex == selectedIndex)
					{
						found = true;
						g2.fillOval(p.pixelX - selectHalo / 2, p.pixelY - selectHalo
								/ 2, selectHalo, selectHalo);
						break;
					}					
				}
			}
		}
		// The value label appears only when a maximum lies exactly in the crosshair's pixel
		// column; the first such maximum found is used.
		if(crosshairVisible &&  curveItem !=null)
		{
			//正在对数据绘制十字线
			
			g2.setColor(Color.WHITE);
			g2.setStroke(new BasicStroke(1));
			Rectangle bound=null;	
			FontRenderContext frc =	g2.getFontRenderContext();
			g2.setFont(labelFont);
			CurvePoint2  highlightPt=null;
			for (Iterator it2 = maxPoints.iterator(); it2.hasNext();)
			{
				CurvePoint2 p = (CurvePoint2) it2.next();
				if (p.pixelX == crosshairPoint.x)
				{
					highlightPt = p;
					break;
				}
			}
			g2.drawLine(crosshairPoint.x, 0,crosshairPoint.x,visibleBound.height);
			if (highlightPt!=null)
			{
				String strValue = highlightPt.dataValue + "";
				TextLayout layout;
				layout = new TextLayout(strValue, labelFont, frc);
				
				g2.setColor(new Color(0,0,255,200));
				// The text bounds are moved to the crosshair x and the point's y, then padded by 6
				// in width and 10 in height; the text sits 3 pixels in from the left and 3 above
				// the bottom.
				bound = layout.getBounds().getBounds();
				bound.translate(crosshairPoint.x, highlightPt.pixelY);
				bound.width+=6;
				bound.height+=10;
				g2.setColor(curveItem.crLine);
				g2.fill(bound);
				g2.setColor(Color.WHITE);
				layout.draw(g2, crosshairPoint.x + 3,bound.y+bound.height-3);				
			}			
			
			
			return;
		}
		return;
	}
	
	
	
	

	public void clearSelection()
	{
		selectedIndices.clear();
		repaint();
	}
	/**
	 * 获取当前各个极值点，时间，浮点值
	 * @return  double 数组 [val_x][val_y]，长度：选择的极值点的个数
	 */
	public double[][] getSelectedValues()
	{
		// Returns null rather than an empty array when nothing is selected.
		if (selectedIndices.size() == 0)
		{
			return null;
		} else
		{
			// Each row is [dataIndex / 1000, value]. A row whose index is in neither extrema list
			// stays [0, 0].
			double[][] vals=new double[selectedIndices.size()][2];
			for (int i = 0;i<selectedIndices.size(); i++)
			{
				boolean found =false;
				int sIndex = (Integer)selectedIndices.get(i);
				for(Iterator it2 = maxPoints.iterator(); it2.hasNext();)
				{
					CurvePoint2 pt = (CurvePoint2)it2.next(); 
					if(pt.dataIndex == sIndex)
					{
						found=true;
						// Index 2500 gives 2.5.
						vals[i][0] = pt.dataIndex / 1000.0;
						vals[i][1] = pt.dataValue;
						break;
					}
				}
				if(!found)
				{
					for(Iterator it2 = minPoints.iterator(); it2.hasNext();)
					{
						CurvePoint2 pt = (CurvePoint2)it2.next(); 
						if(pt.dataIndex == sIndex)
						{
							found=true;
							vals[i][0] = pt.dataIndex / 1000.0;
							vals[i][1] = pt.dataValue;
							break;
						}
					}					
				}
			}		
			return vals;
		}
	}

	public void mouseClicked(MouseEvent me)
	{
		int modifiers = me.getModifiers();
		if (me.getClickCount() == 2
				&& (InputEvent.BUTTON1_MASK & modifiers) != 0)
		{
		}

	}

	/**
	 * Selection runs in every mode, before the mode-specific handling below. Only maxima within 4
	 * pixels count, and the nearest one is chosen.
	 */
	public void mousePressed(MouseEvent me)
	{
		pressed = true;
		pressPoint.setLocation(me.getX(), me.getY());
		dragPoint.setLocation(me.getX(), me.getY());		

		// 选择点击位置附近的极大值点
		if (curveItem != null && selectedIndices.size()<100)
		{
			nearestPoint.reset();

			/*
			 * 根据图上像素点查找录波数据点
			 */
			for (CurvePoint2 pt : (Vector<CurvePoint2>) (Vector<?>) (maxPoints))
			{
				// Euclidean pixel distance: an offset of (3, 2) gives about 3.6 and is a hit,
				// while (3, 3) gives about 4.24 and is a miss.
				double d = Math.sqrt((pt.pixelX - me.getX())
						* (pt.pixelX - me.getX()) + (pt.pixelY - me.getY())
						* (pt.pixelY - me.getY()));
				if (d < 4)
				{
					nearestPoint.offer(pt.dataIndex, d);
				}
			}
			if (nearestPoint.hasHit()
					&& !selectedIndices.contains(nearestPoint.index))
			{
				selectedIndices.add(Integer.valueOf(nearestPoint.index));
			}
		}
		switch (mode)
		{
		case MODE_CROSSHAIR:
			crosshairVisible = true;
			crosshairPoint.setLocation(me.getPoint());

			repaint();
			break;
		case MODE_ZOOM:
			break;
		case MODE_PAN:
			break;
		default:
			;
		}

	}

	public void mouseReleased(MouseEvent me)
	{

		me.consume();

		if (!pressed)
			return;
		pressed = false;

		switch (mode)
		{
		case MODE_CROSSHAIR:

			crosshairVisible = false;
			crosshairPoint.setLocation(me.getPoint());

			repaint();
			break;

		case MODE_ZOOM:
			Graphics2D g=(Graphics2D)getGraphics();
			// XOR drawing makes a second draw of the same rectangle erase it, leaving the image
			// underneath intact.
			g.setXORMode(Color.RED);
			g.draw(new Rectangle2D.Double(
					Math.min(pressPoint.getX(),dragPoint.getX())
					,Math.min(pressPoint.getY(), dragPoint.getY())
					,Math.abs(pressPoint.getX() - dragPoint.getX())
					,Math.abs(pressPoint.getY()-dragPoint.getY())
			));
			g.draw(new Rectangle2D.Double(
					Math.min(pressPoint.getX(),dragPoint.getX())
					,Math.min(pressPoint.getY(), dragPoint.getY())
					,Math.abs(pressPoint.getX() - me.getX())
					,Math.abs(pressPoint.getY()-me.getY())
			));
			// The pixel x of the press and of the last drag are converted into X axis values.
			double zoomStart = (Double) curvePanel.getXAxis().getAxisModel().getTip2(pressPoint.getX() - 0.0, 0);
			double zoomEnd = (Double) curvePanel.getXAxis().getAxisModel().getTip2(dragPoint.getX() - 0.0, 0);
			// 选择区间过小时不放大
			if (zoomEnd - zoomStart <= 2000.0)
			{
				repaint();
				return;
			}
			// The window in place before the zoom is pushed onto the model's history before the
			// cursor changes.
			model.addHistory(model.getCursorValue().clone());
			model.setCursor(Double.valueOf(zoomStart), zoomEnd - zoomStart);
			renderOffscreen();
			repaint();
			curvePanel.repaint();
			dragPoint.setLocation(me.getX(), me.getY());
			repaint();
			break;
		case MODE_PAN:
			int dx = (int)(me.getX() - pressPoint.getX());
			if (dx == 0) return;
			// The pixel offset times the axis value per view unit gives the shift, and the window
			// moves opposite to the drag. For example, 10 px right at 50 per unit lowers the start
			// by 500.
			double fromMilSeconds = dx
					* curvePanel.getXAxis().getAxisModel().valuePerViewUnit();
			double start=0;
			if (dx < 0)
			{
				start = model.getCursorValue().start - fromMilSeconds;
				
				// The shifted window must stay strictly inside the origin range; touching either
				// edge cancels the pan.
				if (start <= model.getOrigin().start
						|| start + model.getCursorValue().length >= model.getOrigin().start
								+ model.getOrigin().length)
					return;
			} else
			{
				start = model.getCursorValue().start - fromMilSeconds;
				
				if (start <= model.getOrigin().start
						|| start + model.getCursorValue().length >= model.getOrigin().start
								+ model.getOrigin().length)
					return;
			}
			model.setCursor(start,model.getCursorValue().length);
			try
			{
				// Sleeps 20 ms around rendering and repainting; an interrupt ends the remaining
				// steps of the sequence.
				Thread.sleep(20);
				renderOffscreen();
				Thread.sleep(20);
				repaint();
				curvePanel.repaint();
				Thread.sleep(20);
			} catch (InterruptedException e1)
			{
			}
			
			dragPoint.setLocation(me.getX(), me.getY());
			break;
		}

	}
	public void mouseEntered(MouseEvent me)
	{
	}

	public void mouseExited(MouseEvent me)
	{
	}

	public void mouseDragged(MouseEvent me)
	{
		me.consume();
		if (!pressed)
			return;
		switch (mode)
		{
		// The crosshair follows the pointer while the button is held.
		case MODE_CROSSHAIR:
			crosshairVisible = true;
			crosshairPoint.setLocation(me.getPoint());
			repaint();
		break;
			
		case MODE_ZOOM:
			Graphics2D g=(Graphics2D)getGraphics();
			g.setXORMode(Color.RED);			
			//先绘制原框，再绘制新框
			Rectangle2D shape= new Rectangle2D.Double(
					Math.min(pressPoint.getX(),dragPoint.getX())
					,Math.min(pressPoint.getY(), dragPoint.getY())
					,Math.abs(pressPoint.getX() - dragPoint.getX())
					,Math.abs(pressPoint.getY()-dragPoint.getY())
			);
			g.draw(shape);
			shape= new Rectangle2D.Double(
					Math.min(pressPoint.getX(),me.getX())
					,Math.min(pressPoint.getY(), me.getY())
					,Math.abs(pressPoint.getX() - me.getX())
					,Math.abs(pressPoint.getY()-me.getY())
			);			
			g.draw(shape);
			dragPoint.setLocation(me.getX(),me.getY());

		}
	}

	public void mouseMoved(MouseEvent me)
	{
		me.consume();
	}
	/**
	 * Drops the current curve item and both extrema lists, then redraws.
	 */
	public void resetWave(WaveProvider w)
	{
		curveItem=null;
		minPoints.clear();
		maxPoints.clear();
		renderOffscreen();		
		repaint();
	}
	public void setCurveItem(FWCItem item)
	{
		// The item must be non-null, since its Y axis is positioned at once. The selection is
		// cleared because its indices refer to the previous item.
		Rectangle r = this.getVisibleRect();
		this.curveItem = item;
		this.curveItem.yAxis.setPositionInfo(new Point(r.width,r.height), new Point(r.width, 0));
		this.selectedIndices.clear();
		renderOffscreen();
		repaint();
	}
	/**
	 * 曲线范围改变时重新绘制
	 */
	public void onCurveChanged(Span span)
	{
		// Rendering takes the window from the model's cursor.
		renderOffscreen();
		repaint();
	}
	
	public void refresh()
	{
	}
	
	/**
	 * Collects the samples of one pixel column: start is the first value, last is the newest
	 * sample, and min and max are the running extremes. The active flag marks that a range is
	 * pending.
	 */
	protected static class ValueRange
	{


		public double start=0;
		public double last=0;
		public double min=0;
		public double max=0;
		
		/*
		 * start = 求逼近值的第一个元素值
		 * last = 逼近值 后续元素值
		 */
		private int count=0;
		private boolean active = false;
		public ValueRange(double initial)
		{
			start = initial;
			min = initial;
			max = initial;
			count = 1;
		}

		/**
		 * 归零重新逼近
		 * @param initial 归零初值
		 */
		public  void reset(double initial)
		{
			start = initial;
			min = initial;
			max = initial;
			count = 1;
		}

		/**
		 * Updates last and widens min or max when the sample falls outside them.
		 */
		public void addSample(double n)
		{
			this.last = n;
			if( last >max  ) max =  last;
			if( last <min ) min =  last;
			count ++;
		}
		public void activate()
		{
			active = true;
		}
		public void deactivate()
		{
			active = false;
		}
		public boolean isActive()
		{
			return active ;
		}
	}
	
	
	/**
	 * Keeps the candidate with the smallest distance, and on ties the earlier one. An index of -1
	 * means no hit; the field starts at 0, so reset must run before each search.
	 */
	private static class NearestPointFinder
	{
		int  index ;
		double distance ;
		public NearestPointFinder()
		{
			
		}
		public void reset()
		{
			index=-1;
		}
		public boolean hasHit()
		{
			return index!=-1;
		}
		public void offer(int index2,double d)
		{
			if( index==-1)
			{
				index = index2; 
				distance = d;
			}else
			{
				if(d<distance)
				{
					index = index2;
					distance = d;
				}
			}
		}
	}
	
	/**
	 * 用于保存  <x,y,数据索引>
	 */
	private class CurvePoint2
	{
		/**
		 * 屏幕像素位置
		 */
		int pixelX,pixelY;
		/**
		 * Sample index in the curve item, used to match selections and to derive the time reported
		 * by getSelectedValues.
		 */
		int dataIndex ;
		double dataValue;
		public CurvePoint2(int x,int y,int index,double value)
		{
			pixelX=x;
			pixelY=y;
			dataIndex=index;
			dataValue=value;
		}
	}

	
}
