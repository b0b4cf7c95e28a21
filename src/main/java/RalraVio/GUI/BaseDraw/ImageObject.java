/*
 * A drawable rectangle that shows a bitmap: it holds an image resource descriptor and a loaded
 * Image, fills them through property dispatch, Copy or archive Load, and paints the image
 * stretched into its rectangle, rotated about its rotate base when an angle is set. The short
 * affect field carries two flags, 0x08 (draw from the shared ImageCache) and 0x10 (keep the pixels
 * inside the object and its archive), and these decide where the image comes from on copy, load
 * and render. Save writes the resource, the flags and, for internal images, a presence boolean
 * followed by the pixels; Load reads them back in that order, with an older path-string layout for
 * versions below 411. A nested test panel draws a picture with a faded mirrored reflection.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.ImageCache;
import RalraVio.GUI.ImageLibraryRegistry;
import RalraVio.GUI.ImageResource;
import RalraVio.i18n.MyResourceManager;
import RalraVio.i18n.MyResourceManager2;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class ImageObject extends RectDrawObj2
{
	public ImageObject() {
		super(12);
	}
	public ImageObject(Point2D p1, Point2D p2) {
		super(12,p1,p2);
	}
	public ImageObject(Point2D p1, Point2D p2,String path,int type ) {
		super(12,p1,p2);
	}
	@Override
	public Image toImage()
	{
		// May return null when no image has been resolved or after clear().
		return this.m_bufferdImage;
	}
	protected Image m_bufferdImage = null ;
	
	protected ImageResource ir = new ImageResource();
	
	protected short m_iImageAffect;

	/**
	 * When true, setting a new image file no longer resizes the rectangle to the image; lockSize
	 * sets it and nothing here resets it.
	 */
	protected boolean bLockSize = false;
	public void lockSize(){
		bLockSize = true;
	}	
	protected String filterName = "";
	// bit 0x08: optimized resource, bit 0x10: image stored inside the object
	private boolean isOptimize(){ return (m_iImageAffect & 8)!=0?true:false; }     
	private boolean isInternal( ){ return (m_iImageAffect & 0x10)!=0?true:false;}   
		/**
		 * Drops the loaded pixels and asks the registry to refresh the current resource; callers
		 * reassign m_bufferdImage afterwards.
		 */
		public  void clear(){
			m_bufferdImage = null ;
			ImageLibraryRegistry.getInstance().refreshImage(ir);
		}
	  public void autoSize(){
			if(this.m_bufferdImage !=null ){
					// Keeps the unscaled top-left corner and takes the pixel size, e.g. a 120x80
					// image on a rect at (10,20) gives (10,20,120,80).
					Rectangle2D d = GetRect(1);
					d.setRect(d.getX(),d.getY(), 
							this.m_bufferdImage.getWidth(null),this.m_bufferdImage.getHeight(null));
					
					OnAdjustRect(d, 1.0);
				}
		}
	public void SetAffect( short iImageAffect )
	{
	   m_iImageAffect = iImageAffect;
	}
	public short GetAffect()
	{
	   return m_iImageAffect;
	}
	

	public Object Clone(boolean bCopyDrawObjGID) 
	{
		ImageObject d = new ImageObject();
		d.Copy(this, bCopyDrawObjGID);
		return d;		
	}
	/**
	 * Flags and the image are taken from pDstObj into this object; clear() runs first so the old
	 * image is dropped before the new one is set.
	 */
	public boolean Copy(Object pDstObj, boolean bCopyDrawObjGID) 
	{
		super.Copy(pDstObj,bCopyDrawObjGID);
		ImageObject img = (ImageObject)pDstObj;
 
		clear();
		ir.copy(img.ir);
		this.m_iImageAffect = img.GetAffect();
		// Internal images share the source's Image reference; other images are resolved again from
		// the registry by resource.
		this.m_bufferdImage= isInternal() ? img.m_bufferdImage : ImageLibraryRegistry.getImage(ir);
		return true;
	}
		 
     /**
      * The superclass gets the first chance; the two flag keys update a bit but fall through and
      * return false.
      */
     public boolean dispatchProps(String sGroup,String key,Object value)
      {
    	 if(super.dispatchProps(sGroup,key, value))
       		return true;
    	 else if(key.equals(MyResourceManager.ImageFile))
        {
    		// A null resource is still stored, so getProp reports it, while the image is dropped.
    		if(((ImageResource)value).isNULL()){
    			ir.Copy(value,true);
    			clear() ;
    			this.m_bufferdImage = null ;
    			return true;
    		}
    		ir.Copy(value,true);
    		clear();
    		this.m_bufferdImage = ImageLibraryRegistry.getImage(ir);
    		if(!bLockSize){
	    		 autoSize();
    		}
    			return true;
        }else if( key.equals(MyResourceManager2.ComProperty_ImageObject_Optimize) )
        {
          // Sets or clears bit 0x08 only, e.g. affect 0x01 becomes 0x09 on true and back to 0x01
          // on false.
          if( (Boolean)value) m_iImageAffect = (short)(m_iImageAffect | 8);
          else m_iImageAffect = (short)(m_iImageAffect & ~8);
        }else if( key.equals(MyResourceManager2.ComProperty_ImageObject_Internal) )
        {
          if( (Boolean)value ) m_iImageAffect = (short)(m_iImageAffect | 0x10);
          else m_iImageAffect = (short)(m_iImageAffect & ~0x10);
        }
        return false;
      }
     public Object getProp(String sGroup,String key)
     {
    	 Object o=null;
    	 // Any non-null value from the superclass wins over the keys below.
    	 if( (o=super.getProp(sGroup, key))!=null) return o;
    	 if(key.equals(MyResourceManager.ImageFile))
         {
           return ir;
         }else if( key.equals(MyResourceManager2.ComProperty_ImageObject_Optimize) )
         {
           return isOptimize();
         }else if( key.equals(MyResourceManager2.ComProperty_ImageObject_Internal) )
         {
           return isInternal();
         }        
    	 
    	 return null;
   	 
     }
	/**
	 * Returns false only for a null table; the three image properties are added after the base
	 * ones.
	 */
	public boolean getPropTbl(PropertiesTblObj propObj) 
	{
		if(propObj == null )return false;
		super.getPropTbl(propObj);
		propObj.addProp(MyResourceManager.Appearance,MyResourceManager.ImageFile,
	               MyResourceManager2.ComProperty_ImageObject_Support ,
	               MyResourceManager.PropType_ImageResource );
		propObj.addProp(MyResourceManager.Appearance,MyResourceManager2.ComProperty_ImageObject_Optimize, "Boolean");
		propObj.addProp(MyResourceManager.Appearance,MyResourceManager2.ComProperty_ImageObject_Internal, "Boolean");
		return true;
	}
	 
	public void OnAdjustRect(Rectangle2D rect, double dScaleRatio) 
	{		
		super.OnAdjustRect(rect,dScaleRatio);
	}
