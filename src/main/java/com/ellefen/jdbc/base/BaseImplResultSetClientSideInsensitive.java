/*
 * Gives a forward-only sub result set scrollable, insensitive behaviour by copying each row it
 * reads into client-side storage and serving positioned fetches from that copy. fetchAtPosition,
 * fetch and fetchAndCache pull rows on demand. cacheCurrentRow encodes each column into
 * rowDataBuff and records the row's start offset in rowPositionBuff, while stream, blob and clob
 * contents go to a temporary file. getCachedRow decodes one stored row back into the shared
 * rowData array, which getData then serves. Temporary storage is created lazily on the first
 * cached row, and close releases it.
 */
package com.ellefen.jdbc.base;

import com.ellefen.util.UtilException;
import com.ellefen.util.UtilPagedTempBuffer;
import com.ellefen.util.UtilTempFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.sql.SQLException;

final public class BaseImplResultSetClientSideInsensitive extends BaseImplResultSetService {

	//----- Member Variables -----

	private static java.lang.String footprint = "$Revision:   3.16.1.0  $";

	/**
	 * False until setupTempFiles has created the buffers and temp file; resetting it makes the
	 * next cached row start fresh storage.
	 */
	boolean tempFilesAreReady = false;
	private File longDataFileHandle;

	/**
	 * Temporary file holding stream, blob and clob contents; rowDataBuff entries store offsets
	 * into it. It is opened read-write so the same handle serves caching and later decoding.
	 */
	private RandomAccessFile longDataFile;

	/**
	 * Encoded column values of all cached rows, appended row after row.
	 */
	UtilPagedTempBuffer rowDataBuff;
	/**
	 * One 8-byte offset into rowDataBuff per cached row, so zero-based row n is found at n*8.
	 */
	UtilPagedTempBuffer rowPositionBuff;

	/**
	 * Count of rows read from the sub result set and cached; positions 1 through this value can be
	 * served from the cache.
	 */
	private int rowsFetchedFromSubResultSet = 0;
	/**
	 * One reusable BaseData per column, overwritten each time a row is decoded.
	 */
	private BaseData rowData[];
	/**
	 * Set once the sub result set returns no row; after that, next is never called again.
	 */
	private boolean endOfResultSetReached=false;
	/**
	 * Cap on how much of each binary or character stream is copied; zero means copy everything.
	 */
	private int maxLongDataSize;

	byte byteArrayForReading[];
	static int DEFAULT_BUFF_INCREMENT 	= 1024;
	int maxMem;
	BaseConnection connection;
	//----- Methods ------

	public BaseImplResultSetClientSideInsensitive(int maxMem, BaseConnection c) {
		// A zero size selects the default of 2*1024*1024 = 2097152; any other value is used as
		// given.
		if (maxMem == 0)
			maxMem = 2*1024*1024;
		this.maxMem = maxMem;
		connection = c;
	}

	public BaseImplResultSetClientSideInsensitive(BaseConnection c) {
		// This constructor uses 2048 as the row data buffer size instead.
		maxMem = 2048;
		connection = c;
	}
	public void postSetupInitialize() throws SQLException {
		// Clearing the flag before the base setup makes the first cached row create new buffers
		// and a new temp file; fetching position 1 then loads and decodes the first row.
		tempFilesAreReady=false;

		super.postSetupInitialize();
		fetchAtPosition(1);
	}

	void setMaxLongDataFieldCacheSize(int maxLongFieldCacheSize) {
		maxLongDataSize = maxLongFieldCacheSize;
	}

	private void setupTempFiles() throws SQLException {
		try {
			rowDataBuff = new UtilPagedTempBuffer(maxMem);
			rowPositionBuff = new UtilPagedTempBuffer(16);
			byteArrayForReading = new byte[(int)DEFAULT_BUFF_INCREMENT];

			// Any IOException while creating the buffers or the "scb_" temp file is rethrown as an
			// SQLException with code 6038.
			longDataFileHandle = UtilTempFile.createTempFile("scb_");
			longDataFile = new RandomAccessFile(longDataFileHandle, "rw");
			tempFilesAreReady=true;
		} catch(IOException eIO) {
			SQLException exception = ((BaseImplStatement)implStatement).implConnection.exceptions.getException(eIO);
			throw ((BaseImplStatement)implStatement).implConnection.exceptions.getException(exception,6038);
		}
	}

