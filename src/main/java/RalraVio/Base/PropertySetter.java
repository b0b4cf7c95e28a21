/*
 * Single callback that receives a value for a table identifier and column.
 */
package RalraVio.Base;

public interface PropertySetter 
{
    void set(String tblid, String col, Object value);
}
