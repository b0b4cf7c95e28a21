/*
 * Abstract named image library: subclasses fetch, release and list images by name, and return
 * their ImageResource entries.
 */
package RalraVio.GUI;

import java.awt.Image;

public abstract class ResourceLibrary
{

    String name;

    public ResourceLibrary(String s)
    {
        name = s;
    }

    public String getName()
    {
        return name;
    }

    public abstract Image getImage(String s);

    public abstract void releaseImage(String s);

    public abstract String[] listImageNames();

    public abstract ImageResource getResource(String s);
}
