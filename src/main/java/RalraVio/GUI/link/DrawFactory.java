/*
 * Picks a drawing delegate for a draw object from the level of its world object's logical model.
 * Level 2 gives UnitDraw, and level 3 gives LogicBoxDelegate only when exactly one terminal is
 * exposed. In every other case the result is null: no world object, no model, a different level,
 * or an object that is not a TerminalProvider.
 */
package RalraVio.GUI.link;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.Logical.EntryList;
import RalraVio.World.JWorldObj;

public final class DrawFactory {
  public final static BaseDrawDelegate create(BaseDrawOb ob)
  {
        JWorldObj ownObj=ob.getRealOBj();
        if(ownObj==null)
            return null;
        EntryList logicalUnitModel=ownObj.getLogicalUnitModel();
        if(logicalUnitModel==null)
            return null;
        switch(logicalUnitModel.getLevel())
        {
            case 2:
                if (ob instanceof TerminalProvider) {
                    BaseDrawDelegate delegate = new UnitDraw(ob);
                    return delegate;
                }
                break;
            case 3:
                if (ob instanceof TerminalProvider) {

                    TerminalInfo info[] = ( (TerminalProvider) ob).
                        exposeTerminalInfo();
                    if (info == null || info.length != 1)
                        return null;
                    BaseDrawDelegate delegate= new LogicBoxDelegate(ob);
                    return delegate;
                }
                break;
        }
        return null;
  }

}
