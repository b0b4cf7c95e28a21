/*
 * Panel with an empty BorderLayout that acts as an Acceptor; it ignores action events and accepts
 * any object passed in.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import RalraVio.Logical.BlockInfo;
import com.zalnovia.DCSHMI.Editor.DocView.Acceptor;
import com.x3.RalraVio.docview.StringCallback;

public final class StylePanel extends JPanel implements ActionListener,Acceptor
{
	public StylePanel()
	{
		
		this.setLayout(new BorderLayout());
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
	}
	
	public boolean accept(Object obj,StringCallback callback)
	{
		if( obj instanceof BlockInfo )
		{
			BlockInfo bi = (BlockInfo)obj;
			
		}
		// Returns true for every object, BlockInfo or not, without using the callback.
		return true;
	}


}
