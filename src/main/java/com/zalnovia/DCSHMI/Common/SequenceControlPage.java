/*
 * Defines a page type: passes 4 and a localized name to ObjectType and builds a new EcsMainPanel
 * on every createTemplatePanel call.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.UIPlatform.ObjectType;

import com.zalnovia.DCSHMI.ECS.ui.EcsMainPanel;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.JPanel;

public final class SequenceControlPage extends ObjectType
{
	public SequenceControlPage()
	{
		super(4, RM.gs("顺控页面"));
	}
	
	
	@Override
	public JPanel createTemplatePanel()
	{
		return new EcsMainPanel();
	}
}
