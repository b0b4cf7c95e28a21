/*
 * Singleton registry of find providers, seeded with a reference search and a component finder. It
 * merges their search groups into one list and routes searches and navigation to the right
 * provider. A group is matched by name against providers in registration order, so the first
 * provider offering a name wins. search builds a SearchFilter from the chosen property's matcher
 * and hands it to the RowsProvider; searchAndShow passes non-empty results to the editor's find
 * result panel.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.Base.ObjectFilter;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.canvas.ReferenceSearch;

import java.util.Iterator;
import java.util.Vector;

public final class SearchProviders {

    private Vector providers = new Vector();
    /**
     * Created eagerly at class load, so getInstance returns this same object, and search and
     * searchAndShow calling getInstance() act on it.
     */
    private static SearchProviders instance = new SearchProviders();

    private SearchProviders() {
        providers.add(new ReferenceSearch());
        providers.add(new ComponentFindProvider());
    }

    public static SearchProviders getInstance() {
        return instance;
    }

    public void registerProvider(FindProvider provider) {
        providers.add(provider);
    }

    /**
     * Calls getMenus on every provider on each call and concatenates the groups in provider order,
     * skipping providers that return null; when nothing is offered the result is an empty array,
     * not null.
     */
    public ParamGroup[] collectItems() {
        ParamGroup[] values = null;
        Vector content = new Vector();
        Iterator it = providers.iterator();
        FindProvider provider = null;
        while (it.hasNext()) {
            provider = (FindProvider) it.next();
            values = provider.getMenus();
            if (values == null) {
                continue;
            }
            // copy all entries to the main result set
            for (ParamGroup group : values) {
                content.add(group);
            }
        }
        ParamGroup[] entries = new ParamGroup[content.size()];
        int pos = 0;
        it = content.iterator();
        Object entry;
        while (it.hasNext()) {
            entry = it.next();
            entries[pos++] = (ParamGroup) entry;
        }
        return entries;
    }

    // returns the first provider offering a group with this name
    private FindProvider findProvider(String groupName) {
        Iterator it = providers.iterator();
        ParamGroup[] values = null;
        while (it.hasNext()) {
            FindProvider provider = (FindProvider) it.next();
            values = provider.getMenus();
            if (values == null) {
                continue;
            }
            for (ParamGroup group : values) {
                if (group.getName().equals(groupName)) {
                    return provider;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when no provider offers groupName; otherwise the value goes to that provider's
     * navigateTo.
     */
    public void applyValue(String groupName, String value) {
        FindProvider provider = findProvider(groupName);
        if (provider != null) {
            provider.navigateTo(value);
        }
    }

    public boolean searchAndShow(String group, RowsProvider rows, String property, Object searchVal, int whereclause, FindReporter callback) {
        String[] result = SearchProviders.getInstance().search(group, rows, property, searchVal, whereclause, callback);
        if (result != null && result.length > 0) {
            EditorApp.getInstance().frame._FindResultPanel.showRows(group, result);
            return true;
        } else {
            return false;
        }
    }

    public String[] search(String groupName, RowsProvider rows, String property, Object searchVal, int whereclause, FindReporter callback) {
        ParamGroup[] groups = SearchProviders.getInstance().collectItems();
        ParamGroup group = null;
        for (ParamGroup checking : groups) {
            if (checking.getName().equals(groupName)) {
                group = checking;
                break;
            }
        }
        // A null callback falls back to the find result panel, and this happens before the group
        // lookup is checked.
        if (callback == null) {
            callback = EditorApp.getInstance().frame._FindResultPanel;
        }
        if (group == null) {
            return null;
        }
        ParamDef param = group.findItem(property);
        FindMatcher editor = param.getEditor();
        // rows receives the filter and the callback and returns the matching row strings, which
        // searchAndShow displays.
        String[] strings = rows.resolveRows(new SearchFilter(editor, searchVal, whereclause), callback);
        return strings;
    }

    /**
     * Adapts a FindMatcher to the ObjectFilter interface, with the search value and match mode
     * fixed for one search.
     */
    private static class SearchFilter implements ObjectFilter {

        Object value;
        int matchMode;
        FindMatcher matcher;

        public SearchFilter(FindMatcher editor, Object value, int whereclause) {
            this.matcher = editor;
            this.value = value;
            this.matchMode = whereclause;
        }

        public boolean accept(Object entity) {
            return matcher.matches(entity, value, matchMode);
        }
    }
}
