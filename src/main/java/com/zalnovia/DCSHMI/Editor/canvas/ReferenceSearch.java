/*
 * Search provider with two groups of matchers: Block, which matches by ID, name or algorithm
 * alias, and Pin, which matches by referenced variable or its name. getMenus returns the groups
 * built in the constructor. Each matcher casts the unit and input to the types it expects and
 * tests them, using bits of filter where it reads them. navigateTo parses a result string, opens
 * or activates the matching page document, and then calls checkCase when a depth is given.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.CounterState;
import RalraVio.GUI.link.PointState;
import RalraVio.Logical.LogicBlock;

import com.jidesoft.document.DocumentComponent;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.details.FindMatcher;
import com.zalnovia.DCSHMI.Editor.details.FindProvider;
import com.zalnovia.DCSHMI.Editor.details.ParamGroup;
import com.zalnovia.DCSHMI.Editor.details.DescriptorTypes.BlockDescriptor;
import com.zalnovia.DCSHMI.Editor.details.DescriptorTypes.PinDescriptor;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;

public final class ReferenceSearch implements FindProvider
{
    private ParamGroup[] filterTypes = null;

    public ReferenceSearch()
    {
        filterTypes = new ParamGroup[2];

        ParamGroup group0 = new ParamGroup("Block");
        // The first item of each group is added with 1 and the others with 0.
        group0.addItem("ByID", 1, new MatchById());
        group0.addItem("ByName", 0, new MatchByName());
        group0.addItem("ByAlg", 0, new MatchByAlg());
        group0.addCode(2);
        group0.addCode(3);

        ParamGroup group1 = new ParamGroup("Pin");
        group1.addItem("ByRefVar", 1, new MatchByRefVar());
        group1.addItem("ByRefVarName", 0, new MatchByRefVarName());
        group1.addCode(4);
        group1.addCode(5);

        this.filterTypes[0] = group0;
        this.filterTypes[1] = group1;
    }


    public void navigateTo(String text)
    {
        // Text that starts with neither prefix is ignored.
        if (text.startsWith("Block:"))
        {
            BlockDescriptor bd = new BlockDescriptor(text);
            // Block results pass -1 as the pin index.
            insertReference(bd.getIndex(), bd.getGroup(), bd.getLabel(), bd.getDepth(), -1);
        }
        else if (text.startsWith("Pin:"))
        {
            PinDescriptor pd = new PinDescriptor(text);
            insertReference(pd.getIndex(), pd.getGroup(), pd.getLabel(), pd.getDepth(), pd.getPinIndex());
        }
    }

    /**
     * Returns silently if the unit index or the group and name find nothing. An open document with
     * the page's key is reused and activated; otherwise a new view is created, opened and
     * activated.
     */
    private static void insertReference(int to, String refgrp, String refNam, int depth, int pin)
    {
        int dbindex = to;
        Vdpu dbunit = EditorApp.project.getCyberLogic().getModel().getDpu(dbindex);
        if (dbunit == null)
        {
            return;
        }

        String group = refgrp;
        String name = refNam;
        Page page = dbunit.getPageSet().openPage(group, name);
        if (null == page)
        {
            return;
        }

        PageDocumentView oDoc = null;
        if (DocumentManager.getInstance().hasDocument(page.getKey()))
        {
            DocumentManager.getInstance().setActiveDocument(page.getKey());
            oDoc = (PageDocumentView)DocumentManager.getInstance().getActiveDocument();
        }
        else
        {
            PageDocumentView pd = PageDocumentView.create(page);
            if (pd == null)
            {
                return;
            }
            DocumentManager.getInstance().openDocument((DocumentComponent)pd);
            DocumentManager.getInstance().setActiveDocument(page.getKey());
            oDoc = pd;
        }

        // For a depth of 0 or less the page is only shown.
        if (depth > 0)
        {
            oDoc.checkCase(depth, pin);
        }
    }


    public ParamGroup[] getMenus()
    {
        return this.filterTypes;
    }


    private static class MatchById implements FindMatcher
    {
        public boolean matches(Object unit, Object input, int filter)
        {

            // The input must be an Integer and the unit a LogicBlock, or the casts throw
            // ClassCastException. The filter is not read.
            int id = ((Integer)input).intValue();
            int mid = ((LogicBlock)unit).getBlockNumber();
            if (mid == id)
            {
                return true;
            }
            return false;
        }
    }

    private static class MatchByRefVar implements FindMatcher
    {
        public boolean matches(Object unit, Object i, int f)
        {

            int varid = ((Integer)i).intValue();
            BaseValue val = (BaseValue)unit;

            // Float-flagged values compare the CounterState flags, and double-flagged values
            // compare the logical unit index. A null value or any other kind gives false.
            if (val != null && val.isFloat())
            {
                if (((CounterState)val).getFlags() == varid)
                {
                    return true;
                }
            }
            else if (val != null && val.isDouble() && ((PointState)val).getLogicalUnit().toIndex() == varid)
            {
                return true;
            }
            return false;
        }
    }

    private static class MatchByRefVarName implements FindMatcher
    {
        public boolean matches(Object unit, Object input, int filter)
        {

            String name = input.toString();

            BaseValue val = (BaseValue)unit;

            // l stays 0 for a null or other value, and 0 is treated as no reference, so no table
            // is read.
            int l = 0;
            if (val != null && val.isFloat())
            {
                l = ((CounterState)val).getFlags();
            }
            else if (val != null && val.isDouble())
            {
                l = ((PointState)val).getLogicalUnit().toIndex();
            }

            if (l != 0)
            {
                // The key is looked up in the three tables in order, and the first table that
                // holds it decides the result. For example, if the first table has a record, its
                // ID alone is tested and the other two are never checked. Each test is a
                // case-sensitive substring search on the record's ID.
                DBTable t4 = JRDBSet.getInstance().getTable(21, 2105);
                DBTable t5 = JRDBSet.getInstance().getTable(21, 2106);
                DBTable t6 = JRDBSet.getInstance().getTable(21, 2108);
                TableRecord rec = t4.findByKey(l);
                if (rec == null)
                {
                    rec = t5.findByKey(l);
                    if (rec != null)
                    {
                        Record_SCADA_Digit dg = (Record_SCADA_Digit)rec;
                        if (dg.get_strID().indexOf(name) >= 0)
                        {
                            return true;
                        }
                    }
                    else
                    {
                        rec = t6.findByKey(l);
                        if (rec != null)
                        {
                            Record_SCADA_Relay dg = (Record_SCADA_Relay)rec;
                            if (dg.get_strID().indexOf(name) >= 0)
                            {
                                return true;
                            }
                        }
                    }
                }
                else
                {
                    Record_SCADA_Analog ag = (Record_SCADA_Analog)rec;
                    if (ag.get_strID().indexOf(name) >= 0)
                    {
                        return true;
                    }
                }

            }
            return false;
        }
    }


    private static class MatchByName implements FindMatcher
    {
        public boolean matches(Object unit, Object input, int filter)
        {

            String input1 = input.toString();
            String name = ((LogicBlock)unit).getName();

            // Bit 2 ignores case and bit 1 selects a substring match. For example, filter 3 with
            // input "pid" matches "PID_01", while filter 0 needs the exact name.
            boolean ignoreCase = (filter & 2) != 0;
            boolean containText = (filter & 1) != 0;

            if (ignoreCase)
            {
                input1 = input1.toUpperCase();
                name = name.toUpperCase();
            }

            if (containText)
            {
                if (name.indexOf(input1) >= 0)
                {
                    return true;
                }
            }
            else
            {
                if (name.equals(input1))
                {
                    return true;
                }
            }

            return false;
        }
    }

    private static class MatchByAlg implements FindMatcher
    {
        public boolean matches(Object unit, Object input, int filter)
        {
            String dispName = input.toString();
            // This is an exact, case-sensitive comparison with the alias of the block's
            // definition; the filter is not read.
            String realName = ((LogicBlock)unit).getDefinition().getAlias();
            if (realName.equals(dispName))
            {
                return true;
            }
            return false;
        }
    }

}
