/*
 * Reads and writes properties addressed by group and name, the pair a PropertyDescriptor holds,
 * and lists those descriptors.
 */
package com.zalnovia.univers.interfaces;

public interface XPropertyAccess {


    public PropertyDescriptor[] getPropertyDescriptors();

    public boolean setProperty( String group,String propname,Object value );

    public Object getProperty(String group, String propname);
    public Object getPropertyConstraint(String group, String propname);
    
}
