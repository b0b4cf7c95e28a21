/*
 * Registry that maps integer curve-style codes to prototype renderers and display names, held in
 * two maps under the same keys. The single instance from getFactory fills all six style codes in
 * its constructor, each with a CurveLineRenderer. createCurverRenderer returns Clone() of the
 * registered prototype. registerCurverRenderer adds or replaces a code's renderer and name
 * together, which keeps both maps aligned.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IntStr;
import RalraVio.i18n.GUIGlossary;

import java.util.HashMap;
import java.util.Vector;

public final class GUICurveRenderFactory
{
	private HashMap renderers = new HashMap();
	private HashMap styleNames = new HashMap();
	/**
	 * Created once when the class is initialized and shared by every caller of getFactory.
	 */
	private static GUICurveRenderFactory instance = new GUICurveRenderFactory();
	private GUICurveRenderFactory()
	{
		renderers.put(CURVESTYLE_LINE,new CurveLineRenderer());
		styleNames.put(CURVESTYLE_LINE,GUIGlossary.CurveStyle_Line);
		
		
		renderers.put(CURVESTYLE_POINT,new CurveLineRenderer());
		styleNames.put(CURVESTYLE_POINT,GUIGlossary.CurveStyle_Point);
		
		renderers.put(CURVESTYLE_LADDER,new CurveLineRenderer());
		styleNames.put(CURVESTYLE_LADDER,GUIGlossary.CurveStyle_Ladder);
		
		renderers.put(CURVESTYLE_ZONE,new CurveLineRenderer());
		styleNames.put(CURVESTYLE_ZONE,GUIGlossary.CurveStyle_Zone);
		
		renderers.put(CURVESTYLE_CURVE,new CurveLineRenderer());
		styleNames.put(CURVESTYLE_CURVE,"Curve");
		
		renderers.put(CURVESTYLE_BAR,new CurveLineRenderer());
		styleNames.put(CURVESTYLE_BAR,GUIGlossary.CurveStyle_Bar);
	}
	public Vector enumAllCurveStyle()
	{
		Vector list = new Vector();
		// Order follows HashMap iteration, not the numeric order of the codes.
		for(Object key:renderers.keySet())
		{
			int ikey = ((Integer)key).intValue();
			IntStr item = new IntStr(ikey,(String)styleNames.get(key));
			list.add(item);
		}
		return list;
	}
	public static final int CURVESTYLE_LINE = 0;
	public static final int CURVESTYLE_POINT = 1;
	public static final int CURVESTYLE_LADDER = 2;
	public static final int CURVESTYLE_ZONE = 3;
	public static final int CURVESTYLE_CURVE = 4;
	public static final int CURVESTYLE_BAR = 5;
	public static GUICurveRenderFactory getFactory()
	{
		return instance;
	}
	
	public CurverRenderer createCurverRenderer(int render_type)
	{
		// A code with no registered renderer yields null from the map, and the Clone call then
		// throws NullPointerException.
		return ((CurverRenderer)renderers.get(render_type)).Clone();
	}
	public void registerCurverRenderer(int render_type,String style_name,CurverRenderer renderer)
	{
		renderers.put(render_type,renderer);
		styleNames.put(render_type,style_name);
	}
	
}
