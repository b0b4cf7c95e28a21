/*
 * Maintains a frame around the items of a Selection and turns mouse gestures into move, corner or
 * edge resize and rotate actions. The frame is the union of the items' rectangles at scale 1.0,
 * grown by 10, and is stored in selectionRect. updateHandles derives eight handle points, a
 * center, a rotate handle and a rotated outline from that frame and rotateTransform. onPress
 * hit-tests the pointer and records the start, onDrag rubber-bands selectionRect with XOR drawing,
 * and onRelease passes the result to the canvas through resizeTo or overlaps before refresh
 * rebuilds the frame from the items.
 */
package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.Base.XProperty;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * 可旋转的选择框编辑工具，负责选中元素的移动、缩放与旋转手柄。
 * 命中类别：0 未命中，3 移动元素，4 角点缩放，5 边缩放，7 旋转；
 * 缩放方向：角点 0~3 依次为左上、右上、右下、左下，边 0~3 依次为上、右、下、左。
 */
public final class RotatableSelection extends EditTool
{


	/**
	 * 选框的缩放手柄中心点坐标，</br>
	 * 0~3 为四个角点，4~7 为四条边的中点
	 */
	private Point2D[]   handlePoints = new Point2D[8];
	/**@comment 选框的中心点*/
	private Point2D	    centerPoint	 = new Point2D.Double( 0, 0 );
	/**@comment 旋转手柄所在的点*/
	private Point2D		    rotateHandlePoint	 = new Point2D.Double( 0, 0 );
	
	/**@comment 矩形选择区*/
	private Rectangle2D 		selectionRect		 = null;
	/**@comment 可视的手柄区域*/
	private Rectangle2D     handleRect        = new Rectangle2D.Double( 0, 0, 0, 0 );
	/** 拖动起点时的对象区域*/
	private Rectangle2D     dragStartRect	= new Rectangle2D.Double( 0, 0, 0, 0 );
	
	/**@comment 旋转手柄的形状*/
	private Ellipse2D   rotateHandleShape  = new Ellipse2D.Double( 0, 0, 0, 0 );
	
	
	/**@comment 当前的角度 */
	private double    angle = 0;
	
	/**
	 * Rotated copy of selectionRect built by updateHandles; hitTest uses it to detect hits on the
	 * frame body in single-selection mode.
	 */
	private Shape		outline	   = null;
	/**
	 * Result of the hit test made in onPress; onDrag and onRelease read its kind and direction to
	 * decide which gesture is under way.
	 */
	private HitResult	 hitResult = new HitResult( );

	/**@comment 选中元素的边框颜色 */
	private Color    selectColor    = Color.RED;
	/**@comment 当前选中元素的边框颜色*/
	private Color    highlightColor = Color.white;

	/**@comment 虚线画笔*/
	private BasicStroke strokeStyle;
	
	private boolean      pendingUpdate		 = false;
	
	/**@comment  变换的附加参数，用于对选择框进行变换*/
	private AffineTransform rotateTransform      = null;
	/**@comment 记录是否已经开始拖动操作*/
	private boolean       dragging           = false;

	/**@comment 用于记录拖动开始时的位置*/
	private Point2D       pressPoint  = new Point2D.Double( 0, 0 );
	/**@comment  用于记录上次拖动时的位置*/
	private Point2D       lastPoint   = new Point2D.Double( 0, 0 );

	
	/**@comment 用于选择多个元素时，选择框的控制方式*/
	public boolean multiSelect = false;

	
	/**
	 * 构造一个旋转控制工具。
	 * @param canvas 要绘制组件的画布对象
	 * @param selection 选择项收集容器
	 */
	public RotatableSelection( EditCanvas canvas, Selection selection )
	{
		super( canvas, selection );
		
		// 创建各个手柄点
		for ( int i = 0; i < 8; i++ )
		{
			handlePoints[i] = new Point2D.Double( 0, 0 );
		}
		
		// 创建一个虚线，宽度1.0的画笔
		float[] style = new float[1];
		// A one-element dash array repeats for both the painted and the empty segments, so the
		// stroke is 2 units on and 2 units off.
		style[0] = 2.0f;
		strokeStyle = new BasicStroke( 1, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 1, style, 0 );
		
		// The initial frame encloses all selected items at scale 1.0, grown by 10, with no
		// rotation.
		setRotatedRect( ShapeFunc.InflateRect (
		   ShapeFunc.GetMaxZoneOfComponentList( selection.getItems( ), 1.0 ), 10 ), 0 );
		
		// While active is false, the rotate handle is neither hit-tested nor drawn.
		active = false;
	}

