/*
 * Defines an abstract named item that is written to and read from an XArchive using two version
 * numbers, can be copied through clone or copyFrom, and is applied to an AWT component with a
 * graph object, extra data and a script interface. Subclasses supply all of that behavior.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.XProperty;
import RalraVio.GUI.GraphObject;

import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;

public abstract class DriverItem implements XProperty
{
    
    public String name;
    public int mode;

    /**
     * Plain numeric codes 1 to 9. Nothing in this class reads them or mode.
     */
    public static int KIND_1 = 1;
    public static int KIND_2 = 2;
    public static int KIND_3 = 3;
    public static int KIND_4 = 4;
    public static int KIND_5 = 5;
    public static int KIND_6 = 6;
    public static int KIND_7 = 7;
    public static int KIND_8 = 8;
    public static int KIND_9 = 9;

    public String getName() 
    {
        return this.name;
    }

    public void setName(String n)
    {
        this.name = n;
    }

	public abstract void readFrom(XArchive ar,int ver0,int ver1);

	public abstract void writeTo(XArchive ar,int ver0,int ver1);
    @Override
    public abstract DriverItem clone();
    public abstract void copyFrom(DriverItem a);
    public abstract void applyTo(Component ctrl,GraphObject o,Object extData,ScriptInterface script);
    
}
