/*
 * Declares index-based access to a sequence of int values: size, read, overwrite and removal by
 * position.
 */
package RalraVio.Base;

public interface IndexedStore{
    
  abstract int size();

  abstract int get(int i);

  abstract void set(int i,int value); 
    
  abstract void removeAt(int i); 
    
}
