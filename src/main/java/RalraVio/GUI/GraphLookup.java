/*
 * Single-method contract that finds a graph object by resource id.
 */
package RalraVio.GUI;

public interface GraphLookup
{
    GraphObject findGraph(String resId);
}
