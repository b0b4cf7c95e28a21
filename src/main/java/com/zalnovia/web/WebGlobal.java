/*
 * Holds process-wide mode flags and two lists shared between threads, each guarded by its own
 * CriticalSection. getObject and getCommand both remove the most recently added entry, so both
 * lists are read newest first. Both return null when their list is empty, and both leave the
 * critical section in finally, including on the early returns.
 */
package com.zalnovia.web;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.util.ArrayList;

public class WebGlobal {

    /**
     * Set by Client.main when the process runs as a web client.
     */
    public static boolean isWeb = false;
    public static boolean isBigEndian = false;
    public static boolean isWebServer = false;
    public static boolean isControlMode = false;  /* here we add a mode for control indicator */

    /**
     * Set by Client.main to the host that the client connects to.
     */
    public static String webServerAddress = "";
    private static ArrayList<String> webcommand = new ArrayList<String>();
    private static ArrayList<WebObject> webcache = new ArrayList<WebObject>();

    private static CriticalSection csObj = new CriticalSection();
    private static CriticalSection csCommand = new CriticalSection();

    public static void setValue(int table_id, int record_id, int field_index, int field_type, Object value) {

    }

    public static WebObject getObject() {
        csObj.enter();
        WebObject obj = null;
        try {
            if (webcache == null || webcache.isEmpty()) {
                return null;
            }

            // Takes the entry from the end of the list, i.e. the one added last.
            obj = webcache.remove(webcache.size() - 1);
            if (obj == null) {
                return null;
            }

        } catch (Exception e) {
        } finally {
            csObj.leave();
        }
        return obj;
    }
    /**
     * The command is appended under csCommand, so a getCommand on another thread cannot see the
     * list while it is being changed.
     */
    public static void doCommand(String command){
        csCommand.enter();
        try{
            webcommand.add(command);
        }catch(Exception ex){
        }finally{
            csCommand.leave();
        }
    }
    public static String getCommand(){
        csCommand.enter();
        String command = null;
        try {
            if (webcommand == null || webcommand.isEmpty()) {
                return null;
            }
            // After commands "a" then "b" are added, the first call returns "b" and the next
            // returns "a".
            command = webcommand.remove(webcommand.size() - 1);
            if (command == null){
                return null;
            }
        } catch (Exception e) {
        } finally {
            csCommand.leave();
        }
        return command;
    }
}
