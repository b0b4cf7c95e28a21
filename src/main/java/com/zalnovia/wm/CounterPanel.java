/*
 * Shows a centered label in the given background color that first reads the given name and then,
 * once the repeating timer fires, reads a rising count; initialize places the label in the panel
 * and destory stops the timer.
 */
package com.zalnovia.wm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

class CounterPanel extends FramePanel implements ActionListener
{
	JLabel label = new JLabel();

	Timer timer = null;
	int count = 0;
	public CounterPanel(String name,Color c)
	{
		setLayout(new BorderLayout());
		label.setText(name);
		label.setOpaque(true);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setBackground(c);
		// The timer fires on the Swing event thread every 100 ms and runs from construction, so
		// counting can begin before initialize adds the label.
		timer = new Timer(100,this);
		timer.start();
	 }
	 public void actionPerformed(ActionEvent e)
	 {
		 if (e.getSource()==timer)
		 {
			count++;
			label.setText(String.valueOf(count));
		}
	}
	public boolean initialize(Object param,int command)
	{
		add(label,BorderLayout.CENTER);
		return true;
	}

	public void destory()
	{
		timer.stop();
	}
}
