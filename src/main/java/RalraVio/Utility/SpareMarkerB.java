/*
 * Empty public class that declares no fields, constructors or methods.
 */
package RalraVio.Utility;

public class SpareMarkerB {
}