	/**
	 * 刷新包围矩形区，先重绘原来的位置，再重绘新的位置
	 */
	@ Override
	public void refresh ()
	{
        // 先重绘原来的位置
        handleRect.setRect(selectionRect);
        // setRotatedRect below leaves handleRect untouched, so this copy of the old frame, grown
        // by 25, is still intact when the repaint uses it.
        ShapeFunc.InflateRectTo(handleRect,25);

		// Growing dragStartRect makes the repaint also clear the area around the frame as it was
		// at press time; after a release it has been zeroed, so it only grows around the origin.
		ShapeFunc.InflateRectTo (dragStartRect, 25);

        // 取新的位置
        setRotatedRect( ShapeFunc.InflateRect (
                ShapeFunc.GetMaxZoneOfComponentList( selection.getItems( ), 1.0 ), 10 ), 0 );

        // Erases the frame at its previous location before the new location is repainted below.
        panel.repaint (handleRect.getBounds());

		panel.repaint (dragStartRect.getBounds ());

        // 重绘现在的位置
        handleRect.setRect(selectionRect);
        ShapeFunc.InflateRectTo(handleRect,25);
        // handleRect is reset to the new frame, grown by 25, so the frame and its handles are
        // redrawn where they now are.
        panel.repaint (handleRect.getBounds());
	}
	
	
	/**
	 * 设置一个新的选择矩形区，并将矩形区进行旋转，
	 * 但对象的实际矩形区并没有进行旋转操作。
	 * @param rect 选择框矩形区
	 * @param theta 矩形要旋转到的新角度
	 */
	private void setRotatedRect( Rectangle2D rect, double theta )
	{
		// A fresh rectangle is created and rect is copied into it, so selectionRect never aliases
		// the caller's rectangle.
		selectionRect = new Rectangle2D.Double( 0, 0, 0, 0 );
		selectionRect.setRect (rect);
		
		// 根据旋转角度和矩形中心位置建立新的变换矩阵
		angle   = theta;
		// The angle is taken in degrees and the rotation pivots on the frame's center. For
		// example, a rect of (0,0,100,50) with theta 90 rotates by 90° around (50,25).
		rotateTransform = AffineTransform.getRotateInstance(
		  Math.toRadians( angle ),
		  selectionRect.getX() + selectionRect.getWidth()/2,
		  selectionRect.getY() + selectionRect.getHeight()/2 );
		
		// Must run after rotateTransform is built, because updateHandles applies that transform to
		// the handle points and the outline.
		updateHandles( );
	}

	
	/**
	 * 设置选择框的类别，
	 * @param mode 为 0 时按多个元素方式控制选择框，否则显示各缩放手柄
	 */
	public void setMultiSelect( int mode )
	{
		// Mode 0 selects multi-selection: hit tests then check each item's own rectangle and no
		// handles are drawn. Any other value shows the eight resize handles.
		if ( mode == 0 )
			multiSelect = true;
		else
			multiSelect = false;
		
		refresh ( );
	}

	/**
	 * 计算包围所有内容的最小矩形区，常用于辅助调整大小操作
	 */
	@ Override
	public Rectangle getBounds( )
	{
		// Integer bounds of the unrotated frame, so a rotated frame can extend beyond this
		// rectangle.
		return selectionRect.getBounds();
	}



