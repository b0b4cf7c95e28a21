/*
 * Holds an ordered list of icons and serializes it to an XArchive as a count followed by one
 * SerializableImage per icon. Copying and cloning duplicate each image by round-tripping it
 * through PNG bytes, so the copy shares no image data with the source.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.GUI.BaseDraw.SerializableImage;
import RalraVio.Utility.Utility;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public final class ImageIconList implements IXClone
{
    private ArrayList icons = new ArrayList();

    /**
     * Returns false and leaves the list unchanged when the icon cannot be loaded from path.
     */
    public boolean addIconFile(String path)
    {
        ImageIcon icon = Utility.getImageIcon(path);
        if (icon == null) return false;
        icons.add(icon);

        return true;
    }

    public boolean removeIcon(int idx)
    {
        // An index out of range throws from ArrayList.remove. Otherwise the method returns true.
        icons.remove(idx);
        return true;
    }

    public ImageIcon getIcon(int idx)
    {
        // Unlike removeIcon, an out-of-range index yields null instead of throwing.
        if (idx < 0 || idx >= icons.size())
            return null;
        return (ImageIcon) icons.get(idx);
    }


    private java.awt.Image loadCollapseIcon()
    {
        java.net.URL imgURL = null;

        java.lang.ClassLoader cl = getClass().getClassLoader();
        // The image is read from the classpath resource "collapsePanel.png" through this class's
        // loader.
        URL url = cl.getResource("collapsePanel.png");

        java.awt.Image img =  new ImageIcon(url).getImage();

        return img;
    }


    public static void main(String[] args)
    {
        ImageIconList l = new ImageIconList();
        Image im = l.loadCollapseIcon();
        System.out.print(im.toString());
    }


    /**
     * Appends to any icons already present rather than replacing them. On an IOException it
     * returns false and keeps the icons read so far.
     */
    public boolean readFrom(XArchive ar)
    {
        try
        {
            int size = ar.readInt();
            for (int i = 0; i < size; ++i)
            {
                RalraVio.GUI.BaseDraw.SerializableImage si = new SerializableImage();
                si.Load(ar);
                ImageIcon ii = new ImageIcon(si.getImage());
                icons.add(ii);
            }

            return true;
        }
        catch(IOException ex)
        {

        }

        return false;
    }

    /**
     * Writes the count first so that readFrom knows how many images follow.
     */
    public boolean writeTo(XArchive ar)
    {
        try
        {
            ar.writeInt(icons.size());
            for (int i = 0; i < icons.size(); ++i)
            {
                ImageIcon ii = (ImageIcon)icons.get(i);
                RalraVio.GUI.BaseDraw.SerializableImage si =
                        new SerializableImage(ii.getImage());
                si.Save(ar);
            }

            return true;
        }
        catch(IOException ex)
        {

        }

        return false;
    }

    /**
     * Replaces this list with copies of a's icons, each encoded to PNG and decoded back. An icon
     * whose round trip throws is dropped. The return value is always false.
     */
    public boolean Copy(Object a, boolean para)
    {
        ImageIconList li = (ImageIconList)a;
        icons.clear();
        for (int i = 0; i < li.getIcons().size(); ++i)
        {
            ImageIcon oi = (ImageIcon)li.getIcons().get(i);

            try
            {
                byte[] buf = ImageUtils.encodePng(oi.getImage());
                BufferedImage cloneOne = ImageUtils.decode(buf);
                icons.add(new ImageIcon(cloneOne));
            }
            catch (IOException e)
            {
            }
        }

        return false;
    }

    /**
     * Builds the clone through Copy, so it holds PNG-round-tripped images.
     */
    public Object Clone(boolean b)
    {
        ImageIconList lc = new ImageIconList();
        lc.Copy(this, true);
        return lc;
    }

    public ArrayList getIcons()
    {
        return icons;
    }
}
