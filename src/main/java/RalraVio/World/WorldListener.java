/*
 * Callbacks for child addition, child removal and renaming of a GroupWorldObject; WorldPersister
 * implements them.
 */
package RalraVio.World;

public interface WorldListener {
  //分层对象及子对象变化的通知消息
  public void onChildAdded(GroupWorldObject obj,GroupWorldObject child);
  public void onChildRemoved(GroupWorldObject obj,GroupWorldObject child);
  public void onNameChanged(GroupWorldObject obj,String old);
}
