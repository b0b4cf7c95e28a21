// SKELETON
package com.jidesoft.action;

public class DefaultDockableBarDockableHolder extends com.jidesoft.docking.DefaultDockableHolder {
}
