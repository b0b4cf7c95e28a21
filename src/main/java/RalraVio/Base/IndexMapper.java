/*
 * Translates one integer index into another through a single mapping method.
 */
package RalraVio.Base;

public interface IndexMapper {
	int map(int index);
}
