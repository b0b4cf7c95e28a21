/*
 * Records one sequence-control run as a start record, step detail records and an over record, each
 * written through Log.writeRCLog under one id built from the current time and the run number.
 * WriteLogSRStart must come first, since it sets that id and, when keepHistory is on, creates the
 * detail list and keeps the start record; later calls add to that list and keep the over record.
 * ShowLog does nothing without history; otherwise it builds a DPU filter list from the real-time
 * database and shows the kept records of the latest run in a modal EventLogPanel dialog.
 */
package com.zalnovia.hisjava.facade;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.eventviewer.EventLogPanel;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.logsystem.SRLogDetail;
import com.zalnovia.realdb.logsystem.SRLogOver;
import com.zalnovia.realdb.logsystem.SRLogStart;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.wm.WindowManager;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JDialog;

public class SeriesControlLog
{
	private String logId = null;
    private boolean keepHistory = false;
	private SRLogStart lastStart = null;
	private SRLogOver lastOver = null;
	/**
	 * Created anew by each WriteLogSRStart only when keepHistory is on; holds the latest run's
	 * SRLogDetail records in write order.
	 */
	private ArrayList details = null;
	public SeriesControlLog(boolean m_keepHistory)
	{
        this.keepHistory = m_keepHistory;
	}

	public void WriteLogSRStart(int srID)
	{
		logId = buildLogId(srID);
		SRLogStart start = new SRLogStart(logId, srID);
		Log.writeRCLog(start);
        if(this.keepHistory)
        {
            // A fresh list drops the previous run's details; without keepHistory it stays null and
            // is never touched.
            details = new ArrayList();
            lastStart = start;
        }
	}

	public void WriteLogSRDetail(int srID, int step, String soeinfo)
	{
		SRLogDetail detail = new SRLogDetail(logId,srID,step, soeinfo);
		Log.writeRCLog(detail);
        if(this.keepHistory)
        {
            details.add(detail);
        }
	}

	public void WriteLogSROver(boolean success,String errMsg)
	{
		SRLogOver over = new SRLogOver(logId,success,errMsg);
		Log.writeRCLog(over);
        if(this.keepHistory)
            lastOver = over;
	}

    /**
     * Needs a prior WriteLogSRStart with history on, because the title reads lastStart; lastOver
     * is still null if the run has not finished.
     */
    public void ShowLog()
    {
        if(!keepHistory) //这种情况不需要显示。
        {
            return ;
        }
        ArrayList ii = new ArrayList();
        TableRecord[] tt = JRDBSet.getInstance().getTable(21,2101).getRecord();
        // The filter list starts with key 0 labelled 全部, then one NamedValue of key and name per
        // record from getTable(21, 2101), each cast to Record_SCADA_DPU.
        ii.add(new NamedValue(0,"全部"));
        for (int i=0;i<tt.length;i++)
        {
            Record_SCADA_DPU dpu = (Record_SCADA_DPU)tt[i];
            NamedValue nv = new NamedValue(dpu.key(),dpu.get_dpuName());
            ii.add(nv);
        }
        String tabName1 = "顺控日志";
        final int activeScreenIndex = DCSSystem.getActiveScreen();
        WindowManager wm = GSViewer.getInstance().getWindowManager(activeScreenIndex);
        JDialog eventDlg = new JDialog(wm.getJFrame(),tabName1+"-"+this.lastStart.SRName,true);
        final EventLogPanel st1 = new EventLogPanel();
        st1.fillLogTable(lastStart,lastOver,details,ii) ;
        st1.setPreferredSize(new Dimension(800,600));
        eventDlg.getContentPane().add(st1);
        // releaseBook runs when the dialog is disposed; DISPOSE_ON_CLOSE below makes closing the
        // window dispose it, which is what fires windowClosed.
        java.awt.event.WindowAdapter wa = new java.awt.event.WindowAdapter(){
            public void windowClosed(java.awt.event.WindowEvent we)
            {
                st1.releaseBook();
            }
        };
        eventDlg.addWindowListener(wa);
        eventDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        eventDlg.pack();
        JideSwingUtilities.centerWindow(eventDlg);
        // The dialog is modal, so this call blocks until the user closes it.
        eventDlg.setVisible(true);
    }

	/**
	 * Joins the time in milliseconds and the run id with a colon, e.g. time 1234 and srid 5 give
	 * "1234:5"; two starts of one run in the same millisecond share an id.
	 */
	private String buildLogId(int srid)
	{
		long ctm = System.currentTimeMillis();
		String ret = "" + ctm + ":" + srid;
		return ret;
	}


    public static void main(String[] args)
    {
        SeriesControlLog log = new SeriesControlLog(false);
        String str = log.buildLogId(5);
        System.out.println(str);
    }
}