	public void close() throws SQLException {
		// Temp storage is released after the base close. Any failure is swallowed, including the
		// case where the buffers were never created because no row was cached.
		super.close();

		try {
			rowDataBuff.truncate();
			rowPositionBuff.truncate();
			longDataFile.close();
			longDataFileHandle.delete();
		} catch(Exception e) {}
	}

	public int getScrollType() {
		// 1004 is the JDBC value of ResultSet.TYPE_SCROLL_INSENSITIVE.
		return 1004;
	}

	public int getColumnAccess() {
		return 2;
	}

	public boolean fetchAtPosition(int positionToFetch) throws SQLException {
		// Caching the next row as well finds the end of the sub result set, and sets
		// maxCursorPosition, one row early; e.g. with 4 rows in all, fetching 4 tries a fifth,
		// which fails and sets maxCursorPosition to 4.
		boolean fetched = fetch(positionToFetch);
		// Also fetch the row after the requested one
		if (fetched)
			fetch(positionToFetch+1);

		if (fetched) {
			// A failed look-ahead does not matter here; only rows already cached can be decoded,
			// and position p maps to stored row p-1.
			if (positionToFetch>rowsFetchedFromSubResultSet)
				fetched=false;
			else
				fetched = getCachedRow(positionToFetch-1); //-1 since we use zero index'd java arrays for position
		}
		return fetched;
	}

	private boolean fetch(int positionToFetch) throws SQLException {
		boolean newPositionIsValid=true;
		// Only the missing rows are read: with 3 cached, asking for 5 reads 2 more; a position
		// already cached returns true without touching the sub result set.
		if (positionToFetch>rowsFetchedFromSubResultSet)
			newPositionIsValid = fetchAndCache(positionToFetch-rowsFetchedFromSubResultSet,false,0);

		return newPositionIsValid;
	}

	/**
	 * Returns true only if every requested row was cached, and also for a count of zero or less;
	 * it stops at the first miss. With skipFirst, the first pass caches the sub result set's
	 * current row without calling next, starting from column firstColumnToCache; later rows always
	 * start at column 0.
	 */
	boolean fetchAndCache(int numberOfRowsToFetch, boolean skipFirst, int firstColumnToCache) throws SQLException {
		boolean wasRowFetched=true;

		for (int i=0;wasRowFetched && i < numberOfRowsToFetch ; i++) {
			if (endOfResultSetReached)
				wasRowFetched = false;
			else if (skipFirst == false)
				wasRowFetched = subImplResultSet.next();

			if (wasRowFetched) {
				rowsFetchedFromSubResultSet++;
				this.cacheCurrentRow(firstColumnToCache);
				skipFirst =false;
				firstColumnToCache = 0;
			} else {
				// Reaching the end fixes the last valid cursor position at the number of rows
				// cached.
				endOfResultSetReached=true;
				maxCursorPosition = rowsFetchedFromSubResultSet;
			}
		}
		return wasRowFetched;
	}

