/*
 * Thrown by TaskManager when a descriptor name is already registered.
 */
package RalraVio.Base.Extended.Task;

import RalraVio.i18n.MyResourceManager;

public final class ConflictTaskException extends Exception {

	public ConflictTaskException() {
		super(MyResourceManager.RalraVio_Base_Extended_Task_Conflictdesc);
	}
}
