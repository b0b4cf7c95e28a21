/*
 * Base panel that keeps a set of ChooserListeners and, when a subclass calls notifyListeners,
 * calls onChosen on each of them with a new event whose source is this panel.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JPanel;

public abstract class ListenerPanel extends JPanel  {
	//  监听选择函数push,pop事件的列表
	protected Hashtable   listeners = new Hashtable( );
	/**
	 * 辅助接口，增加监听器
	 */
	public void addListener( ChooserListener listener ) {
		// Listeners are keyed by themselves, so adding one twice keeps a single entry, and
		// notification follows hash-table order, not insertion order.
		listeners.put( listener, listener ) ;
	}
	
	/**
	 * 辅助接口，移除监听器
	 */
	public void removeListener( ChooserListener listener ) {
		listeners.remove( listener ) ;
	}
	
	/**
	 * 辅助函数，通知所有监听器有选择函数成功选择
	 */
	protected void notifyListeners( ) {
		EventObject e = new EventObject( this ) ;
		for ( Enumeration en = listeners.elements( ) ; en.hasMoreElements( ) ; ) {
			( (ChooserListener) en.nextElement( ) ).onChosen( e ) ;
		}
	}
	

}
