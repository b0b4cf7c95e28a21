package com.zalnovia.DCSHMI.ZPropertyTable;

public final class ConfigFlags {
	
	/**
	 * Global switch, true by default. Any code can change it at run time, and the change affects
	 * every reader.
	 */
	public static boolean enabled=true;
	
}
