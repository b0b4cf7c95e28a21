/*
 * Hosts a BelteLixPanel in the centre of a BorderLayout inside a FramePanel, with two lifecycles:
 * the window manager calls initialize and destory, and the AppRunner side calls createApp and
 * destroy. Each start path builds and initializes a panel before adding it, and each stop path
 * removes, destroys and clears it.
 */
package BelteLix;

import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BelteLixInterface extends FramePanel implements AppRunner
{
	BelteLixPanel dampPanel=null;
    
    public BelteLixInterface() 
    {
    		setDescription("CSC815轴系扭振模态阻尼计算");
    		setType("BelteLix");
  		  	setLayout(new BorderLayout());
    }

    @Override
    public boolean initialize(Object application, int appId)
    {		
    		// The owner frame comes from the window manager here, whereas createApp is handed it
    		// directly.
    		dampPanel=new BelteLixPanel(this.getFrameWindow().getWindowManager().getJFrame());
    		dampPanel.initialize();
    		add(dampPanel,BorderLayout.CENTER);
    		
    		return true;
    }
    @Override
    public void destory()
    {
    		remove(dampPanel);
		dampPanel.destroy();
		dampPanel= null;		
    }
    
    //////////Runner接口函数/////////

	public JPanel createApp(Object application, JFrame mainFrame)
	{		
	       dampPanel=new BelteLixPanel(mainFrame);
	       dampPanel.initialize();
		   add(dampPanel,BorderLayout.CENTER);
		   return this;			   
	}
	
	public void destroy()
	{	
	  	   remove(dampPanel);
		   dampPanel.destroy();
		   dampPanel= null;		
	}
	
	public String getAppDescription()
	{		
		 return "CSC815轴系扭振模态阻尼计算";
	}

	public void runApp(Object parent, JFrame frame)
	{

	}

	public boolean isClosable() {
		return true;
	}
	
}
