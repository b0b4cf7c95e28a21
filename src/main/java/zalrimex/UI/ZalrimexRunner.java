/*
 * Implements the AppRunner hooks around one ZalrimexPanel held in the Zalrimex field. createApp,
 * runApp and destroy share that field, and the inner dialog reads it, so the field must be set
 * before the dialog is built. The remaining hooks report a description, that the app cannot be
 * closed, and that it has no icon.
 */
package zalrimex.UI;

import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Hosts one ZalrimexPanel, either embedded through createApp or in a modeless dialog through runApp.
 */
public class ZalrimexRunner implements AppRunner
{
    ZalrimexPanel Zalrimex = null;

    
    public ZalrimexRunner()
    {
    }
    
    class InternalDialog extends JDialog
    {
        /**
         * Modeless; sized 100 pixels narrower and shorter than parent and centred on it, so a 1000
         * by 800 parent at 0,0 gives 900 by 700 at 50,50.
         */
        public InternalDialog(JFrame parent,String title)
        {
            super(parent,title,false);
            getContentPane().add(Zalrimex);
            pack();
            Rectangle frmSize = parent.getBounds();
            int width = frmSize.width-100;
            int height = frmSize.height-100;
            setBounds((frmSize.width-width)/2+frmSize.x,
                (frmSize.height-height)/2+frmSize.y,
                width,height);
            setVisible(true);
        }
        /**
         * On closing, destroys the runner's current panel before disposing of the dialog.
         */
        protected void processWindowEvent(WindowEvent e)
        {
            if (e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                ZalrimexRunner.this.destroy();
                dispose();
                setVisible(false);
            }            
        }
    }

    InternalDialog dialog = null;

    public JPanel createApp(Object appContainer,JFrame parent)
    {
        // Returns null while a panel exists, so only one is created until destroy clears the
        // field.
        if (Zalrimex != null) return null;
        Zalrimex = new ZalrimexPanel();
        Zalrimex.jbInit();
        return Zalrimex;
    }

    public void destroy()
    {
        if (Zalrimex != null)
        {
            Zalrimex.destroy();
            Zalrimex = null;
        }
    }


    public String getAppDescription()
    {
        return "CyberControl数据分析工具";
    }

    public boolean isClosable()
    {
        return false;
    }

    public ImageIcon getIcon()
    {
        return null;
    }
    
    /**
     * Unlike createApp, always builds a new panel; an earlier dialog still open is closed and its
     * panel destroyed, while an embedded panel stays with its desk tab.
     */
    public void runApp(Object appContainer,JFrame parent)
    {
        if (dialog != null && dialog.isDisplayable())
        {
            dialog.dispose();
            destroy();
        }
        Zalrimex = new ZalrimexPanel();
        Zalrimex.jbInit();
        
        dialog = new InternalDialog(parent,"CyerControl数据分析工具");

    }
}
