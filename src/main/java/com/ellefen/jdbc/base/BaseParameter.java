package com.ellefen.jdbc.base;

import com.ellefen.util.UtilException;
import com.ellefen.util.UtilTransliterator;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Holds one bound value plus its declared SQL type, scale and calendar; the value itself is kept
 * by the base class.
 */
public class BaseParameter extends BaseData {
	private static String footprint = "$Revision:   3.6.1.0  $";

	public static final int DIR_IN = 0x01;

	public static final int DIR_OUT = 0x02;

	public static final int DIR_INOUT = 0x04;

	public static final int TYPE_UNSPECIFIED = Integer.MAX_VALUE;

	// The JDBC (SQL) type is kept so we can tell if the parameter is
	// unspecified
	public int sqlType = Integer.MAX_VALUE;

	/**
	 * Stays -1 unless the scale-taking constructor sets it.
	 */
	public int scale = -1;

	public int nativeType;

	public Calendar cal;

	public UtilTransliterator transliterator;

	public String transliteratorCharSet;

	public BaseConnection connection;

	public BaseParameter(BaseConnection conn) {
		super(conn);
	}

	/**
	 * Copies only the value, sqlType, scale and cal; nativeType, the transliterator fields and the
	 * connection field start empty.
	 */
	public BaseParameter(BaseParameter p, BaseConnection conn) {
		super(conn);
		super.populate(p);
		sqlType = p.sqlType;
		scale = p.scale;
		cal = p.cal;
	}

	public BaseParameter(int sqlType, int type, Object aValue,
			BaseConnection conn) {
		super(type, aValue, conn);
		this.sqlType = sqlType;
	}

	public BaseParameter(int sqlType, int type, Object aValue, int scale,
			BaseConnection conn) {
		super(type, aValue, conn);
		this.sqlType = sqlType;
		this.scale = scale;
	}

	public BaseParameter(int sqlType, int type, Object aValue, Calendar cal,
			BaseConnection conn) {
		super(type, aValue, conn);
		this.sqlType = sqlType;
		this.cal = cal;
	}

	/**
	 * Normalizes a stored time value according to the declared SQL type,
	 * otherwise defers to the base conversion.
	 */
	public java.sql.Time getTime(BaseExceptions exceptionGenerator)
			throws SQLException {
		if (this.getType() == 12) {
			if (!isNull()) {
				// * in case of time data or timestamp data, we have
				// to reset the day, month and year of time data
				if ((sqlType == java.sql.Types.TIMESTAMP)
						|| (sqlType == java.sql.Types.TIME)) {
					java.sql.Time nativeTime = (java.sql.Time) this
							.getObject();
					// Rebuilding from hours, minutes and seconds drops the date and the
					// milliseconds: 13:45:30.250 on any day becomes 13:45:30 on the epoch day.
					return new java.sql.Time(nativeTime.getHours(),
							nativeTime.getMinutes(), nativeTime.getSeconds());
				}
				if (sqlType == java.sql.Types.DATE) {
					// A DATE-declared parameter has no time part to return, so the conversion is
					// reported as unsupported.
					unsupportedConversion(exceptionGenerator);
				}
			}
		}
		return super.getTime(exceptionGenerator);
	}

	/**
	 * Normalizes a stored date value according to the declared SQL type,
	 * otherwise defers to the base conversion.
	 */
	public java.sql.Date getDate(BaseExceptions exceptionGenerator)
			throws SQLException {
		if (this.getType() == 11) {
			if (!isNull()) {
				if ((sqlType == java.sql.Types.TIMESTAMP)
						|| (sqlType == java.sql.Types.DATE)) {
					java.sql.Date nativeDate = (java.sql.Date) this
							.getObject();
					// Keeps year, month and day only, so any time of day becomes local midnight.
					return new java.sql.Date(nativeDate.getYear(),
							nativeDate.getMonth(), nativeDate.getDate());
				}
				if (sqlType == java.sql.Types.TIME) {
					unsupportedConversion(exceptionGenerator);
				}
			}
		}
		return super.getDate(exceptionGenerator);
	}

	/**
	 * Truncates a stored timestamp to its date or time part according to the
	 * declared SQL type, otherwise defers to the base conversion.
	 */
	public java.sql.Timestamp getTimestamp(BaseExceptions exceptionGenerator)
			throws SQLException {
		if (this.getType() == 13) {
			if (!isNull()) {
				if (sqlType == java.sql.Types.DATE) {
					java.sql.Timestamp nativeTime = (java.sql.Timestamp) this
							.getObject();
					// DATE-declared: time fields and nanos are zeroed.
					return new java.sql.Timestamp(nativeTime.getYear(),
							nativeTime.getMonth(), nativeTime.getDate(), 0,
							0, 0, 0);
				}
				if (sqlType == java.sql.Types.TIME) {
					java.sql.Timestamp nativeTime = (java.sql.Timestamp) this
							.getObject();
					// TIME-declared: year 70, month 0, day 1 is the epoch day; the time of day and
					// the nanos are kept.
					return new java.sql.Timestamp(70, 0, 1, nativeTime
							.getHours(), nativeTime.getMinutes(),
							nativeTime.getSeconds(),
							nativeTime.getNanos());
				}
			}
		}
		return super.getTimestamp(exceptionGenerator);
	}

	/**
	 * A set transliterator wins; otherwise a new one is built from the charset name on every call
	 * and not cached. Returns null if neither is set or the build fails.
	 */
	public UtilTransliterator getTransliterator() {
		UtilTransliterator transliterator = null;
		if (this.transliterator != null) {
			transliterator = this.transliterator;
		} else if (transliteratorCharSet != null) {
			try {
				transliterator = UtilTransliterator
						.GetNewTransliterator(transliteratorCharSet);
			} catch (UtilException e) {
			}
		}

		return transliterator;
	}
}
