/*
 * Lazily created singleton holding one Image. loadImage fetches that image from
 * ImageLibraryRegistry unless lock() has been called, and getImage returns it, creating the
 * instance first if needed.
 */
package RalraVio.GUI;

import java.awt.Image;

public class ImageCache
{
    private static boolean inited = false;
    private static ImageCache instance = null;
    private Image image = null;
    private boolean locked = false;

    private ImageCache()
    {
    }

    public static ImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return(instance);
    }

    public static void clear()
    {
    }

    public static boolean isReady()
    {
        // False until an instance exists; after that, the inited flag decides.
        return(ImageCache.instance == null ? false : ImageCache.instance.inited);
    }

    public void lock()
    {
        locked = true;
    }

    public void unlock()
    {
        locked = false;
    }

    /**
     * While locked, the current image is kept. Otherwise it is replaced, and it becomes null when
     * the resource's library is not registered.
     */
    public void loadImage(ImageResource rs)
    {
        if (locked)
        {
            return;
        }
        image = null;
        image = ImageLibraryRegistry.getImage(rs);
    }

    public static Image getImage()
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return(instance.image);
    }
}
