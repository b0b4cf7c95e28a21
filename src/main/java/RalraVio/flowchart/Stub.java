/*
 * Empty public class that declares no fields, constructors or methods.
 */
package RalraVio.flowchart;

public class Stub {
}
