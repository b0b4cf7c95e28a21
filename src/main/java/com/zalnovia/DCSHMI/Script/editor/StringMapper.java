package com.zalnovia.DCSHMI.Script.editor;

/**
 * Basic string-mapper interface.
 */
public interface StringMapper {

    /**
     * Returns the value mapped to the given string.
     */
    public String transform(String s);

}
