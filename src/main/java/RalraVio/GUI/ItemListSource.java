/*
 * Source that hands out its items as a raw, untyped LinkedList.
 */
package RalraVio.GUI;

import java.util.LinkedList;

public interface ItemListSource
{
    public LinkedList getItems();
}
