/*
 * Checked exception whose message joins the MyResourceManager strings Component, Driver and Error,
 * in that order.
 */
package RalraVio.GUI;

import RalraVio.i18n.MyResourceManager;

public class ComponentDriverException extends Exception {
    public ComponentDriverException() {
        super(MyResourceManager.Component+ MyResourceManager.Driver+MyResourceManager.Error);
    }

}
