/*
 * Top of the query tree: an ordered Vector of QueryCatalog objects. QueryTaskParser fills it while
 * reading XML and later searches it. Access works as in the lower levels: by index, by array copy
 * or by enumeration.
 */
package com.zalnovia.report.qt;

import java.util.Enumeration;
import java.util.Vector;

public class QueryParser
{
	private Vector queryCatalogs = new Vector();

	public void addQueryCatalog(QueryCatalog anQueryCatalog) throws IndexOutOfBoundsException
	{
		queryCatalogs.addElement(anQueryCatalog);
	}

	public void addQueryCatalog(int newIndex, QueryCatalog anQueryCatalog) throws IndexOutOfBoundsException
	{
		// Vector.insertElementAt shifts later catalogs up by one; newIndex may equal the current
		// size, which appends.
		queryCatalogs.insertElementAt(anQueryCatalog, newIndex);
	}

	public Enumeration enumerateQueryCatalog()
	{
		return queryCatalogs.elements();
	}

	public QueryCatalog getQueryCatalog(int index) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > queryCatalogs.size())
			throw new IndexOutOfBoundsException();

		return (QueryCatalog) queryCatalogs.elementAt(index);
	}

	/**
	 * Builds a new array in list order; getTask and the printing loop in QueryTaskParser walk this
	 * array rather than the Vector.
	 */
	public QueryCatalog[] getQueryCatalog()
	{
		int size = queryCatalogs.size();
		QueryCatalog[] mArray = new QueryCatalog[size];
		for (int index = 0; index < size; index++)
			mArray[index] = (QueryCatalog) queryCatalogs.elementAt(index);

		return mArray;
	}

	public int getQueryCatalogCount()
	{
		return queryCatalogs.size();
	}

	public void removeAllQueryCatalog()
	{
		queryCatalogs.removeAllElements();
	}

	/**
	 * Returns the removed catalog; an invalid index throws from elementAt before the list changes.
	 */
	public QueryCatalog removeQueryCatalog(int index)
	{
		Object obj = queryCatalogs.elementAt(index);
		queryCatalogs.removeElementAt(index);
		return (QueryCatalog) obj;
	}

	public void setQueryCatalog(int index, QueryCatalog anQueryCatalog) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > queryCatalogs.size())
			throw new IndexOutOfBoundsException();

		queryCatalogs.setElementAt(anQueryCatalog, index);
	}

	/**
	 * Clears the list before copying, so the previous catalogs are gone even if copying stops
	 * partway.
	 */
	public void setQueryCatalog(QueryCatalog[] anQueryCatalogArray)
	{
		queryCatalogs.removeAllElements();
		for (int i = 0; i < anQueryCatalogArray.length; i++)
			queryCatalogs.addElement(anQueryCatalogArray[i]);
	}
}
