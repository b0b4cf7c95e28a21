/*
 * Stores a free-text info string per point id in the TABDEVICEINFO table, and implements
 * WorldStore, where applyChange is the only method that does database work. loadDeviceInfo reads
 * through the connection DBFactory hands out by default. saveDeviceInfo and applyChange visit each
 * database marked in DBFactory's configedDB bit mask and create the table there first if it is
 * missing. The table layout is defined once in the constructor and reused whenever a table has to
 * be created.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProp;
import RalraVio.World.Domain;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldException;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;

import com.zalnovia.db.DBField;
import com.zalnovia.db.TableDefine;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public final class DeviceInfoStore implements WorldStore
{
	/**
	 * Created on the first call to getInstance and shared afterwards.
	 */
	static DeviceInfoStore instance = null;

	public static DeviceInfoStore getInstance()
	{
		if ( instance == null )
			instance = new DeviceInfoStore();
		return instance;
	}

	private TableDefine tableDefine = null;
	private DeviceInfoStore()
	{
		//id,info
		tableDefine = new TableDefine( "TABDEVICEINFO", null );
		tableDefine.addField( new DBField( "POINT_ID", 1, 4, false ) );
		tableDefine.addField( new DBField( "INFO", 5, 200, true ) );
	}

	/**
	 * Reports the store as not ready and not read-only.
	 */
	public boolean isReady()
	{
		return false;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * Maps each property of the type to a column named by m_strXWProp. A string with a
	 * StringConstraint gets a fixed length; other strings get type 5 with length 0. Type ids
	 * outside 1 to 9 get no column.
	 */
	public void defineDeviceTable( int deviceTableId )
	{
		ObjectType ot = WorldManager2.getInstance().getTypeInfo( deviceTableId );
		// This local shadows the tableDefine field, so building it leaves the TABDEVICEINFO layout
		// unchanged.
		TableDefine tableDefine = new TableDefine( ot.tableName, "id" );
		for ( int i = 0; i < ot.getPropCount(); i++ )
		{
			XProp propdef = ot.getPropAt( i );
			PropertyType type = PropertyTypeRegistry.findTypeByName( propdef.propTypename );
			switch ( type.typeId )
			{
				case 1:
					tableDefine.addField( new DBField( propdef.m_strXWProp, 1, 4, false ) );
					break;
				case 2:
					// Type ids 2 and 3 get the same column definition.
					tableDefine.addField( new DBField( propdef.m_strXWProp, 2, 4, false ) );
					break;
				case 3:
					tableDefine.addField( new DBField( propdef.m_strXWProp, 2, 4, false ) );
					break;
				case 4:
					if ( propdef.getPropConstraint() != null && propdef.getPropConstraint() instanceof PropConstraint.StringConstraint )
					{
						int length = ( ( PropConstraint.StringConstraint ) propdef.getPropConstraint() ).maxLength;
						tableDefine.addField( new DBField( propdef.m_strXWProp, 3, length, false ) );
					}
					else
					{
						tableDefine.addField( new DBField( propdef.m_strXWProp, 5, 0, false ) );
					}
					break;
				case 5:
					tableDefine.addField( new DBField( propdef.m_strXWProp, 1, 4, false ) );
					break;
				case 6:
					tableDefine.addField( new DBField( propdef.m_strXWProp, 1, 4, false ) );
					break;
				case 7:
					tableDefine.addField( new DBField( propdef.m_strXWProp, 1, 4, false ) );
					break;
				case 8:
					tableDefine.addField( new DBField( propdef.m_strXWProp, 5, 8, false ) );
					break;
				case 9:
					tableDefine.addField( new DBField( propdef.m_strXWProp, 4, 8, false ) );
					break;
			}
		}
	}

	/**
	 * Returns the INFO of the first row for the point, or "" when no connection is free, no row
	 * matches, or the query fails.
	 */
	public String loadDeviceInfo( int pointId )
	{
		Connection cn = null;

		cn = DBFactory.getInstance().pdb.getFreeConnection();
		String ret = "";
		if ( cn != null )
		{
			ConnectedDB localdb = new ConnectedDB( cn );
			String loadcmd = "select INFO from TABDEVICEINFO where POINT_ID=" + pointId;

			try
			{
				ResultSet rs = localdb.executeQuery( loadcmd );
				if ( rs != null )
				{
					if ( rs.next() )
					{
						ret = rs.getString( 1 );
					}
					rs.close();
				}
			}
			catch ( SQLException e )
			{
			}

			// The ConnectedDB wrapper is closed whether or not the query succeeded.
			localdb.close();
		}
		return ret;
	}

	public void saveDeviceInfo( int pointId, String info )
	{
		Connection cn = null;
		ResultSet rs = null;

		// the info is written to each configured database
		for ( int i = 0; i < 2; i++ )
		{
			// Bit i of configedDB selects database i: configedDB 3 writes to both databases and 2
			// only to the second. A database with no free connection is skipped.
			if ( ( DBFactory.getInstance().configedDB & ( 1 << i ) ) != 0 )
			{
				cn = DBFactory.getInstance().pdb.getFreeConnection( i );
				if ( cn != null )
				{

					int dbType = DBFactory.getInstance().pdb.getConnectionParam( i ).getDbType();

					ConnectedDB localdb = new ConnectedDB( cn );
					// The table has to exist before the lookup, or the select and insert would
					// fail on a fresh database.
					ensureTableExists( localdb, dbType );

					boolean bHit = false;
					String lookSql = "select INFO from TABDEVICEINFO where POINT_ID=" + pointId;
					try
					{
						rs = localdb.executeQuery( lookSql );
						if ( rs != null && rs.next() )
						{
							bHit = true;
							rs.close();
							rs = null;
						}
					}
					catch ( SQLException e )
					{
					}

					// A found row is updated and otherwise a new row is inserted, so saving an
					// existing point replaces its INFO instead of adding a row.
					if ( bHit )
					{
						String sql = "update TABDEVICEINFO set INFO=? where POINT_ID=" + pointId;
						try
						{
							localdb.prepareStatement( sql );
							localdb.setString( 1, info );

							localdb.addBatch();
							localdb.executeBatch();
						}
						catch ( SQLException e )
						{
						}
					}
					else
					{
						// Values are given in table column order, POINT_ID then INFO.
						String sql = "insert into TABDEVICEINFO values(?,?)";
						try
						{
							localdb.prepareStatement( sql );
							localdb.setInt( 1, pointId );
							localdb.setString( 2, info );

							localdb.addBatch();
							localdb.executeBatch();
						}
						catch ( SQLException e )
						{
						}
					}

					localdb.close();
				}

			}

		}

	}

	/**
	 * Leaves an existing table untouched; a failed CREATE is ignored and the caller carries on.
	 */
	private void ensureTableExists( ConnectedDB db, int dbType )
	{
		String tableName = "TABDEVICEINFO";

		if ( db.isTableExist( tableName ) )
		{
			return;
		}

		String sql = tableDefine.getCreateSQL( dbType, tableName );
		try
		{
			db.executeCommand( sql );
		}
		catch ( SQLException e )
		{
		}
	}

	/**
	 * This and the remaining WorldStore methods, apart from applyChange, do no work and only
	 * return false, 0 or null.
	 */
	public boolean saveAll( Object option )
	{
		return false;
	}

	public boolean flush()
	{
		return false;
	}

	public void setObjectContainer( Domain obj )
	{
	}

	public Domain getObjectContainer()
	{
		return null;
	}

	public boolean recreateTable( int nTableId, boolean doClear )
	{
		return false;
	}

	public boolean dropTable( int nTableId )
	{
		return false;
	}

	public boolean deleteAllRows( int nTableId )
	{
		return false;
	}

	public boolean clearTable( int nTableId )
	{
		return false;
	}

	public boolean reset()
	{
		return false;
	}

	public boolean setField( int a, String fName )
	{
		return false;
	}

	public boolean deleteByColumn( int id, int column )
	{
		return false;
	}

	public int getFieldIndex( int id, String fieldName )
	{
		return 0;
	}

	public int countRows( int id, int a )
	{
		return 0;
	}

	/**
	 * Only action 0 does work: on each configured database it makes sure the table exists and
	 * executes the prepared insert. The result is always false.
	 */
	public boolean applyChange( JWorldObj theObj, int a ) throws WorldException
	{

		Connection cn = null;

		switch ( a )
		{

			case 0:
			{
				for ( int i = 0; i < 2; i++ )
				{
					if ( ( DBFactory.getInstance().configedDB & ( 1 << i ) ) != 0 )
					{
						cn = DBFactory.getInstance().pdb.getFreeConnection( i );
						if ( cn != null )
						{

							int dbType = DBFactory.getInstance().pdb.getConnectionParam( i ).getDbType();

							ConnectedDB localdb = new ConnectedDB( cn );
							ensureTableExists( localdb, dbType );

							String sql = "insert into TABDEVICEINFO values(?,?)";
							try
							{
								localdb.prepareStatement( sql );

								localdb.addBatch();
								localdb.executeBatch();
							}
							catch ( SQLException e )
							{
							}

							localdb.close();
						}

					}

				}

				break;
			}
		}
		return false;
	}

	public Vector preloadObjects( int typeId, int[] fields )
	{
		return null;
	}

	public Vector queryObjects( int typeId, ObjectKey dom, String condition )
	{
		return null;
	}

	public Vector queryObjectNames( int typeId, ObjectKey dom, String condition )
	{
		return null;
	}

	public JWorldObj findByGlobalId( int typeId, int globalId )
	{
		return null;
	}

	public JWorldObj findByName( int typeId, String objName )
	{
		return null;
	}

	public JWorldObj findByKey( ObjectKey objKey )
	{
		return null;
	}

}
