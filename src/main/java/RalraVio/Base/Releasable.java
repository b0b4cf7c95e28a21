package RalraVio.Base;

/**
 * Lets callers free held resources without knowing the concrete type.
 */
public interface Releasable{

	/**
	 * Release resource possessed by this class.
	 */
	public void release();

}
