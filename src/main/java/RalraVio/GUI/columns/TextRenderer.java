/*
 * Renderer that paints a cell's background through a BackRender, then draws the value's toString
 * text in one colour and font, aligned left, right or centre and centred vertically. Background,
 * colour, alignment and font are editable properties. Save and Load persist them in a fixed order.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BackRender;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.io.IOException;

//文本渲染器，就是把非Objects对象直接使用文本方式显示
public class TextRenderer extends CellRenderer {
    BackRender backRender= new BackRender();
    Color textColor=Color.PINK;
    Font font=new Font(RM.getFontType("宋体") ,  Font.PLAIN, 13);
    int alignStyle= 2; //0左对齐，1右对齐，2居中
    public TextRenderer() {
        super("TEXT");
    }

    @Override
    public void draw(Graphics2D g2d, Rectangle dstRect,  Object value ){
        // The background is painted before the null and empty checks, so blank cells still get it.
        backRender.Draw(g2d,dstRect);
        if (value==null) return;
        String str_value=value.toString();
        if (str_value.length()==0) return;
        FontRenderContext frc = g2d.getFontRenderContext();
        TextLayout tlayout = new TextLayout(str_value , font , frc);
        // X and Y are the text's pixel bounds cut to int. The baseline goes at centerY + Y/2 to
        // centre the text vertically: a cell from y=0 to 20 with text 13 pixels high gives 10 + 6
        // = 16.
        int Y= (int) tlayout.getBounds().getHeight();
        int X= (int) tlayout.getBounds().getWidth();
        g2d.setColor(textColor);
        // For a cell at x=0 that is 100 wide and text 40 wide, left alignment draws at 0, right at
        // 100 - 40 = 60 and centre at 50 - 20 = 30; any other alignStyle draws no text.
        switch(alignStyle)
        {
            case 0:
                tlayout.draw(g2d, (int) (dstRect.getMinX()), (float)((dstRect.getCenterY()+(double)(Y/2))));
            break;
            case 1:
                tlayout.draw(g2d, (int) (dstRect.getMinX())+(int)(dstRect.getWidth())-X, (float)((dstRect.getCenterY()+(double)(Y/2))));
            break;
            case 2:
                tlayout.draw(g2d, (int)(dstRect.getCenterX())-X/2, (float)((dstRect.getCenterY()+(double)(Y/2))));
            break;
        }
    }

    public boolean Copy(Object source, boolean copyPartner) {
        TextRenderer temp=(TextRenderer)source;
        // The background settings are copied into this renderer's own BackRender instead of
        // sharing the source's.
        backRender.Copy(temp.backRender,true);
        textColor=temp.textColor;
        alignStyle=temp.alignStyle;
        font=null;
        // The font is rebuilt from name, style and size, so each renderer holds its own Font
        // object; attributes beyond those three are not carried over.
        font=new Font(temp.font.getName(),temp.font.getStyle(),temp.font.getSize());
        return true;
    }

    public Object Clone(boolean clonePartner) {
        TextRenderer temp = new TextRenderer();
        temp.Copy(this, true);
        return temp;
    }

    public void Save(XArchive archive) {
        try {
            // The order background, colour, font, alignment must match the read order in Load.
            backRender.Save(archive);
            archive.writeObject(textColor);
            archive.writeObject(font);
            archive.writeInt(alignStyle);
        }
        catch(IOException e) {};
    }

    public void Load(XArchive archive) {
        try {
            backRender.Load(archive);
            textColor=(Color)archive.readObject();
            font=(Font) archive.readObject();
            alignStyle=archive.readInt();
        }
        catch(IOException e) {}
        catch (ClassNotFoundException e) {}
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp(RM.gs("列定义"), RM.gs("绘制背景"), MyResourceManager.PropType_BackGround);
        proptbl.addProp(RM.gs("列定义"), RM.gs("文本色"), "Color");
        proptbl.addProp(RM.gs("列定义"), MyResourceManager.AlignStyle, MyResourceManager.AlignStyle);
        proptbl.addProp(RM.gs("列定义"), RM.gs("文本字体"), "Font");
        return true;
    }

    @Override
    public Object getProp(String pcat, String pname) {
        if (pname.equals(RM.gs("绘制背景"))) {
            return backRender;
        }
        if (pname.equals(RM.gs("文本色"))) {
            return textColor;
        }
        if (pname.equals(MyResourceManager.AlignStyle)) {
            return alignStyle;
        }
        if (pname.equals(RM.gs("文本字体"))) {
            return font;
        }
        return null;
    }

    @Override
    public boolean dispatchProps(String pcat, String pname, Object pvalue) {
        if (pname.equals(RM.gs("绘制背景"))) {
            // The edited background is copied into the existing BackRender rather than replacing
            // it.
            backRender.Copy(pvalue,true);
        }
        else if (pname.equals(RM.gs("文本色"))) {
            textColor=(Color) pvalue;
        }
        else if (pname.equals(MyResourceManager.AlignStyle)) {
            alignStyle=(Integer) pvalue;
        }
        else if (pname.equals(RM.gs("文本字体"))) {
            font=null;
            Font fo=(Font) pvalue;
            // The font is rebuilt from name, style and size, the same way Copy does it.
            font=new Font(fo.getName(),fo.getStyle(),fo.getSize());
        }
        else
            return false;
        return true;
    }

    @Override
    public Object getPropConstraintPara(String pname) {
        return null;
    }
}
