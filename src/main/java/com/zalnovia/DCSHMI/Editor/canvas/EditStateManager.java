/*
 * Keeps one lazily created instance holding an on/off edit flag, plus two listener lists. Both
 * activate and deactivate first call each pre listener's confirm with the flag as it is before the
 * change. If any pre listener throws ConfigException, the exception propagates at once, so the
 * flag stays unchanged and no post listener is called. Otherwise the flag is set, and each post
 * listener gets setSelected with the new value. Listeners join and leave through the add and
 * remove methods, and the Vector keeps them in call order.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import java.util.Enumeration;
import java.util.Vector;

public final class EditStateManager
{
    private boolean active = false;
    private Vector  postListeners = new Vector();//calling after status changed
    private Vector  preListeners = new Vector();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static EditStateManager instance;

    private EditStateManager()
    {
    }

    public static EditStateManager getInstance()
    {
        if(instance == null)
        {
            instance = new EditStateManager();
        }

        return instance;
    }

    public boolean isActive()
    {
        return active;
    }

    public void activate() throws ConfigException
    {
        Enumeration itr = this.preListeners.elements();
        while(itr.hasMoreElements())
        {
            CloseGuard listener = (CloseGuard)itr.nextElement();
            try
            {
                // Receives the state before the change, for example false when activating from
                // inactive.
                listener.confirm(this.active);
            }
            catch(ConfigException e)
            {
            	// Rethrowing leaves the remaining pre listeners unasked and skips the flag update
            	// below.
            	throw e;
            }
        }

        // Set only after every pre listener has returned without throwing.
        this.active = true;
        itr = this.postListeners.elements();
        while(itr.hasMoreElements())
        {
            Selectable2 listener = (Selectable2)itr.nextElement();
            // Passes the new value, so during activate every post listener sees true.
            listener.setSelected(this.active);
        }
    }

    public void deactivate() throws ConfigException
    {
        Enumeration itr = this.preListeners.elements();
        
        while(itr.hasMoreElements())
        {
            CloseGuard listener = (CloseGuard)itr.nextElement();
            try
            {
                listener.confirm(this.active);
            }
            catch(ConfigException e)
            {
                throw e;
            }
        }

        // Like activate, this line is reached only when no pre listener threw.
        this.active = false;
        itr = this.postListeners.elements();
        while(itr.hasMoreElements())
        {
            Selectable2 listener = (Selectable2)itr.nextElement();
            listener.setSelected(this.active);
        }
    }

    public void addPostListener(Selectable2 listener)
    {
        this.postListeners.add(listener);
    }

    public void removePostListener(Selectable2 listener)
    {
        this.postListeners.remove(listener);
    }

    public void addPreListener(CloseGuard listener)
    {
        this.preListeners.add(listener);
    }

    public void removePreListener(CloseGuard listener)
    {
        this.preListeners.remove(listener);
    }
}
