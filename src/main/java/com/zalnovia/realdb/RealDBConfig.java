/*
 * Stores configuration values as Record_SYSTEM_AppConfig rows in one shared table, keyed by a
 * process type plus a key string. One set of overloads takes the numeric type; the other takes a
 * process name, which findByName maps to a type through the parallel ProcessDefine arrays. Lookups
 * are linear scans of the table. Setters either update the match or create, add and fill a new
 * record, then broadcast its key; save persists the table through RDBTools. Every public method is
 * synchronized because all of them overwrite the shared appconfig field, and findByName also
 * rewrites processType.
 */
package com.zalnovia.realdb;

import com.zalnovia.realdb.record.Record_SYSTEM_AppConfig;
import com.zalnovia.toolkits.sfinterface.Config;

public class RealDBConfig implements Config {
    /**
     * Resolved once, when the class loads, as table 108 of database 1. Both finders return null
     * when it is null.
     */
    static DBTable table =  JRDBSet.getInstance().getTable(1, 108);
    /**
     * Scratch slot that each public method overwrites with its lookup result, so two
     * unsynchronized callers would clobber each other's record.
     */
    Record_SYSTEM_AppConfig appconfig = null;
    /**
     * Set only by findByName as a side effect. The name-based setValue overloads read it
     * afterwards to tell an unknown process name (still 0) from a known name that has no record
     * yet.
     */
    private int processType=0;
    /**
     * Returns null for a null table, a processType of 0 or less, or a null or empty key. Otherwise
     * it returns the first record in table order whose type and key both match, so later
     * duplicates are never reached.
     */
    private Record_SYSTEM_AppConfig findByType(int processType, String strKey) {
        boolean fret = false;
        Record_SYSTEM_AppConfig conf = null;
        if (table == null || processType <= 0 ||
            strKey == null || strKey.length() == 0) {
            return conf;
        }

        for (int i = 0; i < table.getRecordCount(); i++) {
            conf = (Record_SYSTEM_AppConfig) table.getRecord(i);
            if (conf.get_iProcessType() == processType &&
                conf.get_strKey().equals(strKey)) {
                fret = true;
                break;
            }
        }
        // When no record matched, conf still holds the last record scanned, so the flag, not conf,
        // decides the result.
        if (fret) {
            return conf;
        }
        else {
            return null;
        }
    }

    /**
     * Falls back to defval only when no record exists; a stored null or empty value is returned as
     * is.
     */
    public synchronized String getValueString(int processType, String strKey,
                                              String defval) {
        appconfig = findByType(processType, strKey);
        if (appconfig == null) {
            return defval;
        }
        return appconfig.get_strValue();
    }

    public synchronized int getValueInt(int processType, String strKey,
                                        int defval) {
        appconfig = findByType(processType, strKey);
        if (appconfig == null) {
            return defval;
        }
        return appconfig.get_iValue();
    }

