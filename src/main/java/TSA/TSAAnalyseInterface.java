/*
 * Hosts a TSAAnalysePanel in the centre of a BorderLayout inside a FramePanel, with two
 * lifecycles: initialize and destory for the window manager, and createApp and destroy for the
 * AppRunner side. Both start paths build and initialize the panel before adding it.
 */
package TSA;

import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TSAAnalyseInterface extends FramePanel implements AppRunner
{
	TSAAnalysePanel analysePanel=null;
    
    public TSAAnalyseInterface() 
    {
    		setDescription("疲劳分析计算");
    		setType("TSAAnalyse");
  		  	setLayout(new BorderLayout());
    }

    @Override
    public boolean initialize(Object application, int appId)
    {		
    		// The owner frame is taken from the window manager; createApp receives it as a
    		// parameter instead.
    		analysePanel=new TSAAnalysePanel(this.getFrameWindow().getWindowManager().getJFrame());
    		analysePanel.initialize();
    		add(analysePanel,BorderLayout.CENTER);
    		
    		return true;
    }
    @Override
    public void destory()
    {
    		// The panel is removed before it is destroyed, so this must follow initialize or
    		// createApp, and it runs once per panel because the field is cleared afterwards.
    		remove(analysePanel);
		analysePanel.destroy();
		analysePanel= null;		
    }
    
    //////////Runner接口函数/////////

	public JPanel createApp(Object application, JFrame mainFrame)
	{		
	       analysePanel=new TSAAnalysePanel(mainFrame);
	  	   analysePanel.initialize();
		   add(analysePanel,BorderLayout.CENTER);
		   return this;	
	}

	public void destroy()
	{	
	  	   remove(analysePanel);
		   analysePanel.destroy();
		   analysePanel= null;		
	}
	
	public String getAppDescription()
	{		
		 return "疲劳分析计算";
	}

	public void runApp(Object parent, JFrame frame)
	{

	}

	public boolean isClosable() {
		return true;
	}
	
}
