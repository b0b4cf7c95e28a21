package RalraVio.GUI;

import java.awt.Color;
import java.awt.TexturePaint;

/*--
 Provides the paint used for fill type 9.
 -------------------------------------------------------*/

public interface PatternPaintProvider {
    /**
     * c1 and c2 arrive after fillShape has applied transparency, and pat is the object's pattern
     * name.
     */
    TexturePaint createPatternPaint(Color c1, Color c2, String pat);
}
