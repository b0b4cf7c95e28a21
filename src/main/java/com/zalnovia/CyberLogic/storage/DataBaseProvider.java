/*
 * Contract for supplying item flags and item values selected by an integer mode; Page holds one
 * through setListener.
 */
package com.zalnovia.CyberLogic.storage;

import com.zalnovia.CyberLogic.Database.ItemFlags;
import com.zalnovia.CyberLogic.Database.ItemValue;

public abstract interface DataBaseProvider
{
    public abstract  ItemFlags getDataSet(int mode);
    public abstract  ItemValue getDataTable(int mode);
}
