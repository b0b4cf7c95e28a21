/*
 * Property editor for choosing one acquisition record of a given kind through a browser panel,
 * returning its integer id. The browser is built either in the constructor or lazily on the first
 * setValue5. Both paths then select the id's entry in the tree and its row in the property table.
 * getValue2 reads the collection's selection, and getText2 turns an id into "ID[name]" by looking
 * it up in a realdb table chosen by kind.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.Base.IntStr;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.BrowserPanel;
import RalraVio.World.items.TreeNodeData;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 *用于用户选择某种采集量参数
 */
public class AcqValuePanel extends PropertyEditorPanel
{

		/**
		 * Null until buildCombo runs; until then getValue2 falls back to selectedId.
		 */
		private BrowserPanel valueCombo;
		private int kind;
		private int selectedId;
		private int preselectId=-1;

		public AcqValuePanel(int kind, int selectedId, boolean isCreateRightNow)
		{
				this.setLayout(new BorderLayout());
				this.kind=kind;
				this.selectedId=selectedId;
				// The browser is built immediately only when isCreateRightNow is false; otherwise
				// the first setValue5 builds it.
				if(!isCreateRightNow)
				{
						this.buildCombo();
						TreeNodeData tnd=new TreeNodeData(WorldManager2.getInstance().getCurrentStorage().findObjectEntry(kind, this.selectedId), kind);
						this.valueCombo.treePanel.selectNode(tnd);
						valueCombo.propertyPanel.selectRowById(this.selectedId);
				}

		}

		public AcqValuePanel(int kind, int selectedId,
				boolean isCreateRightNow, int preselectId)
		{
				this(kind, selectedId, isCreateRightNow);
				// Assigned after the delegated constructor has run, so it is applied only when
				// buildCombo runs later from setValue5, not during construction.
				this.preselectId=preselectId;
		}

		private void buildCombo()
		{
				ArrayList<IntStr> items=null;
				// Kinds 0, 1 and 2 each take their choices from a different collection of the
				// storage root; any other kind leaves items null and gets the single -1 choice.
				if(kind==0)
				{
						items= WorldManager2.getInstance().getCurrentStorage().getRoot().getChildren();
				}
				else if(kind==1)
				{
						items= WorldManager2.getInstance().getCurrentStorage().getRoot().getItems();
				}else if(kind==2)
				{
						items= WorldManager2.getInstance().getCurrentStorage().getRoot().getSubItems();
				}
				IntStr[] choices;
				if(items==null)
				{
						choices=new IntStr[1];
						choices[0]=new IntStr(-1, RM.gs("全部"));
				}else
				{
						choices=new IntStr[items.size()];
						for(int i=0;i<items.size();i++)
						{
								choices[i]=items.get(i);
						}
				}
				this.valueCombo=new BrowserPanel(WorldManager2.getInstance().getCurrentStorage(), kind, choices, selectedId);
				this.add(valueCombo, BorderLayout.CENTER);
				if(this.preselectId!=-1)
				{
						this.valueCombo.propertyPanel.setTargetId(preselectId);
				}
		}

		@Override
		public Object getValue2()
		{
				// Before the browser exists, the id given to the constructor is returned
				// unchanged.
				if(valueCombo==null) return this.selectedId;
				IntStr pi=valueCombo.collectionPanel.getSelection();
				if(pi==null)
				{
						// No selection is reported as 0, which getText2 shows as none.
						return 0;
				}else
				{
						return pi.intX;
				}
		}

		@Override
		public void setValue5(Object value)
		{
				if(this.valueCombo==null)
				{
						this.buildCombo();
				}
				// value must be an Integer; it is unboxed here.
				this.selectedId=(Integer)value;
				valueCombo.collectionPanel.showItem(selectedId);
				TreeNodeData tnd=new TreeNodeData(WorldManager2.getInstance().getCurrentStorage().findObjectEntry(kind, this.selectedId), kind);
				this.valueCombo.treePanel.selectNode(tnd);
				valueCombo.propertyPanel.selectRowById(this.selectedId);
		}

		@Override
		public ImageIcon getIcon(Object value)
		{
				return null;
		}

		@Override
		public String getText2(Object value)
		{
				// Start from the current selection and let a non-null argument override it; e.g.
				// value 15 with kind 1 looks up key 15 in the kind-1 table and returns its strID
				// followed by its name in brackets.
				int res=(Integer)this.getValue2();
				if(value!=null)
				{
						res=(Integer)value;
				}
				// Id 0 means nothing selected; a kind with no branch below, or a key with no
				// record, also yields None.
				if(res==0) return MyResourceManager.None;
				if(this.kind==0)
				{
						Record_SCADA_Analog analog=(Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByKey(res);
						if(analog!=null)
						{
								return analog.get_strID()+"["+analog.get_strName()+"]";
						}
						else
						{
								return MyResourceManager.None;
						}
				}else if(this.kind==1)
				{
						Record_SCADA_Digit digit=(Record_SCADA_Digit)JRDBSet.getInstance().getTable(21, 2106).findByKey(res);
						if(digit!=null)
						{
								return digit.get_strID()+"["+digit.get_strName()+"]";
						}
						else
						{
								return MyResourceManager.None;
						}
				}else if(this.kind==4)
				{
						Record_SCADA_Pulse pulse=(Record_SCADA_Pulse)JRDBSet.getInstance().getTable(21, 2107).findByKey(res);
						if(pulse!=null)
						{
								return pulse.get_strID()+"["+pulse.get_strName()+"]";
						}
						else
						{
								return MyResourceManager.None;
						}
				}else if(this.kind==2)
				{
						Record_SCADA_Relay relay=(Record_SCADA_Relay)JRDBSet.getInstance().getTable(21, 2108).findByKey(res);
						if(relay!=null)
						{
								return relay.get_strID()+"["+relay.get_strName()+"]";
						}
						else
						{
								return MyResourceManager.None;
						}
				}else
				{
						return MyResourceManager.None;
				}
		}

		@Override
		public String getTitle()
		{
				return RM.gs("选择采集量");
		}

		@Override
		public Dimension getDialogSize()
		{
				return new Dimension(1000,600);
		}
}
