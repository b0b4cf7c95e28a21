package RalraVio.GUI;

import java.awt.Font;

import javax.swing.JLabel;

public final class XUIConst
{
	public static final int MAX_COODI_X = 10000;
	public static final int MAX_COODI_Y = 10000;
	public static final int MAX_COODI_SIZE_X = 2000;
	public static final int MAX_COODI_SIZE_Y = 2000;

	/**
	 * The font size follows the default JLabel font, read once when this class first loads.
	 */
	public static java.awt.Font systemFont = new java.awt.Font("Dialog",Font.PLAIN, new JLabel().getFont().getSize());

	//Public member variables
	//max point of a historian data curve
	public static int HISCURVE_MAXPOINT = 60000;


}
