/*
 * Reads plan curve settings from plancurveconfig.ini in a plancurve folder under the project
 * directory named by the configuration server. It also lists DPUs from the real-time database. The
 * constructor creates that folder when it is missing. Every getter rebuilds the path and reopens
 * the ini file on each call, so file edits are seen on the next call and no state is shared
 * between calls. When the file does not exist, each getter returns built-in defaults instead.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import RalraVio.Base.X2;
import RalraVio.Base.IniConfig;
import RalraVio.Base.IntStr;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Vector;

public final class PlanCurveManager {

    public PlanCurveManager() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File dirFile = new File(dir);
        if(!dirFile.exists()) {
            // mkdir creates only the last folder and its result is ignored, so a missing project
            // directory leaves the folder uncreated with no error.
            dirFile.mkdir();
        }

    }

    public Vector getDpuList() {
        Vector result = new Vector();
        // Every record of this table is cast to Record_SCADA_DPU and becomes an IntStr of address
        // and name, kept in table order.
        DBTable table = JRDBSet.getInstance().getTable(21, 2101);

        for(int index = 0; index < table.getRecordCount(); ++index) {
            Record_SCADA_DPU record = (Record_SCADA_DPU)table.getRecord(index);
            result.add(new IntStr(record.get_dpuAddr(), record.get_dpuName()));
        }

        return result;
    }

    public Vector getCurveTypes() {
        Vector result = new Vector();
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        // Without a config file, two fixed types with ids 1 and 2 are returned.
        if(!configFile.exists()) {
            result.add(new IntStr(1, RM.gs("电压计划曲线")));
            result.add(new IntStr(2, RM.gs("无功计划曲线")));
            return result;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            // num says how many keys type0, type1, … are read; a missing section or num of 0 gives
            // an empty list.
            int count = config.GetConfig("curvetype", "num", 0);

            for(int index = 0; index < count; ++index) {
                String line = config.GetConfig("curvetype", "type" + index, "");
                // Each entry is "id,name", e.g. "3,Load" gives IntStr(3, "Load"). A missing key
                // yields "", and parseInt then throws NumberFormatException. A line with no comma
                // throws ArrayIndexOutOfBoundsException, and parts after the second are dropped.
                String[] parts = line.split(",");
                result.add(new IntStr(Integer.parseInt(parts[0]), parts[1]));
            }

            return result;
        }
    }

    /**
     * Builds CurveType items with an extra detail column. It first reads the section named after
     * the address, e.g. "12_curvetype" for DPU 12.
     */
    public Vector getDpuCurveTypes(int dpuAddr) {
        Vector result = new Vector();
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            // The defaults carry an empty detail.
            result.add(new PlanCurveManager.CurveType(1, RM.gs("电压计划曲线"), ""));
            result.add(new PlanCurveManager.CurveType(2, RM.gs("无功计划曲线"), ""));
            return result;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            int count = config.GetConfig(dpuAddr + "_curvetype", "num", 0);
            int index;
            String line;
            String[] parts;
            // The per-DPU section wins only when its num is non-zero; a zero or absent num falls
            // through to the shared section.
            if(count != 0) {
                for(index = 0; index < count; ++index) {
                    line = config.GetConfig(dpuAddr + "_curvetype", "type" + index, "");
                    parts = line.split(",");
                    // Entries here need three parts, "id,name,detail". A shared curvetype entry
                    // with only "id,name", which getCurveTypes accepts, throws
                    // ArrayIndexOutOfBoundsException here.
                    result.add(new PlanCurveManager.CurveType(Integer.parseInt(parts[0]), parts[1], parts[2]));
                }
            } else {
                // no DPU-specific section: fall back to the shared curve types
                count = config.GetConfig("curvetype", "num", 0);

                for(index = 0; index < count; ++index) {
                    line = config.GetConfig("curvetype", "type" + index, "");
                    parts = line.split(",");
                    result.add(new PlanCurveManager.CurveType(Integer.parseInt(parts[0]), parts[1], parts[2]));
                }
            }

            return result;
        }
    }

    /**
     * Returns general/interval, or 5 when the file or key is absent. The getters below follow the
     * same pattern with their own key and default.
     */
    public int getInterval() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            return 5;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            return config.GetConfig("general", "interval", 5);
        }
    }

    public String getConfigDir() {
        return X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
    }

    public int getDataMode() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            return 0;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            return config.GetConfig("general", "datamode", 0);
        }
    }

    /**
     * Default period is 1440 when the file or key is absent.
     */
    public int getPeriod() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            return 1440;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            return config.GetConfig("general", "period", 1440);
        }
    }

    /**
     * Each of the four timeout getters defaults to 20000 when the file or its key is absent.
     */
    public int getCallListTimeout() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            return 20000;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            return config.GetConfig("general", "calllisttimeout", 20000);
        }
    }

    public int getCallCurveTimeout() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            return 20000;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            return config.GetConfig("general", "callcurvetimeout", 20000);
        }
    }

    public int getDownloadTimeout() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            return 20000;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            return config.GetConfig("general", "downloadtimeout", 20000);
        }
    }

    public int getDeleteTimeout() {
        String dir = X2.getConfServer().GetConfig(RM.gs("工程目录")) + "/plancurve";
        File configFile = new File(dir + "/plancurveconfig.ini");
        if(!configFile.exists()) {
            return 20000;
        } else {
            IniConfig config = new IniConfig(dir + "/plancurveconfig.ini");
            return config.GetConfig("general", "deletetimeout", 20000);
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing PlanCurveManager instance.
     */
    class CurveType {
        int id;
        String name;
        String detail;

        public CurveType(int id, String name, String detail) {
            this.id = id;
            this.name = name;
            this.detail = detail;
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return this.detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        @Override
        public String toString() {
            // Displays that use toString, such as Swing lists and combo boxes, show the name.
            return this.name;
        }
    }
}
