/*
 * Declares one method returning a TexturePaint for a given string key.
 */
package RalraVio.GUI;

import java.awt.TexturePaint;

public interface TextureProvider
{
    TexturePaint getTexture(final String p0);
}
