/*
 * Declares lookups of drawing objects by path name, singly by title or all together.
 */
package RalraVio.GUI;

import java.util.Vector;

public interface DrawObjectLookup {
	BaseDrawOb findDrawObj(String PathName, String Title);
	Vector findDrawObjects(String PathName);
}
