/*
 * Empty public class in the legacy package, without any members.
 */
package RalraVio.legacy;


public class Marker {
}
