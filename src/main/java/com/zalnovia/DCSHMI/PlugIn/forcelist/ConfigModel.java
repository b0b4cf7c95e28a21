/*
 * Holds one configuration entry: a `Source` and a list of rows. `Row2` and `Source` are inner,
 * non-static classes, so each instance must be created through an enclosing `ConfigModel`
 * (`model.new Source()`).
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import java.util.ArrayList;

/**
 * 配置项：源， 行数组
 */
public class ConfigModel
{
    public Source getSource(){return source;}
    public void setSource(Source src){this.source = src;}
    private Source source;

    /**
     * The list is a raw `ArrayList`, so its element type is not enforced. The getter returns the
     * stored list itself, so callers that change it change the model.
     */
    public ArrayList getRows(){return rows;}
    public void setRows(ArrayList rows){this.rows = rows;}
    private ArrayList rows;

    public class Row2
    {
        public int getIndex(){return index;}
        public void setIndex(int index){this.index = index;}
        private int index;

        public String getName(){return this.name;}
        public void setName(String val){this.name = val;}
        private String name;

        /**
         * Lists that display rows show the name. A row with no name set gives null here.
         */
        @Override
        public String toString(){return name;}

        public int getOffset(){return this.offset;}
        public void setOffset(int val){this.offset = val;}
        private int offset;

        public int getLength(){return this.length;}
        public void setLength(int val){this.length = val;}
        private int length;

        public boolean isEnabled(){return this.enabled;}
        public void setEnabled(boolean val){this.enabled = val;}
        private boolean enabled;
    }

    public class Source
    {
        public int getIndex(){return index;}
        public void setIndex(int index){this.index = index;}
        private int index;

        public String getName(){return this.name;}
        public void setName(String val){this.name = val;}
        private String name;
        @Override
        public String toString(){return name;}

    }
}
