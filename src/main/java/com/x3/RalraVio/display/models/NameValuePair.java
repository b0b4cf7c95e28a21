package com.x3.RalraVio.display.models;

/**
 * name/value pair.
 */
public class NameValuePair {
    /** 名称 */
    public String name;

    /** 数值. */
    public String value;
}
