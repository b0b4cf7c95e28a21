/*
 * Thrown by TaskManager when a flagged descriptor's task class already has a live instance.
 */
package RalraVio.Base.Extended.Task;

import RalraVio.i18n.MyResourceManager;

public final class MultiInstanceDisabledException extends Exception {

	public MultiInstanceDisabledException() {
		super(MyResourceManager.RalraVio_Base_Extended_Task_MultiInstanceDisabledesc);
	}
}
