package BelteLix;

import com.zalnovia.DCSHMI.Application.TSX.damp.DampPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 轴系扭振模态阻尼计算面板：承载阻尼波形分析面板DampPanel（录波打开、选曲线、阻尼计算，
 * 计算经DampInterface）。
 */
public class BelteLixPanel extends JPanel
{
	JFrame frame;
	DampPanel dampPanel = null;

	public BelteLixPanel(JFrame frame)
	{
		this.frame = frame;
		setLayout(new BorderLayout());
	}

	public void initialize()
	{
		dampPanel = new DampPanel(frame);
		add(dampPanel, BorderLayout.CENTER);
	}

	/**
	 * Removes the panel before releasing it. When initialize has not run, or destroy already ran,
	 * this does nothing.
	 */
	public void destroy()
	{
		if (dampPanel != null)
		{
			remove(dampPanel);
			dampPanel.release();
			dampPanel = null;
		}
	}
}
