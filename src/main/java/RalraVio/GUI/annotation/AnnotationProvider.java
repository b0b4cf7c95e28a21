/*
 * Forwards attaching and both drawing passes to the current AnnotationScheme, which is chosen by
 * name from the schemes map when the schema property is edited. The property table gets one schema
 * entry plus whatever the current scheme adds. scheme stays null until a subclass or a schema edit
 * sets it, so it must be set before any drawing call.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.Activatable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class AnnotationProvider extends AnnotationBase implements Activatable {

	/**
	 * Maps scheme name to AnnotationScheme. dispatchProps looks up its two literal names here, and
	 * resetAll resets every entry.
	 */
	protected HashMap schemes = new HashMap();
	protected String schemeName = "";
	protected AnnotationScheme scheme;

	@Override
	public void attach(BaseDrawOb ob) {
		scheme.attach(ob);
	}

	@Override
	public void drawBackground(BaseDrawOb ob, Graphics2D g2, Rectangle2D rect) {
		scheme.drawBackground(ob, g2, rect);
	}

	@Override
	public void drawForeground(BaseDrawOb ob, Graphics2D g2, Rectangle2D rect) {
		scheme.drawForeground(ob, g2, rect);
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj prop) {
        prop
			.addProp(MyResourceManager.Annotate,MyResourceManager.AnnotateSchema,"String")
        	.setInternalEnumStringConstraint().setneedrefresh();
    	scheme.getPropTbl(prop);     
		return true;
	}
	
	@Override
	public Object getProp(String ObjNodeRID, String PropRID) {
		// The schema property is answered here with the RM.gs form of the current name; any other
		// property comes from the current scheme, or is null if the scheme has no value.
		if (PropRID.equals(MyResourceManager.AnnotateSchema)) {
			return RM.gs(schemeName);
		}
		Object myobj = scheme.getProp(ObjNodeRID, PropRID);
		if (myobj != null) {
			return myobj;
		}
		return null;
	}


	@Override
	public boolean dispatchProps(String ObjNodeRID, String PropRID, Object Value) {
		if (PropRID.equals(MyResourceManager.AnnotateSchema)) {
			//将getProp接口中保存下来的key与界面相关的转给用户
			if(Value.toString().equals(RM.gs("CSC标注方案"))){
				schemeName = "CSC标注方案";
				scheme= (AnnotationScheme)schemes.get(schemeName);
			}else{
				schemeName = "传统ECS标注方案";
				scheme= (AnnotationScheme)schemes.get(schemeName);
			}
		}
		// Reached for every property, including the schema itself, which is then also passed to
		// the newly chosen scheme.
		return scheme.dispatchProps(ObjNodeRID, PropRID, Value);
	}

	@Override
	public Object getPropConstraintPara(String ConstraintName) {
		if (ConstraintName.equals(MyResourceManager.AnnotateSchema)) {
			// Offers the RM.gs form of every key, in the map's iteration order.
			Set keys = schemes.keySet();
			String[] result = new String[keys.size()];
			int i = 0;
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				result[i] = RM.gs(element);
				i++;
			}
			return result;
		}
		return null;
	}

	/** Activation after a property edit resets the schemes to the values just set. */
	public boolean isActive() {
		return resetAll();
	}

	public boolean resetAll() {
		for (Iterator iter = schemes.values().iterator(); iter.hasNext();) {
			AnnotationScheme element = (AnnotationScheme) iter.next();
			element.reset();
		}

		return true;
	}

}
