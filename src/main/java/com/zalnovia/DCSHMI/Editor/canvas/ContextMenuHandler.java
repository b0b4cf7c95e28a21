/*
 * Builds and runs the right-click menu for one pin of a logic block in the designer. getMenuItems
 * derives a list of localized labels from the pin's current renderer (none, or one of the double,
 * int or float kinds) and from the port's direction. executeMenuAction checks a requested label
 * against that same list, then dispatches on it, opening Swing dialogs and writing the result into
 * the block data through applyOp or setValue. handleMenuAction picks a default action from the
 * renderer kind and routes it through executeMenuAction, so both paths share one set of checks.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.CounterState;
import RalraVio.GUI.link.PointState;
import RalraVio.GUI.link.Value;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.PortInfo;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.CyberLogic.storage.DataBaseProvider;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.DockFrame.TargetSelectDialog;
import com.zalnovia.DCSHMI.Editor.details.SearchFilters;
import com.zalnovia.DCSHMI.Editor.details.SearchProviders;
import com.zalnovia.DCSHMI.Editor.panels.AcqValuePanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeManager;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Processes the context menu requests 
 * when user right click the mouse over a 
 * Pin in logical components designer
 */
public final class ContextMenuHandler
{
	/**
	 * The logical block
	 */
	LogicBlock logic;
	/**
	 * The graphic component, access to graphic components
	 */
	ComponentDraw view;
	
	/**
	 * Takes both the logic block and the drawing from one component, so every later call acts on
	 * that component's pin set; cmp.getLogic() is read only here.
	 */
	public
	ContextMenuHandler(final ComponentDraw cmp)
	{
		this.logic = cmp.getLogic();
		this.view = cmp;
	}
	
	/**
	 * Every label passes through RM.gs so it matches exactly the strings executeMenuAction
	 * compares against. The visibility item always comes first. With no renderer, the pin gets the
	 * associate-variable item, and input pins also get the constant and connect items. With any
	 * renderer, the list ends with the free item. Example: an unbound input pin yields four
	 * entries.
	 */
	public
	Vector getMenuItems(final int pin)
	{
		final Vector buf = new Vector();

		final BaseValue r = logic.getRenderer(pin);
		final PortInfo pi = logic.getTypeInfo().getEntry(pin);

		if(view.isPinVisible(pin))
			buf.add(RM.gs("隐藏管脚"));
		else
			buf.add(RM.gs("显示管脚"));
		
		if(r == null)
		{
			buf.add(RM.gs("关联变量"));

			if( pi.isInput() )
			{
				buf.add(RM.gs("设定为常数"));
				buf.add(RM.gs("连接到..."));
			}
		}

		if(r != null)
		{
			if( r.isDouble() )
			{
				buf.add(RM.gs("删除连接"));
				buf.add(RM.gs("查找源"));

				// A double renderer is treated as a PointState, and its logical unit's flag
				// decides which of the two toggle labels is offered.
				if( ((PointState)r).getLogicalUnit().isFlagged() )
					buf.add(RM.gs("切换到正常连接"));
				else
					buf.add(RM.gs("切换到隐藏连接"));
			}
			if( r.isInt() )
				buf.add(RM.gs("修改常数"));
			if( r.isFloat() )
			{
				buf.add(RM.gs("修改变量"));

				// The search label depends on port direction, but executeMenuAction treats both
				// search labels the same way.
				if( pi.isInput() )
					buf.add(RM.gs("查找变量来源..."));
				else
					buf.add(RM.gs("查找变量去向..."));
			}

			buf.add(RM.gs("置为空闲"));
		}
		
		return buf;
	}
	
	public
	Vector getMenuItemsFor(final int ndx, final DataBaseProvider st)
	{
		return null;
	}
	
	/**
	 * Chooses the default action from the renderer kind: none opens the association dialog, int
	 * edits the constant and float edits the variable. Any other kind, such as a double
	 * connection, returns false without a dialog.
	 */
	public 
	boolean handleMenuAction(final int pin_no, final BlockProvider b, 
			final Page page, final JFrame parent)
	{
	    final BaseValue r = logic.getRenderer(pin_no);
        if( r == null )
            return executeMenuAction(pin_no, RM.gs("关联变量"), b, page, parent);
        if( r != null )
        {
            if( r.isInt() )
            {
                return executeMenuAction(pin_no, RM.gs("修改常数"), b, page, parent);
            }
            if( r.isFloat() )
            {
                return executeMenuAction(pin_no, RM.gs("修改变量"), b, page, parent);
            }
        }

		return false;
	}

