/*
 * Callbacks StaticIconPage fires on single clicks, double clicks and right presses over its icons.
 */
package com.zalnovia.DCSHMI.Editor.ThirdParty;

import java.awt.Component;

public interface BgEventProcess {
	public void onRButtonDown(Object sender,int x, int y,Component comp, int key);
	public void onLDBClick(Object sender, int key);
	public void onClick(Object sender,int key);

}