    /**
     * Returns the record key, or 0 if addRecord yields null. Fields are set on the record that
     * addRecord returns, not on the one create_record made. The broadcast is sent only after the
     * type, key and value are all in place.
     */
    public synchronized int setValue(int processType, String strKey,
                                     String value) {
        appconfig = null;
        appconfig = findByType(processType, strKey);

        if (appconfig == null) {
            appconfig = (Record_SYSTEM_AppConfig)table.create_record();
            appconfig = (Record_SYSTEM_AppConfig)table.addRecord(appconfig);
            if (appconfig == null) {
                return 0;
            }
            appconfig.set_iProcessType(processType);
            appconfig.set_strKey(strKey);
            appconfig.set_strValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        else {
            appconfig.set_strValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        return appconfig.key();
    }

    /**
     * On a new record only iValue is filled; strValue keeps whatever create_record gave it.
     */
    public synchronized int setValue(int processType, String strKey,
                                     int value) {
        appconfig = findByType(processType, strKey);

        if (appconfig == null) {
            appconfig = (Record_SYSTEM_AppConfig)table.create_record();
            appconfig = (Record_SYSTEM_AppConfig)table.addRecord(appconfig);
            if (appconfig == null) {
                return 0;
            }
            appconfig.set_iProcessType(processType);
            appconfig.set_strKey(strKey);
            appconfig.set_iValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        else {
            appconfig.set_iValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        return appconfig.key();
    }

    public synchronized void save() {
        RDBTools.getInstance().SaveData( table.getDbid(), table.getTableid());
    }

    /**
     * Does nothing when no matching record exists.
     */
    public synchronized void remove(int processType, String strKey) {
        appconfig = findByType(processType, strKey);
        if (appconfig != null) {
            table.removeRecord(appconfig.key());
        }
    }

    /**
     * Resets processType to 0, then finds the name's index in PROCESS_NAMES and takes the type at
     * the same index. For example, a match at index 2 yields PROCESS_TYPES[2]. An unknown name, a
     * null or empty argument, or a null table leaves processType at 0 and returns null.
     */
    private Record_SYSTEM_AppConfig findByName(String processName, String
                                               strKey) {
        boolean fret = false;
        Record_SYSTEM_AppConfig conf = null;
        processType = 0;
        if (table == null) {
            return conf;
        }
        if (processName == null || processName.length() == 0 ||
            strKey == null || strKey.length() == 0) {
            return conf;
        }

        for (int i = 0; i < ProcessDefine.PROCESS_TYPES.length; i++) {
            if (processName.equals(ProcessDefine.PROCESS_NAMES[i])) {
                processType = ProcessDefine.PROCESS_TYPES[i];
                fret = true;
                break;
            }
        }
        if (fret) {
           fret = false;
           for (int i = 0; i < table.getRecordCount(); i++) {
             conf = (Record_SYSTEM_AppConfig)table.getRecord(i);
             if (conf.get_iProcessType()==processType &&
                 conf.get_strKey().equals(strKey)) {
                 fret = true;
                 break;
             }
           }
        }
        if (fret) {
            return conf;
        }
        else {
            return null;
        }
    }

    public synchronized String getValueString(String processName, String strKey,
                                      String defval) {
        appconfig = findByName(processName, strKey);
        if (appconfig == null) {
            return defval;
        }
        return appconfig.get_strValue();
    }

    public synchronized int getValueInt(String processName, String strKey, int
                                        defval) {
        appconfig = findByName(processName, strKey);
        if (appconfig == null) {
            return defval;
        }
        return appconfig.get_iValue();
    }

    public synchronized int setValue(String processName, String strKey, String value) {
        appconfig = null;
        appconfig = findByName(processName, strKey);

        if (appconfig == null) {
            // 0 here means findByName could not resolve the process name or rejected the
            // arguments, so nothing is created and 0 is returned.
            if (processType <= 0) {
                return 0;
            }
            appconfig = (Record_SYSTEM_AppConfig)table.create_record();
            appconfig = (Record_SYSTEM_AppConfig)table.addRecord(appconfig);
            if (appconfig == null) {
                return 0;
            }
            appconfig.set_iProcessType(processType);
            appconfig.set_strKey(strKey);
            appconfig.set_strValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        else {
            appconfig.set_strValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        return appconfig.key();
    }

    public synchronized int setValue(String processName, String strKey, int value) {
        appconfig = findByName(processName, strKey);

        if (appconfig == null) {
            if (processType <= 0) {
                return 0;
            }
            appconfig = (Record_SYSTEM_AppConfig)table.create_record();
            appconfig = (Record_SYSTEM_AppConfig)table.addRecord(appconfig);
            if (appconfig == null) {
                return 0;
            }
            appconfig.set_iProcessType(processType);
            appconfig.set_strKey(strKey);
            appconfig.set_iValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        else {
            appconfig.set_iValue(value);
            table.broadcastAtID32(appconfig.key());
        }
        return appconfig.key();
    }

    public synchronized void remove(String processName, String strKey) {
        appconfig = findByName(processName, strKey);
        if (appconfig != null) {
            table.removeRecord(appconfig.key());
        }
    }

}