	public 
	boolean executeMenuAction(final int pin_no, 
	        final String method, 
			final BlockProvider b_, final Page page, final JFrame parent)
	{
		// Rebuilding the menu here rejects labels that do not fit the pin's current state. The
		// toggle-to-normal label is accepted even when the menu does not list it. Anything
		// unmatched ends at return false.
		if( getMenuItems(pin_no).contains(method) 
				|| (method.equals(RM.gs("切换到正常连接"))))
		{
			final PortInfo pi = logic.getTypeInfo().getEntry(pin_no);

			if( method.equals(RM.gs("删除连接")) )
			{
				// Opcode 0 with a null value is the same call the free action makes, except that
				// this one passes the block provider b_.
				logic.getBlockData().applyOp(pin_no, 0, null, b_);

				return true;
			}
			if( method.equals(RM.gs("查找变量来源...")) || method.equals(RM.gs("查找变量去向...")) )
			{
				final BaseValue rv = logic.getBlockData().getObject(pin_no);

				// Only float values are searched; their getFlags() holds the variable id, and zero
				// is reported as no configured variable.
				if( rv.isFloat() )
				{
					final CounterState s = ((CounterState)rv);
					final int id = s.getFlags();
					if( id == 0 )
					{
						JOptionPane.showMessageDialog(parent, RM.gs("未配置有效的变量."));

						return true;
					}
					// Now try search
					final SearchProviders p = SearchProviders.getInstance();
					final boolean result = p.searchAndShow("Pin", SearchFilters.logicParamFilter, 
							"ByRefVar", id, 0, null);
					
					// When the reference search finds a hit, it has already shown it; otherwise
					// the id is looked up directly in the two tables below.
					if( result )
						return true;
					
					// Now try to show variable.
					JRDBSet d = JRDBSet.getInstance();
					
					// Analog and digital input tables
					final DBTable at = d.getTable(21, 2105);
					final DBTable dt = d.getTable(21, 2106);
					
					// Figure out the structure and create locator
					String varLocator = "";
					
					// The analog table is checked first, so an id found there wins. Example: strID
					// "X" there gives "AI$X$fVal"; found only in the digital table, it gives
					// "DI$X$iVal".
					TableRecord rc = at.findByKey(id);
					if( rc == null )
					{
						rc = dt.findByKey(id);
						if( rc != null )
						{
							varLocator = "DI$"+rc.getValue("strID").toString()+"$iVal";
						}
					}
					else
						varLocator = "AI$"+rc.getValue("strID").toString()+"$fVal";
					
					// An empty locator means the id was in neither table, and true is still
					// returned. Otherwise each tree manager is offered the locator until one
					// accepts it.
					if( varLocator.length() > 0 )
					{
						final Iterator it = EditorApp.getInstance().frame._ProjectTree.managers.iterator();
						while( it.hasNext() )
						{
							if( ((TreeNodeManager)it.next()).procCommand( "VarView", varLocator ))
							    break;
						}
					};
				}
				
				return true;
			}
			if( method.equals(RM.gs("切换到正常连接")) 
					|| method.equals(RM.gs("切换到隐藏连接")) )
			{
				final BaseValue rv = logic.getBlockData().getObject(pin_no);
				
				// Null or non-double values are ignored. Otherwise the unit's flag is flipped, and
				// control continues to the later label checks.
				if(rv == null || !rv.isDouble())
					return true;
				
				if( ((PointState)rv).getLogicalUnit().isFlagged() )
					((PointState)rv).getLogicalUnit().clearFlagged();
				else
					((PointState)rv).getLogicalUnit().markFlagged();
			}
			
			
			if( method.equals(RM.gs("修改变量")) )
			{
				// The current id is handed to AcqValuePanel as its preselection. The panel mode
				// (0, 1 or 2) follows the port-type checks in the order valid, array, ref.
				// Cancelling any dialog falls through to the final return false.
				final CounterState s = ((CounterState)logic.getBlockData().getObject(pin_no));
				AcqValuePanel p;
				final int id = s.getFlags();
				if( pi.isValidType() )
				{
					p = new AcqValuePanel(0, id, false);
					final String[] m = { MyResourceManager.OK, MyResourceManager.Cancel };
					int sel = JOptionPane.showOptionDialog(null, p,
							MyResourceManager.PropType_AnalogSelect, JOptionPane.DEFAULT_OPTION,
							JOptionPane.PLAIN_MESSAGE, null, m, null);
					if (sel == JOptionPane.OK_OPTION) {
						// getValue2 is cast to Integer and unboxed, so a null result would throw a
						// NullPointerException here.
						final int nv_id = (Integer) p.getValue2();
						logic.getBlockData().setValue(pin_no,nv_id, b_);
						return true;
					}
				}
				else
					if( pi.isArrayType() )
					{
						p = new AcqValuePanel(1, id, false);
						final String[] m = { MyResourceManager.OK, MyResourceManager.Cancel };
						int sel = JOptionPane.showOptionDialog(null, p,
								MyResourceManager.PropType_DigitSelect, JOptionPane.DEFAULT_OPTION,
								JOptionPane.PLAIN_MESSAGE, null, m, null);
						if (sel == JOptionPane.OK_OPTION) {
							final int nv_id = (Integer) p.getValue2();
							logic.getBlockData().setValue(pin_no,nv_id, b_);
							return true;
						}
					}
					else
						if( pi.isRefType() )
						{
							p = new AcqValuePanel(2, id, false);
							final String[] m = { MyResourceManager.OK, MyResourceManager.Cancel };
							int sel = JOptionPane.showOptionDialog(null, p,
									RM.gs("选择控制点"), JOptionPane.DEFAULT_OPTION,
									JOptionPane.PLAIN_MESSAGE, null, m, null);
							if (sel == JOptionPane.OK_OPTION) {
								final int nv_id = (Integer) p.getValue2();
								// Unlike the two branches above, which use setValue, a reference
								// port stores its new id with opcode 1.
								logic.getBlockData().applyOp(pin_no, 1, nv_id, b_);
								return true;
							}
						}
			}

			if( method.equals(RM.gs("连接到...")) )
			{
				final TargetSelectDialog d = new TargetSelectDialog(page, logic, pin_no, parent);

				if( d.isConfirmed() )
				{
		            // Opcode 3 stores the connection point chosen in the dialog.
		            logic.getBlockData().applyOp(pin_no, 3, d.getConnectionPoint(), b_);

                    return true;
				}
			}
			
			if( method.equals(RM.gs("关联变量")) )
			{
			    int sel;
				// Same type order as the variable edit, but the preselection is 0 and all three
				// branches store the id with opcode 1.
				if( pi.isValidType() )
				{
					final AcqValuePanel p = new AcqValuePanel(0, 0, false);
					final String[] m = { MyResourceManager.OK, MyResourceManager.Cancel };
					 sel = JOptionPane.showOptionDialog(null, p,
							MyResourceManager.PropType_AnalogSelect, JOptionPane.DEFAULT_OPTION,
							JOptionPane.PLAIN_MESSAGE, null, m, null);
					if (sel == JOptionPane.OK_OPTION) {
						final int id = (Integer) p.getValue2();
                        logic.getBlockData().applyOp(pin_no, 1, id, b_);
                        return true;
                    }
				}
				else
					if( pi.isArrayType() )
					{
						final AcqValuePanel p = new AcqValuePanel(1, 0, false);
						final String[] m = { MyResourceManager.OK, MyResourceManager.Cancel };
						sel = JOptionPane.showOptionDialog(null, p,
								MyResourceManager.PropType_DigitSelect, JOptionPane.DEFAULT_OPTION,
								JOptionPane.PLAIN_MESSAGE, null, m, null);
						if (sel == JOptionPane.OK_OPTION) {
							final int id = (Integer) p.getValue2();
		                    logic.getBlockData().applyOp(pin_no, 1, id, b_);
		                    return true;
		                }
					}
					else
						if( pi.isRefType() )
						{
							final AcqValuePanel p = new AcqValuePanel(2, 0, false);
							final String[] m = { MyResourceManager.OK, MyResourceManager.Cancel };
							sel = JOptionPane.showOptionDialog(null, p,
									RM.gs("选择控制点"), JOptionPane.DEFAULT_OPTION,
									JOptionPane.PLAIN_MESSAGE, null, m, null);
							if (sel == JOptionPane.OK_OPTION) {
								final int id = (Integer) p.getValue2();
		                        logic.getBlockData().applyOp(pin_no, 1, id, b_);
		                        return true;
		                    }
						}
			}

			if( method.equals(RM.gs("设定为常数")) )
			{	// Direct constant selected
				// Cancelling returns false. Any text that Float.parseFloat rejects shows an error
				// and leaves the pin unchanged. Example: "1e3" becomes 1000.0 and is stored with
				// opcode 2.
				String v = JOptionPane.showInputDialog(EditorApp.getInstance().frame, RM.gs("请输入常数:"), "0.0");
				
				if(v == null)
					return false;
				float nv = 0;
				try {
					nv = Float.parseFloat(v);
				} catch(final NumberFormatException ex) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("错误的数据格式"));
					return false;
				}
				logic.getBlockData().applyOp(pin_no, 2, nv, b_);
				
				return true;
			}

