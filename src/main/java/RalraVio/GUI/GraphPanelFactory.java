package RalraVio.GUI;

import javax.swing.JPanel;

/**
 * 从结点对象创建Panel
 */
public interface GraphPanelFactory
{
    /**
     * 根据图形资源对象以及目标角色创建一个Panel
     */
    JPanel realizePanelFromGraph(String resId, String target);
}
