/*
 * Tracks a component's lifecycle as a short state code and supplies default implementations of the
 * property, storage and clone interfaces. Only the state methods have behaviour: markModified
 * moves any state except NEW to MODIFIED, and the is-checks compare the current code. The
 * property, Save, Load, Copy and Clone methods return fixed values or do nothing.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

public class StatefulComponent implements IXClone, XProperty, IXStorage {
	public static final short COMPONENT_STATE_NEW = 0;
	public static final short COMPONENT_STATE_NORMAL = 1;
	public static final short COMPONENT_STATE_PAUSED = 2;
	public static final short COMPONENT_STATE_MODIFIED = 3;
	public static final short COMPONENT_STATE_LOCKED = 4;
	public static final short COMPONENT_STATE_RUN = 5;
	public static final short COMPONENT_STATE_SLEEP = 6;
	public static final short COMPONENT_STATE_READY = 7;
	public static final short COMPONENT_STATE_OK = 8;

	protected short state;
	/**
	 * Not assigned in this class, so unless a subclass sets it, restoreState2 resets state to 0,
	 * COMPONENT_STATE_NEW.
	 */
	protected short savedState;

	
	public short getState() {
		return state;
	}
	public void setState(short v) {
		state = v;
	}

	public void restoreState2() {
		state = savedState;
	}

	/**
	 * A component in the NEW state stays NEW, so isNew stays true and isModified false until
	 * setState changes it.
	 */
	public void markModified() {
		if (state != COMPONENT_STATE_NEW) {
			state = COMPONENT_STATE_MODIFIED;
		}
	}

	public boolean isPaused() {
		if (state == COMPONENT_STATE_PAUSED) return true;
		return false;
	}

	public boolean isNew() {
		if (state == COMPONENT_STATE_NEW)
		{
			return true;
		}
		return false;
	}

	public boolean isModified() {
		if (state == COMPONENT_STATE_MODIFIED)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false for every state, including COMPONENT_STATE_LOCKED.
	 */
	public boolean isLocked() {
		return false;
	}

	public boolean getPropTbl(PropertiesTblObj propsTbl) {return true;}
    public Object getProp(String key, String type_name) {return null;}
    public boolean dispatchProps(String key, String type_name, Object obj) {return false;}
    public Object getPropConstraintPara(String type_name)  {return null;}

	public void Save(XArchive ar) {}
	public void Load(XArchive ar) {}

	public boolean Copy(Object obj, boolean bDeep) {return true;}
	public Object Clone(boolean bDeep) {return null;}
}
