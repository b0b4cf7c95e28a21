/*
 * A Swing tree node that carries a type key, a display name and an image index alongside its user
 * object. The XProperty methods expose these three values as editable properties under one
 * property group. The display name may pack two values as "label,extra". toString shows the part
 * before the comma, and getCustomData returns the part after it.
 */
package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

public final class CustomTreeNode extends DefaultMutableTreeNode implements XProperty
{
    private String typeKey = "";
    private String displayName = "";
    private int imageIndex = 0;

    public CustomTreeNode()
    {
    }

    public CustomTreeNode(Object data)
    {
        super(data);
    }

    public CustomTreeNode(String dispName, String aType, int imgIdx, Object data)
    {
        super(data);
        displayName = dispName;
        typeKey = aType;
        imageIndex = imgIdx;
    }

    public String getTypeKey()
    {
        return typeKey;
    }

    public String getDisplayName()
    {
        return displayName;
    }
    
    /**
     * "Pump,P01" gives "P01", and a name with no comma gives null. With a trailing comma, as in
     * "Pump,", split drops the empty field, so ss[1] throws ArrayIndexOutOfBoundsException.
     */
    public String getCustomData() //包装两个参数displayName和唯一key
    {
    	String s=displayName;
	    	if(s.indexOf(",")>=0){
	        	String[] ss=s.split(",");
	        	return ss[1];
    	}
    	else 
    		return null;
        
    }

    public int getImageIndex()
    {
        return imageIndex;
    }

    public void setTypeKey(String key)
    {
        typeKey = key;
    }

    /**
     * Replaces the whole display name, including any ",extra" part that getCustomData reads.
     */
    public void setAssignName(String name)
    {
        displayName = name;
    }

    public void setImageIndex(int idx)
    {
        imageIndex = idx;
    }

    @Override
    public String toString()
    {
        // An empty display name counts as absent. The text then comes from the user object, or is
        // "none" if there is no user object.
        if (displayName!=null && displayName.length() > 0)
        {
	    	String s=displayName;
	    	if(s.indexOf(",")>=0){
	        	String[] ss=s.split(",");
	        	return ss[0];
	    	}
	    	else 
	    		return displayName;
        }
        else if (getUserObject()!=null)
        {
            return getUserObject().toString();
        }
        else
        {
            return "none";
        }
    }

    /**
     * readState must read the fields in the order writeState writes them: two objects and then an
     * int.
     */
    private void writeState(ObjectOutputStream out) throws IOException
    {
        out.writeObject(typeKey);
        out.writeObject(displayName);
        out.writeInt(imageIndex);
    }

    private void readState(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        typeKey = (String) in.readObject();
        displayName = (String) in.readObject();
        imageIndex = in.readInt();
    }
    
	/**
	 * Registers the three properties with the type names "String", "String" and "Integer", and
	 * returns true every time.
	 */
	public boolean getPropTbl(PropertiesTblObj objPropTbl) 
	{		
		objPropTbl.addProp(
				MyResourceManager.RalraVio_Base_CustomTreeNode_PropertyGroup, 
				MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeType, 
				"String");
		objPropTbl.addProp(
				MyResourceManager.RalraVio_Base_CustomTreeNode_PropertyGroup, 
				MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeName, 
				"String");
		objPropTbl.addProp(
				MyResourceManager.RalraVio_Base_CustomTreeNode_PropertyGroup, 
				MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeIndex, 
				"Integer");
		return true;
	}
	/**
	 * Matches on property alone and ignores category. imageIndex is returned boxed as an Integer.
	 */
	public Object getProp(String category, String property) 
	{
		if (property.equals(MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeType))
			return typeKey;
		else if (property.equals(MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeName))
			return displayName;
		else if (property.equals(MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeIndex))
			return imageIndex;
		return null;
	}
	/**
	 * A non-numeric index makes parseInt throw NumberFormatException. An unknown property returns
	 * false and changes nothing.
	 */
	public boolean dispatchProps(String category, String property, Object value) 
	{
		if (property.equals(MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeType))
			typeKey = value.toString();
		else if(property.equals(MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeName))
			displayName = value.toString();
		else if(property.equals(MyResourceManager.RalraVio_Base_CustomTreeNode_Property_NodeIndex))
			imageIndex = Integer.parseInt(value.toString());
		else
			return false;
		return true;
	}
	/**
	 * No property of this node has constraint parameters.
	 */
	public Object getPropConstraintPara(String property)
	{
			return null;	
	}
}
