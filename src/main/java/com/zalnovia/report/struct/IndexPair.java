/*
 * Holds a row and column pair, with equals and hashCode based on both values so it can serve as a
 * hash key, plus a "row,col" string form and unit steps on either coordinate.
 */
package com.zalnovia.report.struct;

import com.zalnovia.toolkits.utils.Utils;

public class IndexPair implements DataItem
{
    public int row;
    public int col;

    /**
     * Both coordinates stay -1 until set by load, the other constructor or the step methods.
     */
    public IndexPair()
    {
        this.row = -1;
        this.col = -1;
    }

    public IndexPair(int row, int col) {
        this.row = row;
        this.col = col;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same "row,col" text that serialize produces, so pairs equal by row and column
        // also hash alike.
        return (this.row + "," + this.col).hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj instanceof IndexPair)) {
            IndexPair ip = (IndexPair)obj;
            return (ip.row == this.row) && (ip.col == this.col);
        }
        return false;
    }

    public void load(String data)
    {
        // Only the first two parts are read; a missing part or non-numeric text throws.
        String[] strings = Utils.seperateBigString(data, ",");

        this.row = Integer.parseInt(strings[0]);
        this.col = Integer.parseInt(strings[1]);
    }

    public String serialize()
    {
        return this.row + "," + this.col;
    }

    public void incrementCol()
    {
        this.col += 1;
    }

    public void decrementCol()
    {
        this.col -= 1;
    }

    public void decrementRow()
    {
        this.row -= 1;
    }

    public void incrementRow()
    {
        this.row += 1;
    }
}
