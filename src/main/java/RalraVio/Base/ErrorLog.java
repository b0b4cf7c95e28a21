/*
 * Accumulates error messages in insertion order under a changeable name, and reads back only the
 * most recent one, giving a fixed placeholder text when nothing was added.
 */
package RalraVio.Base;

import java.util.Vector;

public class ErrorLog 
{
    private String name = "default";
    private Vector errors = new Vector();
    
    protected IXConf conf;
    
    public ErrorLog(IXConf c, String name)
    {
        this.conf = c;
        this.name = name;
    }
    public void setName(String name) 
    {
        this.name = name;
    }
    public String getName() 
    {
        return name;
    }
    public void addError(String err)
    {
        errors.addElement(err);
    }
    
    public String getLastError()
    {
        int n = errors.size();
        if (n==0)
            return "no error.";
        return (String)errors.elementAt(n-1);
    }
}
