/*
 * Annotation scheme named "CSC标注方案" in which every override is empty. attach and both draw hooks
 * leave the object and graphics untouched. getPropTbl and dispatchProps return false, and getProp
 * returns null.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.AnnotationScheme;

public class CscStyle extends AnnotationScheme {

	public CscStyle() {
		super("CSC标注方案");
	}

	/**
	 * Not an override; like reset, its body is empty.
	 */
	public void reset2() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void attach(BaseDrawOb drawOb) {
	}

	@Override
	public void drawBackground(BaseDrawOb drawob,
							   java.awt.Graphics2D g2d,
							   java.awt.geom.Rectangle2D drawRect) {
		return;
	}

	@Override
	public void drawForeground(BaseDrawOb drawob,java.awt.Graphics2D g2d, java.awt.geom.Rectangle2D drawRect){
		return ;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj tbl) {
		return false;
	}

	@Override
	public Object getProp(String classKey, String memberKey) {
		return null;
	}

	@Override
	public boolean dispatchProps(String classKey, String memberKey,
								 Object newValue)
	{
		return false;
	}

}
