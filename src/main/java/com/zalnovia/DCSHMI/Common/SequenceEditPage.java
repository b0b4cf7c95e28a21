/*
 * Defines a page type with the same category 4 as the control page, but its template is
 * EcsMainPanel(true) and isReadOnly always reports true.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.UIPlatform.ObjectType;

import com.zalnovia.DCSHMI.ECS.ui.EcsMainPanel;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.JPanel;

public class SequenceEditPage extends ObjectType
{
	public SequenceEditPage()
	{
		super(4, RM.gs("顺控编辑页面"));
	}
	
	
	@Override
	public JPanel createTemplatePanel()
	{
		return new EcsMainPanel(true);
	}
	
	@Override
	public boolean isReadOnly()
	{
		return true;
	}
}
