package com.sf.bn.ECS.DzManage;

import RalraVio.Base.IntStr;
import java.util.Vector;

class IntegerParser
{
	private IntegerParser(){}

	// Constructor
	/**
	 * Parse a string of integer/text pairs separated by a vertical bar,
	 * for example "0|off|1|on" yields (0,"off") and (1,"on").
	 */
	public IntegerParser( String s )
	{		
		while( s != null )
		{
			int i,j;
			// A leftover number with no bar, or an empty string, ends parsing; "0|off|1" keeps
			// only (0,"off").
			if( (i = s.indexOf( "|" )) == -1 )
			{
				return;
			}

			// Throws NumberFormatException when the text before the bar is not an integer.
			int dotNum = Integer.parseInt( s.substring( 0,i ).trim() );

			String name;
			if( (j = s.indexOf( "|", i+1 )) != -1 )
			{
				name = s.substring( i+1,j ).trim();
				s = s.substring( j+1 ).trim();				
			}
			else
			{
				name = s.substring( i+1 ).trim();
				s = null;
			}
			IntStr rc = new IntStr(dotNum, name);
			strings.add( rc );							
		}						
	}
	
	// Members
	public Vector<IntStr> strings = new Vector<IntStr>();
	
	// Methods
	public void copy( IntegerParser p )
	{
		strings.clear();
		for(IntStr is: p.strings )
		{
			strings.add( is.Clone() );
		}
	}		

}; // end IntegerParser
