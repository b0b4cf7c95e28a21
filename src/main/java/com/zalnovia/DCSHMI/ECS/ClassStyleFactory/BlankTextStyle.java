/*
 * Labeler that ignores the given draw object and always returns an empty string as its label.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.Labeler;

public class BlankTextStyle extends Labeler {
    public BlankTextStyle() {
    }

	@Override
	public String getLabel(BaseDrawOb drawOb) {
		return "";
	}
}
