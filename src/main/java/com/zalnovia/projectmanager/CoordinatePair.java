/*
 * Holds an integer x,y pair with value equality: equals compares both fields, and hashCode hashes
 * the text "x,y", so equal pairs hash alike.
 */
package com.zalnovia.projectmanager;

class CoordinatePair {
	int x;
	int y;
	public CoordinatePair(int x,int y){
		this.x=x;
		this.y=y;
	}
	@Override
	public int hashCode() {
		String str=this.x+","+this.y;
		return str.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof CoordinatePair){
			CoordinatePair pair=(CoordinatePair)obj;
			if(pair.x==this.x && pair.y==this.y)
				return true;
			else
				return false;
		}else{
			return false;
		}
	}
	
}
