/*
 * Contract for running a module chosen by its command name.
 */
package com.zalnovia.univers.interfaces;

public interface ModuleCommander {
	public void  runModule(String commandName) ; 

}
