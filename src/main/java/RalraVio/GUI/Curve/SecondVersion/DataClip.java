/*
 * Window over the last offset entries of a shared sample list: getvalue(i) reads index
 * samples.size() - offset + i, so index 0 is the oldest entry in the window. release() clears the
 * whole underlying list, not just the window.
 */
package RalraVio.GUI.Curve.SecondVersion;

import com.zalnovia.univers.interfaces.CurveData;

import java.util.ArrayList;

public class DataClip implements IDataClip
{
	int  offset;
	ArrayList samples;
	public DataClip(ArrayList samples, int offset)
	{
		this.offset = offset;
		this.samples = samples;
	}
	public void setOffset( int offset)
	{
		this.offset = offset;
	}
	public int getsize( )
	{
		return offset;
	}
	public CurveData getvalue(int i){
		int idx = samples.size() - this.offset + i;
		return (CurveData)samples.get(idx);
	}
	public void  release(){
		if ( samples != null )
			samples.clear();
	}
}
