package RalraVio.GUI;

/**
 * Empty class with no fields or methods.
 */
public class ReservedPlaceholder {
}
