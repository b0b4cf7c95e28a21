/*
 * Holds a PropRecord array, a separate count, a kind code and an untyped data slot; the array and
 * data start null and the count zero.
 */
package RalraVio.World.items;

public class PropertyList
{

    public PropertyList()
    {
        items = null;
        count = 0;
        data = null;
    }

    public PropRecord items[];
    public int kind;
    public int count;
    public Object data;
}
