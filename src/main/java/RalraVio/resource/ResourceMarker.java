/*
 * Declares an empty interface with no methods.
 */
package RalraVio.resource;

public interface ResourceMarker {
}
