/*
 * Lists the named quick views of a tree node and shows the one chosen by name.
 */
package com.zalnovia.univers.interfaces;

public interface TreeNodeQuickView {
    public String [] listQuickViewNames();
    public void quickView( String strQuickViewName );
}
