/*
 * Provides the event query tool as an app runner, building a new EventQueryScheme with enabled
 * set, and an EventQueryPanel around it, in each entry point. createApp returns the panel to the
 * caller, initialize embeds it in this frame panel, and runApp shows it in a modal dialog,
 * optionally bound to one IO record. destroy and destory release the current panel, and closing
 * the dialog calls destroy.
 */
package com.zalnovia.eventviewer;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.ui.JDialogEx;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.wm.FramePanel;

import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BuildInEventQueryRunner
        extends FramePanel
        implements AppRunner {

    /**
     * Modal dialog sized 100 pixels smaller than its parent in each dimension and centered on it:
     * a 1024x768 parent at (0,0) gives a 924x668 dialog at (50,50). Because it is modal,
     * setVisible(true) in the constructor blocks until the dialog closes.
     */
    class EventQueryDialog
            extends JDialogEx {
        public EventQueryDialog(JFrame parent,String title,
                                EventQueryPanel panel) {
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
        /**
         * Releases the runner's panel before disposing, so the runner does not keep a panel from a
         * closed dialog.
         */
        protected void processWindowEvent(WindowEvent e) {
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                BuildInEventQueryRunner.this.destroy();
                dispose();
                setVisible(false);
            }
        }
    }

    EventQueryPanel queryPanel = null;
    EventQueryScheme scheme = null;

    public BuildInEventQueryRunner() {
        setLayout(new java.awt.BorderLayout());
        setDescription(RM.gs("事项查询"));
        setType("EVENTQUERY");
    }

    public JPanel createApp(Object param,
                            JFrame frameInstance) {
        scheme = new EventQueryScheme();
        scheme.enabled = true;
        queryPanel = new EventQueryPanel(scheme);
        queryPanel.initialize(true, frameInstance, null);
        return queryPanel;
    }

    /**
     * Does nothing when no panel is held, so repeated calls are harmless; unlike destory, it
     * leaves the panel in this container.
     */
    public void destroy() {
        if (queryPanel != null) {
            queryPanel.destroy();
            queryPanel = null;
            scheme = null;
        }
    }

    /**
     * Also removes the panel from this container, as needed after initialize added it.
     */
    public void destory() {
        if (queryPanel != null) {
            remove(queryPanel);
            queryPanel.destroy();
            queryPanel = null;
            scheme = null;
        }
    }

    public String getAppDescription() {
        return RM.gs("事项查询");
    }

    /**
     * The path has no leading slash, so the image is resolved relative to this class's package.
     */
    private ImageIcon loadIcon(String name) {
        String imgPath = "images/" + name;
        return new ImageIcon(getClass().getResource(imgPath));
    }

    public boolean isClosable() {
        return true;
    }

    public ImageIcon getIcon(){
        return loadIcon("research.gif");
    };

    /**
     * A non-null param must be an integer IO index found in DPUManager.tableIOBoard, otherwise
     * nothing opens. That index is passed to the panel, and the IO name is appended to the title.
     * A null param opens the query with no IO index. The call returns once the modal dialog
     * closes.
     */
    public void runApp(Object param,
                       JFrame frameInstance) {
        if(param!=null)
        {
            String ioId=param.toString();
            int ioIndex;
            try
            {
                ioIndex=Integer.parseInt(ioId);
            }catch(NumberFormatException e){return;}

            // The returned instance is unused; the call only has to run before the static table is
            // read.
            DPUManager.getInstance();
            Record_SCADA_IO scadaIO=(Record_SCADA_IO)DPUManager.tableIOBoard.findByKey(ioIndex);
            if(scadaIO==null)
                return;
            scheme = new EventQueryScheme();
            scheme.enabled = true;
            queryPanel = new EventQueryPanel(scheme);
            queryPanel.initialize(true, frameInstance, Integer.valueOf(ioIndex));
            String title=RM.gs("事项查询器")+":"+scadaIO.get_ioName();
            EventQueryDialog appDlg = new EventQueryDialog(frameInstance, title, queryPanel);
        }
        else
        {
            scheme = new EventQueryScheme();
            scheme.enabled = true;
            queryPanel = new EventQueryPanel(scheme);
            queryPanel.initialize(true, frameInstance, null);
            String title=RM.gs("事项查询器");
            EventQueryDialog appDlg = new EventQueryDialog(frameInstance, title, queryPanel);
        }
    }

    /**
     * Uses the window manager's frame as the panel's owner and fills the center of the border
     * layout set in the constructor.
     */
    public boolean initialize(Object param,
                              int openMode) {
        scheme = new EventQueryScheme();
        scheme.enabled = true;
        queryPanel = new EventQueryPanel(scheme);
        queryPanel.initialize(true, getFrameWindow().getWindowManager().getJFrame(), null);
        this.add(queryPanel, java.awt.BorderLayout.CENTER);
        return true;
    }
}
