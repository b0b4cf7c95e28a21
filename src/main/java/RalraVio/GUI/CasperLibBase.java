/*
 * Base for a library of ZCasper objects sorted into named groups, where each group is a NamedText
 * with a name and an index. Subclasses supply casper storage and lookup through the abstract
 * methods. The group list, a cache keyed by QualifiedName, the observer list and the fresh and
 * enabled flags live here. Group lookups scan the list in order and act on the first name or index
 * match. mergeFrom combines these group helpers with the abstract lookups to copy another
 * library's caspers into this one.
 */
package RalraVio.GUI;

import RalraVio.Base.MessageLogger;
import RalraVio.UIPlatform.IDrawLibServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class CasperLibBase
	implements IDrawLibServer
{
	public CasperLibBase(String libName, boolean packaged){
		this.libName = libName;
	}
	public CasperLibBase(java.io.InputStream is){
	}
	public abstract void reLoad();
	protected java.util.concurrent.ConcurrentHashMap<RalraVio.Base.QualifiedName, ZCasper> casperCache= new java.util.concurrent.ConcurrentHashMap<>();
	protected String libName = "";
	protected ArrayList<CasperObserver> casperListeners = new ArrayList<>();
	protected ArrayList groups = new ArrayList();
	protected boolean fresh = true;
	protected boolean enabled = true;

	public ResourceLibrary getLibExternalImageProvider(){
		return null;
	}

	/**
	 * Does nothing here. mergeFrom calls it last, so an override runs after each merge.
	 */
	public void saveAll(){

	}
	public void clearCache(){
		casperCache.clear();
	}
	public void addListener(CasperObserver ob) {
		casperListeners.add(ob);
	}
	public Vector getAllGroups() {
		Vector names = new Vector();
		for (Iterator itr = groups.iterator(); itr.hasNext(); ) {
			NamedText nt = (NamedText) itr.next();
			names.add(nt.name);
		}
		return names;
	}

	public NamedText findGroup(String gName){
		for (Iterator itr = groups.iterator(); itr.hasNext(); ){
			NamedText nt = (NamedText)itr.next();
			if (nt.name.equals(gName)) {
				return nt;
			}
		}
		return null;
	}

	public NamedText findGroupById(int groupId)
	{
		for (Iterator itr = groups.iterator(); itr.hasNext(); ){
			NamedText nt = (NamedText)itr.next();
			if (nt.index == groupId) {
				return nt;
			}
		}
		return null;
	}

	public abstract String[] getCasperNameOfGroup(String typeName);

	public abstract boolean addCasper(ZCasper newCasper, String casperName,
				   String typeName, boolean bReplaceExisting);

	public abstract boolean addCasper(ZCasper newOb, boolean bReplace);

	public abstract boolean modifyCasper(ZCasper newZCasper, String casperName,
				   String GroupTurnName);

	public abstract void delCasper(String casperName, String groupName);


	public abstract ImageIcon getTypeMarkImage(String typeName);

	public abstract ZCasper getCasperByName(String groupName, String casName);

	/**
	 * Resolves the id to a group name first. An unknown id gives null without calling
	 * getCasperByName.
	 */
	public ZCasper getCasperByGroupId(int groupId, String casName) {
		NamedText nt = findGroupById(groupId);
		if (nt == null) return null;
		return getCasperByName(nt.name, casName);
	}

	/**
	 * A group whose name is already listed is not added again.
	 */
	public void addGroup(NamedText newGroup) {
		for (Iterator itr = groups.iterator(); itr.hasNext();){
			NamedText gr = (NamedText)itr.next();
			if (gr.name.equals(newGroup.name))
				return;
		}
		groups.add(newGroup);
	}

	public boolean renameType(String oldName, String newName){
		for (Iterator itr = groups.iterator(); itr.hasNext();){
			NamedText gr = (NamedText)itr.next();
			if (gr.name.equals(oldName)){
				gr.name = newName;
				return true;
			}
		}
		return false;
	}
	public void rename(ZCasper zc, String newName){
	}
	/**
	 * Returns straight after remove, so the iterator is never advanced past the change.
	 */
	public boolean removeGroup(String groupName){
		for (Iterator itr = groups.iterator(); itr.hasNext();){
			NamedText gr = (NamedText)itr.next();
			if (gr.name.equals(groupName)){
				groups.remove(gr);
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the full name list through getAllGroups and compares groupName with each entry, so
	 * groupName must not be null.
	 */
	public boolean hasGroup(String groupName) {
		for (Iterator itr = getAllGroups().iterator(); itr.hasNext(); ) {
			String gn = (String) itr.next();
			if (groupName.equals(gn)) {
				return true;
			}
		}
		return false;
	}

	public ZCasper getZCasper(String groupName, String casName){
		return getCasperByName(groupName, casName);
	}

	public boolean isFresh(){
		return this.fresh;
	}

	public boolean isEnabled(){
		return this.enabled;
	}
	public void setFresh(boolean fresh){
		this.fresh = fresh;
	}

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

    /**
     * For each source group, adds the group if this library lacks it. It then copies each casper
     * this library does not yet have, without replacing any. Names already present are only
     * logged, and only when a logger is given. Finishes with saveAll.
     */
    public void mergeFrom(CasperLibBase casperLibBase, MessageLogger logger) {
		for (Iterator itr = casperLibBase.getAllGroups().iterator(); itr.hasNext();){
			String group = (String)itr.next();
			if (!this.hasGroup(group)){
				// The source's NamedText object itself is added, so both libraries then share that
				// instance.
				this.addGroup(casperLibBase.findGroup(group));
			}
			String names[] = casperLibBase.getCasperNameOfGroup(group);
			if (names == null) continue;
			for (int i = 0; i < names.length; i++){
				if (this.getCasperByName(group, names[i]) != null){
					if (logger != null)
						logger.log("type is" + group + " component" + names[i] + " has existed");
				}
				else{
					ZCasper zc = casperLibBase.getCasperByName(group, names[i]);
					if (zc != null)	this.addCasper(zc, false);
				}
			}
		}
		this.saveAll();
	}

}
