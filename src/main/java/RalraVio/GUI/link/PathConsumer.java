/*
 * Callback that receives one GeneralPath per accept call.
 */
package RalraVio.GUI.link;

import java.awt.geom.GeneralPath;

public interface PathConsumer
{
  public void accept(GeneralPath path);
}
