/*
 * Manages a Vdpu's pages and their entries on top of a PageStorage and tells registered
 * ModelChangeListener objects about each change. Each mutating method calls storage first, so a
 * storage exception propagates before any listener runs. Vdpu.create registers its own listener
 * here. That listener rewrites or drops the "page.entry" block names held by the Vdpu's tasks when
 * pages or entries are renamed, removed or added. Entries are named as a page name and an entry
 * name joined by a dot.
 */
package com.zalnovia.CyberLogic.Model;

import RalraVio.GUI.link.ComponentDraw;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.ItemLocator;
import RalraVio.Logical.GridPosition;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.storage.ModelChangeListener;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.CyberLogic.storage.PageStorage;
import com.zalnovia.CyberLogic.storage.PageStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class PageSet implements ItemLocator, BlockProvider {

	Vdpu session;
	PageStorage store = null;

	/**
	 * Listeners run in insertion order and addListener refuses duplicates. A listener must not add
	 * or remove listeners while it is being notified, because the ArrayList iterator would then
	 * fail.
	 */
	ArrayList listeners = new ArrayList();

	/**
	 * @param host
	 *            如果为null的话，就从vdpu里分析获得..
	 */
	public PageSet(Vdpu session, PageStorage host) {
		this.session = session;

		// With no storage passed in, pages live under the host location plus "/pages", so a
		// location "D:/proj" gives "D:/proj/pages". The session's host must already be set when
		// this runs, as Vdpu.create arranges.
		if (host != null) {
			this.store = host;
		} else {
			Object loc = session.getHost().getLocation();
			this.store = new PageStore(loc.toString() + "/pages");
		}
	}

	public Vdpu getSession() {
		return session;
	}
	
	/**
	 * Flattens each page's entries into "page.entry" names, so page "main" with entries "a" and
	 * "b" yields "main.a" and "main.b". A storage error stops the walk and returns the names
	 * gathered so far, which may be an empty Vector.
	 */
	public Vector listAllEntries() {
		Vector vec = new Vector();
		
		try {
			Vector pages = this.getPageNames();
			Iterator it = pages.iterator();
			
			while (it.hasNext()) {
				String name = (String) it.next();
				String[] entries = this.getPageEntries(name);
				
				for (int i = 0; i < entries.length; i++) {
					String entry = entries[i];
					vec.add(name + "." + entry);
				}
			}
		} catch (CyberLogicGeneralException e) {
		}

		return vec;
	}

	public void addListener(ModelChangeListener l) {
		if (!this.listeners.contains(l))
			this.listeners.add(l);
	}

	public void removeListener(ModelChangeListener l) {
		this.listeners.remove(l);
	}

	// 打开Page，无法打开时返回null..
	// Page.save reads the stored page (PageStore.savePage parses it); Page.load writes it.
	public Page openPage(String pageName, String entryName) {
		Page page = new Page(this.session, entryName, pageName, this.store);

		try {
			// A false result and an exception are both folded into null, so callers cannot tell
			// them apart.
			if (!page.save()) {
				return null;
			}
		} catch (CyberLogicGeneralException e) {
			return null;
		}

		return page;
	}

	public String[] getPageEntries(String pageName)
			throws CyberLogicGeneralException {
		try {
			return this.store.listChildren(pageName);
		} catch (CyberLogicGeneralException e) {
			throw e;
		}
	}

	public boolean removePage(String pageName)
			throws CyberLogicGeneralException {
		try {
			// Listeners run only after the delete succeeds, so task blocks are pruned only for
			// pages really removed. hasPage deletes the group's folder.
			this.store.hasPage(pageName);

			// The boolean result of the store call is not checked; only an exception stops
			// notification. Vdpu's listener then removes every task block whose page part equals
			// pageName.
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				ModelChangeListener l = (ModelChangeListener) it.next();
				l.onElementRemoved(this, pageName);
			}
			
			return true;
			
		} catch (CyberLogicGeneralException e) {
			throw e;
		}

	}
	
	public boolean clearPage(String pageName)
	throws CyberLogicGeneralException {
			try {
				// deletePage makes the group's folder.
				this.store.deletePage(pageName);

				// Listeners see a cleared page as an added element; Vdpu's own listener does
				// nothing for this event.
				Iterator it = this.listeners.iterator();
				while (it.hasNext()) {
					ModelChangeListener l = (ModelChangeListener) it.next();
					l.onElementAdded(this, pageName);
				}
			
			return true;
			
		} catch (CyberLogicGeneralException e) {
			throw e;
		}

	}

	public boolean renamePage(String oldName, String newName)
			throws CyberLogicGeneralException {
		try {
			this.store.renamePage(oldName, newName);
			// Vdpu's listener rewrites task blocks under the old page name, so renaming "main" to
			// "init" turns "main.x" into "init.x".
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				ModelChangeListener l = (ModelChangeListener) it.next();
				l.onPropertyChanged(this, oldName, newName);
			}

			return true;
		} catch (CyberLogicGeneralException e) {
			throw e;
		}
	}

	public Page createPage(String pageName, String entryName)
			throws CyberLogicGeneralException {

		// A true result from copyPage(entryName, pageName) counts as "already exists" and throws,
		// unlike the failures below, which return null.
		if (this.store.copyPage(entryName, pageName)) {
			throw new CyberLogicGeneralException("page existed.");
		}

		Page page = new Page(this.session, pageName, entryName, this.store);

		try {
			if (!page.load()) {
				return null;
			}

			// Listeners are told only after load succeeds; Vdpu's listener ignores onLinkChanged.
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				ModelChangeListener l = (ModelChangeListener) it.next();
				l.onLinkChanged(this, entryName, pageName);
			}
		} catch (CyberLogicGeneralException e) {
			return null;
		}

		return page;
	}

	public boolean addEntry(String pageName, String entryName)
			throws CyberLogicGeneralException {
		try {
			this.store.setPageAttribute(pageName, entryName);

			// Vdpu's listener drops any task block exactly equal to "page.entry" for this entry.
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				ModelChangeListener l = (ModelChangeListener) it.next();
				l.onValueChanged(this, pageName, entryName);
			}

			return true;
		} catch (CyberLogicGeneralException e) {
			throw e;
		}
	}

	public boolean renameEntry(String pageName, String oldEntryName,
			String newEntryName) throws CyberLogicGeneralException {
		try {
			this.store.setPageAttributeValue(pageName, oldEntryName,
					newEntryName);

			// Listeners are told before the page is reopened. Vdpu's listener rewrites "page.old"
			// to "page.new" in every task.
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				ModelChangeListener l = (ModelChangeListener) it.next();
				l.onAttributeChanged(this, pageName, oldEntryName, newEntryName);
			}
			
			Page p = this.openPage(pageName, newEntryName);
			// Returning false here leaves storage and listeners already showing the new entry
			// name.
			if (p == null) {
				return false;
			}
			// setName runs only when save() succeeds, while load() runs either way and its result
			// is ignored.
			if (p.save()) {
				p.setName(newEntryName);
			}
			
			p.load();
			
			return true;
			
		} catch (CyberLogicGeneralException e) {
			throw e;
		}
	}

	public Vector getPageNames() 
			throws CyberLogicGeneralException {
		try {
			return this.store.listPages();
		} catch (CyberLogicGeneralException e) {
			throw e;
		}
	}

	public LogicBlock getBlock(int index) {
		return null;
	}

	public ComponentDraw getDrawObject(int source) {
		return null;
	}

	public GridPosition[] findAddresses(int entry) {
		return null;
	}

	/**
	 * Returns the store's copyPage result for this page and entry; no listener is notified.
	 */
	public boolean hasEntry(String pageName, String entryName) {
		return store.copyPage(pageName, entryName);
	}

	/**
	 * Lets outside code send onLinkChanged to all listeners without touching storage.
	 */
	public void notifyEntryUpdate(String oldName, String newName) {
		Iterator it = this.listeners.iterator();
		while (it.hasNext()) {
			ModelChangeListener l = (ModelChangeListener) it.next();
			l.onLinkChanged(this, oldName, newName);
		}
	}

}
