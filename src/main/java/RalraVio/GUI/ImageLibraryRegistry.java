/*
 * Maps library names to ResourceLibrary objects in one lazily created registry. The static
 * getImage and refreshImage look up an ImageResource's library by name, then pass its source name
 * to that library's getImage or releaseImage. An unregistered library name makes getImage return
 * null and refreshImage do nothing.
 */
package RalraVio.GUI;

import RalraVio.Base.FilePath;

import java.awt.Image;
import java.util.HashMap;

public class ImageLibraryRegistry {
   private static ImageLibraryRegistry s_ImageLibraryRegistry = null;
   private HashMap<String,ResourceLibrary> bindmap = new HashMap<>();
   private ImageLibraryRegistry(){}

    public static ImageLibraryRegistry getInstance()
   {
      if(s_ImageLibraryRegistry==null)
      {
         s_ImageLibraryRegistry = new ImageLibraryRegistry();
      }
      return s_ImageLibraryRegistry;
   }
   
   public void registerLibrary(String name,ResourceLibrary lib)
   {
     // Registering a name again replaces the earlier library.
     bindmap.put(name,lib);
   }
   
   public ResourceLibrary getLibrary(String name)
   {
     return bindmap.get(name);
   }
   
   public static Image getImage(ImageResource src)
   {
     ResourceLibrary lib=ImageLibraryRegistry.getInstance().getLibrary(src.getSourceLibname());
     if(lib!=null)
     {
       return lib.getImage(src.getSourcename());
     }
     return null;
   }
   
   public static void refreshImage(ImageResource src)
   {
     ResourceLibrary lib=ImageLibraryRegistry.getInstance().getLibrary(src.getSourceLibname());
     if(lib!=null)
     {
       lib.releaseImage(src.getSourcename());
     }
   }

   /**
    * Builds a resource in the library named "System" from the parsed path's name and extension,
    * joined by a dot.
    */
   public ImageResource toSystemResource(String srcName)
   {
     FilePath pt = FilePath.parse(srcName);
     String filename=pt.name+"."+pt.extension;
     return new ImageResource("System",filename);
   }
}
