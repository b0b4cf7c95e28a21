/*
 * Contract for objects that write their state to, and read it from, an XArchive.
 */
package com.zalnovia.univers.interfaces;

public interface IXStorage {
	public void Save(XArchive w) ; 
	public void Load(XArchive r) ; 
}
