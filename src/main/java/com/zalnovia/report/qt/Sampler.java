/*
 * Third level of the query tree: a statistic type code with a flag recording whether it was set,
 * and an ordered Vector of QueryTask leaves. QueryTaskParser appends the tasks in the order they
 * appear in the XML. getTask matches statisticType here before it compares task ids.
 */
package com.zalnovia.report.qt;

import java.util.Enumeration;
import java.util.Vector;

public class Sampler
{
	private int statisticType;
	/**
	 * Set by setStatisticType; deleteStatisticType clears only this flag, so getStatisticType
	 * still returns the old code.
	 */
	private boolean statisticTypeSet;
	private Vector queryTasks = new Vector();

	public void addQueryTask(QueryTask anQueryTask) throws IndexOutOfBoundsException
	{
		queryTasks.addElement(anQueryTask);
	}

	public void addQueryTask(int newIndex, QueryTask anQueryTask) throws IndexOutOfBoundsException
	{
		// Later tasks shift up by one; newIndex may equal the current size, which appends.
		queryTasks.insertElementAt(anQueryTask, newIndex);
	}

	public void deleteStatisticType()
	{
		statisticTypeSet = false;
	}

	public Enumeration enumerateQueryTask()
	{
		return queryTasks.elements();
	}

	public QueryTask getQueryTask(int index) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > queryTasks.size())
			throw new IndexOutOfBoundsException();

		return (QueryTask) queryTasks.elementAt(index);
	}

	/**
	 * Returns a new array in list order; changing its slots does not alter the Sampler, but the
	 * QueryTask objects are the same ones.
	 */
	public QueryTask[] getQueryTask()
	{
		int size = queryTasks.size();
		QueryTask[] mArray = new QueryTask[size];
		for (int index = 0; index < size; index++)
			mArray[index] = (QueryTask) queryTasks.elementAt(index);

		return mArray;
	}

	public int getQueryTaskCount()
	{
		return queryTasks.size();
	}

	public int getStatisticType()
	{
		return statisticType;
	}

	public boolean hasStatisticType()
	{
		return statisticTypeSet;
	}

	public void removeAllQueryTask()
	{
		queryTasks.removeAllElements();
	}

	/**
	 * The task is read before it is removed, so an invalid index throws from elementAt and leaves
	 * the list unchanged.
	 */
	public QueryTask removeQueryTask(int index)
	{
		Object obj = queryTasks.elementAt(index);
		queryTasks.removeElementAt(index);
		return (QueryTask) obj;
	}

	public void setQueryTask(int index, QueryTask anQueryTask) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > queryTasks.size())
			throw new IndexOutOfBoundsException();

		queryTasks.setElementAt(anQueryTask, index);
	}

	/**
	 * The old tasks are cleared before copying, so an empty array leaves the Sampler with no
	 * tasks.
	 */
	public void setQueryTask(QueryTask[] anQueryTaskArray)
	{
		queryTasks.removeAllElements();
		for (int i = 0; i < anQueryTaskArray.length; i++)
			queryTasks.addElement(anQueryTaskArray[i]);
	}

	public void setStatisticType(int newStatisticType)
	{
		statisticType = newStatisticType;
		statisticTypeSet = true;
	}
}
