package RalraVio.GUI.imagefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * Image effects of image drawings: each filter that ImageFilter offers by name is loaded and
 * changes the picture.
 */
public class ImageFilterTest {

    private static BufferedImage gradient() {
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 24; y++)
            for (int x = 0; x < 24; x++)
                img.setRGB(x, y, (x < 4 || y < 4 || x > 19 || y > 19 ? 0 : 0xff000000)
                        | ((x * 10) << 16) | ((y * 10) << 8) | ((x * y) & 0xff));
        return img;
    }

    @Test
    public void everyNamedFilterChangesTheImage() {
        String[] names = ImageFilter.getFilterNames();
        assertEquals(8, names.length);
        BufferedImage src = gradient();
        int[] before = src.getRGB(0, 0, 24, 24, null, 0, 24);
        for (String name : names) {
            ImageFilter f = ImageFilter.createFilter(name);
            assertNotNull(name, f);
            BufferedImage out = f.apply(src, null);
            int[] after = out.getRGB(0, 0, out.getWidth(), out.getHeight(), null, 0, out.getWidth());
            // A filter counts as changing the image when the size differs or any pixel differs.
            assertFalse(name, out.getWidth() == 24 && out.getHeight() == 24 && Arrays.equals(before, after));
        }
    }

    @Test
    public void chainWithAFilterOfAnotherLanguageLoadsWithoutIt() throws Exception {
        // A chain saved with one filter whose name this setting does not know.
        java.io.File f = java.io.File.createTempFile("filters", ".dat");
        // Mode 0 writes the archive and mode 1 reads it. The chain holds a count of 1 and then one
        // filter name.
        com.zalnovia.univers.interfaces.XArchive out = new com.zalnovia.univers.interfaces.XArchive(f.getPath(), 0);
        out.writeInt(1);
        out.writeString("Mirror");
        out.Close();
        FilterChain chain = new FilterChain();
        chain.Load(new com.zalnovia.univers.interfaces.XArchive(f.getPath(), 1));
        // The unknown name is dropped and loading still succeeds, which leaves the chain empty.
        assertEquals(0, chain.size());
    }
}
