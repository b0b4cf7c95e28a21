package com.zalnovia.DCSHMI.Common;

/**
 * 功能开关类
 *
 */
public final class FeatureFlags
{
	/**
	 * 是否采用调试功能
	 */
	public final static boolean DEBUG_ENABLED = false;
}
