/*
 * Serves images from a folder by joining dir and a relative name with plain concatenation, so dir
 * must end with a path separator. When caching is on, loaded images are kept per name with a
 * reference count: each cache hit or fresh load adds one, each releaseImage removes one, and the
 * entry is dropped at zero. getResource copies an outside file into the folder and returns a
 * resource naming the copy. listImageNames lists the folder's image files.
 */
package RalraVio.GUI;

import RalraVio.Base.FilePath;
import RalraVio.Utility.Utility;

import java.awt.Image;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class ImageFolderResource extends ResourceLibrary
{
  String dir;
  
  //是否使用缓存,缺省为false
  boolean cacheEnabled = false;
  
  HashMap imageCache = new HashMap();
  
  public ImageFolderResource(String _dir,String _name,boolean _bCahced)
  {
  	super(_name);
    dir = _dir;
    cacheEnabled = _bCahced;		
  }
  
  public Image getImage(String fpath)
  {
  	if (!cacheEnabled)
  	{
  		// Without the cache, each call reloads the image from disk.
  		return Utility.getImage(this.dir+fpath);
  	}
  	else
  	{
  		CachedImage cc = (CachedImage)this.imageCache.get(fpath);
	  	if (cc != null)
	  	{
	  		cc.retain();
	  		return cc.image;
	  	}
	  		
	  	Image img = Utility.getImage(this.dir+fpath) ;
	  	// Failed loads are not cached, so the next request for the same name tries the disk again.
	  	if (img != null)
	  	{
	  		cc = new CachedImage(img);
	  		cc.retain();
	  		this.imageCache.put(fpath,cc);	
	  	}
	  		
	  	return img;
  	}  	
  }
  
  public static void printImageFiles(String[] args)
  {
    File ff = new File("D:\\FDCS-Software\\HMI\\project\\TSR\\graph\\图形资源\\avi");
    if (ff.exists() && ff.isDirectory())
    {
      File[] files = ff.listFiles();
      int len = files.length;
      for (int i=0;i<len;i++)
      {
        String s = files[i].getPath();
          
        // Only all-lowercase or all-uppercase extensions match, so a file ending in ".Png" is
        // skipped.
        if (s.endsWith(".PNG") || s.endsWith(".png") || 
            s.endsWith(".GIF") || s.endsWith(".gif") ||
            s.endsWith(".JPG") || s.endsWith(".jpg") ||
            s.endsWith(".BMP") || s.endsWith(".bmp") ||
            s.endsWith(".JPEG") || s.endsWith(".jpeg"))
        {
          System.out.println(files[i].getName());
        }
      }
    }  	
  }
  
  public String[] listImageNames()
  {
  	Vector vec = new Vector();
  	
    File ff = new File(dir);
    if (ff.exists() && ff.isDirectory())
    {
      File[] files = ff.listFiles();
      int len = files.length;
      for (int i=0;i<len;i++)
      {
        String s = files[i].getPath();
          
        // Uses the same extension rule as above; only bare file names go into the result.
        if (s.endsWith(".PNG") || s.endsWith(".png") || 
            s.endsWith(".GIF") || s.endsWith(".gif") ||
            s.endsWith(".JPG") || s.endsWith(".jpg") ||
            s.endsWith(".BMP") || s.endsWith(".bmp") ||
            s.endsWith(".JPEG") || s.endsWith(".jpeg"))
        {
          vec.add(files[i].getName());
        }
      }
    }
    
		String []  ret = new String[vec.size()];
		for (int i=0;i<vec.size();i++)
		{
			ret[i] = (String)vec.get(i);
		}
    
    return ret;      
  }
  
  public ImageResource getResource(String fpath)
  {
  	FilePath fp = FilePath.parse(fpath);
  	String dFile = this.dir+fp.name+"."+fp.extension;
  	try
  	{
      // Copy failures are ignored, and the returned resource names the target file even if it was
      // not written.
      Utility.copyFile(fpath,dFile);
    }
  	catch (Exception ex)
  	{
  		//忽略错误
  	}
    
  	ImageResource ir = new ImageResource(this.name,fp.name+"."+fp.extension);
  	return ir;     
  }  
  
  public void releaseImage(String _fname)
  {
  	CachedImage ci = (CachedImage)this.imageCache.get(_fname);
  	// Names that were never cached are ignored, and that includes every name when caching is off.
  	if (ci != null)
  	{
  		if (ci.release())
  		{
  			this.imageCache.remove(_fname);	
  			ci.image = null;
  			ci = null;
  		}
  	}
  }
  
  private static class CachedImage
  {
  	Image image;
  	int refCount = 0;
  	
  	public CachedImage(Image _img)
  	{
  		this.image = _img;
  	}

  	public void retain()
  	{
  		this.refCount++;
  	}  
  	
  	public boolean release()
  	{
  		this.refCount--;
  		// Returns true only when the last holder releases, which tells the folder to evict the
  		// entry.
  		if (refCount == 0)
  		{
  			this.image = null;
  			return true;
  		}
  		
  		return false;
  	}
  }  
}
