/*
 * Describes a background fill for a rectangle and paints it, chosen by m_sBkType: a solid colour,
 * a two-colour gradient or an image loaded from a file path. Its settings live in public fields.
 * Copy transfers them. They are stored either as comma-separated text or in a binary archive, and
 * both formats use the same field order. Draw dispatches on the type and hands gradients to
 * PaintGradiantRect. For a bitmap it loads the image on first use and keeps it cached until
 * clear() is called.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.TextSerializable;
import RalraVio.Utility.Utility;
import RalraVio.i18n.GUIGlossary;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.io.IOException;

public class BackRender implements ImageObserver , IXStorage, IXClone, TextSerializable {

	/**
	 * Direction codes passed as style to PaintGradiantRect; any other value paints nothing.
	 */
	public final static int	GRADIANT_TYPE_VERT		= 0;
	public final static int	GRADIANT_TYPE_HORZ		= 1;
	public final static int GRADIANT_TYPE_CENTERTOLR= 2;
	public final static int	GRADIANT_TYPE_CENTERTOTB= 3;
	public final static int GRADIANT_TYPE_FREE		= 4;
	public final static int GRADIANT_TYPE_FREE2		= 5;

	/**
	 * Values of m_sBkType. Draw paints only COLOR, GRADIANT and BITMAP; TEMPLATE and INTERCOLOR
	 * reach the default branch and paint nothing.
	 */
	public final static int BKGROUND_TYPE_COLOR			= 0;
	public final static int BKGROUND_TYPE_GRADIANT 		= 1;
	public final static int BKGROUND_TYPE_TEMPLATE 		= 2;
	public final static int BKGROUND_TYPE_BITMAP   		= 3;
	public final static int BKGROUND_TYPE_NONE	   		= 4;
	public final static int BKGROUND_TYPE_INTERCOLOR	= 5;

	/**
	 * Cached image for bitmap mode. Because Draw reuses it, a changed m_lpszBitmapPath takes
	 * effect only after clear().
	 */
	private Image	bitmapImage	= null;

	public short m_sBkType 	= 0;
	/**
	 * These initial colours are overwritten by the no-argument constructor; the single-colour
	 * constructor leaves the second colour at this BLUE.
	 */
	public Color m_crFillColor	= Color.BLACK; 
	public Color m_crFillColor2	= Color.BLUE; 
	public short m_sGradiantType;
	public short m_sHatchType ;

	/**
	 * Read by Draw: 0 centres the image, 1 tiles it, 2 stretches it, and 3 and 4 draw nothing.
	 */
	public short m_sBitmapMode;
	public short m_OptionPara ;
	public int m_uBitmapID ;
	public String m_lpszBitmapPath = "";

	public BackRender() { 
		m_sBkType 		= BKGROUND_TYPE_COLOR;
		m_crFillColor 	= Color.BLUE;
		m_crFillColor2 	= Color.RED;
		m_sGradiantType = GRADIANT_TYPE_VERT;
	}
	
	public BackRender(Color clr) { 
		m_sBkType 		= BKGROUND_TYPE_COLOR;
		m_crFillColor 	=	clr;
	}
	
	public BackRender(Color clr, Color clr2, int nDir) { 
		m_sBkType 		= 	BKGROUND_TYPE_GRADIANT;
		m_crFillColor 	=	clr;
		m_crFillColor2 	=	clr2;
		m_sGradiantType =	(short) nDir;
	}

	public BackRender(String sBitmapPath, short nBitmapMode) { 
		m_sBkType 		= 	BKGROUND_TYPE_BITMAP;
		m_lpszBitmapPath=	sBitmapPath;
		m_sBitmapMode 	=	nBitmapMode;
	}

	public BackRender(BackRender r) { 
		Copy(r);
	}

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y,
			int width, int height) {
		// Returning true asks AWT for further updates as the image loads; nothing is done with
		// them here.
		return true;
	}


	public Object Clone(boolean bCopy) {
		BackRender b2 = new BackRender();
		b2.Copy(this);

		return b2;
	}
	
	public boolean Copy(Object obj, boolean bCopy) {
		Copy((BackRender)obj);
		return true;
	}
	public void Copy(BackRender r) {
		m_sBkType		=	r.m_sBkType;
		m_crFillColor	=	r.m_crFillColor;
		m_crFillColor2	=	r.m_crFillColor2;
		m_sGradiantType	=	r.m_sGradiantType;
		m_sBitmapMode	=	r.m_sBitmapMode;
		m_OptionPara	=	r.m_OptionPara;
		m_uBitmapID	    =   r.m_uBitmapID;
		m_lpszBitmapPath= 	r.m_lpszBitmapPath;
	}

	public boolean SerializeFromText(String str) {
		String[] strs =RalraVio.Utility.Utility.SplitStrings(str, ",");
		// Accepts 9 fields, or 8 when the bitmap path is left out, in which case the current path
		// stays. A non-numeric field throws from the parse calls.
		if(strs.length!=9 && strs.length !=8)
			return false;
		short index = 0;
		m_sBkType			=	Short.parseShort(strs[index++]);
		// Color(int) ignores the alpha byte, so a translucent colour written by getRGB comes back
		// opaque.
		m_crFillColor 		= 	new Color(Integer.parseInt(strs[index++]));
		m_crFillColor2		= 	new Color(Integer.parseInt(strs[index++]));
		m_sGradiantType		=	Short.parseShort(strs[index++]);
		m_sHatchType		=	Short.parseShort(strs[index++]);
		m_sBitmapMode		=	Short.parseShort(strs[index++]);
		m_OptionPara		=	Short.parseShort(strs[index++]);
		m_uBitmapID		    =   Integer.parseInt(strs[index++]);
		if(strs.length ==9) {
			m_lpszBitmapPath= 	strs[index++];
		}
		return true;
	}

	public String SerializeToText() {
		// The field order must match SerializeFromText; the path comes last, which is why the
		// 8-field form can simply omit it.
		return m_sBkType + "," + m_crFillColor.getRGB() + "," + m_crFillColor2.getRGB() + "," + m_sGradiantType 
		+ "," + m_sHatchType +"," + m_sBitmapMode + "," + m_OptionPara +"," + m_uBitmapID +"," + m_lpszBitmapPath;
	}

	public void Save(XArchive ar) {
		try {
			// The write order must match Load field for field; the colours go in as serialized
			// objects.
			ar.writeShort(m_sBkType);
			ar.writeObject(m_crFillColor);
			ar.writeObject(m_crFillColor2);
			ar.writeShort(m_sGradiantType);
			ar.writeShort(m_sHatchType);
			ar.writeShort(m_sBitmapMode);
			ar.writeShort(m_OptionPara);
			ar.writeInt(m_uBitmapID);
			ar.writeString(m_lpszBitmapPath);

		} catch (IOException e) {
		}
	}
	public void Load(XArchive ar) {
		try {
			// Errors are swallowed: fields read before a failure keep their new values and the
			// rest keep their old ones.
			m_sBkType = ar.readShort();
			m_crFillColor = (Color) ar.readObject();
			m_crFillColor2 = (Color) ar.readObject();
			m_sGradiantType= ar.readShort();
			m_sHatchType = ar.readShort();
			m_sBitmapMode= ar.readShort();
			m_OptionPara= ar.readShort();
			m_uBitmapID = ar.readInt();
			m_lpszBitmapPath = ar.readString();

		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public void PaintGradiantRect(Graphics2D g2d, Rectangle2D rx, Color crStart, Color crEnd, int style) {
		 Point2D[] p2d = ShapeFunc.RectTo4Point(rx);

		Paint prev = null;
		switch(style) {
		case GRADIANT_TYPE_VERT:
			// The gradient runs from the midpoint of corner points 0 and 3 to the midpoint of
			// points 2 and 1, without cycling.
			prev = new GradientPaint(ShapeFunc.getCenter(p2d[0], p2d[3]), crStart,
					ShapeFunc.getCenter(p2d[2], p2d[1]), crEnd, false);
			break;
		case GRADIANT_TYPE_HORZ:
			prev = new GradientPaint(ShapeFunc.getCenter(p2d[0], p2d[1]), crStart,
					ShapeFunc.getCenter(p2d[2], p2d[3]), crEnd, false);
			break;
		case GRADIANT_TYPE_CENTERTOLR: 
			// Cyclic paint from an edge midpoint to the rectangle centre, so past the centre the
			// colours run back toward crStart.
			prev = new GradientPaint(ShapeFunc.getCenter(p2d[0], p2d[3]), crStart, new Point2D.Double(rx.getCenterX(), rx.getCenterY()), crEnd, true);
			break;
		case GRADIANT_TYPE_CENTERTOTB:
			prev = new GradientPaint(ShapeFunc.getCenter(p2d[0], p2d[1]), crStart, new Point2D.Double(rx.getCenterX(), rx.getCenterY()), crEnd, true);
			break;
		case GRADIANT_TYPE_FREE:
			// FREE and FREE2 both run diagonally from point 0 to point 2.
			prev = new GradientPaint(p2d[0], crStart, p2d[2], crEnd, false);
			break;
		case GRADIANT_TYPE_FREE2:
			prev = new GradientPaint(p2d[0], crStart, p2d[2], crEnd, false);
			break;
		default:
			// An unknown style returns without setting a paint or filling anything.
			return;
		}
		g2d.setPaint(prev);
		g2d.fill(rx);
	}

	public void Draw(Graphics2D g2d, Rectangle2D rx) { 

		switch(m_sBkType) {
		case BKGROUND_TYPE_NONE:	
			break;

		case BKGROUND_TYPE_COLOR:
			g2d.setColor(m_crFillColor);
			g2d.fill(rx);
			break;

		case BKGROUND_TYPE_GRADIANT:
			PaintGradiantRect(g2d, rx, m_crFillColor, m_crFillColor2, m_sGradiantType);
			break;

		case BKGROUND_TYPE_BITMAP:

			if(bitmapImage == null) {
				bitmapImage = Utility.getImage(m_lpszBitmapPath);
			}

			if(bitmapImage == null)
				break;
			// A width or height of -1 means the image size is not known yet; this pass draws
			// nothing, and a later Draw tries again.
			if(bitmapImage.getWidth(null) ==-1 || bitmapImage.getHeight(null)==-1)
				break;
			// Fixed at 1, so images are drawn at their natural pixel size.
			float scale = 1.0F;

			switch(m_sBitmapMode) {
			case 0: { // centered
				Rectangle old_shape = g2d.getClipBounds();
				int icx = (int) (bitmapImage.getWidth(null)*scale);
				int icy = (int) (bitmapImage.getHeight(null)*scale);
				// Centring example: rx x=10, width 100, image 40 wide gives x = 10 + (50 - 20) =
				// 40.
				g2d.drawImage(bitmapImage, (int)rx.getX() + (int)(rx.getWidth()*scale/2.0 - icx/2),
						(int)rx.getY() + (int)(rx.getHeight()*scale/2.0 - icy/2), icx, icy, this);
				g2d.setClip(old_shape);
			}
			break;
			case 1: { // tiled
				Rectangle old_shape = g2d.getClipBounds();
				int icx = (int) (bitmapImage.getWidth(null)*scale);
				int icy = (int) (bitmapImage.getHeight(null)*scale);
				// Tiles start at multiples of the image size, e.g. height 100 with tiles 40 high
				// gives rows at 0, 40 and 80; the last row can reach past the bottom of rx.
				for(int y=0; y < (int)(rx.getHeight()*scale) ; y+= icy) {
					for(int x=0; x < (int)(rx.getWidth()*scale) ; x+= icx) {
						g2d.drawImage(bitmapImage, (int)rx.getX()+x, (int)rx.getY()+y,icx, icy, this);
					}
				}
				g2d.setClip(old_shape);
			}
			break;

			case 0x02: { // stretched
				g2d.drawImage(bitmapImage, (int)rx.getX(), (int)rx.getY(), (int)(rx.getWidth()*scale), (int)(rx.getHeight()*scale), this);
			}
			break;
			case 0x03: {
			}
			break;

			case 0x04: {
			} break;
			}
		// The bitmap case falls through to this branch, which only breaks.
		default: 
			break;
		}
	}

	public void clear() {
		// Dropping the cached image makes the next bitmap Draw reload it from m_lpszBitmapPath.
		bitmapImage = null;
	}
	
	public String toString() { 
		switch(m_sBkType) { 
		case BKGROUND_TYPE_NONE: return GUIGlossary.BackType_Desc_None;
		case BKGROUND_TYPE_BITMAP: return GUIGlossary.BackType_Desc_Bitmap;
		case BKGROUND_TYPE_COLOR: return GUIGlossary.BackType_Desc_Color;
		case BKGROUND_TYPE_GRADIANT: return GUIGlossary.BackType_Desc_Gradiant;
		case BKGROUND_TYPE_INTERCOLOR: return GUIGlossary.BackType_Desc_InterColor;
		default: return GUIGlossary.BackType_Desc_Unknown;
		}
	}
}
