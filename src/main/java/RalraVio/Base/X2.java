/*
 * Holds one process-wide pair of a ResourceProvider and an IXConf set by Initialize; the getters
 * return null until Initialize runs, and a later call replaces both.
 */
package RalraVio.Base;

public class X2
{

	private static X2 instance;

	public static void Initialize(ResourceProvider r, IXConf i)
	{
		instance = new X2();
		instance.craServer = r;
		instance.confServer = i;

		PropertyTypeRegistry.getInstance();// 强制初始化
	}

	/**
	 * @uml.property name="craServer"
	 * @uml.associationEnd
	 */
	private ResourceProvider craServer;
	/**
	 * @uml.property name="confServer"
	 * @uml.associationEnd
	 */
	private IXConf confServer;

	public static ResourceProvider getCRAServer()
	{
		return instance != null ? instance.craServer : null;
	}

	public static IXConf getConfServer()
	{
		return instance != null ? instance.confServer : null;
	}

}
