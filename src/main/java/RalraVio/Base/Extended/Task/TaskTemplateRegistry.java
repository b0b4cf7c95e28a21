/*
 * Singleton two-level map from category to template name to TaskTemplate, seeded with a built-in
 * GeneralTask category that holds a GeneralTask template. Lookups return null for an unknown
 * category or name, and registration refuses to replace an existing name.
 */
package RalraVio.Base.Extended.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class TaskTemplateRegistry {

	private static TaskTemplateRegistry instance;

	private HashMap templates = new HashMap();

	private TaskTemplateRegistry() {
		// Add Build-in Task Template
		HashMap buildInCat = new HashMap();
		buildInCat.put("GeneralTask", new TaskTemplate("GeneralTask"));
		templates.put("GeneralTask", buildInCat);
	}

	public synchronized static TaskTemplateRegistry getInstance() {
		if(instance == null){
			instance = new TaskTemplateRegistry();
		}
		
		return instance;
	}

	public TaskTemplate cloneTemplate(String category, String name, String copyName) {
		HashMap cat = (HashMap) templates.get(category);
		if (cat == null) {
			return null;
		}

		TaskTemplate templ = (TaskTemplate) cat.get(name);
		if(templ == null) {
			return null;
		}
		
		// Only the result of Clone(true) is renamed and returned; a null result gives null to the
		// caller.
		templ = (TaskTemplate) templ.Clone(true);
		if(templ == null) {
			return null;
		}
		
		if(copyName != null) {
			templ.setName(copyName);
		}
		
		return templ;
	}

	public String[] getCategories() {
		Set keys = templates.keySet();

		// The array follows HashMap iteration order, which is unspecified.
		String[] cats = new String[keys.size()];

		Iterator itr = keys.iterator();
		int i = 0;
		while (itr.hasNext()) {
			cats[i] = (String) itr.next();
			i++;
		}

		return cats;
	}

	public String[] getTemplateNames(String category) {
		HashMap cat = (HashMap) templates.get(category);
		if (cat == null) {
			return null;
		}
		Set keys = cat.keySet();

		String[] names = new String[keys.size()];

		Iterator itr = keys.iterator();
		int i = 0;
		while (itr.hasNext()) {
			names[i] = (String) itr.next();
			i++;
		}

		return names;
	}

	public boolean registerTemplate(String category, String name,
			TaskTemplate templ) {
		HashMap cat = (HashMap) templates.get(category);
		if (cat == null) {
			// An unknown category is created on demand, so registering a template is also how new
			// categories appear.
			cat = new HashMap();
			templates.put(category, cat);
		}

		TaskTemplate exist = (TaskTemplate) cat.get(name);
		// A duplicate name in the category returns false and keeps the first template.
		if (exist != null) {
			return false;
		}

		cat.put(name, templ);

		return true;
	}
}
