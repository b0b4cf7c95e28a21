/*
 * Declares an empty class with no fields or methods.
 */
package RalraVio.resource;

public class ResourceBase {
}
