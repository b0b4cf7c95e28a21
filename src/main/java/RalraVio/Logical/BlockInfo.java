/*
 * Holds the metadata of one block type: name, alias, description, group, its variable descriptors
 * and its port list. BlockLibrary fills the protected fields directly while parsing. Callers then
 * look variables up by label, build a default value map, or read a description that an optional
 * Resolver may supply.
 */
package RalraVio.Logical;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.ZCasper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BlockInfo{
	protected Vector<PropertyDescriptor2> vars = new Vector<PropertyDescriptor2>();
	protected EntryList ports = new EntryList();
	protected String name;
	protected String alias;
	protected String desc;
	protected String group = "Default";
	protected Resolver resolver;

	public int getVarCount() {
		return this.vars.size();
	}
	
	public PropertyDescriptor2 getVar(int index) {
		return this.vars.get(index);
	}
	
	/**
	 * Linear search by label; the first descriptor whose label equals var wins, and null is
	 * returned when none does.
	 */
	public PropertyDescriptor2 findVar(String var) {
		for (Iterator iter = this.vars.iterator(); iter.hasNext();) {
			PropertyDescriptor2 desc = (PropertyDescriptor2) iter.next();
			if (desc.label.equals(var)) {
				return desc;
			}
		}
		return null;
	}

	/**
	 * Same scan as findVar but yields the position, so a non-negative result can be passed to
	 * getVar; -1 means not found.
	 */
	public int indexOfVar(String var) {
		for (int i = 0; i < this.vars.size(); i++) {
			PropertyDescriptor2 desc2 = this.vars.get(i);
			if (desc2.label.equals(var)) {
				return i;
			}
		}
		return -1;
	}

	public String getAlias() {
		return this.alias;
	}
	
	public EntryList getPorts() {
		return this.ports;
	}
	
	/**
	 * Maps each variable label to a new PropertyValue of its typeId seeded with its scale; a
	 * repeated label keeps only the last variable's value.
	 */
	public HashMap getValueMap() {
		HashMap map = new HashMap();
		for (Iterator iter = this.vars.iterator(); iter.hasNext();) {
			PropertyDescriptor2 var = (PropertyDescriptor2) iter.next();
			map.put(var.label, PropertyValue.createOfKindWith(var.typeId, Double.valueOf(var.scale)));
		}
		return map;
	}
	
	public ZCasper createCasper(int x, int y) {
		ZCasper casper = new ZCasper();
		casper.addDraw(null);
		return casper;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * When a resolver is set, its answer, computed from the block name, replaces the stored desc;
	 * otherwise desc is returned unchanged.
	 */
	public String getResolvedDesc() {
		if (this.resolver != null)
			return resolver.resolve(name);
		return this.desc;
	}

	public String getDesc() {
		return this.desc;
	}
	
	public String getGroup() {
		return this.group;
	}
		
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}
	
	public void setResolver(Resolver resolver) {
		this.resolver = resolver;
	}
	
	public String toString() {
		return this.name;
	}

	public interface Resolver {
		public String resolve(String name);
	}
}