	///
	// Cache the row's data. Note that for long data fields ( streams, clobs & blobs )
	// we have to store them in a separate file since their size is only give at the
	// end by the java stream
	//
	// Cache row looks like this
	// type -- int
	// length of data ( or -1 if null) -- int
	// if type is a stream then handle separately
	// type
	// long -- position into extra file
	// long -- length
	// if type is CLOB or BLOB then
	// type
	// long -- position into extra file
	//
	// rowDataBuffer positions are kept seperately
	//
	void cacheCurrentRow(int firstColumnToCache) throws SQLException {
		// Any failure while encoding, stream reads included, surfaces as an SQLException with code
		// 6039.
		try {
			if (!tempFilesAreReady) {
				setupTempFiles();
				tempFilesAreReady=true;
			}

			// The row's start offset must be recorded before any column is written, because
			// getCachedRow locates the row only through it.
			rowPositionBuff.writeLong(rowDataBuff.getSize());
			for (int i=firstColumnToCache;i<columns.count(0);i++) {

				// Columns are numbered from 1 in columns and in the sub result set, hence i+1.
				BaseColumn column = columns.get(i+1);
				BaseData data = subImplResultSet.getData(i+1,column.baseDataType);

				if (data.isNull()) {
					rowDataBuff.writeInt(data.getType());
					rowDataBuff.writeInt(-1);
				}
				else {

					// Types 2 and above 100 keep the unconverted bytes, stored as type, byte
					// count, then the bytes.
					if (data.getType() == 2 || data.getType() > 100 ) {
						byte[] b = data.getBytesNoConvert();

						rowDataBuff.writeInt(data.getType());
						rowDataBuff.writeInt(b.length);
						rowDataBuff.write(rowDataBuff.getSize(),b);
					} else if (data.getType() == 15 || data.getType() == 14 ) {
						// Types 14 and 15 carry an InputStream whose content is copied to the temp
						// file.
						cacheBinaryStream(data.getType(),(InputStream)data.getObject());
						continue;
					} else if (data.getType() == 19) {
						cacheBlob((BaseImplBlob)data.getObject());
					} else if (data.getType() == 18 ||
							data.getType() == 17 ||
							data.getType() == 16) {
						// Reader types 16, 17 and 18 are all stored under type 18, so they all
						// decode as type 18.
						cacheCharacterStream(18,(Reader)data.getObject());
					} else if (data.getType() == 20) {
						cacheClob((BaseImplClob)data.getObject());
					} else  {
						// Other types are stored as their string form, two bytes per char, high
						// byte first; e.g. "12" becomes length 4 and bytes 0x00 0x31 0x00 0x32.
						rowDataBuff.writeInt(data.getType());
						String d = data.getString(-1,((BaseImplStatement)implStatement).implConnection.exceptions);
						int len = d.length();

						rowDataBuff.writeInt(len*2); // type length
						for (int j=0;j<len;j++) {

							rowDataBuff.write(rowDataBuff.getSize(), (byte)((d.charAt(j) >>> 8) & 0xFF));
							rowDataBuff.write(rowDataBuff.getSize(), (byte)((d.charAt(j) >>> 0) & 0xFF));
						}
					}
				}
			}
		} catch (Exception e) {
			SQLException exception = ((BaseImplStatement)implStatement).implConnection.exceptions.getException(e);
			throw ((BaseImplStatement)implStatement).implConnection.exceptions.getException(exception,6039);
		}
	}

	private void cacheBinaryStream(int type, InputStream is) throws IOException, UtilException {
		// The entry is the type, the file offset where the content starts (the current file end)
		// and, written last, the number of bytes copied.
		rowDataBuff.writeInt(type);
		rowDataBuff.writeLong(longDataFile.length());
		long lengthWritten=0;
		longDataFile.seek(longDataFile.length());
		int len = maxLongDataSize != 0 ? maxLongDataSize : 1024;
		byte by[] = new byte[len];
		int lengthRead=is.read(by,0,len);
		while (lengthRead != -1) {
			longDataFile.write(by,0,lengthRead);
			lengthWritten+=lengthRead;
			// With a cap, a full buffer ends the copy and a short read shrinks the next request to
			// what is left; e.g. cap 100: a read of 60 leaves 40 to request, and a full read of 40
			// then stops at 100 bytes.
			if (maxLongDataSize != 0) {
				if (lengthRead >= len)
					break;

				len = maxLongDataSize - (int)(lengthWritten);
			}
			lengthRead = is.read(by,0,len);
		}

		rowDataBuff.writeLong(lengthWritten);
	}

	private void cacheCharacterStream(int type, Reader r) throws IOException, UtilException {
		rowDataBuff.writeInt(type);
		rowDataBuff.writeLong(longDataFile.length());
		long lengthWritten=0;
		longDataFile.seek(longDataFile.length());
		int len = maxLongDataSize != 0 ? maxLongDataSize : 1024;
		char chars[] = new char[len];
		int lengthRead=r.read(chars,0,len);
		while (lengthRead != -1) {
			for (int i=0;i<lengthRead;i++) {
				// RandomAccessFile.writeChar writes each char as two bytes, high byte first, so
				// the recorded length is in bytes while the cap counts chars.
				longDataFile.writeChar(chars[i]);
			}
			lengthWritten+=lengthRead*2; // Since we are writing 2 byte chars.
			if (maxLongDataSize != 0) {
				if (lengthRead >= len)
					break;

				// With cap 50 and a first read of 30 chars, 60 bytes are written and the next
				// request is 50 - 60/2 = 20 chars.
				len = maxLongDataSize - (int)(lengthWritten/2); // Since its a char array we have to /2
			}
			lengthRead = r.read(chars,0,len);
		}

		rowDataBuff.writeLong(lengthWritten);
	}

