package ElleLor;

import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Mirrors TSAAnalyseInterface. Both start paths, initialize and createApp, create a fresh
 * elePanel and add it at CENTER.
 */
public class ElleLorInterface extends FramePanel implements AppRunner
{
	ElleLorPanel elePanel=null;
    
    public ElleLorInterface() 
    {
    		setDescription("电气量模态计算");
    		setType("ElleLor");
  		  	setLayout(new BorderLayout());
    }

    /**
     * Takes the owning JFrame from the frame window's window manager and always returns true. Each
     * call replaces elePanel without removing an earlier one.
     */
    @Override
    public boolean initialize(Object application, int appId)
    {		
    		elePanel=new ElleLorPanel(this.getFrameWindow().getWindowManager().getJFrame());
    		elePanel.initialize();
    		add(elePanel,BorderLayout.CENTER);
    		
    		return true;
    }
    @Override
    public void destory()
    {
    		// Only valid after a start call; a second teardown meets a null panel.
    		remove(elePanel);
		elePanel.destroy();
		elePanel= null;		
    }
    
    //////////Runner接口函数/////////

	public JPanel createApp(Object application, JFrame mainFrame)
	{		
	       elePanel=new ElleLorPanel(mainFrame);
	       elePanel.initialize();
		   add(elePanel,BorderLayout.CENTER);
		   // Returns this wrapper with elePanel inside it, not elePanel itself.
		   return this;			   
	}
	
	/**
	 * Runner teardown with the same steps and order as destory: detach the panel, release it, then
	 * drop the reference.
	 */
	public void destroy()
	{	
	  	   remove(elePanel);
		   elePanel.destroy();
		   elePanel= null;		
	}
	
	public String getAppDescription()
	{		
		 return "电气量模态计算";
	}

	/**
	 * Does nothing; all setup happens in createApp.
	 */
	public void runApp(Object parent, JFrame frame)
	{

	}

	public boolean isClosable() {
		return true;
	}
	
}
