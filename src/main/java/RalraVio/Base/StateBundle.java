/*
 * Mutable pair of a state bundle name and its value.
 */
package RalraVio.Base;

public final class StateBundle
{
    public String name;
    public String value;
    
    public StateBundle(String name,String value)
    {
        this.name = name;
        this.value = value;
    }
}
