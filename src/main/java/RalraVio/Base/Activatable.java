/*
 * Declares one query: whether the implementing object is currently active.
 */
package RalraVio.Base;

public  interface Activatable {

    boolean isActive();
}
