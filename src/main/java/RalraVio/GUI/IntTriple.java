/*
 * Mutable holder of three public ints. The one-argument constructor sets only first, leaving
 * second and third at 0.
 */
package RalraVio.GUI;

public class IntTriple
{
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public int first = 0;
    public int second;
    public int third;
    public IntTriple()
    {
    }

    public IntTriple(int x)
    {
       this.first=x;
    }

    public IntTriple(int x,int y,int z)
    {
        this.first=x;
        this.second=y;
        this.third=z;
    }
}
