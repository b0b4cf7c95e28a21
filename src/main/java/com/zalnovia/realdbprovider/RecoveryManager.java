/*
 * A lazily created singleton bound to the RealDBVarProvider instance, which drives a variable
 * through a timed two-step pulse.
 */
package com.zalnovia.realdbprovider;

import com.zalnovia.univers.interfaces.VarProvider;

public class RecoveryManager {
	VarProvider provider = null;
	public static RecoveryManager getInstance(){
		if(recoveryManager == null){
			recoveryManager = new RecoveryManager();
		}
		return recoveryManager;
	}
	private RecoveryManager(){
		provider = RealDBVarProvider.getInstance();
	}
	public void destroy(){
		
	}
	/**
	 * Level 1 writes 1, waits, then writes 0. Level 0 writes 0 then 1. Any other level writes 0
	 * both times. The caller's thread is blocked for time milliseconds, and an interrupt only cuts
	 * the wait short.
	 */
	public void pulse(String varName,int levle,int time){
		if(provider.isExisted(varName)){
			int iv1 = 0; 
			if(levle==1){ iv1 = 1;}
			provider.setVarValue(varName, iv1, false, true, null, null);
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {}
			iv1 = 0;
			if(levle==0){ iv1 = 1;}
			provider.setVarValue(varName, iv1, false, true, null, null);
			
			// Writes the final value a second time with the fourth argument false and the duration
			// passed as the last argument.
			provider.setVarValue(varName, iv1, false, false, null, Integer.valueOf(time));
			
		}
		
	}
	public static RecoveryManager recoveryManager = null;

}
