/*
 * Keeps one lazily created shared instance holding a list of channel names; addName appends, and
 * removeName drops the first equal entry.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport;

import java.util.Vector;

//单件模式，用于保存波形通道的名称
public final class NameRegistry implements Runnable
{
	private Vector names = new Vector(); 
	private String label = "";
	private static NameRegistry instance = null;
	
	public NameRegistry getInstance()
	{
		if(instance == null) {
			instance = new NameRegistry();
		}
		return instance;
	}
	
	public void addName(String name)
	{
		names.add(name);
	}
	
	public void removeName(String name)
	{
		names.remove(name);
	}
	
	public void run()
	{
		
	}
}
