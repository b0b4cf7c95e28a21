/*
 * Holds five public int fields, set together by the full constructor or left at zero.
 */
package RalraVio.Base;

public class IntTuple {
	public int first;
	public int second;
	public int third;
	public int fourth;
	public int fifth;
	
	
	public IntTuple(){}
	public IntTuple(int first,int second,int third,int fourth,int fifth){
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
	}
	
	/**
	 * Compares only first, second and fifth, so third and fourth never affect equality; obj must
	 * be an IntTuple, or the cast throws.
	 */
	public boolean equals(Object obj){
		if(this==obj) return true;
		if(this.first == ((IntTuple)obj).first 
			&& this.second == ((IntTuple)obj).second 
			&& this.fifth == ((IntTuple)obj).fifth){
			return true;
		}else	return false;
		
	}
}
