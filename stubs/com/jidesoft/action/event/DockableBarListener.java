// SKELETON
package com.jidesoft.action.event;

public interface DockableBarListener extends java.util.EventListener {
}