	/**
	 * Tests in a fixed order: the rotate handle (kind 7, only when active), then either each
	 * item's rectangle (kind 3) in multi-select mode, or the eight handles followed by the rotated
	 * outline (kind 3). Kind 0 means a miss.
	 */
	@ Override
	public HitResult hitTest( Point2D pp )
	{
		// 旋转手柄
		if ( active && handleRectAt( rotateHandlePoint ).contains( pp ) )
		{
			return new HitResult( 7 );
		}
		
		if ( multiSelect )
		{
			// 分离测试多选后的点击位置
			for ( XProperty com : ( LinkedList<XProperty> ) selection.getItems( ) )
			{
				if ( (( EditableElement ) com ).GetRect( 1.0 ).contains( pp ) )
				{
					return new HitResult( 3 );
				}
			}
		}
		// 测试单选后的点击位置
		else
		{
			// 遍历测试所有控点中的点击位置
			for ( int i = 0; i < 8; i++ )
			{
				// Handles are tested in index order and the first hit wins. Indices 0 to 3 give
				// kind 4 with direction i, and 4 to 7 give kind 5 with direction i-4. For example,
				// a point within 3 units of handlePoints[6], the bottom midpoint, gives
				// HitResult(5, 2).
				if ( handleRectAt( handlePoints[i] ).contains( pp ) )
				{
					switch( i )
					{
						case  0:
							return new HitResult( 4, ( short ) 0 );
						case  1:
							return new HitResult( 4, ( short ) 1 );
						case  2:
							return new HitResult( 4, ( short ) 2 );
						case  3:
							return new HitResult( 4, ( short ) 3 );
						case  4:
							return new HitResult( 5, ( short ) 0 );
						case  5:
							return new HitResult( 5, ( short ) 1 );
						case  6:
							return new HitResult( 5, ( short ) 2 );
						case  7:
							return new HitResult( 5, ( short ) 3 );
					}
				}
			}
			
			// 测试是否在旋转后的矩形内部
			if ( outline.contains( pp ) )
				return new HitResult( 3 );
		}
		
		return new HitResult( 0 );
	}
	
	@ Override
	public void paint( Graphics2D g, boolean paintPlain )
	{
		// The dashed stroke applies to the rotate-handle line and to the item borders. The grid
		// and handle colors are used only when paintPlain is false.
		g.setStroke (strokeStyle);
		// 根据 plain 方式来确定是否为画布设计区域
		if ( !paintPlain )
			g.setColor (EditorColors.getInstance ().getGridColor () );
		
		// 绘制旋转手柄的连线
		if ( active )
		{
			// The rotate handle sits 20 units to the right of the right-edge midpoint
			// (handlePoints[5]), so this line joins the two.
			g.drawLine( ( int ) rotateHandlePoint.getX(),
					( int ) rotateHandlePoint.getY(),
					( int ) handlePoints[5].getX(),
					( int ) handlePoints[5].getY() );
		}
		
		// 绘制各手柄点图形
		if ( !multiSelect && !paintPlain )
		{
			// Draws the eight 6×6 handle squares and the center square only in single-selection
			// mode when not painting plain.
			for ( int i = 0; i < 8; i++ )
			{
				g.fill (handleRectAt( handlePoints[i] ) );
			}
			g.fill( handleRectAt( centerPoint ) );
			if ( active ) 
				g.fill( rotateHandleAt( rotateHandlePoint ) );
		}
		
		if ( !paintPlain )
			g.setColor (EditorColors.getInstance ().getHandleColor () );
		Rectangle2D rect = null;
		for ( XProperty com : ( LinkedList<XProperty> ) selection.getItems() )
		{
			// Each item's rectangle is grown by 2 so its border is drawn just outside the item.
			// The item equal to the selection's current property is drawn in white, and every
			// other item in red.
			rect = ((EditableElement) com ).GetRect ( 1.0 );
			// 如果为选中区，则使用标识色画出
			if ( com.equals( selection.getProperty() ) )
			{
				g.setColor (highlightColor);
			} else {
				g.setColor (selectColor);
			}
			
			ShapeFunc.InflateRectTo( rect, 2 );
			g.draw( rect );
		}
	}
	
	/**
	 * 用于更新手柄位置，常用于缩放或旋转之后
	 */
	private void updateHandles( )
	{
		// The center can come from the unrotated rect because the rotation pivots on that same
		// center, which the rotation leaves in place.
		centerPoint.setLocation( selectionRect.getCenterX(), selectionRect.getCenterY() );
		
		// 未变换时的图形位置
		handlePoints[0].setLocation( selectionRect.getX(), selectionRect.getY() );
		handlePoints[1].setLocation( selectionRect.getX() + selectionRect.getWidth(), selectionRect.getY() );
		handlePoints[2].setLocation( selectionRect.getX() + selectionRect.getWidth(),
				selectionRect.getY() + selectionRect.getHeight() );
		handlePoints[3].setLocation( selectionRect.getX(), selectionRect.getY() + selectionRect.getHeight() );
		handlePoints[4].setLocation( ( handlePoints[0].getX() + handlePoints[1].getX() )/2,
		  ( handlePoints[0].getY() + handlePoints[1].getY() )/2 );
		handlePoints[5].setLocation( ( handlePoints[1].getX() + handlePoints[2].getX() )/2,
		  ( handlePoints[1].getY() + handlePoints[2].getY() )/2 );
		handlePoints[6].setLocation( ( handlePoints[2].getX() + handlePoints[3].getX() )/2,
		  ( handlePoints[2].getY() + handlePoints[3].getY() )/2 );
		handlePoints[7].setLocation( ( handlePoints[3].getX() + handlePoints[0].getX() )/2,
		  ( handlePoints[3].getY() + handlePoints[0].getY() )/2 );
		rotateHandlePoint.setLocation( handlePoints[5].getX() + 20,
		  handlePoints[5].getY() );
		
		// 根据变换参数，创建变换后的外观
		rotateTransform.transform( handlePoints, 0, handlePoints, 0, 8 );
		rotateTransform.transform( rotateHandlePoint, rotateHandlePoint );
		
		outline = rotateTransform.createTransformedShape(selectionRect);
	}

