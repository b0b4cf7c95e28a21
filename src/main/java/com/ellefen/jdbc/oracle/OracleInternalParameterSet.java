package com.ellefen.jdbc.oracle;

/**
 * Ordered parameters for one call; the array and its objects are kept across calls so they can be
 * reused.
 */
public class OracleInternalParameterSet 
{
	private static String footprint = "$Revision:   1.2.1.0  $";
	private OracleInternalParameter[]	paramSet = null;
	private int									m_numParams;
	private int									m_numInputParams;
	private int									m_maxParamNum;
	static final int						PARAM_ELEMENT_GROWTH_SIZE = 5;

	/**
	 * Keeps the array and m_maxParamNum, so getAvailableParameter can hand back objects from the
	 * previous call.
	 */
	public void reset()
	{
		m_numParams			= 0;
		m_numInputParams	= 0;
	}

	public void add(OracleInternalParameter p)
	{
		/* grow array if needed */
		if (paramSet == null || m_numParams == paramSet.length)
			this.growParamArray();

		paramSet[m_numParams++] = p;
		if (m_numParams > m_maxParamNum)
			m_maxParamNum = m_numParams;
		if (p.isNativeDirectionIn())
			m_numInputParams++;
	}

	/**
	 * Returns null past the current count; a negative index throws.
	 */
	public OracleInternalParameter get(int index)
	{
		OracleInternalParameter param = null;

		if (paramSet != null && index < m_numParams)
			param = paramSet[index];

		return param;
	}

	/**
		Return a parameter object for the current call, reusing one
		left in the set from a previous call when available.

		this.m_numParams represents the # of parameters in the set 
		that have already been added.  this.m_maxParamNum represents
		the highest number of parameters added so far.  A reused
		slot is cleared; if none is found a new object is created.
	*/
	public OracleInternalParameter getAvailableParameter()
	{
		OracleInternalParameter p;
		if ( paramSet != null && m_numParams < m_maxParamNum  )
		{
// reuse the parameter at the next slot
			if ( paramSet[m_numParams] != null )
			{
				p = paramSet[m_numParams];
				// The slot is nulled so one object is never returned twice before add stores it
				// again.
				paramSet[m_numParams] = null;
				return p;
			}
			
// otherwise look for a parameter in a later slot
			int i;
			// Skips slots already handed out; the object that is returned keeps its earlier field
			// values.
			for ( i = m_numParams + 1; i < m_maxParamNum && paramSet[i] == null; i++)
				;
			if ( i < m_maxParamNum && paramSet[i] != null )
			{
				p = paramSet[i];
				paramSet[i] = null;
				return p;
			}
		}
		return new OracleInternalParameter();
	}
	
	public boolean isEmpty()
	{
		 return(paramSet == null || m_numParams == 0);
	}

	/**
	 * Grows to m_numParams + 5 and copies only the first m_numParams entries, e.g. a full array of
	 * 5 becomes 10.
	 */
	public void growParamArray()
	{
		if (paramSet != null)
		{
			OracleInternalParameter newParam[] = new 	OracleInternalParameter[ (m_numParams + PARAM_ELEMENT_GROWTH_SIZE)];			
			/* put all the old elements in the new array */
			for (int i = 0; i < m_numParams; i++)
			{
				newParam[i] = paramSet[i];
			}
			paramSet = newParam;
		}
		else
			paramSet = new OracleInternalParameter[PARAM_ELEMENT_GROWTH_SIZE];
	}

	public int getNumParams()
	{
		return (paramSet == null) ? 0 : ((m_numParams == 0)?0:m_numParams) ;
	}

	public int getNumInputParams()
	{
		return (getNumParams() > 0)?m_numInputParams:0;
	}
}
