/*
 * Serves resources from the local file system through a singleton created on first use. It scans
 * folders for images and opens readers on paths. It also builds file locations from values read
 * through X2.getConfServer().GetConfig. Several ResourceProvider methods here just return null.
 */
package RalraVio.Base;

import RalraVio.GUI.GraphObject;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.util.Vector;

public class FileResourceAccess implements ResourceProvider
{
	private static 	FileResourceAccess instance ;	
	private FileResourceAccess(){}
	/**
	 * Creates the one instance on the first call and returns it on every call after that.
	 */
	public static FileResourceAccess getInstance()
	{
		if(instance == null)
			instance = new FileResourceAccess();
		return instance;
	}
	public XArchive getXArchive(String path) {return new XArchive(path,1); }
	public Object getResource(String name, String classifier) {return null;}
	/**
	 * Only direct children ending in gif, png or jpg are loaded, checked on the lower-cased name.
	 * The texture name drops the last four characters, so "Wall.PNG" becomes "wall". Returns null
	 * when no image loads.
	 */
	public NamedImage[] getResourceOfURL(String path)
	{		
		File file = new File(path);		
		File[] children = file.listFiles();
		Vector list = new Vector();
		for(int i = 0; i < children.length;i++)
		{
			if(!children[i].isDirectory())
			{
				String fileName = children[i].getName().toLowerCase();
				if(fileName.endsWith("gif") || 	fileName.endsWith("png") || 
				   fileName.endsWith("jpg"))
				{
					// gif、png、jpg 图片，去掉扩展名作为纹理名
					String textureName = fileName.substring(0, fileName.length()-4);
					Image image = Utility.getImage(children[i].getPath());
					// Files that Utility.getImage cannot load are skipped.
					if(image != null)
						list.add(new NamedImage(textureName,image));
				}
			}
		}
		if(list.size() == 0)
			return null;
		NamedImage[] retValue = new NamedImage[list.size()];
		for(int i = 0; i< retValue.length; i++)
			retValue[i]= (NamedImage)list.get(i);
		return retValue;		
	}
	public Image getResource(String path ) {return null;}
	/**
	 * Returns null instead of throwing when the file cannot be opened.
	 */
	public Reader getResourceReader(String path)
	{
		try
		{
			return new FileReader(path);
		}catch(FileNotFoundException e)
		{
		}
		return null;
	}
	public GraphObject[] getUIPatternResource() {return null;}
	/**
	 * The configured folder and "guicomponents.xml" are joined with '/'.
	 */
	public File getExternalComponentsConfigFile()
	{
		String configfolder = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir);
		return new File(configfolder+"/guicomponents.xml");
	}

	public File getTextureFile()
	{
		String txtfile = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_TextrueFile);
		return new File(txtfile);
	}
	/**
	 * Delegates to X2.getCRAServer(), passing the configured image-map path, rather than
	 * scanning through this instance.
	 */
	public NamedImage[] getAllTextures()
	{
		String txtcfg = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_ImageMappedFile);
		return X2.getCRAServer().getResourceOfURL(txtcfg);
	}
}
