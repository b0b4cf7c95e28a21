// SKELETON
package com.jidesoft.action.event;
public class DockableBarEvent extends java.util.EventObject { public DockableBarEvent(Object s){super(s);} }
