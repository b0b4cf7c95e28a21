/*
 * In-memory store of values and flags indexed from the logic model of a Vdpu source. create builds
 * an instance and fills its maps from the model's variables and from the block entries of its
 * tasks. The codec's batch decoding calls updateValue to overwrite a value and its status. Lookups
 * return null for addresses the model did not list, and updates to such addresses still return
 * true. reset empties all maps, while clearValues zeroes values but keeps the entries.
 */
package com.zalnovia.CyberLogic.Database;

import com.zalnovia.CyberLogic.Model.LogicCompiler;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.CyberLogic.storage.DataBaseProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class RecordDatabase implements DataBaseProvider {

private Vdpu source;
private int capacity;
private LogicCompiler model;
private HashMap flagMap;
private HashMap valueMap;
private HashMap blockMap;

/**
 * Private so instances come only from create; the maps stay null until buildIndexes runs.
 */
private RecordDatabase(Vdpu interviewDa, LogicCompiler vdpuModel) {
capacity = 10000;
flagMap = null;
valueMap = null;
blockMap = null;
source = interviewDa;
model = vdpuModel;
}

/**
 * Returns null when the source has no logic model or when index building reports false; a
 * CLDataBaseException is passed on unchanged.
 */
public static RecordDatabase create(Vdpu interviewDataSource) throws CLDataBaseException {
LogicCompiler vdpuModel = interviewDataSource.getLogicFile();

if (vdpuModel == null) {
return null;
}

RecordDatabase recordDB = new RecordDatabase(interviewDataSource, vdpuModel);

try {
if (!recordDB.buildIndexes()) {
return null;
}

return recordDB;
} catch (CLDataBaseException clf) {
throw clf;
}
}

/**
 * Values are keyed by instruction address and flags by block id, both autoboxed; a repeated key
 * keeps only the last entry, so two tasks listing block 7 share one ItemFlags. The block map is
 * created empty.
 */
private boolean buildIndexes() throws CLDataBaseException {
flagMap = new HashMap();
valueMap = new HashMap();
blockMap = new HashMap();

Vector instructions = model.getVariables();
Vector taskEntries = model.getTaskEntries();

for (int i = 0; i < instructions.size(); i++) {
LogicCompiler.Instruction inst = (LogicCompiler.Instruction)instructions.get(i);
valueMap.put(inst.address, new ItemValue(inst.address, inst.opcode, inst.value, inst.extra));
}

for (int i = 0; i < taskEntries.size(); i++) {
LogicCompiler.TaskEntry t1 = (LogicCompiler.TaskEntry)taskEntries.get(i);

for (int j = 0; j < t1.blocks.size(); j++) {
LogicCompiler.BlockEntry b1 = (LogicCompiler.BlockEntry)t1.blocks.get(j);
flagMap.put(b1.blockId, new ItemFlags(b1.blockId));
}
}

return true;
}

/**
 * Nothing here refills the maps, so every lookup returns null after a reset.
 */
public boolean reset() throws CLDataBaseException {
flagMap.clear();
valueMap.clear();
blockMap.clear();
return true;
}

public Vdpu getSource() {
return source;
}

/**
 * The value is set before the status, and true is returned whether or not the address is known.
 */
public boolean updateValue(int address, float newValue, int newStatus) throws CLDataBaseInputException {
ItemValue item = (ItemValue)valueMap.get(address);

if (item != null) {
item.setValue(newValue);
item.setStatus(newStatus);
}

return true;
}

public boolean checkFlag(int address, int newStatus) throws CLDataBaseInputException {
ItemFlags item = (ItemFlags)flagMap.get(address);

if (item != null) {
}

return true;
}

public boolean updateBlock(int address, long time, short newStatus, float data[]) throws CLDataBaseInputException {
DataBlock item = (DataBlock)blockMap.get(address);

if (item != null) {
}

return true;
}

public void onChange(ChangeEvent2 changeEvent) {
}

public ItemFlags getDataSet(int location) {
return (ItemFlags)flagMap.get(location);
}

/**
 * Keyed by the variable address given to buildIndexes.
 */
public ItemValue getDataTable(int index) {
return (ItemValue)valueMap.get(index);
}

public DataBlock getDataBlock(int location) {
return (DataBlock)blockMap.get(location);
}

/**
 * Zeroes every stored value; statuses and map entries remain.
 */
public void clearValues() {
Collection values = valueMap.values();
Iterator iterator = values.iterator();

while (iterator.hasNext()) {
ItemValue item = (ItemValue)iterator.next();
item.setValue(0.0F);
}
}
}
