/*
 * Draws text inside a rectangle with alignment 0 (left), 1 (right) or 2 (center); any other value
 * draws nothing. The text is centered vertically. drawTextLines measures every line first, then
 * draws them top to bottom from the block's computed top. A single line goes to drawSingleLine,
 * which puts the baseline at centerY plus half the text height.
 */
package RalraVio.GUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.Vector;

/**
 * Java实现文字对齐显示
 *
 */
public final   class    TextLayoutPainter {

    /**绘制多行文本,不支持自绘制*/
    public    static  void          drawTextLines(Graphics2D g2d,Vector logic_lines,
                                                   Font logic_font,Color logic_color,
                                                   Rectangle rect,int alginStyle,int line_space){
        //逻辑行个数
        int   count=logic_lines.size();
        // No lines draws nothing, and one line uses the single-line path.
        if(count==0)return;
        if(count==1)
        {
            drawSingleLine(g2d,(String)logic_lines.get(0),logic_font,logic_color,rect,alginStyle);
        }else {
            //计算高度
            double  total_height=0;

            FontRenderContext fontRenderContext = g2d.getFontRenderContext();

            for(int i=0;i<count;i++)
            {
                String  text=(String)logic_lines.get(i);
                if(text.length()==0)text="f z g";
                TextLayout  layout =new  TextLayout(text,logic_font,fontRenderContext);

                // Each line's bounds height is truncated to an int before it is added, and
                // line_space is added only between lines.
                total_height+=(int)layout.getBounds().getHeight();
                if(i!=count-1){
                    total_height+=line_space;
                }
            }


            g2d.setColor(logic_color);
            // Top of the block: for centerY 100 and two 12-pixel lines with line_space 4, the
            // total is 28 and start_y is 86.
            double  start_y=rect.getCenterY()-total_height*1.0/2;


            for(int i=0;i<count;i++) {
                String text = (String)logic_lines.get(i);

                //空行用占位文本计算高度，但不绘制
                if(text.length()==0)text="f$z$g";
                TextLayout layout = new TextLayout(text, logic_font, fontRenderContext);

                int   text_height=(int)layout.getBounds().getHeight();

                int   text_width=(int)layout.getBounds().getWidth();


                // Empty lines are not drawn but still advance start_y; a line whose text is
                // literally f$z$g is skipped the same way.
                if(!(text.equals("f$z$g"))) {


                    switch (alginStyle) {
                        case 0://左对齐
                            // The baseline sits one text height below the line's top. In the
                            // example, the first line's baseline is at 98 and the second starts at
                            // 102 with its baseline at 114.
                            layout.draw(g2d, (int)rect.getMinX(), (float) (start_y + text_height));
                            break;
                        case 1://右对齐
                            // The right edge of the text lines up with minX + width.
                            layout.draw(g2d, (int)rect.getMinX() + (int) rect.getWidth() - text_width, (float) (start_y + text_height));
                            break;
                        case 2://居中
                            layout.draw(g2d, (int) rect.getCenterX() - text_width / 2, (float) (start_y + text_height));
                            break;
                        default:
                            break;
                    }
                }
                // The next line starts after this line's height plus the line spacing.
                start_y+=(int)layout.getBounds().getHeight()+line_space;

            }
        }
    }




    /**绘制单行文字,不支持自绘制*/
    public    static  void          drawSingleLine(Graphics2D g2d, String content,Font font, Color color, Rectangle rect, int alginStyle){

        // Empty content returns early, which also avoids the TextLayout exception.
        if(content.length()==0)return;

        FontRenderContext fontRenderContext =g2d.getFontRenderContext();

        TextLayout layout = new TextLayout(content, font, fontRenderContext);

        int      text_height=(int)layout.getBounds().getHeight();

        int      text_width=(int)layout.getBounds().getWidth();

        g2d.setColor(color);


        switch (alginStyle) {
            case 0://左对齐
                // text_height/2 is integer division: centerY 50 with height 13 puts the baseline
                // at 56.
                layout.draw(g2d,(int)rect.getMinX(),(float) (rect.getCenterY()+text_height/2));
                break;
            case 1://右对齐
                layout.draw(g2d,(int)rect.getMinX()+(int) rect.getWidth()-text_width,(float) (rect.getCenterY()+text_height/2));
                break;
            case 2://居中
                layout.draw(g2d,(int)rect.getCenterX()-text_width/2,(float) (rect.getCenterY()+text_height/2));
                break;
            default:
                break;
        }

    }


}
