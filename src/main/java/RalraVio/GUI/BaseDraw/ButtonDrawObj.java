/*
 * Draws a rectangular button and keeps its press state. Rendering runs from Render(dScale) to
 * Render(rect) to DrawButton, which takes one of three paths. In COMDRAW mode it renders a
 * compound drawing through named sub-drawings. ICON mode draws nothing. Every other mode paints a
 * BackRender background with an edge and then aligned text. DefaultMessageProcess switches
 * buttonState on incoming messages and repaints; actionMode decides whether the button is
 * momentary or toggles. Properties pass through dispatchProps, getProp and getPropTbl, and Load
 * and Save stream the fields in one fixed order, with version guards on the read side.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BackRender;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.ResourceLibrary;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.ZCompoundDraw;
import events.DigitListener;
import events.DigitSource;
import RalraVio.Utility.TextUtility;
import RalraVio.Utility.Utility;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

/**
 * @brief 简单按钮显示对象类
 * <p>
 */
public class ButtonDrawObj extends RectDrawObj2 implements DigitSource {
    /**
     * Values for buttonState. DrawButton uses them to pick the sub-drawing, the background colours
     * and the edge style, and getCheck treats PRESSED as checked.
     */
    public static final int BUTTON_STATE_NORMAL = 0;
    public static final int BUTTON_STATE_PRESSED = 1;
    public static final int BUTTON_STATE_ACTIVE = 2;
    public static final int BUTTON_STATE_DISABLE = 3;
    /**
     * Values for buttonMode. In DrawButton, TEXT skips the background and edge and draws text
     * only, ICON returns without drawing, and COMDRAW renders compoundDraw; every other value
     * takes the background-plus-text path.
     */
    public static final int BUTTON_MODE_TEXT = 0;// 	文本按钮
    public static final int BUTTON_MODE_NORMAL = 1; //常用按钮
    public static final int BUTTON_MODE_PLAY = 2;// 播放按钮
    public static final int BUTTON_MODE_STOP = 3;// 停止按钮
    public static final int BUTTON_MODE_ICON = 4; //普通图标按钮
    public static final int BUTTON_MODE_ICON_ALONE = 5; //仅仅图标按钮，图标铺满
    public static final int BUTTON_MODE_COMDRAW = 6;//自定义按钮

    //按钮的显示状态，控制按钮的文本框颜色，边框阴影，背景等
    private Font textFont = new Font("Serif", Font.PLAIN, 14);//字体
    /**
     * Any value other than 0, 1 or 2 makes every switch in DrawButton fall through, so no text is
     * drawn at all.
     */
    private int textAlign = 2;    //内部文字对齐方式，0：左对齐，1：右对齐，2：居中

    /**
     * Taken through RM.gs, so the default caption follows the active localisation.
     */
    private String buttonText = RM.gs("按钮");//缺省为按钮
    private Color buttonTextColor = Color.YELLOW;
    /**
     * One instance is owned for the button's whole life: SetButtonBk copies into it instead of
     * replacing it, and the blink path in DrawButton briefly changes its fill colour.
     */
    private BackRender buttonBack = new BackRender(Color.BLUE, Color.WHITE, 2);
    /**
     * Kept as a short because Save writes it with writeShort and Load reads it back with
     * readShort.
     */
    private short buttonMode = BUTTON_MODE_NORMAL;    //常用按钮类型

    private boolean drawButtonEdge = true;
    /**
     * DrawButton renders this only in COMDRAW mode, but OnAdjustRect and OnOffset move it whenever
     * it is non-null.
     */
    public ZCompoundDraw compoundDraw = null;
    /**
     * Starts at 0, which is BUTTON_STATE_NORMAL.
     */
    private int buttonState;                    //当前按钮状态
    /**
     * dispatchProps accepts only values from 0 up to half the shorter side of the button.
     * DrawButton skips the edge when the value is below 1 or when the rect is narrower or shorter
     * than edgeWidth + 1.
     */
    private int edgeWidth = 3;                    //阴影宽度，默认3像素


    //文字超过边框的是否按照边框剪切
    private boolean clipToButton = false;

    /**
     * With 0, messages give press and hover feedback. With 2, each kind-2 message flips the
     * checked state. Any other non-zero value enables setCheck and getCheck, but no message
     * changes the state.
     */
    private int actionMode = 0;//0：普通按钮；非0：可选中按钮，2：单击切换选中状态

    /**
     * When true, text is drawn at textFont's own size. When false, DrawButton scales the font so
     * the text fills the rect.
     */
    private boolean fixedFontSize = true;//不随长宽变动的字体大小控制

    /**
     * 按钮数字值监听器
     */
    private Vector digitListeners = new Vector();

    /**
     * @brief 按钮的缺省构造函数
     */
    public ButtonDrawObj() {
        // Every constructor passes the same value 20 to RectDrawObj2.
        super(20);
    }

    /**
     * @brief 按钮的参数化构造函数1
     *
     * @param start 起始角点位置
     * @param end   终止角点位置
     */
    public ButtonDrawObj(Point2D start, Point2D end) {
        super(20, start, end);
    }

    /**
     * @brief 按钮的参数化构造函数2
     *
     * @param rectSet 图形所对应的矩形区域
     */
    public ButtonDrawObj(Rectangle2D rectSet) {
        super(20, rectSet);
    }


