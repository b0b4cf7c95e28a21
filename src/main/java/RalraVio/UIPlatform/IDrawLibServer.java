/*
 * Declares lookup of ZCasper objects by group and name, listing of all groups, and listing of one
 * group's objects.
 */
package RalraVio.UIPlatform;

import RalraVio.GUI.ZCasper;

import java.util.ArrayList;
import java.util.Vector;

public abstract interface IDrawLibServer
{
  public abstract ZCasper getZCasper(String group, String name);

  public abstract Vector getAllGroups();

  public abstract ArrayList getCaspersOfGroup(String group);
}
