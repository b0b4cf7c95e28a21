/*
 * Empty interface that declares no methods, used only as a type tag.
 */
package RalraVio.common;

public interface Marker {
}
