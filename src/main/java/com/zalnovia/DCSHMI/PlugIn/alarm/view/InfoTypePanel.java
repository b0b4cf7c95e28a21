/*
 * Shows a right-aligned legend with three icon-and-text entries: alarm information, log
 * information and multiple entries. The icons come from the Image folder next to this class's
 * package. The labels are built once and are never changed afterwards.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.toolkits.utils.RM;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfoTypePanel extends JPanel {	
	private JLabel alarmLabel, eventLabel, multiLabel ;

	public InfoTypePanel(){
		super();
		buildUI();
	}
	private void buildUI() {
		alarmLabel = new JLabel() ;
		alarmLabel.setIcon( new ImageIcon( getClass().getResource("Image/alarm.png")));
		alarmLabel.setText(RM.gs("报警信息")) ;
		
		eventLabel = new JLabel() ;
		eventLabel.setIcon( new ImageIcon( getClass().getResource("Image/event.gif")));
		eventLabel.setText(RM.gs("日志信息")) ;
		
		multiLabel = new JLabel() ;
		multiLabel.setIcon( new ImageIcon( getClass().getResource("Image/multiInfo.png")));
		multiLabel.setText(RM.gs("多条信息") ) ;
		
		setLayout( new FlowLayout( FlowLayout.RIGHT) );
		
		add( alarmLabel ) ;
		add( eventLabel ) ;
		add( multiLabel ) ;
		
		setBorder( BorderFactory.createEmptyBorder( 1 , 5 , 1 , 5 ) );
		
	}
}
