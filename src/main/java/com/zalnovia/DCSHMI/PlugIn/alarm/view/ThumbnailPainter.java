/*
 * Draws a small copy of a curve chart in black and grey inside a given rectangle. The constructor
 * clones the source drawing and recolours the clone's axes and curve lines black. Each paint fits
 * the clone into the rectangle inset by 10 pixels, renders both axes, and builds each curve's path
 * from the source curve's data points mapped through the clone's axes.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.GUI.Curve.DataPoint;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ThumbnailPainter 
{
	

	/**
	 * The source supplies the data points and the clone supplies axes, styles and colours; curve i
	 * of one is read together with curve i of the other.
	 */
	HisDraw2 source, thumbnail;

	public ThumbnailPainter( HisDraw2 source )
	{
		this.source = source;
		this.thumbnail = (HisDraw2)source.Clone(true);
		
		thumbnail.getXAxis().crAxis = java.awt.Color.BLACK ;
		thumbnail.getXAxis().crMark = java.awt.Color.BLACK ;
		thumbnail.getXAxis().crTitle = java.awt.Color.BLACK ;

		thumbnail.getYAxis().crAxis = java.awt.Color.BLACK ;
		thumbnail.getYAxis().crMark = java.awt.Color.BLACK ;
		thumbnail.getYAxis().crTitle = java.awt.Color.BLACK ;

		for( int i = 0; i < thumbnail.curveItems.size(); i ++ )
			thumbnail.curveItems.get(i).crLine = java.awt.Color.BLACK ;				
	}

	public void paintThumbnail( Graphics2D g, Rectangle thumbRect )
	{
		// Colour, stroke and clip changes below affect only this copy.
		g = (Graphics2D)g.create();
		//全部亮灰色画
		g.setColor(java.awt.Color.LIGHT_GRAY);
		g.draw(thumbRect);
		
		// This is a copy of the caller's rectangle. The grow call shrinks it by 10 pixels per
		// side, so a 200x100 rectangle becomes 180x80.
		java.awt.Rectangle rcPanel = new java.awt.Rectangle( thumbRect );
		
		rcPanel.grow(-10,-10);
		// When the inset leaves a width or height of exactly zero, the clone keeps its previous
		// bounds.
		if( rcPanel.getWidth()!=0 && rcPanel.getHeight()!=0 )
			thumbnail.setBound( rcPanel );

		g.setColor(java.awt.Color.DARK_GRAY);
		g.draw(rcPanel);
		
		//重画坐标系
		thumbnail.getXAxis().render( g , true , rcPanel.height , java.awt.Color.LIGHT_GRAY, true);		
		thumbnail.getYAxis().render( g , true , rcPanel.width , java.awt.Color.LIGHT_GRAY, true);

		DataPoint ptTmp;

		int nCount = thumbnail.curveItems.size();
	
		boolean bDraw = false;
		int xOld = -99999999, yOld = -99999999;
		boolean bFirst = true;
		for( int i = 0; i < nCount; i ++ )
		{
			Graphics2D curG = g;

			CurveItem ci = thumbnail.curveItems.get(i);
			CurveItem ciS = source.curveItems.get(i);

			bDraw = false;
			g.setColor( ci.crLine );
			xOld = yOld = -99999999;
			
			// A thickness below 1 is drawn as 1; line style 0 is solid, style 1 uses 5-pixel
			// dashes and any other style uses 2-pixel dashes.
			float lt = ci.iLineThick; 
			if( lt < 1 )
				lt = 1;
			BasicStroke stroke = null;
			if( ci.iLineStyle == 0 )
				stroke = new BasicStroke( lt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND );			
			else if( ci.iLineStyle == 1 )
			{
				float[] dash = {5f};
				stroke = new BasicStroke( lt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash, 0);
			}
			else
			{
				float[] dash = {2f};
				stroke = new BasicStroke( lt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash, 0);
			}
			
			curG.setStroke( stroke );		
			bFirst = true;
			
			// A path already cached on the clone curve is drawn as it is; otherwise a new path is
			// built from the source data, and that new path is not stored on the curve.
			java.awt.geom.GeneralPath path = ci.renderPath;
			if( path == null )
			{			
				path = new java.awt.geom.GeneralPath();
				
				bDraw = false;
				for( int k = 0, cnt = ciS.getCurveDataModel().size(); k < cnt; k++ )
				{
					ptTmp = (DataPoint)ciS.getCurveDataModel().getAt(k);

					int x = thumbnail.getXAxis().mapCo( ptTmp.time, i );
					int y = thumbnail.getYAxis().mapCo( ptTmp.value, i );

					// This writes the thumbnail screen position into the source curve's own data
					// point object.
					ptTmp.setScreenPos( x, y );

					if( bFirst )
					{
						// At the first point, curve styles 1 and 5 start no path, style 3 draws
						// from the panel's bottom-left corner to the point, and other styles move
						// to the point. Later points add straight segments for styles 0 and 3, a
						// horizontal-then-vertical step for style 2, and for style 5 a filled bar
						// from the previous point drawn directly rather than through the path.
						if( ci.iLineThick > 0 && ci.iCurveStyle != 1 && ci.iCurveStyle != 5 )
						{
							if( ci.iCurveStyle == 3 )
							{
								path.moveTo( (float)rcPanel.getX(), rcPanel.y+ (float)rcPanel.getHeight());
								path.lineTo( x, y );
								bDraw = true;
							}
							else
								path.moveTo(x,y);
						}
						bFirst = false;
					}
					else 
					{
						if( ci.iLineThick > 0 )
						{
							if( ci.iCurveStyle == 1 || ci.iCurveStyle == 5 )
							{
								if( ci.iCurveStyle == 5 )
								{
									g.fillRect( xOld, yOld - ci.iLineThick/2, x - xOld, ci.iLineThick );
								}
							}
							else if( ci.iCurveStyle == 0 || ci.iCurveStyle == 3 )
							{
								path.lineTo( x, y );
							}
							else if( ci.iCurveStyle == 2 )
							{
								path.lineTo( x, yOld );
								path.lineTo( x, y );
							}						
						}					
					
						bDraw = true;
					}

					xOld = x;
					yOld = y;

					// Point markers are drawn only for curves with fewer than 100 points: a square
					// for point style 2 and a circle for style 1, each the block size and centred
					// on the point.
					if( cnt < 100 )
					{
						if( ci.iCurveStyle != 5 )
						{
							if( ci.iPointStyle == 2 )
							{
								curG.fillRect(x-ci.iBlockSize/2,y-ci.iBlockSize/2,ci.iBlockSize,ci.iBlockSize);
							}
							else if( ci.iPointStyle == 1 )
							{
								curG.fillOval(x-ci.iBlockSize/2,y-ci.iBlockSize/2,ci.iBlockSize,ci.iBlockSize);
							}
						}					
					}				
				}				
			}
			else
			{
				bDraw = true;
			}

			if( bDraw )
			{
				// The path is clipped to the inset panel, and the previous clip is restored
				// afterwards.
				java.awt.Rectangle rcClip = g.getClipBounds();

				g.setClip(rcPanel);

				g.draw(path);

				g.setClip( rcClip );				
			}

			curG = null;
		}
		
		// This disposes the copy made at the start; the caller's Graphics stays usable after this
		// call.
		g.dispose();
    }
	
	
}
