/*
 * Contract for a provider of named external commands: lists types, reports support, enablement,
 * names and descriptions, and runs one with an ExternalConfig.
 */
package com.zalnovia.univers.interfaces;

public interface ExternalCommander {
	public boolean isEnable(String commandType) ;  
	public boolean  isSupport(String commandType) ; 
	public String	getCommandDesc(String commandType) ; 
	public void		excecute(String commandType , ExternalConfig config)	; 
	
	public String	getDisplayName(String  commandType) ; 
	
	public String[]		getCommandList() ; 
	public ExternalConfig	getCommandConfig(String commandType) ;
}
