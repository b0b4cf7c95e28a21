/*
 * Mutable int settings that all start at 0; only ifKind and tryKind share values with TextSpec's
 * kind codes.
 */
package RalraVio.GUI.shape;

public final class TypeConstants {
    public int kind=0;
    public final static int newKind=0;
    public final static int ifKind=1;
    public final static int intKind=2;
    public final static int tryKind=3;
    public final static int forKind=4;

    public int alignment=0;
    public int charSet=0;
    public int caseMode=0;
    public int byteMode=0;

}