    /**
     * @param zDraw
     * @brief 参数化构造函数3
     */
    public ButtonDrawObj(ZCompoundDraw zDraw) {
        // The bounds come from the compound drawing at scale 1.0, so the button starts exactly
        // over it.
        super(20, zDraw.GetRect(1.0));

        compoundDraw = zDraw;

        // Forces COMDRAW so DrawButton renders the compound drawing instead of the background
        // path.
        buttonMode = BUTTON_MODE_COMDRAW;    //自定义按钮类型

        // The sub-drawing named "text" is cast to TextObject and seeded with the default caption,
        // colour and font so that it shows them before any property is set.
        TextObject pTxt = (TextObject) (compoundDraw.getDrawByName("text"));
        if (pTxt != null) {
            pTxt.SetText(buttonText);
            pTxt.SetTextColor(buttonTextColor);
            pTxt.SetLogFont(textFont);
        }
    }


    /**
     * @param g2D
     * @param rect
     * @brief 绘制一个按钮
     */
    protected void DrawButton(Graphics2D g2D, Rectangle2D rect) {
        // Compound path: it renders a sub-drawing for the current state and always ends with
        // return, so nothing after it runs for COMDRAW.
        if (buttonMode == ButtonDrawObj.BUTTON_MODE_COMDRAW && compoundDraw != null) {
            BaseDrawOb drawGraphics = compoundDraw.getDrawByName("normal");
            BaseDrawOb textObj = compoundDraw.getDrawByName("text");

            // PRESSED, ACTIVE and DISABLE look up their own named sub-drawing, and any other state
            // keeps "normal".
            if (buttonState == ButtonDrawObj.BUTTON_STATE_PRESSED) {
                drawGraphics = compoundDraw.getDrawByName("pressed");
            } else if (buttonState == ButtonDrawObj.BUTTON_STATE_ACTIVE) {
                drawGraphics = compoundDraw.getDrawByName("active");
            } else if (buttonState == ButtonDrawObj.BUTTON_STATE_DISABLE) {
                drawGraphics = compoundDraw.getDrawByName("disable");
            }
            // If the compound drawing has no drawing for that state name, it falls back to
            // "normal".
            if (drawGraphics == null) {
                drawGraphics = compoundDraw.getDrawByName("normal");
            }

            // Only when even "normal" is missing is the whole compound drawing rendered as one
            // piece.
            if (drawGraphics != null) {
                drawGraphics.Render(g2D, 1.0, null);
                if (textObj != null) {
                    textObj.Render(g2D, 1.0, null);
                }
            } else {
                compoundDraw.Render(g2D, 1.0, null);
            }

            // The caption is drawn here only when the compound drawing has no "text" sub-drawing
            // to show it.
            if (buttonText.length() > 0 && textObj == null) {
                FontRenderContext frc = g2D.getFontRenderContext();
                TextLayout textLayout = new TextLayout(buttonText, textFont, frc);
                // The baseline is centreY + height/2 using integer division. For example, a centre
                // y of 20 and a text height of 11 give 20 + 5 = 25.
                int dTextH = (int) (textLayout.getBounds().getHeight());
                int dTextW = (int) (textLayout.getBounds().getWidth());

                g2D.setColor(buttonTextColor);
                Rectangle r = rect.getBounds();
                // Shrinks the box by 2 pixels on each side. For example, (0,0,100,30) becomes
                // (2,2,96,26), and this is the box used for clipping and alignment.
                r.grow(-2, -2);
                // The previous clip is saved so it can be restored after the optional clip to the
                // button.
                Shape oldClip = g2D.getClip();
                if (clipToButton) {
                    g2D.setClip(r);
                }

                switch (textAlign) {
                    case 0:
                        textLayout.draw(g2D, (int) r.getMinX(), (float) (r.getCenterY() + dTextH / 2));
                        break;
                    case 2:
                        // Centring: with a centre x of 50 and a text width of 31, the x is 50 - 15
                        // = 35.
                        textLayout.draw(g2D, (int) r.getCenterX() - dTextW / 2, (float) (r.getCenterY() + dTextH / 2));
                        break;
                    case 1:
                        // Right alignment puts the text's right end at the box's right edge: minX
                        // + width - textWidth.
                        textLayout.draw(g2D, (int) r.getMinX() + (int) r.getWidth() - dTextW, (float) (r.getCenterY() + dTextH / 2));
                        break;
                    default:
                        break;
                }
                if (clipToButton) {
                    g2D.setClip(oldClip);
                }
            }
            return;
        }

        // Icon buttons draw nothing here and return before the background and text steps.
        if (buttonMode == BUTTON_MODE_ICON) {
            return;//图片按钮，什么都不画
        }

        // Every mode except TEXT gets a filled background, and an edge when enabled.
        if (buttonMode != BUTTON_MODE_TEXT) {
            // surface rectangle
            //填充按钮背景
            if (buttonState == BUTTON_STATE_PRESSED) {
                // The pressed look is painted from a copy, so swapping the two fill colours for
                // background type 1 never changes the stored buttonBack.
                BackRender renderPressed = new BackRender(buttonBack);
                if (renderPressed.m_sBkType == 1) {//交替梯度色
                    renderPressed.m_crFillColor = buttonBack.m_crFillColor2;
                    renderPressed.m_crFillColor2 = buttonBack.m_crFillColor;
                }
                // Blink style 1 replaces the fill colour with the blink border colour. This needs
                // the inherited blinkConf to be set, isBlinkAState() and isBlink() to be true.
                if (blinkConf != null && isBlinkAState() && isBlink()) {
                    if (blinkConf.getStyle() == 1) {//填充颜色闪动
                        renderPressed.m_crFillColor = blinkConf.getBorderColor();
                    }
                }
                renderPressed.Draw(g2D, rect);
                renderPressed = null;
            } else {
                if (blinkConf != null && isBlinkAState() && isBlink()) {
                    if (blinkConf.getStyle() == 1) {
                        // The shared buttonBack is changed only for this one Draw call and then
                        // restored. Without the restore, the blink colour would stay on for later
                        // frames and be written out by Save.
                        Color oldColor = buttonBack.m_crFillColor;
                        buttonBack.m_crFillColor = blinkConf.getBorderColor();
                        buttonBack.Draw(g2D, rect);
                        buttonBack.m_crFillColor = oldColor;
                    } else {
                        buttonBack.Draw(g2D, rect);
                    }
                } else {
                    buttonBack.Draw(g2D, rect);
                }
            }
            //绘制按钮边界阴影
            if (drawButtonEdge) {
                // Example: with edgeWidth 3, a rect 3.5 pixels wide is under 4, so no edge is
                // drawn.
                if (!(rect.getWidth() < (edgeWidth + 1)) && !(rect.getHeight() < (edgeWidth + 1))) {
                    //如果按钮比较小，则不画边界阴影
                    if (edgeWidth >= 1) {
                        // Passes false when pressed and true otherwise, so the pressed and
                        // unpressed states get different edges from the same fill colour.
                        if (buttonState == BUTTON_STATE_PRESSED) {
                            ShapeFunc.DrawPanel(g2D, rect, edgeWidth, buttonBack.m_crFillColor, false);
                        } else {
                            ShapeFunc.DrawPanel(g2D, rect, edgeWidth, buttonBack.m_crFillColor, true);
                        }
                    }
                }
            }
            // The text steps below read rect after this call, so any change it makes bounds the
            // text. TEXT mode never reaches this call.
            ShapeFunc.InflateRectTo(rect, -3);
        }

        // Text
        //按对齐方式绘制按钮的文字
        if (buttonText.length() > 0) {
            // Scaled-text path: the font is stretched to fit rect, and it also rotates by
            // m_dRadian, which is converted from degrees to radians.
            if (!fixedFontSize) {
                g2D.setColor(buttonTextColor);
                FontRenderContext frc = g2D.getFontRenderContext();
                AffineTransform af = AffineTransform.getRotateInstance(0.0);
                af.rotate(m_dRadian * 3.141592653589793 / 180);
                Rectangle2D d2 = textFont.getStringBounds(buttonText, frc);
                // The scale is the smaller of the height ratio and the width ratio, so the text
                // fits its tighter side. For example, a 100x30 rect and 40x15 string bounds give
                // 2.5 and 2.0, so the scale is 2.0.
                double height = rect.getHeight() / d2.getHeight();
                double width = rect.getWidth() / d2.getWidth();
                double scale2 = 0;

                double scale = 0;
                if (height < width) {
                    scale = height;
                } else {
                    scale = width;
                }

                // Glyphs are stretched 1.6 times more vertically than horizontally.
                af.scale(scale, scale * 1.6);

                Rectangle r = rect.getBounds();
                r.grow(-2, -2);
                Shape oldClip = g2D.getClip();
                if (clipToButton) {
                    g2D.setClip(r);
                }

                // These are the scaled text sizes used for alignment. With the example above, the
                // width is 40 * 2.0 = 80.
                float dTextW = (float) (d2.getWidth() * scale);
                float dTextH = (float) (d2.getHeight() * scale);
                // The derived font is set on g2D and is not restored afterwards.
                Font font = textFont.deriveFont(af);
                g2D.setFont(font);
                // Text antialiasing is turned on for this string and then switched off at the end,
                // rather than restored to its earlier value.
                g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                switch (textAlign) {
                    case 0:
                        g2D.drawString(buttonText, (float) r.getMinX(), (float) (r.getCenterY() + dTextH / 2.0f));
                        break;
                    case 2:
                        g2D.drawString(buttonText, (float) r.getCenterX() - dTextW / 2.0f, (float) (r.getCenterY() + dTextH / 2.0f));
                        break;
                    case 1:
                        g2D.drawString(buttonText, (float) (r.getMinX() + r.getWidth() - dTextW), (float) (r.getCenterY() + dTextH / 2.0f));
                        break;
                    default:
                        break;
                }
                if (clipToButton) {
                    g2D.setClip(oldClip);
                }
                g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                // Fixed-size path: it lays out text the same way as the compound path, using
                // textFont at its own size.
                FontRenderContext frc = g2D.getFontRenderContext();
                TextLayout textLayout = new TextLayout(buttonText, textFont, frc);
                int dTextH = (int) (textLayout.getBounds().getHeight());
                int dTextW = (int) (textLayout.getBounds().getWidth());
                g2D.setColor(buttonTextColor);
                Rectangle r = rect.getBounds();
                r.grow(-2, -2);
                Shape oldClip = g2D.getClip();
                if (clipToButton) {
                    g2D.setClip(r);
                }

                switch (textAlign) {
                    case 0:
                        textLayout.draw(g2D, (int) r.getMinX(), (float) (r.getCenterY() + dTextH / 2));
                        break;
                    case 2:
                        textLayout.draw(g2D, (int) r.getCenterX() - dTextW / 2, (float) (r.getCenterY() + dTextH / 2));
                        break;
                    case 1:
                        textLayout.draw(g2D, (int) r.getMinX() + (int) r.getWidth() - dTextW, (float) (r.getCenterY() + dTextH / 2));
                        break;
                }
                if (clipToButton) {
                    g2D.setClip(oldClip);
                }
            }
        }
    }

