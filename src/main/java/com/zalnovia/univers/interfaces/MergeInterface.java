/*
 * Contract for merging a local and a remote source in a frame. It can attempt a merge, list
 * conflicts, perform the merge, and report progress and an integer change map.
 */
package com.zalnovia.univers.interfaces;

import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

public interface MergeInterface {
	public void	initialize(JFrame  u ,  String local,  String   remote)	; 
	
	public String getMergeTitle() ; 
	
	public JPanel getMergePanel() ; 
	
	public boolean trytoMerge ();
	
	public String []  getConflicts() ; 	
	public boolean merge() ; 
	
	public boolean isMergeInProgress() ; 
	
	
	
	public HashMap  <Integer, Integer> getChangeMap() ;
	
	
}
