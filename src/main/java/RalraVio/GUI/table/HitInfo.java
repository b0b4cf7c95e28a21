/*
 * Gives access to a view's list of world objects and its script action context.
 */
package RalraVio.GUI.table;

import RalraVio.GUI.ScriptPanelContext;
import RalraVio.World.WorldObjCollection;

public interface HitInfo {
    WorldObjCollection getObjList();
    ScriptPanelContext getActionEnv();
}
