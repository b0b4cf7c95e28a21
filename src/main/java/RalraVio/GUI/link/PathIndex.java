/*
 * Maps int keys to arrays of GeneralPath for point lookup; putting a key again replaces its array.
 * indexAt returns the first key whose paths contain the point, or -1. HashMap order is
 * unspecified, so overlapping paths give an unpredictable key.
 */
package RalraVio.GUI.link;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PathIndex {
	HashMap pathsByKey = new HashMap();
	public PathIndex()
	{
	}
	
	public void clear()
	{
		pathsByKey.clear();
	}

	public void putPaths(int n,GeneralPath[] ppath){
		pathsByKey.put(n,ppath);
	}
	
	public void putList(int n,ArrayList list){
		GeneralPath[] arr=new GeneralPath[list.size()];
		for(int i=0;i<list.size();i++){
			arr[i]=(GeneralPath)list.get(i);
		}
		pathsByKey.put(n,arr);
	}

	public int indexAt(Point2D point) 
	{
		Iterator it=pathsByKey.keySet().iterator();
		while(it.hasNext()){
			int n=(int) it.next();
			GeneralPath paths[] =  (GeneralPath[])pathsByKey.get(n);
			for (GeneralPath path : paths) {
				if (path.contains(point)) {
					return n;
				}
			}
		}
		return -1;
	}
}
