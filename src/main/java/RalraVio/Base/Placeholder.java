package RalraVio.Base;

/**
 * Provide a placeholder.
 */
public class Placeholder{
	
}
