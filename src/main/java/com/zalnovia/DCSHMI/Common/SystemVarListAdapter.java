/*
 * Exposes SystemVarProvider's variable rows as a VarTable, building each DataValue from the first
 * three columns of a row.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.DataValue;
import RalraVio.UIPlatform.VarTable;

import com.zalnovia.realdbprovider.SystemVarProvider;

public class SystemVarListAdapter implements VarTable
{
	public DataValue getVarByIndex( int index )
	{
		// Column 1 must hold integer text or Integer.parseInt throws; an index outside 0 to
		// getVarCount()-1 also throws.
		return new DataValue( 
				SystemVarProvider.getInstance().getVariables()[ index ][0].toString(), 
				Integer.parseInt( SystemVarProvider.getInstance().getVariables()[ index ][ 1 ].toString() ), 
				SystemVarProvider.getInstance().getVariables()[ index ][ 2 ].toString() );
	}

	public int getVarCount()
	{
		return SystemVarProvider.getInstance().getVariables().length;
	}
}