public void Render(Graphics2D g,Rectangle2D rect2d,DrawContext context)
{
	Object oldAffect = null ;
	AffineTransform ATS = null ;
	
	// The angle is in degrees and applied negated about the rotate base; the transform saved here
	// is restored at the end under the same condition.
	if(m_dRadian!=0){
		Point2D c = this.getRotateBase() ;
	
	   AffineTransform ar = new AffineTransform();
		ATS =g.getTransform();
		g.rotate(0-Math.toRadians(this.m_dRadian),c.getX(), c.getY());
		
	}
   
	// The optimized path draws the cache's image, not this object's, and draws nothing (not even
	// the placeholder) when the cache holds none.
	if( isOptimize() && ImageCache.isReady())
	{
		if(ImageCache.getImage()!=null)
		g.drawImage(ImageCache.getImage(), (int)rect2d.getX(), (int)rect2d.getY(), (int)rect2d.getWidth(), (int)rect2d.getHeight(),null);
	}else
	if(this.m_bufferdImage!=null )
	{   
		g.drawImage(this.m_bufferdImage,(int)rect2d.getX(), (int)rect2d.getY(), (int)rect2d.getWidth(), (int)rect2d.getHeight(),null);
	}else{//画占位框
       g.setColor(Color.GRAY);
       g.fill(rect2d);
	}
	
	if(m_dRadian!=0)g.setTransform(ATS); 
}
	public void Render(Graphics2D g,double dScaleRatio,DrawContext context)
	{
		// The rectangle is computed at the given scale before delegating.
		this.Render(g, this.GetRect(dScaleRatio),context);
	}
	public boolean Load(com.zalnovia.univers.interfaces.XArchive ar,
			int sMode,int sVisionID)
	{
		 try {
			 super.Load(ar, sMode, sVisionID);
			 // From version 411 the resource descriptor is read; older archives hold a path string
			 // that is converted to a system resource.
			 if( sVisionID >=411 )
			 {
				 this.ir.Load(ar);
				m_iImageAffect = ar.readShort();
				if( isInternal()){//载入图片
		            // This boolean mirrors the presence flag written by Save.
		            if( ar.readBoolean())
		            {
		               SerializableImage ser = new SerializableImage();
                       ser.Load(ar);
                       this.m_bufferdImage = ser.getImage();
		            }
				}else if( isOptimize() && ImageCache.isReady()){
					ImageCache.getInstance().loadImage(ir);
				 }else{
					 this.m_bufferdImage = ImageLibraryRegistry.getImage(ir);//将资源载入
				 }
			 }else{
				String fPath = ar.readString();
				m_iImageAffect = ar.readShort();
				if( isInternal( )){
		            if( ar.readBoolean())
		            {
		               SerializableImage ser = new SerializableImage();
                       ser.Load(ar);
                       this.m_bufferdImage = ser.getImage();
		            }
				}
				else{
            	    this.ir = ImageLibraryRegistry.getInstance().toSystemResource(fPath);
		            this.m_bufferdImage = ImageLibraryRegistry.getImage(ir);
				}				                         
			 } 
			 return true;
		} catch (IOException e) {
		}	
		// An IOException yields false; fields assigned before the failure keep their new values.
		return false;
	}
	public boolean Save(com.zalnovia.univers.interfaces.XArchive ar,
			int sMode,
			int sVisionID)
	{
		try {
			// Always writes the resource-object layout, so the archive must be read back with a
			// version of at least 411.
			super.Save(ar, sMode, sVisionID);
			ir.Save(ar);
			ar.writeShort( m_iImageAffect );
			// Non-internal objects write no pixels; Load resolves them from the registry instead.
			if( isInternal( ))
		    {
		    	if( m_bufferdImage!=null)
		    	{			            
		            ar.writeBoolean(true);            
		            SerializableImage ser = new SerializableImage(m_bufferdImage );
		            ser.Save(ar);
		    	}else
		    	{
		        	ar.writeBoolean(false);
		    	}
		    }
			return true;
		} catch (IOException e) {
		}		
		return false;
	}
	public int[] getSupportDriverMode()
	{
		return new int[]{116,117,123,124,119,125,130,114,719};
	}
	public int[] getEventList()
	{
		return new int[]{0,2,1,7,9,11,5,6,3,8};
	}
	/**
	 * Child objects keep their size when their image changes.
	 */
	@Override
	public void setAsChild(){
		this.lockSize();
	}
	/**
	 * Types 0 and 1 set an absolute angle rather than adding to it; other types do nothing, and
	 * false is returned in every case.
	 */
	public boolean TransformDraw( int transType, Object wParam, Object lParam )
	{
		switch (transType) {
		case 0:
			this.m_dRadian = 90;
			break;
		case 1:
			this.m_dRadian = 180;
			break;	
		default:
			break;
		}
		
		return false;
	 }
	//代码测试：
    public static void main(String[] args) {
        // Opens a frame holding the reflection test panel.
        JFrame frame = new JFrame();

        ReflectionPanel panel = new ReflectionPanel();
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
}
public static class ReflectionPanel extends JComponent {
    private BufferedImage image;

