/*
 * Provides the log query tool as an app runner, creating a new LogQueryConfig and LogQueryPanel in
 * each entry point. createApp and initialize enable autoRefresh and either return the panel or
 * embed it here. runApp instead enables includeAll and shows the panel in a modal dialog whose
 * closing calls destroy. destroy and destory release the current panel.
 */
package com.zalnovia.eventviewer;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.ui.JDialogEx;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.wm.FramePanel;

import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BuildInLogQueryRunner extends FramePanel implements AppRunner
{
    LogQueryPanel logQueryPanel=null;
    LogQueryConfig config=null;
    /**
     * Same sizing as the event query dialog: 100 pixels smaller than the parent in each dimension
     * and centered, with the constructor blocking until the modal dialog closes.
     */
    class LogQueryDialog extends JDialogEx
    {
        public LogQueryDialog(JFrame parent,String title, LogQueryPanel panel)
        {
            super(parent,title,true);
            getContentPane().setLayout(new java.awt.BorderLayout());
            getContentPane().add(panel,java.awt.BorderLayout.CENTER);
            //Package the frame
            panel.setParent(this);
            pack();
            java.awt.Rectangle rect=parent.getBounds();

            int defW=rect.width-100;
            int defH=rect.height-100;
            int defX=(rect.width-defW)/2+rect.x;
            int defY=(rect.height-defH)/2+rect.y;

            setBounds(defX,defY,defW,defH);

            setVisible(true);
        }
        protected void processWindowEvent(WindowEvent e) {
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                BuildInLogQueryRunner.this.destroy();
                dispose();
                setVisible(false);
            }
        }
    }

    public BuildInLogQueryRunner()
    {
        setLayout(new java.awt.BorderLayout());
        setDescription(RM.gs("日志查询"));
        setType("LOGQUERY");
    }
    public JPanel createApp(Object param,JFrame frameInstance)
    {
        config=new LogQueryConfig();
        config.autoRefresh = true;
        logQueryPanel = new LogQueryPanel(config);
        logQueryPanel.initialize(true, frameInstance, null);
        return logQueryPanel;
    }

    /**
     * Does nothing when no panel is held. The panel stays in this container; destory also removes
     * it.
     */
    public void destroy()
    {
        if(logQueryPanel!=null)
        {
            logQueryPanel.destroy();
            logQueryPanel=null;
            config=null;
        }
    }
    public String getAppDescription()
    {
        return RM.gs("日志查询");
    }
    /**
     * Resolved relative to this class's package, since the path has no leading slash.
     */
    private ImageIcon loadIcon(String name)
    {
        String imgPath ="images/"+name;
        return new ImageIcon(getClass().getResource(imgPath));

    }
    public boolean isClosable()
    {
        return true;
    };
    public ImageIcon getIcon()
    {
        return loadIcon("research.gif");
    }
    /**
     * param is ignored. Only this path sets includeAll rather than autoRefresh, and the call
     * returns after the dialog closes.
     */
    public void runApp(Object param,JFrame frameInstance)
    {
        config=new LogQueryConfig();
        config.includeAll=true;
        logQueryPanel=new LogQueryPanel(config);
        logQueryPanel.initialize(true,frameInstance,null);
        String title=RM.gs("日志查询");
        LogQueryDialog appDlg=new LogQueryDialog(frameInstance,title,logQueryPanel);
    }
    /**
     * The owner frame comes from the window manager, and the panel fills the center of the
     * constructor's border layout.
     */
    public boolean initialize(Object param,int openMode)
    {
        config=new LogQueryConfig();
        config.autoRefresh = true;
        logQueryPanel = new LogQueryPanel(config);
        logQueryPanel.initialize(true, getFrameWindow().getWindowManager().getJFrame(), null);
        this.add(logQueryPanel, java.awt.BorderLayout.CENTER);
        return true;
    }
    /**
     * Removes the panel from this container before destroying it, undoing what initialize added.
     */
    public void destory()
    {
        if(logQueryPanel!=null)
        {
            remove(logQueryPanel);
            logQueryPanel.destroy();
            logQueryPanel=null;
            config=null;
        }
    }
}
