/*
 * Cell content that draws multi-line text centered vertically in its parent cell's bounds. Font,
 * color, spacing and alignment live in a CellTextStyle, and the named properties read and change
 * them. paint measures every line first to get the block height, then draws each line downward
 * from the top it computed. Save and Load keep only the text, not the style. getPropTbl, getProp
 * and dispatchProps each look up the same resource keys, so a renamed key must change in all
 * three.
 */
package RalraVio.GUI.shape;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public final class TextBlock extends CellContent {
    CellTextStyle format=new CellTextStyle();
    String text="";
    public TextBlock(GridCell cell)
    {
        super(cell);
    }

    public void paint(Graphics2D g2)
    {
       Rectangle rect=parent.getBounds();
       // split drops trailing empty strings, so "" gives one empty line, while text made only of
       // newlines gives zero lines and returns here.
       String[] lines=text.split("\n");
       int totalLines=lines.length;
       if(totalLines==0)return;
       double totalheight=0;
       TextLayout l;
       FontRenderContext frc=g2.getFontRenderContext();
       for(int i=0;i<totalLines;i++)
       {
           String linetext=lines[i];
           // empty lines are measured with placeholder text so they still take a line's height
           if(linetext.length()==0)
           {
               linetext="f z g";
           }
           l=new TextLayout(linetext,format.font,frc);
           Rectangle2D r=l.getBounds();
           totalheight+=(int)r.getHeight();
           if(i!=totalLines-1)
              totalheight+=format.horizontalPadding;
       }

       g2.setColor(format.color);
       // Centers the block; for example, center 100 and total 44 start the first line at 78.
       double starty=rect.getCenterY()-totalheight/2;

       for(int i=0;i<totalLines;i++)
       {
           String linetext=lines[i];
           if(linetext.length()==0)
           {
               // This placeholder differs from the measuring one, so the equals test below skips
               // drawing it while starty still advances one line.
               linetext="f$z$g";
           }
           l=new TextLayout(linetext,format.font,frc);
           int linetextheight=(int)l.getBounds().getHeight();
           int linetextwidth=(int)l.getBounds().getWidth();
          if(!linetext.equals("f$z$g"))
          {
              // The verticalPadding value picks the x position: 0 is the left edge, 1 is
              // right-aligned, and 2 is centered. Any other value draws nothing.
              switch(format.verticalPadding)
              {
                  case 0:
                      // The y passed is the baseline, placed one line height below the running
                      // top.
                      l.draw(g2,(int)rect.getMinX(),(float)(starty+linetextheight) );
                      break;
                  case 1:
                      l.draw(g2,(int)rect.getMinX()+(int)rect.getWidth()-linetextwidth,(float)(starty+linetextheight) );
                      break;
                  case 2:
                      int centerx=(int)rect.getCenterX();
                      l.draw(g2,centerx-linetextwidth/2,(float)(starty+linetextheight) );
                      break;

              }
          }
           // Advances by the same truncated height plus padding used in the measuring pass, which
           // keeps the drawn block matching the centered total.
           starty+=(int)l.getBounds().getHeight()+format.horizontalPadding;
       }

    }
    public boolean Copy(Object ob, boolean clone) {
        return false;
    }

    public Object Clone(boolean clone) {
        return null;
    }

    public void Save(XArchive ar) {
        try {
            ar.writeString(this.text);
        }
        catch(IOException ex)
        {
            // Write failures propagate unchecked, while Load ignores read failures and keeps the
            // previous text.
            throw new java.io.UncheckedIOException(ex);
        }
    }
    public void Load(XArchive ar)
    {
        try {
            this.text = ar.readString();
        }
        catch(IOException ex)
        {

        }
    }
    public boolean getPropTbl(PropertiesTblObj root)
    {
       String grp=RM.gs("单元格内容");
       root.addProp(grp, RM.gs("内容"),
                    MyResourceManager.PropType_MultiLineText);
       root.addProp(grp, RM.gs("字体"), "Font");
       root.addProp(grp, RM.gs("字体色"),
                    "Color");
       root.addProp(grp, RM.gs("间距"),
                    "Integer");
        root.addProp(grp, MyResourceManager.AlignStyle,
                     MyResourceManager.AlignStyle);
        // Five properties are registered, and the method still returns false.
        return false;
    }

    public Object getProp(String grp, String name)
    {
        if(name.equals(RM.gs("内容")))
            return this.text;
        if(name.equals(RM.gs("字体")))
            return this.format.font;
        if(name.equals(RM.gs("字体色")))
            return this.format.color;
        if(name.equals(RM.gs("间距")))
            return this.format.horizontalPadding;
        // The alignment property matches a constant name directly, not an RM.gs lookup.
        if(name.equals(MyResourceManager.AlignStyle))
            return this.format.verticalPadding;
        return null;
    }

    public boolean dispatchProps(String grp,String name,Object val)
    {

        // Values are cast by property: Font for the font, Color for the color, and Integer for
        // spacing and alignment. A mismatched type throws ClassCastException, and an unknown name
        // returns false.
        if(name.equals(RM.gs("内容")))
           this.text=val.toString();
        else if(name.equals(RM.gs("字体")))
             this.format.font=(Font)val;
        else if(name.equals(RM.gs("字体色")))
             this.format.color=(Color)val;
        else if(name.equals(RM.gs("间距")))
             this.format.horizontalPadding=((Integer)val).intValue();
        else if(name.equals(MyResourceManager.AlignStyle))
             this.format.verticalPadding=((Integer)val).intValue();
        else
           return false;

        return true;
    }
    public Object getPropConstraintPara(String name)
    {
        return null;
    }

}
