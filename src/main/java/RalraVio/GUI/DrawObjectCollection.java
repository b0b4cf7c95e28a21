/*
 * Declares lookup of drawing objects by name or by position, plus their count.
 */
package RalraVio.GUI;

public interface DrawObjectCollection
{

    BaseDrawOb getDrawByName(String s);

    int getCount();

    BaseDrawOb getAt(int i);
}
