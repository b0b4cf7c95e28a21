package com.zalnovia.DCSHMI.Editor.DocView;

import com.x3.RalraVio.docview.HitInfo;

public interface Acceptor {
	boolean accept(Object element, HitInfo info);
}
