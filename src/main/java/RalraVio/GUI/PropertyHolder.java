/*
 * Abstract base that carries an x and y offset and takes on the property, clone and storage
 * interfaces; Copy copies only the two offsets.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.XProperty;

import com.zalnovia.univers.interfaces.IXStorage;

public abstract class PropertyHolder implements XProperty, IXClone, IXStorage
{
    public static final int FLAG_A = 1;
    public static final int FLAG_B = 2;

    public PropertyHolder()
    {
    }


    public int xOffset;
    public int yOffset;

    public static PropertyHolder createDefault(int ObjType, int Flag)
    {
        // Always returns null here, whatever type and flag are given.
        return null;
    }

    public boolean Copy(Object src, boolean bRealClone)
    {
        // src must be a PropertyHolder or the cast throws ClassCastException.
        PropertyHolder ok = (PropertyHolder) src;
        this.xOffset = ok.xOffset;
        this.yOffset = ok.yOffset;
        return true;
    }
}
