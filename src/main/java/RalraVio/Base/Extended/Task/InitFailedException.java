/*
 * Thrown by TaskManager when a task's intialize call returns false.
 */
package RalraVio.Base.Extended.Task;

import RalraVio.i18n.MyResourceManager;

public final class InitFailedException extends Exception{
	public InitFailedException() {
		super(MyResourceManager.RalraVio_Base_Extended_Task_InitFailDesc);
	}
}
