/*
 * Marker interface that declares no members.
 */
package RalraVio.GUI.shape;

public interface GridMarker {
}
