/*
 * Wraps one EventPanel in the centre of a BorderLayout so that it fills the holder.
 */
package com.zalnovia.alarm.view;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class EventPanelHolder extends JPanel {
	public static int count = 0;
	
	public EventPanelHolder(EventPanel panel) {
		super();
		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);
	}

}
