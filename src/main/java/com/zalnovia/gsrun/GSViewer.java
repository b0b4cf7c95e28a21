/*
 * Keeps a process-wide, lazily created registry of WindowManager instances that can be read by
 * index or as an array. It also creates and destroys JBook spreadsheet objects and exposes two
 * book lists that getBook and freeBook never change.
 */
package com.zalnovia.gsrun;

import com.f1j.swing.engine.ss.JBook;
import com.zalnovia.wm.WindowManager;

import java.util.ArrayList;

public class GSViewer {
    public static GSViewer gsViewer = null;

    private ArrayList windowManagers = new ArrayList();
    private ArrayList freeBooks = new ArrayList();
    private ArrayList busyBooks = new ArrayList();

    public static GSViewer getInstance()
    {
        if(gsViewer==null)
        {
            gsViewer = new GSViewer();
        }
        return gsViewer;
    }

    private GSViewer() {
    }

    public void addWindowManager(WindowManager wm)
    {
        windowManagers.add(wm);
    }
    /**
     * Returns null for an empty list or an index outside 0 to size minus 1.
     */
    public WindowManager getWindowManager(int i)
    {
        if(windowManagers.size()==0)
            return null;
        if(i<0||i>=windowManagers.size())
            return null;
        return (WindowManager)windowManagers.get(i);
    }
    public WindowManager[] getWindowManager()
    {
        WindowManager[] windowManagerArray = new WindowManager[windowManagers.size()];
        for(int i=0;i<windowManagerArray.length;i++)
        {
            windowManagerArray[i] = (WindowManager)windowManagers.get(i);
        }
        return windowManagerArray;
    }

    /**
     * Creates a new JBook on each call; the free and busy lists are not consulted.
     */
    public synchronized JBook getBook()
    {
        return new JBook();
    }
    public synchronized void freeBook(JBook book)
    {
        book.destroy();
        book = null;
    }

    /**
     * Returns the live list, not a copy, so callers' changes are shared.
     */
    public ArrayList getFreeBook() {
        return freeBooks;
    }

    public ArrayList getBusyBook() {
        return busyBooks;
    }
}
