/*
 * Popup with a single report item bound to one channel; choosing it fetches the channel's report
 * result and shows it over the invoker unless the result is exactly "OK".
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.GUI.XUIConst;

import com.zalnovia.DCSHMI.Application.fep.Channel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Context menu in channel information table.
 * 
 */
public final class ChannelPopupMenu extends JPopupMenu implements ActionListener{

	private Component invoker;
	Channel channel;
	
	public ChannelPopupMenu(Channel ch,Component invoker){
		this.channel=ch;
		this.invoker=invoker;
		buildMenu();
	}
	
	protected void buildMenu(){
		JMenuItem miReport = new JMenuItem(
				RM.gs("查看报文...")); //$NON-NLS-1$
		miReport.setFont(XUIConst.systemFont);
		miReport.addActionListener(this);
		add(miReport);
	}

	public void actionPerformed(ActionEvent e) {
		String s=e.getActionCommand();
		// A JMenuItem's action command defaults to its text, so this must use the same resource
		// lookup as buildMenu.
		if (s.equals(RM.gs("查看报文..."))){
			String result=channel.getReportResult();
			if (!result.equals("OK")){
				JOptionPane.showMessageDialog(invoker, result);
			}
		}
	}
}
