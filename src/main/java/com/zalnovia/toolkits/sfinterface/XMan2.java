/*
 * Single-method callback that receives an integer application ID through transport.
 */
package com.zalnovia.toolkits.sfinterface;

public interface XMan2 {

	public void transport(int appID);
}
