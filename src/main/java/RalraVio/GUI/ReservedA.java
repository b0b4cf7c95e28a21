/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package RalraVio.GUI;

public class ReservedA
{
}
