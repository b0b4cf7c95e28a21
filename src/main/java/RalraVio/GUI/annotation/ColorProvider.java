/*
 * Base for choosing the foreground and background colours of a world object under an action
 * environment id, keeping the configuration passed in.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.IXConf;
import RalraVio.World.JWorldObj;

import java.awt.Color;

/**
 * @pattern 	它是一个模式类
 * @bearings	用于寻址
 */
public abstract class ColorProvider {

	IXConf conf; 
	
	

	public ColorProvider(IXConf conf) {
		super();
		this.conf = conf; 
	}

	public abstract Color getForeColor(JWorldObj w, String actionEnvId);
	public abstract Color getBackColor(JWorldObj w, String actionEnvId);
	
}
