/*
 * Maps the file "SF_Rtdb_<id>" under JRDBSet.mapPath into memory and works on it through DBTable
 * objects. attach maps the file, sets its byte order and reads a DatabaseInfo header, then builds
 * one table per TableInfo, each bound to the shared buffer at its data offset. syncToMap and
 * syncFromMap copy records between tables and buffer at the current offsets. syncToMapAll rebuilds
 * the header, recomputes offsets and rewrites everything. The layout is the header, then the table
 * infos, then the field infos, then each table's data in list order. One CriticalSection is shared
 * by the header, table infos, field infos and tables.
 */
package com.zalnovia.realdb;

import com.zalnovia.realdb.record.RealDBDefine;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Database
{
	private int dbid;
	private String name, cname;

	private JRDBSet dbSet = null;

	private ArrayList tables;

	private DatabaseInfo header;
	private MappedByteBuffer mapBuffer = null;

	private CriticalSection lock = new CriticalSection();
	
	private String filePath;
	
	/**
	 * Picks the default name and cname from RealDBDefine's parallel arrays at the index where dbID
	 * matches id. No file is opened until attach.
	 */
	public Database(JRDBSet db,int id)
	{
		dbSet = db;
		this.dbid = id;

		int i = 0;
		for (; i < RealDBDefine.dbID.length; i++)
		{
			if (id == RealDBDefine.dbID[i])
				break;
		}
		name = RealDBDefine.dbName[i];
		cname = RealDBDefine.dbCname[i];
		
		// For example, id 3 gives mapPath + "SF_Rtdb_3".
		filePath=JRDBSet.mapPath+"SF_Rtdb_"+id;
		
		tables = new ArrayList();
	}

	/**
	 * Maps the whole file read-write, then fixes the byte order before loadTables so the header
	 * and tables are read with it. Web mode uses the configured endianness; otherwise the
	 * platform's native order is used.
	 */
	public void attach()
	{
		FileChannel fc;
		try {
			fc = new RandomAccessFile(filePath,"rw").getChannel();
			fc.size();
			int filesize=(int)fc.size();
			mapBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, filesize);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mapBuffer=mapBuffer.load();
		if (WebGlobal.isWeb)
		{
			if (WebGlobal.isBigEndian)
				mapBuffer.order(ByteOrder.BIG_ENDIAN);
			else
				mapBuffer.order(ByteOrder.LITTLE_ENDIAN);
		}
		else
			mapBuffer.order(ByteOrder.nativeOrder());

		loadTables();
	}

	/**
	 * Replaces the constructor's name, cname and dbid with the values from the header. Each table
	 * is added before syncFromMap, so it already carries this database's identity when it loads
	 * its records.
	 */
	private void loadTables()
	{
		header = new DatabaseInfo(lock);
		header.loadFrom(mapBuffer);

		name        = header.getDbName();
		cname       = header.getDbCName();
		dbid = header.dbId;

		for (int i = 0; i < header.tableCount; i++)
		{
			TableInfo b1 = header.getTable(i);

			DBTable mt = new DBTable(lock);

			mt.setName(b1.getTableName());
			mt.setCname(b1.getTableCName());
			mt.setDbid(dbid);
			mt.setTableid(b1.tableId);
			mt.setMaxSize(b1.maxRecordCount);
			mt.mapBuf(mapBuffer);
			mt.table_info(b1);
			mt.offset(b1.dataOffset);

			addTable(mt);

			mt.syncFromMap();
		}
	}

	public String getName()
	{
		return name;
	}

	public String getCname()
	{
		return cname;
	}

	public int getDbid()
	{
		return dbid;
	}

	/**
	 * Stamps this database's name, cname and dbid on the table, overwriting whatever it held.
	 */
	public void addTable(DBTable table)
	{
		table.setDbName(name);
		table.setDbCname(cname);
		table.setDbid(dbid);

		tables.add(table);
	}
	
	/**
	 * Detaches each table from the buffer (offset -1) and empties its records before the list is
	 * dropped.
	 */
	public void cleartable()
	{
		int tableCount = tables.size();
		for (int i = 0; i < tableCount; i++)
		{
			DBTable table = getTable(i);
			table.mapBuf(null);
			table.offset(-1);
			table.clearRecord();
		}
		
		tables.clear();
	}
	
	public DBTable getTable(int index) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > tables.size())
			throw new IndexOutOfBoundsException();

		return (DBTable) tables.get(index);
	}

	/**
	 * Returns the first table in list order whose name matches case-insensitively or ends with
	 * tableName (case-sensitive), or null. For example, a table named "XY_AI" is found by "AI".
	 */
	public DBTable getTable(String tableName)
	{
		DBTable table = null;

		int tableCount = tables.size();
		for (int i = 0; i < tableCount; i++)
		{
			DBTable table2 = (DBTable) tables.get(i);

			if (table2.getName().equalsIgnoreCase(tableName) ||table2.getName().endsWith(tableName))
			{
				table = table2;
				break;
			}
		}

		return table;
	}

	/**
	 * Same search as getTable(String), but on each table's cname.
	 */
	public DBTable getTableC(String tableName)
	{
		DBTable table = null;

		int tableCount = tables.size();
		for (int i = 0; i < tableCount; i++)
		{
			DBTable table2 = (DBTable) tables.get(i);

			if (table2.getCname().equalsIgnoreCase(tableName) ||table2.getCname().endsWith(tableName))
			{
				table = table2;
				break;
			}
		}

		return table;
	}
	
	public DBTable[] getTable()
	{
		DBTable[] mt = new DBTable[tables.size()];

		for (int i = 0; i < mt.length; i++)
		{
			mt[i] = (DBTable) tables.get(i);
		}

		return mt;
	}

	/**
	 * Only a table that was actually in the list is detached from the buffer.
	 */
	public boolean removeTable(DBTable table)
	{
		boolean bfind = tables.remove(table);

		if (bfind)
		{
			table.mapBuf(null);
			table.offset(-1);
		}

		return bfind;
	}

	public void setTable(int index, DBTable table) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > tables.size())
			throw new IndexOutOfBoundsException();

		table.setDbName(name);
		table.setDbCname(cname);
		table.setDbid(dbid);

		tables.set(index, table);
	}

	/**
	 * Replaces the list. The tables that were dropped keep their buffer and offset.
	 */
	public void setTable(DBTable[] mt)
	{
		tables.clear();

		for (int i = 0; i < mt.length; i++)
		{
			addTable(mt[i]);
		}
	}

	public void record_sort()
	{
		int tcount=tables.size();
		
		for(int i=0;i<tcount;i++)
		{
			DBTable table=(DBTable)tables.get(i);
			
			table.sort();
		}
	}
	
	/**
	 * Returns null both when no table matches by name and when the table has no record with that
	 * key.
	 */
	public TableRecord findByKey(String table, int key)
	{
		TableRecord mr = null;

		DBTable mt = getTable(table);

		if (mt != null)
		{
			mr = mt.findByKey(key);
		}

		return mr;
	}
	
	@Override
	public String toString()
	{
		return cname;
	}
	
	public MappedByteBuffer getMapBuf()
	{
		return mapBuffer;
	}

	
	public DatabaseInfo getHeadDBInfo()
	{
		return header;
	}
	
	/**
	 * Writes each table at its current offset and stops at the first failure. Returns false when
	 * nothing is mapped or when there are no tables, because success starts false.
	 */
	public boolean syncToMap()
	{
		boolean success = false;

		if (mapBuffer == null)
			return success;
		else
		{
			
			int tableCount = tables.size();
			for (int i = 0; i < tableCount; i++)
			{
				DBTable table = (DBTable) tables.get(i);
				success = table.syncToMap();

				if (success == false)
					return success;
			}
		}

		return success;
	}

	/**
	 * Unlike syncToMap, the layout is rebuilt from the current tables. The header and offsets are
	 * recomputed before anything is written, so tables that were added or resized land at
	 * consistent positions.
	 */
	public boolean syncToMapAll()
	{
		boolean success = false;

		if (mapBuffer == null)
			return success;
		else
		{
			//创建DatabaseInfo和TableInfo
			header = buildHeader();
			//计算表偏移
			calculateTableOffset();
			
			header.writeTo(mapBuffer);

			int tableCount = tables.size();
			for (int i = 0; i < tableCount; i++)
			{
				DBTable table = (DBTable) tables.get(i);
				
				table.mapBuf(mapBuffer);
				
				success = table.syncToMap();

				if (success == false)
					return success;
			}
		}

		return success;
	}
	
	/**
	 * Stops at the first table that fails. Returns false when there are no tables.
	 */
	public boolean syncFromMap()
	{
		boolean success = false;

		int tableCount = tables.size();
		for (int i = 0; i < tableCount; i++)
		{
			DBTable table = (DBTable) tables.get(i);
			success = table.syncFromMap();

			if (success == false)
				break;
		}

		return success;
	}

	// Size of the database header, the table infos and all field infos
	private int headerSize()
	{
		int ret = 0;

		ret += DatabaseInfo.HEADER_SIZE;

		int tcount = tables.size();
		ret += tcount * TableInfo.tableInfoSize;
		for (int i = 0; i < tcount; i++)
		{
			DBTable table = (DBTable) tables.get(i);
			TableRecord record = table.create_record();
			String[] name = record.getFields(0);
			
			ret += name.length * FieldInfo2.recordSize;
		}
		return ret;
	}
	
	/**
	 * Builds a fresh header in which the table infos start right after the header, the field infos
	 * after the table infos, and the data after the field infos. Each table's dataOffset
	 * accumulates table sizes in list order, matching calculateTableOffset. Field metadata is read
	 * from getFields(0..4) of a new record, and idExclusive is the table's current key plus one.
	 */
	private DatabaseInfo buildHeader()
	{
		DatabaseInfo head=new DatabaseInfo(lock);
		
		head.setDbName(name);
		head.setDbCName(cname);
		head.dbId=getDbid();
		head.dbType=getDbid();
		
		head.tableCount=tables.size();
		head.dbSize=size();
		
		head.tableOffset=DatabaseInfo.HEADER_SIZE;
		head.dataOffset=headerSize();
		head.fieldOffset=header.HEADER_SIZE + head.tableCount * TableInfo.tableInfoSize;

		int dataOffset=headerSize();
		
		for (int i = 0; i < head.tableCount; i++)
		{
			DBTable table = getTable(i);
			
			TableRecord record =  table.create_record();
			
			String[] name=record.getFields(0);
			String[] caption=record.getFields(1);
			String[] size=record.getFields(3);
			String[] precision=record.getFields(2);
			String[] max=record.getFields(4);
			
			int secCount=name.length;
			
			head.fieldCount+=secCount;
			
			TableInfo td=new TableInfo(lock,mapBuffer);
			
			String tname=table.getName();
			
			// strip the database name prefix from the table name
			int p=tname.indexOf(this.name);
			if(p>=0)
			{
				// For example, database "RT" and table "RTAI" give "AI".
				tname=tname.substring(p+this.name.length());
			}
			
			td.setTableName(tname);
			td.setTableCName(table.getCname());
			td.dbId=table.getDbid();
			td.tableId=table.getTableid();
			td.indexInDb=i;
			td.tableSize=table.size();
			td.maxRecordCount=table.getMaxSize();
			
			td.fieldCount=secCount;
			td.fieldOffset=head.tableOffset + i * td.tableInfoSize;
			td.dataOffset=dataOffset;
			
			dataOffset += table.size();
			
			td.recordCount=table.getRecordCount();
			td.idExclusive=table.currentKey() + 1;
	
			for (int j = 0; j < secCount; j++)
			{
				FieldInfo2 fd = new FieldInfo2(lock);
				
				fd.setName(name[j]);
				fd.setCaption(caption[j]);
				fd.type=td.dbId;
				fd.offset=td.tableId;
				// A non-numeric size or max string throws NumberFormatException, which aborts the
				// build before syncToMapAll writes anything.
				fd.size=Integer.parseInt(size[j]);
				fd.precision=j;	
				fd.minValue=DataTypeDefine.getType(precision[j]);
				
				fd.maxValue=Integer.parseInt(max[j]);
				
				fd.count=head.fieldOffset + j * fd.recordSize;
				fd.setUnit("");
				
				td.addField(fd);
			}

			head.addTable(td);
		}
		
		return head;
	}
	
	/**
	 * Total bytes the layout needs: the header region plus every table's data. buildHeader stores
	 * this as dbSize.
	 */
	public int size()
	{
		int dbsize = headerSize();

		int tcount = tables.size();
		for (int i = 0; i < tcount; i++)
		{
			DBTable table = getTable(i);
			dbsize += table.size();
		}
		
		return dbsize;
	}

	
	/**
	 * For example, with headerSize 1000 and tables of 200 and 300 bytes, the offsets are 1000 and
	 * 1200.
	 */
	public void calculateTableOffset()
	{
		int tableSize = tables.size();

		int offset ;
		offset=headerSize();

		for (int i = 0; i < tableSize; i++)
		{
			DBTable table = getTable(i);

			table.offset(offset);
			offset +=  table.size();
		}
	}

	/**
	 * Writes fields in the order readState expects: name, cname, dbid, tables. The buffer and
	 * header are not written.
	 */
	private void writeState(ObjectOutputStream out) throws IOException
	{
		out.writeObject(name);
		out.writeObject(cname);
		out.writeInt(dbid);

		out.writeObject(tables);
	}

	/**
	 * Must read in exactly the order writeState writes.
	 */
	private void readState(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		name = (String) in.readObject();
		cname = (String) in.readObject();
		dbid = in.readInt();

		tables = (ArrayList) in.readObject();
	}

	/**
	 * Returns the first table with that id, or null.
	 */
	public DBTable findByTableID(int id)
	{
		DBTable mt = null;

		int tableCount = tables.size();

		for (int i = 0; i < tableCount; i++)
		{
			DBTable table = (DBTable) tables.get(i);

			if (id == table.getTableid())
			{
				mt = table;
				break;
			}
		}

		return mt;
	}
	
	
	public int getTableCount()
	{
		return tables.size();
	}
}
