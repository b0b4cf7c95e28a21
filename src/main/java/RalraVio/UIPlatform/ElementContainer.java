/*
 * Holds a list of NodeContainer elements and a static shared instance, and looks up a TreeNode2 by
 * index across the containers in list order.
 */
package RalraVio.UIPlatform;

import java.util.Iterator;
import java.util.Vector;

public abstract class ElementContainer  {

    /**
     * Raw Vector, so nothing stops a non-NodeContainer from being added; getElement and findItem
     * would then throw ClassCastException on that element.
     */
    protected Vector elements;
    public ElementContainer() {
        elements = new Vector( );
    }
    /**
     * Null until setInstance runs, so callers of getInstance must handle null.
     */
    private static ElementContainer instance;
    public static ElementContainer getInstance( ) { return instance; }
    public static void setInstance(ElementContainer instance2) {
        instance = instance2;
    }

    public int getCount( ) { return elements.size( ); }

    public NodeContainer getElement( int i ) {
        // Throws ArrayIndexOutOfBoundsException when i is negative or not below getCount.
        return ( (NodeContainer) elements.get( i ) );
    }

    /**
     * Returns the first non-null result, so a match in an earlier container hides any match in
     * later ones; null when no container matches or the list is empty.
     */
    public TreeNode2 findItem( int index ) {
         for (Iterator it = elements.iterator( ); it.hasNext( ); ) {
            NodeContainer cont = (NodeContainer) it.next( );
            TreeNode2 result = cont.findChildByIndex( index );
            if (result != null) return result;
         }
         return null;
    }
}
