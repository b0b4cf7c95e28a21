package RalraVio.Base.Extended.Task;

import RalraVio.Base.IXClone;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.ArrayList;

/**
 * Each element must be a TaskInfo; TaskSequencer casts every step to it.
 */
public class TaskTemplate extends ArrayList implements IXClone, IXStorage {

	private String name = "";
	
	public TaskTemplate() {	
	}
	
	public TaskTemplate(String name) {
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.Base.IXClone#isCloneable()
	 */
	public boolean isCloneable() {
		// Reports the template as not cloneable.
		return false;
	}

	/* (non-Javadoc)
	 * @see RalraVio.Base.IXClone#Copy(java.lang.Object, boolean)
	 */
	public boolean Copy(Object template, boolean doClean) {
		return false;
	}

	/* (non-Javadoc)
	 * @see RalraVio.Base.IXClone#Clone(boolean)
	 */
	public Object Clone(boolean throwException) {
		// Always returns null, so TaskTemplateRegistry.cloneTemplate returns null for this class.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zalnovia.univers.interfaces.IXStorage#Save(com.zalnovia.univers.interfaces.XArchive)
	 */
	public void Save(XArchive arc) {
		
	}

	/* (non-Javadoc)
	 * @see com.zalnovia.univers.interfaces.IXStorage#Load(com.zalnovia.univers.interfaces.XArchive)
	 */
	public void Load(XArchive arc) {
		
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
