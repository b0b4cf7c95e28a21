/*
 * Holds a name, text, an icon and a disabledIcon; CellRendererFactory.registerIconSpec stores it,
 * and the IconLabel renderer later looks it up by the registered key.
 */
package RalraVio.GUI.table;

import javax.swing.ImageIcon;

//定义自定义单元格绘制器用到的icon
//////////////////////////////////////////////////////////////////////////////////////////
public final class IconSpec
{
	public String name;
	public String text;
	public ImageIcon icon;
	public ImageIcon disabledIcon;
	
	public IconSpec(String name,String text,ImageIcon icon,ImageIcon disabledIcon)
	{
		this.name = name;
		this.text = text;
		this.icon = icon;
		this.disabledIcon = disabledIcon;
	}
}
