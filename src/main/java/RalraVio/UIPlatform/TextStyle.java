/*
 * Bundles optional text colors, a font and a bold flag, set field by field or through setAttr
 * codes, and pushes them onto a TextObject or a DrawStyle. Null fields are skipped when applying,
 * so only the attributes that were set change the target.
 */
package RalraVio.UIPlatform;

import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.DrawStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * attributes accepted by setAttr(int attr, Object value):
 *   TextStyle.ATTR_FOREGROUND, 0 Color
 *   TextStyle.ATTR_BACKGROUND, 1 Color
 *   TextStyle.ATTR_FONT,       2 Font
 *   3 boolean (bold)
 */
public class TextStyle {

	// these values can't be modified, will be used in setAttr(int attr, Object value)
	public static final int ATTR_FOREGROUND = 0;
	public static final int ATTR_TEXT_COLOR = 0;
	public static final int ATTR_BACKGROUND = 1;
	public static final int ATTR_FONT = 2;
	public static final int ATTR_BACKGROUND_FLAG = 4;
	public Color foreColor = null;
	public Color backColor = null;
	public Font font = null;
	public boolean bold = false;
	public int extraFlags = 0;

	public TextStyle() {
	}

	/**
	 * Requires other's foreColor, backColor and font to be non-null, since each is read to build a
	 * new Color or Font; bold and extraFlags are copied as plain values.
	 */
	public TextStyle(TextStyle other) {
		// because of shallow copy, must explicitly handle it.
		foreColor = new Color(other.foreColor.getRGB());
		backColor = new Color(other.backColor.getRGB());
		font = new Font(other.font.getFontName(), other.font.getStyle(), other.font.getSize());
		bold = other.bold;
		extraFlags = other.extraFlags;
	}

	public TextStyle(Color fore, Color back, Font ft) {
		foreColor = fore;
		backColor = back;
		font = ft;
	}

	/**
	 * Codes 0 to 3 pick the field, and any other code, including ATTR_BACKGROUND_FLAG, is ignored.
	 * A value of the wrong type throws ClassCastException, and null for code 3 fails on unboxing.
	 */
	public void setAttr(int attr, Object value) {
		switch (attr) {
		case ATTR_FOREGROUND:
			foreColor = (Color) value;
			break;

		case ATTR_BACKGROUND:
			backColor = (Color) value;
			break;

		case ATTR_FONT:
			font = (Font) value;
			break;

		case 3:
			bold = (Boolean) value;
			break;
		}
	}
	
	public void applyTo(TextObject text) {
		if(this.font!=null)
			text.SetLogFont(font);
		if(this.foreColor!=null)
			text.SetTextColor(foreColor);
	}

	/**
	 * Each non-null field adds a flag to the target: 8 for the foreground, 4 for the background
	 * and 32 for the font, with 32 swapped for 64 when bold is set. Bold has no effect without a
	 * font.
	 */
	public void writeTo(DrawStyle to) {
		
		if(this.foreColor != null) {
			to.addFlags(8);
			to.fillColor = foreColor;
		}
		if(this.backColor != null) {
			to.addFlags(4);
			to.fillColor = backColor;
		}
		if(this.font != null) {
			to.addFlags(32);
			to.font = this.font;
			if(bold) {
				to.removeFlags(32);
				to.addFlags(64);
			}
		}
	}
}
