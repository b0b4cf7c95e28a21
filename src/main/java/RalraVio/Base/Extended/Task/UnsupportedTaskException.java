/*
 * Thrown by TaskManager.createTask when no descriptor is registered under the requested name.
 */
package RalraVio.Base.Extended.Task;

import RalraVio.i18n.MyResourceManager;

public class UnsupportedTaskException extends Exception {

	public UnsupportedTaskException() {
		super(MyResourceManager.RalraVio_Base_Extended_Task_UnsupportTaskDesc);
	}
}
