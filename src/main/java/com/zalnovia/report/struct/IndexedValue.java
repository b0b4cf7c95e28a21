package com.zalnovia.report.struct;

/**
 * A saved cell value as "row,column,text". The text is everything after the second comma, so it
 * may itself hold commas.
 */
public class IndexedValue implements DataItem
{
    public int row;
    public int column;
    public String text = "";

    public void load(String data)
    {
        // data needs at least two commas. With fewer, substring throws, and a non-numeric row or
        // column throws NumberFormatException.
        int i = data.indexOf(',');
        int j = data.indexOf(',', i + 1);
        this.row = Integer.parseInt(data.substring(0, i));
        this.column = Integer.parseInt(data.substring(i + 1, j));
        this.text = data.substring(j + 1);
    }

    public String serialize()
    {
        return this.row + "," + this.column + "," + this.text;
    }
}