	private void cacheBlob(BaseImplBlob b) throws SQLException, IOException, UtilException {
		// Blob and clob entries store only the type and the file offset; the content's extent is
		// whatever writeBlob writes and readBlob reads back from that offset.
		rowDataBuff.writeInt(19);
		rowDataBuff.writeLong(longDataFile.length());

		longDataFile.seek(longDataFile.length());
		subImplResultSet.writeBlob(longDataFile, b);
	}

	private void cacheClob(BaseImplClob c) throws SQLException, IOException, UtilException {
		rowDataBuff.writeInt(20);
		rowDataBuff.writeLong(longDataFile.length());
		longDataFile.seek(longDataFile.length());
		subImplResultSet.writeClob(longDataFile, c);
	}

	///
	// We don't decode the byte stream for a binary stream, presumably
	// its not always characters
	///
	boolean getCachedRow(int rowNumberZeroInedxed) throws SQLException {
		// The row is found through its offset at rowNumber*8 in rowPositionBuff. Each column is
		// then decoded in order, the read offset advancing by the size each encoding used in
		// cacheCurrentRow; order and sizes must match that method exactly or every later column is
		// misread. Failures become an SQLException with code 6040.
		boolean wasRowFetched=true;

		int type,len=0;
		try {
			long positionInRowDataBuff = rowPositionBuff.readLong((int)((long)(rowNumberZeroInedxed*8)));
			intializeRow();
			int pos=0;

			StringBuffer b = new StringBuffer();
			char c;
			for (int i=0;i<columns.count(0);i++) {
				type = rowDataBuff.readInt(positionInRowDataBuff);
				positionInRowDataBuff+=4;
				// Long data entries have no length field; their file position follows the type
				len = rowDataBuff.readInt(positionInRowDataBuff);
				// A null entry is the type plus -1, so only the length int is skipped.
				if (len == -1) {
					positionInRowDataBuff+=4;
					rowData[i].setNull(type);
				}
				else {
					if (type == 2 ) {
						positionInRowDataBuff+=4;
						byte curByte[] = rowDataBuff.read(positionInRowDataBuff,len);
						positionInRowDataBuff+=len;
						rowData[i].setBytes(curByte);
					} else if (type > 100 ) {
						positionInRowDataBuff+=4;
						byte curByte[] = rowDataBuff.read(positionInRowDataBuff,len);
						positionInRowDataBuff+=len;
						rowData[i].setNativeBytes(curByte,type);
					} else if (type == 15 || type == 14) {
						getCachedBinaryStream(type,positionInRowDataBuff,rowData[i]);
						// Stream entries are the type followed by two longs, so 16 bytes follow
						// the type.
						positionInRowDataBuff+=16; // 2 longs -- position and length
					} else if (type == 18) {
						getCachedCharStream(type,positionInRowDataBuff,rowData[i]);
						positionInRowDataBuff+=16; // 2 longs -- position and length
					} else if (type == 19) {
						getCachedBlob(rowDataBuff.readLong(positionInRowDataBuff),rowData[i]);
						positionInRowDataBuff+=8; // just long -- position
					} else if (type == 20) {
						getCachedClob(rowDataBuff.readLong(positionInRowDataBuff),rowData[i]);
						positionInRowDataBuff+=8; // just long -- position
					} else {
						//
						// Return String as a default or something that doesn't match one of the other
						// choices
						//
						positionInRowDataBuff+=4;
						b.setLength(0);
						pos=0;
						// Each pair of bytes rebuilds one char, high byte first, mirroring the
						// encoding in cacheCurrentRow.
						while (pos < len) {
							c =((char)((
									((rowDataBuff.read(positionInRowDataBuff + pos++) & 0xFF) << 8) +
									((rowDataBuff.read(positionInRowDataBuff + pos++) & 0xFF) << 0))));
							b.append(c);
						}

						positionInRowDataBuff+=len;
						rowData[i].setString(b.toString());

						// For these types the decoded string is parsed back into a typed value, so
						// the column holds that value rather than text; other types keep the
						// string.
						switch (type) {
						case 1: rowData[i].setByte(rowData[i].getByte(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 3: rowData[i].setShort(rowData[i].getShort(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 4: rowData[i].setInteger(rowData[i].getInteger(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 5: rowData[i].setLong(rowData[i].getLong(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 6: rowData[i].setFloat(rowData[i].getFloat(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 7: rowData[i].setDouble(rowData[i].getDouble(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 8:
						case 21: rowData[i].setBigDecimal(rowData[i].getBigDecimal(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 9: rowData[i].setBoolean(rowData[i].getBoolean(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 11: rowData[i].setDate(rowData[i].getDate(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 12: rowData[i].setTime(rowData[i].getTime(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						case 13: rowData[i].setTimestamp(rowData[i].getTimestamp(((BaseImplStatement)implStatement).implConnection.exceptions));break;
						}
					}
				}
			}
		} catch (Exception e) {
			SQLException exception = ((BaseImplStatement)implStatement).implConnection.exceptions.getException(e);
			throw ((BaseImplStatement)implStatement).implConnection.exceptions.getException(exception,6040);
		}
		return wasRowFetched;
	}

	private void getCachedBinaryStream(int type, long positionInRowDataBuff, BaseData data) throws IOException, UtilException {
		// The content is not loaded; the column gets a stream over the stored file range (offset,
		// length) of longDataFile.
		long position = rowDataBuff.readLong(positionInRowDataBuff);
		positionInRowDataBuff+=8;
		long length = rowDataBuff.readLong(positionInRowDataBuff);
		data.setData(type, new BaseInputStreamOnFileChunk(longDataFile,position,length));
	}

	private void getCachedCharStream(int type, long positionInRowDataBuff, BaseData data) throws IOException, UtilException {
		long position = rowDataBuff.readLong(positionInRowDataBuff);
		positionInRowDataBuff+=8;
		long length = rowDataBuff.readLong(positionInRowDataBuff);
		data.setData(type, new BaseCharStreamOnFileChunk(longDataFile,position,length));
	}
	private void getCachedBlob(long position, BaseData data)  throws SQLException, IOException{
		// The seek places the shared file at this entry's offset before readBlob is given the
		// file.
		longDataFile.seek(position);
		BaseImplBlob blob = subImplResultSet.readBlob(longDataFile);
		data.setBlob(blob);
	}


	private void getCachedClob(long position, BaseData data)  throws SQLException, IOException{
		longDataFile.seek(position);
		BaseImplClob clob = subImplResultSet.readClob(longDataFile);
		data.setClob(clob);
	}

	private void intializeRow() {
		// Allocated once on first decode and reused for every row, so a BaseData obtained earlier
		// changes when another row is decoded.
		if (rowData == null) {
			rowData = new BaseData[columns.count(0)];
			for (int i=0;i<columns.count(0);i++) {
				columns.get(i+1);
				rowData[i] = new BaseData(connection);
			}
		}
	}

	public BaseData getData(int column, int dataType) throws SQLException {
		// column is 1-based. Stream values are rewrapped in a new chunk object over the same file
		// range on each call, so a stream consumed by an earlier call is not handed out again.
		BaseData data = rowData[column-1];
		Object o = data.getObject();
		if (o instanceof BaseInputStreamOnFileChunk) {
			BaseInputStreamOnFileChunk s = (BaseInputStreamOnFileChunk)o;
			data.setData(data.getType(), new BaseInputStreamOnFileChunk(s.file,s.offset,s.length));
		} else if (o instanceof BaseCharStreamOnFileChunk) {
			BaseCharStreamOnFileChunk c = (BaseCharStreamOnFileChunk)o;
			data.setData(data.getType(), new BaseCharStreamOnFileChunk(c.file,c.offset,c.length));
		}
		return data;
	}

	// The argument is passed on as the first column to cache; -1 is treated as 0
	protected boolean setupForNextResultSetInMultipleResult(int rowCount) throws SQLException {
		// With -1 the current row is not re-read. Otherwise, when nothing has been cached yet, the
		// sub result set's current row is cached first, starting at column rowCount. Every
		// remaining row is then drained, and row 0 is decoded with the cursor on position 1.
		boolean dontClearFirst = (rowCount == -1);
		boolean setupRequired  = (rowDataBuff == null);
		boolean gotoLastReadFetchRow = false;
		if (rowCount == -1) {
			rowCount=0;
		}

		if (setupRequired) {
			tempFilesAreReady=false;
			if (!dontClearFirst)
				gotoLastReadFetchRow=true;
		}

		fetchAndCache(Integer.MAX_VALUE,gotoLastReadFetchRow, rowCount);

		if (setupRequired && !dontClearFirst) {
			getCachedRow(0);
			cursorPosition=1;
		}

		return true;
	}
}
