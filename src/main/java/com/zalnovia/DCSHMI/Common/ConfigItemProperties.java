/*
 * Collects configurable properties, each an XProp paired with an accessor that decides where its
 * value is stored: a project config file picked by mode, a config file given by path, or a section
 * of the real-time database configuration. Entries come from an XML file through loadFromXml, or
 * from chained setters on addEntry. The XProperty methods then find an entry by group and property
 * name. getPropTbl passes every XProp to a property table, getProp reads the current value through
 * the entry's accessor, and dispatchProps writes a new value and may run a script afterwards.
 * Accessors keep only a path or a section and reopen their store on each call.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.ConfigFile;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.TextSerializable;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.GUI.ColorRegistry;
import RalraVio.Utility.Utility;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.script.ScriptScreamer;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class ConfigItemProperties implements XProperty
{
	/**
	 * One configured property: its definition, the accessor that stores it, and an optional script
	 * that runs after writes. The setters return this so they can be chained, and each storage
	 * setter replaces any accessor set before it.
	 */
	public static class PropEntry
	{
		XProp prop;
		PropAccessor accessor;
		/**
		 * Empty means no script; setValue tests its length before running anything.
		 */
		String scriptPath = ""; 

		public PropEntry()
		{
		}

		public PropEntry( XProp theProp )
		{
			prop = theProp;
		}

		public PropEntry setProp( XProp p )
		{
			prop = p;
			return this;
		}

		public PropEntry setAccessor( PropAccessor a )
		{
			accessor = a;
			return this;
		}

		public PropEntry setFileMode( int mode )
		{
			accessor = new FilePropAccessor( mode );
			return this;
		}

		public PropEntry setFileConfig( String path )
		{
			accessor = new FilePropAccessor( path );
			return this;
		}

		public PropEntry setRealDbSection( String section, boolean isWProp )
		{
			accessor = new RealDbPropAccessor( section, isWProp );
			return this;
		}

		/**
		 * Same as setRealDbSection with isWProp false, so m_strProp is used as the key.
		 */
		public PropEntry setRealDbDefault( String section )
		{
			accessor = new RealDbPropAccessor( section, false );
			return this;
		}

		public PropEntry setScriptPath( String path )
		{
			scriptPath = path;
			return this;
		}

		/**
		 * Returns null when no accessor was set, for example for an entry whose StorageType was
		 * not 0, 1 or 2.
		 */
		public Object getValue()
		{
			if ( accessor != null )
			{
				return accessor.readValue( prop );
			}
			else
			{
				return null;
			}
		}

		public void setValue( Object o )
		{
			if ( accessor != null )
			{
				accessor.writeValue( prop, o );
				// The script runs only after the write call returns and only when an accessor
				// exists; an entry with no accessor neither stores the value nor runs the script.
				if ( scriptPath.length() > 0 )
				{
					ScriptScreamer screamer = new ScriptScreamer();
					screamer.runScript( scriptPath, null );
				}
			}

		}

		;
	}

	;

	/**
	 * Holds PropEntry objects in load order. Lookups scan from the start, so if two entries share
	 * a group and name, the first one shadows the other.
	 */
	public ArrayList entries = new ArrayList();

	/**
	 * Appends one entry per ConfigItem child of the root, and a missing file adds nothing. On a
	 * parse, I/O or null-pointer failure it returns quietly and keeps the entries added before the
	 * failing element.
	 */
	public void loadFromXml( String path )
	{
		File f = new File( path );
		if ( !f.exists() )
			return;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			Document dom = builder.build( f );
			Element root = dom.getRootElement();
			List nodes = root.getChildren( "ConfigItem" );

			for ( Iterator iter = nodes.iterator(); iter.hasNext(); )
			{
				Element emt = ( Element ) iter.next();
				PropEntry pe = new PropEntry();
				String propGroup = emt.getAttributeValue( "PropGroup" );
				String propName = emt.getAttributeValue( "PropName" );
				String propType = emt.getAttributeValue( "PropType" );
				String defVal = emt.getAttributeValue( "DefaultValue" );
				String constraint = emt.getAttributeValue( "Constraint" );

				// The XProp gets empty strings for its other text fields and 0 for its last
				// argument; the Constraint attribute text is handed to PropConstraint.parse.
				pe.setProp( new XProp( propGroup, propName, "", "", "", propType, 0 ).setDefaultValue( defVal ).setPropConstraint( PropConstraint.parse( constraint ) ) );

				int storetype = Integer.parseInt( emt.getAttributeValue( "StorageType" ) );
				String storepara = emt.getAttributeValue( "StoragePara" );

				// 0: project config file by mode, 1: config file path, 2: real-time database section
				if ( storetype == 0 )
				{
					// Here StoragePara is a mode number; for example "1" selects runtime.config in
					// the project config folder.
					pe.setFileMode( Integer.parseInt( storepara ) );
				}
				else if ( storetype == 1 )
				{
					pe.setFileConfig( storepara );
				}
				else if ( storetype == 2 )
				{
					pe.setRealDbDefault( storepara );
				}

				// The entry is added even when StorageType matched none of the cases, and such an
				// entry keeps a null accessor.
				entries.add( pe );
			}
		}
		catch ( JDOMException e )
		{
			return;
		}
		catch ( java.lang.NullPointerException e )
		{
			return;
		}
		catch ( IOException e )
		{
			return;
		}
	}

	public PropEntry addEntry()
	{
		PropEntry pe = new PropEntry();
		entries.add( pe );
		return pe;
	}

	/**
	 * Adds every entry's XProp in list order and always returns true.
	 */
	public boolean getPropTbl( PropertiesTblObj tbl )
	{
		for ( Iterator iter = entries.iterator(); iter.hasNext(); )
		{
			PropEntry pe = ( PropEntry ) iter.next();
			tbl.addProp( pe.prop );
		}
		return true;
	}

	public Object getProp( String strGroup, String strProp )
	{
		for ( Iterator iter = entries.iterator(); iter.hasNext(); )
		{
			PropEntry pe = ( PropEntry ) iter.next();
			if ( pe.prop.m_strGroup.equals( strGroup ) && pe.prop.m_strProp.equals( strProp ) )
			{
				return pe.getValue();
			}
		}
		return null;
	}

	/**
	 * Writes only to the first entry whose group and name both match. Returns false when none
	 * matches, and true otherwise, even if that entry has no accessor.
	 */
	public boolean dispatchProps( String group, String prop, Object val )
	{
		for ( Iterator iter = entries.iterator(); iter.hasNext(); )
		{
			PropEntry pe = ( PropEntry ) iter.next();
			if ( pe.prop.m_strGroup.equals( group ) && pe.prop.m_strProp.equals( prop ) )
			{
				pe.setValue( val );
				return true;
			}
		}
		return false;
	}

	public Object getPropConstraintPara( String strGroup )
	{
		return null;
	}

	/**
	 * Storage strategy shared by both accessors: readValue returns a typed value or null, and
	 * writeValue converts the value according to the property's registered type.
	 */
	private interface PropAccessor
	{
		public void writeValue( XProp prop, Object val );
		public Object readValue( XProp prop );
	}

	public static class FilePropAccessor implements PropAccessor
	{
		public static final int MODE_GRAPH = 0;
		public static final int MODE_RUNTIME = 1;
		public static final int MODE_RUNTIME_INI = 2;
		public static final int MODE_SYS_CONFIG = 3;

		private String filePath = "";

		/**
		 * Modes 0 to 3 each pick one of four fixed file names under ProjectPath + "/config/"; any
		 * other mode leaves the path empty.
		 */
		public FilePropAccessor( int fileConfig )
		{
			String configPath = JRDBSet.getInstance().ProjectPath + "/config/";
			if ( fileConfig == MODE_GRAPH )
			{
				filePath = configPath + "/Graph.config";
			}
			if ( fileConfig == MODE_RUNTIME )
			{
				filePath = configPath + "/runtime.config";
			}
			if ( fileConfig == MODE_RUNTIME_INI )
			{
				filePath = configPath + "/runtimeconfig.ini";
			}
			if ( fileConfig == MODE_SYS_CONFIG )
			{
				filePath = configPath + "/SysConfig.ini";
			}
		}

		public FilePropAccessor( String path )
		{
			this.filePath = path;

			String configPath = JRDBSet.getInstance().ProjectPath + "/config";
			// Placeholders are expanded once, at construction. For example, with ProjectPath
			// "/proj", "$ProjectConfigPath/a.ini" becomes "/proj/config/a.ini". Later changes to
			// ProjectPath do not reach this accessor.
			filePath = filePath.replace( "$ProjectConfigPath", configPath );
			filePath = filePath.replace( "$ProjectPath", JRDBSet.getInstance().ProjectPath );
		}

		public void writeValue( XProp prop, Object val )
		{
			// A new ConfigFile is built on every write and read; the accessor itself keeps only
			// the path.
			ConfigFile f = new ConfigFile( filePath );
			PropertyType ptt = PropertyTypeRegistry.findTypeByName( prop.propTypename );
			// Type ids 1 to 5 are stored as an int, as text, or as 0/1. Type 11 stores
			// TextSerializable values that are not of the Color type as their text. Any other id
			// writes nothing.
			switch ( ptt.typeId )
			{
				case 1:
					f.setValue( prop.m_strGroup, prop.m_strProp, PropertyValue.toInt( val ) );
					break;

				case 2:
					f.setValue( prop.m_strGroup, prop.m_strProp, val.toString() );
					break;

				case 3:
					f.setValue( prop.m_strGroup, prop.m_strProp, val.toString() );
					break;

				case 4:
					f.setValue( prop.m_strGroup, prop.m_strProp, val.toString() );
					break;

				case 5:
					// Booleans are stored as 1 or 0, so true becomes 1.
					f.setValue( prop.m_strGroup, prop.m_strProp, PropertyValue.toBoolean( val ) ? 1 : 0 );
					break;

				case 11:

					if ( ptt.typeName.equals( "Color" ) )
					{

					}
					else if ( val instanceof TextSerializable )
					{
						f.setValue( prop.m_strGroup, prop.m_strProp, ( ( TextSerializable ) val ).SerializeToText() );
					}
					break;
			}
		}

		public Object readValue( XProp prop )
		{
			ConfigFile f = new ConfigFile( filePath );

			PropertyType ptt = PropertyTypeRegistry.findTypeByName( prop.propTypename );

			// Each read falls back to prop.m_defaultVal when the key is missing. Ids 2 and 3 parse
			// the text, so a non-numeric value makes Float.valueOf or Double.valueOf throw.
			switch ( ptt.typeId )
			{
				case 1:
					return Integer.valueOf( f.getValueInt( prop.m_strGroup, prop.m_strProp, PropertyValue.toInt( prop.m_defaultVal ) ) );

				case 2:
					return Float.valueOf( f.getValueString( prop.m_strGroup, prop.m_strProp, prop.m_defaultVal ) );

				case 3:
					return Double.valueOf( f.getValueString( prop.m_strGroup, prop.m_strProp, prop.m_defaultVal ) );

				case 4:
					return f.getValueString( prop.m_strGroup, prop.m_strProp, prop.m_defaultVal );

				case 5:
					// Type 5 comes back as the stored Integer, 1 or 0.
					return Integer.valueOf( f.getValueInt( prop.m_strGroup, prop.m_strProp, PropertyValue.toInt( prop.m_defaultVal ) ) );

				case 11:
					if ( ptt.typeName.equals( "Color" ) )
					{
						String rgb = f.getValueString( prop.m_strGroup, prop.m_strProp, prop.m_defaultVal );
						Color val = null;
						// First treats the stored text as a name in ColorRegistry.COLORS, where
						// column 1 holds the text and column 0 the Color. The loop never stops
						// early, so the last matching row wins.
						for ( int i = 0; i < ColorRegistry.COLORS.length; i++ )
						{
							if ( ColorRegistry.COLORS[i][1].equals( rgb.toString() ) )
								val = ( Color ) ColorRegistry.COLORS[i][0];
						}
						if ( val == null )
						{
							String sval = rgb.toString();
							// Otherwise accepts the form Color(...). The inner text is split by
							// Utility.seperateString; three numbers give an opaque Color and four
							// add alpha. A non-numeric part leaves the result null.
							if ( sval.startsWith( "Color(" ) && sval.endsWith( ")" ) )
							{
								sval = sval.substring( 6, sval.length() - 1 );
								String[] rns = Utility.seperateString( sval, "" );
								if ( rns != null )
								{
									try
									{
										if ( rns.length == 3 )
										{
											int r = Integer.parseInt( rns[0] );
											int gg = Integer.parseInt( rns[1] );
											int b = Integer.parseInt( rns[2] );
											val = new Color( r, gg, b );
										}
										if ( rns.length == 4 )
										{
											int r = Integer.parseInt( rns[0] );
											int gg = Integer.parseInt( rns[1] );
											int b = Integer.parseInt( rns[2] );
											int a = Integer.parseInt( rns[3] );
											val = new Color( r, gg, b, a );
										}
									}
									catch ( NumberFormatException e )
									{
									}
								}
							}
						}
						return val;
					}
					else
					{
						String val = f.getValueString( prop.m_strGroup, prop.m_strProp, prop.m_defaultVal );
						// Other type-11 values are built from the stored text by the registered
						// PropertyType, and null is returned when it creates none.
						PropertyValue pv = ptt.createValue( val );
						if ( pv != null )
						{
							if ( pv instanceof TextSerializable )
							{
								( ( TextSerializable ) pv.asObject() ).SerializeFromText( val );
							}
							return pv.asObject();
						}
					}
					return null;
			}

			return null;
		}

	}

	/**
	 * Stores properties as keys inside one RealDBConfig section; the key is m_strXWProp when
	 * useXWProp is set, otherwise m_strProp.
	 */
	public static class RealDbPropAccessor implements PropAccessor
	{
		String realDbSection;
		boolean useXWProp;

		public RealDbPropAccessor( String section, boolean isXWProp )
		{
			realDbSection = section;
			useXWProp = isXWProp;
		}

		public void writeValue( XProp prop, Object val )
		{
			// Each write opens a fresh RealDBConfig and saves it right after setting the one
			// value, so every dispatched property is persisted at once.
			RealDBConfig cfg = new RealDBConfig();
			PropertyType ptt = PropertyTypeRegistry.findTypeByName( prop.propTypename );
			switch ( ptt.typeId )
			{
				case 1:
					cfg.setValue( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), PropertyValue.toInt( val ) );
					cfg.save();
					break;

				case 2:
					cfg.setValue( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), val.toString() );
					cfg.save();
					break;

				case 3:
					cfg.setValue( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), val.toString() );
					cfg.save();
					break;

				case 4:
					cfg.setValue( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), val.toString() );
					cfg.save();
					break;

				case 5:
					cfg.setValue( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), PropertyValue.toBoolean( val ) ? 1 : 0 );
					cfg.save();
					break;

				case 11:
					if ( ptt.typeName.equals( "Color" ) )
					{
						// Colors are stored as the int from getRGB, which packs alpha together
						// with the RGB bits; opaque red, for example, is stored as -65536.
						cfg.setValue( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), ( ( Color ) val ).getRGB() );
						cfg.save();

					}
					else if ( val instanceof TextSerializable )
					{
						cfg.setValue( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), ( ( TextSerializable ) val ).SerializeToText() );
						cfg.save();
					}

					break;
			}
		}

		public Object readValue( XProp prop )
		{
			RealDBConfig cfg = new RealDBConfig();
			PropertyType ptt = PropertyTypeRegistry.findTypeByName( prop.propTypename );
			switch ( ptt.typeId )
			{
				case 1:
					return Integer.valueOf( cfg.getValueInt( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), PropertyValue.toInt( prop.m_defaultVal ) ) );

				case 2:
					return Float.valueOf( cfg.getValueString( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), prop.m_defaultVal ) );

				case 3:
					return Double.valueOf( cfg.getValueString( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), prop.m_defaultVal ) );

				case 4:
					return cfg.getValueString( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), prop.m_defaultVal );

				case 5:
					int i = cfg.getValueInt( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), PropertyValue.toInt( prop.m_defaultVal ) );
					// Only a stored 1 reads as true; 0, 2 or any other number reads as false.
					return i == 1 ? true : false;

				case 11:
					if ( ptt.typeName.equals( "Color" ) )
					{
						String rgb = cfg.getValueString( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), prop.m_defaultVal );
						Color val = null;
						for ( int i1 = 0; i1 < ColorRegistry.COLORS.length; i1++ )
						{
							if ( ColorRegistry.COLORS[i1][1].equals( rgb.toString() ) )
								val = ( Color ) ColorRegistry.COLORS[i1][0];
						}
						if ( val == null )
						{
							String sval = rgb.toString();
							try
							{
								// Parses the getRGB form written above and keeps alpha, so -65536
								// gives opaque red. Text that is not an integer is skipped and
								// falls through to the Color(...) check below.
								val = new Color( Integer.parseInt( sval ), true );
							}
							catch ( NumberFormatException e )
							{
							}
							// When the Color(...) form is present, it replaces any earlier result
							// with the parsed components.
							if ( sval.startsWith( "Color(" ) && sval.endsWith( ")" ) )
							{
								sval = sval.substring( 6, sval.length() - 1 );
								String[] rns = Utility.seperateString( sval, "" );
								if ( rns != null )
								{
									try
									{
										if ( rns.length == 3 )
										{
											int r = Integer.parseInt( rns[0] );
											int gg = Integer.parseInt( rns[1] );
											int b = Integer.parseInt( rns[2] );
											val = new Color( r, gg, b );
										}
										if ( rns.length == 4 )
										{
											int r = Integer.parseInt( rns[0] );
											int gg = Integer.parseInt( rns[1] );
											int b = Integer.parseInt( rns[2] );
											int a = Integer.parseInt( rns[3] );
											val = new Color( r, gg, b, a );
										}
									}
									catch ( NumberFormatException e )
									{
									}
								}
							}
						}
						return val;
					}
					else
					{
						String val = cfg.getValueString( realDbSection, ( useXWProp ? prop.m_strXWProp : prop.m_strProp ), prop.m_defaultVal );
						PropertyValue pv = ptt.createValue( val );
						if ( pv != null )
						{
							if ( pv instanceof TextSerializable )
							{
								( ( TextSerializable ) pv.asObject() ).SerializeFromText( val );
							}
							return pv.asObject();
						}
					}
					return null;
			}

			return null;
		}

	}

}
