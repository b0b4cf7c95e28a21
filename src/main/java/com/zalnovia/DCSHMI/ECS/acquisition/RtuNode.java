/*
 * RTU node whose child lists come from scanning the point tables for records whose lDPUID equals
 * this node's global ID, which EcsWorld sets from the DPU record key. Each list method first calls
 * a count method to size its array, then fills it in a second pass. getFlagCount sizes getGroups
 * (analog points), getGroupCount sizes getSlots (digital), getSlotCount sizes getRules (pulse) and
 * getRuleCount sizes getItems (relay). Both passes read the same table, so the array size assumes
 * the table does not change between them. A count of zero makes the list method return null rather
 * than an empty array.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.World.JWorldObj;
import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.PropertyDef;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class RtuNode extends ConfigurableObject {

  public RtuNode(PropertyDef aProp) {
    super(aProp);
  }


  public static PropertyDef createTemplate() {
    PropertyDef def = new PropertyDef();
    // Read-only, searchable, hidden and primary. The key is the same type name EcsWorld.getObject
    // uses for the root view.
    def.kind = 0;
    def.name = "RTU";
    def.key = RM.gs("采集系统");
    def.icon = new ImageIcon(new RtuNode(null).getClass().getResource("rtu.gif"));
    def.readOnly = true;
    def.searchable = true;
    def.hidden = true;
    def.primary = true;
    return def;
  }

  /// Counts the analog points of this RTU
  @Override
  public int getFlagCount() {
    int count = 0;
    int rtuKey = this.GetGlobalID();
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2105);
    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    for (int i = 0; i < recs.length; i++) {
      // Every record in the table is cast and read, so each element of getRecord() is expected to
      // be a non-null analog record.
      int physID = ((Record_SCADA_Analog)recs[i]).get_lDPUID();
      if (physID == rtuKey)
        count++;
    }
    return count;
  }

  @Override
  public RalraVio.World.model.property.UnitProperty[] getGroups() {
    int groupcount = getFlagCount();
    if (groupcount==0)
      return null;
    RalraVio.World.model.property.UnitProperty[] childlist =
      new RalraVio.World.model.property.UnitProperty[groupcount];

    // k only advances on matching records, so it ends equal to the count taken by getFlagCount.
    int k = 0;
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2105);
    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    int rtuKey = this.GetGlobalID();
    for (int i = 0; i < recs.length; i++) {
      int physID = ( (Record_SCADA_Analog) recs[i]).get_lDPUID();
      if (physID != rtuKey)
        continue;
      
      Record_SCADA_Analog g = (Record_SCADA_Analog) recs[i];
      childlist[k] = new RalraVio.World.model.property.UnitProperty();
      childlist[k].type = g.get_iType();
      childlist[k].id32 = g.key();
      childlist[k].desc = g.get_strName();
      childlist[k].unit = g.get_strUnit();
      childlist[k].name = g.get_strID();
      childlist[k].flag = g.get_lFlag();
      // A point with a nonzero iNoInDPU is flagged dirty; with zero, dirty keeps its default.
      if (g.get_iNoInDPU()!=0)
        childlist[k].dirty = true;

      k++;
    }

    return childlist;
  }

  /// Counts the digital points of this RTU
  @Override
  public int getGroupCount() {
    int count = 0;
    int rtuKey = this.GetGlobalID();
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2106);
    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    for (int i = 0; i < recs.length; i++) {
      int physID = ((Record_SCADA_Digit)recs[i]).get_lDPUID();
      if (physID == rtuKey)
        count++;
    }
    return count;
  }

  @Override
  public RalraVio.World.model.property.ControlProperty[] getSlots() {
    int groupcount = this.getGroupCount();
    if (groupcount==0)
      return null;

    RalraVio.World.model.property.ControlProperty[] childlist =
      new RalraVio.World.model.property.ControlProperty[groupcount];

    int k = 0;
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2106);
    DBTable table1 =
      JRDBSet.getInstance().getTable(21, 2108);
    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    int jdpi32 = this.GetGlobalID();
    // linked digital point key -> relay key
    HashMap map = new HashMap();
    TableRecord[] recs1 = table1.getRecord();
    record = null;
    int j;
    // A relay with ulYXID32 0 is treated as unlinked and skipped. When two relays name the same
    // digital key, the later one in table order replaces the earlier in the map.
    for (j = 0; j < recs1.length; j++) {
      Record_SCADA_Relay l = (Record_SCADA_Relay) recs1[j];
      if (l.get_ulYXID32()==0)
        continue;
      map.put(l.get_ulYXID32(), l.key());
    }
    for (j = 0; j < recs.length; j++) {
      int physID = ((Record_SCADA_Digit)recs[j]).get_lDPUID();
      if (physID != jdpi32)
        continue;
      Record_SCADA_Digit g = (Record_SCADA_Digit) recs[j];
      childlist[k] = new RalraVio.World.model.property.ControlProperty();
      childlist[k].type = g.get_iType();
      childlist[k].id32 = g.key();
      childlist[k].desc = g.get_strName();
      childlist[k].name = g.get_strID();
      childlist[k].flag = g.get_lFlag();
      // Looks up the digital point's key; the result is the linked relay's key, or null when no
      // relay points at this digital point.
      Integer hid = (Integer)map.get(childlist[k].id32);
      if (hid!=null)
        childlist[k].controlPoint = hid;
      if (g.get_iNoInDPU()!=0)
        childlist[k].dirty = true;
      k++;

    }

    return childlist;
  }

  /// Counts the pulse points of this RTU
  @Override
  public int getSlotCount() {
    int count = 0;
    int rtuKey = this.GetGlobalID();
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2107);

    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    for (int i = 0; i < recs.length; i++) {
      int physID = ( (Record_SCADA_Pulse) recs[i]).get_lDPUID();
      if (physID == rtuKey)
        count++;
    }
    return count;
  }

  @Override
  public RalraVio.World.model.property.FlagProperty[] getRules() {
    int groupcount = getSlotCount();
    if (groupcount==0)
      return null;

    RalraVio.World.model.property.FlagProperty[] childlist =
      new RalraVio.World.model.property.FlagProperty[groupcount];

    int k = 0;
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2107);
    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    int jdpi32 = this.GetGlobalID();

    for (int j = 0; j < recs.length; j++) {
      Record_SCADA_Pulse g = (Record_SCADA_Pulse) recs[j];
      int physID = g.get_lDPUID();
      if (physID != jdpi32)
        continue;
      childlist[k] = new RalraVio.World.model.property.FlagProperty();
      // As in EcsWorld.findObject, the pulse record's iType goes into ordinal.
      childlist[k].ordinal = g.get_iType();
      childlist[k].id32 = g.key();
      childlist[k].desc = g.get_strName();
      childlist[k].name = g.get_strID();
      childlist[k].flag = g.get_lFlag();
      if (g.get_iNoInDPU()!=0)
        childlist[k].dirty = true;
      k++;

    }

    return childlist;
  }

  /// Counts the relay points of this RTU
  @Override
  public int getRuleCount() {
    int count = 0;
    int rtuKey = this.GetGlobalID();
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2108);
    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    for (int i = 0; i < recs.length; i++) {
      int physID = ((Record_SCADA_Relay)recs[i]).get_lDPUID();
      if (physID == rtuKey)
        count++;
    }
    return count;
  }

  @Override
  public RalraVio.World.model.property.PinProperty[] getItems() {
    int groupcount = getRuleCount();
    if (groupcount==0)
      return null;
    RalraVio.World.model.property.PinProperty[] childlist =
      new RalraVio.World.model.property.PinProperty[groupcount];
    int k = 0;
    DBTable table =
      JRDBSet.getInstance().getTable(21, 2108);
    TableRecord record = null;
    TableRecord[] recs = table.getRecord();
    int jdpi32 = this.GetGlobalID();
    for (int j = 0; j < recs.length; j++) {
      Record_SCADA_Relay g = (Record_SCADA_Relay) recs[j];
      int physID = g.get_lDPUID();
      if (physID != jdpi32)
        continue;
      childlist[k] = new RalraVio.World.model.property.PinProperty();
      childlist[k].type = g.get_iType();
      childlist[k].id32 = g.key();
      childlist[k].desc = g.get_strName();
      childlist[k].name = g.get_strID();
      // retYX carries the digital point key this relay is linked to, or 0 when it is unlinked.
      childlist[k].retYX = g.get_ulYXID32();
      if (g.get_iNoInDPU()!=0)
        childlist[k].dirty = true;
      k++;

    }

    return childlist;
  }

  @Override
  public boolean equals(Object aObj) {
      // Two nodes are equal when both their parent IDs and their global IDs match; nothing else is
      // compared.
      JWorldObj ob = (JWorldObj)aObj;
      if (this.m_iParentID==ob.GetParentID() && this.GetGlobalID()==ob.GetGlobalID())
          return true;
      else
          return false;
  }

  @Override
  public Object matchAt(int x, int y) {
      return null;
  }
  
}
