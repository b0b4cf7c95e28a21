package com.zalnovia.univers.framework;

/**
 * A runtime service that CCRuntime creates from its configuration, initializes and looks up by
 * name; callers reach it through Invoke/Invoke2 with a command name.
 */
public abstract class CCService {
	/** The runtime the service was initialized in. */
	protected CCRuntime parent;
	/**
	 * Null until setName is called.
	 */
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract boolean Initialize(CCRuntime rt);

	/**
	 * Both forms select the command by name; Invoke2 takes exactly two arguments, while Invoke
	 * takes any number.
	 */
	public abstract HResult Invoke(String name, Object[] args);

	public abstract HResult Invoke2(String name, Object arg1, Object arg2);

	public abstract boolean Terminalize();
}
