/*
 * Property editor for a two-level ChoiceSet: data units on the left and item types on the right,
 * each a checkbox list with a select-all toggle that disables it. setValue5 must be called before
 * getValue2. setValue5 clones the incoming ChoiceSet, loads the type list for the set's choice
 * index, and maps stored keys to checked rows. getValue2 writes the checked rows or the any flags
 * back into that clone and returns it. Unit rows come from the realdb table read in the
 * constructor, so row i stands for record i of that table in both directions.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.Base.IntStr;
import RalraVio.World.WorldManager2;
import RalraVio.World.model.property.ChoiceSet;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *用户自定义二级选择配置
 */
public final class CustomChoicePanel extends PropertyEditorPanel implements ActionListener
{

		CheckBoxList unitList,typeList;
		ChoiceSet choice;
		JCheckBox selectAllUnits=new JCheckBox(RM.gs("选择所有数据单元")),
		selectAllTypes=new JCheckBox(RM.gs("选择所有类型"));
		/**
		 * Backing list for typeList through ChoiceListModel; setValue5 replaces it and must then
		 * refresh the model.
		 */
		ArrayList<IntStr> typeItems=new ArrayList<IntStr>();

		public CustomChoicePanel()
		{
				this.setLayout(new GridLayout(1,2));
				//数据单元列表
				DBTable units=JRDBSet.getInstance().getTable(21, 2101);
				// Rows are built in record order, which getValue2 and setValue5 rely on to convert
				// between row indices and record keys.
				Vector<IntStr> pis=new Vector<IntStr>();
				for (int i = 0; i < units.getRecordCount(); i++)
				{
						Record_SCADA_DPU dpu=(Record_SCADA_DPU)units.getRecord(i);
						pis.add(new IntStr(dpu.key(), dpu.get_dpuName()));
				}
				unitList=new CheckBoxList(pis);
				typeList=new CheckBoxList(new ChoiceListModel());
				JPanel subPanel=new JPanel(new BorderLayout());
				subPanel.add(selectAllUnits, BorderLayout.NORTH);
				selectAllUnits.addActionListener(this);
				subPanel.add(new JScrollPane(unitList), BorderLayout.CENTER);
				JPanel subPanel2=new JPanel(new BorderLayout());
				subPanel2.add(selectAllTypes, BorderLayout.NORTH);
				selectAllTypes.addActionListener(this);
				subPanel2.add(new JScrollPane(typeList), BorderLayout.CENTER);

				this.add(subPanel);
				this.add(subPanel2);
		}

		@Override
		public Object getValue2()
		{
				if(selectAllUnits.isSelected())
				{
						// While select-all is checked the individual checks are ignored, even if
						// some are still ticked.
						choice.setFirstAny();
				}
				else
				{
						int[] selects=unitList.getCheckBoxListSelectedIndices();
						int[] choices=new int[selects.length];					
						DBTable table=JRDBSet.getInstance().getTable(21, 2101);
						for(int i=0;i<selects.length;i++)
						{
								// Checked row i maps to record i of the same table; e.g. checked
								// rows {0, 2} over keys 3, 5, 9 store {3, 9}.
								choices[i]=table.getRecord(selects[i]).key();
						}
						choice.setFirstChoices(choices);
				}
				if(selectAllTypes.isSelected())
				{
						choice.setSecondAny();
				}
				else
				{
						int[] selects=typeList.getCheckBoxListSelectedIndices();
						int[] choices=new int[selects.length];
						for(int i=0;i<selects.length;i++)
						{
								// Type rows map to typeItems by position, and the item's intX is
								// what gets stored.
								IntStr pi=typeItems.get(selects[i]);
								choices[i]=pi.intX;
						}
						choice.setSecondChoices(choices);
				}
				return choice;
		}

