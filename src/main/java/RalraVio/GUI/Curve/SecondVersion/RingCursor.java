/*
 * Reads the newest offset values of a FloatRingBuffer by relative index: getValue(i) asks for
 * logical index size() - offset + i, with 0 as the oldest value in the window. A negative index is
 * clamped to 0, so an offset larger than the stored count rereads the oldest value.
 */
package RalraVio.GUI.Curve.SecondVersion;

public class RingCursor 
{
	int  offset;
	FloatRingBuffer buffer;
	public RingCursor(FloatRingBuffer buffer, int offset)
	{
		this.offset = offset;
		this.buffer = buffer;
	}
	public void setOffset( int offset)
	{
		this.offset = offset;
	}
	public int getOffset( )
	{
		return offset;
	}
	public float getValue(int i)
	{
		int idx = this.buffer.size() - this.offset + i;
		if ( idx < 0 )
			idx = 0;
		return this.buffer.get(idx);
	}
}
