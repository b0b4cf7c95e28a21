/*
 * Filters parsed trace messages and hands the text of accepted ones to a ViewPanel. fill takes a
 * Vector of TraceMessage objects and drops the whole batch when no listener is set or the listener
 * reports ready. Otherwise each message that every enabled filter accepts goes to
 * listener.updateValue with a code: 0 for TX, 1 for RX, 2 for unknown. The Vector returned by
 * getFilters is the same list fill checks, so edits made to it in place apply from the next call.
 * The paused field is only set and read through pause, resume and isPaused; fill does not look at
 * it.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IXConf;

import java.util.Vector;

public final class MessageDispatcher implements VectorFiller
{
    private PluginController context;
    private boolean paused  = false;

    private Vector filters = new Vector();

    private ViewPanel listener;

    public MessageDispatcher(PluginController context) {

        this.context = context;

        IXConf config = context.getConfig();

        if(config!=null)
        {
            config.GetConfig("FEPUIFrameView", "filter", "");
        }
    }

    public Vector getFilters() {
        return filters;
    }

    public void fill(Object holder, Vector vector)
    {
        if(listener==null)
        {
            return;
        }

        // A ready listener causes the whole batch to be ignored.
        if(listener.getReady() ) {
                return;
         }

        if(vector==null)
        {
            return;
        }

        for(Object obj : vector)
        {
            // Every element must be a TraceMessage, or this cast throws ClassCastException.
            TraceMessage message = (TraceMessage)obj;

            if(message==null)
            {
                continue;
            }

            boolean flag = true;

            // A message is shown only if every enabled filter accepts it
            for(Object filter : filters)
            {
                // With no filters, or none enabled, flag stays true and the message passes. The
                // first enabled filter that rejects the message ends the check.
                if(((AbstractFilter)filter).isEnabled() &&
                   !((AbstractFilter)filter).accepts(message))
                {
                    flag = false;

                    break;
                }
            }

            if(!flag)
            {
                continue;
            }

            String messageText = message.text;

            // TX text is shown unless the listener is paused, and RX text unless it is running.
            // Unknown text is always shown. ACK messages (type 2) match no branch and are dropped.
            if(message.isTx())
            {
                if( !listener.getPaused() )
                {
                    listener.updateValue(messageText, 0);
                }

            } else if(message.isRx())
            {
                if( !listener.getRunning() )
                {
                    listener.updateValue(messageText, 1);
                }

            } else if(message.isUnknown())
            {
                listener.updateValue(messageText, 2);
            }
        }

    }

    /**
     * Until a listener is set, fill discards everything.
     */
    public void setListener(ViewPanel listener) {
        this.listener = listener;
    }

    public void reset() {

    }

    public void pause()
    {
        paused = true;
    }

    public void resume()
    {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

}
