/*
 * Callback that receives the check group drawing that raised the event.
 */
package events;

import RalraVio.GUI.CheckGroupDraw;

public interface CheckGroupListener {
    public abstract void onCheckGroup(CheckGroupDraw source);
}
