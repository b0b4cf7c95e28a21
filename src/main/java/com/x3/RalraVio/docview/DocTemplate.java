/*
 * Base document template whose defaults accept no target, allow placing and editing any object,
 * create no objects and give an empty label; only createComponents does real work, wrapping the
 * draw objects of a compound in XUIComponent instances.
 */
package com.x3.RalraVio.docview;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;

import com.zalnovia.realdb.JRDBSet;

import java.util.LinkedList;

import javax.swing.JFrame;

/**
 * Base class for document templates.
 */
public class DocTemplate
{
    protected String templateName = "";
    protected String description = "";
    
    public DocTemplate()
    {
    	// The name depends on the global JRDBSet.RtdbEncoding: exactly "UTF-8" selects the ASCII
    	// name, and any other value selects the second literal.
    	templateName = JRDBSet.RtdbEncoding.equals("UTF-8")?"BasicTemplate":"简单模板";
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public boolean canAccept(Object target)
    {
        return false;
    }
    
    public boolean canPlace(BaseDrawOb object)
    {
        return true;
    }
    
    public boolean canEdit(GraphObject object)
    {
        return true;
    }
    
    public GraphObject[] createObjects(JFrame frame, GraphObject object, Object target)
    {
        return null;
    }
    
    public GraphObject createObject(GraphObject object, String id, Object target)
    {
        return null;
    }
    
    public LinkedList createComponents(JFrame frame, ZCompoundDraw source, Object target)
    {
        LinkedList result = new LinkedList();
        // Walks m_DrawList in order with an unchecked cast, so the result keeps the source order
        // and has one wrapper per draw object; an empty draw list gives an empty list.
        for (BaseDrawOb object : (LinkedList<BaseDrawOb>) source.m_DrawList)
            result.add(new XUIComponent(object));
        return result;
    }
    
    public String getTemplateName()
    {
        return templateName;
    }
    
    public void setTemplateName(String name)
    {
        templateName = name;
    }
    
    public String getLabel(GraphObject target)
    {
        return "";
    }
}