    /**
     * @param msg
     * @return 总是返回0
     * @brief 最终处理按钮消息：按下、抬起、进入、离开时改变按钮显示状态并重绘
     */
    @Override
    public int DefaultMessageProcess(DrawObject msg) {
        // A disabled button ignores every message. The method returns 0 on every path.
        if (!isEnable()) return 0;//如果该按钮控件被禁用，则不响应监听事件
        switch (msg.kind) {
            case 1:
                if (!isEnable()) return 0;//如果该按钮控件被禁用，则不响应监听事件
                // Only momentary buttons (actionMode 0) show the press effect; toggle buttons
                // change state on kind 2 instead.
                if (actionMode == 0) {

                    SetButtonState(ButtonDrawObj.BUTTON_STATE_PRESSED);
                    //绘制按下去的效果
                    Rectangle2D rect = GetRect(1);
                    // Repaints just the button's bounds at scale 1 on the panel carried by the
                    // message.
                    msg.panel.repaint(rect.getBounds());
                }
                break;
            case 2:
                if (!isEnable()) return 0;//如果该按钮控件被禁用，则不响应监听事件

                if (actionMode == 0) {
                    SetButtonState(ButtonDrawObj.BUTTON_STATE_NORMAL);
                    Rectangle2D rect = GetRect(1);
                    msg.panel.repaint(rect.getBounds());
                } else if (actionMode == 2) {
                    Rectangle2D rect = GetRect(1);
                    if (buttonState == BUTTON_STATE_PRESSED) {
                        SetButtonState(ButtonDrawObj.BUTTON_STATE_NORMAL);
                        msg.panel.repaint(rect.getBounds());
                    } else {
                        SetButtonState(ButtonDrawObj.BUTTON_STATE_PRESSED);
                        msg.panel.repaint(rect.getBounds());
                    }

                }
                break;
            // Kind 4 sets ACTIVE and kind 5 sets NORMAL, both only for momentary buttons.
            case 4:
                if (!isEnable()) return 0;//如果该按钮控件被禁用，则不响应监听事件

                if (actionMode == 0) {
                    SetButtonState(ButtonDrawObj.BUTTON_STATE_ACTIVE);
                    Rectangle2D rect = GetRect(1);
                    msg.panel.repaint(rect.getBounds());
                }
                break;
            case 5:
                if (!isEnable()) return 0;//如果该按钮控件被禁用，则不响应监听事件

                if (actionMode == 0) {
                    SetButtonState(ButtonDrawObj.BUTTON_STATE_NORMAL);
                    Rectangle2D rect = GetRect(1);
                    msg.panel.repaint(rect.getBounds());
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * @brief 功能：
     * 根据当前按钮所显示的字符串，以及所选定的字体，确定按钮的合适长度
     * 以字符串居中为标准，向两端追加宽度，本函数可以用于处理文字长度变化后的按钮位置调整要求
     */
    public void autoFitTextLength() {
        // The width becomes the text width plus 4, with the centre kept. For example, x = 10 with
        // width 100 (centre 60) and text width 40 give x = 60 - 2 - 20 = 38 and width 44, so the
        // centre stays at 60. Y and height are unchanged.
        Dimension dim = TextUtility.getInstance().getDimension(buttonText, textFont);
        rect.setRect(rect.getCenterX() - 2.0 - dim.getWidth() / 2.0, rect.getY(), dim.getWidth() + 4, rect.getHeight());
    }

    /**
     * @return 按钮的模式
     * @brief 得到按钮的模式定义
     */
    public short GetButtonMode() {
        return buttonMode;
    }

    /**
     * @param buttonModeSet 按钮的模式
     * @brief 设置按钮的模式定义
     */
    public void SetButtonMode(short buttonModeSet) {
        // No range check. Values without a case in DrawButton take the background-plus-text path.
        buttonMode = buttonModeSet;
    }

    /**
     * @return 按钮显示的文本字符串
     * @brief 得到按钮显示的文本字符串
     */
    public String GetButtonText() {
        return buttonText;
    }

    /**
     * @param textSet 按钮上显示的文本字符串
     * @brief 设置按钮显示的文本字符串
     */
    public void SetButtonText(String textSet) {
        // Unlike dispatchProps, this does not update the compound drawing's "text" sub-drawing, so
        // in COMDRAW mode that sub-drawing keeps its old caption.
        buttonText = textSet;
    }

    /**
     * @return 按钮的背景渲染
     * @brief 得到按钮的背景渲染
     */
    public BackRender GetButtonBk() {
        return buttonBack;
    }

    /**
     * @param backSet 按钮的背景渲染
     * @brief 设置按钮的背景渲染
     */
    public void SetButtonBk(BackRender backSet) {
        // Copies into the owned instance, so later changes to backSet do not reach the button.
        buttonBack.Copy(backSet);
    }

    /**
     * @return 按钮的文字字体
     * @brief 得到按钮的文字字体
     */
    public Font GetTextFont() {
        return textFont;
    }

    /**
     * @param fontSet 按钮文字字体
     * @brief 设置按钮文字字体
     */
    public void SetTextFont(Font fontSet) {
        if (textFont != null) {
            textFont = null;
        }
        // A new Font is built from only the name, style and integer size, so other attributes or a
        // transform on fontSet are dropped.
        textFont = new Font(fontSet.getName(), fontSet.getStyle(), fontSet.getSize());
    }

    /**
     * @return 按钮文字显示的颜色
     * @brief 得到按钮文字显示的颜色
     */
    public Color GetButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * Ignored for momentary buttons. It sets the state without repainting.
     */
    public void setCheck(boolean bl) {
        if (actionMode != 0) {
            if (bl) {
                buttonState = ButtonDrawObj.BUTTON_STATE_PRESSED;
            } else {
                buttonState = ButtonDrawObj.BUTTON_STATE_NORMAL;
            }
        }
    }

    /**
     * True only for a non-momentary button whose state is PRESSED.
     */
    public boolean getCheck() {
        if (actionMode != 0) {
            if (buttonState == ButtonDrawObj.BUTTON_STATE_PRESSED) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @param buttonTextColorSet 按钮文字显示的颜色
     * @brief 设置按钮文字显示的颜色
     */
    public void SetButtonTextColor(Color buttonTextColorSet) {
        buttonTextColor = buttonTextColorSet;
    }

    /**
     * @return 是否绘制按钮的边线
     * @brief 判断是否画按钮的边线
     */
    public boolean IfDrawButtonEdge() {
        return drawButtonEdge;
    }

    /**
     * @param ifDraw 是否绘制按钮的边线
     * @brief 设置是否绘制按钮的边线
     */
    public void SetIfDrawButtonEdge(boolean ifDraw) {
        drawButtonEdge = ifDraw;
    }

    /**
     * @return 本函数用于判定是否需要按照图标按钮进行绘制
     * @brief 本函数用于判定是否需要按照图标按钮进行绘制
     */
    public boolean IsIconButton() {
        return (buttonMode == BUTTON_MODE_ICON);
    }

    /**
     * @param stateSet 按钮的当前显示状态
     * @brief 设置按钮的当前显示状态，会被绘制时使用
     */
    public void SetButtonState(int stateSet) {
        // No range check and no repaint; the new state shows on the next paint.
        buttonState = stateSet;
    }

    /**
     * @return 按钮的当前显示状态
     * @brief 得到按钮的当前显示状态
     */
    public int GetButtonState() {
        return buttonState;
    }

    @Override
    public boolean canOperate() {
        return true;
    }

    /**
     * @return 复制出来的新对象
     * @brief 对象的拷贝自身函数
     */
    @Override
    public Object Clone(boolean bClipboard) {
        // Clone is a default-constructed button that is then filled in by Copy.
        ButtonDrawObj pCopy = new ButtonDrawObj();

        pCopy.Copy(this, bClipboard);
        return pCopy;
    }


    /**
     * @param src          源对象
     * @param bToClipboard
     * @return 真表示复制成功；假表示复制失败
     * @brief 对象的内部信息拷贝，将原始对象内容全部或部分信息复制到当前对象
     */
    @Override
    public boolean Copy(Object src, boolean bToClipboard) {
        // The parent copies its own fields first. src must be a ButtonDrawObj or the cast fails.
        super.Copy(src, bToClipboard);
        ButtonDrawObj pSrcObject = (ButtonDrawObj) src;
        // Goes through SetTextFont so the copy gets its own Font object, not the source's.
        SetTextFont(pSrcObject.GetTextFont());
        buttonText = pSrcObject.GetButtonText();
        buttonTextColor = pSrcObject.GetButtonTextColor();
        buttonMode = pSrcObject.GetButtonMode();
        drawButtonEdge = pSrcObject.IfDrawButtonEdge();
        textAlign = pSrcObject.textAlign;
        edgeWidth = pSrcObject.edgeWidth;
        clipToButton = pSrcObject.clipToButton;
        actionMode = pSrcObject.actionMode;
        fixedFontSize = pSrcObject.fixedFontSize;

        // The background is copied into this button's own BackRender.
        SetButtonBk(pSrcObject.GetButtonBk());

        // The compound drawing is deep-cloned only in COMDRAW mode when the source has one;
        // otherwise the existing compoundDraw is kept. In either case, a present compound drawing
        // is then fitted to this button's rect.
        if (buttonMode == BUTTON_MODE_COMDRAW && pSrcObject.compoundDraw != null) {
            compoundDraw = (ZCompoundDraw) pSrcObject.compoundDraw.Clone(true);
        }
        if (compoundDraw != null) {
            compoundDraw.OnAdjustRect(GetRect(1), 1);
        }
        return true;
    }

    /**
     * @param propCategory 区域代号
     * @param propName     名称
     * @param val          值
     * @return 处理成功返回真，否则返回假
     * @brief 各项属性的分发
     */
    @Override
    public boolean dispatchProps(String propCategory, String propName, Object val) {
        // The parent handles its properties first; names it accepts never reach the button's own
        // handling.
        if (super.dispatchProps(propCategory, propName, val)) {//首先调用父类完成
            return true;
        }
        // Both text property names set the caption. It is also pushed into the "text" sub-drawing
        // so the compound view matches.
        if (propName.equals(MyResourceManager.ButtonText) ||
                propName.equals(MyResourceManager.TextContent)) {//按钮文字
            buttonText = val.toString();

            if (compoundDraw != null) {
                TextObject pTxt = (TextObject) (compoundDraw.getDrawByName("text"));
                if (pTxt != null) {
                    pTxt.SetText(buttonText);
                }
            }
        } else if (propName.equals(MyResourceManager.ButtonTextColor) ||
                propName.equals(MyResourceManager.TextColor)) {//按钮文字颜色
            buttonTextColor = (Color) val;
            if (compoundDraw != null) {
                TextObject pTxt = (TextObject) (compoundDraw.getDrawByName("text"));
                if (pTxt != null) {
                    pTxt.SetTextColor(buttonTextColor);
                }
            }

        } else if (propName.equals(GUIGlossary.Button_TextFont)) { //按钮文字字体
            SetTextFont((Font) val);
            if (compoundDraw != null) {
                TextObject pTxt = (TextObject) (compoundDraw.getDrawByName("text"));
                if (pTxt != null) {
                    pTxt.SetLogFont((Font) val);
                }
            }
        } else if (propName.equals(GUIGlossary.Button_Bk)) {//按钮的背景渲染
            SetButtonBk((BackRender) val);
        } else if (propName.equals(MyResourceManager.AlignStyle)) {//文本的对齐方式
            textAlign = ((Integer) val).intValue();
        } else if (propName.equals(GUIGlossary.Button_Edge)) {//设置概念上的按钮边界宽度
            // The value is kept only if 0 <= a <= min(width, height)/2. For example, a 60x20
            // button accepts up to 10, so 12 is ignored, yet true is still returned.
            int a = ((Integer) val).intValue();
            Rectangle2D rect = GetRect(1);
            double d1 = rect.getWidth();
            double d2 = rect.getHeight();
            double d3;
            if (d1 < d2) {
                d3 = d1;
            } else {
                d3 = d2;
            }
            if (a >= 0 && a <= d3 / 2) {
                edgeWidth = ((Integer) val).intValue();
            }
        } else if (propName.equals(MyResourceManager.FillColor)) {
            // Writes straight into the owned background renderer.
            buttonBack.m_crFillColor = (Color) val;
        } else if (propName.equals(GUIGlossary.Button_Mode)) {//按钮的类型修改
            // Stored without a range check. Changing it can change which properties getPropTbl
            // lists.
            buttonMode = (short) ((Integer) val).intValue();
        } else if (propName.equals(GUIGlossary.Button_Clipedge)) {
            clipToButton = ((Boolean) val).booleanValue();
        } else if (propName.equals(GUIGlossary.Button_ActionMode)) {
            actionMode = (Integer) val;
        } else if (propName.equals(GUIGlossary.Button_CustomSetting)) {
            // Stores a clone of the given drawing, not the drawing itself, and fits it to the
            // button's rect.
            compoundDraw = (ZCompoundDraw) (((ZCompoundDraw) val).Clone(true));
            if (compoundDraw != null) {
                compoundDraw.OnAdjustRect(GetRect(1), 1);
            }
        } else if (propName.equals(RM.gs("仅随字体大小变化"))) {
            fixedFontSize = ((Boolean) val).booleanValue();
        } else {
            // Returns false only when neither the parent nor this class knows the name.
            return false;
        }
        return true;
    }

    /**
     * @param propCategory
     * @param propName     参数名
     * @return 返回指定属性的值
     * @brief 根据参数名称获得属性值，本函数调用父类完成，如果不能解决再自行处理
     */
    @Override
    public Object getProp(String propCategory, String propName) {
        // The parent is asked first, and any non-null value it returns wins over the same name
        // here.
        Object obj = super.getProp(propCategory, propName);
        if (obj != null)//如果有父类处理
        {
            return obj;
        }
        if (propName.equals(MyResourceManager.ButtonText) ||
                propName.equals(MyResourceManager.TextContent)) {
            return buttonText;
        } else if (propName.equals(MyResourceManager.ButtonTextColor) ||
                propName.equals(MyResourceManager.TextColor)) {
            return buttonTextColor;
        } else if (propName.equals(GUIGlossary.Button_TextFont)) {
            return textFont;
        } else if (propName.equals(GUIGlossary.Button_Bk)) {
            return buttonBack;
        } else if (propName.equals(MyResourceManager.FillColor)) {
            // The fill colour is read from the background renderer, the same place dispatchProps
            // writes it.
            return buttonBack.m_crFillColor;
        } else if (propName.equals(GUIGlossary.Button_Edge)) {
            return Integer.valueOf(edgeWidth);
        } else if (propName.equals(GUIGlossary.Button_Mode)) {
            return Integer.valueOf(buttonMode);
        } else if (propName.equals(GUIGlossary.Button_CustomSetting)) {
            return compoundDraw;
        } else if (propName.equals(MyResourceManager.AlignStyle)) {
            return Integer.valueOf(textAlign);
        } else if (propName.equals(GUIGlossary.Button_Clipedge)) {
            return Boolean.valueOf(clipToButton);
        } else if (propName.equals(GUIGlossary.Button_ActionMode)) {
            return Integer.valueOf(actionMode);
        } else if (propName.equals(RM.gs("仅随字体大小变化"))) {
            return Boolean.valueOf(fixedFontSize);
        } else {
            return null;
        }

    }


    /**
     * @param pProps
     * @return 属性表
     * @brief 属性表树形列表的装入功能
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj pProps) {
        // The parent's rows are added first, then the button rows in this order under the
        // Appearance category.
        super.getPropTbl(pProps);
        String category = MyResourceManager.Appearance;
        pProps.addProp(category, MyResourceManager.ButtonText, GUIGlossary.ButtonSet(MyResourceManager.ButtonText), "String");
        pProps.addProp(category, MyResourceManager.ButtonTextColor, GUIGlossary.ButtonSet(MyResourceManager.ButtonTextColor), "Color");
        pProps.addProp(category, GUIGlossary.Button_TextFont, GUIGlossary.ButtonSet(GUIGlossary.Button_TextFont), "Font");
        pProps.addProp(category,
                RM.gs("仅随字体大小变化"),
                MyResourceManager.addSuffix1(RM.gs("仅随字体大小变化")), "Boolean");
        pProps.addProp(category, MyResourceManager.AlignStyle, GUIGlossary.ButtonSet(MyResourceManager.AlignStyle), MyResourceManager.AlignStyle);

        pProps.addProp(category, GUIGlossary.Button_Edge, MyResourceManager.addSuffix1(GUIGlossary.Button_Edge), "Integer");
        // Marked for refresh because the rows below depend on buttonMode.
        pProps.addProp(category, GUIGlossary.Button_Mode, MyResourceManager.addSuffix1(GUIGlossary.Button_Mode), GUIGlossary.Button_Mode).setneedrefresh();

        pProps.addProp(category, GUIGlossary.Button_Clipedge, MyResourceManager.addSuffix1(GUIGlossary.Button_Clipedge), "Boolean");

        // COMDRAW shows the custom-drawing row and NORMAL shows the background row; other modes
        // show neither.
        if (buttonMode == BUTTON_MODE_COMDRAW) {
            pProps.addProp(category, GUIGlossary.Button_CustomSetting, MyResourceManager.addSuffix1(GUIGlossary.Button_Mode_Custom), GUIGlossary.Button_Mode_Custom);
        } else if (buttonMode == BUTTON_MODE_NORMAL) {
            pProps.addProp(category, GUIGlossary.Button_Bk, MyResourceManager.addSuffix1(GUIGlossary.Button_Bk), MyResourceManager.PropType_BackGround);
        }

        pProps.addProp(category, GUIGlossary.Button_ActionMode, MyResourceManager.addSuffix1(GUIGlossary.Button_ActionMode), GUIGlossary.Button_ActionMode);

        return true;
    }

    /**
     * @param ar       串行文件骨架对象
     * @param nClass   串行化对象的最底层类号
     * @param nVersion 版本号
     * @return 如果装入成功为真，装入失败为假
     * @brief 对象的串行化装入函数
     */
    @Override
    public boolean Load(XArchive ar, int nClass, int nVersion) {
        // Fields are read in the same order Save writes them; changing one side without the other
        // shifts every later read.
        try {
            super.Load(ar, nClass, nVersion);
            buttonTextColor = (Color) ar.readObject();
            buttonMode = ar.readShort();
            buttonBack.Load(ar);//按钮的背景渲染
            textFont = (Font) ar.readObject();
            // Archives older than 496 carry no flag, so the field keeps its current value.
            if (nVersion >= 496) {
                fixedFontSize = ar.readBoolean();
            }
            buttonText = ar.readString();

            //旧版本多存了两个short值，读出后丢弃
            if (nVersion < 222) {
                short shLeft_Later = ar.readShort();
                short shTop_Later = ar.readShort();
            }
            drawButtonEdge = ar.readBoolean();
            textAlign = ar.readInt();

            // A compound drawing is present only for COMDRAW, behind a boolean flag written by
            // Save.
            if (buttonMode == BUTTON_MODE_COMDRAW) {
                if (ar.readBoolean()) {
                    compoundDraw = new ZCompoundDraw();
                    compoundDraw.Load(ar, nClass, nVersion);
                    // After loading, the caption, colour and font are pushed into the "text"
                    // sub-drawing, as the COMDRAW constructor does.
                    TextObject pTxt = (TextObject) (compoundDraw.getDrawByName("text"));
                    if (pTxt != null) {
                        pTxt.SetText(buttonText);
                        pTxt.SetTextColor(buttonTextColor);
                        pTxt.SetLogFont(textFont);
                    }
                }
            }

            // edgeWidth (from 223), clipToButton (from 235) and actionMode (from 432) are read
            // only from archives new enough to hold them; older archives leave their current
            // values.
            if (nVersion >= 223) {
                edgeWidth = ar.readInt();
            }


            if (nVersion >= 235) {
                clipToButton = ar.readBoolean();
            }
            if (nVersion >= 432) {
                actionMode = ar.readInt();
            }
        } catch (ClassNotFoundException e1) {

            return false;
        } catch (IOException e2) {
            return false;
        }
        return true;
    }


    /**
     * @param ar        串行文件骨架对象
     * @param nCategory 更深层次的枚举的对象的类型
     * @param nVersion  版本号
     * @return 如果对象存储成功为真，存储失败则为假
     * @brief 对象的串行化存储函数
     */
    @Override
    public boolean Save(XArchive ar, int nCategory, int nVersion) {
        try {
            // Save writes every field regardless of nVersion. Its output matches Load only when
            // read back with version 496 or later, because older versions skip fields or expect
            // two extra shorts.
            super.Save(ar, nCategory, nVersion);

            ar.writeObject(buttonTextColor);
            ar.writeShort(buttonMode);
            buttonBack.Save(ar);

            ar.writeObject(textFont);
            ar.writeBoolean(fixedFontSize);
            ar.writeString(buttonText);
            ar.writeBoolean(drawButtonEdge);
            ar.writeInt(textAlign);

            // The boolean flag tells Load whether a compound drawing follows.
            if (buttonMode == BUTTON_MODE_COMDRAW) {//CompoundDraw
                if (compoundDraw != null) {
                    ar.writeBoolean(true);
                    compoundDraw.Save(ar, nCategory, nVersion);
                } else {
                    ar.writeBoolean(false);
                }
            }
            ar.writeInt(edgeWidth);
            ar.writeBoolean(clipToButton);

            ar.writeInt(actionMode);

        } catch (IOException e2) {
            return false;
        }
        return true;
    }

    @Override
    public void LocalizeResource(String strPath, ResourceLibrary resLib) {
        //背景图片
        if (buttonBack.m_sBkType == 3 && buttonBack.m_lpszBitmapPath.length() > 0) {
            // Only a bitmap background (type 3) with a non-empty path is relocated. The file name
            // after the last "/" is kept and placed under strPath. For example, "old/pics/btn.png"
            // under "lib" gives "lib/btn.png", which is then passed through convertPath again.
            String strName = buttonBack.m_lpszBitmapPath;
            strName = Utility.convertPath(strName);

            int index = strName.lastIndexOf("/");
            if (index != -1) {
                strName = strName.substring(index + 1);
            }

            // A "/" is added unless strPath already ends with "/" or "\".
            if ((!strPath.endsWith("/") && !strPath.endsWith("\\"))) {
                strPath += "/";
            }
            String newPath = strPath + strName;
            buttonBack.m_lpszBitmapPath = Utility.convertPath(newPath);
        }
    }

    /**
     * @param rectDst
     * @param dScale
     * @brief 顶点位置矫正,依据现有的位置属性调整
     */
    @Override
    public void OnAdjustRect(Rectangle2D rectDst, double dScale) {
        // Keeps the compound drawing in step with the button when it is resized.
        super.OnAdjustRect(rectDst, dScale);
        if (compoundDraw != null) {
            compoundDraw.OnAdjustRect(rectDst, dScale);
        }
    }

    /**
     * @param x_delt
     * @brief 点偏移
     */
    @Override
    public void OnOffset(int x_delt, int y_delt, double dScale) {
        // Moves the compound drawing by the same offset as the button.
        super.OnOffset(x_delt, y_delt, dScale);
        if (compoundDraw != null) {
            compoundDraw.OnOffset(x_delt, y_delt, dScale);
        }
    }

    /**
     * @param g2D         图形设备类
     * @param rcDst       指定矩形
     * @param pRenderData
     * @brief 在指定矩形内绘制按钮
     * 注意:这是一个转换后的矩形，在本函数以及调用函数内不会继续转换
     */
    @Override
    public void Render(Graphics2D g2D, Rectangle2D rcDst, DrawContext pRenderData) {
        // The rectangle is used as given; no scaling is applied here.
        DrawButton(g2D, rcDst);
    }

    /**
     * @param g2D         图形设备类
     * @param dScale      矫正的缩放系数
     * @param pRenderData
     * @brief 按钮的显示方法
     */
    @Override
    public void Render(Graphics2D g2D, double dScale, DrawContext pRenderData) {
        // The button's rect is scaled by dScale and then drawn through the rectangle overload.
        Render(g2D, GetRect(dScale), pRenderData);
    }

    @Override
    public void SetDrawContext(Object obj) {
    }

    /*
     * 内容：获取支持的能够驱动该控件的驱动类型
     */
    @Override
    public int[] getSupportDriverMode() {
        // A fixed list of codes returned as is, with a new array on each call.
        return new int[]{111, 718, 112, 116, 117, 123, 109, 132, 113, 120, 122, 124, 125, 114, 131, 142, 147, 719};
    }

    /*
     * 内容：获取该控件支持的事件类型
     */
    @Override
    public int[] getEventList() {
        // A fixed list of codes returned as is, with a new array on each call.
        return new int[]{0, 2, 1, 7, 9, 11, 5, 6, 3, 8};
    }

    //转换为脚本命令
    @Override
    public String toScript() {
        StringBuilder s = new StringBuilder();
        // The coordinates are cast to int, which truncates. For example, x 10.7 becomes 10.
        String rectSize = String.valueOf((int) rect.getX()) + "," + String.valueOf((int) rect.getY()) + "," + String.valueOf((int) rect.getWidth()) + "," + String.valueOf((int) rect.getHeight());
        // The script recreates only position, text colour (without alpha) and caption. The caption
        // is placed between quotes exactly as stored.
        s.append("    " + strName + " = new ButtonDrawObj(new Rectangle2D.Double(" + rectSize + "));\n");
        s.append("    " + strName + ".SetButtonTextColor(new Color(" + buttonTextColor.getRed() + "," + buttonTextColor.getGreen() + "," + buttonTextColor.getBlue() + "));\n");
        s.append("    " + strName + ".SetButtonText(\"" + buttonText + "\");\n");
        return s.toString();
    }

    public TextObject toTextObj() {
        // The new TextObject takes the rect, caption, colour, font, drivers and events;
        // background, edge and mode are not carried over.
        TextObject textObj = new TextObject(rect);
        textObj.setText(buttonText);
        textObj.SetTextColor(buttonTextColor);
        textObj.SetLogFont(textFont);
        textObj.copyDriver(this);
        textObj.copyEvent(this);
        return textObj;
    }

    /**
     * Fields are set directly, so the given Font object itself is stored instead of passing
     * through SetTextFont.
     */
    public static ButtonDrawObj createbtnObject(int x, int y, int width, int height, Color fontcolor, String content, Font font, int Z) {
        ButtonDrawObj obj = new ButtonDrawObj();
        obj.rect.setRect(x, y, width, height);
        obj.buttonText = content;
        obj.textFont = font;
        obj.buttonTextColor = fontcolor;
        return obj;
    }

    public void addDigitValueChangedListner(DigitListener dl) {
        // Vector allows the same listener to be added more than once.
        digitListeners.add(dl);
    }

    public void removeDigitValueChangedListner(DigitListener dl) {
        // Vector.remove drops only the first matching entry.
        digitListeners.remove(dl);
    }

}
