/*
 * Holds one client's name, the time it was last heard from, and a flag marking that it has not yet
 * been sent full data. New entries start as seen now and flagged.
 */
package com.zalnovia.web;

/**
 * ServerEntry: stores the server information in memory
 * 
 */
public class ServerEntry {
    String name;
    long lastSeen;
    boolean pendingReport;

    public ServerEntry(String name) {
        this.name = name;
        this.lastSeen = System.currentTimeMillis();
        this.pendingReport = true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
}
