package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.IntStr;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.BrowserPanel;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The "数据" tab of the component bar: the object browser of the current world storage, whose
 * records are dragged onto the page.
 */
public final class IoSelectionPanel extends JPanel
{
	public IoSelectionPanel()
	{
		super(new BorderLayout());
		// Four-pixel margin on every side.
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// The browser is given this single entry only.
		IntStr[] all = { new IntStr(-1, RM.gs("全部")) };
		add(new BrowserPanel(WorldManager2.getInstance().getCurrentStorage(), 0, all), BorderLayout.CENTER);
	}
}
