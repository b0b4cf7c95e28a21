/*
 * Keeps an ordered list of TableRecord objects with index and bulk accessors, plus an in-place
 * sort by integer key. sort copies the list to an array, quicksorts it and puts the result back in
 * place of the old contents.
 */
package com.zalnovia.realdb;

import com.zalnovia.realdb.record.TableRecord;

import java.util.ArrayList;

public class DefaultBuffer
{
	private ArrayList records;

	public DefaultBuffer()
	{
		records = new ArrayList();
	}

	public void addRecord(TableRecord mr) throws IndexOutOfBoundsException
	{
		records.add(mr);
	}

	public void addRecord(TableRecord[] mr) throws IndexOutOfBoundsException
	{
		for (int i = 0; i < mr.length; i++)
		{
			records.add(mr[i]);
		}
	}

	public void clearRecord()
	{
		records.clear();
	}

	public TableRecord getRecord(int index) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > records.size())
			throw new IndexOutOfBoundsException();

		return (TableRecord) records.get(index);
	}

	public TableRecord[] getRecord()
	{
		TableRecord[] mr = new TableRecord[records.size()];

		for (int i = 0; i < mr.length; i++)
		{
			mr[i] = (TableRecord) records.get(i);
		}

		return mr;
	}

	public int getRecordCount()
	{
		return records.size();
	}

	/**
	 * Removes only the first record equal to the argument.
	 */
	public boolean removeRecord(TableRecord record)
	{
		boolean bfind = records.remove(record);

		return bfind;
	}

	public void setRecord(int index, TableRecord record) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > records.size())
			throw new IndexOutOfBoundsException();

		records.set(index, record);
	}

	public void setRecord(TableRecord[] mr)
	{
		records.clear();

		for (int i = 0; i < mr.length; i++)
		{
			records.add(mr[i]);
		}
	}

	/**
	 * An empty list gives the range 0..-1, which returns at once. Equal keys may change order.
	 */
	public void sort()
	{
		TableRecord[] rcds = getRecord();

		quickSort(rcds, 0, rcds.length - 1);

		setRecord(rcds);
	}

	// Quicksort of the records by key
	private static void quickSort(TableRecord[] a, int low, int high)
	{
		if (low >= high)
		{
			return;
		}
		int first = low;
		int last = high;
		int key = a[(first + last) / 2].key();
		while (true)
		{
			while (a[first].key() < key)
				first++;
			while (a[last].key() > key)
				last--;

			if (first <= last)
			{
				TableRecord temp = a[first];
				a[first++] = a[last];
				a[last--] = temp;
			}
			if (first > last)
				break;
		}
		quickSort(a, low, last);
		quickSort(a, first, high);
	}

}
