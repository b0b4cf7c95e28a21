/*
 * Offers the pattern names of an optional PatternSheetStore as a property enum and finds patterns
 * by name. With no store set, only the no-style entry is offered and every lookup returns null.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.GUI.PatternSheetStore;
import RalraVio.GUI.StyleDef;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

public final class StyleOptionProvider implements PropConstraint.Callbacks.StringEnumProvider {
	
	/**
	 * Stays null until setStyleSet is called.
	 */
	PatternSheetStore styleSet = null;
	
	public void setStyleSet(PatternSheetStore style) {
		styleSet = style;
	}
	
	@Override
	public Vector getStringEnum(String resolvedName, XProperty property){
		Vector vRet = new Vector();
		vRet.add(RM.gs("无样式"));
		if(styleSet == null)
			return vRet;
		vRet.addAll(styleSet.getPatternNames());
		return vRet;
	}
	
	public StyleDef findStyle(String name) {
		if(styleSet == null)
			return null;
		return styleSet.findPattern(name);
	}
}
