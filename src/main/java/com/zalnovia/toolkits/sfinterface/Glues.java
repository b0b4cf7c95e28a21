/*
 * Plain holder for one Application and one XMan2 reference, both null until assigned.
 */
package com.zalnovia.toolkits.sfinterface;

public class Glues {
	public Application al = null;
      public XMan2 xman2 = null;

	public Glues() {
	}
}
