/*
 * Declares the callbacks a handler implements to receive device messages and key events, to be
 * attached to, updated for and detached from a JSFGraphDevice, and to reset.
 */
package com.zalnovia.JSF3D.Draw.Operation;

import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;

import java.awt.event.KeyEvent;

public interface DeviceEventHandler {

	public void onDeviceEvent(JSFGraphDevice device,int uMessage,int lParam);
	public int  onKeyEvent(KeyEvent evt);
	
	public void attachDevice(JSFGraphDevice device );
	
	public void reset();
	
	public int updateDevice(JSFGraphDevice device);
	
	public void detachDevice(JSFGraphDevice device);
	
}
