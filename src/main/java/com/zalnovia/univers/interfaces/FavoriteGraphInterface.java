/*
 * Contract for adding a named graph with a comment to favorites and checking membership.
 */
package com.zalnovia.univers.interfaces;

public interface FavoriteGraphInterface {
	public boolean	addFavoriteGraph( String name, String comment) ; 
	public boolean  isInFavorites(String name) ; 
}
