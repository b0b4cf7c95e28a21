/*
 * Wraps another drawable and paints it through an optional filter chain, an AlphaComposite blend
 * and inset padding, rotating the graphics about the rotate base when m_dRadian is non-zero.
 * Property get and set, save, load and property-table calls go first to the base class, then to
 * the wrapped drawable, and only then to the blend, filter and padding fields kept here. Changes
 * that alter the filtered picture call rebuildCache: rect changes, filter or padding changes,
 * load, copy and runtime bind. rebuildCache renders the inner image with padding into an ARGB
 * buffer and filters it, and Render draws that buffer whenever filters exist. Most methods
 * dereference innerDraw, so it must be set before they run.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.imagefilter.FilterChain;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class BlendedDraw extends RectDrawObj2
{
    /**
     * Passed straight to AlphaComposite.getInstance as the rule; 0 means Render leaves the current
     * composite in place.
     */
    protected int blendMode = 0;
    /**
     * Alpha for that composite; Render reads it only when blendMode is non-zero.
     */
    protected float blendOpacity = 1;
    protected BaseDrawOb innerDraw = null;
    protected FilterChain filter = new FilterChain();

    /**
     * Padded, filtered copy of the inner drawable's image built by rebuildCache; null when the
     * inner drawable yields no image.
     */
    protected BufferedImage cachedImage = null;

    /**
     * Insets in pixels: rebuildCache applies them inside the inner image, and the uncached Render
     * path applies them inside the drawn rect.
     */
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;

    public BlendedDraw()
    {
        // The no-argument form leaves innerDraw null; Clone fills it afterwards through Copy.
        super(90);
    }

    public BlendedDraw(BaseDrawOb draw)
    {
        super(90);
        this.innerDraw = draw;
        // Starts from the inner drawable's rect at zoom 1.0, so both objects begin with the same
        // bounds.
        this.rect = draw.GetRect(1.0);
    }

    public static BlendedDraw wrap(BaseDrawOb draw)
    {
        // Returns null when there is nothing to wrap or the drawable gives no image, so callers
        // must check the result.
        if (draw == null || draw.toImage() == null)
        {
            return null;
        }
        return new BlendedDraw(draw);
    }

    public FilterChain getFilter()
    {
        return filter;
    }

    @Override
    public void OnAdjustRect(Rectangle2D rect, double zoom)
    {
        // The inner drawable is fitted to the same rect, and the cache is rebuilt because its size
        // comes from the inner image.
        super.OnAdjustRect(rect,zoom);
        innerDraw.OnAdjustRect(rect,zoom);
        rebuildCache();
    }

    @Override
    public void OnOffset(int x, int y, double zoom)
    {
        // No cache rebuild is needed here: the cache holds only pixels, and Render takes their
        // position from GetRect at draw time.
        super.OnOffset(x,y,zoom);
        this.innerDraw.OnOffset(x,y,zoom);
    }

    @Override
    public boolean Copy(Object src, boolean bClone)
    {
        // src must be a BlendedDraw or the casts throw. The inner drawable is deep-cloned, then
        // fitted to this object's rect at zoom 1.0 before the cache is rebuilt from it.
        super.Copy(src,bClone);
        this.blendMode = ((BlendedDraw)src).blendMode;
        this.blendOpacity = ((BlendedDraw)src).blendOpacity;
        this.paddingLeft = ((BlendedDraw)src).paddingLeft;
        this.paddingRight = ((BlendedDraw)src).paddingRight;
        this.paddingTop = ((BlendedDraw)src).paddingTop;
        this.paddingBottom = ((BlendedDraw)src).paddingBottom;
        this.filter.Copy(((BlendedDraw)src).filter,true);
        this.innerDraw = (BaseDrawOb)((BlendedDraw)src).innerDraw.Clone(true);
        this.innerDraw.OnAdjustRect(GetRect(1.0),1.0);
        this.rebuildCache();
        return true;
    }

    @Override
    public Object Clone(boolean bRealClone)
    {
        BlendedDraw blendedDraw = new BlendedDraw();
        blendedDraw.Copy(this,true);
        return blendedDraw;
    }

    @Override
    public int[] getSupportDriverMode()
    {
        return new int[]{
                116,
                117,
                123,
                124,
                119,
                125,
                130,
                719};
    }
    
    @Override
    public Object getProp(String bype, String name)
    {
      // Lookup order is base class, then inner drawable, then the fields here, so a name answered
      // earlier hides the same name below.
      Object res = super.getProp(bype,name);
      if (res != null)return res;
      
      res = innerDraw.getProp(bype,name);
      if (res != null)return res;
      
      if (name.equals(RM.gs("混合透明度")))
      {
        return blendOpacity;
      }
      else if(name.equals(RM.gs("混合")))
      {
        return blendMode;
      }
      else if(name.equals(MyResourceManager.Filter))
      {
          return filter;
      }
      else if (name.equals(RM.gs("左留空")))
      {
          return paddingLeft;
      }
      else if (name.equals(RM.gs("右留空")))
      {
          return paddingRight;
      }
      else if (name.equals(RM.gs("上留空")))
      {
          return paddingTop;
      }
      else if (name.equals(RM.gs("下留空")))
      {
          return paddingBottom;
      }
      return null;
    }

    @Override
    public boolean dispatchProps(String type, String name, Object proValue)
    {
        // Uses the same order as getProp. Blend mode and opacity skip rebuildCache because Render
        // applies them as a composite rather than baking them into the cache.
        if (super.dispatchProps(type,name,proValue))return true;
        if(innerDraw.dispatchProps(type,name,proValue))return true;
        if (name.equals(RM.gs("混合透明度")))
        {
            blendOpacity = PropertyValue.toFloat(proValue);
        }
        else if(name.equals(RM.gs("混合")))
        {
            // proValue must be an Integer here; any other type throws ClassCastException, and the
            // padding branches below have the same rule.
            blendMode = ((Integer)proValue).intValue();
        }
        else if(name.equals(MyResourceManager.Filter))
        {
            // The value is copied into the existing chain rather than replacing the reference.
            this.filter.Copy(proValue,true);
            this.rebuildCache();
        }
        else if (name.equals(RM.gs("左留空")))
        {
            this.paddingLeft = (Integer)proValue;
            rebuildCache();
        }
        else if (name.equals(RM.gs("右留空")))
        {
            this.paddingRight = (Integer)proValue;
            rebuildCache();
        }
        else if (name.equals(RM.gs("上留空")))
        {
            this.paddingTop = (Integer)proValue;
            rebuildCache();
        }
        else if (name.equals(RM.gs("下留空")))
        {
            this.paddingBottom = (Integer)proValue;
            rebuildCache();
        }
        else return false;
        return true;
    }
    
    @Override
    public boolean Save(XArchive ar,int map,int version)
    {
        try
        {
            // Stream layout is base data, inner type code, inner data, blend mode, opacity,
            // filter, then the left, right, top and bottom padding; Load reads in the same order.
            super.Save(ar,map,version);
            // The type code goes first so Load can create the right drawable class before reading
            // its data.
            ar.writeInt(innerDraw.GetDrawObType());
            innerDraw.Save(ar,map,version);
            ar.writeInt(this.blendMode);
            ar.writeFloat(this.blendOpacity);
            filter.Save(ar);
            ar.writeInt(paddingLeft);
            ar.writeInt(paddingRight);
            ar.writeInt(paddingTop);
            ar.writeInt(paddingBottom);
            return true;
        }
        catch (java.io.IOException e)
        {
        }
        return false;
    }
    
    @Override
    public boolean Load(XArchive ar,int map,int version)
    {
        try
        {
            super.Load(ar,map,version);
            this.innerDraw = BaseDrawOb.CreateDrawObByType(ar.readInt(),null,null,null);
            this.innerDraw.Load(ar,map,version);
            this.blendMode = ar.readInt();
            this.blendOpacity = ar.readFloat();
            this.filter.Load(ar);
            // Archives older than version 443 hold no padding, so the padding fields keep their
            // current values, 0 on a fresh object.
            if (version >= 443)
            {
                paddingLeft = ar.readInt();
                paddingRight = ar.readInt();
                paddingTop = ar.readInt();
                paddingBottom = ar.readInt();
            }
            rebuildCache();
            return true;
        }
        catch (java.io.IOException e)
        {
            return false;
        }
    }
    
    @Override
    public boolean getPropTbl(PropertiesTblObj pty)
    {
        if (pty == null)return false;
        super.getPropTbl(pty);
        pty.addProp(MyResourceManager.Appearance,RM.gs("混合"),
                          RM.gs("此项用于混合."),
                          RM.gs("像素混合模式"));
        pty.addProp(MyResourceManager.Appearance,RM.gs("混合透明度"),
                          RM.gs("此项用于混合透明度."),
                          "Float");
        pty.addProp(MyResourceManager.Appearance,RM.gs("左留空"),
                RM.gs("此项用于设置左留空."),
                "Integer");
        pty.addProp(MyResourceManager.Appearance,RM.gs("右留空"),
                RM.gs("此项用于设置右留空."),
                "Integer");
        pty.addProp(MyResourceManager.Appearance,RM.gs("上留空"),
                RM.gs("此项用于设置上留空."),
                "Integer");
        pty.addProp(MyResourceManager.Appearance,RM.gs("下留空"),
                RM.gs("此项用于设置下留空."),
                "Integer");

        // The inner drawable's properties are gathered into a separate table and merged in, so one
        // table lists both sets.
        PropertiesTblObj pty_in = new PropertiesTblObj();
        innerDraw.getPropTbl(pty_in);
        pty.combinePropTbl(pty_in);
        return true;
    }

    @Override
    public void Render(Graphics2D g2d, double zoom, DrawContext ctxt)
    {
        AffineTransform old = null;
        // Rotates by the negative of m_dRadian, read as degrees, about getRotateBase; the old
        // transform is saved only in this case and restored at the end.
        if (m_dRadian != 0)
        {
            Point2D pt = getRotateBase();

            //将坐标系随着旋转方向的反方向旋转到正方向
            AffineTransform rotAf2d = new AffineTransform();
            old = g2d.getTransform();
            g2d.rotate(0 - Math.toRadians(m_dRadian), pt.getX(), pt.getY());
        }

        // The composite is saved unconditionally and restored after drawing, whether or not a
        // blend was set.
        Composite old2 = g2d.getComposite();
        if (this.blendMode != 0)
        {
            g2d.setComposite(AlphaComposite.getInstance(blendMode, blendOpacity));
        }
        if (innerDraw != null)
        {
            // With no filters the inner drawable paints itself directly, and no padding is
            // applied.
            if (this.filter.size() == 0)
            {
                innerDraw.Render(g2d, zoom, ctxt);
            }
            else
            {
                if (cachedImage != null)
                {
                    // The cache already holds the padding border (see rebuildCache), so it is
                    // scaled into the whole rect. Example: rect (10,20) 100x50 draws at (10,20)
                    // size 100x50.
                    Rectangle2D r = GetRect(zoom);
                    g2d.drawImage(cachedImage, (int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight(), null);
                }
                else
                {
                    // With no cache, the inner image is filtered now and the result is not stored.
                    Image frame0 = innerDraw.toImage();

                    if (frame0 == null)
                    {
                        innerDraw.Render(g2d, zoom, ctxt);
                    }
                    else
                    {
                        BufferedImage img = null;
                        if (frame0 instanceof BufferedImage)
                        {
                            img = (BufferedImage) frame0;
                        }
                        else
                        {
                            // Images that are not BufferedImages are copied into an opaque RGB
                            // buffer, so the filter chain always gets a BufferedImage.
                            int srcw = (int) (frame0.getWidth(null) * 1.0);
                            int srch = (int) (frame0.getHeight(null) * 1.0);
                            img = new BufferedImage(srcw, srch, java.awt.image.BufferedImage.TYPE_INT_RGB);
                            Graphics2D gg = (Graphics2D) img.getGraphics();
                            gg.drawImage(frame0, 0, 0, null);
                        }
                        BufferedImage rst = this.filter.applyFilters(img);
                        Rectangle2D r = GetRect(zoom);
                        // Example: a rect at (10,20) of size 100x50 with every padding set to 5
                        // draws at (15,25) with size 90x40.
                        g2d.drawImage(rst, (int) (r.getX() + paddingLeft), (int) (r.getY() + paddingTop), (int) (r.getWidth() - ( paddingRight + paddingLeft)), (int) (r.getHeight() - ( paddingTop+ paddingBottom)), null);
                    }
                }
            }
        }
        g2d.setComposite(old2);

        if (m_dRadian != 0)
        {
            g2d.setTransform(old);
        }
    }
    
    /**
     * The buffer keeps the inner image's full size, and the image is scaled into the area left
     * after padding. Example: a 100x50 image with left padding 10 and right padding 5 gives rw 85
     * and draws at x 10; the ARGB buffer leaves the borders transparent. The filters then run over
     * the whole buffer, borders included.
     */
    public void rebuildCache()
    {
        // Cleared first so that an inner drawable with no image leaves no stale cache behind.
        cachedImage =null;
        Image frame0 = innerDraw.toImage();
        if(frame0!=null)
        {
            int rw = (int) (frame0.getWidth(null) * 1.0) - ( paddingRight + paddingLeft);
            int rh = (int) (frame0.getHeight(null) * 1.0) - ( paddingTop+ paddingBottom);
            int srcw = (int) (frame0.getWidth(null) *1.0);
            int srch = (int) (frame0.getHeight(null) * 1.0);
            cachedImage = new BufferedImage(srcw, srch, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            Graphics gg= cachedImage.getGraphics();
            gg.drawImage(frame0,0+this.paddingLeft,0+this.paddingTop,rw,rh, null);
            cachedImage = this.filter.applyFilters(cachedImage);
        }
    }

    @Override
    public void runtimebind(GraphObject host, BindContext bctxt, JPanel panel)
    {
        // Rebuilds the cache from the inner drawable's state at bind time; the arguments are not
        // used.
        this.rebuildCache();
    }
}