		@Override
		public void setValue5(Object value)
		{

				// The editor works on the object returned by Clone(true), and getValue2 returns
				// that object rather than the argument.
				choice=(ChoiceSet)((ChoiceSet)value).Clone(true);
				// Choice index 0 lists the root's children as types; any other index lists the
				// root's items without their first two entries.
				if(choice.getChoiceIndex()==0)
				{
						typeItems= WorldManager2.getInstance().getCurrentStorage().getRoot().getChildren();
				}else
				{
						typeItems= WorldManager2.getInstance().getCurrentStorage().getRoot().getItems();
						typeItems.remove(0);
						typeItems.remove(0);
				}
				((ChoiceListModel)typeList.getModel()).refresh();
				typeList.repaint();
				if(this.choice.isFirstAny())
				{
						this.selectAllUnits.setSelected(true);
						this.unitList.setEnabled(false);
				}else
				{
						this.selectAllUnits.setSelected(false);
						this.unitList.setEnabled(true);
						if(this.choice.getFirstChoices()!=null&&this.choice.getFirstChoices().length>0)
						{
								DBTable table=JRDBSet.getInstance().getTable(21, 2101);
								// Sized by the stored count; only rows whose key passes
								// acceptsFirst are filled and copyOf trims to the matched count,
								// e.g. stored {5, 9} over keys 3, 5, 9 checks rows {1, 2}.
								int[] choices=new int[choice.getFirstChoices().length];
								int index=0;
								for(int i=0;i<table.getRecordCount();i++)
								{
										Record_SCADA_DPU dpu=(Record_SCADA_DPU)table.getRecord(i);
										if(choice.acceptsFirst(dpu.key()))
										{
												choices[index++]=i;
										}
								}
								this.unitList.setCheckBoxListSelectedIndices(Arrays.copyOf(choices, index));
						}
				}
				if(this.choice.isSecondAny())
				{
						this.selectAllTypes.setSelected(true);
						this.typeList.setEnabled(false);
				}
				else
				{
						this.selectAllTypes.setSelected(false);
						this.typeList.setEnabled(true);
						if(this.choice.getSecondChoices()!=null&&this.choice.getSecondChoices().length>0)
						{
								// Same mapping for types, matching each typeItems entry's intX
								// with acceptsSecond.
								int[] choices=new int[choice.getSecondChoices().length];
								int index=0;
								for(int i=0;i<typeItems.size();i++)
								{
										IntStr pi=typeItems.get(i);
										if(choice.acceptsSecond(pi.intX))
										{
												choices[index++]=i;
										}
								}
								this.typeList.setCheckBoxListSelectedIndices(Arrays.copyOf(choices, index));
						}
				}
		}

		@Override
		public ImageIcon getIcon(Object value)
		{
				return null;
		}

		@Override
		public String getText2(Object value)
		{

				return "Custom Choice";
		}

		@Override
		public String getTitle()
		{
				return "Custom Choice";
		}

		@Override
		public Dimension getDialogSize()
		{
				return new Dimension(600,450);
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
												// Each select-all toggle only enables or disables
												// its list; existing checks stay in place and are
												// ignored while it is on.
												if(e.getSource().equals(this.selectAllUnits))
												{
														if(this.selectAllUnits.isSelected())
														{
																unitList.setEnabled(false);
														}
														else
														{
																unitList.setEnabled(true);
														}
												}else if(e.getSource().equals(this.selectAllTypes))
												{
														if(this.selectAllTypes.isSelected())
														{
																typeList.setEnabled(false);
														}
														else
														{
																typeList.setEnabled(true);
														}
												}
		}

		/**
		 * List model over the current typeItems field, so replacing that field shows up once
		 * refresh is called.
		 */
		private class ChoiceListModel extends AbstractListModel
		{

				@Override
				public int getSize()
				{
						return typeItems.size();
				}

				@Override
				public Object getElementAt(int index)
				{
						return typeItems.get(index);
				}

				public void refresh()
				{
						// With an empty list the reported range is 0 to -1.
						this.fireContentsChanged(this, 0, typeItems.size()-1);
				}
		}
}
