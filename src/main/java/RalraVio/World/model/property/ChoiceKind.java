/*
 * Integer codes for choice kinds; the values run 0, 1, 2, 4, 5, 6 with 3 absent, so they cannot
 * index a dense array.
 */
package RalraVio.World.model.property;

public final class ChoiceKind {
    public final static int KIND_NEW=0;
    public final static int KIND_FOR=1;
    public final static int KIND_ANY=2;
    public final static int KIND_INT=4;
    public final static int KIND_DO=5;
    public final static int KIND_IF=6;
}
