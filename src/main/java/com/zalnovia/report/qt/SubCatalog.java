/*
 * Second level of the query tree: a sample type code with a flag recording whether it was set, and
 * an ordered Vector of Sampler children. QueryTaskParser fills it from SubCatalog elements, and
 * getTask matches sampleType here before descending to the samplers.
 */
package com.zalnovia.report.qt;

import java.util.Enumeration;
import java.util.Vector;

public class SubCatalog
{
	private int sampleType;
	/**
	 * Set by setSampleType; deleteSampleType clears only this flag, so getSampleType keeps
	 * returning the last code.
	 */
	private boolean sampleTypeSet;
	private Vector samplers = new Vector();

	public void addSampler(Sampler anSampler) throws IndexOutOfBoundsException
	{
		samplers.addElement(anSampler);
	}

	public void addSampler(int newIndex, Sampler anSampler) throws IndexOutOfBoundsException
	{
		// Later samplers shift up by one; newIndex equal to the size appends.
		samplers.insertElementAt(anSampler, newIndex);
	}

	public void deleteSampleType()
	{
		sampleTypeSet = false;
	}

	public Enumeration enumerateSampler()
	{
		return samplers.elements();
	}

	public int getSampleType()
	{
		return sampleType;
	}

	public Sampler getSampler(int index) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > samplers.size())
			throw new IndexOutOfBoundsException();

		return (Sampler) samplers.elementAt(index);
	}

	/**
	 * Copies the samplers into a new array in list order; the Sampler objects themselves are
	 * shared with this list.
	 */
	public Sampler[] getSampler()
	{
		int size = samplers.size();
		Sampler[] mArray = new Sampler[size];
		for (int index = 0; index < size; index++)
			mArray[index] = (Sampler) samplers.elementAt(index);

		return mArray;
	}

	public int getSamplerCount()
	{
		return samplers.size();
	}

	public boolean hasSampleType()
	{
		return sampleTypeSet;
	}

	public void removeAllSampler()
	{
		samplers.removeAllElements();
	}

	/**
	 * The sampler is fetched before removal so it can be returned; an invalid index throws before
	 * the list changes.
	 */
	public Sampler removeSampler(int index)
	{
		Object obj = samplers.elementAt(index);
		samplers.removeElementAt(index);
		return (Sampler) obj;
	}

	public void setSampleType(int newSampleType)
	{
		sampleType = newSampleType;
		sampleTypeSet = true;
	}

	public void setSampler(int index, Sampler anSampler) throws IndexOutOfBoundsException
	{
		if (index < 0 || index > samplers.size())
			throw new IndexOutOfBoundsException();

		samplers.setElementAt(anSampler, index);
	}

	/**
	 * Clears the existing samplers before appending the array's elements in order.
	 */
	public void setSampler(Sampler[] anSamplerArray)
	{
		samplers.removeAllElements();
		for (int i = 0; i < anSamplerArray.length; i++)
			samplers.addElement(anSamplerArray[i]);
	}
}
