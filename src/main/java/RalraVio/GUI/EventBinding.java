/*
 * Pairs a timer script handler with a Vector of listened properties.
 */
package RalraVio.GUI;

import java.util.Vector;

public class EventBinding {
    /**
     * 关联脚本处理对象
     */
    public GSEventProcess.GSTimerScriptProcess handler;
    /**
     * 监听的属性列表。
     */
    public Vector listeners = new Vector();
}
