/*
 * Pairs a title string with an untyped, initially empty list of entries.
 */
package com.zalnovia.eventviewer;

import java.util.ArrayList;

class NamedItems{
    public String title;
    public ArrayList entries = new ArrayList();
}
