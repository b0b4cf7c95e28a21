/*
 * Builds a report's display title from a NamedItem: a localized kind label chosen by number, a
 * dash, then the name.
 */
package com.zalnovia.report;

import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.toolkits.utils.RM;

class ReportTitle
{
    public NamedItem info = null;
    public ReportTitle(NamedItem info)
    {
        this.info = info;
    }

    public String toString()
    {
        String title = "";
        if(info.number == 0)
          title = RM.gs("日报表") + "-" + info.name;
        else if(info.number == 1)
          title = RM.gs("月报表") + "-" + info.name;
        else if(info.number == 2)
          title = RM.gs("年报表") + "-" + info.name;
        else if(info.number == 3)
          title = RM.gs("实时报表") + "-" + info.name;
        else if(info.number == 4)
          title = RM.gs("差值报表") + "-" + info.name;
        // Numbers outside 0 to 4 give an empty title. For example, number 1 with name "Boiler"
        // gives the localized 月报表 text followed by "-Boiler".
        return title;
    }
}
