/*
 * Builds one shared catalog of images and saved draw objects from a folder. create(folder)
 * constructs it, and the constructor hands itself to JFileTool.search, which calls onLook for the
 * entries it finds. onLook sorts files by extension into two maps keyed by the parsed file name,
 * loading pictures through Utility.getImage and .atm archives into BaseDrawOb instances. listNames
 * hands those keys out and getImage or getObject looks them up again; getInstance returns null
 * until create has run.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.FilePath;
import RalraVio.Base.JFileTool;
import RalraVio.Base.fileLooker;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Image;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class ImageLibrary implements fileLooker {

    /**
     * A later file with the same parsed name replaces the earlier entry, since HashMap.put
     * overwrites.
     */
    private HashMap imagesByName = new HashMap();

    private HashMap objectsByName = new HashMap();

    public static final int IMAGE_KIND = 0;

    public static final int OBJECT_KIND = 1;

    private static ImageLibrary instance;

    private ImageLibrary(String foldername){

        JFileTool tool = new JFileTool();
        tool.search(foldername, this);
    }

    public static void main(String[] args) {

        new ImageEntry("c:\\image\\123.png");
    }

    /**
     * Index 0 is always the localized no-resource placeholder, the keys follow in unsorted HashMap
     * order, and an unknown kind yields only the placeholder.
     */
    public Vector listNames(int kind){

        Vector retal = new Vector();
        retal.add(RM.gs("无资源"));
        if(kind == IMAGE_KIND){
            for(Iterator i = imagesByName.keySet().iterator(); i.hasNext();){

                retal.add(i.next());
            }
        }
        else if(kind == OBJECT_KIND){
            for(Iterator i = objectsByName.keySet().iterator(); i.hasNext();){

                retal.add(i.next());
            }
        }
        return retal;
    }

    /**
     * An unknown name, including the placeholder from listNames, gives a null entry and a
     * NullPointerException here.
     */
    public Image getImage(String name){

        return ((ImageEntry)imagesByName.get(name)).image;
    }

    public BaseDrawOb getObject(String name){

        return ((ObjectEntry)objectsByName.get(name)).drawObject;
    }

    public static void create(String foldername){

        instance = new ImageLibrary(foldername);
    }

    public static ImageLibrary getInstance(){

        return instance;
    }

    public boolean onLook(String filename, boolean dir) {

        if(dir == false){
            // Only the listed all-lowercase and all-uppercase extensions match, so a name ending
            // in .Png is skipped.
            if(filename.endsWith(".PNG") || filename.endsWith(".png") || filename.endsWith(".GIF") || filename.endsWith(".gif")||filename.endsWith(".JPG")||filename.endsWith(".jpg")||filename.endsWith(".BMP")||filename.endsWith(".bmp")||filename.endsWith(".JPEG")||filename.endsWith(".jpeg")){
                ImageEntry iee = new ImageEntry(filename);
                imagesByName.put(iee.name, iee);
            }
            else if(filename.endsWith(".atm")){
                ObjectEntry oe = new ObjectEntry(filename);
                objectsByName.put(oe.name, oe);
            }
        }
        return true;
    }

    public static class ImageEntry{

        public String name;
        public Image image;
        public ImageEntry(String file){

            FilePath fp = FilePath.parse(file);
            this.name = fp.name;
            this.image = Utility.getImage(file);
        }
    }

    public static class ObjectEntry{

        public String name;
        public BaseDrawOb drawObject;

        public ObjectEntry(final String filename){

            FilePath fp = FilePath.parse(filename);
            name = fp.name;

            // Any exception is swallowed, which leaves drawObject null, and onLook still adds the
            // entry to objectsByName.
            try {
                // 资源目录为上一级目录下的 Image 目录
                String path = filename;
                // Only '/' is searched: for a/b/objs/x.atm the first cut gives a/b/objs, the
                // second gives a/b/, and res becomes a/b/Image\. A path without '/' makes
                // substring(0, -1) throw, and the catch absorbs it.
                String res = path.substring(0, path.lastIndexOf("/"));
                res = res.substring(0, res.lastIndexOf("/") + 1);
                res += "Image\\";
                // The header holds the size, then the version, then the type code that picks the
                // BaseDrawOb subclass; Load receives the first two.
                XArchive ar = new XArchive(filename, 1);
                int extend = ar.readInt();
                int ver = ar.readInt();
                int _type = ar.readInt();
                BaseDrawOb ob = BaseDrawOb.CreateDrawObByType((short)_type, null, null, null);

                if (ob.Load(ar, extend, ver) == false) {
                    ob = null;
                    ar.Close();
                    return;
                }
                ar.Close();
                ob.LocalizeResource(res,null);
                this.drawObject = ob;
            } catch (IOException ex) {

            } catch (Exception e) {

            }
        }

    }
}
