/*
 * Declares an empty class with no fields or methods.
 */
package RalraVio.GUI;

public class Placeholder3
{

}
