/*
 * Keeps a single list of LoginListener objects and passes login and logout events to each of them
 * in the order they were registered.
 */
package com.zalnovia.gsrun;

import com.zalnovia.univers.interfaces.LoginListener;

import java.util.ArrayList;

public class LoginCommander {
  ArrayList listeners = null;
  public static LoginCommander commander = null;
  private LoginCommander() {
    super();
    listeners = new ArrayList();
  }

  /**
   * The instance is created lazily on the first call, with no locking.
   */
  public static LoginCommander getInstance(){
    if(commander == null) commander = new LoginCommander();
    return commander;
  }

  public void registerListener(LoginListener listener){
    listeners.add(listener);
  }

  public void unregisterListener(LoginListener listener){
    listeners.remove(listener);
  }

  public void login(String name, int id){
    // If a listener throws, the listeners after it are not notified.
    for(LoginListener listener : (ArrayList<LoginListener>)listeners){
      listener.onLogin(name, id);
    }
  }

  public void logout(){
    for(LoginListener listener : (ArrayList<LoginListener>)listeners){
      listener.onLogout();
    }
  }


}
