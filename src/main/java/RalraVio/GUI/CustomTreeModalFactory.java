/*
 * Holds one shared registry that maps string keys to custom tree models.
 */
package RalraVio.GUI;

import java.util.HashMap;
import java.util.Set;

public final class CustomTreeModalFactory {
	private HashMap modals = new HashMap();

	private CustomTreeModalFactory() {

	}

	private static CustomTreeModalFactory instance = new CustomTreeModalFactory();

	public static CustomTreeModalFactory getInstance() {
		return instance;
	}

	public void registerTM(String key, CustomTreeModal modal) {
		// Registering an existing key replaces the earlier model; an unknown key looks up as null.
		modals.put(key, modal);
	}

	public CustomTreeModal findCustomTreeModal(String key) {
		return (CustomTreeModal) modals.get(key);
	}

	public Set enumCustomTreeModals() {
		return modals.keySet();
	}
}
