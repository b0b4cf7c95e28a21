/*
 * Pairs a GridCell with an int kind code from these constants; empty() gives a null cell and kind
 * 0, which equals intKind.
 */
package RalraVio.GUI.shape;

public final class TextSpec {
    GridCell style;
    int kind;
    public final static int intKind=0;
    public final static int ifKind=1;
    public final static int forKind=2;
    public final static int tryKind=3;
    public final static int newKind=4;

    public TextSpec(GridCell format,int kind)
    {
       this.style=format;
       this.kind=kind;
    }

    public static TextSpec empty() {
        return new TextSpec(null,0);
    }
}
