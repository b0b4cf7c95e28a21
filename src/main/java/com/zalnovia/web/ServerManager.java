/*
 * Keeps the list of clients known from their heartbeats. The list is shared between the
 * message-listener thread, which records heartbeats, and the polling thread, which expires and
 * reports clients. A heartbeat either refreshes an entry's last-seen time or adds a new flagged
 * entry, and every add or removal is passed on to the status window. On each cycle the polling
 * side calls removeTimedOutServers and then hasNewClient, which consumes the flags. List walks
 * take the CriticalSection lock.
 */
package com.zalnovia.web;

import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.mqobject.HeartBeat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ServerManager: manages client registrations
 * 
 */
public class ServerManager {
    WebStatus status = null;
    public ArrayList servers = new ArrayList();
    public CriticalSection lock = new CriticalSection();
    
    public ServerManager(WebStatus status) {
        this.status = status;
    }
    
    public void onHeartBeat(HeartBeat heart) {
        lock.enter();
        // The search leaves entry null unless a name equal to the heartbeat's address was found,
        // so the branch below chooses between adding and refreshing.
        ServerEntry entry = null;
        Iterator iter = servers.iterator();        
        while (iter.hasNext()) {
            entry = (ServerEntry)iter.next();
            if (entry.getName().equals(heart.ipAddress)) {
                break;
            }
            entry = null;
        }        
        lock.leave();
        if (entry == null) {
            this.addServer(new ServerEntry(heart.getIpAddress()));            
        } else {
            entry.lastSeen = System.currentTimeMillis();
        }        
    }
    
    /**
     * add new client into list
     * @param server 
     */
    public void addServer(ServerEntry server) {                
        lock.enter();
        try {
            servers.add(server);
        } catch (Exception ex) {            
        } finally {
            lock.leave();
        }        
        // The status window is told after the lock is released, so its list update does not run
        // while the lock is held.
        this.status.onAddServer(server.name);
    }
    
    /**
     * removes timed out clients
     */
    public void removeTimedOutServers() {
        lock.enter();
        try {
            Iterator iter = servers.iterator();            
            ServerEntry server = null;
            long now = System.currentTimeMillis();
            while (iter.hasNext()) {
                server = (ServerEntry)iter.next();
                // Math.abs makes a last-seen time that lies ahead of now, as after a clock change,
                // also count by its distance from now.
                if (Math.abs(now - server.getLastSeen()) > WebConfig.TIMEOUT) {
                    System.err.println("servermanager check1:" + server.name + " is terminated");
                    status.onRemoveServer(server.name);
                    // Removing through the iterator rather than the list lets the walk continue
                    // past the removed entry.
                    iter.remove();                    
                }
            }
        } catch (Exception ex) {
            System.err.println("servermanager check e:" + ex);
        } finally {
            lock.leave();
        }    
    }
    
    /**
     * checks if there are any new clients found
     * @return
     */
    public boolean hasNewClient() {
        boolean res = false;
        lock.enter();
        try {
            Iterator iter = servers.iterator();
            ServerEntry server = null;
            while (iter.hasNext()) {
                server = (ServerEntry)iter.next();
                // Every flag is cleared in one pass, so several clients arriving together cause
                // one full-data send, and later calls return false until another client is added.
                if (server.pendingReport) {                    
                    res = true;                    
                    server.pendingReport = false;
                }
            }
        } catch (Exception ex) {
            System.err.println("servermanager hasClient:" + ex);
        } finally {
            lock.leave();
        }       
        return res;
    }

    /**
     * Clears the registeration list
     */
    public void clearServers() {
        this.servers.clear();
    }
}