    public ReflectionPanel() {
        try {
            // The picture is read once at construction; a failure is only printed.
            image = ImageIO.read(new File("D:/1.jpg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics; 

         int w = getWidth();
         int h = getHeight();
         int imageWidth = image.getWidth();
         int imageHeight = image.getHeight();
         int gap = 20;  //镜像与原图的间隙
         float reflectionFraction = 0.4f;
         float fadeStart = 0.3f;

         // Background runs from black at the top to white at the bottom.
         Paint p = new GradientPaint(0.0f, 0.0f, Color.black, 0.0f, h, Color.white);
         g2.setPaint(p); 
         g2.fillRect(0, 0, w, h); 

         // Centres horizontally with the image bottom at mid-height, e.g. 500x500 with a 200x150
         // image translates by (150,100).
         g2.translate((w - imageWidth) / 2, (h / 2) - imageHeight);

         //画原image
         g2.drawRenderedImage(image, null); 

         // Moves down by twice the height plus the gap and flips, so in the example buffer row 0
         // lands at y=420 and the last row at y=270, 20 pixels below the original's bottom at 250.
         g2.translate(0, 2 * imageHeight+gap);
         g2.scale(1d, -1d); 

         // A separate ARGB buffer lets the alpha mask affect only the reflection.
         BufferedImage reflection = new BufferedImage(imageWidth,
                        imageHeight, BufferedImage.TYPE_INT_ARGB); 
         Graphics2D rg = reflection.createGraphics();

         
         //画镜像（翻转）图片
         rg.drawRenderedImage(image, null);
        
         //画渐变
         rg.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN));
         // With DST_IN the mask keeps rows above 30% of the height fully transparent and fades to
         // 0.4 alpha at the last row, which after the flip sits next to the original.
         p = new GradientPaint(0.0f, imageHeight * fadeStart, 
                     new Color(0.0f, 0.0f, 0.0f, 0.0f), 0.0f, 
                     imageHeight, new Color(0.0f, 0.0f, 0.0f, reflectionFraction)); 
         rg.setPaint(p); 
         rg.fillRect(0, 0, imageWidth, imageHeight); 
         rg.dispose(); 
         //显示镜像+渐变图像
         g2.drawRenderedImage(reflection, null); 
     }

     public Dimension getPreferredSize() {
          return new Dimension(500, 500);
     }

}
    
  /**
   * Builds a fresh resource descriptor without touching this object's state.
   */
  public ImageResource newImage(String sLibName,String sFace){
      return new ImageResource(sLibName,sFace);
	}
}
