/*
 * Alarm icon factory that passes its root string to IconFactory unchanged.
 */
package com.zalnovia.alarm;

import com.zalnovia.toolkits.utils.IconFactory;

/**
 * 报警图标工厂。
 */
public class AlarmIconFactory extends IconFactory
{
	public AlarmIconFactory(String rootStr)
	{
		super(rootStr);
	}
	
}
