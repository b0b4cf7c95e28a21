/*
 * Holds a Vector of objects with a dirty flag and a type id, but its hooks do no work: the checks
 * and state save and load return true, createObj and clone return null, and copyFrom leaves both
 * groups unchanged.
 */
package RalraVio.World;

import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;

public class ObjectGroup {
  public Vector objects;
  public boolean dirty;
  public int typeId;
  public ObjectGroup(int id) {
    objects = new Vector();
    dirty=false;
    typeId=id;
  }
  public boolean canAddObj(JWorldObj str) {
     return true;
 }
 public boolean canRemoveObj(JWorldObj str) {
     return true;
 }
 public boolean canClose() {
     return true;
 }
 public JWorldObj createObj(ObjectKey key) {
     return null;
 }
 @Override
 public ObjectGroup clone() {
     return null;
 }
 public void copyFrom(ObjectGroup grp) {

 }
 public boolean saveState(XArchive ar, int i, int j) {
     return true;
 }
 public boolean loadState(XArchive ar, int i, int j) {
     return true;
 }
}
