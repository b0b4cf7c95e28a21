package RalraVio.factory;

/**
 * No members beyond the implicit public no-argument constructor.
 */
public class FactoryPlaceholderD {
}
