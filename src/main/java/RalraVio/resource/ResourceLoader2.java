/*
 * Declares a loader contract keyed by asset name. It opens a named object, lists named images, and
 * returns an image, a text reader or an archive.
 */
package RalraVio.resource;

import RalraVio.Base.NamedImage;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Image;
import java.io.Reader;

public interface ResourceLoader2 {
    public Object openObject(String assetName, String objectName);
    public NamedImage [] listBaseResources(String assetName);
    public Image loadImage(String assetName);
    public Reader openReader(String assetName);
    public XArchive openArchive(String assetName);
}
