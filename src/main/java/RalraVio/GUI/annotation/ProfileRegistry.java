/*
 * Map from names to PopupHandler profiles that lists its names as a string enumeration in HashMap
 * order. Unlike the config and handler registries, it adds no leading None entry. The profiles map
 * is public, so entries can also change without putProfile.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ProfileRegistry implements PropConstraint.Callbacks.StringEnumProvider {

	public HashMap profiles = new HashMap();
	private static ProfileRegistry instance;

	public PopupHandler getProfile(String key) {
		return (PopupHandler) profiles.get(key);
	}

	public void putProfile(String key, PopupHandler pro) {
		profiles.put(key, pro);
	}

	/* (non-Javadoc)
	 * @see RalraVio.Base.PropConstraint$Callbacks$StringEnumProvider#getStringEnum(String, XProperty)
	 */
	public Vector getStringEnum(String ConstraintName, XProperty Prop) {
		Vector res = new Vector();
		for (Iterator iter = profiles.keySet().iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			res.add(element);
		}
		return res;
	}

}
