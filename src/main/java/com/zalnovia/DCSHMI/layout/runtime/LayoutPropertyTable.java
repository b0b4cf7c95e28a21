package com.zalnovia.DCSHMI.layout.runtime;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProp;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.ViewLayoutFrames;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyPanel;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.XApplication.DomainApplication;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Property panel for one ViewLayoutFrames model. Edits go to the model, and the canvas passed in
 * is repainted after each one.
 */
public class LayoutPropertyTable extends PropertyPanel {
  private ViewLayoutFrames model2 = null;
  
  private JPanel canvas=null;
  
	public LayoutPropertyTable(JFrame app,ViewLayoutFrames m,JPanel c)
	{
		super(app);
		model2 = m;    
		
		canvas = c;

		// Needs model2 set, because it reads the model's property table.
		loadProperties();
		setPreferredSize(new Dimension(250, 400));
	}
	
	//everyclass do here load the property itself
	//call addProperty() to create property
	public void loadProperties()
	{     
    // get property table
    PropertiesTblObj propertyList = new PropertiesTblObj(); 
    model2.getPropTbl(propertyList);

    
    // get table from prop and create them in UI view 
    ArrayList propItemList = propertyList.GetPropertyTbl();
    // Only type ids 1, 4 and 5 get a row, with editor kinds 2, 17 and 6. Every other type is
    // skipped silently.
    for ( Iterator it = propItemList.iterator();it.hasNext();){           
      XProp item = (XProp)(it.next());
           
     // add property on UI view; the property type id selects the editor kind
     switch( PropertyTypeRegistry.findTypeByName( item.propTypename ).typeId)
     {
       case 1:         
       {
         addProperty(item.m_strGroup,item.m_strProp,item.m_strPropDesc,
                     2,item.GetZQ(),null,null);      
       }
         break;
         
          case 4:     
          {    
            //获取主机列表；
            DomainApplication sys = EditorApp.project; 
            // The host list is fetched again for every type-4 property. Each host becomes an
            // IntStr with id 0, so that it can be turned into the string options of the editor.
            // None comes first: the model shows an unset frame as None and stores None back as "".
            Vector hostNames = sys.getResourceMgr().ListClientResourceGeneral();   
            
            Vector combinHosts = new Vector();
            combinHosts.add( new IntStr(0, MyResourceManager.None) );
            for(Iterator itt = hostNames.iterator(); itt.hasNext();)
            {
                String host = (String)itt.next();            
              combinHosts.add( new IntStr(0, host) );
            } 
                   
            addProperty(item.m_strGroup,item.m_strProp,item.m_strPropDesc,
                        17,item.GetZQ(),IntStr.ToStringArray(combinHosts),null);            
          }
            break;    
          case 5:   
          {
            addProperty(item.m_strGroup,item.m_strProp,item.m_strPropDesc,
                        6,item.GetZQ(),null,null);             
          }
             break;     
          default:
        
          break;
     }

    }      
          
    // load property data to UI view
    this.reloadProperties();   
     		
	}

	
	//return the property value , according to property name，do this inside
    @Override
    public Object readValue(String group,String prop)
    {
    	return model2.getProp(group, prop);
    }
    
    //everyclass here will regist there own property list
    //which is to be put in the property panel for configuration 	
	@Override
	public ArrayList  getPropertyList(String version)
	{
    // get property table
    PropertiesTblObj propertyList = new PropertiesTblObj(); 
    model2.getPropTbl(propertyList);

    ArrayList propertyItemList =  new ArrayList();
    
    // get table from prop and create them in UI view 
    ArrayList propItemList = propertyList.GetPropertyTbl();
    // This mapping has to match the one in loadProperties, or the listed items differ from the
    // rows shown. The version argument is not used.
    for ( Iterator it = propItemList.iterator();it.hasNext();){           
      XProp item = (XProp)(it.next());
           
     // the property type id selects the editor kind
     switch( PropertyTypeRegistry.findTypeByName( item.propTypename ).typeId)
     {
       case 1:        
         propertyItemList.add(new PropertyPanel.PropertyItem(item.m_strGroup,item.m_strProp,item.m_strPropDesc,
                                       2,item.GetZQ(),null,null));        
         break;
         case 4:  
         
          //获取主机列表；
          DomainApplication sys = EditorApp.project; 
          Vector hostNames = sys.getResourceMgr().ListClientResourceGeneral();   
          
          Vector combinHosts = new Vector();
          combinHosts.add( new IntStr(0, MyResourceManager.None) );
          for(Iterator itt = hostNames.iterator(); itt.hasNext();)
          {
              String host = (String)itt.next();            
            combinHosts.add( new IntStr(0, host) );
          } 
                 
            propertyItemList.add(new PropertyPanel.PropertyItem(item.m_strGroup,item.m_strProp,item.m_strPropDesc,
                                       17,item.GetZQ(),IntStr.ToStringArray(combinHosts),null)); 
          break; 
         case 5:     
             propertyItemList.add(new PropertyPanel.PropertyItem(item.m_strGroup,item.m_strProp,item.m_strPropDesc,
                                 6,item.GetZQ(),null,null)); 
          break;     
          default:       
          break;
     }

    }   
    
    return propertyItemList;
	}
	
	
	//when configuration changed , do here 
	@Override
	public boolean onValueChange(String group,String prop,Object value)
	{
    // A null value is refused before it reaches the model, and false is returned.
    if(value == null)
      return false;
    // The order matters. The value goes to the model first, then the frames are recomputed, then
    // the canvas repaints with the new geometry.
    model2.dispatchProps( group, prop, value );
    // repaint canvas
    model2 .updateFrames();
    canvas.repaint();
    return true;
	}
	
}
