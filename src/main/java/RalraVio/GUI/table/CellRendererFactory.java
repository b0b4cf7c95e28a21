/*
 * Picks a TableCellRenderer for a column in a fixed order: first a renderer registered under the
 * object type and column expression, then one chosen by renderer name, then one derived from the
 * column's world property and its constraint. The registries are shared static maps, so entries
 * must be registered before the tables that use them are built. Callers receive null when nothing
 * matches.
 */
package RalraVio.GUI.table;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProp;
import RalraVio.World.ObjectType;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

import javax.swing.table.TableCellRenderer;

//自定义渲染器的创建工厂
///////////////////////////////////////////////////////////////////////////////////////////////////////
public final class CellRendererFactory
{
	/**
	 * Keyed by registration name; the IconLabel branch looks up the column's custom argument here.
	 */
	public static HashMap iconSpecs = new HashMap();
	/**
	 * Keyed as typeName.columnExpression; registering the same key again replaces the earlier
	 * renderer.
	 */
	public static HashMap renderers = new HashMap();
	
	public static void registerIconSpec(String name,IconSpec spec)
	{
		iconSpecs.put(name, spec);
	}
	
	public static void registerRenderer(String name,TableCellRenderer render)
	{
		renderers.put(name, render);
	}
	
	//Supports registered renderers, Boolean/bit, ActionButton, IconLabel and OperList renderers,
	//and renderers derived from the world property type.

	public static TableCellRenderer createRenderer(ObjectType objType,String colExpression, String rendererName, String arg)
	{		
		//create user register renderer first (a table can has user registered renderer id: typeName.columnExpression )
		if (objType != null)
		{
			String objCol = objType.typeName+"."+colExpression;
			TableCellRenderer renderer = (TableCellRenderer)renderers.get(objCol);
			if (renderer != null) return renderer;
		}

		//Table level renderer
		if (rendererName.equals(RM.gs("布尔渲染")))
		{
			TableCellRenderer booleanRenderer = new BooleanCheckBoxCellRenderer(); 
			return booleanRenderer;
		}
		else if (rendererName.equals(RM.gs("位渲染器")))
		{
			TableCellRenderer booleanRenderer = new BooleanCheckBoxCellRenderer(); 
			return booleanRenderer;
		}
		//Action按钮渲染
		else if (rendererName.equals("ActionButton"))
		{
			TableCellRenderer buttonRenderer = new ButtonCellRenderer(); 
			return buttonRenderer;
		}
		//带图标的文本渲染器
		else if (rendererName.equals("IconLabel"))
		{
			// If nothing was registered under arg, the map yields null and that null is handed to
			// the provider.
			TableCellRenderer iconRenderer = new IconLabelRenderer(new ToggleLabelProvider((IconSpec)iconSpecs.get(arg))); 
			return iconRenderer;
		}
		//动作列表渲染器
		else if (rendererName.equals("OperList"))
		{
			TableCellRenderer operRenderer = new ButtonListRenderer(); 
			return operRenderer;
		}
		
		//获取对应的属性
		if (objType == null) return null;		
		XProp prop = objType.getPropByName(colExpression);
		if (prop == null) return null;
		
		//create renderer for boolean
		if (prop.propTypename.equals("Boolean"))
		{
			TableCellRenderer booleanRenderer = new BooleanCheckBoxCellRenderer(); 
			return booleanRenderer;
		}
		
		PropertyType propType = PropertyTypeRegistry.findTypeByName(prop.propTypename);
		 
		switch(propType.typeId)
		{
			case 1:
			{				
				//try to get custom constraint first
				PropConstraint pc = null;
				if (prop.getPropConstraint() != null)
					pc = prop.getPropConstraint();
				else if (propType.editors != null && propType.editors.length == 1)
					pc = propType.editors[0];
								
				if (pc != null)
				{
					if (pc.getKind() == 2)
					{
						PropConstraint.ListConstraint lc = (PropConstraint.ListConstraint)pc;
						TableCellRenderer enumEditor = new EnumCellRenderer(lc.getListValues(prop.propTypename, null),false); 
						return enumEditor;
					}
					else if (pc.getKind() == 4)
					{
						PropConstraint.RangeConstraint rc = (PropConstraint.RangeConstraint)pc;
						TableCellRenderer enumEditor = new EnumCellRenderer(rc.getRangeValues(prop.propTypename, null),true);
						return enumEditor;
					}
				}
			}
			break;
		}
			
		return null;
	}
}
