/*
 * Read access by position: a count and the element at an index.
 */
package RalraVio.GUI.Curve;

public interface IndexedSource
{
   int size2();
   Object getAt2(int index);
}
