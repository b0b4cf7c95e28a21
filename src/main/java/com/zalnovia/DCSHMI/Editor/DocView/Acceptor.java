/*
 * Single-method test that decides whether an element is accepted.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import com.x3.RalraVio.docview.StringCallback;

public interface Acceptor {
	boolean accept(Object element, StringCallback info);
}