	/**
	 * 用于取得位于某点处的手柄区域
	 * @param pt 要取得手柄的点，
	 * @return 返回手柄所占据的矩形区
	 */
	private Rectangle2D handleRectAt( Point2D pt )
	{
		// Builds a 6×6 square centered on pt inside the shared handleRect. Each call overwrites
		// the previous result, so callers must use the square immediately.
		handleRect.setRect( pt.getX() - 3, pt.getY() - 3,
		  6, 6 );
		return handleRect;
	}

	/**
	 * 取得一个位于某点处的旋转手柄
	 * @param pt 旋转手柄的中心点
	 * @return 旋转手柄的形状
	 */
	private Ellipse2D rotateHandleAt( Point2D pt )
	{
		// Like handleRectAt, reuses one shared ellipse that each call overwrites.
		rotateHandleShape.setFrame(pt.getX() - 3,
		  pt.getY() - 3,
		  6,
		  6);
		
		return rotateHandleShape;
	}


	/**
	 * 响应鼠标按下事件，
	 * @param pos 鼠标的按下位置
	 */
	@ Override
	public void onPress( Point2D pos, int button )
	{
		// The hit test is taken once per press. pressPoint supplies the total offset used on
		// release, lastPoint supplies the per-step drag delta, and dragStartRect keeps the frame
		// as it was at press time for overlaps and repainting.
		hitResult = hitTest( pos );
		
		// 置拖动标志
		dragging  = true;
		
		// 记录拖动开始
		pressPoint.setLocation( pos );
		lastPoint.setLocation( pos );
		dragStartRect.setRect(selectionRect);
	}
	
