/*
 * Keeps an ordered list of IntStr id and string pairs that can be archived, cloned, and written to
 * or read from comma-separated text. addEntry, clone and copyFrom store clones of the pairs, while
 * Load and SerializeFromText append new pairs without clearing. Lookups scan in order and return
 * the first match.
 */
package RalraVio.Base;

import RalraVio.Utility.Utility;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class IntStringList implements IXStorage, IXClone, TextSerializable{
	
	Vector entries = new Vector();

	public Vector getEntries(){
		return entries;
	}

	public void addEntry(IntStr obj){
		entries.add( obj.Clone());
	}

	public String toString(){
    	return ""+entries.size() + " items";
    }
	public void removeEntry(int i){
		entries.remove(i);
	}
	/**
	 * The new id is the largest existing id plus one, or 1 when the list is empty or every id is
	 * at most 0; with ids 3 and 7 it adds 8.
	 */
	public void addWithNextId(String s){
		int maxId = 0;
		for (Iterator it = entries.iterator(); it.hasNext();) {
			IntStr o = (IntStr) it.next();
			if (o.intX > maxId)
				maxId = o.intX;
		}
		maxId++;
		entries.add(new IntStr(maxId,s));
	}
	public int getCount(){
		return entries.size();
	}
	public IntStr getEntry(int i){
		return (IntStr)entries.get(i);
	}
	/**
	 * search the entry list by Id, if a matched found, return
	 * it's corresponding string
	 * @param id
	 * @return null if not found
	 * 
	 */
	public String getStringById(int id){
		for (Iterator it = entries.iterator(); it.hasNext();) {
			IntStr o = (IntStr) it.next();
			if (o.intX == id)
				return o.strX;
		}
		return null;
	}
	/**
	 * search the entry list by string
	 * @param s
	 * @return the first matched item in the entry list, null if no matched found
	 */
	public Integer findIdByString(String s){
		for (Iterator it = entries.iterator(); it.hasNext();) {
			IntStr o = (IntStr) it.next();
			if (o.strX.equals(s))
				return o.intX;
		}
		return null;
	}
	
	/**
	 * Layout: the count, then an int and a string for each entry. An IOException is swallowed, so
	 * output may stop partway.
	 */
	public void Save(XArchive ar) {
		try{
			ar.writeInt(entries.size());
			for (Iterator it = entries.iterator(); it.hasNext();) {
				IntStr o = (IntStr) it.next();
				ar.writeInt(o.intX);
				ar.writeString(o.strX);
			}
		}catch(IOException e){
		}
	}

	/**
	 * Reads the layout written by Save and appends the pairs; an IOException keeps the pairs read
	 * so far.
	 */
	public void Load(XArchive ar) {

		try{
			int count = ar.readInt();
			for(int i = 0; i<count; i++){
				int intX = ar.readInt();
				String strX = ar.readString();
				entries.add(new IntStr(intX,strX));
			}
		}catch(IOException e){
		}
		
	}

	/**
	 * Replaces every entry with clones of the source's entries; the deep flag is not used.
	 */
	public boolean Copy(Object src, boolean de) {
		copyFrom((IntStringList)src);
		return true;
	}
	public Object Clone(boolean deep) {
		return clone();
	}
	/**
	 * "1,a,2,b" appends (1,a) and (2,b). An odd token count returns false and adds nothing, and a
	 * non-numeric id throws after the earlier pairs were added.
	 */
	public boolean SerializeFromText(String s) {
		String[] tokens = Utility.SplitStrings(s,",");
		if ((tokens.length % 2) != 0)
			return false;
		for (int i=0; i<tokens.length;i+=2){
			entries.add(new IntStr(Integer.parseInt(tokens[i]), tokens[i+1]));
		}
		return true;
	}
	/**
	 * Each pair is followed by a comma, so "1,a,2,b," has a trailing comma.
	 */
	public String SerializeToText() {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			IntStr o = (IntStr) it.next();
			sb.append(o.intX);
			sb.append(",");
			sb.append(o.strX);
			sb.append(",");
		}
		return sb.toString();
	}
	
	public IntStringList clone(){
		IntStringList n = new IntStringList();
		for(Iterator it = entries.iterator();it.hasNext();){
			n.addEntry((IntStr)it.next());
		}
		return n;
	}
	public void copyFrom(IntStringList src){
		entries.clear();
		for (int i=0;i<src.entries.size();i++){
			entries.add(((IntStr)src.entries.get(i)).Clone());
		}
	}

}
