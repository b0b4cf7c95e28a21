/*
 * Defines what every world object must supply: a class name and numeric class id, a clone typed as
 * this base class, reading and writing against an XArchive for a given major and minor version,
 * and listing and setting properties by name through a VariableIdMapper.
 */
package RalraVio.World;

import RalraVio.Base.XProperty;
import RalraVio.GUI.VariableIdMapper;

import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;

public abstract class AbstractWorldObj implements XProperty
{

	public abstract String getClassName();

	public abstract int getClassId();

	@Override
	public abstract AbstractWorldObj clone();

	public abstract boolean readFrom( XArchive xbuf, int major, int minor );

	public abstract boolean writeTo( XArchive xbuf, int major, int minor );

	public abstract Vector getPropertyRows( VariableIdMapper m );

	public abstract void setProperty( String propName, String value,
			VariableIdMapper m );

}
