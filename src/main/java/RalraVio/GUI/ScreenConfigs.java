/*
 * Singleton holding the default GraphicsConfiguration of each local screen device. configs stays
 * null until reloadConfigs runs, so it must be called before either getter. Each call rebuilds the
 * array from the devices present.
 */
package RalraVio.GUI;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public final class ScreenConfigs
{
	private static ScreenConfigs instance = new ScreenConfigs();
	private GraphicsConfiguration configs[] = null;
	private ScreenConfigs(){

	}

	public static void reloadConfigs()
	{
		final GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		instance.configs = new GraphicsConfiguration[gs.length];
		for (int i = 0; i < gs.length; i++)
		{
			final GraphicsDevice gd = gs[i];
	    	instance.configs[i] = gd.getDefaultConfiguration();
		}
	}

	public static ScreenConfigs getInstance(){
		return instance;
	}

	public GraphicsConfiguration getDefaultConfig(){
		// Index 0 is the first device that GraphicsEnvironment reports.
		return configs[0];
	}

	public GraphicsConfiguration getConfig(int scrNo){
		return configs[scrNo];
	}
}
