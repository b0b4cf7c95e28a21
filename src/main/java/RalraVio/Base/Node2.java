/*
 * Holds a name, an int kind and an array of NamedValue2 items; toString returns the name, which is
 * null after the empty constructor.
 */
package RalraVio.Base;

public class Node2{

	public String name;
	public int kind;
	public NamedValue2[] items;
	
	public Node2(){
	}
	
	public Node2(String name){
		this.name = name;
	}

	public Node2(String name, int kind, NamedValue2[] items){
		this.name = name;
		this.kind = kind;
		this.items = items;
	}
	
	public String toString(){return this.name;}
}
