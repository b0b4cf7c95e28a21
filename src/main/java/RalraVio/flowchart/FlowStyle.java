/*
 * Holds the colours read by FlowShape.drawHandles and a default 12-point plain font. All fields
 * are public, static and non-final, so a change affects every shape drawn afterwards.
 */
package RalraVio.flowchart;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Font;

public final class FlowStyle
{
	public static Color cyanColor=Color.CYAN;
	public static Color whiteColor=Color.white;
	public static Color blackColor=Color.BLACK;
	public static Color lineColor=Color.white;

	public static Color startBorderColor=Color.BLUE;
	public static Color startFillColor=Color.RED;
	public static Color nodeBorderColor=Color.BLUE;
	public static Color nodeFillColor=Color.GREEN;

	public static Font defaultFont=new Font(RM.getFontType("宋体"),Font.PLAIN,12);
}
