/*
 * Describes how a value is handled: whether it can be edited, its type name and display text, and
 * the arguments passed in as an Object array.
 */
package RalraVio.World;

public interface ValueHandler
{

    public abstract boolean isEditable();

    public abstract String getTypeName();

    public abstract String getDisplayText();

    public abstract void setArguments( Object [] args );
}
