/*
 * Measures the pixel bounds of text in a given font. It uses a font render context from the
 * graphics of a small offscreen image, built once in a lazily created shared instance. Every
 * getDimension overload writes into and returns the same Dimension object, so a result a caller
 * keeps changes on the next call.
 */
package RalraVio.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

public class TextUtility {
    private BufferedImage image=null;
    private Graphics2D graphics=null;
    private FontRenderContext frc=null;
    /**
     * Shared and overwritten by each measurement.
     */
    private Dimension dimension=new Dimension();
    private static TextUtility instance;

    private TextUtility(){
        initGraphics();
    }

    private void initGraphics(){

        image=new BufferedImage(10,10,BufferedImage.TYPE_INT_ARGB);
        graphics=image.createGraphics();
        frc = graphics.getFontRenderContext();
    }

    public final Dimension getDimension(String txt, Font font){
        TextLayout tl=new TextLayout(txt,font,frc);
        dimension.setSize(tl.getBounds().getWidth(),tl.getBounds().getHeight());
        return dimension;
    }
    public final Dimension getDimension(String txt[],Font font,int linespace){
        int w=0;
        int h=0;
        for(int i=0;i<txt.length;i++){
            TextLayout tl=new TextLayout(txt[i],font,frc);
            if(tl.getBounds().getWidth()>w)w=(int)tl.getBounds().getWidth();
            h+=tl.getBounds().getHeight();
            if(i!=txt.length-1)h+=linespace;
        }
        dimension.setSize(w,h);
        return dimension;
    }

    /**
     * Measures a fixed sample string instead of caller text, giving a size that depends only on
     * the font.
     */
    public final Dimension getDimension(Font font){
        TextLayout tl=new TextLayout(RM.gs("李明abjF"),font,frc);
        dimension.setSize(tl.getBounds().getWidth(),tl.getBounds().getHeight());
        return dimension;
    }

    /**
     * Created on first call and reused afterwards.
     */
    public static TextUtility getInstance(){
        if(instance==null)
            instance=new TextUtility();
        return instance;
    }
}
