/*
 * Records editor operations as undo entries and replays them in reverse. Each record method builds
 * an EditOperation subclass holding the state before the edit: property values, bounds, points,
 * the preceding sibling or the delete data from preComp. It then inserts the entry at index 0 of
 * operations, so the newest entry is always first. undo takes index 0, hands the saved state back
 * to the editor's host or to the draw object, and repeats while the next entry shares a nonzero
 * group id; discardOldest trims from the tail instead. The accepting flag is cleared during undo
 * so host callbacks that would record again are ignored, and listeners are given the entry count
 * after each change.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ValueGrid;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

//操作记录管理器
//编辑器在用户编辑时调用相应的接口记录操作（创建、删除、移动、属性、图形调整），用于撤销
public class EditHistory {
	  /**
	   * Gives access to the host, the graph object, the selection handler and the panel that undo
	   * and the record methods call into.
	   */
	  public EditController editor;
      /**
       * While true, each new entry takes currentGroup as its group id; beginGroup sets it and
       * endGroup clears it.
       */
      public boolean grouping = false;
      /**
       * Starts at 0 and is raised before each group, so grouped entries get ids from 1 up while
       * ungrouped entries keep the default 0, which undo and discardOldest treat as no group.
       */
      public int currentGroup;
      /**
       * Raw Vector of EditOperation, newest at index 0 and oldest at the end.
       */
      public Vector operations = new Vector();
      /**
       * Only canRedo reads it here, to report whether it holds anything.
       */
      public Vector redoOperations = new Vector();
      /**
       * False only while undo runs; every record method then returns true at once without
       * recording.
       */
      private boolean accepting = true;
      /**
       * Holds ModeListener objects; notifyListeners casts each one.
       */
      private Vector listeners = new Vector();
      /**
       * Values for EditOperation.type; undo switches on them to choose how to restore each target.
       */
      public static final int TYPE_CREATE = 1;
	  public static final int TYPE_DELETE = 2;
	  public static final int TYPE_PROPERTY = 3;
	  public static final int TYPE_SHAPE = 4;
	  public static final int TYPE_MOVE = 8;
	  public static final int TYPE_GROUP = 6;
	  public static final int TYPE_REORDER = 7;
	  public static final int TYPE_INNER_PROPERTY = 9;
	   
      public class EditOperation
      {
    	  public int type;  //create, delete, property, shape, move, inner property
    	  /**
    	   * Affected components; for delete and shape entries, preComputed and snapshots are
    	   * indexed in step with this list.
    	   */
    	  public Vector targets = new Vector();
    	  public String title;
    	  public int groupId;   //相同group的操作一起撤销
      }
      
      /**
       * Saves one indexed value of a ValueGrid draw object so undo can set it back.
       */
      public class InnerPropertyEdit extends EditOperation
      {  
    	  public int propertyIndex;
          public Object propertyValue;
      }
      
      public class GroupEdit extends EditOperation
      {  
    	  public Vector children = new Vector();
          public Vector parents  = new Vector();
          public Vector links    = new Vector();
      }
      
      
      /**
       * Holds the component that stood just before the target in the active layer's child list, or
       * null when the target was first; undo passes it to the host with the target.
       */
      public class MoveEdit extends EditOperation
      {
    	  public Object previousSibling;
      }
      
      /**
       * preComputed entry i belongs to target i; undo pairs them by that index.
       */
      public class DeleteEdit extends EditOperation
      {
    	  public Vector preComputed = new Vector();    //删除前预先计算的对象，撤销时用于恢复
      }
      
      /**
       * propertyValues is flat and target-major: for t targets and n names it holds t*n values,
       * with name j of target i at i*n + j.
       */
      public class PropertyEdit extends EditOperation
      {
    	  public Vector propertyNames = new Vector();
          public Vector propertyValues = new Vector();	
      }
      
      public class ShapeEdit extends EditOperation
      {
          /**
           * The eType given to recordShape; it chooses both which snapshot is taken and how undo
           * restores it.
           */
          public int editType;
          /**
           * One snapshot per target in target order, except type 112, which stores two per target.
           */
          public Vector snapshots = new Vector();
      }
      
      /**
       * Slot meaning depends on the edit type: bounds for bound edits, points[0].x for a point
       * index or an angle, points[1] and points[2] for saved point positions, and points[0] for
       * the end point of types 112 and 113.
       */
      public class ShapeSnapshot {
    	  public Rectangle2D bounds = new Rectangle2D.Double(0, 0, 0, 0);
    	  public Point2D[] points = new Point2D.Double[3];
    	  
		  public ShapeSnapshot() {
    		  points[0] = new Point2D.Double(0,0);
    		  points[1] = new Point2D.Double(0,0);
    		  points[2] = new Point2D.Double(0,0);
    	  }
    	  
    	  /**
    	   * Only slot 0 is filled and slots 1 and 2 stay null, so this form suits values read back
    	   * through getFirstX.
    	   */
    	  public ShapeSnapshot(double angle) {
    		  points[0] = new Point2D.Double(angle,0);
    	  }

		  public ShapeSnapshot(Rectangle2D r) {
    		  points[0] = new Point2D.Double(0,0);
    		  points[1] = new Point2D.Double(0,0);
    		  points[2] = new Point2D.Double(0,0);
    		  bounds.setRect(r);
    	  }
    	  
    	  /**
    	   * Example: index 2 and point (5,7) give points[0] = (2,0) and points[1] = (5,7).
    	   */
    	  public ShapeSnapshot(int i, Point2D p) {
    		  points[0] = new Point2D.Double(0,0);
    		  points[1] = new Point2D.Double(0,0);
    		  points[2] = new Point2D.Double(0,0);
    		  points[0].setLocation(i,0);
    		  points[1].setLocation(p);
    	  }
    	  
    	  public ShapeSnapshot(Point2D p) {
    		  points[0] = new Point2D.Double(0,0);
    		  points[1] = new Point2D.Double(0,0);
    		  points[2] = new Point2D.Double(0,0);
    		  points[0].setLocation(p);
    	  }
    	  
    	  public ShapeSnapshot(int i, Point2D p, Point2D p2) {
    		  points[0] = new Point2D.Double(0,0);
    		  points[1] = new Point2D.Double(0,0);
    		  points[2] = new Point2D.Double(0,0);
    		  points[0].setLocation(i, 0);
    		  points[1].setLocation(p);
    		  points[2].setLocation(p2);
    	  }
    	  
		  /**
		   * Returns the angle stored by the double constructor, or the point index for the index
		   * forms.
		   */
		  public double getFirstX() {
    		  return points[0].getX();
    	  }

      }
      
      //=====================记录API====================================

      public EditHistory(EditController p) {
    	  editor = p;
      }
      
      public void addListener(ModeListener l) {
    	  listeners.add(l);
      }
      
      /**
       * Each listener receives the current entry count, for example 0 right after clearHistory.
       */
      public void notifyListeners() {
    	  for(Object l: listeners) {
    		  ((ModeListener)l).onModeChanged(operations.size());
    	  }  
      }
      
      /**
       * Increments before setting grouping so each group gets a fresh id; calls do not nest, since
       * a second beginGroup starts a new id and a single endGroup ends grouping.
       */
      public void beginGroup() {
    	  currentGroup ++;
    	  grouping = true;	  
      }
      
      public void endGroup() {
    	  grouping = false;
      }
      
      /**
       * Undoes the newest entry and then, by recursion, each following entry with the same nonzero
       * group id; returns false only when the history is empty.
       */
      public boolean undo() {
    	  boolean issamegroup = false;
    	  EditOperation operation;
    	  if(operations.size() == 0) {
    		  return false;
    	  }
    	  
    	  operation  = (EditOperation)operations.elementAt(0); 
    	  
    	  accepting = false;  //防止undo的过程中提交记录操作
    	  int targetsize = operation.targets.size();
    	  
    	  // Runs once per target, and the type switch is evaluated again on each pass.
    	  for(int i = 0; i < targetsize; i ++) {
        	  switch(operation.type) {
        	  case TYPE_CREATE:
        	      XUIComponent target = (XUIComponent)operation.targets.elementAt(i);
        	      editor.getHost().onPropAfterChange(this, target);
        	      break;
        	      
        	  case TYPE_DELETE:
        	     target = (XUIComponent)operation.targets.elementAt(i);
        	     XUIComponent amt  = (XUIComponent)((DeleteEdit)operation).preComputed.elementAt(i);
        	     editor.getHost().onPropChangeRequested(this, target, amt, true);
        	     break;
        	     
        	  case TYPE_PROPERTY:
        		 //if - 多属性支持
        		 int ii, icount = ((PropertyEdit)operation).propertyNames.size();
        		 // Values are read at i*icount + ii, matching the layout recordProperties writes:
        		 // with 2 targets and 3 names, target 1's third value sits at 1*3+2 = 5.
        		 for(ii = 0; ii < icount; ii ++) {
        			 String sProperty = (String)((PropertyEdit)operation).propertyNames.elementAt(ii);
        	         // The saved value goes back through the host under the same empty first key
        	         // that recordProperty used to read it.
        	         editor.getHost().onPropChanged(this, operation.targets.elementAt(i), "", sProperty,
        	        		 ((PropertyEdit)operation).propertyValues.elementAt(i*icount + ii));
        		 }
        		 break;
        		 
        	  case TYPE_INNER_PROPERTY:
           	     InnerPropertyEdit pe = (InnerPropertyEdit)operation;
           	     XUIComponent po = (XUIComponent)operation.targets.elementAt(i);
           	     // Restores only while the draw object is a ValueGrid; otherwise this target is
           	     // skipped.
           	     if(po.GetDrawObject() instanceof ValueGrid) {
           	    	 ((ValueGrid)po.GetDrawObject()).setValue(pe.propertyIndex, 
           	    	 		pe.propertyValue);
           	     }
           		 break;	 
        		 
               case TYPE_MOVE:
            	 MoveEdit mm = (MoveEdit)operation;
            	 XUIComponent oA = (XUIComponent)operation.targets.elementAt(i);
            	 XUIComponent oP = (XUIComponent)mm.previousSibling;
            	 // Hands the host the target and its saved predecessor (null if it was first),
            	 // with true as the last argument.
            	 editor.getHost().onPropValidate(this, oA, oP,true);
            	 break;
            	 
        	  case TYPE_SHAPE:
        		 switch(((ShapeEdit)operation).editType) {
        		  // These types restore the whole bounds saved by GetRect(1.0) through the
        		  // AdjustBound property.
        		  case 10:
    	          case 11:
        		  case 18:
        		  case 30:
        		  case 31:
       		      case 32:
       		      case 36:
        		  case 37:
        		  case 40: 
        		  case 41:
        		  case 61:
        		  case 106:
        		  case 119:
        		  case 120:
        		  case 3000:
        		  case 3001:
        		  case 3002:
        		  case 3003:
        		  case 3004:
        		  case 3005:
        		  case 3006:
        		  case 3007:
        		  case 3008:
        		  case 3015:
        			  editor.getHost().onPropChanged(this, operation.targets.elementAt(i), "", MyResourceManager.AdjustBound,
        					  ((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(i)).bounds);
        			  break;
        			  
        		  case 12: {
     			       // The point index was stored in points[0].x, and the label is one-based, so
     			       // index 2 builds a label with 3.
     			       short nPoint = (short)((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(i)).points[0].getX();
        			   String str = RM.gs("第") + (nPoint+1) + RM.gs("点");
        			  
        			  editor.getHost().onPropChanged(this, operation.targets.elementAt(i), "", str,
						  ((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(i)).points[1]);
        		  }
        			  break;
        			  
        		  case 14: {
        			  // Reads the angle that recordShape took from GetRadian and stored in slot 0.
        			  double dSvalue  =  ((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(i)).getFirstX();
        			  editor.getHost().onPropChanged(this, operation.targets.elementAt(i), "", MyResourceManager.RotateAngle,
						  dSvalue);
        		  }
        			  break;
        			  
        		  // Restores two consecutive points: index n gives labels n+1 and n+2, which
        		  // receive points[1] and points[2].
        		  case 16: {
     			       short nPoint = (short)((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(i)).points[0].getX();
        			   String str = RM.gs("第") + (nPoint+1) + RM.gs("点");
        			  
        			  editor.getHost().onPropChanged(this, operation.targets.elementAt(i), "", str,
						  ((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(i)).points[1]);
        			  
         			  str = RM.gs("第") + (nPoint+2) + RM.gs("点");
        			  editor.getHost().onPropChanged(this, operation.targets.elementAt(i), "", str,
        					  ((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(i)).points[2]);
        		  }
        			  break;
        			  
        		  // This case and the ones below keep no snapshot and restore by calling
        		  // TransformDraw or line-shape methods on the current object.
        		  case 38:
                	  {
        	            XUIComponent comp = ((XUIComponent)operation.targets.elementAt(i));
        	            
        	            comp.GetDrawObject().TransformDraw(0, null, null);
                        comp.GetDrawObject().TransformDraw(1, null, null);
                	  }
                	  break;
                	  
        		  case 39: {
  	            XUIComponent comp = ((XUIComponent)operation.targets.elementAt(i));
  	            
  	            comp.GetDrawObject().TransformDraw(1, null, null);
                }
              break;
              
        		  case 108:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().TransformDraw(4, null, null);
        			  break;
        			  
        		  case 109:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().TransformDraw(3, null, null);
        			  break;
        			  
        		  case 110:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().getLineShape().removeEnd((short)0);
        			  break;
        			  
        		  case 111:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().getLineShape().removeEnd((short)1);
        			  break;

        		  // Has no break: it reinserts the first saved end from slot 2i, then falls into
        		  // 113 for the second end at 2i+1, while an entry recorded as plain 113 uses slot
        		  // i.
        		  case 112:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().getLineShape().insertPoint((short)0, 
        					  ((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(2 * i)).points[0], 1.0);
        			  //继续执行113的恢复
        			  
        		  case 113:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().getLineShape().insertPoint((short)1, 
        					  ((ShapeSnapshot)((ShapeEdit)operation).snapshots.elementAt(((ShapeEdit)operation).editType == 112 ? 2 * i + 1 : i)).points[0], 1.0);
        			  break;
        		  
        		  case 114:                   //相当于recover    	  
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().getLineShape().reverse();
        			  break;
        			  
        		  case 3016:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().TransformDraw(2, null, -1);
        			  break;
        			  
        		  case 3017:
        			  ((XUIComponent)operation.targets.elementAt(i)).GetDrawObject().TransformDraw(2, null, 1);
        			  break;
        			  
        		  default:
        		     break;       			  
        		 }
        		 
        	     break;    
        	     
        	  default: {
        		  int type = operation.type;
        		  System.out.println("dadas" + type);
        	  }
          }       
    	  }
    	  
    	  // The entry is removed only after all its targets have been replayed.
    	  operations.remove(operation);
    	  // Group id 0 never chains, so ungrouped neighbours stay in place; a grouped run of three
    	  // entries ends after three nested calls.
    	  if(operation.groupId != 0 && operations.size() > 0 && ((EditOperation)operations.firstElement()).groupId == operation.groupId) {
    		  issamegroup = true;
    	  }
    	  operation = null;
    	  
    	  if(issamegroup) {
    		  // The nested call runs before this level notifies and resets accepting; the
    		  // innermost call already sets accepting back to true, so recording resumes once the
    		  // whole group is undone.
    		  undo();
    	  }
    	  
    	  notifyListeners();
    	  accepting = true;
    	  if(editor.getCellTool().getHandler() != null) {
    		  editor.getCellTool().getHandler().refresh();  //undo后刷新选中对象
    	  }
    	  
    	  editor.getPanel().repaint();     
   		  return true;
      }
      
      /**
       * Removes the oldest entry from the tail and, if it has a group id, each entry before it
       * with that id until one differs; returns true in every case, also when the history is
       * empty.
       */
      public boolean discardOldest() {
    	  if(operations.size() > 0) {
    		  EditOperation operation  = (EditOperation)operations.lastElement();
    		  if(operation.groupId != 0) { //同一组的操作一起移除
    			  int groupid = operation.groupId;
 
    			  // Example: tail ids ..., 0, 5, 5 lose both 5s and stop at the 0.
    			  while( operations.size() != 0 )
    			  {
					  operation  =(EditOperation)operations.lastElement();
					  if(operation.groupId == groupid) {
						 operations.remove(operation);
						 operation = null;
					  } else {
						  break;      //直到一个操作没有和同组匹配
					  }
    			  }
    			  
    			  notifyListeners();
    			  
    			  return true;
    		  }
    		  
    		  // An ungrouped oldest entry is removed alone.
    		  operations.removeElementAt(operations.size() - 1);
    	  }  
    	  
    	  notifyListeners();
    	  return true;
      }
      
      /** Drops the newest entry, recorded for an edit that was then refused. */
      public void discard() {
    	  if(operations.size() > 0)
    		  operations.removeElementAt(0);
    	  notifyListeners();
      }

      public boolean refresh() {
    	  notifyListeners();
    	  return true;
      }
      
      /**
       * Wraps the single component and follows the same steps as the list form.
       */
      public boolean recordCreate(XUIComponent target, String title) {
    	  // Returning true while not accepting lets callers treat a skipped record as success.
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  LinkedList targets = new LinkedList();
    	  targets.add(target);

    	  EditOperation operation = new EditOperation();
    	  operation.type = this.TYPE_CREATE;
    	  if(title == null) {
    		  operation.title = RM.gs("新增对象");
    	  } else {
    		  operation.title = title;
    	  }
    	  
    	  if(grouping) {
    		  operation.groupId = currentGroup;
    	  }
    	  
    	  operation.targets.addAll(targets);

    	  // Index 0 keeps the newest entry where undo reads it.
    	  operations.add(0, operation);
    	  
    	  notifyListeners();
    	  return true;
      }

      public boolean recordCreate(LinkedList targets, String title) {
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  EditOperation operation = new EditOperation();
    	  operation.type = this.TYPE_CREATE;
    	  if(title == null) {
    		  operation.title = RM.gs("新增对象");
    	  } else {
    		  operation.title = title;
    	  }
    	  
    	  if(grouping) {
    		  operation.groupId = currentGroup;
    	  }
    	  
    	  operation.targets.addAll(targets);

    	  operations.add(0, operation);
    	  
    	  notifyListeners();
    	  return true;
      }
      
      /**
       * Each target's preComp result is stored at the same index as the target, and it is computed
       * when recording, before the delete as preComputed's note requires.
       */
      public boolean recordDelete(LinkedList targets, String title) {
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  DeleteEdit operation = new DeleteEdit();
    	  operation.type = this.TYPE_DELETE;
    	  if(title == null) {
    		  operation.title = RM.gs("删除对象");
    	  } else {
    		  operation.title = title;
    	  }
    	  
    	  if(grouping) {
    		  operation.groupId = currentGroup;
    	  }
    	  
    	  GraphObject go = editor.getEditor().getGraphObject();
    	  Object o = null;
    	  for(Object t:targets) {
    		  operation.targets.add(t);
    		  o = go.preComp((XUIComponent)t);
    		  operation.preComputed.add(o);
    	  }
     	  
    	  operations.add(0, operation);
    	  notifyListeners();
    	  
    	  return true;
      }
      
      /**
       * Records nothing, yet still returns true, when the draw object is not a ValueGrid.
       */
      public boolean recordInnerProperty(XUIComponent target, int propertyIndex) {
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  if(target.GetDrawObject() instanceof ValueGrid)
    	  {
        	  LinkedList targets = new LinkedList();
        	  targets.add(target);
        	  
        	  InnerPropertyEdit operation = new InnerPropertyEdit();
        	  operation.type = this.TYPE_INNER_PROPERTY;
        	  operation.title = RM.gs("内部属性调整");
        	  operation.propertyIndex = propertyIndex;
        	  // The value at propertyIndex is read here, before the change, and stored as
        	  // returned.
        	  operation.propertyValue = ((ValueGrid)target.GetDrawObject()).getValue(propertyIndex);
        	  
        	  if(grouping) {
        		  operation.groupId = currentGroup;
        	  }
        	  
        	  operation.targets.addAll(targets);
        	  operations.add(0, operation);
        	  
        	  notifyListeners();
    	  }
    	  
    	  return true;
      }
      
      /**
       * Finds the target in the active layer's child list and stores the element one before it, or
       * null at index 0; for children [a, b, c] and target c it stores b.
       */
      public boolean recordMove(XUIComponent target, int ePos) {
    	  if(!accepting) {
    		  return true;
    	  }
          LinkedList topopNodes  = editor.getEditor().getGraphObject().GetActiveUILayer().GetAllLayerChilds();
    	 
    	  MoveEdit operation = new MoveEdit();
    	  operation.type = this.TYPE_MOVE;
    	  operation.targets.add(target);
    	  operation.title = RM.gs("修改对象位置:");
    	  if(grouping) {
    		  operation.groupId = currentGroup;
    	  }
    	  
    	  int i = topopNodes.indexOf(target);
    	  if(i == 0) {
    		  operation.previousSibling = null;
    	  } else {
    		  operation.previousSibling = topopNodes.get(i-1);
    	  }
    	  
    	  operations.add(0, operation);
    	  notifyListeners();
      
    	  return true;
      }
      
      /**
       * Single-target form of the next method.
       */
      public boolean recordProperty(XUIComponent target, String name, String title) {
    	  LinkedList targets = new LinkedList();
    	  targets.add(target);
    	  
    	  return recordProperty(targets, name, title);
      }
      
      /**
       * Records one property for every target; if any target returns null for it, the method
       * returns false and records nothing, even for targets already read.
       */
      public boolean recordProperty(LinkedList targets, String name, String title) {
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  PropertyEdit operation = new PropertyEdit();
    	  operation.type = this.TYPE_PROPERTY;
    	  if(title == null) {
        	  operation.title = RM.gs("修改对象属性:") + name;   	  
    	  } else {
    		  operation.title = title;
    	  }

    	  if(grouping) {
    		  operation.groupId = currentGroup;
    	  }
    	  
    	  operation.propertyNames.add(name);
    	  Iterator setIt = targets.iterator();
    	  while(setIt.hasNext()) {
    		  Object t  = setIt.next();
    	      operation.targets.add(t);    
    	  
    	      Object value = ((XUIComponent)t).getProp("", name);
    	
    	      if(value != null) {
    		     // Stores what PropertyValue.copyValue returns rather than the value from getProp.
    		     operation.propertyValues.add(PropertyValue.copyValue(value));  
    	      } else {
    		     value = null;
    		     operation = null;
    		     return false;   //没有这个属性
    	      }
    	  }
    	  
	      operations.add(0, operation);
	      notifyListeners();
   
    	  return true;
      }
      
      /**
       * Works like recordProperty for several names, writing values target-major: names [x, y] on
       * targets [a, b] give a.x, a.y, b.x, b.y.
       */
      public boolean recordProperties(LinkedList targets, Vector propertiesNames, String title) {
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  PropertyEdit operation = new PropertyEdit();
    	  operation.type = this.TYPE_PROPERTY;
    	  if(title == null) {
        	  operation.title = RM.gs("修改对象属性:");   	  
    	  } else {
    		  operation.title = title;
    	  }

    	  if(grouping) {
    		  operation.groupId = currentGroup;
    	  }
    	  
    	  operation.propertyNames.addAll(propertiesNames);
    	  Iterator setIt = targets.iterator();
    	  while(setIt.hasNext()) {
    		  Object t  = setIt.next();
    	      operation.targets.add(t);  
    	      
    	      int i = 0;
    	      String name;
    	      while(i < propertiesNames.size()) {
    	    	  name = (String)propertiesNames.elementAt(i);
    	          Object value = ((XUIComponent)t).getProp("", name);
    	
    	          if(value != null) {
    		         operation.propertyValues.add(PropertyValue.copyValue(value));  
    	          } else {
    		         value = null;
    		         operation = null;
    		         return false;   //没有这个属性
    	          }    	    	  
    	    	  i ++;
    	      }
  	  
    	  }
	
    	  operations.add(0, operation);
	      notifyListeners();
   
    	  return true;
      }
      
      /**
       * Casts the object into a one-element list and returns true whatever the list form returns;
       * listeners are notified again after the list form's own call.
       */
      public boolean recordShape(Object target_, int eType, int detail, String title) {
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  LinkedList targets = new LinkedList();
    	  targets.add((XUIComponent)target_);
    		  
    	  recordShape(targets, eType, detail, title);   
    	  notifyListeners();
    	  
    	  return true;
      }
      
      public boolean recordShape(LinkedList targets, int eType, int detail, String title) {
    	  if(!accepting) {
    		  return true;
    	  }
    	  
    	  // These four types record only a move of the first target, and the other targets in the
    	  // list get no entry.
    	  if(eType == 3012 || eType == 3014 
    			  || eType == 3013 || eType == 3011) { //这些类型使用move操作记录
            XUIComponent t = (XUIComponent)targets.getFirst();
            
            recordMove(t, eType);

    		return true;
    	  }
    	  
    	  ShapeEdit operation = new ShapeEdit();
    	  operation.type = this.TYPE_SHAPE;
    	  if(title == null) {
        	  operation.title = RM.gs("修改图形对象属性:");   	  
    	  } else {
    		  operation.title = title;
    	  }

    	  if(grouping) {
    		  operation.groupId = currentGroup;
    	  } 
    	  
    	  Iterator setIt = targets.iterator();
    	  while(setIt.hasNext()) {
    		  XUIComponent t = (XUIComponent)setIt.next();

             // The snapshot taken depends on eType, matching the shape switch in undo.
             switch(eType) {
        	  case 10:
			  case 11:
        	  case 18:
        	  case 30:
        	  case 31:
        	  case 32: 
		      case 36:
		      case 37: 
		      case 40:
		      case 41:
		      case 61:
		      case 106:
		      case 119:
		      case 120:
		      case 3000:
		      case 3001:
		      case 3002:
		      case 3003:
		      case 3004:
		      case 3005:
		      case 3006:
		      case 3007:
		      case 3008:
		      case 3015:
      			  operation.snapshots.add(new ShapeSnapshot(t.GetDrawObject().GetRect(1.0)));  	  
        	      break;
        	      
        	  case 12: {
                  // Stores the point index in points[0].x and the point at scale 1.0 in points[1].
                  Point2D bNode = t.GetDrawObject().getLineShape().getScaledPoint((short)detail, 1.0);
                  operation.snapshots.add(new ShapeSnapshot(detail, bNode));
        	  }
        		  break;
        		  
        	  case 14:
        		  ShapeSnapshot ss = new ShapeSnapshot(t.GetDrawObject().GetRadian());
        		  operation.snapshots.add(ss); 
        		  break;
        		  
        	  case 16: {
                  Point2D bNode = t.GetDrawObject().getLineShape().getScaledPoint((short)detail, 1.0);
                  // Also saves the following point, at index detail+1.
                  Point2D eNode = t.GetDrawObject().getLineShape().getScaledPoint((short)(detail + 1), 1.0);
                  operation.snapshots.add(new ShapeSnapshot(detail, bNode, eNode));
        	  }
        		  break;
        		  
        	  // These types store no snapshot for the target.
        	  case 38:
        	  case 39:
        	  case 68:
        	  case 69:
        	  case 108:
        	  case 109:
        	  case 110:
        	  case 111:
        	  case 114:
        	  case 3016:
        	  case 3017:
        	      break;
        		  
        	  // Has no break: 112 saves the first end and then falls into 113 to save the last
        	  // end, giving two snapshots per target, while 113 alone saves only the last end.
        	  case 112: 
                  ShapeSnapshot ssArrow = new ShapeSnapshot(t.GetDrawObject().getLineShape().getFirstScaled(1.0));
                  operation.snapshots.add(ssArrow);
                  //继续记录113的快照
        		  
        	  case 113:
        		  ssArrow = new ShapeSnapshot(t.GetDrawObject().getLineShape().getLastScaled(1.0));
                  operation.snapshots.add(ssArrow);
        		  break;

        	  // Any other type returns false and drops the whole entry, including snapshots
        	  // already taken for earlier targets.
        	  default:
        		  
        	     operation = null;
        	     return false;   //不支持的类型
              }
        	  
        	  // The target is added after its snapshot, so targets and snapshots stay aligned.
        	  operation.targets.add(t);
    	  
    	  }
    	  
    	  // Set once after the loop, so all targets in the entry share one type.
    	  operation.editType = eType;
	      operations.add(0, operation);
	      notifyListeners();
	      
	      return true;
      }
      
      /**
       * Empties only operations, leaving redoOperations as they are, then notifies listeners with
       * a count of 0.
       */
      public void clearHistory()
      {    	   
 		  EditOperation e = null;
 		  while(this.operations.size() != 0){
 			  e = (EditOperation)operations.get(0);
 			  operations.remove(0);
 			  e = null;
 		  }
 		  
 		  notifyListeners();
      }
      
      public boolean canUndo() {
    	  return operations.size() > 0;
      }
      
      public boolean canRedo() {
    	  return redoOperations.size() > 0;
      }
      
      /**
       * Appends titles newest first, the order in which undo would take them.
       */
      public void collectTitles(Vector itemsList) {
    	  int i = 0;
    	  while(i < operations.size()) {
    		  EditOperation eo = (EditOperation)operations.elementAt(i);
    		  itemsList.add(eo.title);
    		  i ++;
    	  }
      }
      
}
