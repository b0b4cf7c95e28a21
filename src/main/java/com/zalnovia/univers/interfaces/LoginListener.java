/*
 * Callback notified when a user logs in with a security level, and on logout.
 */
package com.zalnovia.univers.interfaces;

public interface LoginListener {

	public void		onLogin( String user,   int	securLevel) ;
	public void		onLogout() ; 
}