			if( method.equals(RM.gs("修改常数")) )
			{	// fix constant selected
				// The constant's current value is shown as the initial text. The parsed float then
				// replaces it through setValue rather than applyOp.
				final Value r = (Value)logic.getBlockData().getObject(pin_no);
				
				final Object v0 = r.getValue();
				String v = JOptionPane.showInputDialog(EditorApp.getInstance().frame, RM.gs("请输入常数:"), v0);
				if(v == null)
					return false;
				float nv = 0;
				try {
					nv = Float.parseFloat(v);
				} catch(final NumberFormatException ex) {
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("错误的数据格式"));
					return false;
				}
				logic.getBlockData().setValue(pin_no, nv, b_);
				
				return true;
			}
			
			if( method.equals(RM.gs("置为空闲")) )
			{	//Free the variable
				logic.getBlockData().applyOp(pin_no, 0, null, page);
				return true;
			}
			
			if( method.equals(RM.gs("隐藏管脚")) )
			{	//Hide the pin
			    // Hide and show go straight to the view, and one of them is always in the menu
			    // whatever the renderer.
			    this.view.hidePin(pin_no);
				return true;
			}
			
			if( method.equals(RM.gs("显示管脚")) )
			{	//Unhide the pin
                this.view.unhidePin(pin_no);
				return true;
			};
		}
		
		return false; // not found
	}
}
