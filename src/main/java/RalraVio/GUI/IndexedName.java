/*
 * Pairs an int index with a name. Both default to 0 and the empty string, and the copy constructor
 * and copyFrom take both values from another instance.
 */
package RalraVio.GUI;

// 带序号的名字
public class IndexedName
{
    public int index = 0;
    public String name = "";

    public IndexedName()
    {
        index = 0;
    }

    public IndexedName(int i, String n)
    {
        index = i;
        name = n;
    }

    public IndexedName(IndexedName a)
    {
        copyFrom(a);
    }


    public void copyFrom(IndexedName arg)
    {
        index = arg.index;
        name = arg.name;
    }

}
