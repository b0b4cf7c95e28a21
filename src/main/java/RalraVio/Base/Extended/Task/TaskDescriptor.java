/*
 * Names a task and the fully qualified class that TaskManager instantiates for it, plus a word of
 * flags.
 */
package RalraVio.Base.Extended.Task;

public final class TaskDescriptor {

	private static final int FLAG_ENABLED = 1;
	
	private String name;
	private String className;
	private int flags;
	
	public TaskDescriptor(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public void enable() {
		// The bit can only be set, since nothing here clears it; once it is set, TaskManager
		// refuses a task whose class already has a live instance.
		flags |= FLAG_ENABLED;
	}
	
	public boolean isEnabled() {
		return (flags & FLAG_ENABLED) != 0;
	}
	
}
