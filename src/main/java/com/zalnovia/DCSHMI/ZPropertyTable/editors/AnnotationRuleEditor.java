/*
 * Edits a list of annotation rules held in one MarkList and shown in a TableEditorPanel. The table
 * reads and writes rows through the inner adapter, and each adapter call goes straight to
 * ruleList. For three property names, the adapter also supplies drop-down option lists. setValue5
 * copies an incoming value into ruleList and reloads the table. getValue2 hands back that same
 * ruleList instance.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.IntStr;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.AnnotationProps;
import RalraVio.GUI.Driver.ImageLibrary;
import RalraVio.GUI.Driver.MarkList;
import RalraVio.Utility.Utility;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.RecordModel;
import com.zalnovia.DCSHMI.Editor.TableEditorPanel;
import com.zalnovia.DCSHMI.Editor.VectorProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;

public final class AnnotationRuleEditor extends PropertyEditorPanel implements PropertyProvider
{

	/**
	 * The single store for rows: the adapter, setValue5 and getValue2 all use this one instance,
	 * so a caller holding the returned list sees any later table edits.
	 */
	MarkList ruleList = new MarkList();
	TableEditorPanel ruleTable = null;


	public AnnotationRuleEditor()
	{
		super();
		this.setLayout(new BorderLayout());
		// This panel is passed as the PropertyProvider, and the adapter serves both as the row
		// model and as the source of option lists.
		ruleTable = new TableEditorPanel(this,new AnnotationItemAdapter());
		
		this.add(ruleTable,BorderLayout.CENTER);
	}

	/**
	 * 标注表格数据适配器
	 */
	private class AnnotationItemAdapter implements RecordModel,VectorProvider{

		/**
		 * The item argument is ignored: the new row comes from ruleList.addMark, so any object the
		 * table passes in is discarded.
		 */
		public boolean add3(Object item)
		{
		  ruleList.addMark();//插入标注记录
		  return true;
		}

		public Object get(int line)
		{
			return ruleList.get(line);
		}

		public boolean set(int line, Object item)
		{
			// A row value that is not an AnnotationProps fails this cast with a
			// ClassCastException.
			ruleList.set(line, (AnnotationProps)item);
			return true;
		}

		public int size3()
		{
			return ruleList.size();
		}
		
		public void clear()
		{
			ruleList.clear();
		}

		public boolean remove2(int line)
		{
			ruleList.remove(line);
			return true;
		}

		public boolean canMove()
		{
			return true;
		}

		public boolean canClear()
		{
			return true;
		}

		public boolean canRemove()
		{
			return true;
		}

		public boolean canAdd()
		{
			return true;
		}

		/**
		 * Every cell value is accepted; no per-property check is made here.
		 */
		public boolean validate(int line,String propertyName, Object value)
		{
			return true;
		}

		public Vector getVector()
		{
			// Returns no list of its own; option lists are served per property by lookupVector.
			return null;
		}

		public VectorProvider lookupVector(String propertyName)
		{
			// Names are compared with RM.gs results, so only the localized form of each name
			// matches. Any other name gets null, which means no option list; a null propertyName
			// would throw here.
			if (propertyName.equals(RM.gs("标注类型")))
			{
				return new TextTypeOptionSource();
			}
			else if (propertyName.equals(RM.gs("标注图标名称")))
			{
				return new IconNameOptionSource();
			}
			else if (propertyName.equals(RM.gs("标注区域")))
			{
				return new AnchorOptionSource();
			}
			
			return null;
		}
		
	}
	
	private class TextTypeOptionSource implements VectorProvider
	{
		public Vector getVector()
		{
			Vector result = new Vector();
			// The integer ids 0 and 1 are the stored values, and the text only labels them.
			result.add(new IntStr(0, RM.gs("文字标注")));
			result.add(new IntStr(1, RM.gs("图标标注")));
			
			return result;
		}
	}

	private class AnchorOptionSource implements VectorProvider
	{
		public Vector getVector()
		{
			Vector result = new Vector();
			// Nine anchor positions numbered in row-major order: 0 to 2 are the top row, 3 to 5
			// the middle row (4 is the centre), and 6 to 8 the bottom row.
			result.add(new IntStr(0, RM.gs("左上")));
			result.add(new IntStr(1, RM.gs("上中")));
			result.add(new IntStr(2, RM.gs("右上")));
			result.add(new IntStr(3, RM.gs("左中")));
			result.add(new IntStr(4, RM.gs("中心")));
			result.add(new IntStr(5, RM.gs("右中")));
			result.add(new IntStr(6, RM.gs("左下")));
			result.add(new IntStr(7, RM.gs("下中")));
			result.add(new IntStr(8, RM.gs("右下")));
			
			return result;
		}
	}

	private class IconNameOptionSource implements VectorProvider
	{

		public Vector getVector()
		{
			return ImageLibrary.getInstance().listNames(0);
		}
	}

	@Override
	public Object getValue2()
	{
		return ruleList;
	}

	@Override
	public void setValue5(Object value)
	{
		// The value is copied into the existing ruleList rather than replacing it, so the adapter
		// and the table keep reading the same instance. The first two columns are then fitted to
		// their content.
		ruleList.Copy(value,true);
		ruleTable.reload();
		Utility.packColumn(ruleTable.getTable(), 0);
		Utility.packColumn(ruleTable.getTable(), 1);
	}

	@Override
	public ImageIcon getIcon(Object creation)
	{
		return null;
	}

	@Override
	public String getText2(Object creation)
	{
		// A non-null value shows its own text; otherwise the text comes from the current list.
		return creation != null?creation.toString(): ruleList.toString();
	}

	@Override
	public String getTitle()
	{
		return RM.gs("标注规则设置");
	}

	public XProperty getProperty()
	{
		return new AnnotationProps();
	}

}
