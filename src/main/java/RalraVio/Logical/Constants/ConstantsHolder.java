/*
 * Holds one shared int constant, NONE, whose value is zero.
 */
package RalraVio.Logical.Constants;

public final class ConstantsHolder {
    public static final int	NONE		= 0;
}
