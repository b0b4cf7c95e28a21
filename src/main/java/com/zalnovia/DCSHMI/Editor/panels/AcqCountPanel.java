/*
 * Property editor that lets the user pick several acquisition items from a browser panel and
 * stores their ids in a ReplacementSelection. setValue5 must run before getValue2. setValue5 keeps
 * the caller's ReplacementSelection and pre-checks its ids in the collection. getValue2 then
 * overwrites that same object's selectedIds with whatever the collection holds and returns it.
 * getText2 shows the count from the given value, falling back to the held setting.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.Base.IntStr;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.BrowserPanel;
import RalraVio.World.items.PropRecord;
import RalraVio.World.quantity.ReplacementSelection;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 *选择多个采集量
 */
public final class AcqCountPanel extends PropertyEditorPanel
{

		BrowserPanel valueCombo=null;
		ReplacementSelection setting=null;

		public AcqCountPanel(int items)
		{
				try
				{					
						this.setLayout(new BorderLayout(0,5));
						// The only choice offered to the browser has id -1 with the 全部 label.
						IntStr[] choices=new IntStr[1];
						choices[0]=new IntStr(-1, RM.gs("全部"));
						valueCombo=new BrowserPanel(WorldManager2.getInstance().getCurrentStorage(), items, choices, null);
						valueCombo.setPreferredSize(new Dimension(800,600));
						this.add(valueCombo, BorderLayout.CENTER);
				}
				catch (Exception exc)
				{
						exc.printStackTrace();
				}
		}

		@Override
		public Object getValue2()
		{
				Vector<PropRecord> us=valueCombo.collectionPanel.getItems();
				// The array is rebuilt from the collection's current items in order, replacing the
				// ids set by setValue5; e.g. items with ids 7 and 12 give {7, 12}.
				setting.selectedIds=new int[us.size()];
				for (int i = 0; i < us.size(); i++)
				{
						PropRecord pre=us.get(i);
						setting.selectedIds[i]=pre.id;
				}

				return setting;
		}

		@Override
		public void setValue5(Object value)
		{
				if(value!=null)
				{
						this.setting=(ReplacementSelection)value;
						valueCombo.collectionPanel.setSelectedIds(setting.selectedIds);
				}
		}

		@Override
		public ImageIcon getIcon(Object value)
		{
				return null;
		}

		@Override
		public String getText2(Object value)
		{
				if(value!=null&&((ReplacementSelection)value).selectedIds!=null)
				{
						return RM.gs("设置个数:") + ((ReplacementSelection)value).selectedIds.length;
				}
				else
				{
						// An empty held array counts as unset, while a non-null argument whose
						// array has zero ids still shows a count of 0.
						if(setting!=null&&setting.selectedIds!=null&&setting.selectedIds.length!=0)
						{
								return RM.gs("设置个数:") + setting.selectedIds.length;
						}else
						{
								return RM.gs("未设置");
						}
				}								
		}

		@Override
		public String getTitle()
		{
				return RM.gs("选择采集量");
		}
}