	/**
	 * 响应鼠标按下时的拖动事件
	 * @param pos 鼠标的拖动目标位置
	 */
	@ Override
	public void onDrag( Point2D pos, int button )
	{
		// Drags are ignored when no press started them or when the press missed the frame.
		if ( !dragging )
			return;
		
		if ( !hitResult.isHit() )
			return;
		
		// XORMode 模式下进行的绘制
		Graphics2D g2d = ( Graphics2D ) panel.getGraphics();
		// In XOR mode, drawing the same rectangle twice restores the pixels underneath, so each
		// step erases the old frame by redrawing it before drawing the new one.
		g2d.setXORMode (Color.RED);
		
		if ( hitResult.kind == 7 )
		{
			angle = Math.atan2( pos.getY() - centerPoint.getY(),
			  pos.getX() - centerPoint.getX () );
		}
		else if ( hitResult.kind == 3 )
		{
			Rectangle2D drawRect = null;

			// The delta is measured from the last drag position rather than the press point, so
			// each step moves the frame only by the increment. For example, moving from last
			// (10,10) to (13,8) shifts the frame by (3,-2).
			Point2D delta = new Point2D.Double( pos.getX() - lastPoint.getX(), pos.getY() - lastPoint.getY() );
			// 用 XOR 模式擦掉旧的位置
			g2d.draw( selectionRect );
			drawRect = new Rectangle2D.Double(selectionRect.getX()+delta.getX(), selectionRect.getY()+delta.getY(), selectionRect.getWidth(), selectionRect.getHeight());
			// 重绘新的位置
			selectionRect.setRect (drawRect);
			g2d.draw( selectionRect );
		}
		else
		{
			Point2D delta = new Point2D.Double( pos.getX() - lastPoint.getX(),
					pos.getY() - lastPoint.getY() );
			
			if ( active )
			{
				Point2D    movePoint = new Point2D.Double( 0, 0 );
				if ( Math.abs (angle)>0.001)
				{
					AffineTransform.getRotateInstance( 0- Math.toRadians(angle),
					  selectionRect.getX() + selectionRect.getWidth()/2,
					  selectionRect.getY() + selectionRect.getHeight()/2 );
					rotateTransform.transform (pos, movePoint );
				}
				else
				{
					movePoint.setLocation (pos);
				}
			}
			
			// 用 XOR 模式擦掉旧的位置
			g2d.draw( selectionRect );
			// 计算新的变换矩形区
			switch ( hitResult.kind )
			{
				case 4:
					// A corner resize keeps the opposite corner fixed. With direction 0 (top-left)
					// and a delta of (5,5), x and y grow by 5 while width and height shrink by 5.
					// No lower bound is applied, so dragging past the opposite side yields a
					// negative size.
					if ( hitResult.direction == 0 )
					{
						selectionRect.setRect( selectionRect.getX()+delta.getX(), selectionRect.getY()+delta.getY(),
								selectionRect.getWidth()-delta.getX(), selectionRect.getHeight()-delta.getY() );
					}
					else if ( hitResult.direction == 1 )
					{
						selectionRect.setRect( selectionRect.getX(), selectionRect.getY()+delta.getY(),
								selectionRect.getWidth()+delta.getX(), selectionRect.getHeight()-delta.getY() );
					}
					else if ( hitResult.direction == 2 )
					{
						selectionRect.setRect( selectionRect.getX(), selectionRect.getY(),
								selectionRect.getWidth()+delta.getX(), selectionRect.getHeight()+delta.getY() );
					}
					else if ( hitResult.direction == 3 )
					{
						selectionRect.setRect( selectionRect.getX()+delta.getX(), selectionRect.getY(),
								selectionRect.getWidth()-delta.getX(), selectionRect.getHeight()+delta.getY() );
					}
					break;
				case 5:
					// An edge resize changes only one side: the top edge changes y and height, the
					// right edge changes width, the bottom edge changes height, and the left edge
					// changes x and width.
					if ( hitResult.direction == 0 )
					{
						selectionRect.setRect( selectionRect.getX(), selectionRect.getY()+delta.getY(),
								selectionRect.getWidth(), selectionRect.getHeight()-delta.getY() );
					}
					else if ( hitResult.direction == 1 )
					{
						selectionRect.setRect( selectionRect.getX(), selectionRect.getY(),
								selectionRect.getWidth()+delta.getX(), selectionRect.getHeight() );
					}
					else if ( hitResult.direction == 2 )
					{
						selectionRect.setRect( selectionRect.getX(), selectionRect.getY(),
								selectionRect.getWidth(), selectionRect.getHeight()+delta.getY() );
					}
					else if ( hitResult.direction == 3 )
					{
						selectionRect.setRect( selectionRect.getX()+delta.getX(), selectionRect.getY(),
								selectionRect.getWidth()-delta.getX(), selectionRect.getHeight() );
					}
					break;
			}
			
			g2d.draw( selectionRect );
		}
		
		// lastPoint is updated for every gesture kind, so the next step's delta starts from here.
		lastPoint.setLocation( pos );
	}

	
	@ Override
	public void onRelease( Point2D pos, int button )
	{
		// Dragging is cleared before the hit check, so even a press that missed ends the drag.
		dragging = false;

		if ( !hitResult.isHit() )
			return;

		if ( hitResult.kind == 3 )
		{
			// A move passes the total offset from press to release, truncated to int, to the
			// canvas and shows a tip. For example, pressing at (10,10) and releasing at (25.7,4)
			// gives Dimension(15,-6).
			context.resizeTo( new Dimension( ( int ) ( pos.getX() - pressPoint.getX() ),
					( int ) ( pos.getY() - pressPoint.getY() ) ), true );
		}
		else if ( hitResult.kind == 5 || hitResult.kind == 4 )
		{
			// A resize passes the frame from press time and the final dragged frame to the canvas.
			// A rotation (kind 7) calls neither method and only refreshes.
			context.overlaps (dragStartRect, selectionRect);
		}

		// refresh must run before dragStartRect is zeroed, because it repaints around the
		// press-time frame and then rebuilds the frame from the items' current rectangles.
		refresh();
		dragStartRect.setRect(0,0,0,0);
	}

}
