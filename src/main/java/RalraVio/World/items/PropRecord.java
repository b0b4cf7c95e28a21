/*
 * Plain mutable record of an id, name and value; copyFrom overwrites all three from another
 * record, sharing its String references.
 */
package RalraVio.World.items;

public class PropRecord
{

    public PropRecord()
    {
    }

    public PropRecord(int id, String name, String val)
    {
        this.id = id;
        this.name = name;
        value = val;
    }

    public void copyFrom(PropRecord p)
    {
        id = p.id;
        name = p.name;
        value = p.value;
    }

    public int id;
    public String name;
    public String value;
}
