/*
 * Holds one catalog of the query tree: an int catalog type with a flag recording whether it was
 * set, and an ordered Vector of SubCatalog children. Callers fill it with setCatalogType and
 * addSubCatalog, then read the children by index, as an array copy or as an enumeration.
 */
package com.zalnovia.report.qt;

import java.util.Enumeration;
import java.util.Vector;

public class QueryCatalog
{
	private int catalogType;
	/**
	 * Set by setCatalogType; deleteCatalogType clears only this flag, so getCatalogType still
	 * returns the last stored value.
	 */
	private boolean catalogTypeSet;
	private Vector subCatalogs = new Vector();

	public void addSubCatalog(SubCatalog anSubCatalog) throws IndexOutOfBoundsException
	{
		subCatalogs.addElement(anSubCatalog);
	}

	public void addSubCatalog(int newIndex, SubCatalog anSubCatalog) throws IndexOutOfBoundsException
	{
		subCatalogs.insertElementAt(anSubCatalog, newIndex);
	}

	public void deleteCatalogType()
	{
		catalogTypeSet = false;
	}

	public Enumeration enumerateSubCatalog()
	{
		return subCatalogs.elements();
	}

	public int getCatalogType()
	{
		return catalogType;
	}

	public SubCatalog getSubCatalog(int index) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > subCatalogs.size())
			throw new IndexOutOfBoundsException();

		return (SubCatalog) subCatalogs.elementAt(index);
	}

	/**
	 * Copies the children into a new array in list order; the array is separate, but it holds the
	 * same SubCatalog objects.
	 */
	public SubCatalog[] getSubCatalog()
	{
		int size = subCatalogs.size();
		SubCatalog[] mArray = new SubCatalog[size];
		for (int index = 0; index < size; index++)
			mArray[index] = (SubCatalog) subCatalogs.elementAt(index);

		return mArray;
	}

	public int getSubCatalogCount()
	{
		return subCatalogs.size();
	}

	public boolean hasCatalogType()
	{
		return catalogTypeSet;
	}

	public void removeAllSubCatalog()
	{
		subCatalogs.removeAllElements();
	}

	/**
	 * Reads the element before removing it so it can be returned; an invalid index makes elementAt
	 * throw before anything is removed.
	 */
	public SubCatalog removeSubCatalog(int index)
	{
		Object obj = subCatalogs.elementAt(index);
		subCatalogs.removeElementAt(index);
		return (SubCatalog) obj;
	}

	public void setCatalogType(int newCatalogType)
	{
		catalogType = newCatalogType;
		catalogTypeSet = true;
	}

	public void setSubCatalog(int index, SubCatalog anSubCatalog) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > subCatalogs.size())
			throw new IndexOutOfBoundsException();

		subCatalogs.setElementAt(anSubCatalog, index);
	}

	/**
	 * The list is emptied first and then refilled in array order, so a null array leaves the
	 * catalog with no children.
	 */
	public void setSubCatalog(SubCatalog[] anSubCatalogArray)
	{
		subCatalogs.removeAllElements();
		for (int i = 0; i < anSubCatalogArray.length; i++)
			subCatalogs.addElement(anSubCatalogArray[i]);
	}
}
